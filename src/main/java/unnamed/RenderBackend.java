package unnamed;

/**
 * Sound player used by Options: one sound per slot, loaded from a resource id.
 */
public interface RenderBackend {

	void load(int slot, int resourceId);

	boolean isLoaded(int slot);

	void setEnabled(boolean enabled);

	void play(int slot);

	void stop();

	void release();
}
