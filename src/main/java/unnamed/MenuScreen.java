/*
 * Drives a keypad-navigated menu screen as a table of numbered menu states. setState fills the
 * shared menuItems slots and the current MenuState record through setMenu, then layoutItems stacks
 * the rows vertically. onKey moves the selection with wrap-around and sends confirm and back keys
 * to handleSelect and handleBack, which call setState again or change scene. On each update, the
 * frame timer and cursor advance and paintMenu redraws the background, button-framed rows, title,
 * message and soft keys for currentState. onEnter must run first, since it loads the images and
 * computes the layout rectangles that painting reads.
 */
package unnamed;

import main.CMidlet;

public class MenuScreen extends Scene 
{
	/**
	 * Shared context supplying sound, font renderer, draw buffer, strings, layout rectangles and
	 * level data.
	 */
	GameContext game;
	
	/**
	 * Static button images are loaded once in onEnter while null; onLeave does not release them,
	 * unlike menuSprites and backgroundImage.
	 */
	public static PngDecoder buttonLeftImage;
	public static PngDecoder buttonMiddleImage;
	public static PngDecoder buttonLeftSelectedImage;
	public static PngDecoder buttonMiddleSelectedImage;
	
	PngDecoder backgroundImage;
	SpriteSheet menuSprites;
	int counter = 0;
	boolean transitioning;
	
	/**
	 * Index into menuStates; -2 means no state is set, and paintMenu then draws only the cleared
	 * buffer.
	 */
	int currentState;
	/**
	 * The state left by the last setState; states 10 and 12 choose their back target and action
	 * from it.
	 */
	int previousState;
	/**
	 * Eight reusable row slots, cleared by every setMenu; only the first itemCount of the current
	 * state are filled.
	 */
	MenuItem[] menuItems;
	/**
	 * One record per state number, holding title, message, soft keys, selection, count and
	 * actions; selectedIndex survives revisits unless setState is asked to reset.
	 */
	MenuState[] menuStates;
	
	Cursor cursor;
	ClipRect drawRect;
	ClipRect textRect = new ClipRect();
	/**
	 * Anchor flags for the message when useImageFlag is 0; setState restores 1 and some states
	 * override it.
	 */
	public int textAnchor;
	public static MenuScreen instance;
	public static int moreGamesItem;
	/**
	 * When 1, paintMenu draws the message in a box derived from titleRect with anchor 12, instead
	 * of textRect with textAnchor.
	 */
	int useImageFlag;
	
	public static int margin = 25;
	/**
	 * 25 + 50 - 6 = 69 pixels, the y where rows start below a title.
	 */
	public static int rowHeight = margin+(margin<<1)-(margin>>2);
	
	/**
	 * Row in state 0 that toggles sound instead of selecting; it must match where string 231 sits
	 * in state 0's list, which is index 3 with the extra upsell row and 2 without.
	 */
	public int soundToggleIndex = 2;
	
	float blinkTimer; //More Games
	
	StringBuffer nameInput = new StringBuffer("");
	// letters per keypad key for text entry
	char[][] keypadLetters = {{'A', 'B', 'C'}, {'D', 'E', 'F'}, {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'},
			{'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}};
	boolean multiTapActive = false;
	int multiTapIndex = 0;
	
	/**
	 * Configures a timed scene with a 30 ms timeout that is kept when left, allocates the fixed
	 * item and state arrays, and publishes itself in the static instance.
	 */
	public MenuScreen()
	{
		config.timeoutMs = 30;
		config.timed = true;
		config.destroyOnLeave = false;
		config.notifyTransition = true;
		
		game = (GameContext)getGame();
		menuItems = new MenuItem[8];
		for (int i = 0; i < 8; i++)
		{
			menuItems[i] = new MenuItem();
		}
		menuStates = new MenuState[15];
		for (int i = 0; i < 15; i++)
		{
			menuStates[i] = new MenuState();
		}
		
		// Unmatched caption text falls back to 235, the same value as the first pair.
		if (CMidlet.moreGamesText.equals("MORE GLU GAMES") || CMidlet.moreGamesText.equals("More Glu Games"))
		{
			MenuScreen.moreGamesItem = 235;
		}
		else if (CMidlet.moreGamesText.equals("MORE GAMES") || CMidlet.moreGamesText.equals("More Games"))
		{
			MenuScreen.moreGamesItem = 236;
		}
		else
		{
			MenuScreen.moreGamesItem = 235;
		}
		
		
		if (CMidlet.upsellActive)
		{
			soundToggleIndex = 3;
		}
		else
		{
			soundToggleIndex = 2;
		}
		
		transitioning = false;
		game.selectedRow = 0;
		cursor = new Cursor(game);
		drawRect = new ClipRect();
		textAnchor = 1;
		useImageFlag = 0;
		instance = this;
		blinkTimer = 0;
	}
	

	
	
	/**
	 * Switches to a state: recomputes drawRect from game.textRect, records previousState,
	 * optionally resets the target record (clearing its selection), then builds rows through
	 * setMenu and layoutItems. State 11 changes scene instead, and numbers without a case only
	 * update the state fields.
	 */
	void setState(int state, boolean resetState)
	{
		textAnchor = 1;
		useImageFlag = 0;
		cursor.screenWidth = GameContext.screenWidth;
		cursor.screenHeight = GameContext.screenHeight;
		drawRect.x = game.textRect.x;
		drawRect.y = MenuScreen.rowHeight;
		drawRect.width = game.textRect.width;
		drawRect.height = game.textRect.height;
		// -2 is a restart request: it forces state 0, clears the history and resets the record.
		if (state == -2)
		{
			previousState = 0;
			state = 0;
			currentState = 0;
			resetState = true;
		}
		if (currentState == -2)
		{
			previousState = state;
			currentState = state;
		}
		
		// The state being left becomes previousState, so back targets in states 10 and 12 depend
		// on the route taken.
		previousState = currentState;
		currentState = state;
		transitioning = false;
		
		int[] indices;
		int[] actions;
		
		if (resetState)
		{
			menuStates[state].reset();
		}
		
		switch (state)
		{
		case 0:
			game.sound.stop();
			game.sound.play(0);
			// Labels are string indices and actions are target states; -2 means no action, and the
			// sound row is handled in onKey through soundToggleIndex.
			indices = new int[]{27, MenuScreen.moreGamesItem, 46, 231, 31, 45, 32};
			actions = new int[]{9, 14, 1, -2, 6, 7, 8};
			
			// Without upsell the more-games row and its action 14 are dropped, shifting later rows
			// up by one.
			if (!CMidlet.upsellActive)
			{
				indices = new int[]{27, 46, 231, 31, 45, 32};
				actions = new int[]{9, 1, -2, 6, 7, 8};
			}
			int max = indices.length;
			setMenu(indices, actions, -2, -2, max, -2, 8, 8, 21);			
			layoutItems(max);
			return;
		case 1:
			game.sound.stop();
			indices = new int[]{41, 42, 43, 28};
			actions = new int[]{2, 3, 4, 10};
			max = indices.length;				
			setMenu(indices, actions, 46, -2, max, -2, 0, 8, 19);
			layoutItems(max);
			return;
		case 2:
		case 3:
		case 4:
			// States 2 to 4 map to score tables 0 to 2; an empty table shows message 56 with no
			// rows, and back leads to state 1.
			if (game.levelData.scoreTables[state - 2].getCount() <= 0)
			{
				setMenu(null, null, 46, 56, 0, -2, 1, -2, 19);
				textAnchor = 4;
				useImageFlag = 1;
				return;
			}
			else
			{
				// The zero-filled labels are not -2, so paintMenu's loop still runs once per score
				// row; the -2 actions make confirming do nothing.
				indices = new int[5];
				actions = new int[]{-2, -2, -2, -2, -2};
				max = game.levelData.scoreTables[state - 2].getCount();
				System.out.println("curr_menu-Defines.MenuStates.MENU_STATE_STORY_SCORE "+(state-2));
				System.out.println("curr_menu "+(state));
				System.out.println("No_OF_Labels "+(max));
				
				setMenu(indices, actions, 46, -2, max, -2, 1, -2, 19);
				layoutItems(max);
				return;
			}
		// Rebuilds the text lines that paintMenu's state 5 branch draws; back returns to state 1.
		case 5:
			game.fontRenderer.reset();
			game.buildTextLines();
			indices = null;
			
			
			setMenu(indices, null, 28, -2, 0, -2, 1, -2, 19);
			return;
		case 6:
			game.sound.stop();
			
			textRect.x = drawRect.x;
			textRect.y = MenuScreen.rowHeight;
			textRect.width = drawRect.width;
			// Message box is a third of the screen height plus 10, e.g. 116 pixels on a 320-pixel
			// screen.
			textRect.height = (GameContext.screenHeight/3)+10;
			
			textRect.scrollMode = 0;
			game.fontRenderer.reset();
			
			setMenu(null, null, 31, 78, 0, -2, 0, -2, 19);
			textAnchor = 1;
			return;
		
		case 7:
			game.sound.stop();
			
			textRect.x = drawRect.x;
			textRect.y = MenuScreen.rowHeight;
			textRect.width = drawRect.width;
			// Leaves two margins, e.g. 320 - 50 = 270 pixels on a 320-pixel screen.
			textRect.height = GameContext.screenHeight-(MenuScreen.margin<<1);
			game.fontRenderer.reset();
			setMenu(null, null, 45, 80, 0, -2, 0, -2, 19);
			textAnchor = 4;
			return;
		case 8:
			game.sound.stop();
			setMenu(null, null, -2, 52, 0, 0, 0, 11, 12);
			textAnchor = 12;
			useImageFlag = 1;
			return;
		case 9:
			game.sound.stop();
			game.fontRenderer.reset();
			indices = new int[]{37, 38};
			actions = new int[]{10, 11};
			max = indices.length;
			setMenu(indices, actions, 47, -2, max, -2, 0, 8, 19);
			layoutItems(max);
			return;
		case 10:
			game.sound.stop();
			if (game.levelData.getPlayerCount() <= 0)
			{
				setMenu(null, null, 39, 56, 0, -2, previousState, -2, 19);
				
				useImageFlag = 1;
				return;
			}
			else
			{
				indices = new int[5];
				actions = new int[]{-2, -2, -2, -2, -2};
				
				max=game.levelData.getPlayerCount();
				
				// Confirm leads to state 5 when the list was reached from state 1, otherwise to
				// 12.
				int act = 12;
				if (previousState == 1)
				{
					act = 5;
				}
				
				
				// Arriving from 12 sends back to 9; from 5, confirm returns to 5 and back to 1;
				// from 10, confirm goes to 12 with no back target or right soft key.
				if (previousState == 12)	
				{
					setMenu(indices, actions, 39, -2, max, act, 9, 8, 19);
				}
				else if (previousState == 5)
				{
					setMenu(indices, actions, 39, -2, max, 5, 1, 8, 19);
				}
				else if (previousState == 10)	
				{
					setMenu(indices, actions, 39, -2, max, 12, -2, 8, -2);
				}
				else
				{
					setMenu(indices, actions, 39, -2, max, act, previousState, 8, 19);
				}			
				// Always five rows, matching the five-slot label and action arrays.
				layoutItems(5);
				return;
			}
		case 11:
			game.sound.stop();
			changeScene(10, true);
			return;
		case 12:
			game.sound.stop();
			indices = new int[]{41, 42, 43};
			actions = new int[]{-2, -2, -2};
			max = indices.length;
			// Back returns to the player list when coming from state 10, otherwise to state 9.
			if (previousState == 10)
			{
				setMenu(indices, actions, 40, -2, max, -2, 10, 8, 19);
			}
			else
			{
				setMenu(indices, actions, 40, -2, max, -2, 9, 8, 19);
			}
			layoutItems(max);
			break;
		case 14:
			game.sound.stop();
			setMenu(null, null, MenuScreen.moreGamesItem, 237, 0, -2, 0, 11, 12);
			textAnchor = 12;
			useImageFlag = 1;
			return;
		default:
			break;
		}
	}
	
	
	/**
	 * Places the first itemCount rows at x 0, each advancing by a line height plus three quarters
	 * of it. Example: a line height of 20 gives spacing 15, so rows sit at 69, 104 and 139 under a
	 * title; without a title the first row starts at the button image height. Reads currentState's
	 * titleId, so it must follow setMenu.
	 */
	void layoutItems(int itemCount)
	{
		int h = game.fontRenderer.getLineHeight(1);
		int spacing = h - (h>>2);
		int y;
		if (menuStates[currentState].titleId == -2)
		{
			y = buttonLeftImage.getHeight();
		}
		else
		{
			y = rowHeight;
		}
		for (int i = 0; i < itemCount; i++)
		{
			menuItems[i].x = 0;
			menuItems[i].y = y;
			y += h + spacing;
		}
	}
	
	
	/**
	 * Writes the parameters into currentState's record, so setState must update currentState
	 * first. A title, message or action of -2 means none, and paintMenu skips a title or message
	 * of -2. A selection outside 0..itemCount-1 becomes 0, e.g. 4 with two rows. The label and
	 * action arrays need at least itemCount entries; null labels leave the slots reset.
	 */
	void setMenu(int[] textIndices, int[] actions, int titleId, int messageId, int itemCount, int action, int backAction, int softKeyLeft, int softKeyRight)
	{
		for (int i = 0; i < 8; i++)
		{
			menuItems[i].reset();
		}
		
		menuStates[currentState].titleId = titleId;
		menuStates[currentState].messageId = messageId;
		menuStates[currentState].softKeyLeft = softKeyLeft;
		menuStates[currentState].softKeyRight = softKeyRight;
		if (menuStates[currentState].selectedIndex < 0 || menuStates[currentState].selectedIndex >= itemCount)
		{
			menuStates[currentState].selectedIndex = 0;
		}
		
		if (textIndices != null)
		{	
			for (int i = 0; i < itemCount; i++)
			{
				menuItems[i].textIndex = textIndices[i];
				if (actions != null)
				{
					menuItems[i].action = actions[i];
				}
			}
		}
		menuStates[currentState].itemCount = itemCount;
		menuStates[currentState].action = action;
		menuStates[currentState].backAction = backAction;
		
	}
	
	/**
	 * Marks that no state is set and clears every slot and record, so the next setState starts
	 * fresh.
	 */
	void reset()
	{
		previousState = -2;
		currentState = -2;
		int i;
		for (i = 0; i < 8; i++)
		{
			menuItems[i].reset();
		}
		for (i = 0; i < 15; i++)
		{
			menuStates[i].reset();
		}
	}
	
	/**
	 * Keys 1 and 18 decrement the selection and keys 6 and 24 increment it, both wrapping: with
	 * three rows, decrementing from 0 gives 2. The font renderer is moved too, so text states
	 * scroll with the same keys.
	 */
	protected void onKey(int key)
	{
		switch (key)
		{
		case 1:
		case 18:
			if (menuStates[currentState].selectedIndex > 0)
			{
				menuStates[currentState].selectedIndex--;
			}
			else
			{
				// With one row or none, the selection stays at 0.
				if (menuStates[currentState].itemCount > 1)
				{
					menuStates[currentState].selectedIndex = menuStates[currentState].itemCount-1;
				}
			}
			game.fontRenderer.moveUp();
			return;
		case 6:
		case 24:
			if (menuStates[currentState].selectedIndex < (menuStates[currentState].itemCount-1))
			{
				menuStates[currentState].selectedIndex++;
			}
			else
			{
				menuStates[currentState].selectedIndex = 0;
			}
			game.fontRenderer.scroll();
			return;
		case 4:
		case 29:
			// Back restarts sound 0 in states 8, 13 and 14 and stops it in state 0, even when the
			// cursor busy check below then ignores the key.
			if (currentState == 8)
			{
				game.sound.play(0);
			}
			else if (currentState == 14 || currentState == 13)
			{
				game.sound.play(0);
			}
			else if (currentState == 0)
			{
				game.sound.stop();
			}
			if (cursor.animating || cursor.scrolling)
			{
				return;
			}
			
			handleBack(key);
			return;
		case 8:
		case 21:
		case 27:	
			if (cursor.animating || cursor.scrolling)
			{
				return;
			}
			
			// In state 0 the sound row toggles the setting and replays sound instead of
			// navigating.
			if (currentState == 0)
			{
				if(menuStates[currentState].selectedIndex==soundToggleIndex)
				{
					Options.toggleSound();
					game.sound.play(0);
				}
				else
				{
					handleSelect(key);
				}
				
			}
			else
			{
				handleSelect(key);
			}
			return;
		}
	}
	
	protected void update() 
	{
		// The timer advances first, so the cursor and the blink timer see this frame's delta.
		game.frameTimer.update();
		cursor.update(menuSprites, game.frameTimer.getDelta());		
		paintMenu();
	}
	
	/**
	 * Loads the sprite sheet and background on each entry, since onLeave releases them, and the
	 * static button images only once. A non-nested entry derives menuRect, hudRect, titleRect and
	 * textRect in a chain from the screen size and sprite frames, then restores game.menuState and
	 * game.selectedRow.
	 */
	protected void onEnter(boolean nested)
	{
		if (menuSprites == null)
		{
			menuSprites = new SpriteSheet();
			menuSprites.load(5123, 5126);
		}
		
		if (backgroundImage == null)
		{
			backgroundImage = new PngDecoder();
			backgroundImage.load(4101, null);
		}
		
		if (buttonLeftSelectedImage == null)
		{
			buttonLeftSelectedImage = new PngDecoder();
			buttonLeftSelectedImage.load(4099, null);
		}
		
		if (buttonMiddleSelectedImage == null)
		{
			buttonMiddleSelectedImage = new PngDecoder();
			buttonMiddleSelectedImage.load(4103, null);
		}
		
		if (buttonLeftImage == null)
		{
			buttonLeftImage = new PngDecoder();
			buttonLeftImage.load(4098, null);
		}
		
		if (buttonMiddleImage == null)
		{
			buttonMiddleImage = new PngDecoder();
			buttonMiddleImage.load(4102, null);
		}
		
		if (!nested)
		{
			int titleHeight = game.fontRenderer.getLineHeight(0);
			// Centres a 278-pixel block under the title, shifted by 61: a 320-pixel screen with a
			// 20-pixel title gives (22>>1) + 61 = 72.
			int top = ((GameContext.screenHeight-titleHeight-278)>>1)+61;
			game.menuRect.setBounds(0, top, GameContext.screenWidth, 217);
			
			game.hudRect.setBounds(game.menuRect.x+(menuSprites.frames[40].width<<1), game.menuRect.y+menuSprites.frames[4].height, GameContext.screenWidth-(game.menuRect.x+menuSprites.frames[40].width<<2), game.menuRect.height-(menuSprites.frames[4].height<<1));
			int titleOffset = 29-menuSprites.frames[4].height;
			game.titleRect.setBounds(game.hudRect.x, game.hudRect.y+titleOffset, game.hudRect.width, game.hudRect.height-titleOffset);
			
			int l = game.fontRenderer.getLineHeight(1);
			game.textRect.setBounds(game.titleRect.x, game.titleRect.y+(l<<1), game.titleRect.width, game.titleRect.height-(l<<1));
			setState(game.menuState, false);
			// Overrides whatever selection setMenu left, without checking it against itemCount.
			menuStates[game.menuState].selectedIndex = game.selectedRow;
			cursor.setActive(true);
		}
		
		game.frameTimer.reset();
	}
	
	public void pause()
	{
	}
	
	/**
	 * A non-nested leave also clears all state, so re-entry rebuilds from game.menuState; a nested
	 * leave only stops sound, keeping the current state for the return.
	 */
	protected void onLeave(boolean nested) 
	{
		menuSprites.destroy();
		menuSprites = null;
		backgroundImage.destroy();
		backgroundImage = null;
		if (!nested)
		{
			reset();
		}
		else
		{
			game.sound.stop();
		}
	}
	
	
	protected void paintMenu()
	{
		game.buffer.clear(0);
		
		// Nothing beyond the clear is drawn while no state is set or the cursor is busy.
		if (currentState == -2 || cursor.animating || cursor.scrolling)
		{
			return;
		}
		
		game.buffer.drawRegion(backgroundImage, 0, 0, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 0, 1);

		for (int i = 0; i < menuStates[currentState].itemCount; i++)
		{
			if (menuItems[i].textIndex == -2)
			{
				// Stops at the first empty slot.
				break;
			}
			
			int measureResult;
			int anchor = 4;
			// Player names are centred; the selected name gets a marker glyph on each side, 4
			// pixels away, or 20 for languages 5 and 3. Example: screen 240, name width 60 gives
			// the right marker at 150 + 4 = 154.
			if (currentState == 10)
			{
				measureResult = game.fontRenderer.getTextWidth(game.levelData.entries[i].name.toCharArray(), 1);
				// markers on both sides of the selected name
				if ((menuStates[currentState].selectedIndex == i) && (menuItems[i].textIndex != -2))
				{
					int xDiff1 = 4;
					int xDiff2 = 4;
					int xPos1 = ((GameContext.screenWidth-measureResult)>>1)-xDiff1-game.fontRenderer.getTextWidth("\u00ad".toCharArray(), 1)-1;
					int yPos1 = menuItems[i].y;
					if ((MainScreen.getInstance().language == 5) || (MainScreen.getInstance().language == 3))
					{
						xDiff1 = 20;
						xDiff2 = 20;
						xPos1 = ((GameContext.screenWidth-measureResult)>>1)-xDiff1-game.fontRenderer.getTextWidth("\u00ad".toCharArray(), 1);
					}
					game.fontRenderer.drawText("\u00ad", xPos1, yPos1, 1, 1, game.fontRenderer.fullClip, game.buffer);

					int xPos2 = ((GameContext.screenWidth+measureResult)>>1)+xDiff2;
					game.fontRenderer.drawText("\u00ac", xPos2, yPos1, 1, 1, game.fontRenderer.fullClip, game.buffer);
				}
				game.fontRenderer.drawText(game.levelData.entries[i].name, 0, menuItems[i].y, 1, anchor, game.fontRenderer.fullClip, game.buffer);
			}
			else if (currentState == 2 || currentState == 3 || currentState == 4)
			{
				
				// Draws the whole table, once per loop iteration.
				paintScores(game.levelData.getScoreTable((currentState - 2)));
			}
			else
			{
				// Counts middle tiles as text width over tile width, at least 5. Example: 90-pixel
				// text and 10-pixel tiles give 9 tiles; with 8-pixel caps the button is 106 wide
				// and starts at (240-106)>>1 = 67. diff centres the text line vertically in the
				// button.
				measureResult = game.fontRenderer.getTextWidth(game.strings[menuItems[i].textIndex].toCharArray(), 1)/buttonMiddleImage.getWidth();
				if (measureResult < 5)
				{
					measureResult = 5;
				}
				
				int fullWidth = (measureResult*buttonMiddleImage.getWidth())+(buttonLeftImage.getWidth()<<1);
				int diff = ((buttonLeftImage.getHeight()-game.fontRenderer.getLineHeight(1))>>1);
				int columnWidth = (GameContext.screenWidth-fullWidth)>>1;
				PngDecoder left;
				PngDecoder middle;
				left = new PngDecoder();
				middle = new PngDecoder();
				if ((menuStates[currentState].selectedIndex == i) && (menuItems[i].textIndex != -2))
				{
					left = buttonLeftSelectedImage;
					middle = buttonMiddleSelectedImage;
				}
				else
				{
					left = buttonLeftImage;
					middle = buttonMiddleImage;
				}

				game.buffer.drawRegion(left, columnWidth, menuItems[i].y-diff, 0, 0, buttonLeftImage.getWidth(), buttonLeftImage.getHeight(), 0, 1);
				for(int j=0; j<measureResult; j++)
				{
					game.buffer.drawRegion(middle, columnWidth+buttonLeftImage.getWidth()+(j*buttonMiddleImage.getWidth()), menuItems[i].y-diff, 0, 0, buttonMiddleImage.getWidth(), buttonMiddleImage.getHeight(), 0, 1);
				}

				// right cap is the left image mirrored
				game.buffer.drawRegion(left, columnWidth+buttonLeftImage.getWidth()+(measureResult*buttonMiddleImage.getWidth()), menuItems[i].y-diff, 0, 0, buttonLeftImage.getWidth(), buttonLeftImage.getHeight(), 1, 1);
				
				// The sound row shows 231 or 230 depending on Options.soundSetting.
				if(menuItems[i].textIndex == 231)
				{
					if(Options.soundSetting == 0)
					{
						game.fontRenderer.drawText(game.strings[231], 0, menuItems[i].y, 1, anchor, game.fontRenderer.fullClip, game.buffer);
					}
					else
					{
						game.fontRenderer.drawText(game.strings[230], 0, menuItems[i].y, 1, anchor, game.fontRenderer.fullClip, game.buffer);
					}
						
				}
				else if(menuItems[i].textIndex == moreGamesItem)
				{
					// the more games entry blinks
					blinkTimer += game.frameTimer.getDelta();
					// Drawn only while the accumulated delta is between 0.5 and 1.0; above 1.0 it
					// wraps to 0 and that frame draws nothing. The timer advances only while this
					// row is painted.
					if(blinkTimer >= 0.5f && blinkTimer <= 1.0f)
					{
						game.fontRenderer.drawText(game.strings[menuItems[i].textIndex], 0, menuItems[i].y, 1, anchor, game.fontRenderer.fullClip, game.buffer);						
					}
					else if(blinkTimer > 1.0f)
					{
						blinkTimer = 0;
					}
				}
				else
				{

					game.fontRenderer.drawText(game.strings[menuItems[i].textIndex], 0, menuItems[i].y, 1, anchor, game.fontRenderer.fullClip, game.buffer);
				}
			}
		}

		if (currentState == 5)
		{
			ClipRect r1;
			// r1 is drawRect itself, so this height change persists until the next setState.
			r1 = drawRect;
			r1.height = (GameContext.screenHeight>>1)-(30);
			r1.scrollMode = 0;
			game.fontRenderer.drawText(game.textBody, 0, 0, 0, 1, r1, game.buffer);
			game.fontRenderer.drawText(game.textMarkers, 0, 0, 0, 2, r1, game.buffer);
		}
		
		if (menuStates[currentState].titleId != -2)
		{
			game.fontRenderer.drawText(game.strings[menuStates[currentState].titleId], 0, MenuScreen.margin, 1, 4, game.fontRenderer.fullClip, game.buffer);
		}
		
		if (menuStates[currentState].messageId != -2)
		{
			drawRect.scrollMode = 0;
			// State 7 prefixes its message with a header built from CMidlet's version field.
			if (useImageFlag == 1)
			{
				ClipRect rec = new ClipRect();
				
				rec.x = game.titleRect.x;
				rec.y = MenuScreen.margin;
				rec.width = game.titleRect.width;
				rec.height = game.titleRect.height;
				game.fontRenderer.drawText(game.strings[menuStates[currentState].messageId], 0, 0, 1, 12, rec, game.buffer);
			}
			else
			{
				String str = game.strings[menuStates[currentState].messageId];
				
				if (currentState == 7)
				{
					str = "Finger Bowling 2\nVersion " + CMidlet.getInstance().version + "\n\n" + str;
				}
				game.fontRenderer.drawText(str, 0, 0, 0, textAnchor, textRect, game.buffer);	
			}
		}
	
		game.drawSoftKeysByIndex(menuStates[currentState].softKeyLeft, menuStates[currentState].softKeyRight, false, game.buffer);
		
	}

	/**
	 * Handles confirm per state; the default follows the selected row's action, falls back to the
	 * state action, and does nothing if both are -2.
	 */
	void handleSelect(int key)
	{
		switch (currentState)
		{
		case 8:
			try{
				// Keys 8 and 21 do nothing here; any other confirm key calls destroyApp, with
				// exceptions printed.
				if(key != 8 && key != 21) {
				CMidlet.getInstance().destroyApp(false);
				}
				else
				{
					return;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return;
		case 10:
			// The selected row becomes selectedPlayer; when coming from state 10, the name in
			// charBuffer replaces that entry through addEntry, and the saved index it returns
			// becomes selectedPlayer.
			game.selectedPlayer=menuStates[currentState].selectedIndex;
			if (menuStates[currentState].action != -2)
			{
				
				if (previousState == 10)
				{
				    String str=new String();
				    int i=0;
				    for(i=0;i<game.charBuffer.length;i++)
				    {
				        str+=game.charBuffer[i];
				    }
					game.levelData.entries[game.selectedPlayer].reset();
					game.selectedPlayer =game.levelData.addEntry(str);
					game.levelData.save();
				}
				setState(menuStates[currentState].action, false);
			}
			return;
		case 12:
			// The selected row becomes gameMode before switching to scene 9.
			game.gameMode=menuStates[currentState].selectedIndex;
			changeScene(9, true);
			return;
		case 13:
			setState(14, false);
			return;
		case 14:
			// Keys 21 and 8 do nothing; other keys start MoreGamesLauncher on its own thread so
			// the key handler returns at once, then show state 0.
			if (key != 21 && key != 8)
			{
				new Thread(new MoreGamesLauncher(this)).start();
				setState(0, false);
			}
			return;
		default:
			if (menuItems[menuStates[currentState].selectedIndex].action != -2)
			{
				setState(menuItems[menuStates[currentState].selectedIndex].action, true);			
				return;
			}
			else if (menuStates[currentState].action != -2)
			{
				setState(menuStates[currentState].action, true);			
				return;
			}
			return;
		}
	}
	
	
	/**
	 * Follows backAction without resetting the target, so its selection is kept; the font renderer
	 * is reset either way.
	 */
	void handleBack(int key)
	{
		if (menuStates[currentState].backAction != -2)
		{
			setState(menuStates[currentState].backAction, false);
		}
		game.fontRenderer.reset();
	}
	
	/**
	 * Draws up to five records, skipping empty names without advancing y: name at titleRect's
	 * left, a colon ten W-widths right, the score right-anchored. Example: a line height of 20
	 * gives spacing 10, first row at 25 + 40 = 65, next at 95.
	 */
	void paintScores(ScoreTable table)
	{
		int fontHeight = game.fontRenderer.getLineHeight(1);
		int spacing = fontHeight>>1 ;
		int tab = 10*game.fontRenderer.getTextWidth("W".toCharArray(), 1);
		int tabPos = game.titleRect.x;
		
		int yPos = margin + (fontHeight<<1);
		int k;
		for (int i=0; i<5; i++)
		{
			System.out.println("ScoreTable.Record[i].name : "+table.records[i].name);
			if (table.records[i].name.compareTo("") != 0)
			{
				game.fontRenderer.drawText(table.records[i].name, tabPos,  yPos, 1, 1, game.fontRenderer.fullClip, game.buffer);
				k = tabPos + tab;
				game.fontRenderer.drawText(":", k,  yPos, 1, 1, game.fontRenderer.fullClip, game.buffer);
				game.fontRenderer.drawText(""+table.records[i].score , -tabPos,  yPos, 1, 2, game.fontRenderer.fullClip, game.buffer);
				yPos += fontHeight + spacing ;
			}
		}
	}
	
}
