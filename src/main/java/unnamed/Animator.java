/*
 * tick stores the milliseconds since the previous tick divided by 1000 as a fixed-point value, so
 * getFps returns frame time in seconds; 33 ms gives about 0.033 of FixedPoint.ONE. frames counts
 * ticks and restarts once more than fpsMeasureInterval ms have passed.
 */
package unnamed;

public final class Animator {

	private long timeStart;

	private int timeDiff;

	private int fps;

	private long intervalStart;

	private int frames;

	private int fpsMeasureInterval = 1000;

	public Animator() {
		this.reset();
	}

	public final void reset() {
		this.frames = 0;
		this.timeStart = System.currentTimeMillis();
		this.intervalStart = this.timeStart;
	}

	public final int getFps() {
		return this.fps;
	}

	public final void tick() {
		long now = System.currentTimeMillis();
		this.timeDiff = (int) (now - this.timeStart);
		this.fps = FixedPoint.divide(this.timeDiff << FixedPoint.SHIFT, 1000 << FixedPoint.SHIFT);
		this.timeStart = now;
		this.frames++;
		if ((now - this.intervalStart) > this.fpsMeasureInterval) {
			this.frames = 0;
			this.intervalStart = now;
		}
	}
}
