/*
 * Holds a ten-frame bowling game's state, made of ten Snapshot frames plus game-wide roll, score
 * and extra-roll fields, which can be reset to start values or copied from another game.
 */
package unnamed;

public final class BowlingGame
{
	Snapshot[] frames = new Snapshot[10];
	int thirdRoll;
	int totalScore;
	boolean extraRolls;

	public BowlingGame()
	{
		// Every frame must exist before reset() runs, since reset calls reset on each one.
		for(int i = 9; i >= 0; i--)
        {
            frames[i] = new Snapshot(this);
        }
        reset();
	}
	
	public final void copyFrom(BowlingGame bowlingGame)
    {
        // Copies values into this game's own Snapshot objects rather than sharing the source's
        // objects.
        for(int i = 9; i >= 0; i--)
        {
            frames[i].firstRoll = bowlingGame.frames[i].firstRoll;
            frames[i].secondRoll = bowlingGame.frames[i].secondRoll;
            frames[i].points = bowlingGame.frames[i].points;
            frames[i].runningTotal = bowlingGame.frames[i].runningTotal;
            frames[i].rolls = bowlingGame.frames[i].rolls;
            frames[i].bonusRolls = bowlingGame.frames[i].bonusRolls;
            frames[i].closed = bowlingGame.frames[i].closed;
        }

        thirdRoll = bowlingGame.thirdRoll;
        totalScore = bowlingGame.totalScore;
        extraRolls = bowlingGame.extraRolls;
    }
	
	public final void reset()
    {
        for(int i = 9; i >= 0; i--)
        {
        	this.frames[i].reset();
        }

        // The game-wide fields go back to their start values once every frame is cleared.
        thirdRoll = -2;
        totalScore = 0;
        extraRolls = false;
    }
	
}
