/*
 * Runs the bowling play screen as a numbered state machine. changeState sets each state up: texts,
 * boxes, timer resets and game-object resets. update advances the screen's timers every frame,
 * draws the scene and moves on when a timer passes its threshold, while onKey moves between states
 * or drives the in-game menu overlays. Per-mode progress is read from context.levelData into
 * GameState and the local fields by loadRoundState and written back by saveRoundState. After each
 * roll, state 12 counts standing pins, state 13 scores the roll through updateBlockScore, and
 * state 15 settles frame, rank or level progress and the player's award flags.
 */
package unnamed;

import java.util.Random;

import main.CMidlet;

/**
 * The main game state container that manages all runtime state and logic for the game screen,
 * including game data, rendering components, physics, camera, board, sprites, effects, UI overlays,
 * and user input handling. Implements game loop updates, scene transitions, scoring systems,
 * and level progression for all game modes.
 */
public final class OptionsScene extends Scene {

    /**
     * Cast from getGame(). It supplies the strings, font renderers, frame timer, sound and the
     * saved player data (levelData, selectedPlayer), plus the gameMode (0, 1 or 2) that most
     * branches here switch on.
     */
    private GameContext context;
    /**
     * Fixed text box at x 100, y 14, 118 wide and five font-0 lines tall, in which most state
     * texts scroll. changeState copies its bounds into activeRect at the start of every state.
     */
    private ClipRect infoBox;
    /**
     * Panel drawn behind buttonRect in states 0, 1 and 18. Those states size it to reach 20 pixels
     * above and below buttonRect, almost the full screen width.
     */
    private Rect softKeys;
    /**
     * The single GameState handed to the renderer, ball, pins, board and effects built in the
     * constructor, so a value written here is seen by all of them.
     */
    public GameState gameData;
    private BowlingScreen screen;
    private VehicleController ball;
    private TargetSpawner pins;
    private Conductor board;
    private Effects effects;

    /**
     * Points kept outside the score card. In mode 0 it adds up each finished game's total and the
     * bonus-round points. In mode 1 it adds stars × 5 × pins knocked for each cleared level. In
     * mode 2 saveRoundState overwrites it with the card's total.
     */
    private int score;
    /**
     * Total of the last finished mode-0 game, also added to score. State 16 shows it as the first
     * summary line.
     */
    private int bonus;
    /**
     * Points from the last bonus round (pins down plus five per star), shown as the second line of
     * the state 16 summary. onEnter and state 2 clear it.
     */
    private int pointsGained;
    /**
     * Set on entering state 6 and cleared by onEnter and state 2. While it is set, state 12 goes
     * straight to scoring, state 15 counts stars instead of filling a frame, and updateScene tests
     * the ball against the stars.
     */
    private boolean bonusRound;
    /**
     * Stars taken by the ball in the current level: the star count minus the stars whose
     * starOnLane flag is still set. Filled in by state 15.
     */
    private int starsCollected;
    /**
     * Pins that are present but not knocked, counted in state 12. updateBlockScore, the
     * bonus-round formula and the mode-1 clear test all read it.
     */
    private int missedCount;
    /**
     * Consecutive strikes, a strike being a first roll of a frame with no pin left. Any other
     * frame result resets it. In mode 0, state 15 turns streaks of 4 to 10 into award bits, and
     * state 12 uses it to pick the message.
     */
    private int streak;
    /**
     * Mode-1 levels cleared in a row. State 15 sets award bits when it reaches 3, 6 and 9, and any
     * failed level resets it to 0.
     */
    private int comboCount;
    /**
     * Vertical offset for the state 12 message timing. It starts at -200 and grows by 400 per
     * second once rollTimer reaches 2, so it passes 800 after 2.5 seconds and then keeps adding to
     * rollTimer.
     */
    private float offsetY;
    /**
     * Text drawn in the roll-result states 6 and 12. changeState clears it before every state.
     */
    private String message;
    /**
     * Index passed to drawRollNumbers in states 6 and 12. It is 8 when all pins fell, and the rank
     * (mode 0) or 7 (mode 2) when none fell.
     */
    private int targetIndex;

    /**
     * Signed rate in units per second. State 9 uses it to swing ball type 7 sideways, and state 10
     * uses it to move the power value aimPoint.z. Its sign flips at each end of the range.
     */
    private float speed;
    /**
     * Camera offset for the fly-in states 5 and 6. z starts at 1400 and falls by 600 per second to
     * 0, which takes about 2.33 seconds.
     */
    private Vector3 scrollPos;
    /**
     * Current state number, assigned by changeState. update and onKey switch on it, and pause,
     * onEnter and openMenu test it.
     */
    public int state;
    /**
     * What board.pickChoice returned in mode 0 state 7. board.setMode applies it once, when
     * endTimer passes 7.
     */
    private int lastChoice;

    /**
     * Centred text box starting below y 100. The constructor sizes it for seven font-1 lines, and
     * states 0, 1 and 18 resize it for six font-0 lines before pointing activeRect at it.
     */
    private ClipRect buttonRect;
    /**
     * Box that states 7 and 18 draw currentText in. changeState first copies infoBox's bounds into
     * whatever object it refers to. Once states 0, 1 or 18 have made it refer to buttonRect, that
     * copy also overwrites buttonRect's fields, which those three states then recompute.
     */
    private ClipRect activeRect;
    private String currentText;
    /**
     * Two columns drawn over the same box: listText holds names and details, markText holds one
     * marker per entry, padded with newlines so each marker stays on its entry's line.
     */
    private String listText = new String();
    private String markText = new String();

    /**
     * The most recently built scene, assigned as the last step of the constructor.
     */
    public static OptionsScene instance;
    /**
     * Set by the left keys in state 11 and cleared by any key release in keyReleased. While set,
     * update steers the ball every frame.
     */
    private boolean steerLeft;
    /**
     * True while the info or list overlay has been drawn. The key that closes either overlay sets
     * it back to false.
     */
    public static boolean menuFlag;
    private boolean steerRight;
    /**
     * Kept static so that nextRandom's no-repeat rule spans every call, whichever instance makes
     * it.
     */
    private static int currentRandom;
    private static int previousRandom;

    /**
     * Static copy of state, refreshed at the start of every update.
     */
    public static int stateCopy;

    /**
     * Builds the play objects around one GameState, sizes the text boxes, fills the rank targets
     * and reads the challenge levels. Construction order matters: TargetSpawner needs the screen,
     * and Conductor needs both the ball and the screen.
     */
    public OptionsScene() {
        config.timed = true;
        config.timeoutMs = 10L;

        context = (GameContext) getGame();

        gameData = new GameState();
        screen = new BowlingScreen(context, gameData);
        ball = new VehicleController(gameData);
        pins = new TargetSpawner(gameData, screen);
        board = new Conductor(gameData, ball, screen);
        effects = new Effects(gameData);
        infoBox = new ClipRect();
        softKeys = new Rect();

        infoBox.x = 100;
        infoBox.y = 14;
        infoBox.width = 118;
        // Five lines of font 0, the same height the scrolling texts in states 2, 8, 9, 10 and 16
        // to 19 are drawn in.
        infoBox.height = context.fontRenderer.getLineHeight(0) * 5;
        infoBox.scrollMode = 0;

        scrollPos = new Vector3();

        // Cleared before loadLevels, so a level stream that fails to open leaves mode 1 with no
        // levels instead of stale ones.
        gameData.levelCount = 0;
        gameData.levels = null;

        // score needed to pass each rank
        int[] gates = {120, 140, 160, 180, 200, 220, 240};
        // targetScores must hold at least seven entries; rank 0 to 6 index it and rank 7 never
        // reaches it.
        System.arraycopy(gates, 0, gameData.targetScores, 0, gates.length);
        gameData.menuOpen = false;
        bonusRound = false;
        buttonRect = new ClipRect();
        // Seven lines of font 1 at one extra pixel each, less 2. The y below centres the box in
        // the space under y 100. For example, a screen 320 high and a height of 100 give 100 +
        // ((320 − 100 − 100) >> 1) = 160.
        int height = (context.fontRenderer.getLineHeight(1) + 1) * 7;
        height -= 2;
        buttonRect.x = 25;
        buttonRect.y = (100 + (GameContext.screenHeight - height - 100 >> 1));
        buttonRect.width = GameContext.screenWidth - buttonRect.x * 2;
        buttonRect.height = height;
        buttonRect.scrollMode = 0;
        activeRect = new ClipRect();
        currentText = new String();
        message = new String();
        loadLevels();
        // Published only after every field is set.
        instance = this;
    }

    /**
     * Stops the sound and drops the loaded levels. Afterwards levelCount is 0, so any mode-1 check
     * of levelIndex against levelCount treats every level as done.
     */
    public final void resetLevels() {
        Options.stop();
        gameData.levelCount = 0;
        if (gameData.levels != null) {
            // Clears each slot before dropping the array itself.
            for (int i = gameData.levels.length - 1; i >= 0; --i) gameData.levels[i] = null;
            gameData.levels = null;
        }
    }

    protected void onHide() {
        Options.stop();
    }

    /**
     * MainScreen calls this when the game is interrupted: the sound stops and, on the screens where
     * becoming active again would open it, the in-game menu opens at once so play waits.
     */
    public void pause() {
        Options.stop();
        // The menu is not opened on the text, map and list screens (states 0, 1, 2, 4, 17 and 18),
        // or when it is already open. That way openMenu(0) never resets a menu the player has
        // already moved in.
        if (!gameData.menuOpen && state != 4
                && state != 0 && state != 1 && state != 2 && state != 18 && state != 17) {
            openMenu(0);
        }
    }

    /**
     * With active set, the screen resumes and, outside the text and map states, the in-game menu
     * opens. Otherwise the sound restarts, every play object and the score card are reset, the
     * saved round is loaded, and the first state is picked from the game mode.
     */
    protected void onEnter(boolean active) {
        Options.stop();

        if (active) {
            screen.resume();

            if (!gameData.menuOpen && state != 4
                    && state != 0 && state != 1 && state != 2 && state != 18 && state != 17) {
                openMenu(0);
            }
        } else {
            if (!gameData.menuOpen) {
                Options.stop();
                // Sound 1 starts only when the menu is closed.
                context.sound.play(1);
            }

            // The resets must come before loadRoundState, which copies the saved score card and
            // items over the cleared ones.
            gameData.rollInFrame = 0;
            gameData.quitPending = false;
            pointsGained = 0;
            screen.setBannerVisible(true);
            screen.resetRollTimer();
            pins.resetSlots();
            ball.reset();
            board.clearRolls();
            board.resetItems();
            board.resetState();
            effects.reset();
            gameData.scoreCard.reset();
            bonusRound = false;

            loadRoundState();

            switch (context.gameMode) {
                case 0:
                    // A mode-0 player at rank 0 and frame 0 has no saved game and starts at the
                    // intro (state 0). Any other saved progress goes straight to the rank map
                    // (state 2). Mode 1 opens the level list (state 4), and mode 2 opens its own
                    // intro.
                    if (context.levelData.entries[context.selectedPlayer].levelIds[context.gameMode] == 0 &&
                            context.levelData.entries[context.selectedPlayer].currentFrames[context.gameMode] == 0) {
                        changeState(0);
                    } else {
                        changeState(2);
                    }
                    break;
                case 1:
                    changeState(4);
                    break;
                case 2:
                    changeState(0);
                    break;
            }
        }

        // Restarts the frame timer, as changeState also does at its end, after all the setup above
        // has run.
        context.frameTimer.reset();
    }

    /**
     * Level data is read as a level count (int), then for each level (SpriteTable.read): pin count,
     * that many pin indices, stars required, star count, and x, y, z per star. If the stream fails
     * to open, levelCount stays 0 and levels stays null.
     */
    private void loadLevels() {
        // On success the stream gives the count and then each level's data. SpriteTable.read
        // consumes one level per call, so the loop must read exactly levelCount entries in order.
        DataReader reader = new DataReader();

        if (reader.open(8192)) {
            gameData.levelCount = reader.readInt();
            // A count of 0 gives an empty array rather than null. A negative count makes this
            // allocation throw NegativeArraySizeException.
            gameData.levels = new SpriteTable[gameData.levelCount];

            for (int i = 0; i < gameData.levelCount; i++) {
                gameData.levels[i] = new SpriteTable();
                gameData.levels[i].read(reader);
            }
        }
    }

    /**
     * Sets score to 0 first, so a mode without saved points (mode 2) starts from 0. Then it
     * restores the selected player's saved values for the current mode into GameState and the
     * local fields.
     */
    private void loadRoundState() {
        score = 0;

        switch (context.gameMode) {
            case 0:
            {
                int[] items = new int[6];
                int[] saved = new int[4];
                saved[0] = context.levelData.entries[context.selectedPlayer].scores[0];
                saved[1] = context.levelData.entries[context.selectedPlayer].levelIds[0];
                saved[2] = context.levelData.entries[context.selectedPlayer].currentFrames[0];
                saved[3] = context.levelData.entries[context.selectedPlayer].streaks[0];
                // Mode 0 restores four values through the saved array, plus the score card and the
                // six item slots. Items go through board.addItem one at a time rather than
                // straight into gameData.items.
                gameData.scoreCard.copyFrom(context.levelData.entries[context.selectedPlayer].scoreCards[0]);

                for (int i = 0; i < items.length; i++) {
                    items[i] = context.levelData.entries[context.selectedPlayer].items[i];
                }

                score = saved[0];
                gameData.levelId = saved[1];
                gameData.currentFrame = saved[2];
                streak = saved[3];

                for (int i = 0; i < items.length; i++) {
                    board.addItem(items[i]);
                }
            }
            break;
            case 1:
            {
                // Mode 1 keeps only the level reached and its points. Its score card is not
                // restored, and state 4 resets it.
                int[] saved = new int[2];
                saved[0] = context.levelData.entries[context.selectedPlayer].levelIndex;
                saved[1] = context.levelData.entries[context.selectedPlayer].scores[1];
                gameData.levelIndex = saved[0];
                score = saved[1];
            }
            break;
            case 2:
            {
                // Mode 2 restores the frame, the streak and the card, but not score, because
                // saveRoundState rebuilds mode 2's score from the card.
                int[] saved = new int[2];

                saved[0] = context.levelData.entries[context.selectedPlayer].currentFrames[2];
                saved[1] = context.levelData.entries[context.selectedPlayer].streaks[2];
                gameData.scoreCard.copyFrom(context.levelData.entries[context.selectedPlayer].scoreCards[2]);
                gameData.currentFrame = saved[0];
                streak = saved[1];
            }
            break;
        }
    }

    /**
     * Writes the current mode's progress back to the selected player's entry and passes a score to
     * recordScore. Callers save to storage separately through context.levelData.save.
     */
    private void saveRoundState() {
        switch (context.gameMode) {
            case 0:
                context.levelData.entries[context.selectedPlayer].scores[0] = score;
                context.levelData.entries[context.selectedPlayer].levelIds[0] = gameData.levelId;
                context.levelData.entries[context.selectedPlayer].currentFrames[0] = gameData.currentFrame;
                context.levelData.entries[context.selectedPlayer].streaks[0] = streak;
                context.levelData.entries[context.selectedPlayer].scoreCards[0].copyFrom(gameData.scoreCard);

                for (int i = 0; i < 6; i++) {
                    context.levelData.entries[context.selectedPlayer].items[i] = gameData.items[i];
                }

                // Mode 0 records the finished games plus the card in progress. For example, score
                // 300 with a current card total of 45 records 345.
                context.levelData.recordScore(0, context.selectedPlayer, score + gameData.scoreCard.totalScore);
                break;
            case 1:
                context.levelData.entries[context.selectedPlayer].levelIndex = gameData.levelIndex;
                context.levelData.entries[context.selectedPlayer].scores[1] = score;
                context.levelData.recordScore(1, context.selectedPlayer, score);
                break;
            case 2:
                // Mode 2 first replaces score with the card's running total, so the recorded value
                // is the total of the game in progress.
                score = gameData.scoreCard.totalScore;
                context.levelData.entries[context.selectedPlayer].currentFrames[2] = gameData.currentFrame;
                context.levelData.entries[context.selectedPlayer].streaks[2] = streak;
                context.levelData.entries[context.selectedPlayer].scoreCards[2].copyFrom(gameData.scoreCard);
                context.levelData.recordScore(2, context.selectedPlayer, score);
                break;
        }
    }

    /**
     * Returns a value 0 to 6 different from the previous call's. On a repeat it calls itself. The
     * inner call overwrites the static currentRandom, so the outer return reads the redrawn value.
     * For example, previous 3, draw 3, inner draw 5: it returns 5 and previousRandom becomes 5.
     */
    private int nextRandom() {
        currentRandom = new Random().nextInt(7);
        if (currentRandom == previousRandom) {
            nextRandom();
        }
        previousRandom = currentRandom;

        return currentRandom;
    }

    /**
     * Enters a state. It clears the shared texts, copies infoBox into activeRect, then runs the
     * state's setup. Several cases call changeState again to skip ahead, in which case the later
     * state's setup and value of state win. Case 7 returns early, so each of its branches resets
     * the frame timer itself.
     */
    private void changeState(int state) {
        int height;
        this.state = state;
        // The fly-in states (5, 6) move the view themselves; every other state follows the ball.
        gameData.cameraFollowsBall = state != 5 && state != 6;
        // Copies infoBox field by field rather than assigning the reference, so later edits to
        // activeRect's flags do not reach infoBox unless a state has made activeRect refer to
        // buttonRect.
        activeRect.x = infoBox.x;
        activeRect.y = infoBox.y;
        activeRect.width = infoBox.width;
        activeRect.height = infoBox.height;
        activeRect.scrollMode = infoBox.scrollMode;
        infoBox.showArrows = true;
        activeRect.showArrows = true;
        currentText = "";
        message = "";
        listText = "";
        markText = "";
        keyMask = 0;
        switch (state) {
            // Intro text: string 129 for mode 0, or string 131 plus a randomly chosen lane (never
            // the same one twice running) for mode 2. Mode 1 leaves the text empty.
            case 0:
                screen.setBannerVisible(true);
                screen.resetRollTimer();
                context.fontRenderer.reset();
                height = (context.fontRenderer.getLineHeight(0) + 1) * 6;
                height -= 2;
                buttonRect.x = 25;
                buttonRect.y = (100 + (GameContext.screenHeight - height - 100 >> 1));
                buttonRect.width = GameContext.screenWidth - buttonRect.x * 2;
                buttonRect.height = height;
                // Panel from x 1 to two pixels short of the screen width, extending 20 pixels
                // above and 20 below buttonRect.
                softKeys.setBounds(1, buttonRect.y - 20, GameContext.screenWidth - 2, buttonRect.height + 40);
                switch (context.gameMode) {
                    case 0:
                        currentText = context.strings[129];
                        break;
                    case 2:
                        currentText = context.strings[131];
                        BowlingScreen.loadLevel(nextRandom());

                        break;
                }
                activeRect = buttonRect;
                break;
            // Screen shown after the mode-0 intro. It draws string 130 once hitTimer passes 4, and
            // key 29 then moves on to the rank map.
            case 1:
                screen.resetHitTimer();
                screen.loadOverlay();
                context.fontRenderer.reset();
                height = (context.fontRenderer.getLineHeight(0) + 1) * 6;
                height -= 2;
                buttonRect.x = 25;
                buttonRect.y = (100 + (GameContext.screenHeight - height - 100 >> 1));
                buttonRect.width = GameContext.screenWidth - buttonRect.x * 2;
                buttonRect.height = height;
                softKeys.setBounds(1, buttonRect.y - 20, GameContext.screenWidth - 2, buttonRect.height + 40);
                currentText = context.strings[130];
                activeRect = buttonRect;
                break;
            // Rank map for mode 0, also used to retry a rank. It reloads the pin sprite and clears
            // rolls and the pins for a fresh attempt. A rank of 7 or more means every rank is
            // passed, so it jumps to the end screen (state 18).
            case 2:
                screen.pinSprite.load(5124, 5127);
                screen.resetRollTimer();
                screen.releaseOverlay();
                gameData.rollInFrame = 0;
                pointsGained = 0;
                pins.resetSlots();
                board.clearRolls();
                bonusRound = false;
                if (gameData.levelId >= 7) changeState(18);
                else {
                    board.prepare();
                    screen.resetScroll();
                    screen.setScrollLevel(gameData.levelId);

                    // Picks one of three string pairs (134/135, 136/137 or 138/139) to wrap the
                    // rank's target score. The % is applied before the shift. For example, a draw
                    // of 2 gives 134 + (2 << 1) = 138.
                    int index = 134 + (context.nextRandom(3) % 3 << 1);
                    // The target comes from targetScores by rank. For example, rank 2 needs 160,
                    // so the text is strings[138] + "160" + strings[139] for the pair above.
                    currentText = new StringBuffer().append(context.strings[index]).append(gameData.targetScores[gameData.levelId]).append(context.strings[index + 1]).toString();

                    infoBox.showArrows = false;
                    context.startScroll(currentText, infoBox, 0);
                }
                break;
            // Challenge level list for mode 1. It loads a random lane, reloads the saved level
            // index and points, sets award bit 0x800 once every level is done, and builds the list
            // texts.
            case 4:
                BowlingScreen.loadLevel(nextRandom());

                loadRoundState();

                // all levels done: unlock flag
                if (gameData.levelIndex >= gameData.levelCount) {
                    int flags = context.levelData.getAwardFlags(context.selectedPlayer);
                    flags |= 0x800;
                    context.levelData.setAwardFlags(context.selectedPlayer, flags);
                }

                listText = "";
                markText = "";
                pointsGained = 0;
                screen.setBannerVisible(true);
                screen.resetRollTimer();
                ball.reset();
                gameData.scoreCard.reset();
                context.fontRenderer.reset();
                // Stars and pin layout exist only for a level still to play. Once every level is
                // done, the list shows string 48 instead of a level name.
                if (gameData.levelIndex < gameData.levelCount) {
                    gameData.levels[gameData.levelIndex].placeStars();
                    pins.setSlotsActive(gameData.levels[gameData.levelIndex].pinPlaced);
                }
                if (gameData.levelIndex >= gameData.levelCount) {
                    currentText = context.strings[48];
                } else {
                    currentText = context.strings[97 + gameData.levelIndex];
                }

                listText = "";
                markText = "";
                // Copy of the list box, used only to measure how many lines each level name wraps
                // to.
                ClipRect tbox = new ClipRect();
                tbox.x = context.textRect.x;
                tbox.y = context.textRect.y;
                tbox.width = context.textRect.width;
                tbox.height = context.textRect.height;

                // level list with done/open markers in a second column
                for (int ii = 0; ii < gameData.levelCount; ii++) {
                    // Each name is followed by "\n\n", and its marker by "\n\n" plus one "\n" for
                    // each wrapped line beyond the first. For example, a name that wraps to three
                    // lines puts two extra newlines after its marker, so the next marker lines up
                    // with the next name.
                    int tboxcount = context.fontRenderer.countLines(context.strings[97 + ii], tbox);
                    listText = new StringBuffer().append(listText).append(context.strings[97 + ii]).toString();

                    // One marker character for levels below levelIndex and another for the rest.
                    // Both are drawn in markText's column.
                    if (ii < gameData.levelIndex) markText = new StringBuffer().append(markText).append("\u00fe").toString();
                    else markText = new StringBuffer().append(markText).append("\u00ff").toString();

                    if (ii < gameData.levelCount) markText = new StringBuffer().append(markText).append("\n\n").toString();

                    for (int j = 1; j < tboxcount; j++) {
                        markText = new StringBuffer().append(markText).append("\n").toString();
                    }

                    // Only the current level gets two detail lines, its pin count and its required
                    // stars. markText gets two newlines for them to keep the columns aligned. This
                    // branch runs only when levelIndex is below levelCount, so the array read is
                    // in range.
                    if (ii == gameData.levelIndex) {
                        listText = new StringBuffer().append(listText).append("\n ").append(context.strings[202]).append(" : ").append(gameData.levels[gameData.levelIndex].pinCount).toString();
                        listText = new StringBuffer().append(listText).append("\n ").append(context.strings[203]).append(" : ").append(gameData.levels[gameData.levelIndex].starsRequired).toString();
                        markText = new StringBuffer().append(markText).append("\n\n").toString();
                    }
                    if (ii < gameData.levelCount) listText = new StringBuffer().append(listText).append("\n\n").toString();
                }

                break;

            // Fly-in before a roll: the ball, effects and board state are reset and aiming is off
            // until the fly-in ends. update lowers scrollPos.z to 0 and then enters state 7.
            case 5:
                ball.reset();
                effects.reset();
                board.resetState();
                gameData.canAim = false;
                // 1400 units at the 600 per second used in update takes about 2.33 seconds.
                scrollPos.set(0.0f, 0.0f, 1400.0f);
                break;

            // Mode-0 bonus round after beating a rank target by 30 or more. It always uses level
            // 0's stars on lane 10 and needs at least one loaded level, because levels[0] is read.
            // update moves from here to aiming (state 9), skipping the choice and item states.
            case 6:
                bonusRound = true;
                screen.setBannerVisible(true);
                screen.resetRollTimer();
                message = context.strings[127];
                ball.reset();
                effects.reset();
                gameData.levelIndex = 0;
                gameData.levels[gameData.levelIndex].placeStars();
                board.resetState();
                gameData.canAim = false;
                scrollPos.set(0.0f, 0.0f, 1400.0f);
                BowlingScreen.loadLevel(10);
                break;

            // Aiming is enabled. In mode 0 the board picks a choice: 0 goes straight to the item
            // picker, anything else shows one of strings 195 to 200 while update applies it. Modes
            // 1 and 2 go straight to aiming.
            case 7:
                gameData.canAim = true;

                screen.setBannerVisible(true);
                screen.resetRollTimer();

                switch (context.gameMode) {
                    case 0:
                        lastChoice = board.pickChoice();

                        if (lastChoice == 0) {
                            changeState(8);
                            context.frameTimer.reset();
                            return;
                        } else {
                            screen.resetEndTimer();

                            // The remainder picks one of six consecutive strings starting at 195.
                            currentText = context.strings[context.nextRandom(6) % 6 + 195];
                            activeRect.showArrows = false;
                            context.startScroll(currentText, activeRect, 0);
                        }

                        context.frameTimer.reset();
                        return;
                    case 1:
                    case 2:
                        changeState(9);
                        context.frameTimer.reset();
                        return;
                }

                context.frameTimer.reset();
                return;
            // Power meter. Ball types 6 and 7 skip it: the power is fixed at the top value 500 and
            // the roll starts at once (state 11). Other balls sweep the power at 600 per second,
            // or 2000 on stage type 10, so crossing the 200 to 500 range takes 0.5 or 0.15
            // seconds.
            case 10:
                if (gameData.ballType != 6 && gameData.ballType != 7) {
                    if (gameData.stageType == 10) speed = 2000.0f;
                    else speed = 600.0f;
                    currentText = context.strings[167];
                    infoBox.showArrows = false;
                    context.startScroll(currentText, infoBox, 0);
                } else {
                    gameData.aimPoint.set(0.0f, 0.0f, 500.0f);

                    changeState(11);
                }
                break;
            // Rolls the board's dice, then shows the item picker only when more than one item is
            // held and none has been used. Otherwise it goes straight to aiming. The text
            // describes the first held item.
            case 8:
                board.rollDice();

                if (gameData.itemCount <= 1 || gameData.itemsUsed != 0) {
                    changeState(9);
                } else {
                    screen.resetPickerTimer();
                    currentText = context.strings[gameData.items[0] + 184];
                    infoBox.showArrows = false;
                    context.startScroll(currentText, infoBox, 0);
                }
                break;

            // Aiming. Ball type 7 swings by itself at 200 units per second, or 500 on stage type
            // 10, and gets string 166. Other balls stand still until moved by keys and get string
            // 165.
            case 9:
                if (gameData.ballType == 7) {
                    if (gameData.stageType == 10) speed = 500.0f;
                    else speed = 200.0f;
                } else
                    speed = 0.0f;
                currentText = context.strings[gameData.ballType == 7 ? 166 : 165];
                infoBox.showArrows = false;
                context.startScroll(currentText, infoBox, 0);
                break;
            case 12:
                screen.setBannerVisible(true);
                screen.resetRollTimer();
                offsetY = -200.0f;
                missedCount = 0;

                // Counts the pins that were set up for this roll but are still standing.
                for (int ii = 9; ii >= 0; ii--) {
                    if (gameData.pins[ii].present && !gameData.pins[ii].knocked) {
                        missedCount++;
                    }
                }

                // Mode 1 and bonus rounds go straight to their own scoring in state 15. In normal
                // frames a miss of some pins goes straight to frame scoring (state 13). All down
                // or none down stays here to show a message first.
                if (context.gameMode == 1 || bonusRound) {
                    changeState(15);
                } else {
                    if (missedCount == 0) {
                        targetIndex = 8;
                        // A clear on the first roll is a strike and extends the streak. A clear on
                        // a later roll is a spare: it resets the streak and shows string 120.
                        if (gameData.rollInFrame == 0) {
                            streak++;
                            // Streaks above 6 wrap back by six. For example, streak 3 gives string
                            // 123 and streak 8 gives 120 + 2 = 122.
                            int streakIndex = 120 + (streak > 6 ? streak - 6 : streak);
                            message = context.strings[streakIndex];
                        } else {
                            streak = 0;
                            message = context.strings[120];
                        }
                    } else if (missedCount == 10) {
                        // No pin down: the streak ends and string 119 is shown. The rank (mode 0)
                        // or 7 goes to the roll-number display.
                        streak = 0;
                        if (context.gameMode == 0) {
                            targetIndex = gameData.levelId;
                        } else {
                            targetIndex = 7;
                        }
                        message = context.strings[119];
                    } else {
                        streak = 0;
                        changeState(13);
                    }
                }
                break;
            // Writes this roll into the score card. update then shows the score board until key 29
            // saves and enters state 15.
            case 13:
                updateBlockScore();
                break;
            // Settles a finished roll. It reads the award flags, ORs in new bits and writes them
            // back at the end on every path. A plain break out of the mode switch leads to the
            // summary (state 16). A break out of the labelled block skips it, because the branch
            // has already chosen the next state.
            case 15:
            {
                int flags = context.levelData.getAwardFlags(context.selectedPlayer);
                scoring: {
                    switch (context.gameMode) {
                        case 0:
                        case 2:
                        {
                            // streak rewards
                            if (context.gameMode == 0) {
                                // Streak rewards apply to mode 0 only. Each streak length from 4
                                // to 10 sets its own bit, from 1 up to 0x40. Because streak grows
                                // by one per strike, seven strikes in a row set bits 1, 2, 4 and 8
                                // over successive rolls.
                                switch (streak) {
                                    case 4:
                                        flags |= 1;
                                        break;
                                    case 5:
                                        flags |= 2;
                                        break;
                                    case 6:
                                        flags |= 4;
                                        break;
                                    case 7:
                                        flags |= 8;
                                        break;
                                    case 8:
                                        flags |= 0x10;
                                        break;
                                    case 9:
                                        flags |= 0x20;
                                        break;
                                    case 10:
                                        flags |= 0x40;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // A bonus round counts the collected stars and adds its points to
                            // score. It saves, then leaves through the summary, where bonus and
                            // pointsGained add up.
                            if (bonusRound) {
                                starsCollected = gameData.levels[gameData.levelIndex].stars.length;
                                for (int i = 0; i < gameData.levels[gameData.levelIndex].stars.length; i++) {
                                    if (gameData.levels[gameData.levelIndex].starOnLane[i]) {
                                        starsCollected--;
                                    }
                                }
                                // A bonus round scores one point per pin down plus five per star
                                // collected; starsCollected counts collected stars, not
                                // remaining ones. For example, 2 pins standing and 3 stars
                                // collected give 8 + 15 = 23.
                                pointsGained = 10 - missedCount + starsCollected * 5;
                                score += pointsGained;
                                saveRoundState();
                                break;
                            }
                            boolean frameDone = false;
                            // The roll count goes up only after updateBlockScore has used the old
                            // count. A frame ends its rack after two rolls or once its points
                            // reach 10. In frame 9 this first-roll strike case only resets the
                            // rack, and the frame continues.
                            gameData.scoreCard.frames[gameData.currentFrame].rolls++;
                            if (gameData.scoreCard.frames[gameData.currentFrame].rolls >= 2 || gameData.scoreCard.frames[gameData.currentFrame].points >= 10) {
                                frameDone = true;
                            }
                            // a strike in the last frame earns further rolls
                            if (gameData.currentFrame == 9 && !gameData.scoreCard.frames[9].closed && gameData.scoreCard.frames[gameData.currentFrame].rolls >= 2
                                    && gameData.scoreCard.frames[gameData.currentFrame].firstRoll == 10 && gameData.scoreCard.frames[gameData.currentFrame].secondRoll < 10) {
                                // Keeps frame 9 open with the standing pins for a third roll. For
                                // example, strike then 7: rolls 2, first 10, second 7, so
                                // frameDone stays false and 3 pins remain for the third roll.
                                frameDone = false;
                            }
                            // The rack is reset and the frame index moves on. It is clamped at 9,
                            // so in the last frame a reset after a strike or spare stays in frame
                            // 9 for the extra roll.
                            if (frameDone) {
                                ball.reset();
                                pins.resetSlots();
                                board.clearRolls();
                                screen.pinSprite.load(5124, 5127);
                                gameData.currentFrame++;
                                if (gameData.currentFrame >= 10) {
                                    gameData.currentFrame = 9;
                                }
                                // The game ends only once frame 9 is closed, which
                                // updateBlockScore does after its final roll.
                                if (gameData.scoreCard.frames[9].closed) {
                                    switch (context.gameMode) {
                                        case 0:
                                            // Mode 0 banks the game's total into score. Beating
                                            // the rank's target raises the rank. At rank 7 award
                                            // bit 0x400 is set and the summary follows. A target
                                            // beaten by 30 or more earns a bonus round (state 6).
                                            // A miss goes to state 19.
                                            bonus = gameData.scoreCard.totalScore;
                                            score += bonus;
                                            if (gameData.scoreCard.totalScore >= gameData.targetScores[gameData.levelId]) {
                                                gameData.levelId++;
                                                if (gameData.levelId >= 7) {
                                                    gameData.levelId = 7;
                                                    flags |= 0x400;
                                                    changeState(16);
                                                    break;
                                                }
                                                // For example, rank 1 has target 140. A total of 175
                                                // raises the rank to 2 and, being at least 170,
                                                // starts the bonus round. A total of 150 goes to the
                                                // summary only.
                                                if (gameData.scoreCard.totalScore >= gameData.targetScores[gameData.levelId - 1] + 30) {
                                                    changeState(6);
                                                    break;
                                                }
                                                changeState(16);
                                                break;
                                            }
                                            changeState(19);
                                            break;
                                        case 2:
                                            score = gameData.scoreCard.totalScore;
                                            // the finished game's total; the save below already
                                            // holds the fresh game
                                            context.levelData.recordScore(2, context.selectedPlayer, score);
                                            // Mode 2 ends at the end screen.
                                            changeState(18);
                                            break;
                                        default:
                                            break;
                                    }
                                    // The finished card is cleared so the next game starts at
                                    // frame 0 with no streak and fresh items. bonus has already
                                    // been taken from the card, and the state 16 text was built
                                    // before this reset.
                                    gameData.currentFrame = 0;
                                    streak = 0;
                                    gameData.scoreCard.reset();
                                    board.resetItems();
                                } else {
                                    // The frame moved on or the rack was reset: the next roll
                                    // starts with a fresh fly-in.
                                    changeState(5);
                                }
                                // Saved after every finished frame, so leaving the game mid-way
                                // resumes at this frame.
                                gameData.rollInFrame = 0;
                                saveRoundState();
                                break scoring;
                            }
                            // Same frame, next roll, with the standing pins left in place.
                            gameData.rollInFrame++;
                            changeState(5);
                            break scoring;
                        }
                        case 1:
                            // Mode 1 clears a level only with no pin missed and at least
                            // starsRequired stars. Clears in a row set bits 0x80, 0x100 and 0x200
                            // at counts 3, 6 and 9 before the summary. A failed level resets the
                            // count and goes to state 19.
                            starsCollected = gameData.levels[gameData.levelIndex].stars.length;
                            for (int i = gameData.levels[gameData.levelIndex].stars.length - 1; i >= 0; i--) {
                                if (gameData.levels[gameData.levelIndex].starOnLane[i]) {
                                    starsCollected--;
                                }
                            }
                            if (missedCount <= 0 && starsCollected >= gameData.levels[gameData.levelIndex].starsRequired) {
                                comboCount++;
                                switch (comboCount) {
                                    case 3:
                                        flags |= 0x80;
                                        break;
                                    case 6:
                                        flags |= 0x100;
                                        break;
                                    case 9:
                                        flags |= 0x200;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            comboCount = 0;
                            changeState(19);
                            break scoring;
                        default:
                            break scoring;
                    }
                    changeState(16);
                }
                // Written back even when no bit changed.
                context.levelData.setAwardFlags(context.selectedPlayer, flags);
                break;
            }
            case 16:
                if (context.gameMode == 1) {
                    // Mode 1 shows pins knocked, star points (5 per star) and their product, the
                    // amount onKey adds to score. For example, 6 pins with none missed and 3 stars
                    // show 6, 15 and 90. Other modes show bonus, pointsGained and their sum.
                    currentText = new StringBuffer().append(context.strings[171]).append(" : ").append(gameData.levels[gameData.levelIndex].pinCount - missedCount).append("\n").append(context.strings[172]).append(" : ").append(starsCollected * 5).append("\n").append(context.strings[173]).append(" : ").append(starsCollected * 5 * (gameData.levels[gameData.levelIndex].pinCount - missedCount)).toString();
                } else {
                    currentText = new StringBuffer().append(context.strings[171]).append(" : ").append(bonus).append("\n").append(context.strings[172]).append(" : ").append(pointsGained).append("\n").append(context.strings[173]).append(" : ").append(bonus + pointsGained).toString();
                }
                infoBox.showArrows = false;
                context.startScroll(currentText, infoBox, 0);
                screen.resetRollTimer();
                break;

            // Rank-up screen. The rank has already been raised, so the text is the string for the
            // rank just passed. For example, new rank 3 uses string 144. update returns to the
            // rank map (state 2).
            case 17:
                screen.resetScroll();
                screen.setScrollLevel(gameData.levelId);
                screen.resetRollTimer();
                currentText = context.strings[142 + gameData.levelId - 1];
                infoBox.showArrows = false;
                context.startScroll(currentText, infoBox, 0);
                break;
            // End screen: mode 0 shows string 160 or 161, mode 1 sets award bit 0x800 and shows
            // string 162, and mode 2 shows string 163. Key 29 then opens the quit prompt (modes 0
            // and 2) or the level list (mode 1).
            case 18:
                context.fontRenderer.reset();
                context.textPainter.reset();
                height = (context.fontRenderer.getLineHeight(0) + 1) * 6;
                height -= 2;
                buttonRect.x = 25;
                buttonRect.y = (100 + (GameContext.screenHeight - height - 100 >> 1));
                buttonRect.width = GameContext.screenWidth - buttonRect.x * 2;
                buttonRect.height = height;
                softKeys.setBounds(1, buttonRect.y - 20, GameContext.screenWidth - 2, buttonRect.height + 40);
                screen.resetRollTimer();

                switch (context.gameMode) {
                    case 0:
                    {
                        currentText = context.strings[context.nextRandom(2) % 2 + 160];
                    }
                    break;
                    case 1:
                    {
                        // The same bit that state 4 sets once every level is done.
                        int flags = context.levelData.getAwardFlags(context.selectedPlayer) | 0x800;
                        context.levelData.setAwardFlags(context.selectedPlayer, flags);
                        currentText = context.strings[162];
                    }
                    break;
                    case 2:
                        currentText = context.strings[163];
                        break;
                }
                activeRect = buttonRect;
                activeRect.scrollMode = 0;
                break;
            case 19:
                screen.resetRollTimer();
                // Failure text: with a non-negative draw, mode 0 uses strings 153 to 158 and mode
                // 1 uses strings 213 to 218, since a remainder below 6 is below 15. Key 29 then
                // retries the rank or the level.
                int roll = context.nextRandom(6) % 6;

                switch (context.gameMode) {
                    case 0:
                    {
                        currentText = context.strings[roll % 6 + 153];
                    }
                    break;
                    case 1:
                    {
                        currentText = context.strings[roll % 15 + 213];
                    }
                    break;
                }

                infoBox.showArrows = false;
                context.startScroll(currentText, infoBox, 0);

                break;
        }

        context.frameTimer.reset();
    }

    /**
     * Any key release clears both steering flags, whichever key it was.
     */
    protected void keyReleased(int keyCode) {
        steerLeft = false;
        steerRight = false;
    }

    /**
     * Routes a key by what is on screen, in the same order update draws overlays: the
     * confirm-exit, info, list and confirm-restart overlays, then the plain menu, then the quit
     * prompt, then the current state. Keys are compared by their raw codes.
     */
    protected void onKey(int key) {
        if (gameData.menuOpen) {
            // Key 4 or 29 returns to the menu at the item that opened this prompt. Key 27 closes
            // the menu and switches to scene 6 with its selection reset.
            if (gameData.confirmExit) {
                switch (key) {
                    case 4:
                    case 29:
                        openMenu(gameData.selectedMenuItem);
                        break;
                    case 27:
                        gameData.menuOpen = false;
                        context.selectedRow = 0;
                        context.menuState = 0;
                        changeScene(6, true);
                        return;
                }

                return;
            } else if (gameData.showInfo) {
                // The info and list overlays scroll the text painter with keys 1/18 and 6/24. Key
                // 4 or 29 returns to the menu at the same item and resets the painter.
                switch (key) {
                    case 1:
                    case 18:
                        context.textPainter.moveUp();
                        return;
                    case 4:
                    case 29:
                        openMenu(gameData.selectedMenuItem);
                        context.textPainter.reset();
                        menuFlag = false;
                        return;
                    case 6:
                    case 24:
                        context.textPainter.scroll();
                        break;
                }

                return;
            } else if (gameData.showList) {
                switch (key) {
                    case 1:
                    case 18:
                        context.textPainter.moveUp();
                        return;
                    case 4:
                    case 29:
                        openMenu(gameData.selectedMenuItem);
                        context.textPainter.reset();
                        menuFlag = false;
                        return;
                    case 6:
                    case 24:
                        context.textPainter.scroll();
                        break;
                }
                return;
            } else if (gameData.confirmRestart) {
                // Key 27 restarts the game. Mode 0 keeps the rank but clears the frame, card, pins
                // and items, saves, and returns to the rank map. Mode 2 clears everything except
                // the items and returns to its intro. Mode 1's menu never offers the restart item,
                // so mode 1 cannot reach this prompt.
                switch (key) {
                    case 4:
                    case 29:
                        openMenu(gameData.selectedMenuItem);
                        return;
                    case 27:
                        switch (context.gameMode) {
                            case 0:
                                gameData.currentFrame = 0;
                                gameData.rollInFrame = 0;
                                streak = 0;
                                gameData.scoreCard.reset();
                                pins.resetSlots();
                                board.resetItems();
                                saveRoundState();
                                changeState(2);
                                gameData.menuOpen = false;
                                return;
                            case 1:
                                return;
                            case 2:
                                gameData.currentFrame = 0;
                                gameData.rollInFrame = 0;
                                streak = 0;
                                gameData.scoreCard.reset();
                                pins.resetSlots();
                                saveRoundState();
                                changeState(0);
                                gameData.menuOpen = false;
                                return;
                            default:
                                return;
                        }
                }

                return;
            }

            switch (key) {
                case 1:
                case 18:
                    // Moving up from the first item wraps to the last, and moving down past the
                    // last wraps to the first.
                    if (gameData.selectedMenuItem != 0) {
                        gameData.selectedMenuItem--;
                    } else {
                        gameData.selectedMenuItem = gameData.menuItemCount - 1;
                    }
                    break;
                case 4:
                case 29:
                    gameData.menuOpen = false;
                    // Closing the menu leaves quitPending as it was, so a quit prompt that was
                    // showing reappears.
                    if (gameData.quitPending) {
                        setPendingExit();
                    }
                    break;
                case 6:
                case 24:
                    gameData.selectedMenuItem++;

                    if (gameData.selectedMenuItem >= gameData.menuItemCount) {
                        gameData.selectedMenuItem = 0;
                    }

                    break;
                case 8:
                case 21:
                case 27:
                    // Activates the selected item by its code: 28 builds and shows the list
                    // overlay, 31 shows the info overlay, 33 closes the menu, 34 and 35 ask to
                    // confirm a restart or exit, and 231 toggles the sound and plays a sound.
                    switch (gameData.menuItems[gameData.selectedMenuItem]) {
                        case 28:
                        {
                            context.fontRenderer.reset();

                            listText = "";
                            markText = "";
                            // The context fills textBody and textMarkers, which become the two
                            // columns of the list overlay.
                            context.buildTextLines();
                            listText = new StringBuffer().append(listText).append(context.textBody).toString();
                            markText = new StringBuffer().append(markText).append(context.textMarkers).toString();
                            gameData.showList = true;
                        }
                        break;
                        case 31:
                            context.fontRenderer.reset();
                            gameData.showInfo = true;
                            break;
                        case 33:
                            gameData.menuOpen = false;
                            break;
                        case 34:
                            gameData.confirmRestart = true;
                            break;
                        case 35:
                            Options.stop();
                            gameData.confirmExit = true;
                            break;
                        case 231:
                            Options.toggleSound();
                            context.sound.play(7);
                            break;
                    }

                    break;
            }

        } else if (gameData.quitPending) {
            // Key 4 or 29 dismisses the quit prompt. Key 27 confirms it: mode 0 drops back to rank
            // 0 with no points and shows the intro, mode 1 returns to the first level's list, and
            // mode 2 starts a new fly-in.
            switch (key) {
                case 4:
                case 29:
                    gameData.quitPending = false;
                    break;
                case 27:
                    switch (context.gameMode) {
                        case 0:
                            gameData.quitPending = false;
                            gameData.levelId = 0;
                            score = 0;
                            saveRoundState();
                            changeState(0);
                            return;
                        case 1:
                            gameData.quitPending = false;
                            gameData.levelIndex = 0;
                            saveRoundState();
                            changeState(4);
                            break;
                        case 2:
                            gameData.quitPending = false;
                            changeState(5);
                            break;
                    }
                    return;
            }
            return;
        } else {
            // No overlay is showing: the key goes to the current state. Most text states ignore
            // keys until their timer passes the point where the text appears.
            switch (state) {
                case 0:
                    // The intro ignores keys until rollTimer reaches 2. Key 29 adds one second to
                    // the timer, bringing closer the 6 at which update moves on.
                    if (screen.rollTimer < 2.0f) break;

                    switch (key) {
                        case 6:
                        case 24:
                            context.fontRenderer.scroll();
                            break;
                        case 1:
                        case 18:
                            context.fontRenderer.moveUp();
                            break;
                        case 29:
                            screen.rollTimer += 1;
                            break;
                    }

                    break;
                case 1:
                    // After hitTimer passes 4, key 29 leaves for the rank map.
                    if (screen.hitTimer < 4.0f) break;

                    switch (key) {
                        case 6:
                        case 24:
                            context.fontRenderer.scroll();
                            break;
                        case 1:
                        case 18:
                            context.fontRenderer.moveUp();
                            break;
                        case 29:
                            changeState(2);
                            break;
                    }

                    break;
                case 2:
                    if (screen.rollTimer < 2.0f) break;

                    switch (key) {
                        case 29:
                            // Skips one second of the map's countdown and reloads the lane for the
                            // current rank.
                            screen.rollTimer++;
                            BowlingScreen.loadLevel(gameData.levelId);
                            break;
                        case 3:
                            // Changing rank or level with these keys is possible only when
                            // CMidlet.cheatEnabled is set.
                            if (gameData.levelId < 7 && CMidlet.cheatEnabled) {
                                // A raised or lowered rank re-enters state 2, so the map and its
                                // target text are rebuilt.
                                gameData.levelId++;
                                changeState(2);
                            }
                            break;
                        case 10:
                            if (gameData.levelId > 0 && CMidlet.cheatEnabled) {
                                gameData.levelId--;
                                changeState(2);
                            }
                            break;
                        // Scrolls the map by half a screen width to the left or right.
                        case 2:
                        case 20:
                            screen.scrollBy(-(GameContext.screenWidth >> 1));
                            break;
                        case 5:
                        case 22:
                            screen.scrollBy(GameContext.screenWidth >> 1);
                            break;
                    }

                    break;
                case 3:
                    switch (key) {
                        case 29:
                            changeState(5);
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 4:
                    if (screen.rollTimer < 2.0f) break;

                    switch (key) {
                        // When every level is done, keys 8, 21 and 27 leave for scene 6. Otherwise
                        // they reset the text scroll and skip one second of the countdown to the
                        // level start.
                        case 8:
                        case 21:
                        case 27:
                            if (gameData.levelIndex >= gameData.levelCount) {
                                context.selectedRow = 0;
                                context.menuState = 0;
                                changeScene(6, true);
                            } else {
                                context.fontRenderer.reset();
                                screen.rollTimer += 1;
                            }
                            break;
                        case 1:
                        case 18:
                            context.fontRenderer.moveUp();
                            break;
                        case 6:
                        case 24:
                            context.fontRenderer.scroll();
                            break;
                        case 3:
                            if (gameData.levelIndex < gameData.levelCount && CMidlet.cheatEnabled) {
                                gameData.levelIndex++;
                                saveRoundState();
                                changeState(4);
                            }
                            break;
                        case 10:
                            if (gameData.levelIndex > 0 && CMidlet.cheatEnabled) {
                                gameData.levelIndex--;
                                saveRoundState();
                                changeState(4);
                                return;
                            }
                            break;
                        case 29:
                            // With every level done, key 29 raises the quit prompt, and confirming
                            // it restarts from the first level.
                            if (gameData.levelIndex >= gameData.levelCount) {
                                setPendingExit();
                            }
                            break;
                    }
                    break;
                case 5:
                    switch (key) {
                        case 29:
                            changeState(7);
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 7:
                    // Input is ignored until the choice has been applied, because board.setMode runs
                    // while endTimer is between 7 and 8. Setting 58 jumps past the 57 threshold
                    // so the next update finishes the animation.
                    if (screen.endTimer <= 8.0f) break;

                    // Keys 8, 21 and 29 end the choice animation. Key 27 opens the menu.
                    switch (key) {
                        case 8:
                        case 21:
                        case 29:
                            screen.endTimer = 58.0f;
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 8:
                    // The picker takes keys only while pickerTimer is between 4 and 5.
                    if (screen.pickerTimer < 4.0f || screen.pickerTimer > 5.0f) break;

                    switch (key) {
                        case 8:
                        case 21:
                            // Uses and removes the selected item only when that slot holds one.
                            // Adding 1 to the timer then moves it out of the key window, and
                            // update closes the picker once the timer reaches 6.
                            if (gameData.items[gameData.selectedItem] > 0) {
                                board.usePowerUp(gameData.items[gameData.selectedItem]);
                                board.removeItem(gameData.selectedItem);
                            }

                            screen.pickerTimer += 1;
                            break;
                        case 1:
                        case 18:
                            if (gameData.selectedItem > 0) {
                                gameData.selectedItem--;
                                currentText = context.strings[gameData.items[gameData.selectedItem] + 184];
                                context.startScroll(currentText, infoBox, 0);
                            }
                            break;
                        case 6:
                        case 24:
                            // Down moves only onto a slot that holds an item. The bound of 5 keeps
                            // selectedItem + 1 inside the six slots.
                            if (gameData.selectedItem < 5 && gameData.items[gameData.selectedItem + 1] > 0) {
                                gameData.selectedItem++;
                                currentText = context.strings[gameData.items[gameData.selectedItem] + 184];
                                context.startScroll(currentText, infoBox, 0);
                            }
                            break;
                        case 27:
                            openMenu(0);
                            break;
                        case 29:
                            changeState(9);
                            break;
                    }

                    break;
                case 9:
                    // Aiming keys are ignored until the banner has finished (bannerTimer 5). Keys
                    // 8 and 21 start the power meter.
                    if (screen.bannerTimer < 5.0f) break;

                    switch (key) {
                        case 8:
                        case 21:
                            context.fontRenderer.reset();
                            changeState(10);
                            break;
                        case 2:
                        case 20:
                            // Moves the ball 5 units sideways, clamped so it stays inside the
                            // lane. For example, laneWidth 60 and ballRadius 8 keep x between −52
                            // and 52. Ball type 7 moves by itself and ignores these keys.
                            if (gameData.canAim && gameData.ballType != 7) {
                                gameData.ballPosition.x -= 5.0f;

                                if (gameData.ballPosition.x < -(gameData.laneWidth - gameData.ballRadius)) {
                                    gameData.ballPosition.x = -(gameData.laneWidth - gameData.ballRadius);
                                }
                            }
                            break;
                        case 5:
                        case 22:
                            if (gameData.canAim && gameData.ballType != 7) {
                                gameData.ballPosition.x += 5.0f;

                                if (gameData.ballPosition.x > gameData.laneWidth - gameData.ballRadius) {
                                    gameData.ballPosition.x = gameData.laneWidth - gameData.ballRadius;
                                }
                            }
                            break;
                        case 27:
                            context.fontRenderer.reset();
                            openMenu(0);
                            break;
                    }

                    break;
                case 10:
                    switch (key) {
                        case 8:
                        case 21:
                            changeState(11);
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 11:
                    switch (key) {
                        case 2:
                        case 20:
                            // These flags only start steering, which continues every frame in
                            // state 11 until keyReleased clears them.
                            steerLeft = true;
                            break;
                        case 5:
                        case 22:
                            steerRight = true;
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }
                    break;
                case 12:
                    switch (key) {
                        case 29:
                            if (screen.rollTimer < 2.0f) break;

                            screen.rollTimer += 1;
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 13:
                    if (screen.bannerTimer < 5.0f) break;

                    switch (key) {
                        case 29:
                            context.levelData.save();
                            changeState(15);
                            return;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 16:
                case 17:
                    if (context.gameMode == 1) {
                        switch (key) {
                            case 4:
                            case 29:
                                changeState(4);
                                break;
                            case 8:
                            case 21:
                            case 27:
                                // Mode 1 accepts the level: it adds the summary's product to
                                // score, moves to the next level, saves, and shows the end screen
                                // after the last level or the list otherwise. Key 4 or 29 returns
                                // to the list without adding anything, at the same level.
                                score += starsCollected * 5 * (gameData.levels[gameData.levelIndex].pinCount - missedCount);
                                gameData.levelIndex++;
                                saveRoundState();
                                context.levelData.save();

                                if (gameData.levelIndex >= gameData.levelCount) {
                                    changeState(18);
                                } else {
                                    changeState(4);
                                }
                                break;
                        }
                        return;
                    }

                    switch (key) {
                        case 29:
                            // Saves before the timer test, so a key 29 pressed before rollTimer
                            // reaches 2 still saves but does not skip time.
                            context.levelData.save();

                            if (screen.rollTimer < 2.0f) break;

                            screen.rollTimer += 1;
                            break;
                    }

                    break;
                case 18:
                    switch (key) {
                        case 29:
                            // Mode 1 returns to the level list. Other modes stop the sound and
                            // raise the quit prompt.
                            if (context.gameMode == 1) {
                                changeState(4);
                                return;
                            } else {
                                Options.stop();
                                setPendingExit();
                            }
                            break;
                        case 6:
                        case 24:
                            context.fontRenderer.scroll();
                            break;
                        case 1:
                        case 18:
                            context.fontRenderer.moveUp();
                            break;
                        case 27:
                            context.selectedRow = 0;
                            context.menuState = 0;
                            changeScene(6, true);
                            break;
                    }
                    break;
                case 19:
                    switch (key) {
                        case 29:
                            if (context.gameMode == 1) {
                                changeState(4);
                                return;
                            } else {
                                changeState(2);
                            }
                            break;
                        case 27:
                            context.selectedRow = 0;
                            context.menuState = 0;
                            changeScene(6, true);
                            break;
                    }
                    break;
            }
        }
    }

    protected void update() {
        int leftSoftKey = -2;
        int rightSoftKey = -2;
        stateCopy = state;
        // delta stays 0 while the menu is open, so every timer, animation and movement below
        // stands still while the scene keeps being drawn. The soft keys start at -2, and each
        // state and overlay chooses its own.
        float delta = 0.0f;
        context.frameTimer.update();
        if (!gameData.menuOpen) {
            delta = context.frameTimer.getDelta();
        }

        switch (state) {
            case 0:
                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();

                // Nothing but the banner shows until bannerTimer reaches 5, and the text waits for
                // rollTimer to reach 2.
                if (screen.bannerTimer >= 5.0f) {
                    screen.drawRollNumbers(7, false);
                    if (screen.rollTimer >= 2.0f) {
                        leftSoftKey = -2;
                        rightSoftKey = 10;
                        screen.drawPanel(softKeys);
                        context.fontRenderer.drawText(currentText, 0, 0, 0, 9, buttonRect, context.buffer);

                        switch (context.gameMode) {
                            case 0:
                                context.fontRenderer.drawText(context.strings[41], 0, 0, 1, 12, infoBox, context.buffer);

                                if (screen.rollTimer >= 6.0f) {
                                    changeState(1);
                                }

                                break;
                            case 2:
                                context.fontRenderer.drawText(context.strings[43], 0, 0, 1, 12, infoBox, context.buffer);

                                // Mode 2 resumes a saved game at the score board (state 3) when it
                                // is past frame 0, and starts a new game with the fly-in (state 5)
                                // otherwise.
                                if (screen.rollTimer >= 6.0f) {
                                    if (gameData.currentFrame > 0) {
                                        changeState(3);
                                    } else {
                                        changeState(5);
                                    }
                                }

                                break;
                        }
                    }
                }
                break;
            case 1:
                screen.advanceHitTimer(delta);
                screen.drawHitEffect();
                if (screen.hitTimer > 4.0f) {
                    leftSoftKey = -2;
                    rightSoftKey = 10;
                    screen.drawPanel(softKeys);
                    context.fontRenderer.drawText(currentText, 0, 0, 0, 9, buttonRect, context.buffer);
                }
                break;
            case 2:
                screen.animateScroll(delta);
                screen.advanceRollTimer(delta);
                screen.drawLevelMap(delta, true);
                screen.advanceBanner(delta);
                screen.drawBanner();
                if (screen.bannerTimer >= 5.0f) {
                    screen.drawRollNumbers(gameData.levelId, true);

                    if (screen.rollTimer >= 2.0f) {
                        leftSoftKey = -2;
                        rightSoftKey = 10;
                        context.fontRenderer.drawText(currentText, 0, 0, 0, 1, infoBox, context.buffer);
                        context.updateScroll(delta);
                    }

                    // The same resume rule as the mode-2 intro: a game past frame 0 shows the
                    // score board first.
                    if (screen.rollTimer >= 6.0f) {
                        if (gameData.currentFrame > 0) {
                            changeState(3);
                        } else {
                            changeState(5);
                        }
                    }
                }

                break;
            case 3:
                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();
                if (screen.bannerTimer >= 5.0f) {
                    screen.drawScoreBoard();
                    leftSoftKey = 23;
                    rightSoftKey = 20;
                }
                break;
            // The level list is hidden while the quit prompt is up, so the prompt drawn at the end
            // of update is not covered.
            case 4:
            {
                screen.advanceRollTimer(delta);
                screen.drawPanel(context.menuRect);
                ClipRect tbox = new ClipRect();
                if (!gameData.quitPending) {
                    tbox.x = context.textRect.x;
                    tbox.y = context.textRect.y;
                    tbox.width = context.textRect.width;
                    tbox.height = context.textRect.height;
                    tbox.scrollMode = 0;
                    tbox.showArrows = true;
                    context.fontRenderer.drawText(context.strings[42], 0, context.titleRect.y, 1, 4, context.fontRenderer.fullClip, context.buffer);
                    context.fontRenderer.drawText(listText, 0, 0, 0, 1, tbox, context.buffer);
                    context.fontRenderer.drawText(markText, 0, 0, 0, 2, tbox, context.buffer);
                }
                screen.advanceBanner(delta);
                screen.drawBanner();
                if (screen.bannerTimer >= 5.0f) {
                    screen.drawRollNumbers(7, false);
                    if (gameData.levelIndex >= gameData.levelCount) {
                        context.fontRenderer.drawText(currentText, 0, 0, 1, 12, infoBox, context.buffer);
                    } else {
                        context.fontRenderer.drawText(currentText, 0, 0, 0, 12, infoBox, context.buffer);
                    }
                    if (screen.rollTimer >= 2.0f) {
                        if (gameData.levelIndex >= gameData.levelCount) {
                            leftSoftKey = 16;
                            rightSoftKey = 17;
                        } else {
                            leftSoftKey = 10;
                            rightSoftKey = -2;
                        }
                    }
                    // The level starts with a fly-in once the countdown reaches 6.
                    if (screen.rollTimer >= 6.0f) {
                        changeState(5);
                    }
                }
                break;
            }
            case 5:
                scrollPos.z -= 600.0f * delta;

                // Clamped before aiming the camera, so the view never passes its resting point.
                if (scrollPos.z < 0.0f) scrollPos.z = 0.0f;
                screen.aimCamera(scrollPos.x, scrollPos.y, scrollPos.z);
                updateScene(delta);
                rightSoftKey = 20;
                leftSoftKey = 23;

                // When the fly-in ends, the roll setup (state 7) begins.
                if (scrollPos.z <= 0.0f) changeState(7);

                break;
            case 6:
                screen.aimCamera(scrollPos.x, scrollPos.y, scrollPos.z);
                updateScene(delta);
                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();

                if (screen.bannerTimer >= 5.0f) {
                    screen.drawRollNumbers(targetIndex, true);

                    if (screen.rollTimer >= 2.0f) {
                        // The bonus-round fly-in starts only after the banner and two seconds of
                        // rollTimer. It then aims straight away (state 9), skipping the choice and
                        // item states.
                        scrollPos.z -= 600.0f * delta;
                        ClipRect tbox = new ClipRect();
                        tbox.x = 100;
                        tbox.y = 12;
                        tbox.width = 115;
                        tbox.height = 60;
                        context.fontRenderer.drawText(message, 0, 0, 1, 12, tbox, context.buffer);

                        if (scrollPos.z < 0.0f) {
                            scrollPos.z = 0.0f;
                            gameData.canAim = true;
                            changeState(9);
                        }
                        leftSoftKey = 23;
                    }
                }

                break;
            case 7:
                screen.advanceRollTimer(delta);
                updateScene(delta);
                screen.drawEndFlash();
                screen.advanceBanner(delta);
                screen.drawBanner();

                if (screen.bannerTimer >= 5.0f) {
                    screen.drawRollNumbers(7, false);
                    if (screen.rollTimer >= 2.0f) {
                        screen.advanceEndTimer(delta);

                        // Adding 1 moves endTimer out of the 7 to 8 window, so the choice is
                        // applied exactly once.
                        if (screen.endTimer >= 7.0f && screen.endTimer < 8.0f) {
                            // Applies the mode-0 choice from state 7. Adding 1 moves endTimer past
                            // 8, so this runs once.
                            board.setMode(lastChoice);
                            screen.endTimer += 1;
                        } else if (screen.endTimer > 57.0f) {
                            screen.rollTimer += 1;
                        }

                        if (screen.endTimer > 7.0f) {
                            leftSoftKey = 23;
                            rightSoftKey = 20;
                            context.fontRenderer.drawText(currentText, 0, 0, 0, 1, activeRect, context.buffer);
                            context.updateScroll(delta);
                        }
                        if (screen.rollTimer >= 6.0f) {
                            changeState(8);
                        }
                    }
                }
                break;
            case 8:
                screen.advanceRollTimer(delta);
                updateScene(delta);
                // The picker's timer advances only after the banner is done. When it reaches 6 the
                // roll moves on to aiming.
                if (screen.bannerTimer >= 5.0f) {
                    screen.advancePickerTimer(delta);
                    screen.drawItemPicker();
                }

                screen.advanceBanner(delta);
                screen.drawBanner();

                if (screen.bannerTimer >= 5.0f) {
                    screen.drawPinStates();
                    leftSoftKey = 23;
                    rightSoftKey = 20;
                    context.fontRenderer.drawText(currentText, 0, 0, 0, 1, infoBox, context.buffer);
                    context.updateScroll(delta);
                }

                if (screen.pickerTimer >= 6.0f) {
                    changeState(9);
                }

                break;
            case 9:
                // this ball swings from side to side on its own
                if (gameData.ballType == 7) {
                    // Ball type 7 swings between −65 and 65. An overshoot is reflected back inside
                    // and the direction flips. For example, x 70 becomes 60.
                    gameData.ballPosition.x += speed * delta;

                    if (gameData.ballPosition.x > 65.0f) {
                        gameData.ballPosition.x -= (gameData.ballPosition.x - 65.0f);
                        speed = -speed;
                    } else if (gameData.ballPosition.x < -65.0f) {
                        gameData.ballPosition.x -= (gameData.ballPosition.x + 65.0f);
                        speed = -speed;
                    }
                }

                screen.advanceRollTimer(delta);
                updateScene(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();

                if (screen.bannerTimer >= 5.0f) {
                    if (!gameData.menuOpen && gameData.ballType != 7 && state != 2)
                        screen.drawFlash(delta);
                    screen.drawPinStates();
                    leftSoftKey = 23;
                    rightSoftKey = -2;
                    context.fontRenderer.drawText(currentText, 0, 0, 0, 1, infoBox, context.buffer);
                    context.updateScroll(delta);
                }

                break;
            case 10:
                gameData.aimPoint.z += speed * delta;

                // The power value is clamped to 200 or 500, not reflected, when it crosses either
                // end, and the sweep reverses.
                if (gameData.aimPoint.z > 500.0f) {
                    gameData.aimPoint.z = 500.0f;
                    speed = -speed;
                } else if (gameData.aimPoint.z < 200.0f) {
                    gameData.aimPoint.z = 200.0f;
                    speed = -speed;
                }

                updateScene(delta);
                if (!gameData.menuOpen) screen.drawFlash(delta);
                screen.drawPowerMeter();
                screen.advanceBanner(delta);
                screen.drawBanner();
                screen.drawPinStates();
                leftSoftKey = 23;
                rightSoftKey = -2;
                context.fontRenderer.drawText(currentText, 0, 0, 0, 1, infoBox, context.buffer);
                context.updateScroll(delta);

                break;
            case 11:
                // Steering adds 150 units per second of sideways push in the held direction. Left
                // wins when both flags are set.
                if (gameData.ballType != 7 && gameData.canAim) {
                    if (steerLeft) {
                        ball.accelerate(-150.0f * delta);
                    } else if (steerRight) {
                        ball.accelerate(150.0f * delta);
                    }
                }
                ball.update(delta);
                pins.updateSlots(delta);
                updateScene(delta);
                if (!gameData.menuOpen) {
                    if (state != 2)
                        screen.drawFlash(delta);
                }

                rightSoftKey = -2;
                leftSoftKey = 23;
                // The roll lasts until the ball reports it has stopped. Then the pins are counted
                // (state 12).
                if (!gameData.rolling) {
                    changeState(12);
                }

                break;
            case 12:
                ball.update(delta);
                pins.updateSlots(delta);
                updateScene(delta);
                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();

                if (screen.bannerTimer >= 5.0f) {
                    if (context.gameMode == 0) {
                        screen.drawRollNumbers(targetIndex, true);
                    } else {
                        screen.drawRollNumbers(targetIndex, false);
                    }

                    if (screen.rollTimer >= 2.0f) {
                        // Once rollTimer reaches 2, offsetY climbs from -200. Past 800 it pushes
                        // rollTimer up every frame, so the move to scoring comes quickly.
                        offsetY += 400.0f * delta;
                        ClipRect tbox = new ClipRect();
                        tbox.x = 100;
                        tbox.y = 12;
                        tbox.width = 115;
                        tbox.height = 60;
                        rightSoftKey = 20;
                        leftSoftKey = 23;

                        context.fontRenderer.drawText(message, 0, 0, 1, 12, infoBox, context.buffer);

                        if (offsetY > 800.0f) {
                            screen.rollTimer += 1;
                        }
                    }
                }

                // Frame scoring (state 13) begins once rollTimer reaches 6.
                if (screen.rollTimer >= 6.0f) {
                    changeState(13);
                }

                break;
            case 13:
                ball.update(delta);
                pins.updateSlots(delta);
                updateScene(delta);
                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();

                if (screen.bannerTimer >= 5.0f) {
                    screen.drawScoreBoard();
                    rightSoftKey = 10;
                    leftSoftKey = 23;
                }

                break;
            case 16:
                pins.updateSlots(delta);
                updateScene(delta);
                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();

                if (screen.bannerTimer >= 5.0f) {
                    screen.drawRollNumbers(7, true);

                    context.fontRenderer.drawText(currentText, 0, 0, 0, 1, infoBox, context.buffer);
                    context.updateScroll(delta);

                    // In mode 1 the summary waits for a key, handled in onKey, instead of
                    // moving on to the rank screen.
                    if (context.gameMode == 1) {
                        // In mode 1 the summary waits for a key.
                        leftSoftKey = 10;
                        rightSoftKey = 18;
                        break;
                    }
                    rightSoftKey = 20;
                    leftSoftKey = 23;

                    // In modes 0 and 2 the summary leads to the rank screen after the countdown.
                    if (screen.rollTimer >= 6.0f) {
                        changeState(17);
                    }
                }

                break;
            case 17:
                screen.drawLevelMap(delta, true);
                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();
                if (screen.bannerTimer >= 5.0f) {
                    screen.drawRollNumbers(gameData.levelId - 1, false);
                    rightSoftKey = 10;
                    leftSoftKey = -2;
                    context.fontRenderer.drawText(currentText, 0, 0, 0, 1, infoBox, context.buffer);
                    context.updateScroll(delta);
                }
                // After the rank-up message the rank map for the new rank follows.
                if (screen.rollTimer >= 6.0f) {
                    changeState(2);
                }
                break;
            case 18:
                if (context.gameMode == 0) {
                    screen.animateScroll(delta);
                    screen.drawLevelMap(delta, true);
                } else {
                    updateScene(delta);
                }

                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();

                if (screen.bannerTimer >= 5.0f) {
                    screen.drawRollNumbers(8, false);
                    screen.drawPanel(softKeys);
                    rightSoftKey = 17;
                    leftSoftKey = 16;
                    context.fontRenderer.drawText(context.strings[48], 0, 0, 1, 12, infoBox, context.buffer);
                    context.fontRenderer.drawText(currentText, 0, 0, 0, 1, activeRect, context.buffer);
                }

                break;
            case 19:
                pins.updateSlots(delta);
                updateScene(delta);
                screen.advanceRollTimer(delta);
                screen.advanceBanner(delta);
                screen.drawBanner();
                if (screen.bannerTimer >= 5.0f) {
                    if (context.gameMode == 1) {
                        screen.drawRollNumbers(7, false);
                    } else {
                        screen.drawRollNumbers(gameData.levelId, true);
                    }
                    leftSoftKey = 16;
                    rightSoftKey = 18;
                    context.fontRenderer.drawText(currentText, 0, 0, 0, 1, infoBox, context.buffer);
                    context.updateScroll(delta);
                }
                break;
        }

        // The quit prompt with string 61 is drawn over any state while the menu is closed, and its
        // soft keys replace the state's.
        if (gameData.quitPending && !gameData.menuOpen) {
            screen.drawPanel(context.menuRect);
            ClipRect tbox = new ClipRect();
            tbox.x = context.menuRect.x;
            tbox.y = context.menuRect.y;
            tbox.width = context.menuRect.width;
            tbox.height = context.menuRect.height;
            context.fontRenderer.drawText(context.strings[61], 0, 0, 1, 12, tbox, context.buffer);
            leftSoftKey = 11;
            rightSoftKey = 12;
        }

        // Only one overlay is drawn, in the same priority order onKey uses to route keys:
        // exit, info, list, restart, then the plain menu.
        if (gameData.menuOpen) {
            // Only one overlay is drawn. The exit and restart prompts use the HUD box, and the
            // info and list overlays use the text box with a title.
            if (gameData.confirmExit) {
                screen.drawPanel(context.menuRect);
                ClipRect tbox = new ClipRect();
                tbox.x = context.hudRect.x;
                tbox.y = context.hudRect.y;
                tbox.width = context.hudRect.width;
                tbox.height = context.hudRect.height;
                context.fontRenderer.drawText(context.strings[53], 0, 0, 1, 12, tbox, context.buffer);
                leftSoftKey = 11;
                rightSoftKey = 12;
            } else if (gameData.showInfo) {

                screen.drawPanel(context.menuRect);
                ClipRect tbox = new ClipRect();
                tbox.x = context.textRect.x;
                tbox.y = context.textRect.y;
                tbox.width = context.textRect.width;
                tbox.height = context.textRect.height;
                tbox.scrollMode = 0;
                context.textPainter.drawText(context.strings[31], 0, context.titleRect.y, 1, 4, context.fontRenderer.fullClip, context.buffer);

                String info = context.strings[78];
                // String 248 is appended to the info text only when the CMidlet.clientLogoEnabled
                // flag is set.
                if (CMidlet.clientLogoEnabled) {
                    info = new StringBuffer(String.valueOf(info)).append("\n\n").append(context.strings[248]).toString();
                }

                context.textPainter.drawText(info, 0, 0, 0, 1, tbox, context.buffer);

                leftSoftKey = -2;
                rightSoftKey = 19;
                menuFlag = true;
            } else if (gameData.showList) {
                screen.drawPanel(context.menuRect);
                ClipRect tbox = new ClipRect();
                tbox.x = context.textRect.x;
                tbox.y = context.textRect.y;
                tbox.width = context.textRect.width;
                tbox.height = context.textRect.height;
                tbox.scrollMode = 0;

                context.textPainter.drawText(context.strings[28], 0, context.titleRect.y, 1, 4, context.fontRenderer.fullClip, context.buffer);
                context.textPainter.drawText(listText, 0, 0, 0, 1, tbox, context.buffer);
                context.textPainter.drawText(markText, 0, 0, 0, 2, tbox, context.buffer);

                leftSoftKey = -2;
                rightSoftKey = 19;
                menuFlag = true;
            } else if (gameData.confirmRestart) {
                screen.drawPanel(context.menuRect);

                ClipRect tbox = new ClipRect();
                tbox.x = context.hudRect.x;
                tbox.y = context.hudRect.y;
                tbox.width = context.hudRect.width;
                tbox.height = context.hudRect.height;
                context.fontRenderer.drawText(context.strings[61], 0, 0, 1, 12, tbox, context.buffer);
                leftSoftKey = 11;
                rightSoftKey = 12;
            } else {
                screen.drawMenu(delta);
                leftSoftKey = 8;
                rightSoftKey = 19;
            }
        }

        // Drawn last, with whatever soft keys the state and overlays settled on.
        context.drawSoftKeysByIndex(leftSoftKey, rightSoftKey, false, context.buffer);
    }

    /**
     * Draws the lane scene for the current mode back to front: backdrop, lanes, lane objects (mode
     * 0), stars, pins behind the ball, the ball, then pins in front. Comparing each pin against
     * the ball's z decides whether it is drawn in front of the ball or behind it.
     */
    private void updateScene(float delta) {
        Vector3 position = gameData.ballPosition;

        switch (context.gameMode) {
            case 0:
                // animation speed depends on the ball type
                switch (gameData.ballType) {
                    // Frame rates per second by ball type: 10 for types 2 and 3, 6 for type 4, 33
                    // for type 6, and 50 for type 7. Other types do not animate.
                    case 2:
                        gameData.ballAnimFrame += 10.0f * delta;
                        break;
                    case 3:
                        gameData.ballAnimFrame += 10.0f * delta;
                        break;
                    case 4:
                        gameData.ballAnimFrame += 6.0f * delta;
                        break;
                    case 6:
                        gameData.ballAnimFrame += 33.0f * delta;
                        break;
                    case 7:
                        gameData.ballAnimFrame += 50.0f * delta;

                        // Ball type 7 also picks a pose from its distance down the lane: below 150
                        // pose 0, below 200 pose 1, and further on pose 2.
                        if (gameData.ballPosition.z < 150.0f) {
                            gameData.ballRollFrame = 0.0f;
                        } else if (gameData.ballPosition.z < 200.0f) {
                            gameData.ballRollFrame = 1.0f;
                        } else {
                            gameData.ballRollFrame = 2.0f;
                        }
                        break;
                }
                // Only mode 0 updates the board. Mode 1 updates effects alone, and mode 2 updates
                // and draws neither.
                board.update(delta);
                effects.update(delta);
                screen.updateView(delta);
                screen.drawBackdrop();
                screen.drawLanes();
                screen.drawLaneObjects();

                // In a bonus round, a star the ball's sphere touches (star radius 5) is taken off
                // the lane and sets starCollected. Stars still on the lane are drawn. State 15
                // counts the collected stars from these flags.
                if (bonusRound) {
                    for (int i = gameData.levels[gameData.levelIndex].stars.length - 1; i >= 0; i--) {
                        if (gameData.levels[gameData.levelIndex].starOnLane[i]) {
                            if (SphereCollision.intersects(gameData.ballPosition, gameData.ballRadius, gameData.ballVelocity,
                                    gameData.levels[gameData.levelIndex].stars[i], 5.0f)) {
                                gameData.levels[gameData.levelIndex].starOnLane[i] = false;
                                gameData.starCollected = true;
                            } else {
                                screen.drawMarker(gameData.levels[gameData.levelIndex].stars[i]);
                            }
                        }
                    }
                }
                pins.drawPinsBehind(position.z);
                screen.drawPlayer();
                pins.drawPinsInFront(position.z);

                screen.drawEffects();

                return;
            case 1:
                effects.update(delta);
                screen.updateView(delta);
                screen.drawBackdrop();
                screen.drawLanes();

                // Mode 1 tests stars only while a level remains, so levels[levelIndex] is never
                // read past the end.
                if (gameData.levelIndex < gameData.levelCount) {
                    for (int k = gameData.levels[gameData.levelIndex].stars.length - 1; k >= 0; k--) {
                        if (gameData.levels[gameData.levelIndex].starOnLane[k]) {
                            if (SphereCollision.intersects(gameData.ballPosition, gameData.ballRadius, gameData.ballVelocity, gameData.levels[gameData.levelIndex].stars[k], 5.0f)) {
                                gameData.levels[gameData.levelIndex].starOnLane[k] = false;
                                gameData.starCollected = true;
                            } else {
                                screen.drawMarker(gameData.levels[gameData.levelIndex].stars[k]);
                            }
                        }
                    }
                }
                pins.drawPinsBehind(position.z);
                screen.drawPlayer();
                pins.drawPinsInFront(position.z);

                screen.drawEffects();

                return;
            case 2:
                screen.updateView(delta);
                screen.drawBackdrop();
                screen.drawLanes();
                pins.drawPinsBehind(position.z);
                screen.drawPlayer();
                pins.drawPinsInFront(position.z);

                break;
        }
    }

    // bowling scoring for the current roll, including spare and strike bonuses
    private void updateBlockScore() {
        // baseLine is the pins already down in this rack, so levelScore is the pins this roll
        // knocked. For example, a first roll of 7 followed by 1 standing gives 10 − 1 − 7 = 2. A
        // firstRoll of -2 marks a frame with no roll yet.
        int baseLine = 0;
        int levelScore = 0;
        if (gameData.currentFrame < 9) {
            if (gameData.scoreCard.frames[gameData.currentFrame].firstRoll != -2) baseLine = gameData.scoreCard.frames[gameData.currentFrame].firstRoll;
            levelScore = 10 - missedCount - baseLine;
        } else if (gameData.currentFrame == 9) {
            // In frame 9 the rack is fresh after a strike or spare. A base of 10 therefore counts
            // from a full rack, and after two rolls only strike-then-not-strike leaves pins
            // standing. For example, strike then 6 with 1 left on the third roll gives 10 − 1 − 6
            // = 3.
            if (gameData.scoreCard.frames[gameData.currentFrame].rolls == 1) {
                baseLine = gameData.scoreCard.frames[gameData.currentFrame].firstRoll;
            } else if (gameData.scoreCard.frames[gameData.currentFrame].rolls >= 2) {
                if (gameData.scoreCard.frames[gameData.currentFrame].firstRoll == 10 && gameData.scoreCard.frames[gameData.currentFrame].secondRoll != 10) {
                    baseLine = gameData.scoreCard.frames[gameData.currentFrame].secondRoll;
                }
            }

            if (baseLine < 10) {
                levelScore = 10 - missedCount - baseLine;
            } else {
                levelScore = 10 - missedCount;
            }
        }

        int rScore = levelScore;
        // entryType records the roll's result: 1 an open roll, 2 a spare, 3 a strike, 4 frame 9's
        // extra roll.
        int entryType = 0;
        // The total is rebuilt from every frame's points in the loop below, so it includes bonus
        // points of frames still open.
        gameData.scoreCard.totalScore = 0;

        if (gameData.currentFrame <= 8) {
            // rolls is still the count before this roll, because state 15 increments it
            // afterwards.
            if (gameData.scoreCard.frames[gameData.currentFrame].rolls == 0) {
                gameData.scoreCard.frames[gameData.currentFrame].firstRoll = rScore;

                if (rScore < 10) {
                    entryType = 1;
                } else if (rScore == 10) {
                    entryType = 3;
                }
            } else if (gameData.scoreCard.frames[gameData.currentFrame].rolls == 1) {
                gameData.scoreCard.frames[gameData.currentFrame].secondRoll = rScore;

                if (gameData.scoreCard.frames[gameData.currentFrame].firstRoll + rScore == 10) {
                    entryType = 2;
                } else if (rScore < 10) {
                    entryType = 1;
                }
            }
        } else if (gameData.currentFrame == 9) {
            if (gameData.scoreCard.frames[gameData.currentFrame].rolls == 0) {
                gameData.scoreCard.frames[gameData.currentFrame].firstRoll = rScore;

                if (rScore < 10) {
                    entryType = 1;
                } else if (rScore == 10) {
                    entryType = 3;
                    // A strike or spare in frame 9 earns the extra roll, and the final frame keeps
                    // its bonus pins in its own points rather than in bonusRolls.
                    gameData.scoreCard.extraRolls = true;
                }
            } else if (gameData.scoreCard.frames[gameData.currentFrame].rolls == 1) {
                gameData.scoreCard.frames[gameData.currentFrame].secondRoll = rScore;

                if (gameData.scoreCard.extraRolls) {
                    if (rScore < 10) {
                        entryType = 1;
                    } else if (rScore == 10) {
                        entryType = 3;
                        gameData.scoreCard.extraRolls = true;
                    }
                } else {
                    if (gameData.scoreCard.frames[gameData.currentFrame].firstRoll + rScore == 10) {
                        entryType = 2;
                        gameData.scoreCard.extraRolls = true;
                    } else if (rScore < 10) {
                        entryType = 1;
                    }
                }
            } else if (gameData.scoreCard.extraRolls) {
                // The third roll of frame 9 happens only after a strike or spare.
                if (gameData.scoreCard.frames[gameData.currentFrame].rolls == 2) {
                    gameData.scoreCard.thirdRoll = rScore;
                    entryType = 4;
                }
            }
        }

        gameData.scoreCard.frames[gameData.currentFrame].points += rScore;

        for (int i = 0; i <= gameData.currentFrame; i++) {
            // A bonusRolls of -2 marks a frame with no bonus outstanding, so open frames that
            // are not yet finished are skipped.
            if (i != gameData.currentFrame && !gameData.scoreCard.frames[i].closed && gameData.scoreCard.frames[i].bonusRolls != -2) {
                // Each earlier frame waiting for a bonus gets this roll's pins. When its
                // bonusRolls reaches 0 it closes with a running total built on the frame before.
                // For example, a strike in frame 0 then 3 and 4 gives frame 0 17, closed, and
                // frame 1 a running total of 24.
                gameData.scoreCard.frames[i].points += rScore;
                gameData.scoreCard.frames[i].bonusRolls--;

                if (gameData.scoreCard.frames[i].bonusRolls <= 0) {
                    if (i > 0) {
                        gameData.scoreCard.frames[i].runningTotal = gameData.scoreCard.frames[i].points + gameData.scoreCard.frames[i - 1].runningTotal;
                    } else {
                        gameData.scoreCard.frames[i].runningTotal = gameData.scoreCard.frames[i].points;
                    }

                    gameData.scoreCard.frames[i].closed = true;
                }
            }
            // Counts the points of every frame up to the current one, closed or not.
            gameData.scoreCard.totalScore += gameData.scoreCard.frames[i].points;
        }

        switch (entryType) {
            // Frame 9 closes after its extra roll, building on frame 8's running total, and no
            // more extra rolls are owed.
            case 4:
                if (gameData.currentFrame == 9) {
                    if (!gameData.scoreCard.frames[gameData.currentFrame].closed) {
                        gameData.scoreCard.frames[gameData.currentFrame].runningTotal = gameData.scoreCard.frames[gameData.currentFrame].points + gameData.scoreCard.frames[gameData.currentFrame - 1].runningTotal;
                        gameData.scoreCard.frames[gameData.currentFrame].closed = true;
                        gameData.scoreCard.extraRolls = false;
                    }
                }
                break;
            // A strike in frames 0 to 8 waits for the next two rolls, and a spare for the next
            // one, through the loop above on later rolls.
            case 3:
                if (gameData.currentFrame != 9) {
                    gameData.scoreCard.frames[gameData.currentFrame].bonusRolls = 2;
                }
                break;
            case 2:
                if (gameData.currentFrame != 9) {
                    gameData.scoreCard.frames[gameData.currentFrame].bonusRolls = 1;
                }
                break;
            case 1:
                // An open frame closes on its second roll. The loop has already closed any earlier
                // frame this roll finished, so frames[currentFrame − 1].runningTotal is current
                // here. Frame 9 after a strike does not close here, because its firstRoll is 10.
                if (gameData.scoreCard.frames[gameData.currentFrame].rolls == 1 && gameData.scoreCard.frames[gameData.currentFrame].firstRoll < 10) {
                    if (gameData.currentFrame > 0) {
                        gameData.scoreCard.frames[gameData.currentFrame].runningTotal = gameData.scoreCard.frames[gameData.currentFrame].points + gameData.scoreCard.frames[gameData.currentFrame - 1].runningTotal;
                    } else {
                        gameData.scoreCard.frames[gameData.currentFrame].runningTotal = gameData.scoreCard.frames[gameData.currentFrame].points;
                    }

                    gameData.scoreCard.frames[gameData.currentFrame].closed = true;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens the plain menu with every sub-overlay cleared, and rebuilds the item list for the
     * mode. previousIndex restores the selection when returning from a sub-overlay. Each mode
     * fills at most six entries, the size of menuItems. The sound stops.
     */
    private void openMenu(int previousIndex) {
        gameData.menuOpen = true;
        gameData.confirmExit = false;
        gameData.showInfo = false;
        gameData.showList = false;
        gameData.confirmRestart = false;
        gameData.selectedMenuItem = previousIndex;
        gameData.menuItemCount = 0;

        switch (context.gameMode) {
            case 0:
                gameData.menuItems[gameData.menuItemCount++] = 33;

                // Restart (34) is offered in mode 0 only during play states 3 to 16, and in mode 2
                // in any state above 2. Mode 1 never offers it.
                if (state > 2 && state < 17) {
                    gameData.menuItems[gameData.menuItemCount++] = 34;
                }

                gameData.menuItems[gameData.menuItemCount++] = 231;
                gameData.menuItems[gameData.menuItemCount++] = 31;
                gameData.menuItems[gameData.menuItemCount++] = 28;
                gameData.menuItems[gameData.menuItemCount++] = 35;
                break;
            case 1:
                gameData.menuItems[gameData.menuItemCount++] = 33;
                gameData.menuItems[gameData.menuItemCount++] = 231;
                gameData.menuItems[gameData.menuItemCount++] = 31;
                gameData.menuItems[gameData.menuItemCount++] = 28;
                gameData.menuItems[gameData.menuItemCount++] = 35;
                break;
            case 2:
                gameData.menuItems[gameData.menuItemCount++] = 33;

                if (state > 2) {
                    gameData.menuItems[gameData.menuItemCount++] = 34;
                }

                gameData.menuItems[gameData.menuItemCount++] = 231;
                gameData.menuItems[gameData.menuItemCount++] = 31;
                gameData.menuItems[gameData.menuItemCount++] = 35;
                break;
        }

        Options.stop();
    }

    /**
     * While set, update draws the quit prompt over the current state and onKey sends keys to the
     * quit branch, until key 4, 29 or 27 clears it.
     */
    private void setPendingExit() {
        gameData.quitPending = true;
    }
}
