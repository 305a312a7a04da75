package unnamed;

public class FrameTimer {

	private int t;
	private int a_count;

	private long a_base;
	private long a_last;

	private int baseT = 1000;

	private int a_delta;
	private float deltaT;

	private float fps;

	public FrameTimer() {
		setPeriodScale(1);

		reset();
	}

	public void reset() {
		a_count = 0;

		a_base = a_last = System.currentTimeMillis();
	}

	public void setPeriodScale(int scale) {
		t = (baseT * scale);
	}

	public float getDelta() {
		return deltaT;
	}

	public void update() {
		long a_cur = System.currentTimeMillis();

		a_count = a_count + 1;

		// recompute the frame rate once per measuring period
		if ((a_cur - a_base) > t) {
			long td = a_cur - a_base;
			if (td > 0) {
				fps = ((float) ((float) a_count * (float) baseT) / td);
			}

			a_count = 0;
			a_base = a_cur;
		}

		a_delta = (int) (a_cur - a_last);

		deltaT = ((float) a_delta * 0.001f);

		// store the last time
		a_last = a_cur;
	}
}
