/*
 * Drives the game from one canvas. Each tick checks whether the display is landscape, then runs
 * one step of a staged start-up until initStep passes maxInitSteps, and after that updates the
 * scene manager, refreshes and forwards polled keys. drawFrame shows a rotate notice, a loading
 * animation or the shared GameContext buffer, depending on the orientation flag and the loading
 * and gameStarted statics that init sets. handleState turns state codes into sound stops, pauses
 * and resumes of the scenes that init registered.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import main.CMidlet;

/**
 * The constructor stores the newest instance in the static instance field, and scenes, context and
 * flags live partly in statics shared with other classes.
 */
public class MainScreen extends BaseScreen
{    
    /** The game state machine */
    public static SceneManager sceneManager;
    
    /** The MIDlet instance */
    public CMidlet midlet = null;
    
    /** The global game context */
    public GameContext context;
        
    /** Initialization state flag */
    boolean initialized;
    
    /** Last initialization step */
    public static int maxInitSteps = 25;
    
    /** Current initialization step */
    public static int initStep = 0;
    
    /** True when the game has finished initializing */
    public static boolean gameStarted;
    
    /** Loading state flag */
    static boolean loading;
    
    /** True when screen is in wrong orientation */
    public static boolean wrongOrientation;
    
    /** True while the screen is in landscape orientation */
    boolean orientationChanging;
    
    /** Current language code (1=EN, 2=IT, 3=ES, 4=DE, 5=FR, 6=PT-BR) */
    public static int language = 1;
    
    /** Singleton instance */
    public static MainScreen instance;
    
    /**
     * Cleared at init step 3 and on state events 1 and 4.
     */
    private boolean inputLocked;
    
    /**
     * Cleared at init step 3.
     */
    private boolean transitionDone;
    
    /** Loading animation frame counter */
    int loadingFrame = 0;
        
    /**
     * Returns the singleton instance of MainScreen.
     * 
     * @return The MainScreen instance
     */
    public static MainScreen getInstance() { return instance; }
    
    /**
     * Constructs a new MainScreen and sets up initial state.
     * 
     * @param midlet The parent MIDlet instance
     */
    public MainScreen(CMidlet midlet)
    {
        // The superclass constructor must run first, as Java requires, before any field of this
        // screen is set.
        super(midlet);
        
        this.midlet = midlet;
        // getInstance hands back whichever MainScreen was built last.
        instance = this;
        // Stays true until init step 25, so drawFrame keeps showing the loading animation until
        // then.
        loading = true;
        initialized = false;
    }
    
    /**
     * Destroys the MainScreen and cleans up resources.
     */
    public void destroy()
    {
    }
        
    /**
     * Handles application state events.
     * 
     * @param state The state event code
     */
    public void handleState(int state)
    {    
        // After any case, including destroy on 3, control falls through to super.handleState, so
        // the base class always sees the event.
        switch(state)
        {
            case 0:
                break;
                
            case 1:
            case 4:
                // Context is created only at init step 1, so events 1 or 4 may arrive before it
                // exists.
                if (context != null)
                    context.sound.stop();
                
                clearState();
                if (!loading) {}
                inputLocked = false;
                break;
            
            case 2:
                // Resuming waits while the display is landscape.
                if (!wrongOrientation)
                    resumeGame();
                break;
                
            case 5:
                // Nothing is paused while the display is landscape.
                if (wrongOrientation)
                    break;
                
                // Scene ids match the ones init registers: 5 game, 6 menu, 9 options, 10 credits;
                // any other current scene is left running.
                switch(sceneManager.getCurrentSceneId())
                {
                    case 5:
                        GameScene.instance.pause();
                        break;
                    
                    case 6:
                        MenuScreen.instance.pause();
                        break;
                    
                    case 9:
                        OptionsScene.instance.pause();
                        break;
                    
                    case 10:
                        // Only the credits case stops sound before pausing.
                        context.sound.stop();
                        CreditsScene.instance.pause();
                        break;
                }
                break;
            
            case 3:
                destroy();
                break;
        }
        
        super.handleState(state);
    }
    
    /**
     * Resumes the game from paused state.
     */
    public void resumeGame()
    {
        // Sound is stopped on every resume, but the scene manager resumes only when the options
        // scene (id 9) is current.
        context.sound.stop();

        if (sceneManager.getCurrentSceneId() == 9)
            sceneManager.resume();
    }
    
    /**
     * Clears any transient state for pause.
     */
    public void clearState() {}
        
    /**
     * Renders a frame to the graphics context.
     * 
     * @param g The graphics context
     */
    public void renderFrame(Graphics g)
    {
        drawFrame(g);
    }
        
    /**
     * Draws the loading screen, the game buffer, or a notice asking to rotate the screen.
     * 
     * @param g The graphics context
     */
    public void drawFrame(Graphics g)
    {    
        // Any width other than 240 also shows this notice, even when the display is portrait.
        if (wrongOrientation || (getWidth() != 240))
        {
            int w = getWidth();
            int h = getHeight();
            
            g.setColor(0x000000);
            g.fillRect(0, 0, w, h);
            g.setColor(0xFFFFFF);
                
            // Language is set at init step 4 and defaults to 1; a code outside 1 to 6 leaves only
            // the black fill.
            if (language == 1) 
            {
                // The first line sits one font height above the vertical centre and the second
                // starts at the centre, so the pair straddles the middle.
                g.drawString("Please rotate the screen", w>>1, (h>>1)-g.getFont().getHeight(), Graphics.HCENTER|Graphics.TOP);
                g.drawString("to view this application", w>>1, h>>1, Graphics.HCENTER|Graphics.TOP);
            } 
            else if (language == 2) 
            {
                g.drawString("Ruotare lo schermo", w>>1, (h>>1)-g.getFont().getHeight(), Graphics.HCENTER|Graphics.TOP);
                g.drawString("per vedere l'applicazione", w>>1, h>>1, Graphics.HCENTER|Graphics.TOP);
            } 
            else if (language == 3)
            {
                g.drawString("Por favor gire la pantalla", w>>1, (h>>1)-g.getFont().getHeight(), Graphics.HCENTER|Graphics.TOP);
                g.drawString("para ver esta aplicaci\u00f3n", w>>1, h>>1, Graphics.HCENTER|Graphics.TOP);
            } 
            else if (language == 4)
            {
                g.drawString("Bitte drehen sie den bildschirm", w>>1, (h>>1)-g.getFont().getHeight(), Graphics.HCENTER|Graphics.TOP);
                g.drawString("um diese anwendung zu betrachten", w>>1, h>>1, Graphics.HCENTER|Graphics.TOP);
            } 
            else if (language == 5)
            {
                g.drawString("Veuillez orienter l'\u00e9cran", w>>1, (h>>1)-g.getFont().getHeight(), Graphics.HCENTER|Graphics.TOP);
                g.drawString("pourconsulter cette application", w>>1, h>>1, Graphics.HCENTER|Graphics.TOP);
            } 
            else if (language == 6)
            {
                g.drawString("Por favor, rotacione a tela", w>>1, (h>>1)-g.getFont().getHeight(), Graphics.HCENTER|Graphics.TOP);
                g.drawString("para ver esse aplicativo", w>>1, h>>1, Graphics.HCENTER|Graphics.TOP);
            }
        }
        else
        {
            // Loading is true from the constructor until init step 25.
            if (loading)
            {
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xFFFFFF);
                
                String loadDots = "";
                
                // Each dot count lasts three frames: 2 dots for 0 to 2, 4 for 3 to 5, 6 for 6 to
                // 8, 4 for 9 to 11; frame 12 resets to 0 and shows 2 dots, then the increment
                // makes it 1.
                if (loadingFrame < 3)
                    loadDots = "..";
                else if ((loadingFrame >= 3) && (loadingFrame < 6))
                    loadDots = "....";
                else if ((loadingFrame >= 6) && (loadingFrame < 9))
                    loadDots = "......";
                else if ((loadingFrame >= 9) && (loadingFrame < 12))
                    loadDots = "....";
                else
                {
                    loadingFrame = 0;
                    loadDots = "..";
                }
                
                loadingFrame++;
                
                g.drawString("Loading", getWidth()>>1, getHeight()>>1, Graphics.HCENTER|Graphics.TOP);
                // The dots are left-aligned 23 pixels right of centre so they sit beside the
                // centred word.
                g.drawString(loadDots+"", (getWidth()>>1)+23, getHeight()>>1, Graphics.LEFT|Graphics.TOP);
            }
            else
            {
                // Init step 25 sets loading false and gameStarted true together, so after loading
                // the buffer is painted.
                if (gameStarted)
                    context.buffer.paint(g);
            }
        }
    }
        
    /**
     * Core game loop update: handles orientation, initialization, input and scene updates.
     */
    public void tick() 
    {
        // Landscape is detected purely from width being larger than height.
        if (getWidth() > getHeight())
        {
            // orientationChanged(1) is called only when entering landscape, and
            // orientationChanged(2) only when leaving it.
            if (!wrongOrientation)
            {
                orientationChanging = true;
                orientationChanged(1);
            }
            
            wrongOrientation = true;
            // Stays true for the whole landscape period, which makes updateScene skip the scene
            // manager.
            orientationChanging = true;
        }
        else
        {
            if (wrongOrientation)
                orientationChanged(2);
            
            wrongOrientation = false;
            orientationChanging = false;
        }
        
        // initStep starts at 0 and init sees steps 1 to 26, one per tick; step 26 matches no case,
        // so scene updates begin on the 27th tick. The orientation check above still runs during
        // start-up.
        if (initStep <= maxInitSteps)
        {
            initStep++;
            init();
            // Returning here keeps scene updates and key polling off until start-up finishes.
            return;
        }
        
        // Order per tick: scene update, refresh, pressed keys, then released keys.
        updateScene();
        refresh();
        pollPressedKeys();
        pollReleasedKeys();
    }
    
    /**
     * Update the current scene using the scene manager.
     */
    public void updateScene()
    {
        if (gameStarted && !wrongOrientation && !orientationChanging)
            sceneManager.update();
        
    }
    
    /**
     * Handles initialization steps: setup, resource loading, and scene creation.
     */
    public void init()
    {
        switch(initStep)
        {
            case 1:
                // Dimensions come from the canvas before the context exists.
                GameContext.screenWidth = getWidth();
                GameContext.screenHeight = getHeight();
                GameContext.screenWidth = getWidth();
                GameContext.screenHeight = getHeight();
                
                // Always store the dimensions in portrait order
                if (GameContext.screenWidth > GameContext.screenHeight)
                {
                    // Width and height are swapped when landscape, so a 320 by 240 canvas is
                    // stored as 240 by 320.
                    GameContext.screenWidth = getHeight();
                    GameContext.screenHeight = getWidth();
                }
                
                // The GameContext constructor sizes its buffer from the static dimensions set just
                // above, so this must come after them.
                context = new GameContext();
                context.levelData = LevelData.load();
                break;

            case 2:
                context.selectedPlayer = 0;
                context.gameMode = 0;
                sceneManager = new SceneManager();
                // The scene manager gets the context so the scenes can reach the shared state.
                sceneManager.init(12, context);
                break;

            case 3:
                // The splash scene takes id 0, the scene step 25 selects first.
                sceneManager.addScene(0, new SplashScene(), null);
                transitionDone = false;
                inputLocked = false;
                break;

            case 4:
                CMidlet.getInstance();
                // With no locale list the table with id 2048 is loaded and language stays 1.
                if (CMidlet.locales == null)
                {
                    // The count sizes the array first, then loadStrings fills it from the same
                    // resource id.
                    context.stringCount = context.fontRenderer.getStringCount(2048);
                    context.strings = new String[context.stringCount];
                    context.fontRenderer.loadStrings(2048, context.strings);
                }
                else
                {
                    CMidlet.getInstance();
                    // With exactly one locale, its code picks both the language number and the
                    // string resource id: en 2048, it 2051, es 2053, de 2050, fr 2049, ptbr 2052.
                    if (CMidlet.locales.size() == 1)
                    {
                        CMidlet.getInstance();
                        String sLang = (String)CMidlet.locales.elementAt(0);

                        if (sLang.equals("en"))
                        {
                            language = 1;
                            context.stringCount = context.fontRenderer.getStringCount(2048);
                            context.strings = new String[context.stringCount];
                            context.fontRenderer.loadStrings(2048, context.strings);
                        }
                        else if (sLang.equals("it"))
                        {
                            language = 2;
                            context.stringCount = context.fontRenderer.getStringCount(2051);
                            context.strings = new String[context.stringCount];
                            context.fontRenderer.loadStrings(2051, context.strings);
                        }
                        else if (sLang.equals("es"))
                        {
                            language = 3;
                            context.stringCount = context.fontRenderer.getStringCount(2053);
                            context.strings = new String[context.stringCount];
                            context.fontRenderer.loadStrings(2053, context.strings);
                        }
                        else if (sLang.equals("de"))
                        {
                            language = 4;
                            context.stringCount = context.fontRenderer.getStringCount(2050);
                            context.strings = new String[context.stringCount];
                            context.fontRenderer.loadStrings(2050, context.strings);
                        }
                        else if (sLang.equals("fr"))
                        {
                            language = 5;
                            context.stringCount = context.fontRenderer.getStringCount(2049);
                            context.strings = new String[context.stringCount];
                            context.fontRenderer.loadStrings(2049, context.strings);
                        }
                        else if (sLang.equals("ptbr"))
                        {
                            language = 6;
                            context.stringCount = context.fontRenderer.getStringCount(2052);
                            context.strings = new String[context.stringCount];
                            context.fontRenderer.loadStrings(2052, context.strings);
                        }
                        else if (sLang.equals("multi"))
                            sceneManager.addScene(2, new MultiScene(), null);
                    }
                    else
                        sceneManager.addScene(2, new MultiScene(), null);
                }

                break;
                
            // Scenes are registered only at steps 15 and 18; the steps in between do nothing, so
            // loading spreads over many ticks.
            case 15:
                sceneManager.addScene(3, new IntroScene(), null);
                sceneManager.addScene(5, new GameScene(), null);
                break;
                
            case 18:
                sceneManager.addScene(6, new MenuScreen(), null);
                sceneManager.addScene(9, new OptionsScene(), null);
                sceneManager.addScene(10, new CreditsScene(), null);
                break;
                
            case 25:
                // Starting the splash scene here, together with the two flags, switches drawFrame
                // to the buffer and lets updateScene run.
                sceneManager.setScene(0, true);
                loading = false;
                gameStarted = true;
                break;
        }
    }
    
    /**
     * Handles key press events during global gameplay loop.
     * 
     * @param keyCode The key code of the pressed key
     */
    public void handleKeyPressed(int keyCode)
    {
        // Key presses go straight to the scene manager.
        sceneManager.keyPressed(keyCode);
    }
    
    /**
     * Handles key release events during global gameplay loop.
     * 
     * @param keyCode The key code of the released key
     */
    public void handleKeyReleased(int keyCode)
    {
        sceneManager.keyReleased(keyCode);
    }
    
    /**
     * Reads released keys and forwards the last matching one.
     */
    public void pollReleasedKeys()
    {
        // Key 0 stands for none; each later match overwrites key, so only the last released key in
        // list order is forwarded, so if 20 and 10 are both released, 10 is sent.
        int key = 0;
        
        if (isKeyReleased((byte)20)) key = 20;
        if (isKeyReleased((byte)18)) key = 18;
        if (isKeyReleased((byte)17)) key = 17;
        if (isKeyReleased((byte)16)) key = 16;
        if (isKeyReleased((byte)19)) key = 19;
        if (isKeyReleased((byte)20)) key = 20;
        if (isKeyReleased((byte)22)) key = 22;
        if (isKeyReleased((byte)24)) key = 24;
        if (isKeyReleased((byte)1))  key = 1;
        if (isKeyReleased((byte)6))  key = 6;
        if (isKeyReleased((byte)5))  key = 5;
        if (isKeyReleased((byte)2))  key = 2;
        if (isKeyReleased((byte)27)) key = 27;
        if (isKeyReleased((byte)29)) key = 29;
        if (isKeyReleased((byte)21)) key = 21;
        if (isKeyReleased((byte)8))  key = 8;
        if (isKeyReleased((byte)3))  key = 3;
        if (isKeyReleased((byte)10)) key = 10;
        
        if (key != 0)
            handleKeyReleased(key);
    }
    
    /**
     * Reads pressed keys and forwards the last matching one.
     */
    public void pollPressedKeys() 
    {        
        // Pressed keys are dropped while landscape, while released keys are still forwarded.
        if (wrongOrientation)
            return;
        
        int key = 0;
        
        if (isKeyPressed((byte)20)) key = 20;
        if (isKeyPressed((byte)18)) key = 18;
        if (isKeyPressed((byte)16)) key = 16;
        if (isKeyPressed((byte)17)) key = 17;
        if (isKeyPressed((byte)19)) key = 19;
        
        if (isKeyPressed((byte)20)) key = 20;
        if (isKeyPressed((byte)22)) key = 22;
        // Keys 23 and 25 are polled only for presses, not releases.
        if (isKeyPressed((byte)23)) key = 23;
        if (isKeyPressed((byte)24)) key = 24;
        if (isKeyPressed((byte)25)) key = 25;
        if (isKeyPressed((byte)1))  key = 1;
        if (isKeyPressed((byte)6))  key = 6;
        if (isKeyPressed((byte)5))  key = 5;
        if (isKeyPressed((byte)2))  key = 2;
        if (isKeyPressed((byte)27)) key = 27;
        if (isKeyPressed((byte)29)) key = 29;
        if (isKeyPressed((byte)21)) key = 21;
        if (isKeyPressed((byte)8))  key = 8;
        if (isKeyPressed((byte)3))  key = 3;
        if (isKeyPressed((byte)10)) key = 10;
        
        // As with releases, only the last matching key in list order reaches handleKeyPressed.
        if (key != 0)
            handleKeyPressed(key);
    }
}
