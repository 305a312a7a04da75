package unnamed;

import main.CMidlet;

/**
 * Runnable that asks the current screen's canvas to open the platform URL set on CMidlet.
 */
class MoreGamesLauncher implements Runnable {

    final GameScreen owner;

    MoreGamesLauncher(GameScreen owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            ((BaseCanvas) ScreenManager.getInstance()).platformRequest(CMidlet.platformUrl);
            
        } catch (Exception e1) {
            // A failed request is only printed, so the launching thread ends quietly.
            e1.printStackTrace();
        }
    }
}
