/*
 * Keeps up to 13 screens and which one is current, and switches between them only inside tick.
 * setPending or scheduleSwitch record a target index; on the next tick the old screen is hidden
 * and possibly discarded, then the new one is shown, focused and drawn. While a switch is pending,
 * key, trigger and resume calls are dropped. Each screen's settings flags choose which callbacks
 * run, and frameDelay drives a repeating redraw timer held in deadlineMillis, where -1 means
 * stopped.
 */
package unnamed;

public final class SoundPlayer {

	/**
	 * screen array
	 */
	private Screen[] screens = null;

	/**
	 * currently selected screen
	 */
	private int currentIndex = -1;

	/**
	 * new selected screen index
	 */
	private int pendingIndex = -1;

	/**
	 * invalidate the screen when swithing to new screen
	 */
	private boolean pendingRefresh;

	/**
	 * global stop watch
	 */
	private long deadlineMillis;

	/**
	 * Initialize screen without any screen selected
	 * 
	 * @param max
	 * @param app
	 */
	public final void initScreens(int max, Object app) {
		// Only the first call sets the static links and allocates the 13 slots; later calls leave
		// everything as it was.
		if (this.screens == null) {
			Screen.soundPlayer = this;
			Screen.currentScreen = app;
			this.screens = new Screen[13];
		}
	}

	/**
	 * attach a screen to the array
	 * 
	 * @param index
	 * @param s
	 * @param config
	 */
	public final void setScreen(int index, Screen s, Settings config) {
		if ((this.screens == null) || (s == null)) {
			return;
		}
		// Putting the same screen again does nothing; a different occupant gets update() before it
		// is replaced, and out-of-range indexes are skipped.
		if ((index >= 0) && (index < this.screens.length) && !s.equals(this.screens[index])) {
			if (this.screens[index] != null) {
				this.screens[index].update();
				this.screens[index] = null;
			}
			this.screens[index] = s;
		}
	}

	/**
	 * schedule a switch to the first screen with a redraw
	 * 
	 * @param sleepTime
	 * @param doInvalidate
	 */
	public final void scheduleSwitch(int sleepTime, boolean doInvalidate) {
		// Always queues slot 0 with a redraw, whatever the arguments.
		this.pendingIndex = 0;
		this.pendingRefresh = true;
	}

	/**
	 * get current active screen
	 */
	public final int getCurrentIndex() {
		if ((this.screens != null) && (this.currentIndex >= 0)) {
			return this.currentIndex;
		}
		return -1;
	}

	/**
	 * set the pending screen index
	 * 
	 * @param nextScreen
	 * @param doInvalidate
	 */
	final void setPending(int nextScreen, boolean doInvalidate) {
		this.pendingIndex = nextScreen;
		this.pendingRefresh = doInvalidate;
		return;
	}

	/**
	 * call the keyPressed()
	 * 
	 * @param input
	 */
	public final void pressKey(int input) {

		// ignore 0xFFFFFFF6 ( terminate )

		if (input == -10) {
			return;
		}

		if (this.screens == null) {
			return;
		}

		// ignore when have pending screen
		if (this.pendingIndex >= 0) {
			return;
		}

		if ((this.currentIndex >= 0) && (this.screens[this.currentIndex] != null)) {
			// Each key sets the keyState bit at its offset from '0', e.g. 53 ('5') sets bit 5;
			// Java uses only the low five bits of the shift count, so negative codes also land on
			// some bit.
			this.screens[this.currentIndex].keyState |= (1 << (input - '0'));
			this.screens[this.currentIndex].handleKey(input);
		}
	}

	/**
	 * call the keyReleased()
	 * 
	 * @param input
	 */
	public final void releaseKey(int input) {

		if (this.screens == null) {
			return;
		}

		// ignore when have pending screen
		if (this.pendingIndex >= 0) {
			return;
		}

		if ((this.currentIndex >= 0) && (this.screens[this.currentIndex] != null)) {
			this.screens[this.currentIndex].keyState &= ~(1 << (input - '0'));
		}
	}

	/**
	 * startApp for new screen
	 */
	public final void triggerCurrent() {

		if (this.screens == null) {
			return;
		}

		// ignore when have pending screen
		if (this.pendingIndex >= 0) {
			return;
		}

		if ((this.currentIndex >= 0) && (this.screens[this.currentIndex] != null)) {
			// Stops the redraw timer before the screen reacts to the trigger.
			this.deadlineMillis = -1;
			this.screens[this.currentIndex].onVisibilityChanged(true);
		}
	}

	/**
	 * resume current screen
	 */
	public final void updateCurrent() {

		if (this.screens == null) {
			return;
		}

		// ignore when have pending screen
		if (this.pendingIndex >= 0) {
			return;
		}

		if ((this.currentIndex >= 0) && (this.screens[this.currentIndex] != null)) {

			this.screens[this.currentIndex].onFocusChanged(true);
			// showHints screens start with no keys held and visible set; vibrateOn screens draw at
			// once and restart the timer.
			if (this.screens[this.currentIndex].settings.showHints) {
				this.screens[this.currentIndex].keyState = 0;
				this.screens[this.currentIndex].visible = true;
			}

			if (this.screens[this.currentIndex].settings.vibrateOn) {
				this.screens[this.currentIndex].drawScreen();
				this.armDeadline();
			}
		}
	}

	/**
	 * tick function
	 */
	public final void tick() {

		if ((this.screens == null)) {
			return;
		}

		if (this.pendingIndex >= 0) {
			this.deadlineMillis = -1;

			// release any resource from current screen
			if ((this.currentIndex >= 0) && (this.screens[this.currentIndex] != null)) {
				if (this.screens[this.currentIndex].settings.sfxOn) {
					this.screens[this.currentIndex].onVisibilityChanged(false);
				}
				if (this.screens[this.currentIndex].settings.demoMode) {
					this.screens[this.currentIndex].update();
					this.screens[this.currentIndex] = null;
				}
			}

			// draw new screen and schedule the repeater
			if ((this.pendingIndex < this.screens.length) && (this.screens[this.pendingIndex] != null)) {
				this.currentIndex = this.pendingIndex;
				if (this.screens[this.pendingIndex].settings.showHints) {
					this.screens[this.pendingIndex].keyState = 0;
					this.screens[this.pendingIndex].visible = true;
				}

				if (this.screens[this.pendingIndex].settings.sfxOn) {
					this.screens[this.pendingIndex].onFocusChanged(false);
				}

				// draw and arm the repeat timer when a refresh was requested
				if (this.pendingRefresh) {
					this.screens[this.pendingIndex].drawScreen();
					this.armDeadline();
				}
			}

			// no screen pending any more
			this.pendingIndex = -1;
			return;
		}

		// Timer path: once the deadline passes the screen gets onEnter; musicOn screens then
		// redraw and re-arm, and others stop the timer.
		if (((this.currentIndex >= 0)) && this.deadlineMillis >= 0) {
			long currentTimeMillis = System.currentTimeMillis();
			long remaining = this.deadlineMillis - currentTimeMillis;
			if (remaining < 0) {
				this.screens[this.currentIndex].onEnter();
				if (this.screens[this.currentIndex].settings.musicOn) {
					this.screens[this.currentIndex].drawScreen();
					this.armDeadline();
				} else {
					this.deadlineMillis = -1;
				}
			}
		}

	}

	/**
	 * schedule the next repeat using the current screen's frame delay
	 */
	private void armDeadline() {
		// Example: frameDelay 30 puts the next redraw 30 ms after now.
		this.deadlineMillis = System.currentTimeMillis() + this.screens[this.currentIndex].settings.frameDelay;
	}
}
