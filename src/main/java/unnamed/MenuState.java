package unnamed;

/**
 * One page of the menu: its title and message strings, soft keys, item count, the selected item
 * and where select and back lead. -2 stands for none.
 */
final class MenuState {
    public int titleId;
    public int messageId;
    public int softKeyLeft;
    public int softKeyRight;
    public int selectedIndex;
    public int itemCount;
    public int action;
    public int backAction;

    MenuState() {
        reset();
    }

    final void reset() {
        titleId = -2; messageId = -2;
        softKeyLeft = -2; softKeyRight = -2;
        action = -2; backAction = -2;
        selectedIndex = 0; itemCount = 0;
    }
}
