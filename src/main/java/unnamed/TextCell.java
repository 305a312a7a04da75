package unnamed;

/**
 * Holds one named entry with its size for the owning TextTable.
 */
public class TextCell {

    public String name;
    public int width;
    public int height;
    final TextTable parent;

    /**
     * The name starts empty and the width starts at zero. The height keeps its default of 0.
     */
    public TextCell(TextTable parent) {
        this.parent = parent;
        name = new String("");
        width = 0;
    }
}
