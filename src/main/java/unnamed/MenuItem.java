/*
 * Text index, action and screen position of one menu entry; -2 means none.
 */
package unnamed;

final class MenuItem {
    public int textIndex;
    public int action;
    public int x;
    public int y;

    MenuItem() {
        reset();
    }

    final void reset() {
        textIndex = -2; action = -2;
        x = 0; y = 0;
    }
}
