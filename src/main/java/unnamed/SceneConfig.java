package unnamed;

/**
 * How the SceneManager treats one scene: whether update() repeats and how often, whether the
 * scene hears onEnter/onLeave, and whether it is destroyed when left.
 */
public class SceneConfig {
	/** update() repeats every timeoutMs while true; otherwise it runs once per switch. */
	public boolean timed = false;
	public long timeoutMs = 30L;
	/** onEnter and onLeave are called on a switch. */
	public boolean notifyTransition = true;
	/** The scene is destroyed and its slot cleared when it is left. */
	public boolean destroyOnLeave = false;
	public boolean clearKeysOnEnter = true;
	/** resume() runs update() at once and restarts the timer. */
	public boolean updateOnResume = true;

	public void apply(SceneConfig other) {
		timed = other.timed;
		timeoutMs = other.timeoutMs;
		notifyTransition = other.notifyTransition;
		destroyOnLeave = other.destroyOnLeave;
		clearKeysOnEnter = other.clearKeysOnEnter;
		updateOnResume = other.updateOnResume;
	}
}
