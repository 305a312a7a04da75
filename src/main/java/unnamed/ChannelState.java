package unnamed;

/**
 * One player of LevelData: the name (empty when the slot is free) and the progress kept per game
 * mode (levels, periods, offsets, counters and the score card in channels), the held items
 * (patterns), the award flags (position) and index.
 */
public final class ChannelState
{
	String name = "";
	int[] levels = new int[3];
	int[] periods = new int[3];
	int[] offsets = new int[3];
	int[] counters = new int[3];
	BowlingGame[] channels = new BowlingGame[3];
	int[] patterns = new int[6];
	int position;
	int index;

	public ChannelState()
	{
		for(int j = 0; j < 3; j++)
		{
			channels[j] = new BowlingGame();
		}
	}

	/** Frees the slot: empty name and all progress cleared. */
	public final void reset()
	{
		name = "";
		for(int j = 0; j < 3; j++)
		{
			levels[j] = 0;
			periods[j] = 0;
			offsets[j] = 0;
			counters[j] = 0;
			channels[j].reset();
		}
		for(int j = 0; j < 6; j++)
		{
			patterns[j] = 0;
		}
		position = 0;
		index = 0;
	}
}
