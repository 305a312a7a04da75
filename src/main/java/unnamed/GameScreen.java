/*
 * Runs a touch-driven game screen with a fixed logical size of 360 by 640. Each tick first tracks
 * orientation, then runs one step of staged loading, or, once loading is done, updates the scenes,
 * redraws and handles at most one pointer event from InputHandler. Presses and releases are
 * hit-tested against fixed rectangles (soft keys, arrows, left and right buttons, a center hint,
 * option slots). The hits become key codes sent to SceneManager, chosen by the scene state cached
 * on press and by PlayScene.mode. Draw helpers paint button images and record leftVisible and
 * rightVisible, which the press handler reads to draw tap feedback. showMessage pauses and sets
 * resumePending, and the next pointer release resumes the scenes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.CMidlet;

/**
 * Keeps one live instance in the static instance field, set by the constructor; getInstance
 * returns null until a GameScreen has been built.
 */
public class GameScreen extends BaseCanvas {

	public CMidlet midlet = null;
	/**
	 * Created at init step 1; destroy, the hit tests and the draw helpers read it without a null
	 * check, so they need that step to have run.
	 */
	Game context;
	/**
	 * Created at init step 2 and filled with scenes at steps 3, 4, 15 and 18; update and the
	 * pointer handlers call it directly.
	 */
	SceneManager sceneManager;
	/**
	 * Set by showMessage when it draws the pause text; while set, onPointerPressed drops soft key
	 * taps, and the next handlePointerReleased resumes the scenes and clears it.
	 */
	boolean resumePending;
	/**
	 * Turned on at the last loading step and off by destroy; while it is false, drawFrame paints
	 * nothing in the game branch and update and showMessage do nothing.
	 */
	static boolean gameRunning;
	/**
	 * True from construction until the last loading step; drawFrame shows the loading text instead
	 * of the game while it is set.
	 */
	static boolean loading;
	/**
	 * Set by tick whenever the canvas width is not 360; while set, drawFrame shows only the rotate
	 * notice and onPointerPressed ignores taps.
	 */
	public boolean wrongOrientation;
	boolean orientationChanged;
	private boolean inputBlocked;
	private boolean keyHeld;
	/**
	 * tick calls init while initTicks is at most initTicksLimit and increments it first, so init
	 * sees 1 through 26; the 27th tick is the first to run update, redraw and input.
	 */
	public static int initTicksLimit = 25;
	public static int initTicks = 0;
	/**
	 * Selects the rotate notice text; init sets it from the language code (1 en, 2 it, 3 es, 4 de,
	 * 5 fr, 6 ptbr), and it keeps 1 when no single code is given.
	 */
	public static int language = 1;
	public static GameScreen instance;
	/**
	 * The six images are created empty in the constructor and only loaded at init step 2.
	 */
	public static GameImage leftSoftKeyImage;
	public static GameImage rightSoftKeyImage;
	public static GameImage upArrowImage;
	public static GameImage downArrowImage;
	public static GameImage preloadedImage;
	public static GameImage tapImage;
	/**
	 * Scene state cached by handlePointerPressed; the hit tests, handlePointerReleased and the
	 * draw helpers read this copy, so a release is judged by the state seen at the press before
	 * it.
	 */
	public int state;
	/**
	 * Top edge of the arrow and left/right buttons; in mode 2 of PlayScene with state 9 the left
	 * and right buttons sit 30 higher, at 480.
	 */
	public int buttonY = 510;
	/**
	 * Columns are placed from the screen size: with width 360 the right column starts at 360 - 135
	 * = 225 and the left column at 180 - 135 = 45.
	 */
	public int rightButtonInset = 135;
	/**
	 * Set by the draw helpers and read on press to decide whether to draw the tap image over a
	 * button.
	 */
	public static boolean leftVisible = false;
	public static boolean rightVisible = false;
	public int leftButtonInset = 135;
	PlayerState playerState;
	public boolean touchEnabled = false;
	/**
	 * Soft key zones use the bottom 40 pixels: on a 360 by 640 screen the left one accepts x up to
	 * 75 and the right one x from 285, both for y from 600.
	 */
	public static int leftAreaWidth = 75;
	public static int rightAreaWidth = 75;
	public static int bottomAreaHeight = 40;
	public static int lastPointerX = 0;
	public static int lastPointerY = 0;
	public static int pointerDownX = 0;
	public static int pointerDownY = 0;
	public static int leftButtonWidth = 62;
	public static int rightButtonWidth = 62;
	public static int buttonHeight = 62;
	public static int buttonOffsetX = 0;
	public static int buttonOffsetY = 0;
	public static int arrowOffsetX = 0;
	public static int arrowOffsetY = 0;
	public static int upButtonWidth = 62;
	public static int downButtonWidth = 62;
	public static int arrowHeight = 62;
	/**
	 * The center hint rectangle starts at x 180 - 133 / 2 = 180 - 66 = 114 and y 640 - 141 = 499,
	 * so it spans x 114..247 and y 499..640.
	 */
	public static int centerHintWidth = 133;
	public static int centerHintHeight = 141;
	public static int footerOffset = 0;
	public static int footerHeight = 40;
	public static int footerX = 0;
	public static int footerY = 0;
	public static int slotOffsetX = 0;
	public static int slotOffsetY = 0;
	public static int slotWidth = 46;
	public static int slotHeight = 42;
	private static int pointerX;
	private static int pointerY;
	/**
	 * slotXs and slotYs are parallel arrays, and isInSlot reads index pSlot from both; slot 0
	 * covers x 39..85, y 460..502 with the 46 by 42 size.
	 */
	public static int[] slotXs = new int[] {
			39, 99, 159, 219,
			278, 69, 122, 189,
			249, 97, 157, 37, 97, 157, 38, 98, 158 };
	public static int[] slotYs = new int[] {
			460, 460, 460, 460,
			460, 522, 522, 522,
			522, 460, 460, 490, 490, 490, 490, 490, 490 };
	/**
	 * Index of the last slot tapped in state 10; slots 0 to 8 map to key codes 17 to 25.
	 */
	public int selectedSlot = 0;
	/**
	 * Last key code sent to the scene manager. onPointerPressed sets it to -2 and
	 * handlePointerReleased ends by setting -1, and checks that miss keep the value from earlier
	 * checks.
	 */
	public int pendingCommand = 0;
	/**
	 * Set by drawUpDownButtons and drawArrowButtons; the next qualifying up or down tap draws the
	 * tap image once and clears it.
	 */
	public static boolean imageBlitPending = false;

	/**
	 * The static fields are assigned through this, so each construction resets the shared
	 * visibility flags, loading and instance, and replaces the shared images.
	 */
	public GameScreen(CMidlet theMidlet) {
		super(theMidlet);
		this.leftVisible = false;
		this.rightVisible = false;
		this.midlet = theMidlet;
		this.instance = this;
		this.loading = true;
		this.resumePending = false;
		this.preloadedImage = new GameImage();
		this.rightSoftKeyImage = new GameImage();
		this.leftSoftKeyImage = new GameImage();
		this.upArrowImage = new GameImage();
		this.downArrowImage = new GameImage();
		this.tapImage = new GameImage();
		playerState = new PlayerState();
	}

	public static GameScreen getInstance() {
		return instance;
	}

	/**
	 * Stops the game, flushes save data, then releases graphics and timer; the null check keeps a
	 * second call from destroying graphics twice.
	 */
	public void destroy() {
		gameRunning = false;
		context.saveData.flush(true);
		if(context.graphics != null) {
			context.graphics.destroy();
			context.graphics = null;
			context.timer = null;
		}
	}

	public void render(Graphics g) {
		drawFrame(g);
	}

	/**
	 * Picks one of three screens in order: the rotate notice, the loading text, or the game's own
	 * paint; any exception ends the frame silently.
	 */
	public void drawFrame(Graphics g) {
		try {
			// the notice shows while tick has the wrong orientation or the width is wrong
			if(wrongOrientation || (360 != getWidth())) {
				// The first line starts one font height above the middle and the second at the
				// middle; on a 640 high screen with a 16 pixel font they start at y 304 and 320.
				int width = getWidth();
				int height = getHeight();
				g.setColor(0);
				g.setClip(0, 0, width, height);
				g.fillRect(0, 0, width, height);
				g.setColor(0xffffff);
				// A language outside 1 to 6 reaches the final return with only the black fill
				// drawn.
				if(language == 1) {
					g.drawString("Please rotate the screen", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
					g.drawString("to view this application.", width >> 1,
						height >> 1, Graphics.TOP | Graphics.HCENTER);
					return;
				}
				if(language == 2) {
					g.drawString("Ruotare lo schermo", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
					g.drawString("per vedere l'applicazione", width >> 1,
						height >> 1, Graphics.TOP | Graphics.HCENTER);
					return;
				}
				if(language == 3) {
					g.drawString("Por favor gire la pantalla", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
					g.drawString("para ver esta aplicación", width >> 1,
						height >> 1, Graphics.TOP | Graphics.HCENTER);
					return;
				}
				if(language == 4) {
					g.drawString("Bitte drehen sie den bildschirm", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
					g.drawString("um diese anwendung zu betrachten", width >> 1,
						height >> 1, Graphics.TOP | Graphics.HCENTER);
					return;
				}
				if(language == 5) {
					g.drawString("Veuillez orienter l'écran", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
					g.drawString("pourconsulter cette application",
						width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER);
					return;
				}
				if(language == 6) {
					g.drawString("Por favor, rotacione a tela", width >> 1,
						(height >> 1) - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
					g.drawString("para ver esse aplicativo", width >> 1,
						height >> 1, Graphics.TOP | Graphics.HCENTER);
					return;
				}
				return;
			} else {
				if(loading) {
					// Paints a fixed 360 by 640 area and centers the text at x 180, y 320, relying
					// on the width check above.
					g.setColor(0);
					g.fillRect(0, 0, 360, 640);
					// -1 has every bit set, and setColor uses the low 24 bits, so this is white.
					g.setColor(-1);
					g.drawString("Loading...", 180, 320, Graphics.TOP | Graphics.HCENTER);
					return;
				} else {

					// After destroy, gameRunning is false and no game frame is painted.
					if(gameRunning == false)
						return;

					context.graphics.paint(g);
					return;
				}
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Orientation tracking runs first on every tick, even during loading; an exception is printed
	 * and skips the rest of that tick.
	 */
	public void tick() {
		try {

			// Sound stops on every tick while the width is wrong, but onOrientationChange(1) fires
			// only on the tick the wrong orientation starts.
			if((360 != getWidth())) {
				if(context != null && context.sound != null) {
					context.sound.stop();
				}
				if(wrongOrientation == false) {
					this.orientationChanged = true;
					onOrientationChange(1);
				}
				this.wrongOrientation = true;
				this.orientationChanged = true;
			} else {
				// onOrientationChange(2) fires once, on the first tick back at width 360.
				if(wrongOrientation) {
					onOrientationChange(2);
				}
				wrongOrientation = false;
				this.orientationChanged = false;
			}

			// Returning here keeps update and input handling away from sceneManager and context
			// until their loading steps have run.
			if(this.initTicks <= this.initTicksLimit) {
				this.initTicks++;
				init();
				return;
			}
			this.update();

			redraw();

			if(!InputHandler.hasEvent())
				return;
			// Event types other than 1 and 3 fall through the switch with no action.
			switch(InputHandler.getEventType()) {
			case 1:
				onPointerPressed(InputHandler.getEventX(), InputHandler.getEventY());
				break;
			case 3:
				onPointerReleased(InputHandler.getEventX(), InputHandler.getEventY());
				break;
			}
		} catch(Exception e2) {
			e2.printStackTrace();
		}
	}

	// runs one loading step per tick, selected by initTicks
	public void init() {
		// The steps depend on order: step 1 creates context, step 2 the scene manager and images,
		// and later steps use both; step numbers with no case, such as 5 to 14, pass without work.
		try {
			switch(this.initTicks) {
			case 1:
				this.context = new Game();
				this.context.saveData = Platform.getInstance();
				// The hit tests and draw helpers use these fixed values rather than the canvas
				// size.
				this.context.screenWidth = 360;
				this.context.screenHeight = 640;
				break;
			case 2:
				this.context.selectedItem = 0;
				this.context.selectedSub = 0;

				this.preloadedImage.load(13317, null);
				this.rightSoftKeyImage.load(13315, null);
				this.leftSoftKeyImage.load(13314, null);
				this.upArrowImage.load(13318, null);
				this.downArrowImage.load(13313, null);
				this.tapImage.load(13316, null);
				this.sceneManager = new SceneManager();
				this.sceneManager.setup(12, this.context);
				break;
			case 3:
				// The scene ids registered across the steps (0, 2, 3, 5, 6, 9, 10) match the state
				// values that handleCommand and the pointer handlers test.
				this.sceneManager.addScene(0, new LoadingScene(), null);
				this.keyHeld = false;
				this.inputBlocked = false;
				break;
			case 4:
				// load the string table for the configured language
				CMidlet.getInstance();
				// Without a language list the default table is loaded and language keeps its
				// current value.
				if(CMidlet.languages == null) {
					context.stringCount = context.textRenderer
						.getStringCount(2048);
					context.strings = new String[context.stringCount];
					context.textRenderer.loadStrings(2048,
						context.strings);
				} else {
					CMidlet.getInstance();
					// One code picks both the string table and the notice language. For multi, or
					// a list with zero or several entries, MultiScene is registered and no table
					// is loaded here; an unrecognized single code loads nothing.
					if(CMidlet.languages.size() == 1) {

						CMidlet.getInstance();
						String value = (String) CMidlet.languages
							.elementAt(0);

						if(value.equals("en")) {
							this.language = 1;
							context.stringCount = context.textRenderer
								.getStringCount(2048);
							context.strings = new String[context.stringCount];
							context.textRenderer.loadStrings(2048,
								context.strings);
						} else if(value.equals("it")) {
							this.language = 2;
							context.stringCount = context.textRenderer
								.getStringCount(2051);
							context.strings = new String[context.stringCount];
							context.textRenderer.loadStrings(2051,
								context.strings);
						} else if(value.equals("es")) {
							this.language = 3;

							context.stringCount = context.textRenderer
								.getStringCount(2053);
							context.strings = new String[context.stringCount];
							context.textRenderer.loadStrings(2053,
								context.strings);
						} else if(value.equals("de")) {
							this.language = 4;
							context.stringCount = context.textRenderer
								.getStringCount(2050);
							context.strings = new String[context.stringCount];
							context.textRenderer.loadStrings(2050,
								context.strings);
						} else if(value.equals("fr")) {
							this.language = 5;
							context.stringCount = context.textRenderer
								.getStringCount(2049);
							context.strings = new String[context.stringCount];
							context.textRenderer.loadStrings(2049,
								context.strings);
						} else if(value.equals("ptbr")) {
							this.language = 6;
							context.stringCount = context.textRenderer
								.getStringCount(2052);
							context.strings = new String[context.stringCount];
							context.textRenderer.loadStrings(2052,
								context.strings);
						} else if(value.equals("multi")) {
							this.sceneManager.addScene(2,
								new MultiScene(), null);
							break;
						}
					} else {
						this.sceneManager.addScene(2,
							new MultiScene(), null);
						break;
					}
				}

				break;

			case 15:
				this.sceneManager.addScene(3, new IntroScene(), null);
				this.sceneManager.addScene(5, new MenuScene(), null);
				this.sceneManager.addScene(9, new PlayScene(), null);
				break;

			case 18:
				this.sceneManager.addScene(6, new MenuScreen(), null);
				this.sceneManager.addScene(10, new OptionScene(), null);
				break;

			case 25:
				// Starts at scene 0 and enables touch without key repeat; clearing loading and
				// setting gameRunning switches drawFrame to the game's paint and lets update run.
				this.sceneManager.setScene(0, true);
				InputHandler.setTouchEnabled(true);
				InputHandler.setKeyRepeat(false);
				this.loading = false;
				this.gameRunning = true;

				break;
			}
		} catch(Exception e) {
			System.out.println(" " + e);
			e.printStackTrace();
		}
	}

	public void update() {
		if(gameRunning)
			sceneManager.update();
	}

	public void handleCommand(int command) {
		// Every command is passed on to the base class after this switch.
		switch(command) {
		case 0:
			break;
		// Stops sound and pauses through showMessage; inputBlocked is cleared afterwards.
		case 1:
			this.context.sound.stop();
			showMessage();
			if(loading == false) {
			}
			this.inputBlocked = false;
			break;
		// Resumes only in the right orientation, and resumeIfPlaying only acts in state 9.
		case 2:
			if(wrongOrientation == false)
				resumeIfPlaying();
			break;
		case 3:
			destroy();
			break;
		// Calls refresh on the instance of whichever of the four scenes is current; other states
		// do nothing.
		case 5:
			if(wrongOrientation == false)
				switch(sceneManager.getState()) {
				case 6:
					MenuScreen.instance.refresh();
					break;
				case 9:
					PlayScene.instance.refresh();
					break;
				case 10:
					OptionScene.instance.refresh();
					break;
				case 5:
					MenuScene.instance.refresh();
					break;
				}
			break;
		}
		super.handleCommand(command);
	}

	/**
	 * Checks run in sequence, not as alternatives, so one tap can send several key codes. Outside
	 * mode 2 with state 9, the up and left areas share x 45..107, y 510..572, and the down and
	 * right areas share x 225..287, y 510..572. Any exception ends the call silently.
	 */
	public void handlePointerPressed(int x, int y) {

		try {
			// This cached copy is also what the release handler and the hit tests read.
			state = this.sceneManager.getState();
			// debug shortcut: a tap in the top-left corner
			if((PlayScene.mode == 2
					&& state == 9 && (CMidlet.cheatsEnabled == true) || (PlayScene.mode == 4
					&& state == 9 && (CMidlet.cheatsEnabled == true)))) {
				// Bounds are exclusive, so only x and y from 1 to 99 match.
				if(x > 0 && x < 100 && y > 0 && y < 100) {
					System.out.println("cheat");
					pendingCommand = 3;
					sceneManager.keyPressed(pendingCommand);
				}
			}

			// In state 5 a tap on the screen sends 21 while Game.ready is false; the next block
			// clears Game.ready when it is set.
			if(state == 5 && !Game.ready) {
				if(isInScreen(x, y) == true) {
					pendingCommand = 21;
					sceneManager.keyPressed(pendingCommand);
				}

			}

			if(state == 5 && Game.ready) {
				if(isInScreen(x, y) == true) {
					Game.ready = false;
				}

			}
			// Mode 11 in any state, and modes 9, 8 and 10 in state 9, send 21 for a center hint
			// tap unless PlayScene.fireBlocked is set.
			if(PlayScene.fireBlocked == false
				&& PlayScene.mode == 11) {
				if(isInCenterHint(x, y) == true) {
					pendingCommand = 21;
					sceneManager.keyPressed(pendingCommand);

				}
			}
			if(PlayScene.fireBlocked == false && PlayScene.mode == 9
					&& state == 9) {
				if(isInCenterHint(x, y) == true) {
					pendingCommand = 21;
					sceneManager.keyPressed(pendingCommand);

				}
			}

			if(PlayScene.fireBlocked == false
					&& PlayScene.mode == 8
					&& state == 9) {
				if(isInCenterHint(x, y) == true) {
					pendingCommand = 21;
					sceneManager.keyPressed(pendingCommand);

				}
			}
			if(PlayScene.fireBlocked == false
					&& PlayScene.mode == 10
					&& state == 9) {
				if(isInCenterHint(x, y) == true) {
					pendingCommand = 21;
					sceneManager.keyPressed(pendingCommand);

				}
			}

			// Left and right taps in mode 11 are sent here and then again by the general left and
			// right blocks below, which also cover mode 11.
			if(PlayScene.mode == 11
					&& state == 9) {
				if(isInLeftArea(x, y) == true) {

					System.out
						.println("in play...............JG_KEY_LEFT");
					pendingCommand = 2;
					sceneManager.keyPressed(pendingCommand);
				}
				if(isInRightArea(x, y) == true) {

					System.out
						.println("in play...............JG_KEY_RIGHT");
					pendingCommand = 5;
					sceneManager.keyPressed(pendingCommand);
				}

			}

			// Soft keys send 27 and 29. The right one also clears Game.gameOver; in state 10 it is
			// instead forwarded by the slot check at the end, when mode is not 8.
			if(isInLeftSoftKey(x, y) == true) {
				System.out.println("isPressedInTheLSKArea" + false + "   " + false);
				pendingCommand = 27;
				sceneManager.keyPressed(pendingCommand);
			}

			if(isInRightSoftKey(x, y) == true) {
				System.out.println("isPressedInTheRSKArea");
				pendingCommand = 29;
				Game.gameOver = false;
				if(state == 10) {
					System.out.println("Do Nothing");
				}
				else
					sceneManager.keyPressed(pendingCommand);
			}

			// With imageBlitPending and rightVisible set, the tap image is drawn over the down
			// arrow at x 225, y 510 as press feedback before 6 is sent.
			if(isInDownArea(x, y) == true)
			{
				pendingCommand = 6;
				if(imageBlitPending && rightVisible == true) {
					this.context.graphics.drawRegion(tapImage, this.context.screenWidth
							- rightButtonInset, buttonY, 0, 0,
						this.tapImage.getWidth(), this.tapImage.getHeight(),
						0, 1);
					imageBlitPending = false;
				}
				sceneManager.keyPressed(pendingCommand);
			}

			// Same feedback for the up arrow, gated by leftVisible and drawn at x 45, y 510.
			if(isInUpArea(x, y) == true)
			{
				System.out.println("isPressedInTheUp"
						+ MenuScreen.currentMenu);
				pendingCommand = 1;
				if(imageBlitPending && leftVisible == true) {
					this.context.graphics
						.drawRegion(this.tapImage,
							(this.context.screenWidth >> 1)
									- rightButtonInset, buttonY, 0, 0,
							this.tapImage.getWidth(),
							this.tapImage.getHeight(), 0, 1);
					imageBlitPending = false;
				}
				sceneManager.keyPressed(pendingCommand);

			}

			// Sends 2 and clears fireBlocked in modes 2, 9 and 11. Feedback is drawn at the raised
			// spot for mode 2 in state 9, or at the normal spot in mode 9 while the player is not
			// busy.
			if((PlayScene.mode == 2
					|| PlayScene.mode == 11 || PlayScene.mode == 9)
					&& isInLeftArea(x, y) == true) {
				PlayScene.fireBlocked = false;
				pendingCommand = 2;
				if(leftVisible == true) {
					if(PlayScene.mode == 2
							&& state == 9) {

						this.context.graphics.drawRegion(this.tapImage,
							(this.context.screenWidth >> 1)
									- leftButtonInset, buttonY - 30, 0,
							0, tapImage.getWidth(), tapImage.getHeight(),
							0, 1);
					} else if(PlayScene.mode == 9) {
						if(!PlayScene.instance.player.busy) {
							this.context.graphics.drawRegion(this.tapImage,
								(this.context.screenWidth >> 1)
										- leftButtonInset, buttonY,
								0, 0, tapImage.getWidth(),
								tapImage.getHeight(), 0, 1);
						}
					}
				}
				sceneManager.keyPressed(pendingCommand);
			}

			System.out.println("State " + PlayScene.mode);
			// The inner alternatives always hold, since mode is either 9 or not 9, so this block
			// runs whenever state is not 6 and mode is not 8.
			if(state != 6
					&& PlayScene.mode != 8
					&& (PlayScene.mode == 9
							|| PlayScene.mode == 11
							|| PlayScene.mode == 2 || PlayScene.mode != 9)) {
				if(isInRightArea(x, y) == true)
				{
					PlayScene.fireBlocked = false;
					pendingCommand = 5;
					// In modes 2 and 9 the feedback draw also sets both visibility flags true.
					if(rightVisible == true) {
						if(PlayScene.mode == 2) {
							this.context.graphics
								.drawRegion(this.tapImage,
									this.context.screenWidth
											- rightButtonInset, buttonY
											- 30, 0, 0,
									tapImage.getWidth(),
									tapImage.getHeight(), 0, 1);
							leftVisible = true;
							rightVisible = true;
						} else if(PlayScene.mode == 9) {
							this.context.graphics.drawRegion(this.tapImage,
								this.context.screenWidth
										- rightButtonInset, buttonY, 0,
								0, tapImage.getWidth(),
								tapImage.getHeight(), 0, 1);
							leftVisible = true;
							rightVisible = true;
						}
					}
					sceneManager.keyPressed(pendingCommand);
				} else if(state == 10) {
					pendingCommand = -1;

					if(isInSlot(x, y, 0)) {
						this.selectedSlot = 0;
						pendingCommand = 17;
					} else if(isInSlot(x, y, 1)) {
						this.selectedSlot = 1;
						pendingCommand = 18;
					} else if(isInSlot(x, y, 2)) {
						this.selectedSlot = 2;
						pendingCommand = 19;
					} else if(isInSlot(x, y, 3)) {
						this.selectedSlot = 3;
						pendingCommand = 20;
					} else if(isInSlot(x, y, 4)) {
						this.selectedSlot = 4;
						pendingCommand = 21;
					} else if(isInSlot(x, y, 5)) {
						this.selectedSlot = 5;
						pendingCommand = 22;
					} else if(isInSlot(x, y, 6)) {
						this.selectedSlot = 6;
						pendingCommand = 23;
					} else if(isInSlot(x, y, 7)) {
						this.selectedSlot = 7;
						pendingCommand = 24;
					} else if(isInSlot(x, y, 8)) {
						this.selectedSlot = 8;
						pendingCommand = 25;
					} else if(isInRightSoftKey(x, y)) {
						pendingCommand = 29;
					}
					if(pendingCommand != -1) {
						sceneManager.keyPressed(pendingCommand);
					}
				}
			}
			System.out.println("bTapiActive.........................."
					+ resumePending);

			return;
		} catch(Exception e) {
			return;
		}
	}

	/**
	 * Judges by the state cached at the last press. The mode 8, 9 and 10 blocks call keyReleased
	 * even when the hint is missed, passing whatever pendingCommand holds at that point.
	 */
	public void handlePointerReleased(int x, int y) {
		System.out.println(x + " " + y);
		try {
			// In state 5 a release anywhere on the screen sends 21.
			if(state == 5
					&& isInScreen(x, y) == true) {
				pendingCommand = 21;
				sceneManager.keyReleased(pendingCommand);
			}
			if(PlayScene.mode == 10
					&& state == 9) {
				if(isInCenterHint(x, y) == true) {
					pendingCommand = 21;
				}
				sceneManager.keyReleased(pendingCommand);
			}

			if(PlayScene.mode == 8
					&& state == 9) {
				if(isInCenterHint(x, y) == true) {
					pendingCommand = 21;
				}
				sceneManager.keyReleased(pendingCommand);
			}
			if(PlayScene.mode == 9
					&& state == 9) {
				if(isInCenterHint(x, y) == true) {
					pendingCommand = 21;
				}
				sceneManager.keyReleased(pendingCommand);
			}

			// Tests PlayScene.instance.state, not PlayScene.mode. This block and the matching one
			// further down each send 2 or 5, so a left or right release here is reported twice.
			if(PlayScene.instance.state == 11 && state == 9) {
				if(isInLeftArea(x, y) == true) {
					pendingCommand = 2;
				} else if(isInRightArea(x, y) == true) {
					pendingCommand = 5;
				}
				sceneManager.keyReleased(pendingCommand);

			}
			if(isInLeftSoftKey(x, y) == true) {
				pendingCommand = 27;
				sceneManager.keyReleased(pendingCommand);
			}
			if(isInRightSoftKey(x, y) == true) {
				pendingCommand = 29;
				sceneManager.keyReleased(pendingCommand);
				PlayScene.fireBlocked = false;

			}

			if(isInDownArea(x, y) == true) {
				pendingCommand = 6;
				sceneManager.keyReleased(pendingCommand);

			}
			if(isInUpArea(x, y) == true) {
				pendingCommand = 1;
				sceneManager.keyReleased(pendingCommand);
			}
			if(PlayScene.instance.state == 11 && state == 9) {
				if(isInLeftArea(x, y) == true) {
					pendingCommand = 2;
					sceneManager.keyReleased(pendingCommand);
				}
				if(isInRightArea(x, y) == true) {
					pendingCommand = 5;
					sceneManager.keyReleased(pendingCommand);
				}

			} else if(state == 10) {

				// Unlike the press handler, keyReleased is called even when no slot matched, using
				// the value left by earlier checks or by the press.
				if(isInSlot(x, y, 0)) {
					this.selectedSlot = 0;
					pendingCommand = 17;
				} else if(isInSlot(x, y, 1)) {
					this.selectedSlot = 1;
					pendingCommand = 18;
				} else if(isInSlot(x, y, 2)) {
					this.selectedSlot = 2;
					pendingCommand = 19;
				} else if(isInSlot(x, y, 3)) {
					this.selectedSlot = 3;
					pendingCommand = 20;
				} else if(isInSlot(x, y, 4)) {
					this.selectedSlot = 4;
					pendingCommand = 21;
				} else if(isInSlot(x, y, 5)) {
					this.selectedSlot = 5;
					pendingCommand = 22;
				} else if(isInSlot(x, y, 6)) {
					this.selectedSlot = 6;
					pendingCommand = 23;
				} else if(isInSlot(x, y, 7)) {
					this.selectedSlot = 7;
					pendingCommand = 24;
				} else if(isInSlot(x, y, 8)) {
					this.selectedSlot = 8;
					pendingCommand = 25;
				}
				sceneManager.keyReleased(pendingCommand);

			}

			// The pause is lifted only after the other release checks, so the tap that dismisses
			// the message is still delivered as a key release.
			if(this.resumePending) {
				this.sceneManager.resume();
				this.resumePending = false;
			}
		} catch(Exception e) {
		}
		// Outside the try, so pendingCommand is reset even when an exception cut the checks short.
		pendingCommand = -1;
	}

	/**
	 * Stops sound, then resumes the scenes only when state 9 is current.
	 */
	public void resumeIfPlaying() {
		this.context.sound.stop();
		if(this.sceneManager.getState() == 9)
			this.sceneManager.resume();
	}

	/**
	 * Outside state 9 it stops sound, clears the screen, draws entry 228 of the string table and
	 * sets resumePending so the next release resumes. In state 9 it only pauses, leaving resume to
	 * command 2. The table needs at least 229 entries.
	 */
	public void showMessage() {

		if(gameRunning) {
			if(this.sceneManager.getState() != 9) {

				this.context.sound.stop();
				String message = this.context.strings[228];

				this.context.graphics.clear(0);
				this.context.textRenderer.drawText(message, 0, 40, 2, 12,
					this.context.textRenderer.font, this.context.graphics);
				this.resumePending = true;
			}
			sceneManager.pause();
		}
	}

	public void onPointerPressed(int x, int y) {
		// Set before any check, so even an ignored tap overwrites the previous code.
		pendingCommand = -2;
		if(wrongOrientation) {
			return;
		}
		System.out.println("is pointer pressed.........");
		GameScreen.pointerX = x;
		GameScreen.pointerY = y;
		// while the pause message is shown, soft key taps are ignored here
		if(resumePending && isInLeftSoftKey(x, y)) {
			System.out.println("return....");
			return;
		}
		if(resumePending && isInRightSoftKey(x, y)) {
			System.out.println("return....");
			return;
		}
		handlePointerPressed(x, y);
	}

	/**
	 * Releases are not filtered by orientation or by resumePending.
	 */
	public void onPointerReleased(int x, int y) {
		handlePointerReleased(x, y);
	}

	/**
	 * Bounds are inclusive: with pX 45 and w 62, x from 45 to 107 matches, which is 63 columns.
	 */
	public static boolean isInRect(int x, int y, int pX, int pY, int w, int h) {
		if(x >= pX && x <= (pX + w) && y >= pY && y <= (pY + h))
			return true;
		else
			return false;
	}

	/**
	 * Accepts x up to 360 and y up to 640, both inclusive.
	 */
	private boolean isInScreen(int pX, int pY) {
		if(pX <= context.screenWidth && pY <= context.screenHeight)
			return true;
		else
			return false;
	}

	private boolean isInLeftSoftKey(int pX, int pY) {
		if(pX <= leftAreaWidth && pY >= context.screenHeight - bottomAreaHeight)
			return true;
		else
			return false;

	}

	private boolean isInRightSoftKey(int pX, int pY) {
		if(pX >= context.screenWidth - rightAreaWidth
				&& pY >= context.screenHeight - bottomAreaHeight)
			return true;
		else
			return false;
	}

	private boolean isInUpArea(int pX, int pY) {
		// The up arrow sits in the left column, x 45..107, y 510..572, because it is placed with
		// rightButtonInset from the screen center.
		if(isInRect(pX, pY, (context.screenWidth >> 1) - rightButtonInset,
			buttonY, upButtonWidth, arrowHeight))
			return true;
		else {
			if(state == 10) {
				return false;
			} else
				return false;
		}
	}

	private boolean isInDownArea(int pX, int pY) {
		// In state 10 the down area never matches; in both other branches it is x 225..287, y
		// 510..572.
		if((PlayScene.mode == 8) && state == 9) {
			if(isInRect(pX, pY, context.screenWidth - rightButtonInset,
				buttonY, downButtonWidth, arrowHeight))
				return true;
			else
				return false;
		} else if(state == 10) {

			return false;
		} else {
			if(isInRect(pX, pY, context.screenWidth - rightButtonInset,
				buttonY, downButtonWidth, arrowHeight))
				return true;
			else
				return false;
		}
	}

	private boolean isInLeftArea(int pX, int pY) {
		// Raised to y 480..542 in mode 2 of state 9, disabled in state 10, otherwise y 510..572; x
		// is always 45..107.
		if(PlayScene.mode == 2
				&& state == 9) {
			if(isInRect(pX, pY, (context.screenWidth >> 1) - leftButtonInset,
				buttonY - 30, this.leftButtonWidth, this.buttonHeight))
				return true;
			else
				return false;
		}

		else if(state == 10) {
			return false;
		} else {
			if(isInRect(pX, pY, (context.screenWidth >> 1) - leftButtonInset,
				buttonY, this.leftButtonWidth, this.buttonHeight))
				return true;
			else
				return false;
		}

	}

	private boolean isInRightArea(int pX, int pY) {
		// Mode 9 is tested before state, so the right area stays active in state 10 when
		// PlayScene.mode is 9; mode 2 in state 9 raises it to y 480..542.
		if(PlayScene.mode == 9) {
			if(isInRect(pX, pY, context.screenWidth - rightButtonInset,
				buttonY, this.rightButtonWidth, this.buttonHeight))
				return true;
			else
				return false;
		} else if(PlayScene.mode == 2
				&& state == 9) {
			if(isInRect(pX, pY, context.screenWidth - rightButtonInset,
				buttonY - 30, this.rightButtonWidth, this.buttonHeight))
				return true;
			else
				return false;
		}

		else if(state == 10) {
			return false;
		} else {
			if(isInRect(pX, pY, context.screenWidth - rightButtonInset,
				buttonY, this.rightButtonWidth, this.buttonHeight))
				return true;
			else
				return false;
		}

	}

	private boolean isInCenterHint(int pX, int pY) {
		if(isInRect(pX, pY, context.screenWidth / 2 - centerHintWidth / 2,
			context.screenHeight - centerHintHeight, centerHintWidth,
			centerHintHeight))
			return true;
		else
			return false;
	}

	/**
	 * drawLeft draws the left image and drawRight the right image, both at the raised position. The
	 * flags are applied in order, so drawBoth, when set, decides the final visibility.
	 */
	public void drawButtons(boolean drawLeft, boolean drawRight, boolean drawBoth) {
		// With drawLeft and drawRight both set and drawBoth clear, the right block runs last and
		// leaves leftVisible false and rightVisible true.
		if(drawLeft) {
			this.context.graphics.drawRegion(this.leftSoftKeyImage,
				(this.context.screenWidth >> 1) - leftButtonInset, buttonY
						- 30, 0, 0, leftSoftKeyImage.getWidth(),
				leftSoftKeyImage.getHeight(), 0, 1);
			leftVisible = true;
			rightVisible = false;
		}
		if(drawRight) {
			this.context.graphics.drawRegion(this.rightSoftKeyImage,
				this.context.screenWidth - rightButtonInset, buttonY - 30, 0,
				0, rightSoftKeyImage.getWidth(),
				rightSoftKeyImage.getHeight(), 0, 1);
			leftVisible = false;
			rightVisible = true;
		}

		if(drawBoth == true) {
			this.context.graphics.drawRegion(this.leftSoftKeyImage,
				(this.context.screenWidth >> 1) - leftButtonInset, buttonY - 30,
				0, 0, leftSoftKeyImage.getWidth(),
				leftSoftKeyImage.getHeight(), 0, 1);
			this.context.graphics.drawRegion(this.rightSoftKeyImage,
				this.context.screenWidth - rightButtonInset, buttonY - 30, 0,
				0, rightSoftKeyImage.getWidth(),
				rightSoftKeyImage.getHeight(), 0, 1);
			leftVisible = true;
			rightVisible = true;
		}

	}

	public void drawLeftRightButtons() {

		// Changes no visibility flags. Mode 2 in state 9 draws only the right image, raised, and
		// only while Game.showRightButton is set; mode 9 and every other case draw both at y 510.
		if((PlayScene.mode == 2) && state == 9) {
			if(Game.showRightButton == true) {
				this.context.graphics.drawRegion(this.rightSoftKeyImage,
					this.context.screenWidth - rightButtonInset, buttonY - 30,
					0, 0, rightSoftKeyImage.getWidth(),
					rightSoftKeyImage.getHeight(), 0, 1);
			}
			if(Game.showRightButton == false) {
				return;
			}
		} else if(PlayScene.mode == 9) {

			this.context.graphics.drawRegion(this.leftSoftKeyImage,
				(this.context.screenWidth >> 1) - leftButtonInset, buttonY, 0,
				0, leftSoftKeyImage.getWidth(),
				leftSoftKeyImage.getHeight(), 0, 1);
			this.context.graphics.drawRegion(this.rightSoftKeyImage,
				this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
				rightSoftKeyImage.getWidth(),
				rightSoftKeyImage.getHeight(), 0, 1);

		}

		else {

			this.context.graphics.drawRegion(this.leftSoftKeyImage,
				(this.context.screenWidth >> 1) - leftButtonInset, buttonY, 0,
				0, leftSoftKeyImage.getWidth(),
				leftSoftKeyImage.getHeight(), 0, 1);
			this.context.graphics.drawRegion(this.rightSoftKeyImage,
				this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
				rightSoftKeyImage.getWidth(),
				rightSoftKeyImage.getHeight(), 0, 1);
		}

	}

	public void drawUpDownButtons() {
		// Arms imageBlitPending before any drawing, so the next qualifying up or down tap draws
		// feedback.
		imageBlitPending = true;
		// The mode 8 branch draws both arrows and leaves the visibility flags as they were.
		if((PlayScene.mode == 8) && state == 9) {

			this.context.graphics.drawRegion(this.upArrowImage,
				(this.context.screenWidth >> 1) - rightButtonInset, buttonY, 0,
				0, upArrowImage.getWidth(), upArrowImage.getHeight(), 0, 1);
			this.context.graphics.drawRegion(this.downArrowImage,
				this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
				downArrowImage.getWidth(), downArrowImage.getHeight(), 0, 1);

		} else if((MenuScreen.currentMenu == 6 || MenuScreen.currentMenu == 5)) {

			// With both Game.showHelp and Game.soundOn set, the last block redraws both arrows and
			// leaves both flags true. With neither set, nothing is drawn and the flags keep their
			// old values.
			if(Game.showHelp == true) {
				leftVisible = true;
				rightVisible = false;
				this.context.graphics.drawRegion(this.upArrowImage,
					(this.context.screenWidth >> 1) - rightButtonInset,
					buttonY, 0, 0, upArrowImage.getWidth(),
					upArrowImage.getHeight(), 0, 1);
			}
			if(Game.soundOn == true) {
				leftVisible = false;
				rightVisible = true;
				this.context.graphics.drawRegion(this.downArrowImage,
					this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
					downArrowImage.getWidth(), downArrowImage.getHeight(), 0, 1);
			}

			if(Game.soundOn == true && Game.showHelp == true) {
				leftVisible = true;
				rightVisible = true;
				this.context.graphics.drawRegion(this.upArrowImage,
					(this.context.screenWidth >> 1) - rightButtonInset,
					buttonY, 0, 0, upArrowImage.getWidth(),
					upArrowImage.getHeight(), 0, 1);
				this.context.graphics.drawRegion(this.downArrowImage,
					this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
					downArrowImage.getWidth(), downArrowImage.getHeight(), 0, 1);
			}
		} else {

			this.context.graphics.drawRegion(this.upArrowImage,
				(this.context.screenWidth >> 1) - rightButtonInset, buttonY, 0,
				0, upArrowImage.getWidth(), upArrowImage.getHeight(), 0, 1);
			this.context.graphics.drawRegion(this.downArrowImage,
				this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
				downArrowImage.getWidth(), downArrowImage.getHeight(), 0, 1);
			leftVisible = true;
			rightVisible = true;
		}

	}

	public void drawArrowButtons(boolean drawRSK) {
		imageBlitPending = true;
		// This branch does not exclude the next one: the arrowsLimited test always runs too, so in
		// mode 8 the arrows can be drawn twice.
		if((PlayScene.mode == 8) && state == 9) {

			this.context.graphics.drawRegion(this.upArrowImage,
				(this.context.screenWidth >> 1) - rightButtonInset, buttonY, 0,
				0, upArrowImage.getWidth(), upArrowImage.getHeight(), 0, 1);
			this.context.graphics.drawRegion(this.downArrowImage,
				this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
				downArrowImage.getWidth(), downArrowImage.getHeight(), 0, 1);

		}

		// With arrowsLimited set, the same showHelp and soundOn rules as in drawUpDownButtons
		// apply; otherwise both arrows are drawn and both flags are set.
		if(PlayScene.instance.arrowsLimited == true) {
			if(Game.showHelp == true) {

				this.context.graphics.drawRegion(this.upArrowImage,
					(this.context.screenWidth >> 1) - rightButtonInset,
					buttonY, 0, 0, upArrowImage.getWidth(),
					upArrowImage.getHeight(), 0, 1);
				leftVisible = true;
				rightVisible = false;
			}
			if(Game.soundOn == true) {

				this.context.graphics.drawRegion(this.downArrowImage,
					this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
					downArrowImage.getWidth(), downArrowImage.getHeight(), 0, 1);
				leftVisible = false;
				rightVisible = true;
			}

			if(Game.soundOn == true && Game.showHelp == true) {

				this.context.graphics.drawRegion(this.upArrowImage,
					(this.context.screenWidth >> 1) - rightButtonInset,
					buttonY, 0, 0, upArrowImage.getWidth(),
					upArrowImage.getHeight(), 0, 1);
				this.context.graphics.drawRegion(this.downArrowImage,
					this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
					downArrowImage.getWidth(), downArrowImage.getHeight(), 0, 1);
				leftVisible = true;
				rightVisible = true;
			}
		} else {

			this.context.graphics.drawRegion(this.upArrowImage,
				(this.context.screenWidth >> 1) - rightButtonInset, buttonY, 0,
				0, upArrowImage.getWidth(), upArrowImage.getHeight(), 0, 1);
			this.context.graphics.drawRegion(this.downArrowImage,
				this.context.screenWidth - rightButtonInset, buttonY, 0, 0,
				downArrowImage.getWidth(), downArrowImage.getHeight(), 0, 1);
			leftVisible = true;
			rightVisible = true;
		}

	}

	/**
	 * Callers pass slot indexes 0 to 8, and the slot size comes from slotWidth and slotHeight.
	 */
	private boolean isInSlot(int pX, int pY, int pSlot) {
		if(isInRect(pX, pY, this.slotXs[pSlot], this.slotYs[pSlot],
			this.slotWidth, this.slotHeight))
			return true;
		else
			return false;
	}

}
