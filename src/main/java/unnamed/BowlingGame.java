package unnamed;

public final class BowlingGame
{
	Snapshot[] frames = new Snapshot[10];
	int pending;
	int count;
	boolean finished;

	public BowlingGame()
	{
		for(int i = 9; i >= 0; i--)
        {
            frames[i] = new Snapshot(this);
        }
        reset();
	}
	
	public final void copyFrom(BowlingGame bowlingGame)
    {
        for(int i = 9; i >= 0; i--)
        {
            frames[i].minX = bowlingGame.frames[i].minX;
            frames[i].minY = bowlingGame.frames[i].minY;
            frames[i].count = bowlingGame.frames[i].count;
            frames[i].maxX = bowlingGame.frames[i].maxX;
            frames[i].index = bowlingGame.frames[i].index;
            frames[i].maxY = bowlingGame.frames[i].maxY;
            frames[i].found = bowlingGame.frames[i].found;
        }

        pending = bowlingGame.pending;
        count = bowlingGame.count;
        finished = bowlingGame.finished;
    }
	
	public final void reset()
    {
        for(int i = 9; i >= 0; i--)
        {
        	this.frames[i].reset();
        }

        pending = -2;
        count = 0;
        finished = false;
    }
	
}
