package unnamed;

/**
 * Slot 3, reached from the boot scene or the language choice: hands on to the title (slot 5).
 */
public class IntroScene extends Scene {

	public IntroScene() {
		this.config.timed = true;
	}

	protected void update() {
		changeScene(5, true);
	}
}
