package unnamed;

import java.util.Random;

import main.CMidlet;

/**
 * The main game state container that manages all runtime state and logic for the game screen,
 * including game data, rendering components, physics, camera, board, sprites, effects, UI overlays,
 * and user input handling. Implements game loop updates, scene transitions, scoring systems,
 * and level progression for all game modes.
 */
public final class OptionsScene extends GameHost {

    private GameCanvas canvas;
    private TextBox infoBox;
    private ButtonBar softKeys;
    public GameData gameData;
    private ActorSprite sprite;
    private Physics physics;
    private Camera camera;
    private Board board;
    private Effects effects;

    private int score;
    private int bonus;
    private int pointsGained;
    private boolean bonusRound;
    private int activeCount;
    private int missedCount;
    private int streak;
    private int comboCount;
    private float offsetY;
    private String message;
    private int targetIndex;

    private float speed;
    private Vector2 scrollPos;
    public int state;
    private int lastChoice;

    private TextBox buttonRect;
    private TextBox activeRect;
    private String currentText;
    private String listText = new String();
    private String markText = new String();

    public static OptionsScene instance;
    private boolean scrollUp;
    public static boolean menuFlag;
    private boolean scrollDown;
    private static int currentRandom;
    private static int previousRandom;

    public static int stateCopy;

    public OptionsScene() {
        GameData.initialized = true;
        GameData.frameDelay = 10L;

        canvas = (GameCanvas) GameHost.screen;

        gameData = new GameData();
        sprite = new ActorSprite(canvas, gameData);
        physics = new Physics(gameData);
        camera = new Camera(gameData, sprite);
        board = new Board(gameData, physics, sprite);
        effects = new Effects(gameData);
        infoBox = new TextBox();
        softKeys = new ButtonBar();

        infoBox.x = 100;
        infoBox.y = 14;
        infoBox.width = 118;
        infoBox.height = Fonts.getHeight(0) * 5;
        infoBox.offset = 0;

        scrollPos = new Vector2();

        gameData.levelCount = 0;
        gameData.levels = null;

        // score needed to pass each rank
        short[] gates = {120, 140, 160, 180, 200, 220, 240};
        // rankTargets must hold at least seven entries; rank 0 to 6 index it and rank 7 never
        // reaches it.
        int index = 0;
        int length = gates.length;
        System.arraycopy(gates, 0, gameData.rankTargets, index, length);
        gameData.menuOpen = false;
        bonusRound = false;
        buttonRect = new TextBox();
        // The constructor sizes the button box with font 1 and seven lines; the states that show
        // it later resize it for font 0 and six lines.
        int height = (Fonts.getHeight(1) + 1) * 7;
        height -= 2;
        buttonRect.x = 25;
        buttonRect.y = (100 + (GameCanvas.height - height - 100 >> 1));
        buttonRect.width = GameCanvas.width - buttonRect.x * 2;
        buttonRect.height = height;
        buttonRect.offset = 0;
        activeRect = new TextBox();
        currentText = new String();
        message = new String();
        loadLevels();
        // instance is published only after levels have loaded.
        instance = this;
    }

    /**
     * Clears all levels; levelIndex checks against levelCount then treat every level as finished.
     */
    public final void resetLevels() {
        Audio.stop();
        gameData.levelCount = 0;
        if (gameData.levels != null) {
            for (int i = gameData.levels.length - 1; i >= 0; --i) gameData.levels[i] = null;
            gameData.levels = null;
        }
    }

    public final void onHide() {
        Audio.stop();
    }

    /**
     * Becoming active reopens the pause menu unless the screen is one of the intro, rank,
     * level-list or ending screens (0, 1, 2, 4, 17, 18). The other branch rebuilds the whole round
     * from the saved profile and picks the entry screen by mode.
     */
    public final void setActive(boolean active) {
        Audio.stop();

        if (active) {
            sprite.reload();

            if (!gameData.menuOpen && state != 4
                    && state != 0 && state != 1 && state != 2 && state != 18 && state != 17) {
                openMenu(0);
            }
        } else {
            if (!gameData.menuOpen) {
                canvas.sound.stop(1);
                canvas.sound.play(1);
            }

            gameData.rollInFrame = 0;
            gameData.quitPending = false;
            pointsGained = 0;
            sprite.resetScene();
            sprite.resetPhase();
            camera.reset();
            physics.reset();
            board.clear();
            board.resetItems();
            board.resetRound();
            effects.reset();
            gameData.scores.reset();
            bonusRound = false;

            loadRoundState();

            switch (canvas.mode) {
                case 0:
                    // A mode 0 slot with no rank and no frame played starts at the intro; any
                    // other starts at the rank screen.
                    if (canvas.profiles.slots[canvas.slot].ranks[canvas.mode] == 0 &&
                            canvas.profiles.slots[canvas.slot].frames[canvas.mode] == 0) {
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

        canvas.timer.reset();
    }

    /**
     * Level data is read as a level count, then for each level: pin count, that many pin indices,
     * stars required, star count, and x, y, z per star. If the stream fails to open, levelCount
     * stays 0 and levels stays null.
     */
    private void loadLevels() {
        DataReader reader = new DataReader();

        if (reader.open(8192)) {
            gameData.levelCount = reader.readInt();
            gameData.levels = new LevelData[gameData.levelCount];

            for (int i = 0; i < gameData.levelCount; i++) {
                gameData.levels[i] = new LevelData();
                LevelData level = gameData.levels[i];
                DataReader r = reader;
                LevelData l = level;
                l.init();
                {
                    l.pinCount = r.readInt();
                }
                {
                    l.pinLayout = new boolean[10];
                    for (int ii = l.pinLayout.length - 1; ii >= 0; --ii) l.pinLayout[ii] = false;
                    // Pin indices are used as indexes into a 10-slot layout, so each must be 0 to
                    // 9. A repeated index only sets the same slot again.
                    for (int ii = 0; ii < l.pinCount; ii++) l.pinLayout[r.readInt()] = true;
                }

                l.starsRequired = r.readInt();
                {
                    l.stars = new Vector2[r.readInt()];
                    l.starActive = new boolean[l.stars.length];
                }

                for (int j = 0; j < l.stars.length; j++) {
                    l.stars[j] = new Vector2();
                    l.stars[j].x = r.readInt();
                    l.stars[j].y = r.readInt();
                    l.stars[j].z = r.readInt();
                }
            }
        }
    }

    /**
     * Mode 1 restores only the level and score. Mode 2 leaves score at 0 because saving recomputes
     * it from the score table.
     */
    private void loadRoundState() {
        score = 0;

        switch (canvas.mode) {
            case 0:
            {
                int[] board = new int[6];
                int[] origin = new int[4];
                origin[0] = canvas.profiles.slots[canvas.slot].scores[0];
                origin[1] = canvas.profiles.slots[canvas.slot].ranks[0];
                origin[2] = canvas.profiles.slots[canvas.slot].frames[0];
                origin[3] = canvas.profiles.slots[canvas.slot].streaks[0];
                gameData.scores.copyFrom(canvas.profiles.slots[canvas.slot].boards[0]);

                for (int i = 0; i < board.length; i++) {
                    board[i] = canvas.profiles.slots[canvas.slot].items[i];
                }

                score = origin[0];
                gameData.rank = origin[1];
                gameData.frame = origin[2];
                streak = origin[3];

                // Saved items are re-added through the board, one per slot, in slot order.
                for (int i = 0; i < board.length; i++) {
                    this.board.addItem(board[i]);
                }
            }
            break;
            case 1:
            {
                int[] origin = new int[2];
                origin[0] = canvas.profiles.slots[canvas.slot].arcadeLevel;
                origin[1] = canvas.profiles.slots[canvas.slot].scores[1];
                gameData.levelIndex = origin[0];
                score = origin[1];
            }
            break;
            case 2:
            {
                int[] origin = new int[2];

                origin[0] = canvas.profiles.slots[canvas.slot].frames[2];
                origin[1] = canvas.profiles.slots[canvas.slot].streaks[2];
                gameData.scores.copyFrom(canvas.profiles.slots[canvas.slot].boards[2]);
                gameData.frame = origin[0];
                streak = origin[1];
            }
            break;
        }
    }

    /**
     * Mode 0 submits the carried score plus the current game total. Mode 2's score is always its
     * table total.
     */
    private void saveRoundState() {
        switch (canvas.mode) {
            case 0:
                canvas.profiles.slots[canvas.slot].scores[0] = score;
                canvas.profiles.slots[canvas.slot].ranks[0] = gameData.rank;
                canvas.profiles.slots[canvas.slot].frames[0] = gameData.frame;
                canvas.profiles.slots[canvas.slot].streaks[0] = streak;
                canvas.profiles.slots[canvas.slot].boards[0].copyFrom(gameData.scores);

                for (int i = 0; i < 6; i++) {
                    canvas.profiles.slots[canvas.slot].items[i] = gameData.items[i];
                }

                canvas.profiles.submitScore(0, canvas.slot, score + gameData.scores.total);
                break;
            case 1:
                canvas.profiles.slots[canvas.slot].arcadeLevel = gameData.levelIndex;
                canvas.profiles.slots[canvas.slot].scores[1] = score;
                canvas.profiles.submitScore(1, canvas.slot, score);
                break;
            case 2:
                score = gameData.scores.total;
                canvas.profiles.slots[canvas.slot].frames[2] = gameData.frame;
                canvas.profiles.slots[canvas.slot].streaks[2] = streak;
                canvas.profiles.slots[canvas.slot].boards[2].copyFrom(gameData.scores);
                canvas.profiles.submitScore(2, canvas.slot, score);
                break;
        }
    }

    /**
     * Returns 0 to 6, never the same value twice in a row; a repeat draws again. The last value is
     * static, and it starts at 0, so the very first call never returns 0.
     */
    private int nextRandom() {
        currentRandom = new Random().nextInt(7);
        if (currentRandom == previousRandom) {
            nextRandom();
        }
        previousRandom = currentRandom;

        return currentRandom;
    }

    private void changeState(int state) {
        int height;
        this.state = state;
        // The active box is reset to the info box geometry by copying fields. When activeRect was
        // left pointing at buttonRect by states 0, 1 or 18, this copy overwrites buttonRect
        // itself, which is why every state that uses buttonRect rebuilds its bounds before using
        // it.
        activeRect.x = infoBox.x;
        activeRect.y = infoBox.y;
        activeRect.width = infoBox.width;
        activeRect.height = infoBox.height;
        activeRect.offset = infoBox.offset;
        infoBox.filled = true;
        activeRect.filled = true;
        currentText = "";
        message = "";
        listText = "";
        markText = "";
        canvas.resetKeys();
        switch (state) {
            case 0:
                GameCanvas.keyRepeat = false;
                GameCanvas.keyPressed = false;
                sprite.resetScene();
                sprite.resetPhase();
                canvas.text.reset();
                height = (Fonts.getHeight(0) + 1) * 6;
                height -= 2;
                buttonRect.x = 25;
                // The button box is centred vertically in the space below y = 100. For example, a
                // line height of 14 gives (14 + 1) * 6 - 2 = 88; on a 320-pixel screen that is 100
                // + ((320 - 88 - 100) >> 1) = 166. The shift binds after the subtractions.
                buttonRect.y = (100 + (GameCanvas.height - height - 100 >> 1));
                buttonRect.width = GameCanvas.width - buttonRect.x * 2;
                buttonRect.height = height;
                // The soft-key bar extends 20 pixels above and below the button box.
                softKeys.setBounds(1, buttonRect.y - 20, GameCanvas.width - 2, buttonRect.height + 40);
                switch (canvas.mode) {
                    case 0:
                        currentText = canvas.texts[129];
                        break;
                    case 2:
                        currentText = canvas.texts[131];
                        // In mode 2 the actor is picked at random here; nextRandom never repeats
                        // the previous pick.
                        int value = nextRandom();

                        ActorSprite.selectActor(value);

                        break;
                }
                // From here activeRect and buttonRect are the same object until the next
                // changeState copies the info box into it.
                activeRect = buttonRect;
                break;
            case 1:
                GameCanvas.keyRepeat = false;
                GameCanvas.keyPressed = false;
                sprite.initIntro();
                sprite.loadIntro();
                canvas.text.reset();
                height = (Fonts.getHeight(0) + 1) * 6;
                height -= 2;
                buttonRect.x = 25;
                buttonRect.y = (100 + (GameCanvas.height - height - 100 >> 1));
                buttonRect.width = GameCanvas.width - buttonRect.x * 2;
                buttonRect.height = height;
                softKeys.setBounds(1, buttonRect.y - 20, GameCanvas.width - 2, buttonRect.height + 40);
                currentText = canvas.texts[130];
                activeRect = buttonRect;
                break;
            case 2:
                sprite.sequence.stop();
                sprite.sequence = new Sequence();
                sprite.sequence.load(5124, 5127);
                sprite.resetPhase();
                sprite.initLevelUp();
                gameData.rollInFrame = 0;
                pointsGained = 0;
                camera.reset();
                board.clear();
                bonusRound = false;
                // Rank 7 means every gate has been passed, so the rank screen is replaced by the
                // ending screen.
                if (gameData.rank >= 7) changeState(18);
                else {
                    board.prepare();
                    sprite.loadRanks();
                    sprite.showRank(gameData.rank);

                    // One of three text pairs (134/135, 136/137 or 138/139) is chosen at random to
                    // surround the score gate. For example, rank 0 shows the pair around 120.
                    int index = 134 + (GameCanvas.random(3) % 3 << 1);
                    currentText = new StringBuffer().append(canvas.texts[index]).append(gameData.rankTargets[gameData.rank]).append(canvas.texts[index + 1]).toString();

                    infoBox.filled = false;
                    canvas.showText(currentText, infoBox);
                }
                break;
            case 4:
                int value = nextRandom();
                ActorSprite.selectActor(value);

                loadRoundState();

                // all levels done: unlock flag
                if (gameData.levelIndex >= gameData.levelCount) {
                    // A level index at or past the level count means every level has been played.
                    // This case unlocks bit 0x800, and also keeps the code below from indexing
                    // past the levels array.
                    int flags = canvas.profiles.getFlags(canvas.slot);
                    flags |= 0x800;
                    canvas.profiles.setFlags(canvas.slot, flags);
                }

                listText = "";
                markText = "";
                pointsGained = 0;
                sprite.resetScene();
                sprite.resetPhase();
                physics.reset();
                gameData.scores.reset();
                canvas.text.reset();
                if (gameData.levelIndex < gameData.levelCount) {
                    gameData.levels[gameData.levelIndex].resetStars();
                    camera.setPins(gameData.levels[gameData.levelIndex].pinLayout);
                }
                if (gameData.levelIndex >= gameData.levelCount) {
                    currentText = canvas.texts[48];
                } else {
                    currentText = canvas.texts[97 + gameData.levelIndex];
                }

                listText = "";
                markText = "";
                // tbox copies the list box geometry so line wrapping can be counted with the same
                // width used for drawing.
                TextBox tbox = new TextBox();
                tbox.x = canvas.listBox.x;
                tbox.y = canvas.listBox.y;
                tbox.width = canvas.listBox.width;
                tbox.height = canvas.listBox.height;

                // level list with done/open markers in a second column
                for (int ii = 0; ii < gameData.levelCount; ii++) {
                    // The marker column is drawn in the same box as the level list. After each
                    // marker it gets as many line breaks as the level name wraps to, plus the
                    // blank separator, so every marker lines up with its name. For example, a name
                    // that wraps to 3 lines gets "\n\n" plus two "\n".
                    int tboxcount = canvas.text.countLines(canvas.texts[97 + ii], tbox);
                    listText = new StringBuffer().append(listText).append(canvas.texts[97 + ii]).toString();

                    // The first marker is for levels before levelIndex, the second for the current
                    // and later levels.
                    if (ii < gameData.levelIndex) markText = new StringBuffer().append(markText).append("\u00fe").toString();
                    else markText = new StringBuffer().append(markText).append("\u00ff").toString();

                    if (ii < gameData.levelCount) markText = new StringBuffer().append(markText).append("\n\n").toString();

                    for (int j = 1; j < tboxcount; j++) {
                        markText = new StringBuffer().append(markText).append("\n").toString();
                    }

                    // Only the current level lists its pin and star requirements. Those two extra
                    // lines need the matching "\n\n" in the marker column.
                    if (ii == gameData.levelIndex) {
                        listText = new StringBuffer().append(listText).append("\n ").append(canvas.texts[202]).append(" : ").append(gameData.levels[gameData.levelIndex].pinCount).toString();
                        listText = new StringBuffer().append(listText).append("\n ").append(canvas.texts[203]).append(" : ").append(gameData.levels[gameData.levelIndex].starsRequired).toString();
                        markText = new StringBuffer().append(markText).append("\n\n").toString();
                    }
                    if (ii < gameData.levelCount) listText = new StringBuffer().append(listText).append("\n\n").toString();
                }

                break;

            case 5:
                physics.reset();
                effects.reset();
                board.resetRound();
                gameData.canAim = false;
                // The view starts 1400 units down the lane and moves back at 600 units per second
                // in update, so the fly-in takes about 2.3 seconds before aiming starts.
                scrollPos.setXZ(0.0f, 1400.0f);
                break;

            case 6:
                bonusRound = true;
                sprite.resetScene();
                sprite.resetPhase();
                message = canvas.texts[127];
                physics.reset();
                effects.reset();
                // The bonus round always uses the stars of level 0, whatever level was last shown.
                gameData.levelIndex = 0;
                gameData.levels[gameData.levelIndex].resetStars();
                board.resetRound();
                gameData.canAim = false;
                scrollPos.setXZ(0.0f, 1400.0f);
                ActorSprite.selectActor(10);
                break;

            case 7:
                gameData.canAim = true;

                sprite.resetScene();
                sprite.resetPhase();

                switch (canvas.mode) {
                    case 0:
                        lastChoice = board.pickChoice();

                        // A choice of 0 skips the choice animation and goes straight to the item
                        // step.
                        if (lastChoice == 0) {
                            changeState(8);
                            canvas.timer.reset();
                            return;
                        } else {
                            sprite.startChoice();

                            // One of six texts, 195 to 200, is shown at random.
                            int textIndex = GameCanvas.random(6) % 6;
                            currentText = canvas.texts[textIndex + 195];
                            activeRect.filled = false;
                            canvas.showText(currentText, activeRect);
                        }

                        canvas.timer.reset();
                        return;
                    case 1:
                    case 2:
                        changeState(9);
                        canvas.timer.reset();
                        return;
                }

                canvas.timer.reset();
                return;
            case 10:
                // Ball types 6 and 7 skip the power meter and roll at the meter's top value of
                // 500. The other types get a meter whose sweep speed is 2000 per second for ball
                // mode 10 and 600 otherwise. At 600 a sweep from 200 to 500 takes half a second.
                if (gameData.ballType != 6 && gameData.ballType != 7) {
                    if (gameData.ballMode == 10) speed = 2000.0f;
                    else speed = 600.0f;
                    currentText = canvas.texts[167];
                    infoBox.filled = false;
                    canvas.showText(currentText, infoBox);
                } else {
                    gameData.aimPoint.setXZ(0.0f, 500.0f);

                    changeState(11);
                }
                break;
            case 8:
                board.collectItems();

                // The item picker is shown only when more than one item is held and none has been
                // used yet; otherwise aiming starts directly.
                if (gameData.itemCount <= 1 || gameData.itemsUsed != 0) {
                    changeState(9);
                } else {
                    sprite.openItems();
                    currentText = canvas.texts[gameData.items[0] + 184];
                    infoBox.filled = false;
                    canvas.showText(currentText, infoBox);
                }
                break;

            case 9:
                // Ball type 7 swings on its own while aiming, faster in ball mode 10. Every other
                // type starts still.
                if (gameData.ballType == 7) {
                    if (gameData.ballMode == 10) speed = 500.0f;
                    else speed = 200.0f;
                } else
                    speed = 0.0f;
                currentText = canvas.texts[gameData.ballType == 7 ? 166 : 165];
                infoBox.filled = false;
                canvas.showText(currentText, infoBox);
                break;
            case 12:
                sprite.resetScene();
                sprite.resetPhase();
                offsetY = -200.0f;
                missedCount = 0;

                // Only placed pins count, so levels with fewer than ten pins can still be cleared
                // with missedCount 0.
                for (int ii = 9; ii >= 0; ii--) {
                    if (gameData.pins[ii].placed && !gameData.pins[ii].knocked) {
                        missedCount++;
                    }
                }

                // Mode 1 and the bonus round skip the strike messages and the bowling score table
                // and go straight to scoring.
                if (canvas.mode == 1 || bonusRound) {
                    changeState(15);
                } else {
                    if (missedCount == 0) {
                        targetIndex = 8;
                        // All pins down on the first roll of a frame is a strike and extends the
                        // streak. All pins down on a later roll is a spare and breaks it.
                        if (gameData.rollInFrame == 0) {
                            streak++;
                            // Streak messages start at text 121; streaks above 6 wrap back by six.
                            // For example, streak 3 shows 123 and streak 8 shows 122.
                            int streakIndex = 120 + (streak > 6 ? streak - 6 : streak);
                            message = canvas.texts[streakIndex];
                        } else {
                            streak = 0;
                            message = canvas.texts[120];
                        }
                    } else if (missedCount == 10) {
                        streak = 0;
                        if (canvas.mode == 0) {
                            targetIndex = gameData.rank;
                        } else {
                            targetIndex = 7;
                        }
                        message = canvas.texts[119];
                    } else {
                        streak = 0;
                        changeState(13);
                    }
                }
                break;
            case 13:
                updateBlockScore();
                break;
            case 15:
            {
                // Scoring is done here, after state 13 has updated the score table, or directly
                // from state 12 in mode 1 and in the bonus round, which skip the table.
                int flags = canvas.profiles.getFlags(canvas.slot);
                scoring: {
                    switch (canvas.mode) {
                        case 0:
                        case 2:
                        {
                            // streak rewards
                            if (canvas.mode == 0) {
                                // A bit is set only when the streak equals the value exactly at
                                // this point. Because the streak grows by one per strike, a run of
                                // ten strikes passes each value once.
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
                            // This plain break leaves the switch and so reaches changeState(16)
                            // below. The other paths use break scoring to skip it.
                            if (bonusRound) {
                                activeCount = gameData.levels[gameData.levelIndex].stars.length;
                                for (int i = 0; i < gameData.levels[gameData.levelIndex].stars.length - 1; i++) {
                                    if (gameData.levels[gameData.levelIndex].starActive[i]) {
                                        activeCount--;
                                    }
                                }
                                // A bonus round scores one point per pin down plus five per star
                                // collected; activeCount here counts collected stars, not
                                // remaining ones. For example, 2 pins standing and 3 stars
                                // collected give 8 + 15 = 23.
                                pointsGained = 10 - missedCount + activeCount * 5;
                                score += pointsGained;
                                saveRoundState();
                                break;
                            }
                            // A frame ends after two rolls or once ten pins are booked in it. A
                            // first-roll strike ends it after one roll.
                            boolean frameDone = false;
                            gameData.scores.frames[gameData.frame].rolls++;
                            if (gameData.scores.frames[gameData.frame].rolls >= 2 || gameData.scores.frames[gameData.frame].points >= 10) {
                                frameDone = true;
                            }
                            // a strike in the last frame earns further rolls
                            if (gameData.frame == 9 && !gameData.scores.frames[9].closed && gameData.scores.frames[gameData.frame].rolls >= 2
                                    && gameData.scores.frames[gameData.frame].first == 10 && gameData.scores.frames[gameData.frame].second < 10) {
                                frameDone = false;
                            }
                            if (frameDone) {
                                physics.reset();
                                camera.reset();
                                board.clear();
                                sprite.sequence.stop();
                                sprite.sequence = new Sequence();
                                sprite.sequence.load(5124, 5127);
                                // The frame is clamped at 9, so tenth-frame strikes and spares
                                // reuse frame 9 for their extra rolls. The game only ends once
                                // frame 9 is marked closed.
                                gameData.frame++;
                                if (gameData.frame >= 10) {
                                    gameData.frame = 9;
                                }
                                // Every path through this switch enters the next state before
                                // frame, streak, scores and items are cleared. The summary and
                                // rank texts are therefore built from the finished game's values,
                                // while the state saved below already starts a fresh game.
                                if (gameData.scores.frames[9].closed) {
                                    switch (canvas.mode) {
                                        case 0:
                                            bonus = gameData.scores.total;
                                            score += bonus;
                                            // Ranking up needs the game total to reach this rank's
                                            // gate. Beating the gate by 30 or more also earns the
                                            // bonus round. For example, at rank 0 the gate is 120,
                                            // so a total of 155 ranks up and reaches the bonus
                                            // round (155 >= 150).
                                            if (gameData.scores.total >= gameData.rankTargets[gameData.rank]) {
                                                gameData.rank++;
                                                // Rank is capped at 7, the number of gates. Reaching
                                                // it sets achievement bit 0x400 and goes to the
                                                // summary.
                                                if (gameData.rank >= 7) {
                                                    gameData.rank = 7;
                                                    flags |= 0x400;
                                                    changeState(16);
                                                    break;
                                                }
                                                if (gameData.scores.total >= gameData.rankTargets[gameData.rank - 1] + 30) {
                                                    changeState(6);
                                                    break;
                                                }
                                                changeState(16);
                                                break;
                                            }
                                            changeState(19);
                                            break;
                                        case 2:
                                            score = gameData.scores.total;
                                            changeState(18);
                                            break;
                                        default:
                                            break;
                                    }
                                    gameData.frame = 0;
                                    streak = 0;
                                    gameData.scores.reset();
                                    board.resetItems();
                                } else {
                                    changeState(5);
                                }
                                gameData.rollInFrame = 0;
                                saveRoundState();
                                break scoring;
                            }
                            gameData.rollInFrame++;
                            changeState(5);
                            break scoring;
                        }
                        case 1:
                            activeCount = gameData.levels[gameData.levelIndex].stars.length;
                            for (int i = gameData.levels[gameData.levelIndex].stars.length - 1; i >= 0; i--) {
                                if (gameData.levels[gameData.levelIndex].starActive[i]) {
                                    activeCount--;
                                }
                            }
                            // A level counts as cleared only when no placed pin is left standing
                            // and at least starsRequired stars were collected. Three, six and nine
                            // clears in a row each set one achievement bit.
                            if (missedCount <= 0 && activeCount >= gameData.levels[gameData.levelIndex].starsRequired) {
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
                                // A cleared level falls out of the switch into changeState(16). A
                                // failed one resets the run and goes to state 19 through break
                                // scoring.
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
                // The flags read at the start of this step are written back only here. A flag set
                // by a state entered in between would be overwritten with this copy, so flag
                // changes for this step belong in the local variable.
                canvas.profiles.setFlags(canvas.slot, flags);
                break;
            }
            case 16:
                if (canvas.mode == 1) {
                    currentText = new StringBuffer().append(canvas.texts[171]).append(" : ").append(gameData.levels[gameData.levelIndex].pinCount - missedCount).append("\n").append(canvas.texts[172]).append(" : ").append(activeCount * 5).append("\n").append(canvas.texts[173]).append(" : ").append(activeCount * 5 * (gameData.levels[gameData.levelIndex].pinCount - missedCount)).toString();
                } else {
                    currentText = new StringBuffer().append(canvas.texts[171]).append(" : ").append(bonus).append("\n").append(canvas.texts[172]).append(" : ").append(pointsGained).append("\n").append(canvas.texts[173]).append(" : ").append(bonus + pointsGained).toString();
                }
                infoBox.filled = false;
                canvas.showText(currentText, infoBox);
                sprite.resetPhase();
                break;

            case 17:
                sprite.loadRanks();
                sprite.showRank(gameData.rank);
                sprite.resetPhase();
                // Rank has already been raised when this state is entered, so rank - 1 selects the
                // text for the rank just passed.
                currentText = canvas.texts[142 + gameData.rank - 1];
                infoBox.filled = false;
                canvas.showText(currentText, infoBox);
                break;
            case 18:
                canvas.text.reset();
                canvas.overlayText.reset();
                height = (Fonts.getHeight(0) + 1) * 6;
                height -= 2;
                buttonRect.x = 25;
                buttonRect.y = (100 + (GameCanvas.height - height - 100 >> 1));
                buttonRect.width = GameCanvas.width - buttonRect.x * 2;
                buttonRect.height = height;
                softKeys.setBounds(1, buttonRect.y - 20, GameCanvas.width - 2, buttonRect.height + 40);
                sprite.resetPhase();

                switch (canvas.mode) {
                    case 0:
                    {
                        int index = GameCanvas.random(2) % 2;
                        currentText = canvas.texts[index + 160];
                    }
                    break;
                    case 1:
                    {
                        // Reaching the ending in mode 1 unlocks the same bit 0x800 as finishing
                        // the level list.
                        int flags = canvas.profiles.getFlags(canvas.slot) | 0x800;
                        canvas.profiles.setFlags(canvas.slot, flags);
                        currentText = canvas.texts[162];
                    }
                    break;
                    case 2:
                        currentText = canvas.texts[163];
                        break;
                }
                activeRect = buttonRect;
                activeRect.offset = 0;
                break;
            case 19:
                sprite.resetPhase();
                // roll is 0 to 5, so mode 1 reaches only the first six of its texts.
                int roll = GameCanvas.random(6) % 6;

                switch (canvas.mode) {
                    case 0:
                    {
                        int index = roll % 6;
                        currentText = canvas.texts[index + 153];
                    }
                    break;
                    case 1:
                    {
                        int index = roll % 15;
                        currentText = canvas.texts[index + 213];
                    }
                    break;
                }

                infoBox.filled = false;
                canvas.showText(currentText, infoBox);

                break;
        }

        // Nested changeState calls above also reach this reset, so the timer restarts once per
        // state entered. The early returns in state 7 reset it themselves.
        canvas.timer.reset();
    }

    public final void resetFlags() {
        scrollUp = false;
        scrollDown = false;
    }

    public final void handleKey(int key) {
        // Keys are routed to the first open layer in this order: menu dialogs, then the plain
        // menu, then the quit prompt, then the current state.
        if (gameData.menuOpen) {
            if (gameData.confirmExit) {
                switch (key) {
                    case 4:
                    case 29:
                        openMenu(gameData.menuIndex);
                        break;
                    case 27:
                        gameData.menuOpen = false;
                        canvas.menuSelection = 0;
                        canvas.menuOffset = 0;
                        // Confirming exit closes the menu and switches to the host screen with id
                        // 6, resetting its menu position.
                        GameHost.switchTo(6);
                        return;
                }

                return;
            } else if (gameData.showInfo) {
                switch (key) {
                    case 1:
                    case 18:
                        canvas.overlayText.scrollUp();
                        return;
                    case 4:
                    case 29:
                        openMenu(gameData.menuIndex);
                        canvas.overlayText.reset();
                        menuFlag = false;
                        return;
                    case 6:
                    case 24:
                        canvas.overlayText.scrollDown();
                        break;
                }

                return;
            } else if (gameData.showList) {
                switch (key) {
                    case 1:
                    case 18:
                        canvas.overlayText.scrollUp();
                        return;
                    case 4:
                    case 29:
                        openMenu(gameData.menuIndex);
                        canvas.overlayText.reset();
                        menuFlag = false;
                        return;
                    case 6:
                    case 24:
                        canvas.overlayText.scrollDown();
                        break;
                }
                return;
            } else if (gameData.confirmRestart) {
                switch (key) {
                    case 4:
                    case 29:
                        openMenu(gameData.menuIndex);
                        return;
                    case 27:
                        // Restart clears the current game but keeps rank in mode 0. Mode 1 has no
                        // restart entry, so the key does nothing there.
                        switch (canvas.mode) {
                            case 0:
                                gameData.frame = 0;
                                gameData.rollInFrame = 0;
                                streak = 0;
                                gameData.scores.reset();
                                camera.reset();
                                board.resetItems();
                                saveRoundState();
                                changeState(2);
                                gameData.menuOpen = false;
                                return;
                            case 1:
                                return;
                            case 2:
                                gameData.frame = 0;
                                gameData.rollInFrame = 0;
                                streak = 0;
                                gameData.scores.reset();
                                camera.reset();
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
                    // Menu navigation wraps in both directions.
                    if (gameData.menuIndex != 0) {
                        gameData.menuIndex--;
                    } else {
                        // The cast keeps the index in menuIndex's short type.
                        gameData.menuIndex = (short) (gameData.menuCount - 1);
                    }
                    break;
                case 4:
                case 29:
                    gameData.menuOpen = false;
                    // Closing the menu brings back a quit prompt that was pending when it opened.
                    if (gameData.quitPending) {
                        setPendingExit();
                    }
                    break;
                case 6:
                case 24:
                    gameData.menuIndex++;

                    if (gameData.menuIndex >= gameData.menuCount) {
                        gameData.menuIndex = 0;
                    }

                    break;
                case 8:
                case 21:
                case 27:
                    // The menu entry ids chosen here are the ones openMenu puts into menuItems.
                    switch (gameData.menuItems[gameData.menuIndex]) {
                        case 28:
                        {
                            canvas.text.reset();

                            listText = "";
                            markText = "";
                            canvas.buildList();
                            listText = new StringBuffer().append(listText).append(canvas.listLines).toString();
                            markText = new StringBuffer().append(markText).append(canvas.listMarks).toString();
                            gameData.showList = true;
                        }
                        break;
                        case 31:
                            canvas.text.reset();
                            gameData.showInfo = true;
                            break;
                        case 33:
                            gameData.menuOpen = false;
                            break;
                        case 34:
                            gameData.confirmRestart = true;
                            break;
                        case 35:
                            Audio.stop();
                            gameData.confirmExit = true;
                            break;
                        case 231:
                            Audio.start();
                            canvas.sound.play(7);
                            break;
                    }

                    break;
            }

        } else if (gameData.quitPending) {
            switch (key) {
                case 4:
                case 29:
                    gameData.quitPending = false;
                    break;
                case 27:
                    // Confirming quit in mode 0 drops rank and carried score before saving, so the
                    // career restarts from the first rank. Mode 1 restarts at level 0. Mode 2 only
                    // restarts the current roll.
                    switch (canvas.mode) {
                        case 0:
                            gameData.quitPending = false;
                            gameData.rank = 0;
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
            switch (state) {
                case 0:
                    // Keys are ignored until the screen's phase 2 is reached, so the opening
                    // animation cannot be skipped.
                    if (sprite.phase < 2.0f) break;

                    switch (key) {
                        case 6:
                        case 24:
                            canvas.text.scrollDown();
                            break;
                        case 1:
                        case 18:
                            canvas.text.scrollUp();
                            break;
                        case 29:
                            sprite.phase += 1;
                            break;
                    }

                    break;
                case 1:
                    if (sprite.introPhase < 4.0f) break;

                    switch (key) {
                        case 6:
                        case 24:
                            canvas.text.scrollDown();
                            break;
                        case 1:
                        case 18:
                            canvas.text.scrollUp();
                            break;
                        case 29:
                            changeState(2);
                            break;
                    }

                    break;
                case 2:
                    if (sprite.phase < 2.0f) break;

                    switch (key) {
                        case 29:
                            sprite.phase++;
                            ActorSprite.selectActor(gameData.rank);
                            break;
                        case 3:
                            // Changing rank or level with these keys is possible only when
                            // CMidlet.unlockAll is set.
                            if (gameData.rank < 7 && CMidlet.unlockAll) {
                                gameData.rank++;
                                changeState(2);
                            }
                            break;
                        case 10:
                            if (gameData.rank > 0 && CMidlet.unlockAll) {
                                gameData.rank--;
                                changeState(2);
                            }
                            break;
                        case 2:
                        case 20:
                            sprite.scroll(-(GameCanvas.width >> 1));
                            break;
                        case 5:
                        case 22:
                            sprite.scroll(GameCanvas.width >> 1);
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
                    if (sprite.phase < 2.0f) break;

                    switch (key) {
                        case 8:
                        case 21:
                        case 27:
                            // After the last level this key leaves to the host screen; otherwise
                            // it starts the selected level.
                            if (gameData.levelIndex >= gameData.levelCount) {
                                canvas.menuSelection = 0;
                                canvas.menuOffset = 0;
                                GameHost.switchTo(6);
                            } else {
                                canvas.text.reset();
                                sprite.phase += 1;
                            }
                            break;
                        case 1:
                        case 18:
                            canvas.text.scrollUp();
                            break;
                        case 6:
                        case 24:
                            canvas.text.scrollDown();
                            break;
                        case 3:
                            if (gameData.levelIndex < gameData.levelCount && CMidlet.unlockAll) {
                                gameData.levelIndex++;
                                saveRoundState();
                                changeState(4);
                            }
                            break;
                        case 10:
                            if (gameData.levelIndex > 0 && CMidlet.unlockAll) {
                                gameData.levelIndex--;
                                saveRoundState();
                                changeState(4);
                                return;
                            }
                            break;
                        // After the last level this key raises the quit prompt instead.
                        case 29:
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
                    // Input is ignored until the choice has been applied, because applyChoice runs
                    // while choiceTime is between 7 and 8. Setting 58 jumps past the 57 threshold
                    // so the next update finishes the animation.
                    if (sprite.choiceTime <= 8.0f) break;

                    switch (key) {
                        case 8:
                        case 21:
                        case 29:
                            sprite.choiceTime = 58.0f;
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 8:
                    // Items can be picked only while the picker sits between phases 4 and 5, which
                    // keeps key presses during its opening and closing animations from acting.
                    if (sprite.itemPhase < 4.0f || sprite.itemPhase > 5.0f) break;

                    switch (key) {
                        case 8:
                        case 21:
                            // An empty slot still advances the picker, so confirming always closes
                            // it.
                            if (gameData.items[gameData.itemIndex] > 0) {
                                board.useItem(gameData.items[gameData.itemIndex]);
                                board.removeItem(gameData.itemIndex);
                            }

                            sprite.itemPhase += 1;
                            break;
                        case 1:
                        case 18:
                            if (gameData.itemIndex > 0) {
                                gameData.itemIndex--;
                                currentText = canvas.texts[gameData.items[gameData.itemIndex] + 184];
                                canvas.showText(currentText, infoBox);
                            }
                            break;
                        case 6:
                        case 24:
                            // Moving down stops at the sixth slot and at the first empty slot, so
                            // the highlight never lands on an empty item.
                            if (gameData.itemIndex < 5 && gameData.items[gameData.itemIndex + 1] > 0) {
                                gameData.itemIndex++;
                                currentText = canvas.texts[gameData.items[gameData.itemIndex] + 184];
                                canvas.showText(currentText, infoBox);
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
                    if (sprite.fade < 5.0f) break;

                    switch (key) {
                        case 8:
                        case 21:
                            canvas.text.reset();
                            changeState(10);
                            break;
                        case 2:
                        case 20:
                            // Ball type 7 moves on its own, so manual aiming is blocked for it.
                            if (gameData.canAim && gameData.ballType != 7) {
                                gameData.ballPos.x -= 5.0f;

                                // The ball is kept fully on the lane: its centre stays within
                                // laneWidth minus its radius of the middle, moving 5 units per key
                                // press.
                                if (gameData.ballPos.x < -(gameData.laneWidth - gameData.ballRadius)) {
                                    gameData.ballPos.x = -(gameData.laneWidth - gameData.ballRadius);
                                }
                            }
                            break;
                        case 5:
                        case 22:
                            if (gameData.canAim && gameData.ballType != 7) {
                                gameData.ballPos.x += 5.0f;

                                if (gameData.ballPos.x > gameData.laneWidth - gameData.ballRadius) {
                                    gameData.ballPos.x = gameData.laneWidth - gameData.ballRadius;
                                }
                            }
                            break;
                        case 27:
                            canvas.text.reset();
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
                            // state 11 until resetFlags clears them.
                            scrollUp = true;
                            break;
                        case 5:
                        case 22:
                            scrollDown = true;
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }
                    break;
                case 12:
                    switch (key) {
                        case 29:
                            if (sprite.phase < 2.0f) break;

                            sprite.phase += 1;
                            break;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 13:
                    if (sprite.fade < 5.0f) break;

                    switch (key) {
                        case 29:
                            // The profile is written before scoring so the table just shown is
                            // stored.
                            canvas.profiles.save();
                            changeState(15);
                            return;
                        case 27:
                            openMenu(0);
                            break;
                    }

                    break;
                case 16:
                case 17:
                    if (canvas.mode == 1) {
                        switch (key) {
                            case 4:
                            case 29:
                                // These keys replay the list screen without advancing the level or
                                // adding the score.
                                changeState(4);
                                break;
                            case 8:
                            case 21:
                            case 27:
                                // A cleared level is worth 5 per collected star times the pins
                                // knocked down. For example, 2 stars with 5 of 6 pins down give 10
                                // * 5 = 50. The score is added only when advancing, so taking the
                                // retry keys leaves it unchanged.
                                score += activeCount * 5 * (gameData.levels[gameData.levelIndex].pinCount - missedCount);
                                gameData.levelIndex++;
                                saveRoundState();
                                canvas.profiles.save();

                                // Advancing past the last level leads to the ending screen instead
                                // of the level list.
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
                            // The profile is saved on every press, even while the phase is too
                            // early to advance.
                            canvas.profiles.save();

                            if (sprite.phase < 2.0f) break;

                            sprite.phase += 1;
                            break;
                    }

                    break;
                case 18:
                    switch (key) {
                        case 29:
                            // In mode 1 the ending returns to the level list. The other modes ask
                            // to quit.
                            if (canvas.mode == 1) {
                                changeState(4);
                                return;
                            } else {
                                Audio.stop();
                                setPendingExit();
                            }
                            break;
                        case 6:
                        case 24:
                            canvas.text.scrollDown();
                            break;
                        case 1:
                        case 18:
                            canvas.text.scrollUp();
                            break;
                        case 27:
                            canvas.menuSelection = 0;
                            canvas.menuOffset = 0;
                            GameHost.switchTo(6);
                            break;
                    }
                    break;
                case 19:
                    switch (key) {
                        case 29:
                            if (canvas.mode == 1) {
                                changeState(4);
                                return;
                            } else {
                                changeState(2);
                            }
                            break;
                        case 27:
                            canvas.menuSelection = 0;
                            canvas.menuOffset = 0;
                            GameHost.switchTo(6);
                            break;
                    }
                    break;
            }
        }
    }

    public final void update() {
        // -2 is kept for states that set no soft-key layout this frame.
        int hudX = -2;
        int hudY = -2;
        // stateCopy mirrors state each frame for code that reads it statically.
        stateCopy = state;
        float delta = 0.0f;
        canvas.timer.update();
        // While the menu is open, delta stays 0, so every state keeps drawing but no animation or
        // physics moves.
        if (!gameData.menuOpen) {
            delta = canvas.timer.getDelta();
        }

        switch (state) {
            case 0:
                ActorSprite.animate();
                sprite.updatePhase(delta);
                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    sprite.drawActor(7, false);
                    if (sprite.phase >= 2.0f) {
                        hudX = -2;
                        hudY = 10;
                        sprite.drawButtons(softKeys);
                        canvas.text.draw(currentText, 0, 0, 0, 9, buttonRect, canvas.graphics);

                        switch (canvas.mode) {
                            case 0:
                                canvas.text.draw(canvas.texts[41], 0, 0, 1, 12, infoBox, canvas.graphics);

                                if (sprite.phase >= 6.0f) {
                                    changeState(1);
                                }

                                break;
                            case 2:
                                canvas.text.draw(canvas.texts[43], 0, 0, 1, 12, infoBox, canvas.graphics);

                                if (sprite.phase >= 6.0f) {
                                    if (gameData.frame > 0) {
                                        changeState(3);
                                    } else {
                                        changeState(5);
                                    }
                                }

                                break;
                        }
                    }
                }
                Hud.getInstance().drawDefault();
                break;
            case 1:
                sprite.updateIntro(delta);
                sprite.drawIntro();
                if (sprite.introPhase > 4.0f) {
                    hudX = -2;
                    hudY = 10;
                    sprite.drawButtons(softKeys);
                    canvas.text.draw(currentText, 0, 0, 0, 9, buttonRect, canvas.graphics);
                }
                Hud.getInstance().drawDefault();
                break;
            case 2:
                sprite.updateRanks(delta);
                sprite.updatePhase(delta);
                sprite.drawRanks();
                sprite.updateFade();
                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    sprite.drawActor(gameData.rank, true);

                    if (sprite.phase >= 2.0f) {
                        hudX = -2;
                        hudY = 10;
                        canvas.text.draw(currentText, 0, 0, 0, 1, infoBox, canvas.graphics);
                        canvas.animateText(delta);
                    }

                    if (sprite.phase >= 6.0f) {
                        if (gameData.frame > 0) {
                            changeState(3);
                        } else {
                            changeState(5);
                        }
                    }
                }
                if (sprite.scrollX > 0) {
                    Hud.getInstance().drawLeftArrow();
                }
                if (sprite.scrollX < GameCanvas.width) {
                    Hud.getInstance().drawRightArrow();
                }

                break;
            case 3:
                ActorSprite.animate();
                sprite.updatePhase(delta);
                sprite.updateFade();
                if (sprite.fade >= 5.0f) {
                    sprite.drawPrompt();
                    hudX = 23;
                    hudY = 20;
                }
                break;
            case 4:
            {
                sprite.updatePhase(delta);
                ActorSprite.animate();
                sprite.drawPanel(canvas.dialogBox);
                TextBox tbox = new TextBox();
                Hud.getInstance().drawFrame();
                if (!gameData.quitPending) {
                    tbox.x = canvas.listBox.x;
                    tbox.y = canvas.listBox.y;
                    tbox.width = canvas.listBox.width;
                    tbox.height = canvas.listBox.height;
                    tbox.offset = 0;
                    tbox.filled = true;
                    canvas.text.draw(canvas.texts[42], 0, canvas.headerBox.y, 1, 4, canvas.text.titleBox, canvas.graphics);
                    canvas.text.draw(listText, 0, 0, 0, 1, tbox, canvas.graphics);
                    canvas.text.draw(markText, 0, 0, 0, 2, tbox, canvas.graphics);
                }
                sprite.updateFade();
                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    sprite.drawActor(7, false);
                    if (gameData.levelIndex >= gameData.levelCount) {
                        canvas.text.draw(currentText, 0, 0, 1, 12, infoBox, canvas.graphics);
                    } else {
                        canvas.text.draw(currentText, 0, 0, 0, 12, infoBox, canvas.graphics);
                    }
                    if (sprite.phase >= 2.0f) {
                        if (gameData.levelIndex >= gameData.levelCount) {
                            hudX = 16;
                            hudY = 17;
                        } else {
                            hudX = 10;
                            hudY = -2;
                        }
                    }
                    if (sprite.phase >= 6.0f) {
                        changeState(5);
                    }
                }
                break;
            }
            case 5:
                scrollPos.z -= 600.0f * delta;

                if (scrollPos.z < 0.0f) scrollPos.z = 0.0f;
                sprite.setView(scrollPos.x, scrollPos.y, scrollPos.z);
                updateScene(delta);
                hudY = 20;
                hudX = 23;

                // Reaching z = 0 starts the choice step of the roll.
                if (scrollPos.z <= 0.0f) changeState(7);

                break;
            case 6:
                sprite.setView(scrollPos.x, scrollPos.y, scrollPos.z);
                updateScene(delta);
                sprite.updatePhase(delta);
                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    sprite.drawActor(targetIndex, true);

                    if (sprite.phase >= 2.0f) {
                        // The view scrolls in only once the message phase is reached. Reaching the
                        // end of the lane enables aiming and hands over to state 9.
                        scrollPos.z -= 600.0f * delta;
                        TextBox tbox = new TextBox();
                        tbox.x = 100;
                        tbox.y = 12;
                        tbox.width = 115;
                        tbox.height = 60;
                        canvas.text.draw(message, 0, 0, 1, 12, tbox, canvas.graphics);

                        if (scrollPos.z < 0.0f) {
                            scrollPos.z = 0.0f;
                            gameData.canAim = true;
                            changeState(9);
                        }
                        hudX = 23;
                    }
                }

                break;
            case 7:
                sprite.updatePhase(delta);
                updateScene(delta);
                sprite.drawChoice();
                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    sprite.drawActor(7, false);
                    if (sprite.phase >= 2.0f) {
                        sprite.updateChoice(delta);

                        // Adding 1 moves choiceTime out of the 7 to 8 window, so the choice is
                        // applied exactly once.
                        if (sprite.choiceTime >= 7.0f && sprite.choiceTime < 8.0f) {
                            board.applyChoice(lastChoice);
                            sprite.choiceTime += 1;
                        } else if (sprite.choiceTime > 57.0f) {
                            sprite.phase += 1;
                        }

                        if (sprite.choiceTime > 7.0f) {
                            hudX = 23;
                            hudY = 20;
                            canvas.text.draw(currentText, 0, 0, 0, 1, activeRect, canvas.graphics);
                            canvas.animateText(delta);
                        }
                        if (sprite.phase >= 6.0f) {
                            changeState(8);
                        }
                    }
                }
                break;
            case 8:
                sprite.updatePhase(delta);
                updateScene(delta);
                Hud.getInstance().drawDefault();
                if (sprite.fade >= 5.0f) {
                    sprite.updateItems(delta);
                    sprite.drawItems();
                }

                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    sprite.drawHint();
                    hudX = 23;
                    hudY = 20;
                    canvas.text.draw(currentText, 0, 0, 0, 1, infoBox, canvas.graphics);
                    canvas.animateText(delta);
                }

                if (sprite.itemPhase >= 6.0f) {
                    changeState(9);
                }

                break;
            case 9:
                // this ball swings from side to side on its own
                if (gameData.ballType == 7) {
                    gameData.ballPos.x += speed * delta;

                    // Past either edge at plus or minus 65, the ball is put back on the edge and
                    // its direction is reversed.
                    if (gameData.ballPos.x > 65.0f) {
                        gameData.ballPos.x -= (gameData.ballPos.x - 65.0f);
                        speed = -speed;
                    } else if (gameData.ballPos.x < -65.0f) {
                        gameData.ballPos.x -= (gameData.ballPos.x + 65.0f);
                        speed = -speed;
                    }
                }

                sprite.updatePhase(delta);
                updateScene(delta);
                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    if (!gameData.menuOpen && gameData.ballType != 7 && state != 2)
                        Hud.getInstance().drawControls();
                    sprite.drawHint();
                    hudX = 23;
                    hudY = -2;
                    canvas.text.draw(currentText, 0, 0, 0, 1, infoBox, canvas.graphics);
                    canvas.animateText(delta);
                }

                break;
            case 10:
                // The power marker bounces between 200 and 500, clamped at each end with its
                // direction reversed.
                gameData.aimPoint.z += speed * delta;

                if (gameData.aimPoint.z > 500.0f) {
                    gameData.aimPoint.z = 500.0f;
                    speed = -speed;
                } else if (gameData.aimPoint.z < 200.0f) {
                    gameData.aimPoint.z = 200.0f;
                    speed = -speed;
                }

                updateScene(delta);
                if (!gameData.menuOpen) Hud.getInstance().drawControls();
                sprite.drawPower();
                sprite.updateFade();
                sprite.drawHint();
                hudX = 23;
                hudY = -2;
                canvas.text.draw(currentText, 0, 0, 0, 1, infoBox, canvas.graphics);
                canvas.animateText(delta);

                break;
            case 11:
                // Steering turns by 150 units per second while a direction is held, and only for
                // aimable balls other than type 7.
                if (gameData.ballType != 7 && gameData.canAim) {
                    if (scrollUp) {
                        physics.steer(-150.0f * delta);
                    } else if (scrollDown) {
                        physics.steer(150.0f * delta);
                    }
                }
                physics.update(delta);
                camera.update(delta);
                updateScene(delta);
                if (!gameData.menuOpen) {
                    if (state != 2)
                        Hud.getInstance().drawControls();
                } else Hud.getInstance().drawDefault();

                hudY = -2;
                hudX = 23;
                // The roll state lasts until physics reports that the ball has stopped rolling.
                if (!gameData.rolling) {
                    changeState(12);
                }

                break;
            case 12:
                physics.update(delta);
                camera.update(delta);
                updateScene(delta);
                sprite.updatePhase(delta);
                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    if (canvas.mode == 0) {
                        sprite.drawActor(targetIndex, true);
                    } else {
                        sprite.drawActor(targetIndex, false);
                    }

                    if (sprite.phase >= 2.0f) {
                        // The message rises from -200 at 400 units per second. The phase advances
                        // after passing 800, about 2.5 seconds after the state starts.
                        offsetY += 400.0f * delta;
                        TextBox tbox = new TextBox();
                        tbox.x = 100;
                        tbox.y = 12;
                        tbox.width = 115;
                        tbox.height = 60;
                        hudY = 20;
                        hudX = 23;

                        canvas.text.draw(message, 0, 0, 1, 12, infoBox, canvas.graphics);

                        if (offsetY > 800.0f) {
                            sprite.phase += 1;
                        }
                    }
                }

                if (sprite.phase >= 6.0f) {
                    changeState(13);
                }

                break;
            case 13:
                physics.update(delta);
                camera.update(delta);
                updateScene(delta);
                sprite.updatePhase(delta);
                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    sprite.drawPrompt();
                    hudY = 10;
                    hudX = 23;
                }

                break;
            case 16:
                camera.update(delta);
                updateScene(delta);
                sprite.updatePhase(delta);
                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    sprite.drawActor(7, true);

                    canvas.text.draw(currentText, 0, 0, 0, 1, infoBox, canvas.graphics);
                    canvas.animateText(delta);

                    // In mode 1 the summary waits for a key, handled in handleKey, instead of
                    // moving on to the rank screen.
                    if (canvas.mode == 1) {
                        hudX = 10;
                        hudY = 18;
                        break;
                    }
                    hudY = 20;
                    hudX = 23;

                    if (sprite.phase >= 6.0f) {
                        changeState(17);
                    }
                }

                break;
            case 17:
                sprite.drawRanks();
                sprite.updatePhase(delta);
                sprite.updateFade();
                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    // Rank has already been raised on entering state 17, so rank - 1 draws the
                    // actor of the rank just passed.
                    sprite.drawActor(gameData.rank - 1, false);
                    hudY = 10;
                    hudX = -2;
                    canvas.text.draw(currentText, 0, 0, 0, 1, infoBox, canvas.graphics);
                    canvas.animateText(delta);
                }
                if (sprite.phase >= 6.0f) {
                    changeState(2);
                }
                break;
            case 18:
                if (canvas.mode == 0) {
                    sprite.updateRanks(delta);
                    sprite.drawRanks();
                } else {
                    updateScene(delta);
                }

                sprite.updatePhase(delta);
                sprite.updateFade();

                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    sprite.drawActor(8, false);
                    sprite.drawButtons(softKeys);
                    hudY = 17;
                    hudX = 16;
                    canvas.text.draw(canvas.texts[48], 0, 0, 1, 12, infoBox, canvas.graphics);
                    canvas.text.draw(currentText, 0, 0, 0, 1, activeRect, canvas.graphics);
                }

                break;
            case 19:
                camera.update(delta);
                updateScene(delta);
                sprite.updatePhase(delta);
                sprite.updateFade();
                if (sprite.fade >= 5.0f) {
                    sprite.updateActor(delta);
                    if (canvas.mode == 1) {
                        sprite.drawActor(7, false);
                    } else {
                        sprite.drawActor(gameData.rank, true);
                    }
                    hudX = 16;
                    hudY = 18;
                    canvas.text.draw(currentText, 0, 0, 0, 1, infoBox, canvas.graphics);
                    canvas.animateText(delta);
                }
                break;
        }

        // The quit prompt is drawn over whatever the state drew, and its soft keys replace the
        // state's.
        if (gameData.quitPending && !gameData.menuOpen) {
            sprite.drawPanel(canvas.dialogBox);
            TextBox tbox = new TextBox();
            tbox.x = canvas.dialogBox.x;
            tbox.y = canvas.dialogBox.y;
            tbox.width = canvas.dialogBox.width;
            tbox.height = canvas.dialogBox.height;
            canvas.text.draw(canvas.texts[61], 0, 0, 1, 12, tbox, canvas.graphics);
            hudX = 11;
            hudY = 12;
        }

        // Only one overlay is drawn, in the same priority order handleKey uses to route keys:
        // exit, info, list, restart, then the plain menu.
        if (gameData.menuOpen) {
            if (gameData.confirmExit) {
                sprite.drawPanel(canvas.dialogBox);
                TextBox tbox = new TextBox();
                tbox.x = canvas.confirmBox.x;
                tbox.y = canvas.confirmBox.y;
                tbox.width = canvas.confirmBox.width;
                tbox.height = canvas.confirmBox.height;
                canvas.text.draw(canvas.texts[53], 0, 0, 1, 12, tbox, canvas.graphics);
                hudX = 11;
                hudY = 12;
            } else if (gameData.showInfo) {
                Hud.getInstance().drawFrame();

                sprite.drawPanel(canvas.dialogBox);
                TextBox tbox = new TextBox();
                tbox.x = canvas.listBox.x;
                tbox.y = canvas.listBox.y;
                tbox.width = canvas.listBox.width;
                tbox.height = canvas.listBox.height;
                tbox.offset = 0;
                canvas.overlayText.draw(canvas.texts[31], 0, canvas.headerBox.y, 1, 4, canvas.text.titleBox, canvas.graphics);

                String info = canvas.texts[78];
                if (CMidlet.extendedInfo) {
                    info = new StringBuffer(String.valueOf(info)).append("\n\n").append(canvas.texts[248]).toString();
                }

                canvas.overlayText.draw(info, 0, 0, 0, 1, tbox, canvas.graphics);

                hudX = -2;
                hudY = 19;
                menuFlag = true;
            } else if (gameData.showList) {
                sprite.drawPanel(canvas.dialogBox);
                Hud.getInstance().drawFrame();
                TextBox tbox = new TextBox();
                tbox.x = canvas.listBox.x;
                tbox.y = canvas.listBox.y;
                tbox.width = canvas.listBox.width;
                tbox.height = canvas.listBox.height;
                tbox.offset = 0;

                canvas.overlayText.draw(canvas.texts[28], 0, canvas.headerBox.y, 1, 4, canvas.text.titleBox, canvas.graphics);
                canvas.overlayText.draw(listText, 0, 0, 0, 1, tbox, canvas.graphics);
                canvas.overlayText.draw(markText, 0, 0, 0, 2, tbox, canvas.graphics);

                hudX = -2;
                hudY = 19;
                menuFlag = true;
            } else if (gameData.confirmRestart) {
                sprite.drawPanel(canvas.dialogBox);

                TextBox tbox = new TextBox();
                tbox.x = canvas.confirmBox.x;
                tbox.y = canvas.confirmBox.y;
                tbox.width = canvas.confirmBox.width;
                tbox.height = canvas.confirmBox.height;
                canvas.text.draw(canvas.texts[61], 0, 0, 1, 12, tbox, canvas.graphics);
                hudX = 11;
                hudY = 12;
            } else {
                sprite.drawMenu();
                hudX = 8;
                hudY = 19;
            }
        }

        // The soft-key position is whatever the last branch above set, so overlays win over the
        // state's own choice.
        canvas.drawSoftKeys(hudX, hudY, canvas.graphics);
    }

    private void updateScene(float delta) {
        Physics physics;
        Vector2 position = gameData.ballPos;

        switch (canvas.mode) {
            case 0:
                physics = this.physics;

                // animation speed depends on the ball type
                switch (physics.data.ballType) {
                    case 2:
                        physics.data.ballAnim += 10.0f * delta;
                        break;
                    case 3:
                        physics.data.ballAnim += 10.0f * delta;
                        break;
                    case 4:
                        physics.data.ballAnim += 6.0f * delta;
                        break;
                    case 6:
                        physics.data.ballAnim += 33.0f * delta;
                        break;
                    case 7:
                        physics.data.ballAnim += 50.0f * delta;

                        // The drawing scale of ball type 7 steps by depth: 0 below 150, 1 below
                        // 200, and 2 beyond that.
                        if (physics.data.ballPos.z < 150.0f) {
                            physics.data.ballScale = 0.0f;
                        } else if (physics.data.ballPos.z < 200.0f) {
                            physics.data.ballScale = 1.0f;
                        } else {
                            physics.data.ballScale = 2.0f;
                        }
                        break;
                }
                board.update(delta);
                effects.update(delta);
                sprite.updateLane(delta);
                sprite.drawBackground();
                sprite.drawLane();
                sprite.drawBoard();

                // In mode 0 stars exist only in the bonus round. A star hit by the ball is
                // switched off and flags starCollected instead of being drawn.
                if (bonusRound) {
                    for (int i = gameData.levels[gameData.levelIndex].stars.length - 1; i >= 0; i--) {
                        if (gameData.levels[gameData.levelIndex].starActive[i]) {
                            if (Collision.intersects(gameData.ballPos, gameData.ballRadius, gameData.ballExtent,
                                    gameData.levels[gameData.levelIndex].stars[i], 5.0f)) {
                                gameData.levels[gameData.levelIndex].starActive[i] = false;
                                gameData.starCollected = true;
                            } else {
                                sprite.drawStar(gameData.levels[gameData.levelIndex].stars[i]);
                            }
                        }
                    }
                }
                // The ball is drawn between the back and front layers for its depth, so whatever
                // lies in front of it covers it.
                camera.drawBack(position.z);
                sprite.drawBall();
                camera.drawFront(position.z);

                sprite.drawForeground();

                return;
            case 1:
                effects.update(delta);
                sprite.updateLane(delta);
                sprite.drawBackground();
                sprite.drawLane();

                // The index guard keeps the finished-all-levels state from reading past the levels
                // array.
                if (gameData.levelIndex < gameData.levelCount) {
                    for (int k = gameData.levels[gameData.levelIndex].stars.length - 1; k >= 0; k--) {
                        if (gameData.levels[gameData.levelIndex].starActive[k]) {
                            if (Collision.intersects(gameData.ballPos, gameData.ballRadius, gameData.ballExtent, gameData.levels[gameData.levelIndex].stars[k], 5.0f)) {
                                gameData.levels[gameData.levelIndex].starActive[k] = false;
                                gameData.starCollected = true;
                            } else {
                                sprite.drawStar(gameData.levels[gameData.levelIndex].stars[k]);
                            }
                        }
                    }
                }
                camera.drawBack(position.z);
                sprite.drawBall();
                camera.drawFront(position.z);

                sprite.drawForeground();

                return;
            case 2:
                sprite.updateLane(delta);
                sprite.drawBackground();
                sprite.drawLane();
                camera.drawBack(position.z);
                sprite.drawBall();
                camera.drawFront(position.z);

                break;
        }
    }

    // bowling scoring for the current roll, including spare and strike bonuses
    private void updateBlockScore() {
        // The pins knocked down by this roll are the ten pins minus those still standing minus
        // those already down before it (baseLine). For example, a first roll of 7 followed by a
        // roll that leaves 1 standing scores 10 - 1 - 7 = 2. A first value of -2 marks a frame
        // with no roll yet, so it counts as zero pins already down.
        int baseLine = 0;
        int levelScore = 0;
        if (gameData.frame < 9) {
            if (gameData.scores.frames[gameData.frame].first != -2) baseLine = gameData.scores.frames[gameData.frame].first;
            levelScore = 10 - missedCount - baseLine;
        } else if (gameData.frame == 9) {
            // In the tenth frame the rack is reset after a strike or spare. Only a roll that
            // follows an incomplete rack subtracts what was already knocked down. After a strike
            // the second roll faces a full rack. After a strike and a non-strike, the third roll
            // faces what the second roll left.
            if (gameData.scores.frames[gameData.frame].rolls == 1) {
                baseLine = gameData.scores.frames[gameData.frame].first;
            } else if (gameData.scores.frames[gameData.frame].rolls >= 2) {
                if (gameData.scores.frames[gameData.frame].first == 10 && gameData.scores.frames[gameData.frame].second != 10) {
                    baseLine = gameData.scores.frames[gameData.frame].second;
                }
            }

            // With baseLine at 10, a first-roll strike in the tenth frame, the next roll faces a
            // fresh rack, so nothing is subtracted.
            if (baseLine < 10) {
                levelScore = 10 - missedCount - baseLine;
            } else {
                levelScore = 10 - missedCount;
            }
        }

        // The rolls counter still holds the rolls made before this one, because state 15
        // increments it only after this method has run. The branches below therefore read rolls ==
        // 0 as the first roll and rolls == 1 as the second.
        int rScore = levelScore;
        // 0 means nothing more to book, 1 is an open roll, 2 a spare, 3 a strike, and 4 the extra
        // roll of the tenth frame.
        int entryType = 0;
        // The total is rebuilt from scratch on every call by summing the points of every frame up
        // to the current one.
        gameData.scores.total = 0;

        if (gameData.frame <= 8) {
            if (gameData.scores.frames[gameData.frame].rolls == 0) {
                gameData.scores.frames[gameData.frame].first = rScore;

                if (rScore < 10) {
                    entryType = 1;
                } else if (rScore == 10) {
                    entryType = 3;
                }
            } else if (gameData.scores.frames[gameData.frame].rolls == 1) {
                gameData.scores.frames[gameData.frame].second = rScore;

                if (gameData.scores.frames[gameData.frame].first + rScore == 10) {
                    entryType = 2;
                } else if (rScore < 10) {
                    entryType = 1;
                }
            }
        } else if (gameData.frame == 9) {
            if (gameData.scores.frames[gameData.frame].rolls == 0) {
                gameData.scores.frames[gameData.frame].first = rScore;

                if (rScore < 10) {
                    entryType = 1;
                } else if (rScore == 10) {
                    entryType = 3;
                    // A tenth-frame strike or spare sets extraRolls. That is what lets a third
                    // roll of the same frame reach the rolls == 2 branch.
                    gameData.scores.extraRolls = true;
                }
            } else if (gameData.scores.frames[gameData.frame].rolls == 1) {
                gameData.scores.frames[gameData.frame].second = rScore;

                if (gameData.scores.extraRolls) {
                    if (rScore < 10) {
                        entryType = 1;
                    } else if (rScore == 10) {
                        entryType = 3;
                        gameData.scores.extraRolls = true;
                    }
                } else {
                    if (gameData.scores.frames[gameData.frame].first + rScore == 10) {
                        entryType = 2;
                        gameData.scores.extraRolls = true;
                    } else if (rScore < 10) {
                        entryType = 1;
                    }
                }
            } else if (gameData.scores.extraRolls) {
                // The third roll of the tenth frame is recorded only while extraRolls is set.
                // Without a strike or spare this roll never happens, because state 15 ends the
                // frame after two rolls.
                if (gameData.scores.frames[gameData.frame].rolls == 2) {
                    gameData.scores.bonusRoll = rScore;
                    entryType = 4;
                }
            }
        }

        // The frame keeps its own pins as points. Strike and spare bonuses from later rolls are
        // added to earlier frames in the loop below.
        gameData.scores.frames[gameData.frame].points += rScore;

        // Every earlier frame still waiting on a bonus gets this roll's pins added, and its
        // remaining bonus count is reduced by one. At zero the frame closes, and its running total
        // becomes its points plus the previous frame's running total. For example, a strike in
        // frame 0 followed by 3 and 4 in frame 1 grows frame 0 from 10 to 13 to 17, closing at 17.
        // Frame 1 then closes at 17 + 7 = 24.
        for (int i = 0; i <= gameData.frame; i++) {
            // A pendingBonus of -2 marks a frame with no bonus outstanding, so open frames that
            // are not yet finished are skipped.
            if (i != gameData.frame && !gameData.scores.frames[i].closed && gameData.scores.frames[i].pendingBonus != -2) {
                gameData.scores.frames[i].points += rScore;
                gameData.scores.frames[i].pendingBonus--;

                if (gameData.scores.frames[i].pendingBonus <= 0) {
                    if (i > 0) {
                        gameData.scores.frames[i].cumulative = gameData.scores.frames[i].points + gameData.scores.frames[i - 1].cumulative;
                    } else {
                        gameData.scores.frames[i].cumulative = gameData.scores.frames[i].points;
                    }

                    gameData.scores.frames[i].closed = true;
                }
            }
            gameData.scores.total += gameData.scores.frames[i].points;
        }

        switch (entryType) {
            // The extra tenth-frame roll closes the game's last frame. Its running total builds on
            // frame 8, which has to be closed by then.
            case 4:
                if (gameData.frame == 9) {
                    if (!gameData.scores.frames[gameData.frame].closed) {
                        gameData.scores.frames[gameData.frame].cumulative = gameData.scores.frames[gameData.frame].points + gameData.scores.frames[gameData.frame - 1].cumulative;
                        gameData.scores.frames[gameData.frame].closed = true;
                        gameData.scores.extraRolls = false;
                    }
                }
                break;
            case 3:
                // A strike waits for the next two rolls and a spare for the next one. The tenth
                // frame instead collects its bonus through its own extra rolls.
                if (gameData.frame != 9) {
                    gameData.scores.frames[gameData.frame].pendingBonus = 2;
                }
                break;
            case 2:
                if (gameData.frame != 9) {
                    gameData.scores.frames[gameData.frame].pendingBonus = 1;
                }
                break;
            case 1:
                // An open frame closes only on its second roll (rolls == 1 here) and only if the
                // first roll was not a strike. A first roll that leaves pins standing keeps the
                // frame open for the second roll.
                if (gameData.scores.frames[gameData.frame].rolls == 1 && gameData.scores.frames[gameData.frame].first < 10) {
                    if (gameData.frame > 0) {
                        gameData.scores.frames[gameData.frame].cumulative = gameData.scores.frames[gameData.frame].points + gameData.scores.frames[gameData.frame - 1].cumulative;
                    } else {
                        gameData.scores.frames[gameData.frame].cumulative = gameData.scores.frames[gameData.frame].points;
                    }

                    gameData.scores.frames[gameData.frame].closed = true;
                }

                break;
            default:
                break;
        }
    }

    private void openMenu(int previousIndex) {
        gameData.menuOpen = true;
        gameData.confirmExit = false;
        gameData.showInfo = false;
        gameData.showList = false;
        gameData.confirmRestart = false;
        gameData.menuIndex = (short) previousIndex;
        // The menu is rebuilt on every open, so the entries always match the current mode and
        // state.
        gameData.menuCount = 0;

        switch (canvas.mode) {
            case 0:
                gameData.menuItems[gameData.menuCount++] = 33;

                // Restart is offered in mode 0 only while a game is in progress (states 3 to 16),
                // and in mode 2 once past the opening screens.
                if (state > 2 && state < 17) {
                    gameData.menuItems[gameData.menuCount++] = 34;
                }

                gameData.menuItems[gameData.menuCount++] = 231;
                gameData.menuItems[gameData.menuCount++] = 31;
                gameData.menuItems[gameData.menuCount++] = 28;
                gameData.menuItems[gameData.menuCount++] = 35;
                break;
            case 1:
                gameData.menuItems[gameData.menuCount++] = 33;
                gameData.menuItems[gameData.menuCount++] = 231;
                gameData.menuItems[gameData.menuCount++] = 31;
                gameData.menuItems[gameData.menuCount++] = 28;
                gameData.menuItems[gameData.menuCount++] = 35;
                break;
            case 2:
                gameData.menuItems[gameData.menuCount++] = 33;

                if (state > 2) {
                    gameData.menuItems[gameData.menuCount++] = 34;
                }

                gameData.menuItems[gameData.menuCount++] = 231;
                gameData.menuItems[gameData.menuCount++] = 31;
                gameData.menuItems[gameData.menuCount++] = 35;
                break;
        }

        // Audio stops whenever the menu opens; the sound entry turns it back on.
        Audio.stop();
    }

    private void setPendingExit() {
        gameData.quitPending = true;
    }
}
