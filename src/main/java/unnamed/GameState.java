package unnamed;

import java.util.Random;

/**
 * The state of one game shared by the play scene, its renderer (BowlingScreen), the ball
 * (VehicleController), the pins (TargetSpawner) and the lane board (Conductor).
 */
public final class GameState {
	// lane and camera
	public float laneWidth;
	public float targetLaneWidth;
	public boolean cameraFollowsBall;
	public int levelId;
	/** lane obstacle type 0-10 */
	public int stageType;

	// ball
	public Vector3 ballPosition = new Vector3();
	public Vector3 ballVelocity = new Vector3();
	/** .z is the power (200-500), .x the steering target */
	public Vector3 aimPoint = new Vector3();
	public boolean ballVisible = true;
	public float ballRollFrame;
	public float ballAnimFrame;
	public int ballType;
	public float ballRadius;
	public boolean rolling;
	public boolean canAim;
	public float driftTime;
	public float driftSpeed;

	// lane obstacles and bonus items
	public float[] obstacleFrames = new float[3];
	public Vector3[] obstaclePositions = new Vector3[3];
	public boolean[] obstacleActive = new boolean[3];
	public float obstacleRadius;
	public int[] bonusFrames = new int[2];
	public Vector3[] bonusPositions = new Vector3[2];

	// effects
	public boolean[] splashActive = new boolean[3];
	public float[] splashFrames = new float[3];
	public Vector3[] splashPositions = new Vector3[3];
	public boolean sparkActive;
	public float sparkFrame;
	public Vector3 sparkPosition = new Vector3();
	public boolean ballEffectActive;
	public float ballEffectFrame;
	public boolean burstActive;
	public float burstFrame;
	public int burstType;
	public Vector3 burstPosition = new Vector3();

	// pins and score
	public MotionState[] pins = new MotionState[10];
	public BowlingGame scoreCard = new BowlingGame();
	public int currentFrame;
	public int rollInFrame;
	public int[] targetScores = new int[7];

	// challenge levels
	public int levelIndex;
	public int levelCount;
	public SpriteTable[] levels;
	public boolean starCollected;

	// items
	public int[] items = new int[6];
	public int itemCount;
	public int selectedItem;
	public int itemsUsed;
	/** the item in use this roll, 0 for none */
	public int powerUp;

	// in-game menu
	public int[] menuItems = new int[6];
	public int menuItemCount;
	public int selectedMenuItem;
	public boolean menuOpen;
	public boolean confirmExit;
	public boolean showInfo;
	public boolean showList;
	public boolean confirmRestart;
	public boolean quitPending;

	public Random random = new Random();

	public GameState() {
		for (int i = 2; i >= 0; i--) {
			obstaclePositions[i] = new Vector3();
			splashPositions[i] = new Vector3();
		}
		for (int i = 1; i >= 0; i--) {
			bonusPositions[i] = new Vector3();
		}
		for (int i = 9; i >= 0; i--) {
			pins[i] = new MotionState(this);
		}
	}

	/** Fills order with 0..count-1 in random order. */
	public void shuffle(byte[] order, int count) {
		for (int i = 0; i < count; i++) {
			order[i] = (byte) i;
		}
		for (int i = count - 1; i > 0; i--) {
			int j = Math.abs(random.nextInt()) % (i + 1);
			byte t = order[i];
			order[i] = order[j];
			order[j] = t;
		}
	}
}
