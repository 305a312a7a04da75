package unnamed;

import main.CMidlet;

/**
 * Runnable that asks the MIDlet to open the upsell URL set on CMidlet.
 */
class MoreGamesLauncher implements Runnable {

    final Scene owner;

    MoreGamesLauncher(Scene owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            CMidlet.getInstance().platformRequest(CMidlet.upsellUrl);
            
        } catch (Exception e1) {
            // A failed request is only printed, so the launching thread ends quietly.
            e1.printStackTrace();
        }
    }
}
