/*
 * Measures frame timing. Each update call counts a frame and stores the time since the previous
 * call, in seconds, for getDelta. Once more than the measuring period (1000 ms times the scale)
 * has passed, it recomputes frames per second. reset restarts both the count and the reference
 * times.
 */
package unnamed;

public class FrameTimer {

	private int period;
	private int frameCount;

	private long periodStart;
	private long lastTime;

	private int baseT = 1000;

	private int deltaMs;
	private float deltaT;

	private float fps;

	public FrameTimer() {
		setPeriodScale(1);

		reset();
	}

	public void reset() {
		frameCount = 0;

		periodStart = lastTime = System.currentTimeMillis();
	}

	public void setPeriodScale(int scale) {
		period = (baseT * scale);
	}

	public float getDelta() {
		return deltaT;
	}

	public void update() {
		long now = System.currentTimeMillis();

		frameCount = frameCount + 1;

		// recompute the frame rate once per measuring period
		if ((now - periodStart) > period) {
			long elapsed = now - periodStart;
			if (elapsed > 0) {
				// Example: 31 frames over 1010 ms give 31 * 1000 / 1010, about 30.7 fps.
				fps = ((float) frameCount * baseT / elapsed);
			}

			frameCount = 0;
			periodStart = now;
		}

		// On the first update after reset this measures from the reset time; deltaT is that value
		// in seconds, so 33 ms becomes 0.033.
		deltaMs = (int) (now - lastTime);

		deltaT = (deltaMs * 0.001f);

		// store the last time
		lastTime = now;
	}
}
