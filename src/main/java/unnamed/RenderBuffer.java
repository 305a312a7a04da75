package unnamed;

/**
 * A deck of one stage's pattern: the values, the order they are drawn in (shuffled by
 * GameState.shuffle), the per-frame chances and the next draw.
 */
final class RenderBuffer {
	byte[] values;
	byte[] order;
	byte[] frameChances = new byte[10];
	int index;

	RenderBuffer(Conductor owner, int count) {
		values = new byte[count];
		order = new byte[count];
		for (int i = count - 1; i >= 0; i--) {
			order[i] = (byte) i;
		}
	}
}
