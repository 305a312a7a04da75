package unnamed;

/**
 * The menu's pointer state. While it animates or scrolls the menu draws nothing and ignores
 * select and back; this menu has no such animation, so both stay false.
 */
final class Cursor {
    GameContext game;
    public int screenWidth;
    public int screenHeight;
    public boolean animating;
    public boolean scrolling;
    boolean active;

    Cursor(GameContext game) {
        this.game = game;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void update(SpriteSheet sprites, float delta) {
    }
}
