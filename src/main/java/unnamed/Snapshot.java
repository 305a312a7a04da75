/*
 * Holds one scoring frame; reset marks both rolls, running total and bonus rolls with -2 and
 * clears points, roll count and closed.
 */
package unnamed;

final class Snapshot {
    int firstRoll;
    int secondRoll;
    int points;
    int runningTotal;
    int rolls;
    int bonusRolls;
    boolean closed;

    public Snapshot(BowlingGame game) {
        reset();
    }

    final void reset() {
        firstRoll = -2; secondRoll = -2;
        points = 0;
        runningTotal = -2; rolls = 0;
        bonusRolls = -2;
        closed = false;
    }
}
