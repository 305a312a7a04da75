/*
 * Runs the bowling play screen as a state machine. gameMode (0 to 19, no 14) decides what setMode
 * prepares, what drawScreen animates each frame and which keys handleKey accepts, and setMode
 * often calls itself to chain straight into a following mode. messageBox.runKind picks one of
 * three run kinds: 0 climbs seven stages whose pass marks sit in gameState.deck, 1 works through
 * the challenges read from ChallengeData.dat, and 2 plays one scored game. loadFrameState and
 * saveFrameState move each kind's progress between gameState and messageBox.scoreStore. A roll goes
 * from the approach (5) through aiming (9), power (10), rolling (11), pin count (12) and frame
 * scoring (13, recordRoll) to the outcome step (15), which loops back to 5 or ends the game;
 * gameState.over and gameState.dirty lay a menu or a confirmation dialog over whatever mode is
 * running.
 */
package unnamed;

import Default.FingerBowling;
import Default.MathUtil;

import java.util.Random;

/**
 * Extends Screen and owns all helpers for one run; every helper is built around the same
 * GameState, so the gameState changes made here are what the scene, ball and tracker objects read.
 */
public final class Sprite extends Screen {

    /**
     * The screen returned by getCurrentScreen(); it supplies the canvas, the message table, the
     * text renderers, the saved player records in scoreStore and the run kind in runKind.
     */
    private MessageBox messageBox;
    /**
     * Fixed rectangle at (71, 8), 135 wide and four font lines tall; prompts, pin messages and
     * status text are drawn into it, and setMode copies it into activeLayout.
     */
    private Bounds2 promptBox;
    /**
     * Background panel passed to drawPanel behind the hudLayout text; only modes 0, 1 and 18 set
     * its bounds.
     */
    private Rect panelRect;
    private GameState gameState;
    /**
     * The BowlingScene that draws everything; it shares messageBox and gameState with this class.
     */
    private BowlingScene screen;
    /**
     * Ball mover: reset before each approach and frame, driven by accelerate and update while the
     * ball rolls, and by applyForces in run kind 0.
     */
    private VehicleController ballMotion;
    /**
     * Pin slot tracker: slots are reset between frames, switched on from a challenge's face flags,
     * updated while the ball moves and drawn in two passes around the ball's depth.
     */
    private TargetSpawner spawner;
    /**
     * Holds the pattern decks, the item history and the roll state; setMode and updatePhysics
     * reach the game data it was built with through its game field.
     */
    private Conductor conductor;
    /**
     * Reset before each approach and advanced once per physics update in run kinds 0 and 1.
     */
    private PowerUpTimers powerUpTimers;
    /**
     * Running total of the run: restored from and saved to the player's scores slot, raised by
     * gameScore and bonusScore on a stage, by the challenge product in kind 1, and replaced by the
     * final board count in kind 2.
     */
    private int runTotal;
    /**
     * Board count of the game just finished in kind 0, added to runTotal and shown by mode 16.
     */
    private int gameScore;
    /**
     * Bonus round points, 10 minus standing pins plus 5 per collected pickup; mode 2 and a fresh
     * start clear it, so a stage cleared without a bonus round shows 0.
     */
    private int bonusScore;
    /**
     * True from mode 6 until the next stage map: mode 12 then skips frame scoring, mode 15 scores
     * pickups instead of pins, and updatePhysics draws and collects the challenge 0 pickups.
     */
    private boolean bonusRound;
    /**
     * Number of pickups touched, recounted in mode 15 from the edge flags that updatePhysics
     * clears on contact.
     */
    private int pickupCount;
    /**
     * Pins still present and not knocked after a roll, counted over the ten gameState.pieces in
     * mode 12.
     */
    private int standingPins;
    /**
     * First-ball strikes in a row; picks the strike message in mode 12 and, in kind 0, the streak
     * flag in mode 15, and is saved with the frame state.
     */
    private int strikeCount;
    /**
     * Successful challenges in a row in kind 1; reaching 3, 6 or 9 sets flag 0x80, 0x100 or 0x200.
     * This is not gameState.bonusStep, which is the item picker cursor.
     */
    private int challengeStreak;
    /**
     * Timer for the mode 12 pin message: starts at Tuning.negativeOffset, grows by 200 per tick,
     * and once past Tuning.widthMax pushes the text timer on toward mode 13.
     */
    private int pinMessageTimer;
    /**
     * Text drawn in modes 6 and 12, chosen from the pin count or the bonus round.
     */
    private String message;
    /**
     * Character index handed to drawCharacter in modes 6 and 12: 10 when every pin fell, and the
     * stage index (kind 0) or 9 when none fell.
     */
    private int characterIndex;
    /**
     * Signed per-tick speed of the mode 9 aim sweep and the mode 10 gauge; its sign flips each
     * time the value reaches an end of its range.
     */
    private int sweepSpeed;
    /**
     * Camera position for modes 5 and 6; setMode puts z at Tuning.distanceFar plus 250 and
     * drawScreen lowers it by 600 per tick until 0.
     */
    private Vector3 cameraPosition;
    /**
     * Current mode; assigned only at the top of setMode.
     */
    private int gameMode;
    /**
     * Pattern value drawn in mode 7; when nonzero it is passed once to conductor.setMode as
     * the spark sequence reaches Tuning.countSeven, and 0 sends the roll straight to mode 8.
     */
    private int drawnPattern;
    /**
     * Centred text block for the intro, ship and end screens; rebuilt whenever one of those modes
     * starts.
     */
    private Bounds2 hudLayout;
    /**
     * Layout for mode 7 and mode 18 text. setMode copies promptBox into it, and modes 0, 1 and 18
     * make it the same object as hudLayout, after which that copy also overwrites hudLayout.
     */
    private Bounds2 activeLayout;
    private String mainText;
    private String detailText;
    private String sideText;
    /**
     * Last argument given to drawText for the mode 7 text; setMode sets it to 1, or 12 for a pin
     * message.
     */
    private int renderPhase;
    /**
     * Both static, so the no-repeat rule of pickRandomIndex spans every instance; previousRandom
     * starts at 0, so the very first pick is never 0.
     */
    private static int lastRandom;
    private static int previousRandom;

    /**
     * Wires every helper to one new GameState, lays out promptBox and hudLayout, fills the stage
     * targets and reads the challenge file; play state is loaded later by onFocusChanged.
     */
    public Sprite() {
        // Global frame timing is switched to a fixed rate with a delay of 20 before anything else
        // is built.
        Config2.fixedRate = true;
        Config2.frameDelay = 20L;

        // The cast requires the current screen to be a MessageBox; any other type throws
        // ClassCastException here.
        messageBox = (MessageBox) getCurrentScreen();
        gameState = new GameState();
        screen = new BowlingScene(messageBox, gameState);
        ballMotion = new VehicleController(gameState);
        spawner = new TargetSpawner(gameState, screen);
        conductor = new Conductor(gameState, ballMotion, screen);
        powerUpTimers = new PowerUpTimers(gameState);
        promptBox = new Bounds2();
        panelRect = new Rect();
        promptBox.originX = 71;
        promptBox.originY = 8;
        promptBox.width = 135;
        // Four font lines tall: fontHeight(1) shifted left by 2.
        promptBox.height = (TextRenderer.fontHeight(1) << 2);
        promptBox.speed = 0;
        cameraPosition = new Vector3();
        // Cleared before loadChallengeData so that a missing file leaves zero challenges and no
        // array.
        gameState.challengeCount = 0;
        gameState.sprites = null;
        // target score of each stage
        System.arraycopy(new short[]{120, 140, 160, 180, 200, 220, 240}, 0, gameState.deck, 0, 7);
        gameState.over = false;

        bonusRound = false;
        hudLayout = new Bounds2();
        // Seven lines of lineHeight(1)+1, less 2; with a line height of 14 that is 15*7-2 = 103.
        int cardLayoutHeight = (TextRenderer.lineHeight(1) + 1) * 7 - 2;
        hudLayout.originX = 25;
        // Centres the block in the space below y = 100; on a 320-high screen with height 103 it
        // gives 100 + (320-103-100)/2 = 158.
        hudLayout.originY = 100 + ((MessageBox.screenHeight - cardLayoutHeight - 100) >> 1);
        hudLayout.width = MessageBox.screenWidth - 50;
        hudLayout.height = cardLayoutHeight;
        hudLayout.speed = 0;
        activeLayout = new Bounds2();
        mainText = new String();
        message = new String();
        // Must come after the counters above are cleared, since it only writes them when the file
        // opens.
        loadChallengeData();
    }

    /**
     * Teardown despite its name: frees every scene asset through onVisibilityChanged(false) and
     * drops the challenge meshes, leaving challengeCount 0 and sprites null. Modes that index
     * gameState.sprites cannot run afterwards, because only the constructor reads the file again.
     */
    public final void update() {
        onVisibilityChanged(false);
        gameState.challengeCount = 0;
        if (gameState.sprites != null) {
            // Each slot is nulled before the array itself is dropped.
            for (int i = gameState.sprites.length - 1; i >= 0; i--) {
                gameState.sprites[i] = null;
            }
            gameState.sprites = null;
        }
    }

    /**
     * With keepResources false, frees every image and animation the scene holds and nulls each
     * field; messageBox.font is stopped either way.
     */
    public final void onVisibilityChanged(boolean keepResources) {
        if (!keepResources) {
            BowlingScene scene = this.screen;
            // Only ballModel, powerUpSprites and alienImage are null-checked; these two can be
            // absent when the scene has not loaded them.
            if (scene.ballModel != null) {
                scene.ballModel.release();
                scene.ballModel = null;
            }
            if (scene.powerUpSprites != null) {
                scene.powerUpSprites.release();
                scene.powerUpSprites = null;
            }
            // From here on each field must be non-null: a second call before the scene loads them
            // again would throw NullPointerException on free or release.
            scene.sparkImage.free();
            scene.sparkImage = null;
            scene.ballAnim.release();
            scene.ballAnim = null;
            scene.pinAnim.release();
            scene.pinAnim = null;
            scene.powerUpAnim.release();
            scene.powerUpAnim = null;
            scene.powerUpIconAnim.release();
            scene.powerUpIconAnim = null;
            scene.sfxAnim.release();
            scene.sfxAnim = null;
            // These three are only dropped, not freed.
            scene.mapImage = null;
            scene.wonderHighlight = null;
            scene.wonderWinImage = null;
            scene.fingerImage.free();
            scene.fingerImage = null;
            scene.alienEnemyImage.free();
            scene.alienEnemyImage = null;
            if (scene.alienImage != null) {
                scene.alienImage.free();
                scene.alienImage = null;
            }

            scene.hudAnim.release();
            scene.hudAnim = null;
        }
        // Runs for both branches, so a visibility change always silences messageBox.font.
        messageBox.font.stop();
    }

    /**
     * True resumes after an interruption by reloading images and then either restarting
     * messageBox.font or opening the pause menu; false starts a run by resetting all helpers,
     * loading the saved progress and choosing the first mode.
     */
    public final void onFocusChanged(boolean resumed) {
        messageBox.font.stop();
        if (resumed) {
            this.screen.loadImages();
            // Kind 0 also needs the faces and ball animation of the current stage, because
            // loadImages reloads only the shared assets; lane type 2 (startX) also needs pin
            // animation 1.
            if (messageBox.runKind == 0) {
                this.screen.loadAlienFaces(gameState.score);
                this.screen.playBallAnim(gameState.score);
                if (gameState.startX == 2) {
                    this.screen.playPinAnim(1);
                }
            }

            // Modes with no roll under way (intro 0, ship 1, stage map 2, challenge list 4,
            // next-stage 17, end 18) and an already open menu just resume; any other mode opens
            // the menu at entry 0, so play waits for the player.
            if ((gameState.over) || (gameMode == 4) || (gameMode == 0) || (gameMode == 1) || (gameMode == 2) || (gameMode == 18) || (gameMode == 17)) {
                // With the menu open, messageBox.font stays stopped, since showMenu stopped it.
                if (!gameState.over) {
                    messageBox.font.load(1);
                    messageBox.font.play(1);
                }
            } else {
                showMenu(0);
            }
        } else {
            // Fresh start: everything is reset before loadFrameState, so the saved board, stage,
            // frame and items then replace the cleared state.
            this.screen.initFrames();
            this.screen.loadImages();
            messageBox.font.load(1);
            messageBox.font.play(1);
            gameState.level = 0;
            gameState.dirty = false;
            bonusScore = 0;
            this.screen.celebrationLevel = 0;
            this.screen.textTimer = 0;
            spawner.resetSlots();
            ballMotion.reset();
            conductor.resetState();
            // resetItems has to run before loadFrameState, which pushes the six saved items back
            // into the history; in the other order they would be wiped or doubled.
            conductor.resetItems();
            conductor.clearRolls();

            powerUpTimers.reset();
            gameState.board.reset();
            bonusRound = false;
            loadFrameState();
            this.screen.playPinAnim(0);
            this.screen.playBallAnim(0);

            // Kind 0 with saved stage 0 and frame 0 is a new run and gets the intro (mode 0); any
            // other saved kind 0 run resumes on the stage map (mode 2). Kind 1 opens the challenge
            // list and kind 2 the intro.
            switch (messageBox.runKind) {
                case 0:
                    if ((messageBox.scoreStore.players[messageBox.playerIndex].stages[messageBox.runKind] == 0)
                            && (messageBox.scoreStore.players[messageBox.playerIndex].frames[messageBox.runKind] == 0)) {
                        setMode(0);
                    } else {
                        setMode(2);
                    }
                    break;
                case 1:
                    setMode(4);
                    break;
                case 2:
                    setMode(0);
                    break;
                default:
                    break;
            }
        }
        // Restarts messageBox.animator, from which drawScreen reads the per-frame tick count
        // through elapsed().
        messageBox.animator.reset();
    }

    /**
     * Reads the challenge meshes as short values, in order: the challenge count, then per
     * challenge faceCount, that many face flag indices, vertexCount, the vertex array length and
     * x, y, z for each vertex. If open fails, nothing is touched and the constructor's empty state
     * stands.
     */
    private void loadChallengeData() {
        ResourceReader reader;
        if ((reader = new ResourceReader()).open("/Data/ChallengeData.dat", null)) {
            gameState.challengeCount = reader.readShort();
            // One MeshData per challenge, indexed by gameState.challengeIndex in modes 4, 6, 15
            // and 16.
            gameState.sprites = new MeshData[gameState.challengeCount];
            for (int i = 0; i < gameState.challengeCount; i++) {
                gameState.sprites[i] = new MeshData();
                MeshData m = gameState.sprites[i];
                m.reset();
                m.faceCount = reader.readShort();
                // Always ten face flags, so every index in the file must be 0 to 9 or the load
                // throws ArrayIndexOutOfBoundsException; a repeated index only sets its flag again
                // while faceCount still counts it twice.
                m.faceFlags = new boolean[10];
                for (int j = m.faceFlags.length - 1; j >= 0; j--) {
                    m.faceFlags[j] = false;
                }
                for (int j = 0; j < m.faceCount; j++) {
                    m.faceFlags[reader.readShort()] = true;
                }
                // vertexCount is how many pickups mode 15 requires in kind 1; it is read
                // separately from the vertex array length that follows.
                m.vertexCount = reader.readShort();
                m.vertices = new Vector3[reader.readShort()];
                // One edge flag per vertex, all false until setAllEdgeFlags switches the pickups
                // on in modes 4 and 6.
                m.edgeFlags = new boolean[m.vertices.length];
                for (int j = 0; j < m.vertices.length; j++) {
                    m.vertices[j] = new Vector3();
                    // Coordinates are stored as whole numbers and converted with
                    // FixedPoint.toFixed, the unit used by the hit tests in updatePhysics.
                    m.vertices[j].x = FixedPoint.toFixed(reader.readShort());
                    m.vertices[j].y = FixedPoint.toFixed(reader.readShort());
                    m.vertices[j].z = FixedPoint.toFixed(reader.readShort());
                }
            }
        }
    }

    /**
     * Copies the current player's saved progress for the active run kind from messageBox.scoreStore
     * into gameState and these fields. runTotal is zeroed first, so kind 2 and unknown kinds
     * start from 0.
     */
    private void loadFrameState() {
        this.runTotal = 0;
        switch (messageBox.runKind) {
            case 0: {
                int[] savedItems = new int[6];
                int[] saved = new int[4];
                // Kind 0 keeps its data in slot 0 of each per-kind array: total, stage index
                // (loaded into gameState.score), frame index (into gameState.moves) and strike
                // streak.
                saved[0] = messageBox.scoreStore.players[messageBox.playerIndex].scores[0];
                saved[1] = messageBox.scoreStore.players[messageBox.playerIndex].stages[0];
                saved[2] = messageBox.scoreStore.players[messageBox.playerIndex].frames[0];
                saved[3] = messageBox.scoreStore.players[messageBox.playerIndex].streaks[0];
                gameState.board.copyFrom(messageBox.scoreStore.players[messageBox.playerIndex].boards[0]);
                // The six saved items are copied to a local array and then replayed through
                // addItem, the same path a collected bonus item takes in updatePhysics.
                for (int i = 0; i < 6; i++) {
                    savedItems[i] = messageBox.scoreStore.players[messageBox.playerIndex].items[i];
                }
                this.runTotal = saved[0];
                gameState.score = saved[1];
                gameState.moves = saved[2];
                strikeCount = saved[3];
                for (int i = 0; i < 6; i++)
                    conductor.addItem(savedItems[i]);
                return;
            }
            case 1: {
                int[] saved = new int[2];
                // Kind 1 restores only the next challenge to play and the total kept in scores[1].
                saved[0] = messageBox.scoreStore.players[messageBox.playerIndex].challenges;
                saved[1] = messageBox.scoreStore.players[messageBox.playerIndex].scores[1];
                gameState.challengeIndex = saved[0];
                this.runTotal = saved[1];
                return;
            }
            case 2: {
                int[] saved = new int[2];
                // Kind 2 uses slot 2 for frame, streak and board; its total is not restored, and
                // runTotal stays 0.
                saved[0] = messageBox.scoreStore.players[messageBox.playerIndex].frames[2];
                saved[1] = messageBox.scoreStore.players[messageBox.playerIndex].streaks[2];
                gameState.board.copyFrom(messageBox.scoreStore.players[messageBox.playerIndex].boards[2]);
                gameState.moves = saved[0];
                strikeCount = saved[1];
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reverse of loadFrameState for the active kind, followed by recordScore for that kind. It
     * only updates the in-memory records; writing them out happens through scoreStore.save() in
     * modes 13, 16 and 17.
     */
    private void saveFrameState() {
        switch (messageBox.runKind) {
            case 0:
                messageBox.scoreStore.players[messageBox.playerIndex].scores[0] = this.runTotal;
                messageBox.scoreStore.players[messageBox.playerIndex].stages[0] = gameState.score;
                messageBox.scoreStore.players[messageBox.playerIndex].frames[0] = gameState.moves;
                messageBox.scoreStore.players[messageBox.playerIndex].streaks[0] = strikeCount;
                messageBox.scoreStore.players[messageBox.playerIndex].boards[0].copyFrom(gameState.board);
                for (int i = 0; i < 6; i++) {
                    // The six gameState.cellValues are stored as the items that loadFrameState
                    // later replays through addItem.
                    messageBox.scoreStore.players[messageBox.playerIndex].items[i] = gameState.cellValues[i];
                }
                // Kind 0 reports the total plus the current board count, so points from a game in
                // progress already count; e.g. runTotal 250 and board 87 record 337.
                messageBox.scoreStore.recordScore(0, messageBox.playerIndex, this.runTotal + gameState.board.count);
                return;
            case 1:
                messageBox.scoreStore.players[messageBox.playerIndex].challenges = gameState.challengeIndex;
                messageBox.scoreStore.players[messageBox.playerIndex].scores[1] = this.runTotal;
                messageBox.scoreStore.recordScore(1, messageBox.playerIndex, this.runTotal);
                return;
            case 2:
                messageBox.scoreStore.players[messageBox.playerIndex].frames[2] = gameState.moves;
                messageBox.scoreStore.players[messageBox.playerIndex].streaks[2] = strikeCount;
                messageBox.scoreStore.players[messageBox.playerIndex].boards[2].copyFrom(gameState.board);
                messageBox.scoreStore.recordScore(2, messageBox.playerIndex, this.runTotal);
                break;
            default:
                break;
        }
    }

    // picks 0..6, retrying once the same value as last time comes up
    private int pickRandomIndex() {
        // Retries until the draw differs from the previous result. The recursive call's return
        // value is dropped, but it works through the static fields: with previous 3, a draw of 3
        // recurses, the inner call draws 5 and stores it, and the outer call then stores and
        // returns lastRandom, which is 5.
        if ((lastRandom = new Random().nextInt(7)) == previousRandom) {
            pickRandomIndex();
        }
        previousRandom = lastRandom;
        return lastRandom;
    }

    /**
     * Enters mode modeIndex and prepares its texts, layouts and state. Many cases call setMode
     * again to go straight on to another mode, so on return gameMode can differ from modeIndex,
     * and any steps after a nested call run after the later mode has been set up.
     */
    private void setMode(int modeIndex) {
        gameMode = modeIndex;
        // All four renderers and messageBox are reset, and every text is emptied, before the case
        // runs, so a mode starts with no leftover scroll or text.
        messageBox.textRenderer.reset();
        messageBox.hintRenderer.reset();
        messageBox.statusRenderer.reset();
        messageBox.titleRenderer.reset();
        // If an earlier mode made activeLayout the same object as hudLayout, this copy writes
        // promptBox's bounds into hudLayout too; modes 0, 1 and 18 rebuild hudLayout in full
        // before using it.
        activeLayout.originX = promptBox.originX;
        activeLayout.originY = promptBox.originY;
        activeLayout.width = promptBox.width;
        activeLayout.height = promptBox.height;
        activeLayout.speed = promptBox.speed;
        promptBox.enabled = true;
        activeLayout.enabled = true;
        mainText = "";
        message = "";
        detailText = "";
        sideText = "";
        messageBox.reset();
        switch (gameMode) {
            case 0: {
                this.screen.celebrationLevel = 0;
                this.screen.textTimer = 0;
                // Five text lines centred below y = 95; with a line height of 14 the block is 75
                // high and on a 320-high screen starts at 95 + (320-75-95)/2 = 170.
                int lineSpacing = TextRenderer.lineHeight(1) + 1;
                int cardLayoutHeight = lineSpacing * 5;
                hudLayout.originX = 15;
                hudLayout.originY = 95 + ((MessageBox.screenHeight - cardLayoutHeight - 95) >> 1);
                hudLayout.width = MessageBox.screenWidth - 30;
                hudLayout.height = cardLayoutHeight;
                hudLayout.speed = 0;
                // The panel reaches one line plus 5 above and below the text block and spans the
                // screen less one pixel each side.
                panelRect.setBounds(1, hudLayout.originY - lineSpacing - 5, MessageBox.screenWidth - 2, hudLayout.height + (lineSpacing << 1) + 10);
                // Kind 1 never reaches mode 0 from onFocusChanged, so only kinds 0 and 2 get an
                // intro text.
                switch (messageBox.runKind) {
                    case 0:
                        mainText = messageBox.messages[129];
                        break;
                    case 2:
                        mainText = messageBox.messages[131];
                        break;
                    default:
                        break;
                }
                renderPhase = 1;
                activeLayout = hudLayout;
                activeLayout.speed = 0;
                break;
            }
            case 1: {
                // The ship image loaded here is freed when mode 2 starts.
                this.screen.ballImage = new JumpImageReader();
                this.screen.ballImage.load("/Images/SpaceShip.jim", null);
                this.screen.scoreTotal = 0;
                int lineSpacing = TextRenderer.lineHeight(1) + 1;
                int cardLayoutHeight = lineSpacing * 5;
                hudLayout.originX = 15;
                hudLayout.originY = 95 + ((MessageBox.screenHeight - cardLayoutHeight - 95) >> 1);
                hudLayout.width = MessageBox.screenWidth - 30;
                hudLayout.height = cardLayoutHeight;
                hudLayout.speed = 0;
                // This panel has a margin of one line above and one line plus 5 below.
                panelRect.setBounds(1, hudLayout.originY - lineSpacing, MessageBox.screenWidth - 2, hudLayout.height + (lineSpacing << 1) + 5);
                mainText = messageBox.messages[130];
                renderPhase = 1;
                activeLayout = hudLayout;
                activeLayout.speed = 0;
                break;
            }
            case 2: {
                // Start of a stage visit: per-roll state, the bonus round flag and the bonus
                // points are cleared.
                this.screen.textTimer = 0;
                if (this.screen.ballImage != null) {
                    this.screen.ballImage.free();
                    this.screen.ballImage = null;
                }
                gameState.level = 0;
                bonusScore = 0;
                spawner.resetSlots();
                conductor.resetState();
                bonusRound = false;
                // Stage index 7 means all seven targets are beaten, so the end screen is shown
                // instead of a map.
                if (gameState.score >= 7) {
                    setMode(18);
                    break;
                }
                this.screen.loadAlienFaces(gameState.score);
                this.screen.playBallAnim(gameState.score);
                // Both pattern decks for the stage are rewound to index 0 and reshuffled, so mode
                // 7 draws from patternsB in a fresh order on each visit.
                conductor.patternsA[conductor.game.score].index = 0;
                conductor.game.shuffle(
                        conductor.patternsA[conductor.game.score].order,
                        conductor.patternsA[conductor.game.score].values.length);
                conductor.patternsB[conductor.game.score].index = 0;
                conductor.game.shuffle(
                        conductor.patternsB[conductor.game.score].order,
                        conductor.patternsB[conductor.game.score].values.length);
                this.screen.resetScroll();
                this.screen.setTargetFromIndex(gameState.score);
                int randomIndex;
                // nextInt() % 3 lies in -2..2; negating a negative result leaves 0, 1 or 2.
                if ((randomIndex = gameState.random.nextInt() % 3) < 0) {
                    randomIndex = -randomIndex;
                }
                // Messages come in pairs wrapped around the target: 0 gives 134 and 135, 1 gives
                // 136 and 137, 2 gives 138 and 139.
                int textIndex = 134 + (randomIndex << 1);

                // The stage's pass mark sits between the pair; at stage 2 the number is 160.
                mainText = messageBox.messages[textIndex] + gameState.deck[gameState.score] + messageBox.messages[textIndex + 1];
                promptBox.enabled = false;
                messageBox.start(mainText, promptBox, 1);
                renderPhase = 1;
                break;
            }
            case 4: {
                // loadWonder gets an index from pickRandomIndex, so two visits in a row never load
                // the same one.
                BowlingScene.loadWonder(pickRandomIndex());
                // Reloads the saved challenge index and total, so cheat keys and restarts that
                // saved first are reflected in the list.
                loadFrameState();
                // All challenges done: flag 0x800 is added to the player's stored value.
                if (gameState.challengeIndex >= gameState.challengeCount) {
                    int scoreFlags = messageBox.scoreStore.getPlayerValue(messageBox.playerIndex) | 0x800;
                    messageBox.scoreStore.setPlayerValue(messageBox.playerIndex, scoreFlags);
                }
                mainText = "";
                detailText = "";
                sideText = "";
                bonusScore = 0;
                this.screen.celebrationLevel = 0;
                this.screen.textTimer = 0;
                ballMotion.reset();
                gameState.board.reset();
                // The mesh is touched only while a challenge remains, because challengeIndex may
                // equal challengeCount (and sprites may be null when the file was missing).
                if (gameState.challengeIndex < gameState.challengeCount) {
                    gameState.sprites[gameState.challengeIndex].setAllEdgeFlags();
                    spawner.setSlotsActive(gameState.sprites[gameState.challengeIndex].faceFlags);
                }
                if (gameState.challengeIndex >= gameState.challengeCount) {
                    mainText = messageBox.messages[48];
                } else {
                    // Challenge texts start at message 97, one per challenge in file order.
                    mainText = messageBox.messages[97 + gameState.challengeIndex];
                }

                detailText = "";
                sideText = "";
                Bounds2 tempRect = new Bounds2();
                tempRect.originX = messageBox.dialogArea.originX - 5;
                tempRect.originY = messageBox.dialogArea.originY;
                tempRect.width = messageBox.dialogArea.width + 10;
                tempRect.height = messageBox.dialogArea.height;
                // Builds two columns drawn into the same box: detailText holds each challenge text
                // and sideText a marker per challenge padded with newlines so each marker lines up
                // with its text. A challenge whose text wraps to 3 lines takes 3 rows plus a blank
                // one; its marker gets one row, the blank from the double newline and 2 more
                // newlines, also 4 rows.
                for (int i = 0; i < gameState.challengeCount; i++) {
                    // Line counting uses dialogArea widened by 5 on each side, the box the list is
                    // drawn into in drawScreen.
                    int lines = messageBox.textRenderer.countLines(messageBox.messages[i + 97], tempRect);
                    detailText += messageBox.messages[i + 97];
                    // marks done and open challenges
                    if (i < gameState.challengeIndex) {
                        sideText += "\u00fe";
                    } else {
                        sideText += "\u00ff";
                    }
                    if (i < gameState.challengeCount) {
                        sideText += "\n\n";
                    }
                    for (int j = 1; j < lines; j++) {
                        sideText += "\n";
                    }
                    // The current challenge also lists its faceCount and vertexCount under labels
                    // 202 and 203; the two extra rows are matched by the double newline added to
                    // sideText.
                    if (i == gameState.challengeIndex) {
                        detailText += "\n "
                                + messageBox.messages[202]
                                + " : "
                                + gameState.sprites[gameState.challengeIndex].faceCount;
                        detailText += "\n "
                                + messageBox.messages[203]
                                + " : "
                                + gameState.sprites[gameState.challengeIndex].vertexCount;
                        sideText += "\n\n";
                    }
                    if (i < gameState.challengeCount) {
                        detailText += "\n\n";
                    }
                }
                break;
            }
            // New approach for the next ball: ball, particles and rolls are reset, gameState.won
            // cleared, and the camera placed far back for the fly-in in drawScreen.
            case 5:
                ballMotion.reset();
                powerUpTimers.reset();
                conductor.clearRolls();
                gameState.won = false;
                cameraPosition.set(0, 0, Tuning.distanceFar + FixedPoint.toFixed(250));
                break;
            case 6:
                // Bonus round setup: bonusRound switches scoring to pickups, challenge 0's pickups
                // are all switched on, and wonder 8 is loaded instead of a random one.
                bonusRound = true;
                this.screen.celebrationLevel = 0;
                this.screen.textTimer = 0;
                message = messageBox.messages[127];
                ballMotion.reset();
                powerUpTimers.reset();
                gameState.challengeIndex = 0;
                gameState.sprites[gameState.challengeIndex].setAllEdgeFlags();
                conductor.clearRolls();
                gameState.won = false;
                cameraPosition.set(0, 0, Tuning.distanceFar + FixedPoint.toFixed(250));
                BowlingScene.loadWonder(8);
                break;
            case 7:
                // Set here and cleared again by mode 5; aim keys in mode 9 and steering in mode 11
                // need it, and the swerve in updatePhysics clears it.
                gameState.won = true;
                this.screen.celebrationLevel = 0;
                this.screen.textTimer = 0;
                switch (messageBox.runKind) {
                    case 0: {
                        int pattern = 0;
                        // A pattern is drawn only in kind 0, on the first ball of a frame (level
                        // 0), and only when the stage deck gives the current frame a chance above
                        // 0.
                        if ((conductor.game.level == 0) && (conductor.patternsB[conductor.game.score].frameChances[conductor.game.moves] > 0)) {
                            // Wraps the deck: with 4 values and index 4 the index goes back to 0,
                            // and the value used is values[order[index]] before index advances.
                            if (conductor.patternsB[conductor.game.score].index >= conductor.patternsB[conductor.game.score].values.length) {
                                conductor.patternsB[conductor.game.score].index -= conductor.patternsB[conductor.game.score].values.length;
                            }
                            pattern = conductor.patternsB[conductor.game.score].values[conductor.patternsB[conductor.game.score].order[conductor.patternsB[conductor.game.score].index++]];
                        }
                        drawnPattern = pattern;
                        // A nonzero draw starts the spark sequence in drawScreen with one of six
                        // texts, 195 to 200; a zero goes on at once to the item picker.
                        if (drawnPattern != 0) {
                            this.screen.spareCount = 0;
                            int randomIndex;
                            if ((randomIndex = gameState.random.nextInt() % 6) < 0) {
                                randomIndex = -randomIndex;
                            }

                            mainText = messageBox.messages[randomIndex + 195];
                            promptBox.enabled = false;
                            messageBox.start(mainText, promptBox, 1);
                            renderPhase = 1;
                            break;
                        }
                        setMode(8);
                        break;
                    }
                    case 1:
                    case 2:
                        setMode(9);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                // The item picker opens only when rollDice leaves more than one item and rowCount
                // is 0; otherwise play goes straight to aiming.
                conductor.rollDice();
                if ((gameState.pieceSize > 1) && (gameState.rowCount == 0)) {
                    // menuTimer restarts the picker animation and gameState.bonusStep puts the
                    // cursor on the first item, whose text is shown at once.
                    this.screen.menuTimer = 0;
                    this.screen.gameState.bonusStep = 0;
                    renderPhase = 1;
                    mainText = messageBox.messages[gameState.cellValues[0] + 184];
                    promptBox.enabled = false;
                    messageBox.start(mainText, promptBox, 1);
                    renderPhase = 1;
                    break;
                }
                setMode(9);
                break;
            case 9:
                // Ball type 7 aims itself: drawScreen sweeps it side to side at 500 per tick on
                // lane type 10 and 200 elsewhere; any other type is aimed by the player and gets
                // speed 0.
                if (gameState.selected == 7) {
                    if (gameState.startX == 10) {
                        sweepSpeed = 500;
                    } else {
                        sweepSpeed = 200;
                    }
                } else {
                    sweepSpeed = 0;
                }
                this.screen.showMessage(0);
                mainText = messageBox.messages[gameState.selected == 7 ? 166 : 165];
                promptBox.enabled = false;
                messageBox.start(mainText, promptBox, 1);
                renderPhase = 1;
                break;
            case 10:
                // Ball types 6 and 7 skip the power gauge and roll at Tuning.heightHigh; all
                // others get a gauge that moves at 2000 per tick on lane type 10 and 600
                // elsewhere.
                if ((gameState.selected != 6) && (gameState.selected != 7)) {
                    if (gameState.startX == 10) {
                        sweepSpeed = 2000;
                    } else {
                        sweepSpeed = 600;
                    }
                    mainText = messageBox.messages[167];
                    promptBox.enabled = false;
                    messageBox.start(mainText, promptBox, 1);
                    renderPhase = 1;
                    break;
                }
                gameState.target.set(0, 0, Tuning.heightHigh);
                setMode(11);
                break;
            case 11:
                this.screen.showMessage(0);
                break;
            case 12:
                this.screen.celebrationLevel = 0;
                this.screen.textTimer = 0;
                // The message timer starts from Tuning.negativeOffset each time pins are counted.
                pinMessageTimer = Tuning.negativeOffset;
                standingPins = 0;
                // A pin counts as standing when it is present and not knocked.
                for (int j = 9; j >= 0; j--) {
                    if (gameState.pieces[j].present && !gameState.pieces[j].knocked) {
                        standingPins++;
                    }
                }
                // Kind 1 and the bonus round do not score frames; they go straight to mode 15.
                if ((messageBox.runKind != 1) && !bonusRound) {
                    if (standingPins == 0) {
                        characterIndex = 10;
                        if (gameState.level == 0) {
                            // Only a first ball (level 0) that clears all ten pins extends the
                            // streak. Messages 121 to 126 cover streaks of 1 to 6; longer streaks
                            // wrap around, so a streak of 8 uses 120 + 2 = 122.
                            strikeCount++;
                            message = messageBox.messages[120 + (strikeCount > 6 ? strikeCount - 6 : strikeCount)];
                            renderPhase = 12;
                            break;
                        }
                        // All ten down on a later ball (a spare) ends the streak and uses message
                        // 120.
                        strikeCount = 0;
                        message = messageBox.messages[120];
                        renderPhase = 12;
                        break;
                    }
                    // No pin down: kind 0 shows the character of the current stage, other kinds
                    // character 9, with message 119.
                    if (standingPins == 10) {
                        strikeCount = 0;
                        if (messageBox.runKind == 0) {
                            characterIndex = gameState.score;
                        } else {
                            characterIndex = 9;
                        }
                        message = messageBox.messages[119];
                        renderPhase = 12;
                        break;
                    }
                    // A partial knock-down has no message and goes straight to frame scoring.
                    strikeCount = 0;
                    setMode(13);
                    break;
                }
                setMode(15);
                break;
            // Turns the standing count into pins knocked by this ball and records it. In frames 1
            // to 9 a first ball leaves first at -2, so 3 standing gives 7; a second ball after a
            // first of 6 with 1 standing gives 10-1-6 = 3.
            case 13: {
                int score = 0;
                int pins = 0;
                if (gameState.moves < 9) {
                    if (gameState.board.frames[gameState.moves].first != -2) {
                        score = gameState.board.frames[gameState.moves].first;
                    }
                    pins = 10 - standingPins - score;
                } else if (gameState.moves == 9) {
                    // Tenth frame: after a strike the pins are reset, so the earlier count is
                    // subtracted only if it was below 10. First 10 then 6 standing gives 4; first
                    // 10 and second 4, then 2 standing gives 10-2-4 = 4.
                    if (gameState.board.frames[gameState.moves].rolls == 1) {
                        score = gameState.board.frames[gameState.moves].first;
                    } else if ((gameState.board.frames[gameState.moves].rolls >= 2)
                            && (gameState.board.frames[gameState.moves].first == 10)
                            && (gameState.board.frames[gameState.moves].second != 10)) {
                        score = gameState.board.frames[gameState.moves].second;
                    }
                    if (score < 10) {
                        pins = 10 - standingPins - score;
                    } else {
                        pins = 10 - standingPins;
                    }
                }
                recordRoll(pins);
                break;
            }
            case 15: {
                // Starts from the player's stored flags; every path below ends by writing them
                // back with setPlayerValue.
                int scoreFlags = messageBox.scoreStore.getPlayerValue(messageBox.playerIndex);
                scoring: {
                    switch (messageBox.runKind) {
                        case 0:
                        case 2: {
                            if (messageBox.runKind == 0) {
                                // Kind 0 streak flags: a streak of 4 sets bit 0 and each longer
                                // streak up to 10 the next bit, so 6 sets 1 << 2 = 4. Bits are
                                // only added, never cleared.
                                switch (strikeCount) {
                                    case 4:
                                        scoreFlags |= 1;
                                        break;
                                    case 5:
                                        scoreFlags |= 1 << 1;
                                        break;
                                    case 6:
                                        scoreFlags |= 1 << 2;
                                        break;
                                    case 7:
                                        scoreFlags |= 1 << 3;
                                        break;
                                    case 8:
                                        scoreFlags |= 1 << 4;
                                        break;
                                    case 9:
                                        scoreFlags |= 1 << 5;
                                        break;
                                    case 10:
                                        scoreFlags |= 1 << 6;
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Bonus round result: pickups are counted from cleared edge flags.
                            // With 3 standing and 4 pickups the bonus is 7 + 20 = 27; the plain
                            // break leaves the switch and reaches setMode(16).
                            if (bonusRound) {
                                pickupCount = gameState.sprites[gameState.challengeIndex].vertices.length;
                                for (int j = 0; j < gameState.sprites[gameState.challengeIndex].vertices.length; j++) {
                                    if (gameState.sprites[gameState.challengeIndex].edgeFlags[j]) {
                                        pickupCount--;
                                    }
                                }
                                bonusScore = 10 - standingPins + pickupCount * 5;
                                runTotal += bonusScore;
                                saveFrameState();
                                break;
                            }
                            int finishedRoll = 0;
                            // The ball is counted on the frame here, after recordRoll has scored
                            // it in mode 13.
                            gameState.board.frames[gameState.moves].rolls++;
                            // A frame normally ends after two balls or once it holds 10 or more
                            // points.
                            if ((gameState.board.frames[gameState.moves].rolls >= 2)
                                    || (gameState.board.frames[gameState.moves].points >= 10)) {
                                finishedRoll = 1;
                            }
                            // Tenth frame strike followed by a non-strike still owes a third ball,
                            // so the frame stays open and level rises instead.
                            if ((gameState.moves == 9) && (!gameState.board.frames[9].closed) && (gameState.board.frames[gameState.moves].rolls >= 2)
                                    && (gameState.board.frames[gameState.moves].first == 10)
                                    && (gameState.board.frames[gameState.moves].second < 10)) {
                                finishedRoll = 0;
                            }
                            if (finishedRoll != 0) {
                                ballMotion.reset();
                                spawner.resetSlots();
                                conductor.resetState();
                                gameState.moves++;
                                // Clamped to the last frame, so the extra balls of the tenth frame
                                // are played on frame 9 until recordRoll closes it.
                                if (gameState.moves >= 10) {
                                    gameState.moves = 9;
                                }
                                // A closed tenth frame ends the game; otherwise the next ball is
                                // prepared by mode 5.
                                if (gameState.board.frames[9].closed) {
                                    switch (messageBox.runKind) {
                                        case 0:
                                            gameScore = gameState.board.count;
                                            runTotal += gameScore;
                                            // Stage cleared when the board reaches the target:
                                            // e.g. stage 0 with 150 against 120 advances to stage
                                            // 1.
                                            if (gameState.board.count >= gameState.deck[gameState.score]) {
                                                gameState.score++;
                                                // Clearing stage index 6 caps the index at 7, sets
                                                // flag 0x400 and shows the result.
                                                if (gameState.score >= 7) {
                                                    gameState.score = 7;
                                                    scoreFlags |= 0x400;
                                                    setMode(16);
                                                    break;
                                                }
                                                // deck[score - 1] is the target just beaten;
                                                // reaching it plus 30 starts the bonus round, so 150
                                                // against 120 qualifies and 149 does not.
                                                if (gameState.board.count >= gameState.deck[gameState.score - 1] + 30) {
                                                    setMode(6);
                                                    break;
                                                }
                                                setMode(16);
                                                break;
                                            }
                                            // Target missed: failure screen, and the stage index
                                            // stays as it was.
                                            setMode(19);
                                            break;
                                        case 2:
                                            // Kind 2 keeps the final board count as its total and
                                            // goes to the end screen.
                                            runTotal = gameState.board.count;
                                            setMode(18);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Runs after the nested setMode, so the result screens are
                                    // built first and the board, frame and streak are cleared
                                    // afterwards; saveFrameState below then stores the reset game.
                                    gameState.moves = 0;
                                    strikeCount = 0;
                                    gameState.board.reset();
                                    conductor.resetItems();
                                } else {
                                    setMode(5);
                                }
                                // Level 0 marks the next ball as the first of its frame for the
                                // strike streak and pattern draws.
                                gameState.level = 0;
                                saveFrameState();
                                break scoring;
                            }
                            // Same frame continues with a later ball.
                            gameState.level++;
                            setMode(5);
                            break scoring;
                        }
                        case 1:
                            // Kind 1 success needs every pin down and at least vertexCount pickups
                            // collected over all vertices.
                            pickupCount = gameState.sprites[gameState.challengeIndex].vertices.length;
                            for (int j = gameState.sprites[gameState.challengeIndex].vertices.length - 1; j >= 0; j--) {
                                if (gameState.sprites[gameState.challengeIndex].edgeFlags[j]) {
                                    pickupCount--;
                                }
                            }
                            if ((standingPins <= 0) && (pickupCount >= gameState.sprites[gameState.challengeIndex].vertexCount)) {
                                challengeStreak++;
                                switch (challengeStreak) {
                                    case 3:
                                        scoreFlags |= 0x80;
                                        break;
                                    case 6:
                                        scoreFlags |= 0x100;
                                        break;
                                    case 9:
                                        scoreFlags |= 0x200;
                                        break;
                                    default:
                                        break;
                                }
                                // Leaves the switch to reach setMode(16), unlike the failure path,
                                // which resets the success run and skips it.
                                break;
                            }
                            challengeStreak = 0;
                            setMode(19);
                            break scoring;
                        default:
                            break scoring;
                    }
                    // Reached from the bonus round result and from a successful challenge.
                    setMode(16);
                }
                // Written on every path through mode 15, even when no flag was added.
                messageBox.scoreStore.setPlayerValue(messageBox.playerIndex, scoreFlags);
                break;
            }
            case 16:
                // Kind 1 shows pins knocked, 5 per pickup and their product; with 10 faces, none
                // standing and 3 pickups that is 10, 15 and 150, the amount added to runTotal
                // when the result is confirmed.
                if (messageBox.runKind == 1) {
                    mainText = messageBox.messages[171] + " : " + (gameState.sprites[gameState.challengeIndex].faceCount - standingPins) + "\n"
                            + messageBox.messages[172] + " : " + (pickupCount * 5) + "\n"
                            + messageBox.messages[173] + " : " + ((pickupCount * 5) * (gameState.sprites[gameState.challengeIndex].faceCount - standingPins));
                } else {
                    // Other kinds show the game's board count, the bonus round points and their
                    // sum.
                    mainText = messageBox.messages[171] + " : " + gameScore + "\n"
                            + messageBox.messages[172] + " : " + bonusScore + "\n"
                            + messageBox.messages[173] + " : " + (gameScore + bonusScore);
                }

                renderPhase = 1;
                this.screen.textTimer = 0;
                break;
            case 17:
                this.screen.resetScroll();
                this.screen.setTargetFromIndex(gameState.score);
                this.screen.textTimer = 0;
                // The stage index was already raised in mode 15, so clearing stage 0 shows message
                // 142.
                mainText = messageBox.messages[142 + gameState.score - 1];
                promptBox.enabled = false;
                messageBox.start(mainText, promptBox, 1);
                renderPhase = 1;
                break;
            case 18: {
                int lineSpacing = TextRenderer.lineHeight(1) + 1;
                int cardLayoutHeight = lineSpacing << 1;
                hudLayout.originX = 15;
                // Two text lines centred below y = 75; the panel gets one line above and two lines
                // plus 5 below.
                hudLayout.originY = 75 + ((MessageBox.screenHeight - cardLayoutHeight - 75) >> 1);
                hudLayout.width = MessageBox.screenWidth - 30;
                hudLayout.height = cardLayoutHeight;
                hudLayout.speed = 0;
                panelRect.setBounds(1, hudLayout.originY - lineSpacing, MessageBox.screenWidth - 2, hudLayout.height + lineSpacing * 3 + 5);
                activeLayout.originY = hudLayout.originY + 5;

                this.screen.textTimer = 0;
                switch (messageBox.runKind) {
                    case 0: {
                        int randomIndex;
                        // One of two end texts, 160 or 161, picked at random.
                        if ((randomIndex = gameState.random.nextInt() % 2) < 0) {
                            randomIndex = -randomIndex;
                        }
                        mainText = messageBox.messages[randomIndex + 160];
                        break;
                    }
                    case 1: {
                        // Finishing the challenge list also sets flag 0x800, as mode 4 does.
                        int scoreFlags = messageBox.scoreStore.getPlayerValue(messageBox.playerIndex) | 0x800;
                        messageBox.scoreStore.setPlayerValue(messageBox.playerIndex, scoreFlags);
                        mainText = messageBox.messages[162];
                        break;
                    }
                    case 2:
                        mainText = messageBox.messages[163];
                        // Kind 2's end screen loads a random wonder instead of the stage map.
                        BowlingScene.loadWonder(pickRandomIndex());
                        break;
                    default:
                        break;
                }
                renderPhase = 1;
                activeLayout = hudLayout;
                activeLayout.speed = 0;
                break;
            }
            case 19: {
                this.screen.textTimer = 0;
                int randomIndex;
                // The remainder is made non-negative, giving 0 to 5.
                if ((randomIndex = gameState.random.nextInt() % 6) < 0) {
                    randomIndex = -randomIndex;
                }
                switch (messageBox.runKind) {
                    case 0: {
                        // Kind 0 picks one of six failure texts, 153 to 158.
                        int reviewIndex = randomIndex % 6;
                        mainText = messageBox.messages[reviewIndex + 153];
                        break;
                    }
                    case 1: {
                        // The index is already 0 to 5, so this picks among messages 213 to 218.
                        int reviewIndex = randomIndex % 15;
                        mainText = messageBox.messages[reviewIndex + 213];
                        break;
                    }
                    default:
                        break;
                }
                promptBox.enabled = false;
                messageBox.start(mainText, promptBox, 1);
                renderPhase = 1;
                break;
            }
            default:
                break;
        }
        // Run again after any nested call, so the tick count restarts with the last mode entered.
        messageBox.animator.reset();
    }

    /**
     * Routes a key press: the open menu and its sub-panels come first, then the confirmation
     * dialog (gameState.dirty), then the current mode. Most modes ignore keys until their intro
     * timer or curtain has reached a threshold.
     */
    public final void handleKey(int keyCode) {
        if (gameState.over) {
            // Prompt raised by menu entry 35: -6 leaves the menu and calls Screen.start(7, true)
            // with messageBox scrolling cleared; -7 returns to the menu on the same entry.
            if (gameState.victory) {
                switch (keyCode) {
                    case -7:
                    case 65536:
                        showMenu(gameState.bottomCard);
                        break;
                    case -6:
                        gameState.over = false;
                        messageBox.scrollOffset = 0;
                        messageBox.lineCount = 0;
                        start(7, true);
                        break;
                    default:
                        break;
                }
                return;
            }
            // The panels opened by menu entries 31 and 28 scroll hintRenderer and return to the
            // menu on -7, resetting its scroll.
            if (gameState.animating) {
                switch (keyCode) {
                    case -7:
                    case 65536:
                        showMenu(gameState.bottomCard);
                        messageBox.hintRenderer.reset();
                        break;
                    case -2:
                    case 56:
                        messageBox.hintRenderer.scrollDown();
                        break;
                    case -1:
                    case 50:
                        messageBox.hintRenderer.scrollUp();
                        break;
                    default:
                        break;
                }
                return;
            }
            if (gameState.showHints) {
                switch (keyCode) {
                    case -7:
                    case 65536:
                        showMenu(gameState.bottomCard);
                        messageBox.hintRenderer.reset();
                        break;
                    case -2:
                    case 56:
                        messageBox.hintRenderer.scrollDown();
                        break;
                    case -1:
                    case 50:
                        messageBox.hintRenderer.scrollUp();
                        break;
                    default:
                        break;
                }
                return;
            }
            // Prompt raised by menu entry 34: confirming clears the current game, saves, and
            // returns kind 0 to the stage map and kind 2 to the intro; kind 1 has no restart here.
            if (gameState.confirmed) {
                switch (keyCode) {
                    case -7:
                    case 65536:
                        showMenu(gameState.bottomCard);
                        break;
                    case -6:
                        switch (messageBox.runKind) {
                            case 0:
                                gameState.moves = 0;
                                gameState.level = 0;
                                strikeCount = 0;
                                gameState.board.reset();
                                spawner.resetSlots();
                                conductor.resetItems();
                                saveFrameState();
                                setMode(2);
                                gameState.over = false;
                                break;
                            case 2:
                                gameState.moves = 0;
                                gameState.level = 0;
                                strikeCount = 0;
                                spawner.resetSlots();
                                gameState.board.reset();
                                saveFrameState();
                                setMode(0);
                                gameState.over = false;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            switch (keyCode) {
                case -7:
                case 65536:
                    // Closing the menu resumes play; if the confirmation dialog was open
                    // underneath, openPause keeps it up.
                    gameState.over = false;
                    if (gameState.dirty) {
                        openPause();
                    }
                    break;
                case -6:
                case -5:
                case 53:
                    // menu entries are message indices
                    switch (gameState.hand[gameState.bottomCard]) {
                        // Entry 28 builds the info panel by copying the texts prepared by
                        // messageBox.prepareInfo into the two columns.
                        case 28:
                            messageBox.textRenderer.reset();
                            detailText = "";
                            sideText = "";
                            messageBox.prepareInfo();
                            detailText += messageBox.mainText;
                            sideText += messageBox.sideText;
                            gameState.showHints = true;
                            break;
                        case 31:
                            messageBox.textRenderer.reset();
                            gameState.animating = true;
                            break;
                        case 33:
                            // Entry 33 resumes by closing the menu; entry 231 plays
                            // messageBox.font clip 2 and leaves the menu open.
                            gameState.over = false;
                            break;
                        case 34:
                            gameState.confirmed = true;
                            break;
                        case 35:
                            messageBox.font.stop();
                            gameState.victory = true;
                            break;
                        case 231:
                            messageBox.font.play(2);
                            break;
                        default:
                            break;
                    }
                    break;
                case -2:
                case 56:
                    // Menu selection wraps at both ends: with 5 entries, moving down from 4 gives
                    // 0 and moving up from 0 gives 4.
                    gameState.bottomCard++;
                    if (gameState.bottomCard >= gameState.topCard) {
                        gameState.bottomCard = 0;
                    }
                    break;
                case -1:
                case 50:
                    if (gameState.bottomCard != 0) {
                        gameState.bottomCard--;
                    } else {
                        gameState.bottomCard = (short) (gameState.topCard - 1);
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        // Confirmation dialog raised by openPause: -7 dismisses it; -6 restarts the run from stage
        // 0 in kind 0, from the first challenge in kind 1, or goes back to the approach in kind 2,
        // saving first for kinds 0 and 1.
        if (gameState.dirty) {
            switch (keyCode) {
                case -7:
                case 65536:
                    gameState.dirty = false;
                    break;
                case -6:
                    switch (messageBox.runKind) {
                        case 0:
                            gameState.dirty = false;
                            gameState.score = 0;
                            runTotal = 0;
                            saveFrameState();
                            setMode(0);
                            break;
                        case 1:
                            gameState.dirty = false;
                            gameState.challengeIndex = 0;
                            saveFrameState();
                            setMode(4);
                            break;
                        case 2:
                            gameState.dirty = false;
                            setMode(5);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        switch (gameMode) {
            case 0:
                // Keys count only once the intro text is up, i.e. textTimer has reached
                // Tuning.countTwo.
                if (this.screen.textTimer >= Tuning.countTwo) {
                    switch (keyCode) {
                        case -7:
                            // A raw increment of 1, unlike the FixedPoint.one steps used in modes
                            // 4, 12 and 16.
                            this.screen.textTimer++;
                            break;
                        case -2:
                        case 56:
                            messageBox.textRenderer.scrollDown();
                            break;
                        case -1:
                        case 50:
                            messageBox.textRenderer.scrollUp();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                // The ship screen accepts keys only when its progress has reached
                // Tuning.countFour; -7 then opens the stage map.
                if (this.screen.scoreTotal >= Tuning.countFour) {
                    switch (keyCode) {
                        case -7:
                            setMode(2);
                            break;
                        case -2:
                        case 56:
                            messageBox.textRenderer.scrollDown();
                            break;
                        case -1:
                        case 50:
                            messageBox.textRenderer.scrollUp();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2:
                if (this.screen.textTimer >= Tuning.countTwo) {
                    switch (keyCode) {
                        case -7:
                            this.screen.textTimer++;
                            // Leaving the map reloads the wonder of the current stage.
                            BowlingScene.loadWonder(gameState.score);
                            break;
                        case -4:
                        case 54:
                            // Scrolls the map by half a screen width; the arrows drawn in
                            // drawScreen show which way more map lies.
                            this.screen.addTargetScroll(MessageBox.screenWidth >> 1);
                            break;
                        case -3:
                        case 52:
                            this.screen.addTargetScroll(-(MessageBox.screenWidth >> 1));
                            break;
                        case 35:
                            // Stage skip keys work only while FingerBowling.cheat is set, stay
                            // within stages 0 to 7 and rebuild the map through setMode(2).
                            if (gameState.score < 7 && FingerBowling.cheat) {
                                gameState.score++;
                                setMode(2);
                            }
                            break;
                        case 42:
                            if (gameState.score > 0 && FingerBowling.cheat) {
                                gameState.score--;
                                setMode(2);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                switch (keyCode) {
                    case -7:
                        setMode(5);
                        break;
                    case -6:
                        showMenu(0);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                if (this.screen.textTimer >= Tuning.countTwo) {
                    switch (keyCode) {
                        case -7:
                            // -7 raises the confirmation dialog only when every challenge is done;
                            // otherwise it does nothing.
                            if (gameState.challengeIndex >= gameState.challengeCount) {
                                openPause();
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // With all challenges done, confirming calls Screen.start(7, true);
                            // otherwise it steps textTimer on, and drawScreen starts the approach
                            // once it passes Tuning.countSix.
                            if (gameState.challengeIndex >= gameState.challengeCount) {
                                messageBox.scrollOffset = 0;
                                messageBox.lineCount = 0;
                                start(7, true);
                                break;
                            }
                            messageBox.textRenderer.reset();
                            this.screen.textTimer += FixedPoint.one;
                            break;
                        case -2:
                        case 56:
                            messageBox.hintRenderer.scrollDown();
                            break;
                        case -1:
                        case 50:
                            messageBox.hintRenderer.scrollUp();
                            break;
                        case 35:
                            // Challenge skip keys work only while FingerBowling.cheat is set; each
                            // saves the new index before rebuilding the list.
                            if (gameState.challengeIndex < gameState.challengeCount && FingerBowling.cheat) {
                                gameState.challengeIndex++;
                                saveFrameState();
                                setMode(4);
                            }
                            break;
                        case 42:
                            if (gameState.challengeIndex > 0 && FingerBowling.cheat) {
                                gameState.challengeIndex--;
                                saveFrameState();
                                setMode(4);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 5:
                switch (keyCode) {
                    case -7:
                        setMode(7);
                        break;
                    case -6:
                        showMenu(0);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                // Keys work only after the spark sequence has passed Tuning.countSeven plus one;
                // skipping jumps spareCount past Tuning.countFiftySeven, which drawScreen treats
                // as finished.
                if (this.screen.spareCount > Tuning.countSeven + FixedPoint.one) {
                    switch (keyCode) {
                        case -7:
                        case -5:
                        case 53:
                            this.screen.spareCount = Tuning.countFiftySeven + FixedPoint.one;
                            break;
                        case -6:
                            showMenu(0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 8:
                // Picker keys work only while menuTimer holds in the open window, from
                // Tuning.countSixB up to one FixedPoint.one beyond it.
                if (this.screen.menuTimer >= Tuning.countSixB && this.screen.menuTimer <= Tuning.countSixB + FixedPoint.one) {
                    switch (keyCode) {
                        case -7:
                            setMode(9);
                            break;
                        case -6:
                            showMenu(0);
                            break;
                        case -5:
                        case 53:
                            // Confirming applies the selected item, if nonzero, and removes it
                            // from the history; the step of FixedPoint.one then starts the closing
                            // animation.
                            if (gameState.cellValues[gameState.bonusStep] > 0) {
                                conductor.addBonus(gameState.cellValues[gameState.bonusStep]);
                                conductor.removeItem(gameState.bonusStep);
                            }
                            this.screen.menuTimer += FixedPoint.one;
                            break;
                        case -2:
                        case 56:
                            // Moving down stops at the sixth slot (index 5) or at the first empty
                            // slot, and shows that item's text (184 plus the item value).
                            if ((gameState.bonusStep < 5) && (gameState.cellValues[gameState.bonusStep + 1] > 0)) {
                                gameState.bonusStep++;
                                renderPhase = 1;
                                mainText = messageBox.messages[gameState.cellValues[gameState.bonusStep] + 184];
                                messageBox.start(mainText, promptBox, 1);
                            }
                            break;
                        case -1:
                        case 50:
                            if (gameState.bonusStep > 0) {
                                gameState.bonusStep--;
                                renderPhase = 1;
                                mainText = messageBox.messages[gameState.cellValues[gameState.bonusStep] + 184];
                                messageBox.start(mainText, promptBox, 1);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 9:
                // Aim keys wait for the curtain (celebrationLevel reaching Tuning.countFive).
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    switch (keyCode) {
                        case -6:
                            messageBox.textRenderer.reset();
                            showMenu(0);
                            break;
                        case -5:
                        case 53:
                            messageBox.textRenderer.reset();
                            setMode(10);
                            break;
                        case -4:
                        case 54:
                            // Sideways aim moves by Tuning.margin and is clamped to the lane,
                            // ±(width minus radius); ball type 7 aims itself and ignores these
                            // keys.
                            if (gameState.won && gameState.selected != 7) {
                                gameState.position.x += Tuning.margin;
                                if (gameState.position.x > gameState.width - gameState.radius) {
                                    gameState.position.x = gameState.width - gameState.radius;
                                }
                                this.screen.showMessage(2);
                            }
                            break;
                        case -3:
                        case 52:
                            if (gameState.won && gameState.selected != 7) {
                                gameState.position.x -= Tuning.margin;
                                if (gameState.position.x < -(gameState.width - gameState.radius)) {
                                    gameState.position.x = -(gameState.width - gameState.radius);
                                }
                                this.screen.showMessage(1);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 10:
                switch (keyCode) {
                    case -6:
                        showMenu(0);
                        break;
                    case -5:
                    case 53:
                        setMode(11);
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (keyCode) {
                    case -6:
                        showMenu(0);
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                switch (keyCode) {
                    case -7:
                        if (this.screen.textTimer >= Tuning.countTwo) {
                            this.screen.textTimer += FixedPoint.one;
                        }
                        break;
                    case -6:
                        showMenu(0);
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    switch (keyCode) {
                        case -7:
                            // Saving failures are swallowed, so scoring carries on even if the
                            // records cannot be written.
                            try {
                                messageBox.scoreStore.save();
                            } catch (Exception ignored) {
                            }
                            setMode(15);
                            break;
                        case -6:
                            showMenu(0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 16:
            case 17:
                // In kind 1 the result waits for a choice: -7 replays the same challenge without
                // counting it, while confirming adds the product to the total, moves to the next
                // challenge, saves and ends the list after the last one.
                if (messageBox.runKind == 1) {
                    switch (keyCode) {
                        case -7:
                        case 65536:
                            setMode(4);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            runTotal += pickupCount * 5 * (gameState.sprites[gameState.challengeIndex].faceCount - standingPins);
                            gameState.challengeIndex++;
                            saveFrameState();
                            try {
                                messageBox.scoreStore.save();
                            } catch (Exception ignored) {
                            }
                            if (gameState.challengeIndex >= gameState.challengeCount) {
                                setMode(18);
                                break;
                            }
                            setMode(4);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Other kinds save on -7 and, once the text is up, step textTimer on; drawScreen
                // moves to the next screen after Tuning.countSix.
                switch (keyCode) {
                    case -7:
                        try {
                            messageBox.scoreStore.save();
                        } catch (Exception ignored) {
                        }
                        if (this.screen.textTimer >= Tuning.countTwo) {
                            this.screen.textTimer += FixedPoint.one;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 18:
                switch (keyCode) {
                    case -7:
                        // In kind 1 the end screen returns to the challenge list; other kinds stop
                        // messageBox.font and raise the confirmation dialog.
                        if (messageBox.runKind == 1) {
                            setMode(4);
                            return;
                        }
                        messageBox.font.stop();
                        openPause();
                        return;
                    case -6:
                        messageBox.scrollOffset = 0;
                        messageBox.lineCount = 0;
                        start(7, true);
                        return;
                    case -2:
                    case 56:
                        messageBox.textRenderer.scrollDown();
                        break;
                    case -1:
                    case 50:
                        messageBox.textRenderer.scrollUp();
                        return;
                    default:
                        break;
                }
                break;
            case 19:
                switch (keyCode) {
                    case -7:
                        // Retry after a failure: kind 1 goes back to the challenge list, other
                        // kinds to the stage map.
                        if (messageBox.runKind == 1) {
                            setMode(4);
                        } else {
                            setMode(2);
                        }
                        break;
                    case -6:
                        messageBox.scrollOffset = 0;
                        messageBox.lineCount = 0;
                        start(7, true);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one frame of the current mode, advances its timers by the elapsed tick count and moves
     * to the next mode when a timer runs out, then draws any menu or dialog on top. optA and optB
     * start at -2, each mode picks its own pair, and the pair is handed to drawSoftKeys at the
     * very end.
     */
    public final void drawScreen() {
        int optA = -2;
        int optB = -2;
        int ticks = 0;
        // ticks stays 0 while the menu is open, so every timer, camera move and physics step
        // driven by it freezes under the menu.
        messageBox.animator.update();
        if (!gameState.over) {
            ticks = messageBox.animator.elapsed();
        }

        switch (gameMode) {
            case 0:
                this.screen.drawBackground();
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                // Text and transitions wait for the curtain to reach Tuning.countFive.
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    this.screen.drawCharacter(9, false);
                    if (this.screen.textTimer >= Tuning.countTwo) {
                        optA = -2;
                        optB = 10;
                        messageBox.drawPanel(this.screen.hudAnim, panelRect);
                        messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, hudLayout, messageBox.canvas);
                        switch (messageBox.runKind) {
                            case 0:
                                messageBox.textRenderer.drawText(messageBox.messages[41], 0, 0, 1, 12, promptBox, messageBox.canvas);
                                // Kind 0 goes on to the ship screen and kind 2 to the score board
                                // (mode 3) when a game is under way, else straight to the
                                // approach.
                                if (this.screen.textTimer > Tuning.countSix) {
                                    setMode(1);
                                }
                                break;
                            case 2:
                                messageBox.textRenderer.drawText(messageBox.messages[43], 0, 0, 1, 12, promptBox, messageBox.canvas);
                                if (this.screen.textTimer > Tuning.countSix) {
                                    if (gameState.moves > 0) {
                                        setMode(3);
                                        break;
                                    }
                                    setMode(5);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 1: {
                if (this.screen.scoreTotal < Tuning.countFour) {
                    // Ship progress grows by 20 per tick until it reaches Tuning.countFour.
                    this.screen.scoreTotal += ticks * 20;
                }
                this.screen.drawBackground();
                // ship shrinks as it flies off
                int shipFrame = FixedPoint.toInt(this.screen.scoreTotal);
                // The integer part of the progress picks one of four scaled sizes of the ship
                // image, each larger and further left, and from 4 on it is drawn unscaled at (31,
                // 20).
                if (shipFrame <= 0) {
                    this.screen.messageBox.canvas.drawImageScaled(this.screen.ballImage, 141, 19, 29, 19, 0, 0, this.screen.ballImage.getWidth(), this.screen.ballImage.getHeight(), 0, 1);
                } else if (shipFrame < 2) {
                    this.screen.messageBox.canvas.drawImageScaled(this.screen.ballImage, 104, 19, 57, 37, 0, 0, this.screen.ballImage.getWidth(), this.screen.ballImage.getHeight(), 0, 1);
                } else if (shipFrame < 3) {
                    this.screen.messageBox.canvas.drawImageScaled(this.screen.ballImage, 68, 20, 86, 56, 0, 0, this.screen.ballImage.getWidth(), this.screen.ballImage.getHeight(), 0, 1);
                } else if (shipFrame < 4) {
                    this.screen.messageBox.canvas.drawImageScaled(this.screen.ballImage, 31, 20, 114, 71, 0, 0, this.screen.ballImage.getWidth(), this.screen.ballImage.getHeight(), 0, 1);
                } else {
                    this.screen.messageBox.canvas.drawImage(this.screen.ballImage, 31, 20, 0, 0, this.screen.ballImage.getWidth(), this.screen.ballImage.getHeight(), 0, 1);
                }
                if (this.screen.scoreTotal > Tuning.countFour) {
                    optA = -2;
                    optB = 10;
                    messageBox.drawPanel(this.screen.hudAnim, panelRect);
                    messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, hudLayout, messageBox.canvas);
                }
                break;
            }
            case 2:
                // The stage map slowly turns the camera by the tick count each frame.
                this.screen.rotateCamera((float) ticks);
                this.screen.tick(ticks);
                this.screen.drawMap();
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    this.screen.drawCharacter(gameState.score, true);
                    if (this.screen.textTimer >= Tuning.countTwo) {
                        optA = -2;
                        optB = 10;
                        messageBox.advanceText(ticks);
                        messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, promptBox, messageBox.canvas);
                    }
                    // After the map text, a game under way goes to the score board and a new one
                    // to the approach.
                    if (this.screen.textTimer > Tuning.countSix) {
                        if (gameState.moves > 0) {
                            setMode(3);
                        } else {
                            setMode(5);
                        }
                    }
                    // scroll arrows
                    if (this.screen.pendingScore > 0) {
                        messageBox.canvas.setClip(0, 0, MessageBox.screenWidth, MessageBox.screenHeight);
                        for (int offset = 0; offset <= 3; offset++) {
                            // Four strips 2 wide that grow by 2 in height and step 2 sideways form
                            // an arrow; strip 3 sits at x 11, starts 3 above the middle and is 8
                            // high.
                            messageBox.canvas.fillRect(5 + (offset << 1), (MessageBox.screenHeight >> 1) - offset, 2, (offset + 1) << 1, -8704, true);
                        }
                    }
                    // The right arrow shows while the scene's pendingScore is below the screen
                    // width, the left one while it is above 0.
                    if (this.screen.pendingScore < MessageBox.screenWidth) {
                        messageBox.canvas.setClip(0, 0, MessageBox.screenWidth, MessageBox.screenHeight);
                        for (int offset = 0; offset <= 3; offset++) {
                            messageBox.canvas.fillRect(MessageBox.screenWidth - 5 - (offset << 1), (MessageBox.screenHeight >> 1) - offset, 2, (offset + 1) << 1, -8704, true);
                        }
                    }
                }
                break;
            case 3:
                this.screen.drawBackground();
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.drawScoreHud();
                    optA = 23;
                    optB = 20;
                }
                break;
            case 4: {
                this.screen.tick(ticks);
                this.screen.drawBackground();
                messageBox.drawBackdrop(this.screen.hudAnim, messageBox.textArea);
                Bounds2 tempRect = new Bounds2();
                // The list box is dialogArea widened by 5 on each side; detailText and sideText
                // share it, so their rows must line up as built in setMode.
                tempRect.originX = messageBox.dialogArea.originX - 5;
                tempRect.originY = messageBox.dialogArea.originY;
                tempRect.width = messageBox.dialogArea.width + 10;
                tempRect.height = messageBox.dialogArea.height;
                tempRect.speed = 0;
                tempRect.enabled = true;
                messageBox.titleRenderer.drawText(messageBox.messages[42], 0, messageBox.titleArea.originY, 1, 4, messageBox.titleRenderer.textArea, messageBox.canvas);
                messageBox.hintRenderer.drawText(detailText, 0, 0, 0, 1, tempRect, messageBox.canvas);
                messageBox.hintRenderer.drawText(sideText, 0, 0, 0, 2, tempRect, messageBox.canvas);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    this.screen.drawCharacter(9, false);
                    messageBox.textRenderer.drawText(mainText, 0, 0, 1, 12, promptBox, messageBox.canvas);
                    if (this.screen.textTimer >= Tuning.countTwo) {
                        // With every challenge done, the soft keys offer a different pair and the
                        // list waits for a key instead of starting play.
                        if (gameState.challengeIndex >= gameState.challengeCount) {
                            optA = 16;
                            optB = 17;
                        } else {
                            optA = 10;
                            optB = -2;
                        }
                    }
                    // Play starts when textTimer passes Tuning.countSix, after the player has
                    // stepped it on.
                    if (this.screen.textTimer > Tuning.countSix) {
                        setMode(5);
                    }
                }
                break;
            }
            case 5:
                // Fly-in: the camera moves 600 closer per tick and play moves on to mode 7 once it
                // reaches 0.
                cameraPosition.z -= ticks * 600;
                if (cameraPosition.z < 0) {
                    cameraPosition.z = 0;
                }
                this.screen.setCameraPosition(cameraPosition.x, cameraPosition.y, cameraPosition.z);
                updatePhysics(ticks);
                optB = 20;
                optA = 23;
                if (cameraPosition.z <= 0) {
                    setMode(7);
                }
                break;
            case 6:
                this.screen.setCameraPosition(cameraPosition.x, cameraPosition.y, cameraPosition.z);
                updatePhysics(ticks);
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    this.screen.drawCharacter(characterIndex, true);
                    if (this.screen.textTimer >= Tuning.countTwo) {
                        // The bonus round's fly-in starts only after its text is up; at 0 it skips
                        // the pattern and picker steps and goes straight to aiming.
                        cameraPosition.z -= ticks * 600;
                        messageBox.textRenderer.drawText(message, 0, 0, 1, 12, promptBox, messageBox.canvas);
                        if (cameraPosition.z < 0) {
                            cameraPosition.z = 0;
                            gameState.won = true;
                            setMode(9);
                        }
                        optA = 23;
                    }
                }
                break;
            case 7:
                this.screen.tick(ticks);
                updatePhysics(ticks);

                // The integer part of spareCount flashes the spark image on 2, 4 and 6 and fills
                // the canvas on 3 and 5.
                switch (FixedPoint.toInt(this.screen.spareCount)) {
                    case 2:
                    case 4:
                    case 6:
                        this.screen.messageBox.canvas.drawImage(this.screen.sparkImage, 33, 63, 0, 0,
                                this.screen.sparkImage.getWidth(), this.screen.sparkImage.getHeight(), 0, 1);
                        break;
                    case 3:
                    case 5:
                        this.screen.messageBox.canvas.fill(16777215);
                        break;
                    default:
                        break;
                }

                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    this.screen.drawCharacter(9, false);
                    if (this.screen.textTimer >= Tuning.countTwo) {
                        // spareCount climbs 10 per tick to Tuning.countSeven and holds there; once
                        // pushed one unit past, it climbs again until the text is done.
                        if (this.screen.spareCount < Tuning.countSeven) {
                            this.screen.spareCount += ticks * 10;
                            if (this.screen.spareCount > Tuning.countSeven) {
                                this.screen.spareCount = Tuning.countSeven;
                            }
                        } else if (this.screen.spareCount >= Tuning.countSeven + FixedPoint.one) {
                            this.screen.spareCount += ticks * 10;
                        }

                        // This window is one FixedPoint.one wide and the step below leaves it, so
                        // conductor.setMode(drawnPattern) runs exactly once per sequence.
                        if ((this.screen.spareCount >= Tuning.countSeven) && (this.screen.spareCount < Tuning.countSeven + FixedPoint.one)) {
                            conductor.setMode(drawnPattern);
                            this.screen.spareCount += FixedPoint.one;
                        } else if (this.screen.spareCount > Tuning.countFiftySeven) {
                            this.screen.textTimer += FixedPoint.one;
                        }

                        if (this.screen.spareCount > Tuning.countSeven) {
                            optA = 23;
                            optB = 20;
                            messageBox.advanceText(ticks);
                            messageBox.textRenderer.drawText(mainText, 0, 0, 1, renderPhase, activeLayout, messageBox.canvas);
                        }

                        if (this.screen.textTimer > Tuning.countSix) {
                            setMode(8);
                        }
                    }
                }
                break;
            case 8: {
                this.screen.tick(ticks);
                updatePhysics(ticks);
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    // menuTimer climbs 10 per tick to Tuning.countSixB and holds there while the
                    // picker is open; the confirm key pushes it one unit past, after which it
                    // climbs to Tuning.menuEnd and mode 9 begins.
                    if (this.screen.menuTimer < Tuning.countSixB) {
                        this.screen.menuTimer += ticks * 10;
                        if (this.screen.menuTimer > Tuning.countSixB) {
                            this.screen.menuTimer = Tuning.countSixB;
                        }
                    } else if (this.screen.menuTimer >= Tuning.countSixB + FixedPoint.one) {
                        this.screen.menuTimer += ticks * 10;
                    }

                    BowlingScene scene = this.screen;
                    // item picker: opening, open with items, or closing
                    if (scene.menuTimer >= Tuning.menuEnd - FixedPoint.one) {
                        // Closing picker: three rows of frame 9 and four empty slots.
                        int rowY = 57;
                        for (int i = 0; i < 3; i++) {
                            scene.hudAnim.drawFrame(scene.messageBox.canvas, 9, 9, rowY, 0, 0);
                            rowY += scene.hudAnim.frames[9][3];
                        }
                        scene.hudAnim.drawFrame(scene.messageBox.canvas, 8, 9, rowY, 0, 1);
                        int slotY = 66;
                        for (int i = 0; i < 4; i++) {
                            scene.hudAnim.drawFrame(scene.messageBox.canvas, 10, 5, slotY, 0, 1);
                            scene.hudAnim.drawFrame(scene.messageBox.canvas, 10, 3 + scene.hudAnim.frames[10][2] - 1, slotY, 1, 1);
                            slotY += scene.hudAnim.frames[10][3];
                        }
                    } else if (scene.menuTimer >= Tuning.countSixB - FixedPoint.one) {
                        // Open picker: five rows and six slots; item icons and the cursor appear
                        // only from Tuning.countSixB on.
                        int rowY = 57;
                        for (int i = 0; i < 5; i++) {
                            scene.hudAnim.drawFrame(scene.messageBox.canvas, 9, 9, rowY, 0, 0);
                            rowY += scene.hudAnim.frames[9][3];
                        }
                        scene.hudAnim.drawFrame(scene.messageBox.canvas, 8, 9, rowY, 0, 1);
                        int slotY = 66;
                        for (int i = 0; i < 6; i++) {
                            scene.hudAnim.drawFrame(scene.messageBox.canvas, 10, 5, slotY, 0, 1);
                            scene.hudAnim.drawFrame(scene.messageBox.canvas, 10, 3 + scene.hudAnim.frames[10][2] - 1, slotY, 1, 1);
                            slotY += scene.hudAnim.frames[10][3];
                        }
                        if (scene.menuTimer >= Tuning.countSixB) {
                            int iconX = 3 + scene.hudAnim.frames[10][2];
                            int iconY = 66 + (scene.hudAnim.frames[10][3] >> 1);
                            // One icon per held item (pieceSize of them), frame 31 plus the item
                            // value, centred in successive slots.
                            for (int i = 0; i < scene.gameState.pieceSize; i++) {
                                int item = scene.gameState.cellValues[i];
                                scene.hudAnim.drawFrame(scene.messageBox.canvas, item + 31, iconX - (scene.hudAnim.frames[item + 31][2] >> 1),
                                        iconY - (scene.hudAnim.frames[item + 31][3] >> 1), 0, 1);
                                iconY += scene.hudAnim.frames[10][3];
                            }
                            int selectedItem = scene.gameState.cellValues[scene.gameState.bonusStep];
                            // The label and cursor are drawn for the first slot and for any slot
                            // holding an item.
                            if (scene.gameState.bonusStep == 0 || selectedItem != 0) {
                                int labelX = 3 + scene.hudAnim.frames[10][2];
                                int labelY = 66 + (scene.hudAnim.frames[10][3] >> 1) + scene.hudAnim.frames[10][3] * scene.gameState.bonusStep;
                                String surpriseText = scene.messageBox.messages[selectedItem + 175];
                                int textLen = scene.messageBox.textRenderer.measure(surpriseText.toCharArray(), 1);
                                // Enough label tiles to cover the text plus one, then the end cap;
                                // text 50 wide on 12-wide tiles needs 50/12+1 = 5 tiles.
                                int textFrames = textLen / scene.hudAnim.frames[12][2] + 1;
                                int k;
                                for (k = 0; k < textFrames; k++) {
                                    scene.hudAnim.drawFrame(scene.messageBox.canvas, 12, labelX + scene.hudAnim.frames[12][2] * k,
                                            labelY - (scene.hudAnim.frames[12][3] >> 1), 0, 0);
                                }
                                scene.hudAnim.drawFrame(scene.messageBox.canvas, 13, labelX + scene.hudAnim.frames[12][2] * k,
                                        labelY - (scene.hudAnim.frames[13][3] >> 1), 0, 1);
                                int cursorX = 3 + scene.hudAnim.frames[10][2];
                                int cursorY = 66 + (scene.hudAnim.frames[10][3] >> 1) + scene.hudAnim.frames[10][3] * scene.gameState.bonusStep;
                                scene.hudAnim.drawFrame(scene.messageBox.canvas, 11, cursorX - scene.hudAnim.frames[11][2],
                                        cursorY - (scene.hudAnim.frames[11][3] >> 1), 0, 1);
                                scene.hudAnim.drawFrame(scene.messageBox.canvas, 11, cursorX, cursorY - (scene.hudAnim.frames[11][3] >> 1), 1, 1);
                                scene.hudAnim.drawFrame(scene.messageBox.canvas, selectedItem + 31, cursorX - (scene.hudAnim.frames[selectedItem + 31][2] >> 1),
                                        cursorY - (scene.hudAnim.frames[selectedItem + 31][3] >> 1), 0, 1);
                                Bounds2 popText = new Bounds2();
                                popText.originX = cursorX + scene.hudAnim.frames[10][2];
                                popText.originY = cursorY - (scene.hudAnim.frames[12][3] >> 1);
                                popText.width = scene.hudAnim.frames[12][2] * textFrames + 4;
                                popText.height = scene.hudAnim.frames[12][3];
                                scene.messageBox.hintRenderer.drawText(surpriseText, 0, 0, 1, 12, popText, scene.messageBox.canvas);
                            }
                        }
                    } else {
                        int rowY = 57;
                        // Opening picker: two rows at first, five once menuTimer reaches
                        // FixedPoint.one, with three slots from two units on.
                        for (int i = 0; i < (scene.menuTimer >= FixedPoint.one ? 5 : 2); i++) {
                            scene.hudAnim.drawFrame(scene.messageBox.canvas, 9, 9, rowY, 0, 0);
                            rowY += scene.hudAnim.frames[9][3];
                        }
                        scene.hudAnim.drawFrame(scene.messageBox.canvas, 8, 9, rowY, 0, 1);
                        if (scene.menuTimer >= 2 << FixedPoint.shift) {
                            int slotY = 44;
                            for (int i = 0; i < 3; i++) {
                                scene.hudAnim.drawFrame(scene.messageBox.canvas, 10, 5, slotY, 0, 1);
                                scene.hudAnim.drawFrame(scene.messageBox.canvas, 10, 3 + scene.hudAnim.frames[10][2] - 1, slotY, 1, 1);
                                slotY += scene.hudAnim.frames[10][3];
                            }
                        }
                    }
                }
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.drawBallHud();
                    optA = 23;
                    optB = 20;
                    messageBox.advanceText(ticks);
                    messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, promptBox, messageBox.canvas);
                }

                if (this.screen.menuTimer >= Tuning.menuEnd) {
                    setMode(9);
                }
                break;
            }
            case 9:
                // Ball type 7 sweeps itself; passing ±Tuning.heightBase, subtracting the overshoot
                // puts x exactly on the bound and the speed changes sign.
                if (gameState.selected == 7) {
                    gameState.position.x += sweepSpeed * ticks;
                    if (gameState.position.x > Tuning.heightBase) {
                        gameState.position.x -= gameState.position.x - Tuning.heightBase;
                        sweepSpeed = -sweepSpeed;
                    } else if (gameState.position.x < -Tuning.heightBase) {
                        gameState.position.x -= gameState.position.x + Tuning.heightBase;
                        sweepSpeed = -sweepSpeed;
                    }
                }
                this.screen.tick(ticks);
                updatePhysics(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    if (gameState.selected != 7) {
                        this.screen.drawAim(ticks);
                    }
                    this.screen.drawBallHud();
                    optA = 23;
                    optB = -2;
                    messageBox.advanceText(ticks);
                    messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, promptBox, messageBox.canvas);
                }
                break;
            case 10: {
                // The gauge height runs between Tuning.heightTop and Tuning.heightHigh, turning
                // back at each end; its value at the key press in mode 9's successor is the roll's
                // power.
                gameState.target.z += sweepSpeed * ticks;
                if (gameState.target.z > Tuning.heightHigh) {
                    gameState.target.z = Tuning.heightHigh;
                    sweepSpeed = -sweepSpeed;
                } else if (gameState.target.z < Tuning.heightTop) {
                    gameState.target.z = Tuning.heightTop;
                    sweepSpeed = -sweepSpeed;
                }
                updatePhysics(ticks);
                // power gauge
                int dp = FixedPoint.divide(Tuning.heightHigh - Tuning.heightTop, FixedPoint.toFixed(9));
                int xCenter = MessageBox.screenWidth >> 1;
                int yBase = this.screen.viewport[1] - this.screen.hudAnim.frames[17][3] - 10;
                this.screen.hudAnim.drawFrame(this.screen.messageBox.canvas, 17, xCenter - (this.screen.hudAnim.frames[17][2] >> 1), yBase, 0, 1);
                yBase += 24;
                int height = Tuning.heightTop;
                // Segment i is drawn only while the height has reached i+1 steps, so a value four
                // and a half steps up lights four segments; segments stack upward using the height
                // of the next frame.
                for (int i = 0; i < 8; i++) {
                    height += dp;
                    if (this.screen.gameState.target.z < height) {
                        break;
                    }
                    this.screen.hudAnim.drawFrame(this.screen.messageBox.canvas, 25 - i, xCenter - (this.screen.hudAnim.frames[25 - i][2] >> 1), yBase, 0, 1);
                    yBase -= this.screen.hudAnim.frames[24 - i][3];
                }
                this.screen.drawCurtain();
                this.screen.drawBallHud();
                optA = 23;
                optB = -2;
                messageBox.advanceText(ticks);
                messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, promptBox, messageBox.canvas);
                break;
            }
            case 11:
                // Steering while the ball rolls: the left keys are checked first, so holding both
                // sides steers left; each side pushes 150 per tick.
                if (gameState.selected != 7 && gameState.won) {
                    if (!isKeyDown(-3) && !isKeyDown(52)) {
                        if (isKeyDown(-4) || isKeyDown(54)) {
                            ballMotion.accelerate(ticks * 150);
                            this.screen.showMessage(2);
                        }
                    } else {
                        ballMotion.accelerate(ticks * -150);
                        this.screen.showMessage(1);
                    }
                }
                ballMotion.update(ticks);
                spawner.updateSlots(ticks);
                updatePhysics(ticks);
                // The aim marker is drawn only while the ball is still near the start (z below
                // 500).
                if (gameState.selected != 7 && gameState.won && gameState.position.z < 500) {
                    this.screen.drawAim(ticks);
                }
                optB = -2;
                optA = 23;
                // Pins are counted once the ball stops rolling.
                if (!gameState.rolling) {
                    setMode(12);
                }
                break;
            case 12:
                ballMotion.update(ticks);
                spawner.updateSlots(ticks);
                updatePhysics(ticks);
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    if (messageBox.runKind == 0) {
                        this.screen.drawCharacter(characterIndex, true);
                    } else {
                        this.screen.drawCharacter(characterIndex, false);
                    }
                    // The message stays until pinMessageTimer passes Tuning.widthMax; then textTimer
                    // steps each frame and mode 13 follows after Tuning.countSix.
                    if (this.screen.textTimer >= Tuning.countTwo) {
                        pinMessageTimer += ticks * 200;
                        optB = 20;
                        optA = 23;
                        messageBox.textRenderer.drawText(message, 0, 0, 1, 12, promptBox, messageBox.canvas);
                        if (pinMessageTimer > Tuning.widthMax) {
                            this.screen.textTimer += FixedPoint.one;
                        }
                    }
                }
                if (this.screen.textTimer > Tuning.countSix) {
                    setMode(13);
                }
                break;
            case 13:
                ballMotion.update(ticks);
                spawner.updateSlots(ticks);
                updatePhysics(ticks);
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.drawScoreHud();
                    optB = 10;
                    optA = 23;
                }
                break;
            case 16:
                spawner.updateSlots(ticks);
                updatePhysics(ticks);
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    this.screen.drawCharacter(9, true);
                    messageBox.advanceText(ticks);
                    messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, promptBox, messageBox.canvas);
                    // Kind 1 waits for a key on the result; other kinds go to the next-stage text
                    // when the timer runs out.
                    if (messageBox.runKind == 1) {
                        optA = 10;
                        optB = 18;
                        break;
                    }
                    optB = 20;
                    optA = 23;
                    if (this.screen.textTimer > Tuning.countSix) {
                        setMode(17);
                    }
                }
                break;
            case 17:
                this.screen.drawMap();
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    // Shows the character of the stage just cleared, since the index was already
                    // raised, then returns to the map.
                    this.screen.drawCharacter(gameState.score - 1, false);
                    optB = 10;
                    optA = -2;
                    messageBox.advanceText(ticks);
                    messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, promptBox, messageBox.canvas);
                }
                if (this.screen.textTimer > Tuning.countSix) {
                    setMode(2);
                }
                break;
            case 18:
                // Kind 0 ends on the turning stage map; other kinds keep the lane scene running.
                if (messageBox.runKind == 0) {
                    this.screen.rotateCamera((float) ticks);
                    this.screen.drawMap();
                } else {
                    updatePhysics(ticks);
                }
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    this.screen.drawCharacter(10, false);
                    messageBox.drawPanel(this.screen.hudAnim, panelRect);
                    optB = 17;
                    optA = 16;
                    messageBox.textRenderer.drawText(messageBox.messages[48], 0, 0, 1, 12, promptBox, messageBox.canvas);
                    messageBox.textRenderer.drawText(mainText, 0, 0, 1, 1, activeLayout, messageBox.canvas);
                }
                break;
            case 19:
                spawner.updateSlots(ticks);
                updatePhysics(ticks);
                this.screen.tick(ticks);
                this.screen.drawCurtain();
                if (this.screen.celebrationLevel >= Tuning.countFive) {
                    this.screen.advanceTextTimer(ticks);
                    if (messageBox.runKind == 1) {
                        this.screen.drawCharacter(9, false);
                    } else {
                        this.screen.drawCharacter(gameState.score, true);
                    }
                    optA = 16;
                    optB = 18;
                    messageBox.advanceText(ticks);
                    messageBox.textRenderer.drawText(mainText, 0, 0, 0, 1, promptBox, messageBox.canvas);
                }
                break;
            default:
                break;
        }

        // The confirmation dialog is drawn over any mode while the menu is closed, with its own
        // soft key pair.
        if (gameState.dirty && !gameState.over) {
            messageBox.drawBackdrop(this.screen.hudAnim, messageBox.textArea);
            Bounds2 tempRect = new Bounds2();
            tempRect.originX = messageBox.textArea.originX;
            tempRect.originY = messageBox.textArea.originY;
            tempRect.width = messageBox.textArea.width;
            tempRect.height = messageBox.textArea.height;
            messageBox.textRenderer.drawText(messageBox.messages[61], 0, 0, 1, 12, tempRect, messageBox.canvas);
            optA = 11;
            optB = 12;
        }

        if (gameState.over) {
            if (gameState.victory) {
                messageBox.drawBackdrop(this.screen.hudAnim, messageBox.textArea);
                Bounds2 tempRect = new Bounds2();
                // The quit prompt (entry 35) and the restart prompt (entry 34) are drawn into
                // promptArea; the other two panels use dialogArea.
                tempRect.originX = messageBox.promptArea.originX;
                tempRect.originY = messageBox.promptArea.originY;
                tempRect.width = messageBox.promptArea.width;
                tempRect.height = messageBox.promptArea.height;
                messageBox.textRenderer.drawText(messageBox.messages[53], 0, 0, 1, 12, tempRect, messageBox.canvas);
                optA = 11;
                optB = 12;
            } else if (gameState.animating) {
                messageBox.drawBackdrop(this.screen.hudAnim, messageBox.textArea);
                Bounds2 tempRect = new Bounds2();
                tempRect.originX = messageBox.dialogArea.originX;
                tempRect.originY = messageBox.dialogArea.originY;
                tempRect.width = messageBox.dialogArea.width;
                tempRect.height = messageBox.dialogArea.height;
                tempRect.speed = 0;
                messageBox.hintRenderer.drawText(messageBox.messages[31], 0, messageBox.titleArea.originY, 1, 4, messageBox.textRenderer.textArea, messageBox.canvas);
                messageBox.hintRenderer.drawText(messageBox.messages[78], 0, 0, 1, 1, tempRect, messageBox.canvas);
                optA = -2;
                optB = 19;
            } else if (gameState.showHints) {
                messageBox.drawBackdrop(this.screen.hudAnim, messageBox.textArea);
                Bounds2 tempRect = new Bounds2();
                tempRect.originX = messageBox.dialogArea.originX;
                tempRect.originY = messageBox.dialogArea.originY;
                tempRect.width = messageBox.dialogArea.width;
                tempRect.height = messageBox.dialogArea.height;
                tempRect.speed = 0;
                messageBox.hintRenderer.drawText(messageBox.messages[28], 0, messageBox.titleArea.originY, 1, 4, messageBox.textRenderer.textArea, messageBox.canvas);
                messageBox.hintRenderer.drawText(detailText, 0, 0, 0, 1, tempRect, messageBox.canvas);
                messageBox.hintRenderer.drawText(sideText, 0, 0, 0, 2, tempRect, messageBox.canvas);
                optA = -2;
                optB = 19;
            } else if (gameState.confirmed) {
                messageBox.drawBackdrop(this.screen.hudAnim, messageBox.textArea);
                Bounds2 tempRect = new Bounds2();
                tempRect.originX = messageBox.promptArea.originX;
                tempRect.originY = messageBox.promptArea.originY;
                tempRect.width = messageBox.promptArea.width;
                tempRect.height = messageBox.promptArea.height;
                messageBox.textRenderer.drawText(messageBox.messages[61], 0, 0, 1, 12, tempRect, messageBox.canvas);
                optA = 11;
                optB = 12;
            } else {
                BowlingScene scene = this.screen;
                scene.messageBox.drawBackdrop(scene.hudAnim, scene.messageBox.textArea);
                int textHeight = TextRenderer.lineHeight(1);
                int textY = scene.messageBox.promptArea.originY + (scene.messageBox.promptArea.height - ((textHeight + textHeight) * scene.gameState.topCard - textHeight) >> 1);
                // one button per menu entry, at least six tiles wide
                for (int i = 0; i < scene.gameState.topCard; i++) {
                    int textWidth = scene.messageBox.textRenderer.measure(scene.messageBox.messages[scene.gameState.hand[i]].toCharArray(), 1);
                    // Each button is at least six fill tiles wide, plus an edge image on each
                    // side, and centred on the screen.
                    int tiles = textWidth / Fonts.buttonFill.getWidth();
                    if (tiles < 6) {
                        tiles = 6;
                    }
                    int buttonWidth = tiles * Fonts.buttonFill.getWidth() + (Fonts.buttonEdge.getWidth() << 1);
                    // Lifts the button by half the difference between edge height and line height,
                    // so the text sits in its middle.
                    int lift = Fonts.buttonEdge.getHeight() - TextRenderer.lineHeight(1) >> 1;
                    int buttonX = MessageBox.screenWidth - buttonWidth >> 1;
                    JumpImageReader edgeImage = new JumpImageReader();
                    JumpImageReader fillImage = new JumpImageReader();
                    // The highlighted entry uses the selected forms of both images.
                    if (scene.gameState.bottomCard == i) {
                        edgeImage = Fonts.buttonEdgeSelected;
                        fillImage = Fonts.buttonFillSelected;
                    } else {
                        edgeImage = Fonts.buttonEdge;
                        fillImage = Fonts.buttonFill;
                    }
                    scene.messageBox.canvas.drawImage(edgeImage, buttonX, textY - lift, 0, 0, Fonts.buttonEdge.getWidth(), Fonts.buttonEdge.getHeight(), 0, 1);
                    for (int j2 = 0; j2 < tiles; j2++) {
                        scene.messageBox.canvas.drawImage(fillImage, buttonX + Fonts.buttonEdge.getWidth() + j2 * Fonts.buttonFill.getWidth(), textY - lift, 0, 0, Fonts.buttonFill.getWidth(),
                                Fonts.buttonFill.getHeight(), 0, 1);
                    }
                    int rightX = buttonX + Fonts.buttonEdge.getWidth() + tiles * Fonts.buttonFill.getWidth();
                    // The right edge reuses the left edge image with the last-but-one argument set
                    // to 1.
                    scene.messageBox.canvas.drawImage(edgeImage, rightX, textY - lift, 0, 0, Fonts.buttonEdge.getWidth(), Fonts.buttonEdge.getHeight(), 1, 1);
                    if (scene.gameState.hand[i] == 231) {
                        // Entry 231 shows message 231 or 230 depending on MathUtil.soundSetting.
                        if (MathUtil.soundSetting == 0) {
                            scene.messageBox.textRenderer.drawText(scene.messageBox.messages[231], 0, textY, 1, 4, scene.messageBox.textRenderer.textArea, scene.messageBox.canvas);
                        } else {
                            scene.messageBox.textRenderer.drawText(scene.messageBox.messages[230], 0, textY, 1, 4, scene.messageBox.textRenderer.textArea, scene.messageBox.canvas);
                        }
                    } else {
                        scene.messageBox.textRenderer.drawText(scene.messageBox.messages[scene.gameState.hand[i]], 0, textY, 1, 4, scene.messageBox.textRenderer.textArea, scene.messageBox.canvas);
                    }

                    textY += textHeight + textHeight;
                }
                optA = 8;
                optB = 19;
            }
        }
        messageBox.drawSoftKeys(optA, optB, messageBox.canvas);
    }

    /**
     * Moves and draws one physics step of the lane scene. Kind 0 runs forces, bonus pickups and
     * lane obstacles before drawing; kind 1 only collects challenge pickups; kind 2 only draws the
     * lane, pins and ball.
     */
    private void updatePhysics(int ticks) {
        Vector3 position = gameState.position;
        switch (messageBox.runKind) {
            case 0: {
                // Only kind 0 applies ball forces here; the rolling modes drive motion through
                // ballMotion.update.
                ballMotion.applyForces(ticks);
                Conductor conductor = this.conductor;
                // bonus pickups: attracted by a magnet ball, collected on contact
                for (int i = 1; i >= 0; i--) {
                    if (conductor.game.bonusItems[i] > 0 && conductor.game.won) {
                        // Ball type 3 pulls nearby bonus items toward the ball, by at most
                        // Tuning.attractSpeed per tick: an item 1000 away with a step limit of 300
                        // moves 300 closer.
                        if (conductor.game.selected == 3 && SphereHitTest.intersectsSphere(conductor.game.position, conductor.game.radius, conductor.game.velocity, conductor.game.bonusPositions[i], Tuning.pickupRadius + Tuning.attractRadius)) {
                            Vector3 pull;
                            (pull = new Vector3(conductor.game.position)).subtract(conductor.game.bonusPositions[i]);
                            int maxStep = Tuning.attractSpeed * ticks;
                            int distance;
                            if ((distance = pull.length()) > maxStep) {
                                distance = maxStep;
                            }
                            pull.normalize();
                            pull.scale(distance);
                            conductor.game.bonusPositions[i].add(pull);
                        }
                        // A touched item goes into the history, disappears and sets
                        // gameState.locked.
                        if (SphereHitTest.intersectsSphere(conductor.game.position, conductor.game.radius, conductor.game.velocity, conductor.game.bonusPositions[i], Tuning.pickupRadius)) {
                            conductor.addItem(conductor.game.bonusItems[i]);
                            conductor.game.bonusItems[i] = 0;
                            conductor.game.locked = true;
                        }
                    }
                }
                lane: {
                    // startX picks the lane obstacle. Types 3 and 4 continue to the swerve check
                    // below; types 5 to 9 and unknown types leave through break lane and skip it.
                    if (conductor.game.startX != 0) {
                        switch (conductor.game.startX) {
                            case 3:
                                break;
                            case 4: {
                                int half = conductor.game.width >> 1;
                                if (conductor.movingRight) {
                                    // The blocker slides 40 per tick and turns back at ±1.5 lane
                                    // widths; subtracting the overshoot puts it exactly on the
                                    // limit.
                                    conductor.game.obstacles[0].x += ticks * 40;
                                } else {
                                    conductor.game.obstacles[0].x -= ticks * 40;
                                }
                                if (conductor.game.obstacles[0].x > conductor.game.width + half) {
                                    conductor.movingRight = false;
                                    conductor.game.obstacles[0].x -= conductor.game.obstacles[0].x - (conductor.game.width + half);
                                    break;
                                }
                                if (conductor.game.obstacles[0].x < -(conductor.game.width + half)) {
                                    conductor.movingRight = true;
                                    conductor.game.obstacles[0].x -= conductor.game.obstacles[0].x + (conductor.game.width + half);
                                }
                                break;
                            }
                            case 5:
                                // selected is the ball type. Types 0, 1 and 3 bounce off a
                                // blocker: the step is undone and the ball is sent diagonally with
                                // a speed of target.z/16, away from the side it hit.
                                switch (conductor.game.selected) {
                                    case 0:
                                    case 1:
                                    case 3:
                                        for (int i = 2; i >= 0; i--) {
                                            if (conductor.game.rolling && conductor.game.obstacleActive[i]
                                                    && SphereHitTest.intersectsSphere(conductor.game.position, conductor.game.radius, conductor.game.velocity, conductor.game.obstacles[i], conductor.game.obstacleRadius)) {
                                                int push = conductor.game.target.z >> 4;
                                                conductor.game.position.subtract(conductor.game.velocity);
                                                if (conductor.game.position.x < conductor.game.obstacles[i].x) {
                                                    push = -push;
                                                }
                                                conductor.game.velocity.set(push, 0, -push);
                                                conductor.game.position.add(conductor.game.velocity);
                                            }
                                        }
                                        break;
                                    case 2:
                                    case 5:
                                    case 6:
                                    case 7:
                                        for (int i = 2; i >= 0; i--) {
                                            if (conductor.game.rolling && conductor.game.obstacleActive[i]
                                                    && SphereHitTest.intersectsSphere(conductor.game.position, conductor.game.radius, conductor.game.velocity, conductor.game.obstacles[i], conductor.game.obstacleRadius)) {
                                                // Types 2, 5, 6 and 7 destroy the blocker they
                                                // touch; all but type 2 also stop the ball.
                                                if (conductor.game.selected != 2) {
                                                    conductor.game.rolling = false;
                                                }
                                                conductor.game.obstacleActive[i] = false;
                                                conductor.game.obstacleHit = true;
                                                conductor.game.hitTimer = 0;
                                                conductor.game.hitPosition.setFrom(conductor.game.obstacles[i]);
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (int i = 2; i >= 0; i--) {
                                            // Type 4 turns every blocker into debris on each
                                            // update, touched or not, and resets conductor
                                            // to pattern 0.
                                            conductor.game.debrisActive[i] = true;
                                            conductor.game.debrisPositions[i].setFrom(conductor.game.obstacles[i]);
                                        }
                                        conductor.setMode(0);
                                        break;
                                    default:
                                        break;
                                }
                                break lane;
                            case 6:
                                switch (conductor.game.selected) {
                                    case 0:
                                    case 2:
                                    case 3:
                                    case 5:
                                        for (int i = 2; i >= 0; i--) {
                                            // The test uses a ball radius of 0, so the ball's
                                            // centre must reach a trap; it then stops and is
                                            // placed on the trap.
                                            if (conductor.game.rolling && SphereHitTest.intersectsSphere(conductor.game.position, 0, conductor.game.velocity, conductor.game.obstacles[i], conductor.game.obstacleRadius)) {
                                                conductor.game.rolling = false;
                                                conductor.game.captured = true;
                                                conductor.game.position.setFrom(conductor.game.obstacles[i]);
                                                conductor.game.capturePosition.setFrom(conductor.game.obstacles[i]);
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (int i = 2; i >= 0; i--) {
                                            conductor.game.debrisActive[i] = true;
                                            conductor.game.debrisPositions[i].setFrom(conductor.game.obstacles[i]);
                                        }
                                        conductor.setMode(0);
                                        break;
                                    default:
                                        break;
                                }
                                break lane;
                            case 7:
                                switch (conductor.game.selected) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 5:
                                        for (int i = 2; i >= 0; i--) {
                                            if (conductor.game.rolling && SphereHitTest.intersectsSphere(conductor.game.position, 0, conductor.game.velocity, conductor.game.obstacles[i], conductor.game.obstacleRadius)) {
                                                conductor.game.obstacleTimers[i] = FixedPoint.one;
                                                conductor.game.windTimer = FixedPoint.max;
                                                // The side push is the integer part of target.z
                                                // times the ticks, times 4: 20 and 2 ticks give 160,
                                                // added to drift when the ball is right of the fan
                                                // and subtracted otherwise.
                                                int force = (conductor.game.target.z >> FixedPoint.shift) * ticks << 2;
                                                if (conductor.game.position.x > conductor.game.obstacles[i].x) {
                                                    conductor.game.drift += force;
                                                } else {
                                                    conductor.game.drift -= force;
                                                }
                                            }
                                        }
                                        break;
                                    case 4:
                                        for (int i = 2; i >= 0; i--) {
                                            conductor.game.debrisActive[i] = true;
                                            conductor.game.debrisPositions[i].setFrom(conductor.game.obstacles[i]);
                                        }
                                        conductor.setMode(0);
                                        break;
                                    default:
                                        break;
                                }
                                break lane;
                            case 8:
                            case 9:
                                // The timer also drives the animation drawn further down.
                                conductor.game.obstacleTimers[0] += ticks * 20;
                                switch (conductor.game.selected) {
                                    case 0:
                                    case 1:
                                    case 5:
                                    case 6:
                                    case 7:
                                        // While the ball's depth lies within the obstacle's
                                        // radius, its target moves 200 per tick, positive on type
                                        // 9 and negative on type 8.
                                        if (conductor.game.rolling && conductor.game.position.z > conductor.game.obstacles[0].z - conductor.game.obstacleRadius
                                                && conductor.game.position.z < conductor.game.obstacles[0].z + conductor.game.obstacleRadius) {
                                            if (conductor.game.startX == 9) {
                                                conductor.game.target.x += ticks * 200;
                                            } else {
                                                conductor.game.target.x -= ticks * 200;
                                            }
                                        }
                                        break;
                                    case 4:
                                        conductor.game.debrisActive[0] = true;
                                        conductor.game.debrisPositions[0].set(conductor.game.width, 0, conductor.game.obstacles[0].z);
                                        conductor.setMode(0);
                                        break;
                                    default:
                                        break;
                                }
                                break lane;
                            default:
                                break lane;
                        }
                        // the ball swerves away from a blocker it is not aimed at
                        switch (conductor.game.selected) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                // The check covers the depth band from 3 to 5 Tuning.speedLow, the
                                // same band as the strip drawn for types 3 and 4.
                                if (conductor.game.won && conductor.game.position.z > 3 * Tuning.speedLow && conductor.game.position.z < 5 * Tuning.speedLow && (conductor.game.position.x
                                        < conductor.game.obstacles[0].x - Tuning.swerveOffset || conductor.game.position.x > conductor.game.obstacles[0].x + Tuning.swerveOffset)) {
                                    conductor.game.won = false;
                                    // A ball more than Tuning.swerveOffset to the right gets
                                    // +Tuning.swerveSpeed; one to the left gets the negative.
                                    if (conductor.game.position.x > conductor.game.obstacles[0].x + Tuning.swerveOffset) {
                                        conductor.game.target.x = Tuning.swerveSpeed;
                                        break;
                                    }
                                    conductor.game.target.x = -Tuning.swerveSpeed;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                this.powerUpTimers.advance(ticks);
                this.screen.updateCamera(ticks);
                this.screen.drawLane();
                this.screen.drawPins();
                BowlingScene scene = this.screen;
                // Integer part of the type 8/9 timer, used to pick the animation step below.
                int animStep = FixedPoint.toInt(scene.gameState.obstacleTimers[0]);
                switch (scene.gameState.startX) {
                    case 3:
                    case 4: {
                        int xo = scene.gameState.width >> 1;
                        for (int i = 5; i >= 0; i--) {
                            // Six corners: even indices on the left edge and odd on the right,
                            // half a lane width either side of the blocker, with depths 3, 3, 4,
                            // 4, 5, 5 times Tuning.speedLow.
                            scene.quadPoints[i].x = ((i & 1) > 0 ? xo : -xo) + scene.gameState.obstacles[0].x;
                            scene.quadPoints[i].y = 0;
                            scene.quadPoints[i].z = (i + 6 >> 1) * Tuning.speedLow;
                        }
                        scene.transform.transformPoints(scene.quadPoints, 0, scene.projected, 0, 6);
                        scene.drawQuads(scene.projected, 0, 3, 2);
                        break;
                    }
                    case 5:
                        for (int i = 2; i >= 0; i--) {
                            if (scene.gameState.obstacleActive[i]) {
                                scene.drawModel(scene.powerUpSprites.frames[3].mesh, scene.gameState.obstacles[i], scene.powerUpAnim, 26, 0, 1, null);
                            }
                        }
                        break;
                    case 6:
                        for (int i = 2; i >= 0; i--) {
                            scene.drawModel(scene.powerUpSprites.frames[0].mesh, scene.gameState.obstacles[i], scene.powerUpAnim, 27, 0, 1, null);
                        }
                        break;
                    case 7:
                        for (int i = 2; i >= 0; i--) {
                            int fanStep = FixedPoint.toInt(scene.gameState.obstacleTimers[i]);
                            // Each fan uses the model and frame that follow its own timer's
                            // integer part.
                            scene.drawModel(scene.powerUpSprites.frames[fanStep + 1].mesh, scene.gameState.obstacles[i], scene.powerUpAnim, fanStep + 28, 0, 1, null);
                        }
                        break;
                    case 8:
                    case 9: {
                        scene.tempPoint.set(scene.gameState.width, 0, scene.gameState.obstacles[0].z);
                        int barStart = scene.gameState.width - FixedPoint.toFixed(10);
                        scene.drawModel(scene.powerUpSprites.frames[27].mesh, scene.tempPoint, scene.powerUpAnim, 30, 0, 1, null);
                        int step;
                        int flip;
                        if (scene.gameState.startX == 8) {
                            // The step runs 0 to 8, counting up on type 8 and down on type 9,
                            // and the parts start 10 times step left of the edge: 0 draws only frame
                            // 28, 1 one frame 29, 2 a frame 29 and then frame 28 at the edge, 3 or
                            // more two frames 29 20 apart.
                            step = animStep % 9;
                            flip = 0;
                        } else {
                            step = 8 - animStep % 9;
                            flip = 1;
                        }
                        scene.tempPoint.x = barStart - (step * 10 << FixedPoint.shift);
                        if (step > 0) {
                            scene.drawModel(scene.powerUpSprites.frames[29].mesh, scene.tempPoint, scene.powerUpAnim, 31, flip, 1, null);
                            scene.tempPoint.x += 20 << FixedPoint.shift;
                            if (step > 2) {
                                scene.drawModel(scene.powerUpSprites.frames[29].mesh, scene.tempPoint, scene.powerUpAnim, 31, flip, 1, null);
                                break;
                            }
                            if (step != 2) {
                                break;
                            }
                        }
                        scene.drawModel(scene.powerUpSprites.frames[28].mesh, scene.tempPoint, scene.powerUpAnim, 31, flip, 1, null);
                        break;
                    }
                    default:
                        break;
                }
                for (int i = 1; i >= 0; i--) {
                    if (scene.gameState.bonusItems[i] > 0) {
                        scene.drawModel(scene.powerUpSprites.frames[4].mesh, scene.gameState.bonusPositions[i], scene.powerUpIconAnim, scene.gameState.bonusItems[i] - 1, 0, 1, null);
                    }
                }
                // Bonus round pickups use challenge 0's vertices: one touched within radius 5 is
                // cleared and sets gameState.locked, and the rest are drawn.
                if (this.bonusRound) {
                    for (int i = this.gameState.sprites[this.gameState.challengeIndex].vertices.length - 1; i >= 0; i--) {
                        if (this.gameState.sprites[this.gameState.challengeIndex].edgeFlags[i]) {
                            if (SphereHitTest.intersectsSphere(this.gameState.position, this.gameState.radius, this.gameState.velocity, this.gameState.sprites[this.gameState.challengeIndex].vertices[i], 5)) {
                                this.gameState.sprites[this.gameState.challengeIndex].edgeFlags[i] = false;
                                this.gameState.locked = true;
                            } else {
                                this.screen.drawPickup(this.gameState.sprites[this.gameState.challengeIndex].vertices[i]);
                            }
                        }
                    }
                }
                // Tracker parts behind the ball's depth are drawn first and those in front last,
                // so the ball appears between them.
                this.spawner.drawBehind(position.z);
                this.screen.drawBall();
                this.spawner.drawFront(position.z);
                this.screen.drawForeground();
                return;
            }
            case 1:
                this.powerUpTimers.advance(ticks);
                this.screen.updateCamera(ticks);
                this.screen.drawLane();
                this.screen.drawPins();
                // Kind 1 touches the challenge mesh only while a challenge remains.
                if (this.gameState.challengeIndex < this.gameState.challengeCount) {
                    for (int i = this.gameState.sprites[this.gameState.challengeIndex].vertices.length - 1; i >= 0; i--) {
                        if (this.gameState.sprites[this.gameState.challengeIndex].edgeFlags[i]) {
                            if (SphereHitTest.intersectsSphere(this.gameState.position, this.gameState.radius, this.gameState.velocity, this.gameState.sprites[this.gameState.challengeIndex].vertices[i], 5)) {
                                this.gameState.sprites[this.gameState.challengeIndex].edgeFlags[i] = false;
                                this.gameState.locked = true;
                            } else {
                                this.screen.drawPickup(this.gameState.sprites[this.gameState.challengeIndex].vertices[i]);
                            }
                        }
                    }
                }
                this.spawner.drawBehind(position.z);
                this.screen.drawBall();
                this.spawner.drawFront(position.z);
                this.screen.drawForeground();
                return;
            case 2:
                this.screen.updateCamera(ticks);
                this.screen.drawLane();
                this.screen.drawPins();
                this.spawner.drawBehind(position.z);
                this.screen.drawBall();
                this.spawner.drawFront(position.z);
                break;
            default:
                break;
        }
    }

    /**
     * Adds a ball that knocked down pins to the board. It stores the ball in the current frame,
     * adds it to earlier strikes and spares still owed bonus balls, closes frames whose totals are
     * known and sums all frame points up to the current frame into board.count. flags records the
     * kind of ball: 1 open, 2 spare, 3 strike, 4 tenth-frame fill ball.
     */
    private void recordRoll(int pins) {
        int flags = 0;
        // board.count is rebuilt from scratch below, so it always holds the points of frames 0 to
        // moves, including bonuses not yet complete.
        this.gameState.board.count = 0;
        if (this.gameState.moves <= 8) {
            if (this.gameState.board.frames[this.gameState.moves].rolls == 0) {
                this.gameState.board.frames[this.gameState.moves].first = pins;
                if (pins < 10) {
                    flags = 1;
                } else if (pins == 10) {
                    flags = 3;
                }
            } else if (this.gameState.board.frames[this.gameState.moves].rolls == 1) {
                this.gameState.board.frames[this.gameState.moves].second = pins;
                if (this.gameState.board.frames[this.gameState.moves].first + pins == 10) {
                    flags = 2;
                } else if (pins < 10) {
                    flags = 1;
                }
            }
        } else if (this.gameState.moves == 9) {
            if (this.gameState.board.frames[this.gameState.moves].rolls == 0) {
                this.gameState.board.frames[this.gameState.moves].first = pins;
                if (pins < 10) {
                    flags = 1;
                } else if (pins == 10) {
                    flags = 3;
                    // board.finished marks a tenth frame that earned an extra ball through a
                    // strike or a spare.
                    this.gameState.board.finished = true;
                }
            } else if (this.gameState.board.frames[this.gameState.moves].rolls == 1) {
                this.gameState.board.frames[this.gameState.moves].second = pins;
                if (!this.gameState.board.finished) {
                    if (this.gameState.board.frames[this.gameState.moves].first + pins == 10) {
                        flags = 2;
                        this.gameState.board.finished = true;
                    } else if (pins < 10) {
                        flags = 1;
                    }
                } else if (pins < 10) {
                    flags = 1;
                } else if (pins == 10) {
                    flags = 3;
                    this.gameState.board.finished = true;
                }
            } else if ((this.gameState.board.finished) && (this.gameState.board.frames[this.gameState.moves].rolls == 2)) {
                this.gameState.board.pending = pins;
                flags = 4;
            }
        }
        // The current frame always gains the pins of this ball.
        this.gameState.board.frames[this.gameState.moves].points = this.gameState.board.frames[this.gameState.moves].points + pins;
        // earlier strikes and spares still collecting bonus pins
        for (int i = 0; i <= this.gameState.moves; i++) {
            // Bonus example: a strike in frame 0 holds 10 points and owes 2 balls. A 7 in frame 1
            // makes it 17 with 1 owed, and a 2 makes it 19 with 0 owed, so it closes with total
            // 19; frame 1 then closes as 9 + 19 = 28, and count is 19 + 9 = 28.
            if (i != this.gameState.moves && !this.gameState.board.frames[i].closed && this.gameState.board.frames[i].bonusRolls != -2) {
                this.gameState.board.frames[i].points = this.gameState.board.frames[i].points + pins;
                this.gameState.board.frames[i].bonusRolls--;
                if (this.gameState.board.frames[i].bonusRolls <= 0) {
                    if (i > 0) {
                        this.gameState.board.frames[i].total = this.gameState.board.frames[i].points + this.gameState.board.frames[i - 1].total;
                    } else {
                        this.gameState.board.frames[i].total = this.gameState.board.frames[i].points;
                    }
                    this.gameState.board.frames[i].closed = true;
                }
            }
            this.gameState.board.count = this.gameState.board.count + this.gameState.board.frames[i].points;
        }
        switch (flags) {
            case 1:
                // An open frame closes on its second ball; rolls was not yet increased (mode 15
                // does that), so 1 here means the second ball.
                if ((this.gameState.board.frames[this.gameState.moves].rolls == 1) && (this.gameState.board.frames[this.gameState.moves].first < 10)) {
                    if (this.gameState.moves > 0) {
                        this.gameState.board.frames[this.gameState.moves].total = this.gameState.board.frames[this.gameState.moves].points + this.gameState.board.frames[this.gameState.moves - 1].total;
                    } else {
                        this.gameState.board.frames[this.gameState.moves].total = this.gameState.board.frames[this.gameState.moves].points;
                    }
                    this.gameState.board.frames[this.gameState.moves].closed = true;
                }
                break;
            case 2:
                // Frames 1 to 9 owe 1 bonus ball after a spare and 2 after a strike; the tenth
                // frame takes its extra balls itself instead.
                if (this.gameState.moves != 9) {
                    this.gameState.board.frames[this.gameState.moves].bonusRolls = 1;
                }
                break;
            case 3:
                if (this.gameState.moves != 9) {
                    this.gameState.board.frames[this.gameState.moves].bonusRolls = 2;
                }
                break;
            case 4:
                if ((this.gameState.moves == 9) && (!this.gameState.board.frames[this.gameState.moves].closed)) {
                    // The fill ball closes the tenth frame with its running total and clears
                    // board.finished for the next game.
                    this.gameState.board.frames[this.gameState.moves].total = this.gameState.board.frames[this.gameState.moves].points + this.gameState.board.frames[this.gameState.moves - 1].total;
                    this.gameState.board.frames[this.gameState.moves].closed = true;
                    this.gameState.board.finished = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the pause menu on entry menuIndex and lists its entries in gameState.hand as message
     * indices, with topCard as the count. Kind 0 lists 33, 34, 231, 31, 28 and 35, with 34 only
     * while a game is under way (modes 3 to 16); kind 1 lists no 34; kind 2 lists no 28 and
     * includes 34 from mode 3 on.
     */
    private void showMenu(int menuIndex) {
        this.gameState.over = true;
        // All four sub-panel flags are cleared, so the menu always opens on its list.
        this.gameState.victory = false;
        this.gameState.animating = false;
        this.gameState.showHints = false;
        this.gameState.confirmed = false;
        this.gameState.bottomCard = (short) menuIndex;
        this.gameState.topCard = 0;
        switch (messageBox.runKind) {
            case 0:
                this.gameState.hand[(this.gameState.topCard++)] = 33;
                if ((this.gameMode > 2) && (this.gameMode < 17)) {
                    this.gameState.hand[(this.gameState.topCard++)] = 34;
                }
                this.gameState.hand[(this.gameState.topCard++)] = 231;
                this.gameState.hand[(this.gameState.topCard++)] = 31;
                this.gameState.hand[(this.gameState.topCard++)] = 28;
                this.gameState.hand[(this.gameState.topCard++)] = 35;
                break;
            case 1:
                this.gameState.hand[(this.gameState.topCard++)] = 33;
                this.gameState.hand[(this.gameState.topCard++)] = 231;
                this.gameState.hand[(this.gameState.topCard++)] = 31;
                this.gameState.hand[(this.gameState.topCard++)] = 28;
                this.gameState.hand[(this.gameState.topCard++)] = 35;
                break;
            case 2:
                this.gameState.hand[(this.gameState.topCard++)] = 33;
                if (this.gameMode > 2) {
                    this.gameState.hand[(this.gameState.topCard++)] = 34;
                }
                this.gameState.hand[(this.gameState.topCard++)] = 231;
                this.gameState.hand[(this.gameState.topCard++)] = 31;
                this.gameState.hand[(this.gameState.topCard++)] = 35;
                break;
            default:
                break;
        }
        // messageBox.font is stopped while the menu is open; onFocusChanged and the menu entries
        // start it again.
        messageBox.font.stop();
    }

    /**
     * Raises the confirmation dialog drawn at the end of drawScreen and answered by the dirty
     * branch of handleKey.
     */
    private void openPause() {
        gameState.dirty = true;
    }

}
