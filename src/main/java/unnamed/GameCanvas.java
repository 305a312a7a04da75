/*
 * Runs a touch-driven game canvas. Each gameLoop tick first checks whether the canvas is wider
 * than tall. It then either runs one more initialisation step through init, or, once all steps are
 * done, updates the slot-based screen manager and turns pointer presses and releases into numeric
 * commands for screens.keyPressed and keyReleased. drawScreen paints a localized rotate notice, an
 * animated loading text or the active screen, chosen by wrongOrientation, loading and running. The
 * hit tests and the show methods share the layout fields set by layoutButtons and the portrait
 * screen size kept in GameCanvas2. Much of the state is static, so the most recently constructed
 * canvas is the one getInstance returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.CMidlet;

public class GameCanvas extends BaseCanvas {

	/**
	 * Set by the constructor; the same object is also handed to the BaseCanvas constructor.
	 */
	public CMidlet midlet = null;

	/**
	 * Created in init step 1. destroy, onAction and the input handlers all dereference it, so they
	 * rely on that step having run.
	 */
	public GameCanvas2 game;
	/**
	 * Static slot table created in init step 2 with 13 slots. The index from getCurrentIndex picks
	 * per-screen behaviour here: 5 title, 6 game screen, 9 level, 10 name entry.
	 */
	public static SlotManager screens;

	boolean initialized;

	/**
	 * Becomes true only in init step 25 and false in destroy. updateGame and drawScreen touch the
	 * screens only while it is set.
	 */
	static boolean running;
	/**
	 * True from construction until init step 25. While it is set, drawScreen shows the loading
	 * text instead of any screen.
	 */
	static boolean loading;

	/**
	 * Recomputed at the start of each gameLoop tick. While set, the rotate notice is drawn, and
	 * pointer presses, restart and action 5 are ignored.
	 */
	public static boolean wrongOrientation;
	boolean orientationChanged;

	private boolean pendingRestart;
	private boolean restarted;

	/**
	 * gameLoop calls init while initStep <= maxInitSteps and increments before the call, so init
	 * sees steps 1 through 26; updates begin on the tick after step 26.
	 */
	public static int maxInitSteps = 25;
	public static int initStep = 0;
	/**
	 * A value from 1 to 6 selects the rotate-notice language in drawScreen. Init step 4 sets it
	 * from a single detected language code; otherwise it keeps the default of 1.
	 */
	public static int languageIndex = 1;
	
	public static GameCanvas instance;
	/**
	 * Screen index cached at the start of handlePress. handleRelease, isLeftButton, isRightButton
	 * and showBothButtons read this copy instead of querying screens.
	 */
	public int state;

	/**
	 * Top edge of both bottom buttons, shared by hit tests and drawing; recomputed by
	 * layoutButtons.
	 */
	public int buttonY = 291;
	/**
	 * Subtracted from half the screen width to place the left/up button and from the full width to
	 * place the right/down button; set by layoutButtons.
	 */
	public int buttonOffset = 70;

	/** Left button image */
	public static GameImage leftButtonImage;

	/** Right button image */
	public static GameImage rightButtonImage;

	/** Up button image */
	public static GameImage upButtonImage;

	/** Down button image */
	public static GameImage downButtonImage;

	/** In-game image */
	public static GameImage ingameImage;

	/** Highlight image */
	public static GameImage highlightImage;

	/**
	 * Set by the show methods. A press on the left/up or right/down area draws the highlight only
	 * if the matching flag is set.
	 */
	private boolean leftActive;
	private boolean rightActive;

	/**
	 * Counts drawScreen calls while loading; it runs from 0 to 12 and then wraps to pick the dot
	 * text.
	 */
	int loadingFrame = 0;
	/**
	 * Set by every show method except showLeftButton and cleared when a press draws the highlight,
	 * so each show allows one highlight draw from the four general button branches.
	 */
	public boolean buttonsDirty = false;

	// Corner touch areas
	public static int cornerWidth = 45;
	/**
	 * Width of the bottom-right zone measured in from the right edge. cornerWidth is the
	 * bottom-left zone's width from x 0, and cornerHeight is the height of both zones above the
	 * bottom edge.
	 */
	public static int cornerMargin = 45;
	public static int cornerHeight = 20;

	// Button hit-area dimensions
	public static int buttonWidth = 24;
	/**
	 * Replaced by layoutButtons with image sizes or fixed 60-pixel sizes, so these initial values
	 * apply only before init step 2.
	 */
	public static int buttonHeight = 24;
	/**
	 * Size of the centred hit area tested by isCenterButton, which sits 20 pixels above the bottom
	 * edge.
	 */
	public static int centerButtonWidth = 56;
	public static int centerButtonHeight = 55;

	// Grid of nine touch cells
	public static int cellWidth = 36;
	/**
	 * Cell i covers cellWidth by cellHeight at (gridX + colOffsets[i], gridY + rowOffsets[i]).
	 * With gridX and gridY at 0, the grid starts at the canvas's top-left corner.
	 */
	public static int cellHeight = 33;
	public static int gridX = 0;
	public static int gridY = 0;
	// Column X offsets within the grid
	public static int[] colOffsets = { 0, 46, 92, 138, 184, 23, 69, 115, 152 };
	// Row Y offsets within the grid
	public static int[] rowOffsets = { 0, 0, 0, 0, 0, 46, 46, 46, 46 };

	/**
	 * Index 0 to 8 of the last grid cell touched on screen 10; the command sent is 17 plus this
	 * index.
	 */
	public int selectedCell = 0;
	/**
	 * Last command sent to screens. It is -2 at the start of a press and -1 after each release.
	 * The level 8, 9 and 10 release blocks may pass on whatever value the preceding press left
	 * here.
	 */
	public int pendingCommand = 0;

	/**
	 * Registers this canvas as the static instance and creates empty image holders. The images get
	 * their data only in init step 2.
	 */
	public GameCanvas(CMidlet midlet) {
		super(midlet);
		this.midlet = midlet;
		instance = this;
		loading = true;
		initialized = false;

		ingameImage = new GameImage();
		rightButtonImage = new GameImage();
		leftButtonImage = new GameImage();
		upButtonImage = new GameImage();
		downButtonImage = new GameImage();
		highlightImage = new GameImage();

	}

	/**
	 * @returns the instance of the game canvas
	 */
	public static GameCanvas getInstance() {
		// Returns the last canvas constructed, or null if none has been built yet.
		return instance;
	}

	/**
	 * Handles its own action codes and then passes every action, handled or not, to
	 * BaseCanvas.onAction. 2 restarts, 3 shuts down, 5 resets the current screen, and 1 and 4
	 * reset the HUD and resume.
	 */
	public void onAction(int action) {
		switch (action) {
		default:
			break;
		case 2:
			if (!this.wrongOrientation) {
				this.restart();
			}
			break;
		case 3:
			this.destroy();
			break;
		case 5:
			if (wrongOrientation) {
				// Do not process current input
				// in this case.
				break;
			}

			// Each screen index resets its own scene singleton; for index 10 the HUD is reset as
			// well, and index 9 resets LevelManager.currentLevel.
			switch (screens.getCurrentIndex()) {
			case 6:
				GameScreen.instance.onReset();
				break;
			case 5:
				TitleScene.instance.onReset();
				break;
			case 10:
				this.game.hud.reset();
				NameEntryScene.instance.onReset();
				break;

			case 9:
				LevelManager.currentLevel.onReset();
				break;

			}
			break;

		case 1:
		case 4:
			this.game.hud.reset();
			this.onResume();
			if (!this.loading) {
			}
			this.pendingRestart = false;

			break;
		}

		super.onAction(action);
	}

	/**
	 * Stops all platform activity and clears running so screens stop being updated and drawn, then
	 * releases the screen manager. The null check lets a repeated call skip the release.
	 */
	public void destroy() {
		this.game.platform.stopAll(true);

		this.running = false;

		if (this.game.screenManager != null) {
			this.game.screenManager.destroy();
			this.game.screenManager = null;
			this.game.screenSurface = null;
		}
	}

	public void drawScreen(Graphics g) {

		if (this.wrongOrientation) {
			// Both notice lines are centred horizontally: the first sits one font height above the
			// vertical middle, the second starts at the middle.
			final int width = this.getWidth();
			final int height = this.getHeight();

			g.setColor(0x000000);
			// The clip is set to the whole canvas first, so the black fill covers everything even
			// if an earlier paint narrowed the clip.
			g.setClip(0, 0, width, height);
			g.fillRect(0, 0, width, height);

			g.setColor(0xFFFFFF);
			// A languageIndex outside 1 to 6 leaves a plain black screen with no text.
			if (languageIndex == 1) {
				g.drawString("Please rotate the screen", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP
								| Graphics.HCENTER);
				g.drawString("to view this application.", width >> 1,
						(height >> 1), Graphics.TOP | Graphics.HCENTER);
			} else if (languageIndex == 2) {
				g.drawString("Ruotare lo schermo", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP
								| Graphics.HCENTER);
				g.drawString("per vedere l'applicazione", width >> 1,
						(height >> 1), Graphics.TOP | Graphics.HCENTER);
			} else if (languageIndex == 3) {
				g.drawString("Por favor gire la pantalla", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP
								| Graphics.HCENTER);
				g.drawString("para ver esta aplicaci\u00f3n", width >> 1,
						(height >> 1), Graphics.TOP | Graphics.HCENTER);
			} else if (languageIndex == 4) {
				g.drawString("Bitte drehen sie den bildschirm", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP
								| Graphics.HCENTER);
				g.drawString("um diese anwendung zu betrachten", width >> 1,
						(height >> 1), Graphics.TOP | Graphics.HCENTER);
			} else if (languageIndex == 5) {
				g.drawString("Veuillez orienter l'\u00e9cran", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP
								| Graphics.HCENTER);
				g.drawString("pourconsulter cette application", width >> 1,
						(height >> 1), Graphics.TOP | Graphics.HCENTER);
			} else if (languageIndex == 6) {
				g.drawString("Por favor, rotacione a tela", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP
								| Graphics.HCENTER);
				g.drawString("para ver esse aplicativo", width >> 1,
						(height >> 1), Graphics.TOP | Graphics.HCENTER);
			}
		} else {
			if (loading == true) {
				g.setColor(0x000000);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				g.setColor(0xFFFFFF);
				String loadingText = "";
				// Frames 0 to 2 give two dots, 3 to 5 four, 6 to 8 six and 9 to 11 four. At 12 the
				// text is empty for that frame and the counter resets to 0, then increments to 1,
				// so the cycle restarts at frame 1.
				if (loadingFrame < 3) {
					loadingText = "..";
				} else if (loadingFrame >= 3 && loadingFrame < 6) {
					loadingText = "....";
				} else if (loadingFrame >= 6 && loadingFrame < 9) {
					loadingText = "......";
				} else if (loadingFrame >= 9 && loadingFrame < 12) {
					loadingText = "....";
				} else {
					loadingFrame = 0;
				}
				loadingFrame++;
				g.drawString("Loading", this.getWidth() >> 1, this.getHeight() >> 1, Graphics.TOP
						| Graphics.HCENTER);
				// The dots start 23 pixels right of the horizontal centre, on the same baseline as
				// the centred word.
				g.drawString(new StringBuffer().append(loadingText).toString(), 
						(this.getWidth() >> 1) + 23, this.getHeight() >> 1, Graphics.TOP
								| Graphics.LEFT);
			} else if (running == true) {
				// Reached only after init step 25 sets running. destroy nulls the screen manager
				// but also clears running, so this call is skipped afterwards.
				this.game.screenManager.render(g);
			}
		}
	}

	/**
	 * Does the work for the step held in initStep. gameLoop calls it once per tick, so the cases
	 * run on separate frames in ascending order. Later cases use objects made by earlier ones:
	 * game in step 1, screens and images in step 2.
	 */
	public void init() {
		switch (GameCanvas.initStep) {
		case 1:
			// The size is stored portrait-first: if the canvas is wider than tall, width and
			// height are swapped so screenWidth is the shorter side. For example, 320x240 is
			// stored as width 240 and height 320.
			GameCanvas2.screenWidth = getWidth();
			GameCanvas2.screenHeight = getHeight();

			if (GameCanvas2.screenWidth > GameCanvas2.screenHeight) {
				GameCanvas2.screenWidth = getHeight();
				GameCanvas2.screenHeight = getWidth();
			}

			this.game = new GameCanvas2();

			this.game.platform = Platform.getInstance();
			break;
		case 2:
			// Create the global instances required by all screens.
			this.game.scrollX = 0;
			this.game.scrollY = 0;
			
			// Each image is loaded by numeric resource id. layoutButtons reads their sizes, so it
			// has to run after these loads.
			ingameImage.load(17409, null);
			
			rightButtonImage.load(18434, null);
			leftButtonImage.load(18433, null);
			upButtonImage.load(17410, null);
			downButtonImage.load(18432, null);
			highlightImage.load(17408, null);
			
			layoutButtons();

			// Of the 13 slots, this class fills indices 0, 2, 3, 5, 6 and 10.
			this.screens = new SlotManager();
			this.screens.init(13, game);
			break;
		case 3:
			// Slot 0 holds the loading scene; step 25 calls setPending on this slot.
			this.screens.setSlot(0, new LoadScene(), null);
			this.restarted = false;
			this.pendingRestart = false;
			break;
		case 4:
			// With no language list, table 2048 is loaded, the same table as for 'en'. With
			// exactly one entry, its code chooses both languageIndex and the table id. 'multi' or
			// several entries install LanguageScene in slot 2 instead, and any other single code
			// loads nothing here.
			CMidlet.initLanguages();
			if (CMidlet.languages == null) {
				// countStrings sizes the array that loadStrings then fills, so both calls use the
				// same table id.
				this.game.stringCount = this.game.textLoader
						.countStrings(2048);
				this.game.strings = (new String[this.game.stringCount]);
				this.game.textLoader.loadStrings(2048,
						this.game.strings);
			} else {
				CMidlet.initLanguages();
				if (CMidlet.languages.size() == 1) {
					CMidlet.initLanguages();
					String lang = (String) CMidlet.languages.elementAt(0);
					
					if (lang.equals("en")) {
						languageIndex = 1;
						this.game.stringCount = this.game.textLoader
								.countStrings(2048);
						this.game.strings = (new String[this.game.stringCount]);
						this.game.textLoader.loadStrings(2048,
								this.game.strings);
					} else if (lang.equals("it")) {
						languageIndex = 2;
						this.game.stringCount = this.game.textLoader
								.countStrings(2051);
						this.game.strings = (new String[this.game.stringCount]);
						this.game.textLoader.loadStrings(2051,
								this.game.strings);
					} else if (lang.equals("es")) {
						languageIndex = 3;
						this.game.stringCount = this.game.textLoader
								.countStrings(2053);
						this.game.strings = (new String[this.game.stringCount]);
						this.game.textLoader.loadStrings(2053,
								this.game.strings);
					} else if (lang.equals("de")) {
						languageIndex = 4;
						this.game.stringCount = this.game.textLoader
								.countStrings(2050);
						this.game.strings = (new String[this.game.stringCount]);
						this.game.textLoader.loadStrings(2050,
								this.game.strings);
					} else if (lang.equals("fr")) {
						languageIndex = 5;
						this.game.stringCount = this.game.textLoader
								.countStrings(2049);
						this.game.strings = (new String[this.game.stringCount]);
						this.game.textLoader.loadStrings(2049,
								this.game.strings);
					} else if (lang.equals("ptbr")) {
						languageIndex = 6;
						this.game.stringCount = this.game.textLoader
								.countStrings(2052);
						this.game.strings = (new String[this.game.stringCount]);
						this.game.textLoader.loadStrings(2052,
								this.game.strings);
					} else if (lang.equals("multi")) {
						this.screens.setSlot(
								2, new LanguageScene(), null);
					}
				} else {
					this.screens.setSlot(2, new LanguageScene(), null);
				}
			}

			break;


		// Steps 15 and 18 install the remaining scenes; steps 5 to 14, 16, 17, 19 to 24 and 26
		// fall through with no work.
		case 15:
			this.screens.setSlot(
					3, 
					new OptionsScreen(), null);
			this.screens.setSlot(5, 
					new TitleScene(), null);
			break;

		case 18:
			this.screens.setSlot(6, 
					new GameScreen(), null);
			this.screens.setSlot(10, 
					new NameEntryScene(), null);
			break;

		case 25:
			// Last working step: it calls setPending on slot 0, switches input to touch only, and
			// swaps loading for running so drawing and updating move to the screens.
			this.screens.setPending(0, true);

			Input.setTouchEnabled(true);
			Input.setKeysEnabled(false);

			this.loading = false;
			this.running = true;
			break;
		}
	}

	public void updateGame() {
		if (this.running == true) {
			// Does nothing until init step 25 has set running.
			screens.update();
		}


	}

	/**
	 * Turns a press at (x,y) into commands for screens.keyPressed. The tests are independent, so
	 * overlapping hit areas send several commands for one touch; on screen 9 the up and left areas
	 * are the same rectangle, so both 1 and 2 are sent. Any exception is swallowed, and the rest
	 * of that press is then skipped.
	 */
	public void handlePress(int x, int y) {
		try {
			// Get current screen state
			state = screens.getCurrentIndex();

			// Cheat: touching the top-left corner on level 2
			if (LevelManager.levelId == 2 && state == 9 && x > 0 && x < 100 && y > 0 && y < 100)
			  {
			     System.out.println("cheat");
			     pendingCommand = 3;
			     screens.keyPressed(pendingCommand);
			  }
			// isInScreen checks only upper bounds, so on the title screen nearly any touch sends
			// 21.
			if (state == 5 && isInScreen(x, y))
			{
				pendingCommand = 21;
				screens.keyPressed(pendingCommand);
			}
			if (state == 9)
			{
				  // On levels 8, 9 and 10 of screen 9, the centre button sends 21 only while a
				  // level is loaded and its world is not finished.
				  if(LevelManager.currentLevel!=null  && !LevelManager.currentLevel.world.finished && (LevelManager.levelId == 9 && isCenterButton(x, y)))
				  { 
				     pendingCommand = 21; 
                     screens.keyPressed(pendingCommand);
				  }	
					  
				  if(LevelManager.currentLevel!=null  && !LevelManager.currentLevel.world.finished && (LevelManager.levelId == 8 && isCenterButton(x, y)))
				  { 
				     pendingCommand = 21; 
				     screens.keyPressed(pendingCommand);
				  }
				  
				  if(LevelManager.currentLevel!=null  && !LevelManager.currentLevel.world.finished && (LevelManager.levelId == 10 && isCenterButton(x, y)))
				  { 
					 pendingCommand = 21; 
					 screens.keyPressed(pendingCommand);
				  }

				  // On level 11 a left or right press sends its command here with a highlight
				  // drawn whether or not buttonsDirty is set. The general left/right tests further
				  // down then send the same command again.
				  if(LevelManager.levelId == 11 )
				  {
					  {
						  if(isLeftButton(x, y))
						  {
						     pendingCommand = 2;
						     // Highlight the left button
						     game.screenManager.draw(highlightImage, (GameCanvas2.screenWidth>>1) - buttonOffset - 1, buttonY - 1, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0, 1);
		                     screens.keyPressed(pendingCommand);
						  }
				  	  }
					  {
						  if(isRightButton(x, y))
						  {
						     pendingCommand = 5;
						     // Highlight the right button
						     game.screenManager.draw(highlightImage, (GameCanvas2.screenWidth) - buttonOffset - 1,buttonY - 1, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0, 1);
                             screens.keyPressed(pendingCommand);
						  }   
					  }
				   }
				}
			
			if (this.isInBottomLeft(x, y)) {
				pendingCommand = 27;
				screens.keyPressed(pendingCommand);

			}

			if (this.isInBottomRight(x, y)) {
				pendingCommand = 29;

				// A bottom-right press clears the drag flag even on screen 10, where 29 is not
				// sent here. For screen 10, the grid block below sends 29 when no cell matches.
				GameCanvas2.dragging = false;

				if (this.state != 10) {
					screens.keyPressed(pendingCommand);
				}
			}
			if (this.isDownButton(x, y)) {
				// In game-screen mode 7, a down press ends handling at once, so the later tests,
				// the screen 10 grid included, do not run.
				if (GameScreen.instance.mode == 7) {
					return;
				}
				pendingCommand = 6;
				// The down area shares the right button's rectangle, so it uses the right-side
				// flag; the up area likewise uses leftActive.
				if (this.state != 3 && rightActive == true ) {
					System.out.println("isPressedInTheDown...........");
					if( buttonsDirty)
					{
				    game.screenManager.draw(highlightImage, (GameCanvas2.screenWidth) - buttonOffset - 1,buttonY - 1, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0, 1);
					buttonsDirty = false;
					}
				}

				screens.keyPressed(pendingCommand);

			}
			if (this.isLeftButton(x, y)) {
				pendingCommand = 2;
				if (this.state != 3 && leftActive == true ) {
					System.out.println("isPressedInTheLeft...........");
					if( buttonsDirty)
					{
						game.screenManager.draw(highlightImage, (GameCanvas2.screenWidth>>1) - buttonOffset - 1, buttonY - 1, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0, 1);
						buttonsDirty = false;
					}
				}

				screens.keyPressed(pendingCommand);

			}

			if (this.isUpButton(x, y)) {
				if (GameScreen.instance.mode == 7) {
					return;
				}
				pendingCommand = 1;
				if (this.state != 3 && leftActive == true ) {
					System.out.println("isPressedInTheUp...........");
					if( buttonsDirty)
					{
					game.screenManager.draw(highlightImage, (GameCanvas2.screenWidth>>1) - buttonOffset - 1, buttonY - 1, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0, 1);
					buttonsDirty = false;
					}
				}

				screens.keyPressed(pendingCommand);

			}
			if (this.isRightButton(x, y)) {
				pendingCommand = 5;
				if (this.state != 3 && rightActive == true ) {
					System.out.println("isPressedInTheRight...........");
					if( buttonsDirty)
					{
					game.screenManager.draw(highlightImage, (GameCanvas2.screenWidth) - buttonOffset - 1,buttonY - 1, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0, 1);
					buttonsDirty = false;
					}
				}

				screens.keyPressed(pendingCommand);

			}
			// Cells are tried from 0 to 8 and the first hit wins. For example, a touch at (50,10)
			// misses cell 0 (x 0 to 36) and lands in cell 1 (x 46 to 82, y 0 to 33), sending 18.
			if (state == 10) {
				pendingCommand = -1;
				if (this.isCellTouched(x, y, 0)) {
					selectedCell = 0;
					pendingCommand = 17;

				} else if (this.isCellTouched(x, y, 1)) {
					selectedCell = 1;
					pendingCommand = 18;
				} else if (this.isCellTouched(x, y, 2)) {
					selectedCell = 2;
					pendingCommand = 19;
				} else if (this.isCellTouched(x, y, 3)) {
					selectedCell = 3;
					pendingCommand = 20;
				} else if (this.isCellTouched(x, y, 4)) {
					selectedCell = 4;
					pendingCommand = 21;
				} else if (this.isCellTouched(x, y, 5)) {
					selectedCell = 5;
					pendingCommand = 22;
				} else if (this.isCellTouched(x, y, 6)) {
					selectedCell = 6;
					pendingCommand = 23;
				} else if (this.isCellTouched(x, y, 7)) {
					selectedCell = 7;
					pendingCommand = 24;
				} else if (this.isCellTouched(x, y, 8)) {
					selectedCell = 8;
					pendingCommand = 25;
				} else if (isInBottomRight(x, y)) {
					pendingCommand = 29;
				}
				if (pendingCommand != -1)
				{
					screens.keyPressed(pendingCommand);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends keyReleased for the areas handlePress tests. It uses the state cached by the last
	 * press rather than reading the current screen index.
	 */
	public void handleRelease(int x, int y) {
		try {
		if (state == 5 && isInScreen(x, y))
		{
			pendingCommand = 21;
			screens.keyReleased(pendingCommand);
		}
		// On level 9 the release is sent with 21 if the centre button was hit, otherwise with the
		// value held in pendingCommand.
		if (LevelManager.levelId == 9 && state == 9)
		{
			if(isCenterButton(x, y))
				pendingCommand = 21;
			screens.keyReleased(pendingCommand);
			if(isLeftButton(x, y))
				pendingCommand = 2;
			if(isRightButton(x, y))
				pendingCommand = 5;
		}
		
		if (LevelManager.levelId == 10 && state == 9)
		{
			if(isCenterButton(x, y))
				pendingCommand = 21;
			
			screens.keyReleased(pendingCommand);
		}
		if (LevelManager.levelId == 8 && state == 9)
	    {
			if(isCenterButton(x, y))
				pendingCommand = 21;
			
			screens.keyReleased(pendingCommand);
		
		}
		 // This block tests the loaded level's own state field for 11, not levelId.
		 if (LevelManager.currentLevel!=null  && LevelManager.currentLevel.state == 11 && state == 9)
		 { 
			  if(isLeftButton(x, y))
			  pendingCommand = 2;
			  else if(isRightButton(x, y))
			  pendingCommand = 5;
	
 		      screens.keyReleased(pendingCommand);
		 } 
		 if (this.isInBottomLeft(x, y)) {
				pendingCommand = 27;
				screens.keyReleased(pendingCommand);
		 }
		 if (this.isInBottomRight(x, y)) {
				pendingCommand = 29;
			screens.keyReleased(pendingCommand);
			
		 }
		 if (this.isDownButton(x, y)) {
				pendingCommand = 6;
				screens.keyReleased(pendingCommand);

			}
		if (this.isUpButton(x, y)) {
				pendingCommand = 1;
				screens.keyReleased(pendingCommand);

			}
		if (this.isLeftButton(x, y)) {
			pendingCommand = 2;
			screens.keyReleased(pendingCommand);

		}
		if (this.isRightButton(x, y)) {
			pendingCommand = 5;
			screens.keyReleased(pendingCommand);

		}
		else if (state == 10) {
			pendingCommand = -1;
			if (this.isCellTouched(x, y, 0)) {
					selectedCell = 0;
					pendingCommand = 17;

				} else if (this.isCellTouched(x, y, 1)) {
					selectedCell = 1;
					pendingCommand = 18;
				} else if (this.isCellTouched(x, y, 2)) {
					selectedCell = 2;
					pendingCommand = 19;
				} else if (this.isCellTouched(x, y, 3)) {
					selectedCell = 3;
					pendingCommand = 20;
				} else if (this.isCellTouched(x, y, 4)) {
					selectedCell = 4;
					pendingCommand = 21;
				} else if (this.isCellTouched(x, y, 5)) {
					selectedCell = 5;
					pendingCommand = 22;
				} else if (this.isCellTouched(x, y, 6)) {
					selectedCell = 6;
					pendingCommand = 23;
				} else if (this.isCellTouched(x, y, 7)) {
					selectedCell = 7;
					pendingCommand = 24;
				} else if (this.isCellTouched(x, y, 8)) {
					selectedCell = 8;
					pendingCommand = 25;
				}
				if (pendingCommand != -1)
					screens.keyReleased(pendingCommand);
		}
		} catch (Exception e) {
			// Ignore: ensure we always reset the pending command below
		}
		// Placed after the try block so that it also runs when an exception was swallowed; the
		// next press then starts from -2, set in onPointerPressed.
		pendingCommand = -1;
	}

	/**
	 * Resets the HUD. Only when screen 9 is current does it also ask screens to update the current
	 * slot.
	 */
	public void restart() {
		this.game.hud.reset();
		if (this.screens.getCurrentIndex() == 9) {
			this.screens.updateCurrent();
		}
	}


	public void onResume() {
	}

	public void render(final Graphics g) {
		this.drawScreen(g);
	}

	public void gameLoop() {
		// setOrientation is called only on a change: 1 when the canvas turns landscape, 2 when it
		// returns to portrait.
		if (this.getWidth() > this.getHeight()) {
			if (this.wrongOrientation == false) {
				this.orientationChanged = true;
				setOrientation(1);
			}
			this.wrongOrientation = true;
			this.orientationChanged = true;
		} else {
			if (this.wrongOrientation == true) {
				setOrientation(2);
			}
			this.wrongOrientation = false;
			this.orientationChanged = false;
		}

		// During initialisation a tick runs one init step and returns, so no update or input
		// happens until every step is done.
		if (GameCanvas.initStep <= GameCanvas.maxInitSteps) {
			GameCanvas.initStep++;
			init();
			return;
		} else {

			this.updateGame();

			// Input is polled before the pointer is read. Only pointer action 1 (press) and 3
			// (release) are dispatched; other actions are ignored.
			pollInput();

			if (Input.hasPointer()) {
				switch (Input.getPointerAction()) {
				case 1:
					this.onPointerPressed(Input.getPointerX(),
							Input.getPointerY());
					break;
				case 3:
					this.onPointerReleased(Input.getPointerX(),
							Input.getPointerY());
					break;
				}
				return;
			}
		}
	}
	
	/**
	 * Layout the buttons appropriately.
	 */
	public void layoutButtons()
	{
		// The button size starts from the loaded image sizes. Screens taller than 348 pixels use
		// fixed 60x60 buttons, with a 26 or 15 pixel gap above the bottom edge; smaller screens
		// keep the image size with a 10 pixel gap.
		buttonWidth = leftButtonImage.getWidth();
		buttonHeight = upButtonImage.getHeight();
		if(GameCanvas2.screenHeight > 380)
		{
			buttonWidth = 60;
			buttonHeight = 60;
			buttonY = GameCanvas2.screenHeight - buttonHeight - 26;
		}
		else
		if(GameCanvas2.screenHeight > 348)
		{
			buttonWidth = 60;
			buttonHeight = 60;
			buttonY = GameCanvas2.screenHeight - buttonHeight - 15;
		}
		else
		if(GameCanvas2.screenHeight > 348)
		{
			buttonWidth = 24;
			buttonHeight = 24;
			buttonY = GameCanvas2.screenHeight - buttonHeight - 20;
		}
		else
		{
			buttonY = GameCanvas2.screenHeight - buttonHeight - 10;
		}
	
		// Since >> binds looser than -, this is (w/2) - ((w/2 - buttonWidth)/2), which centres
		// each button in its half of the screen. For width 240 and buttonWidth 24: 120 - 48 = 72,
		// so the left button starts at x 48 and the right at x 168.
		buttonOffset = (GameCanvas2.screenWidth>>1) - ( (GameCanvas2.screenWidth>>1) -buttonWidth >> 1 );
		
	}

	public void onPointerPressed(int x, int y) {
		// Set before the orientation check, so even an ignored press leaves -2. Releases are not
		// filtered by orientation.
		pendingCommand = -2;
		if (wrongOrientation) {
			// Do not process current input
			// in this case.
			return;
		}

		this.handlePress(x, y);

	}

	public void onPointerReleased(int x, int y) {
		this.handleRelease(x, y);

	}

	/**
	 * All four edges are inclusive, so a 24-wide area starting at 48 matches x from 48 to 72.
	 */
	public static boolean isInRect(int touchX, int touchY, int boundsX, int boundsY, int boundsW, int boundsH) {
		if (touchX >= boundsX && touchX <= boundsX + boundsW
				&& touchY >= boundsY && touchY <= boundsY + boundsH) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lower bounds are not checked, so negative coordinates count as inside.
	 */
	private boolean isInScreen(int x, int y) {
		if (x <= GameCanvas2.screenWidth && y <= GameCanvas2.screenHeight) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isInBottomLeft(int x, int y) {
		
		// The bottom-left zone spans x 0 to cornerWidth and the last cornerHeight pixels of the
		// stored screen height.
		if (x <= cornerWidth && y >= GameCanvas2.screenHeight - cornerHeight) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isInBottomRight(int x, int y) {
		if (x >= GameCanvas2.screenWidth - cornerMargin
				&& y >= GameCanvas2.screenHeight - cornerHeight) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isUpButton(int x, int y) {
		
		// Same rectangle as isLeftButton, but tested on every screen, not only screen 9.
		if (isInRect(x, y, (GameCanvas2.screenWidth>>1)  - buttonOffset, buttonY, buttonWidth, buttonHeight)) {
			
			return true;
		} else {
			return false;
		}
	}

	private boolean isDownButton(int x, int y) {
		
		// Same rectangle as isRightButton, but tested on every screen.
		if (isInRect(x, y, GameCanvas2.screenWidth - buttonOffset, buttonY, buttonWidth, buttonHeight)) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isLeftButton(int x, int y) {
		// Matches only on screen 9, according to the cached state.
		if(state==9)
		{
			if (isInRect(x, y, (GameCanvas2.screenWidth>>1) - buttonOffset, buttonY, buttonWidth, buttonHeight)) {
				return true;
			} else {
				return false;
			}
		}
		else{
					return false;
		}	
	}

	private boolean isRightButton(int x, int y) {
		if(state==9)
			{
			if (isInRect(x, y, GameCanvas2.screenWidth - buttonOffset, buttonY, buttonWidth, buttonHeight)) {
				return true;
			} else {
				return false;
			}
		   }
		  else{
			  return false;
		   }
		}
	
	
	private boolean isCenterButton(int x, int y) {
        // For a 240x320 screen, the area covers x 92 to 148 and y 245 to 300.
        if (isInRect(x, y, GameCanvas2.screenWidth / 2 - centerButtonWidth / 2 , GameCanvas2.screenHeight - centerButtonHeight - 20, centerButtonWidth, centerButtonHeight)) {
           return true;
        } else {
           return false;
           }
	}
		
		public void showLeftButton(boolean simplified) {
			// Marks only the left side active and draws the left image. Unlike the other show
			// methods, it leaves buttonsDirty unchanged.
			leftActive = true;
			rightActive = false;
			game.screenManager.draw(leftButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
					buttonY, 0, 0, leftButtonImage.getWidth(), leftButtonImage.getHeight(),
					0, 1);
		}
		
		public void showRightButton(boolean simplified, boolean centered) {
			// Marks only the right side active so presses highlight the right button only, and
			// draws the right image at the position the hit test uses.
			buttonsDirty = true;
			leftActive = false;
			rightActive = true;
			game.screenManager.draw(rightButtonImage, GameCanvas2.screenWidth - buttonOffset, 
					buttonY, 0, 0, rightButtonImage.getWidth(), rightButtonImage.getHeight(),
					0, 1);
		}
		
		public void showBothButtons() {
	      // Both branches mark both sides active and draw both images at the positions the left
	      // and right hit tests use.
	      buttonsDirty = true;
          if (LevelManager.levelId==2 && state==9)
           {
	     	leftActive = true;
			rightActive = true;
			game.screenManager.draw(leftButtonImage, (GameCanvas2.screenWidth>>1)  - buttonOffset, 
					buttonY, 0, 0, leftButtonImage.getWidth(), leftButtonImage.getHeight(),
					0, 1);
			game.screenManager.draw(rightButtonImage, GameCanvas2.screenWidth - buttonOffset, 
					buttonY, 0, 0, rightButtonImage.getWidth(), rightButtonImage.getHeight(),
					0, 1);
          }	
         else{
			leftActive = true;
			rightActive = true;
			game.screenManager.draw(leftButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
					buttonY, 0, 0, leftButtonImage.getWidth(), leftButtonImage.getHeight(),
					0, 1);
			game.screenManager.draw(rightButtonImage, GameCanvas2.screenWidth - buttonOffset, 
					buttonY, 0, 0, rightButtonImage.getWidth(), rightButtonImage.getHeight(),
					0, 1);
           }	
		}
		
		public void showOptionalButtons(boolean simplified) {
			buttonsDirty = true;
			// When LevelManager.hidden is set, both arrow images are drawn. Otherwise each one is
			// drawn only while its GameCanvas2 held flag is set, and the last block sets both
			// flags again when both are held, because each single-held block clears the other
			// side.
			if (LevelManager.hidden) {
				game.screenManager.draw(upButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
						buttonY, 0, 0, upButtonImage.getWidth(), upButtonImage.getHeight(),
						0, 1);
				game.screenManager.draw(downButtonImage, GameCanvas2.screenWidth - buttonOffset, 
						buttonY, 0, 0, downButtonImage.getWidth(), downButtonImage.getHeight(),
						0, 1);
				leftActive = true;
				rightActive = true;
			}
			else if(!LevelManager.hidden){
				if (GameCanvas2.leftHeld) {
					game.screenManager.draw(upButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
							buttonY, 0, 0, upButtonImage.getWidth(), upButtonImage.getHeight(),
							0, 1);
					leftActive = true;
					rightActive = false;
				}

				if (GameCanvas2.rightHeld) {
					game.screenManager.draw(downButtonImage, GameCanvas2.screenWidth - buttonOffset, 
							buttonY, 0, 0, downButtonImage.getWidth(), downButtonImage.getHeight(),
							0, 1);
					leftActive = false;
					rightActive = true;
					
				}
				if (GameCanvas2.rightHeld && GameCanvas2.leftHeld )
				{
					game.screenManager.draw(upButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
							buttonY, 0, 0, upButtonImage.getWidth(), upButtonImage.getHeight(),
							0, 1);
				
					game.screenManager.draw(downButtonImage, GameCanvas2.screenWidth - buttonOffset, 
							buttonY, 0, 0, downButtonImage.getWidth(), downButtonImage.getHeight(),
							0, 1);
					leftActive = true;
					rightActive = true;
				}
			}
		}
		
		public void showButtons() {
			buttonsDirty = true;
		    // Because && binds tighter than ||, game-screen modes 6 and 5 match on any screen,
		    // while levels 0 and 1 match only on screen 9. If no branch applies, nothing is drawn
		    // and the active flags keep their previous values.
		    if (GameScreen.instance.mode == 6 || GameScreen.instance.mode == 5 || (LevelManager.levelId == 1 || LevelManager.levelId == 0) && state==9)
			{
				if (GameCanvas2.leftHeld) {
					leftActive = true;
					rightActive = false;
					game.screenManager.draw(upButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
							buttonY, 0, 0, upButtonImage.getWidth(), upButtonImage.getHeight(),
							0, 1);
				}

				if (GameCanvas2.rightHeld) {
					leftActive = false;
					rightActive = true;
					game.screenManager.draw(downButtonImage, GameCanvas2.screenWidth - buttonOffset, 
							buttonY, 0, 0, downButtonImage.getWidth(), downButtonImage.getHeight(),
							0, 1);

				}
				if (GameCanvas2.rightHeld && GameCanvas2.leftHeld )
				{
					leftActive = true;
					rightActive = true;
					game.screenManager.draw(upButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
							buttonY, 0, 0, upButtonImage.getWidth(), upButtonImage.getHeight(),
							0, 1);
				
					game.screenManager.draw(downButtonImage, GameCanvas2.screenWidth - buttonOffset, 
							buttonY, 0, 0, downButtonImage.getWidth(), downButtonImage.getHeight(),
							0, 1);
				
				}
			}
		  else if (LevelManager.levelId==8 && state==9)
		  {
			 	leftActive = true;
				rightActive = true;
				game.screenManager.draw(upButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
						buttonY, 0, 0, upButtonImage.getWidth(), upButtonImage.getHeight(),
						0, 1);

				game.screenManager.draw(downButtonImage, GameCanvas2.screenWidth - buttonOffset, 
							buttonY, 0, 0, downButtonImage.getWidth(), downButtonImage.getHeight(),
							0, 1);
			}
			else if(!LevelManager.hidden){
				
				leftActive = true;
				rightActive = true;
				game.screenManager.draw(upButtonImage, (GameCanvas2.screenWidth>>1) - buttonOffset, 
						buttonY, 0, 0, upButtonImage.getWidth(), upButtonImage.getHeight(),
						0, 1);
				game.screenManager.draw(downButtonImage, GameCanvas2.screenWidth - buttonOffset, 
						buttonY, 0, 0, downButtonImage.getWidth(), downButtonImage.getHeight(),
						0, 1);
			}
		}

		/**
		 * cell must be 0 to 8. Cells 0 to 4 form the top row, 46 pixels apart; cells 5 to 8 sit 46
		 * pixels lower at the offsets in colOffsets.
		 */
		private boolean isCellTouched(int x, int y, int cell) {
			// An index outside 0 to 8 throws ArrayIndexOutOfBoundsException; the press and release
			// handlers would swallow it.
			if (isInRect(x, y, gridX + colOffsets[cell], gridY + rowOffsets[cell], cellWidth, cellHeight)) {
				return true;
			} else {
				return false;
			}
		}

}
