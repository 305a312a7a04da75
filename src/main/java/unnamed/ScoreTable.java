package unnamed;

/**
 * High-score table of one game mode: five rows, best first. A row with an empty name is unused.
 */
public final class ScoreTable
{
	public ScoreEntry[] records = new ScoreEntry[5];

	public ScoreTable()
	{
		for(int i = 0; i < 5; i++)
		{
			records[i] = new ScoreEntry(this);
		}
	}

	public final boolean hasCharacter(String name)
	{
		return getCharacterPosition(name) != -2;
	}

	/** Row of the name, or -2 if it is not in the table. */
	public final int getCharacterPosition(String name)
	{
		for(int i = 0; i < 5; i++)
			if(records[i].name.compareTo(name) == 0)
				return i;
		return -2;
	}

	/** Number of rows in use. */
	public final int getCount()
	{
		int n = 0;
		for(int i = 0; i < 5; i++)
			if(records[i].name.compareTo("") != 0)
				n++;
		return n;
	}
}
