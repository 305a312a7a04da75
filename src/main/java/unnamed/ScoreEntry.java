package unnamed;

/**
 * Holds one row of the owning ScoreTable: a player name and its score.
 */
public class ScoreEntry {

    public String name;
    public int score;
    public int tie;
    final ScoreTable parent;

    /**
     * The name starts empty and the score starts at zero. The tie keeps its default of 0.
     */
    public ScoreEntry(ScoreTable parent) {
        this.parent = parent;
        name = new String("");
        score = 0;
    }
}
