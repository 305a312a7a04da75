package unnamed;

public final class LoadingScreen extends Screen {
    private MessageBox context;
    private int _dotPhase = 0;

    // Constructor: initialize settings of loading screen
    public LoadingScreen() {
        settings.musicOn = false;
        settings.demoMode = true;
        settings.frameDelay = 0;
        settings.sfxOn = true;
        context = (MessageBox)getCurrentScreen();

    }

    // Handle app focus loss or regain
    protected final void onFocusChanged(boolean focused) {
        context.font.reset();
    }

    // Draw the loading screen
    protected final void drawScreen() {
        context.canvas.fill(0);

        // update dot counter
        String dots="";
        if(_dotPhase<3) {
            dots = "..";
        } 
        else if((_dotPhase>=3)&&(_dotPhase<6)) {
            dots = "....";
        }
        else if((_dotPhase>=6)&&(_dotPhase<9)) {
            dots = "......";
        }
        else if((_dotPhase>=9)&&(_dotPhase<12)) {
            dots = "....";
        } else {
            _dotPhase=0;
            dots = "..";
        }
        _dotPhase++;

        // Draw the loading message followed by the dots
        context.textRenderer.drawText(context.messages[24] + dots, 0, 0, 1, 
            12, context.textRenderer.color, context.canvas);
    }

    // Perform routine when GameState enters screen
    protected final void onEnter() {
        try {
            context.screenManager.register(10, new Sprite(), null);
            context.screenManager.register(7, new Sound(), null);

            playSound(7, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
