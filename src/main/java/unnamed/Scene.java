package unnamed;

/**
 * Base of every scene that the SceneManager holds in a slot. The manager calls the hooks below;
 * each is a no-op here and a scene overrides those it needs.
 */
public class Scene {
	/** The manager that holds the scenes, set by SceneManager.init. */
	static SceneManager manager;
	/** The shared context handed to SceneManager.init. */
	static Object data;

	/** How the manager treats this scene. */
	public SceneConfig config = new SceneConfig();
	int slotIndex;
	int keyMask;
	boolean needsRefresh;
	/** Slot of the scene that was current before this one, -1 on the first switch. */
	int prevIndex = -1;

	public Object getGame() {
		return data;
	}

	/** Asks the manager to switch to the scene in slot index on its next update. */
	public void changeScene(int index, boolean advance) {
		manager.assignPending(index, advance);
	}

	/** Called by the canvas when the application is interrupted while this scene is current. */
	public void pause() {
	}

	protected void onKey(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void update() {
	}

	protected void onEnter(boolean hidden) {
	}

	protected void onLeave(boolean hidden) {
	}

	protected void onHide() {
	}

	protected void refresh() {
	}

	protected void destroy() {
	}
}
