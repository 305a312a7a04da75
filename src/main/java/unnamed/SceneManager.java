package unnamed;

/**
 * Holds one scene per slot index and switches between them. A change requested through setScene
 * takes effect on the next update(), and while a change is pending, key and refresh input is
 * ignored.
 */
public class SceneManager {
	private Scene[] slots = null;
	private int currentIndex = -1;
	private int pendingIndex = -1;
	private boolean pendingAdvance;
	private long timeout;

	/**
	 * 
	 * @param capacity
	 *            number of slots
	 */
	public void init(int capacity, Object data) {
		// Only the first call has any effect. Later calls keep the original capacity and data.
		if (slots == null) {
			Scene.manager = this;
			Scene.data = data;
			slots = new Scene[capacity];
		}
	}

	/**
	 * 
	 * @param config
	 *            this parameter use for change config of scene before add
	 */
	public void addScene(int index, Scene scene, SceneConfig config) {
		if (slots == null || scene == null || index < 0) {
			return;
		}
		if (index >= slots.length) {
			return;
		}
		// Re-adding the scene already in the slot returns early, so the scene is not destroyed and
		// then re-added.
		if (scene.equals(this.slots[index])) {
			return;
		}
		scene.slotIndex = index;
		// Any different scene already in this slot is destroyed before it is replaced.
		if (this.slots[index] != null) {
			this.slots[index].destroy();
			this.slots[index] = null;
		}
		this.slots[index] = scene;
		if (config != null) {
			scene.config.apply(config);
		}
	}

	/**
	 * 
	 * @param advance
	 *            true: start a timer
	 */
	public void setScene(int index, boolean advance) {
		// Negative index means no change pending. An index at or beyond capacity is cleared on the
		// next update() without switching scenes.
		this.pendingIndex = index;
		this.pendingAdvance = advance;
	}

	public int getCurrentSceneId() {
		if (this.slots == null || this.currentIndex < 0) {
			return -1;
		}
		return this.currentIndex;
	}

	void assignPending(int index, boolean advance) {
		this.pendingIndex = index;
		this.pendingAdvance = advance;
	}

	public void keyPressed(int keyCode) {
		if (this.slots == null || this.pendingIndex >= 0 || this.currentIndex < 0 || this.slots[this.currentIndex] == null) {
			return;
		}
		// Key codes are mapped to bits from '0' (0x30) upward. For example, '3' (0x33) sets bit 3.
		// Codes beyond '0'+31 wrap around because int shifts use only the low five bits.
		int bit = keyCode - 0x30;
		this.slots[this.currentIndex].keyMask = this.slots[this.currentIndex].keyMask | (1 << bit);
		this.slots[this.currentIndex].onKey(keyCode);
	}

	public void keyReleased(int keyCode) {
		if (this.slots == null || this.pendingIndex >= 0 || this.currentIndex < 0 || this.slots[this.currentIndex] == null) {
			return;
		}
		int bit = keyCode - 0x30;
		this.slots[this.currentIndex].keyMask = this.slots[this.currentIndex].keyMask & ~(1 << bit);
		this.slots[this.currentIndex].keyReleased(keyCode);
	}

	public void resume() {
		if (this.slots == null || this.pendingIndex >= 0 || this.currentIndex < 0 || this.slots[this.currentIndex] == null) {
			return;
		}
		// Re-runs onEnter with true on the scene that is already current, rather than switching
		// scenes.
		this.slots[this.currentIndex].onEnter(true);
		if (this.slots[this.currentIndex].config.clearKeysOnEnter) { 
			this.slots[this.currentIndex].keyMask = 0;
			this.slots[this.currentIndex].needsRefresh = true;
		}
		if (this.slots[this.currentIndex].config.updateOnResume) {
			this.slots[this.currentIndex].update();
			startTimer();
		}
	}

	public void update() {
		if (this.slots == null) {
			return;
		}

		// A pending switch takes priority over the timer. The old scene is notified and possibly
		// destroyed before the new scene becomes current. A request for an empty or out-of-range
		// slot is dropped and the current scene stays.
		if (this.pendingIndex >= 0) {
			if (this.pendingIndex >= this.slots.length || this.slots[this.pendingIndex] == null) {
				this.pendingIndex = -1;
				return;
			}
			cancelTimer();
			if (this.currentIndex >= 0 && this.slots[this.currentIndex] != null) {
				if (this.slots[this.currentIndex].config.notifyTransition) {
					this.slots[this.currentIndex].onLeave(false);
				}
				if (this.slots[this.currentIndex].config.destroyOnLeave) {
					this.slots[this.currentIndex].destroy();
					this.slots[this.currentIndex] = null;
				}
			}
			if (this.slots[this.pendingIndex] != null) {
				// The new scene records the index it came from. This is -1 on the first switch.
				this.slots[this.pendingIndex].prevIndex = this.currentIndex;
				this.currentIndex = this.pendingIndex;
				if (this.slots[this.pendingIndex].config.clearKeysOnEnter) {
					this.slots[this.pendingIndex].keyMask = 0;
					this.slots[this.pendingIndex].needsRefresh = true;
				}
				if (this.slots[this.pendingIndex].config.notifyTransition) {
					this.slots[this.pendingIndex].onEnter(false);
				}
				if (this.pendingAdvance) {
					this.slots[this.pendingIndex].update();
					startTimer();
				}
			}
			// Cleared even when the target slot was emptied by leaving it, so that request is
			// dropped.
			this.pendingIndex = -1;
			return;
		}

		// A timeout of -1 means the timer is stopped.
		if (this.currentIndex < 0 || this.timeout < 0L) {
			return;
		}
		long now = System.currentTimeMillis();
		// Comparing by subtraction fires only once the deadline has passed.
		if (this.timeout - now >= 0L) {
			return;
		}
		this.slots[this.currentIndex].onHide();
		// Timed scenes re-arm every period. Other scenes stop after a single tick.
		if (this.slots[this.currentIndex].config.timed) {
			this.slots[this.currentIndex].update();
			startTimer();
		} else {
			cancelTimer();
		}
		if (this.slots[this.currentIndex].needsRefresh) {
			this.slots[this.currentIndex].refresh();
		}
	}

	private void startTimer() {
		this.timeout = System.currentTimeMillis() + this.slots[this.currentIndex].config.timeoutMs;
	}

	private void cancelTimer() {
		this.timeout = -1L;
	}
}
