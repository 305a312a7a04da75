package unnamed;

/**
 * One player of LevelData: the name (empty when the slot is free) and the progress kept per game
 * mode (scores, levelIds, currentFrames, streaks and the score card in scoreCards), the held items
 * (items), the award flags (awardFlags) and levelIndex.
 */
public final class ChannelState
{
	String name = "";
	int[] scores = new int[3];
	int[] levelIds = new int[3];
	int[] currentFrames = new int[3];
	int[] streaks = new int[3];
	BowlingGame[] scoreCards = new BowlingGame[3];
	int[] items = new int[6];
	int awardFlags;
	int levelIndex;

	public ChannelState()
	{
		for(int j = 0; j < 3; j++)
		{
			scoreCards[j] = new BowlingGame();
		}
	}

	/** Frees the slot: empty name and all progress cleared. */
	public final void reset()
	{
		name = "";
		for(int j = 0; j < 3; j++)
		{
			scores[j] = 0;
			levelIds[j] = 0;
			currentFrames[j] = 0;
			streaks[j] = 0;
			scoreCards[j].reset();
		}
		for(int j = 0; j < 6; j++)
		{
			items[j] = 0;
		}
		awardFlags = 0;
		levelIndex = 0;
	}
}
