/*
 * Draws a 3D bowling lane scene and its 2D HUD, using one renderer and camera plus images and
 * sprite batches loaded by resume(). The constructor sets the camera, lane rows, pin positions and
 * lane segments, then loads the images. releaseImages drops those images until resume runs again.
 * Update methods (updateBallSpeed, updateScroll and the advance* timers) change timers and
 * GameState, and the draw* methods read them to choose sprites and frames. Most world sprites go
 * through drawSprite, which offsets three shape points by an origin and projects them through the
 * shared scratch arrays into a screen rectangle for a SpriteBatch.
 */
package unnamed;

public class BowlingRenderer
{
	/**
	 * The constructor fills these as rows of 1, 2, 3 and 4 points, 24 apart on x and 20 apart on
	 * z, with the back row 20 short of depth 1300. buildLaneTables places the lane segment with
	 * the same index at each point.
	 */
	Point3[] pinPositions = null; //positions of each pin
	/**
	 * Ten segments, one per pin index. Segment 0 is built from the tables in buildLaneTables, and
	 * segments 1 to 9 are copied from it.
	 */
	LaneSegment[] laneSegments = null;
	/**
	 * 0 means no flash. 1 lights the left arrow in drawMessage and 2 lights the right one.
	 * drawMessage sets it back to 0 once flashTimer runs out.
	 */
	int flashKind;
	/**
	 * Time left on the current flash. setFlashMode sets it to 0.2, and drawMessage counts it down.
	 */
	float flashTimer;
	/**
	 * Rises at 20 per unit of delta until it reaches 4. drawStrikeSplash picks one of five splash
	 * sizes from its whole part.
	 */
	float pulseTimer;
	/**
	 * Rises at 15 per unit of delta up to 5. drawBanner draws the full banner once it is 5 or
	 * more.
	 */
	float bannerTimer;
	/**
	 * advanceRibbon clamps it at 2 and leaves values in [2, 3) alone. Values of 3 or more keep
	 * growing, and drawPinCount draws nothing once it passes 5.
	 */
	float ribbonTimer;
	/**
	 * Works like ribbonTimer but holds at 7 and grows again from 8. drawFinishFlash reads only its
	 * whole part.
	 */
	float finishTimer;
	/**
	 * Works like ribbonTimer but holds at 4 and grows again from 5. drawTally uses the thresholds
	 * 1 to 5.
	 */
	float tallyTimer;
	/**
	 * Static, yet each constructor assigns it. Every draw method reaches graphics, fonts and texts
	 * through it.
	 */
	static Game game = null;

	/**
	 * Nine colours, one per lane strip drawn by drawStrips. Strips 3 and 4 are used by
	 * drawFrameSprites in lane modes 3 and 4.
	 */
	int[] stripColors = null;
	/**
	 * Static and shared. loadOverlay replaces it with a new Image for each stage, and drawOverlay
	 * centres it.
	 */
	public static Image overlayImage;
	Image iconImage = null;
	SpriteBatch extraBatch = null;

/* references */

	GameState state = null;
	Camera camera = null;
	Renderer renderer = null;
	SpriteBatch pieceBatch = null;
	SpriteBatch ballBatch = null;
	SpriteBatch shadowBatch = null;
	SpriteBatch markBatch = null;
	SpriteBatch wheelBatch = null;
	Image backgroundImage = null;
	Image activeFrameImage = null;
	Image frameImage = null;
	Image scoreboardImage = null;
	Image splashImage = null;
	
	SpriteBatch hudBatch = null;
	SpriteBatch hudSprites = null;
	
	/**
	 * Screen rectangle of the ball body. drawBallSprites writes it through drawSprite, and
	 * drawMessage reads it to place the arrows beside the ball.
	 */
	Rect scoreRecord = null;
	/**
	 * Both atlases supply three-point shapes that drawSprite offsets by a world position. The
	 * shape indices used in the draw methods select the piece to draw.
	 */
	SpriteAtlas pieceAtlas = null;
	SpriteAtlas ringAtlas = null;

/* animation states */

	int scrollTarget;
	/**
	 * updateScroll moves it toward scrollTarget. scrollBy keeps that target between 0 and half the
	 * screen width.
	 */
	float scrollPos;
	/**
	 * Counts up to 5 at 20 per unit of delta, but only while scrollPos already equals
	 * scrollTarget.
	 */
	float idleTimer;
	/**
	 * drawScoreboard adds one per call and uses it to hide the current stage marker on every
	 * seventh call.
	 */
	int blinkCounter = 0;

/* arrays */
	
	Point3[] ballPath = null;
	/**
	 * Twenty projected points for ballPath. Entry 2i is the left edge and 2i+1 the right edge of
	 * row i, so ten rows bound nine strips.
	 */
	ScreenPoint[] ballScreenPoints = null;
	/**
	 * Reused by drawSprite (three points), drawLaneSegment (three) and drawFrameSprites (six).
	 * Each call overwrites what the previous one left.
	 */
	Point3[] scratchWorldPoints = null;
	ScreenPoint[] scratchScreenPoints = null;

	/**
	 * Order matters here. The renderer must exist before layoutBallPath transforms through it,
	 * pinPositions must be filled before buildLaneTables places segments on them, and resume runs
	 * last because it reads state.stage and state.laneMode.
	 */
	public BowlingRenderer(Game game, GameState state) {
		this.game = game;
		this.state = state;

		this.renderer = new Renderer(Game.screenWidth, Game.screenHeight);
		this.camera = renderer.getCamera();
		// Float division keeps the ratio fractional: a 240 by 320 screen gives 0.75.
		float aspect = (float)Game.screenWidth / (float)Game.screenHeight;
		camera.setPerspective(54.122F, aspect, 1.0F, 100.0F);
		camera.setTilt(-13);
		// Six entries cover the largest user, drawFrameSprites, which lays out three rows of two
		// points.
		scratchWorldPoints = new Point3[6];
		scratchScreenPoints = new ScreenPoint[6];
		for(int index = 5; index >= 0; --index) {
			scratchWorldPoints[index] = new Point3();
			scratchScreenPoints[index] = new ScreenPoint();
		}

		// Ten rows of a left and right point. layoutBallPath fills their coordinates.
		ballPath = new Point3[20];
		ballScreenPoints = new ScreenPoint[20];
		for(int i = 19; i >= 0; i--) {
			ballPath[i] = new Point3();
			ballScreenPoints[i] = new ScreenPoint();
		}
		// Target starts equal to the current width, so updateBallSpeed leaves the path alone until
		// setTargetSpeed changes the target.
		state.laneWidth = 45f;
		state.targetWidth = state.laneWidth;
		layoutBallPath(state.laneWidth);

		scoreRecord = new Rect();
		stripColors = new int[9];
		stripColors[0] = 16123145;
		stripColors[1] = 14488608;
		stripColors[2] = 12919610;
		stripColors[3] = 10827354;
		stripColors[4] = 8408191;
		stripColors[5] = 6512028;
		stripColors[6] = 4289471;
		stripColors[7] = 1347051;
		stripColors[8] = 1482239;
		// The head pin sits at z 1220 and the back row at z 1280.
		float laneDepth = 1300f;
		pinPositions = new Point3[10];
		pinPositions[0] = new Point3(0.0F, 0.0F, laneDepth - 80.0F);
		pinPositions[1] = new Point3(-12.0F, 0.0F, laneDepth - 60.0F);
		pinPositions[2] = new Point3(12.0F, 0.0F, laneDepth - 60.0F);
		pinPositions[3] = new Point3(-24.0F, 0.0F, laneDepth - 40.0F);
		pinPositions[4] = new Point3(0.0F, 0.0F, laneDepth - 40.0F);
		pinPositions[5] = new Point3(24.0F, 0.0F, laneDepth - 40.0F);
		pinPositions[6] = new Point3(-36.0F, 0.0F, laneDepth - 20.0F);
		pinPositions[7] = new Point3(-12.0F, 0.0F, laneDepth - 20.0F);
		pinPositions[8] = new Point3(12.0F, 0.0F, laneDepth - 20.0F);
		pinPositions[9] = new Point3(36.0F, 0.0F, laneDepth - 20.0F);
		// Must follow pinPositions, because each segment is placed at its pin position there.
		buildLaneTables();

		// Loads every image and batch that the draw methods need.
		this.resume();
	}

	/**
	 * Drops every image and batch that resume created except the overlay and splash images. Draw
	 * methods that use them would throw NullPointerException until resume runs again.
	 */
	void releaseImages() {
		this.backgroundImage = null;
		this.scoreboardImage = null;
		this.pieceAtlas = null;
		this.ringAtlas = null;
		this.iconImage = null;
		this.ballBatch = null;
		this.pieceBatch = null;
		this.shadowBatch = null;
		this.markBatch = null;
		this.wheelBatch = null;
		this.activeFrameImage = null;
		this.frameImage = null;
		this.hudBatch = null;
		this.hudSprites = null;
	}

	/**
	 * Stages 0 to 6 and 10 each load their own resource. Any other stage leaves overlayImage as a
	 * new Image with nothing loaded.
	 */
	public static void loadOverlay(int stage) {
		overlayImage = new Image();
		switch (stage) {
			case 0:
				overlayImage.load(13312, null);
				return;
			case 1:
				overlayImage.load(19456, null);
				return;
			case 2:
				overlayImage.load(16384, null);
				return;
			case 3:
				overlayImage.load(17408, null);
				return;
			case 4:
				overlayImage.load(20480, null);
				return;
			case 5:
				overlayImage.load(15360, null);
				return;
			case 6:
				overlayImage.load(21504, null);
				return;
			case 10:
				overlayImage.load(18432, null);
			default:
				return;
		}
	}

	/**
	 * Creates every batch and image anew, so it both completes the constructor and restores what
	 * releaseImages dropped. The overlay follows the stage and the ball batch follows the lane
	 * mode at the time of the call.
	 */
	void resume() {
		this.pieceAtlas = new SpriteAtlas();
		this.pieceAtlas.load(5120);

		this.ringAtlas = new SpriteAtlas();
		this.ringAtlas.load(6144);

		loadOverlay(state.stage);
		iconImage = new Image();
		iconImage.load(3075, null);

		pieceBatch = new SpriteBatch();
		pieceBatch.load(5122, 5125);

		this.ballBatch = new SpriteBatch();
		// Lane mode 2 loads a different frame resource for ballBatch and starts it on variant 1.
		// Every other mode uses variant 0.
		if (state.laneMode == 2)
		{
			this.ballBatch.load(3074, 5127);
			this.ballBatch.setVariant((short) 1);
		}
		else
		{
			this.ballBatch.load(5124, 5127);
			this.ballBatch.setVariant((short) 0);
		}

		this.shadowBatch = new SpriteBatch();
		this.shadowBatch.load(6145, 6148);
		this.markBatch = new SpriteBatch();
		this.markBatch.load(6146, 6149);
		this.wheelBatch = new SpriteBatch();
		this.wheelBatch.load(6147, 6150);
		this.backgroundImage = new Image();
		this.backgroundImage.load(3073, null);

		this.activeFrameImage = new Image();
		this.activeFrameImage.load(3077, null);
		this.frameImage = new Image();
		this.frameImage.load(3078, null);
		
		this.hudBatch = new SpriteBatch();
		this.hudBatch.load(3072, 8193);
		this.hudSprites = new SpriteBatch();
		this.hudSprites.load(5123, 5126);
	}

	/**
	 * Kept apart from resume so the splash image is only held while a splash is on screen.
	 */
	public void loadSplash() {
		this.splashImage = new Image();
		this.splashImage.load(3076, null);
	}
	/**
	 * Destroys and clears the image only if one is loaded, so repeated calls do nothing.
	 */
	public void releaseSplash() {
		if (this.splashImage != null) {
			splashImage.destroy();
			this.splashImage = null;
		}
	}
	/**
	 * Builds one template segment from segmentFrames and segmentDefs, copies it for the other nine
	 * pins, and then turns each part's link column into a pin index through linkTable.
	 */
	public void buildLaneTables() {
		short[] segmentFrames = new short[]
		{
			0, 7, 7, 7, 6, 5, 5, 5, 4, 3,
			3, 3, 6, 1, 0, 0, 7, 7, 6, 7,
			7, 7, 6, 5, 5, 5, 4, 3, 3, 3,
			6, 1, 0, 0, 7, 7, 6, 20, 20, 24,
			11, 23, 6, 20, 24, 3, 11, 5, 6, 19,
			21, 22, 17, 23, 11, 10, 24, 20, 14, 0,
			19, 21, 22, 17, 23, 11, 10, 24, 21, 22,
			17, 23, 4, 10, 16, 20, 1, 13, 12, 2,
			24, 9, 21, 22, 6, 9, 24, 2, 12, 22,
			22, 6, 9, 24, 2, 12, 22, 22, 6, 19,
			21, 18, 22, 17, 23, 4, 10, 16, 9, 15,
			8, 14, 19, 22, 23, 4, 10, 9, 14, 19,
			21, 21, 18, 22, 22, 22, 17, 17, 17, 17,
			17, 19, 21, 18, 22, 17, 23, 4, 10, 19,
			22, 23, 4, 10, 9, 14, 21, 22, 6, 9,
			24, 2, 12, 22, 22, 6, 9, 24, 2, 12,
			22, 22, 6, 19, 21, 22, 17, 23, 11, 10,
			24, 20, 14, 0, 19, 21, 22, 17, 23, 11,
			10, 24, 14, 8, 9, 16, 10, 11, 23, 12,
			13, 19, 0, 14, 8, 9, 16, 10, 11, 23,
			12, 8, 9, 6, 22, 12, 2, 24, 2, 2,
			9, 6, 22, 12, 2, 24, 9, 9, 6, 14,
			9, 10, 4, 23, 22, 19, 14, 8, 15, 9,
			16, 10, 4, 23, 14, 8, 8, 15, 9, 9,
			9, 16, 16, 16, 16, 16, 14, 9, 10, 4,
			23, 22, 19, 14, 8, 15, 9, 16, 10, 4,
			23, 17, 22, 18, 21, 19, 8, 9, 6, 22,
			12, 2, 24, 9, 9, 6, 22, 12, 2, 24,
			9, 9, 6, 8, 9, 16, 10, 4, 23, 17,
			13, 1, 20, 24, 2, 12, 22, 14, 8, 9,
			16, 10, 11, 23, 12, 13, 19, 0, 14, 8,
			9, 16, 10, 11, 23, 12, 13, 13, 12, 11,
			10, 6, 13, 12, 3, 11, 5, 6, 7, 7,
			7, 6, 5, 5, 5, 4, 3, 3, 3, 6,
			1, 0, 0, 7, 7, 6
		};
		// four values per segment part: first shape, shape count, link, link value
		short[] segmentDefs = new short[]
		{
			0, 1, 0, 0, 1, 18, 1, 0, 19, 18,
			2, 60, 37, 12, 2, 40, 49, 19, 2, 30,
			68, 14, 2, 10, 82, 17, 2, 350, 99, 13,
			0, 0, 112, 7, 4, 120, 119, 12, 4, 100,
			131, 8, 4, 90, 139, 7, 4, 80, 146, 17,
			4, 60, 163, 19, 4, 70, 182, 19, 7, 290,
			201, 17, 7, 300, 218, 7, 7, 280, 225, 8,
			7, 270, 233, 12, 7, 260, 245, 7, 7, 240,
			252, 13, 0, 0, 265, 17, 9, 10, 282, 14,
			9, 350, 296, 19, 9, 330, 315, 12, 9, 320,
			327, 18, 9, 300
		};
		// per pin: maps a part's link to the pin it refers to
		short[][] linkTable = new short[][]
		{
			{-1, 4, 2, -1, -1, -1, -1, -1, -1, 1},
			{-1, 7, 4, 5, 2, 0, -1, -1, -1, 3},
			{-1, 8, 5, -1, -1, -1, 0, 1, 3, 4},
			{-1, -1, 7, 8, 4, 1, -1, -1, -1, 6},
			{-1, -1, 8, 9, 5, 2, 1, 3, 6, 7},
			{-1, -1, 9, -1, -1, -1, 2, 4, 7, 8},
			{-1, -1, -1, -1, 7, 3, -1, -1, -1, -1},
			{-1, -1, -1, -1, 8, 4, 3, 6, -1, -1},
			{-1, -1, -1, -1, 9, 5, 4, 7, -1, -1},
			{-1, -1, -1, -1, -1, -1, 5, 8, -1, -1},
		};

		// Supplies the shapes that each part copies by range.
		SpriteAtlas segmentAtlas = new SpriteAtlas();
		segmentAtlas.load(5121);
		laneSegments = new LaneSegment[10];
		laneSegments[0] = new LaneSegment();
		// The table has 104 values, so this gives 26 parts of four values each.
		laneSegments[0].parts = new SpriteAtlas[segmentDefs.length >> 2];

		for (int part = laneSegments[0].parts.length - 1; part >= 0; --part) {
			// Each part starts at four times its index: part 2 reads 19, 18, 2 and 60, so it
			// copies shapes 19 to 36, takes its frames from segmentFrames starting at 19, and gets
			// link 2 with value 60.
			int def = part << 2;
			laneSegments[0].parts[part] = new SpriteAtlas();
			laneSegments[0].parts[part].copyShapes(segmentAtlas.shapes, segmentDefs[def], segmentDefs[def + 1]);
			laneSegments[0].parts[part].setFrames(segmentFrames, segmentDefs[def]);
			laneSegments[0].parts[part].setLink(segmentDefs[def + 2], segmentDefs[def + 3]);
		}

		// Segments 1 to 9 are copied from segment 0 before segment 0 is placed. Each copy is then
		// placed on its pin position and attached to the renderer.
		for(int pin = 9; pin > 0; --pin) {
			laneSegments[pin] = new LaneSegment();
			laneSegments[pin].copyFrom(laneSegments[0]);
			laneSegments[pin].placeAt(pinPositions[pin]);
			laneSegments[pin].attach(this.renderer);
		}

		laneSegments[0].placeAt(pinPositions[0]);
		laneSegments[0].attach(this.renderer);

		// Raw links are column numbers in linkTable, and this pass replaces each one with
		// linkTable[pin][link]. A link of 2 becomes 2 on segment 0 and 7 on segment 3, and -1
		// where that pin's row has no entry.
		for(int pin = 9; pin >= 0; --pin) {
			for(int part = laneSegments[pin].parts.length - 1; part >= 0; --part) {
				laneSegments[pin].parts[part].link = linkTable[pin][laneSegments[pin].parts[part].link];
			}
		}
	}

	/**
	 * Only sets the goal. updateBallSpeed moves laneWidth toward it a step at a time.
	 */
	public void setTargetSpeed(float width) {
		state.targetWidth = width;
	}

	/**
	 * When followBall is set, the camera tracks the ball first. laneWidth then moves toward
	 * targetWidth at 100 per unit of delta and is clamped so it never overshoots: from 45 toward
	 * 30 with delta 0.1 it goes 35 and then 30, not 25. The path is rebuilt only when the width
	 * changed.
	 */
	public void updateBallSpeed(float delta) {
		if(state.followBall) {
			this.updateCamera(state.ballPosition.x, state.ballPosition.y, state.ballPosition.z);
		}

		if(state.laneWidth > state.targetWidth) {
			state.laneWidth -= 100f * delta;
			if(state.laneWidth < state.targetWidth) {
				state.laneWidth = state.targetWidth;
			}

			this.layoutBallPath(state.laneWidth);
		} else if(state.laneWidth < state.targetWidth) {
			state.laneWidth += 100f * delta;
			if(state.laneWidth > state.targetWidth) {
				state.laneWidth = state.targetWidth;
			}

			this.layoutBallPath(state.laneWidth);
		}
	}

	/**
	 * Point i belongs to row i >> 1 at z = 150 times the row, and odd indices sit on the right:
	 * index 7 is row 3 at z 450 with x = +halfWidth. The first row is pulled to z -10 and the last
	 * from 1350 back to 1300.
	 */
	public void layoutBallPath(float halfWidth) {
		for (int index = 19; index >= 0; index--) {
			ballPath[index].x = ((index & 1) > 0 ? halfWidth : -halfWidth);
			ballPath[index].y = 0.0F;
			ballPath[index].z = (index >> 1) * 150F;
		}

		ballPath[0].z = -10F;
		ballPath[1].z = -10F;
		ballPath[19].z -= 50F;
		ballPath[18].z -= 50F;
		// Narrower widths still keep the far row at ±45, so the end of the lane keeps its full
		// width.
		if (halfWidth < 45F) {
			ballPath[19].x = 45F;
			ballPath[18].x = -45F;
		}

		// Transforms in place, so ballPath holds transformed points afterwards. That is why the
		// whole path is rebuilt from the width on every change, and why projectBall only projects.
		renderer.transform(this.ballPath, 0, this.ballPath, 0, 20);
	}

	/**
	 * The camera sits 70 units above the given point and 90 units behind it on z. z is first
	 * passed through MathUtil.limit with 1150.
	 */
	public void updateCamera(float x, float y, float z) {
		camera.setPosition(x, 70f + y, -90f + MathUtil.limit(z, 1150f));
	}

	public void setBallFrame(short variant) {
		this.ballBatch.setVariant(variant);
	}

	void setPinFrame(short variant) {
		this.pieceBatch.setVariant(variant);
	}

	/**
	 * The shift binds after the subtraction, so x is (screen width minus image width) / 2: 240 and
	 * 100 give 70.
	 */
	public void drawOverlay() {
		game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight, 0, true);
		game.graphics.drawRegion(overlayImage, Game.screenWidth - overlayImage.getWidth() >> 1, 20, 0, 0, overlayImage.getWidth(), overlayImage.getHeight(), 0, 2);
	}

	/**
	 * Projects the twenty points that layoutBallPath already transformed. Lane modes 3 and 4 draw
	 * strips 0 to 2 and strips 5 to 8, starting at point 10. The strips between them come from
	 * drawFrameSprites, shifted by the obstacle position.
	 */
	public void projectBall() {
		this.renderer.project(this.ballPath, 0, this.ballScreenPoints, 0, 20);
		if(state.laneMode != 3 && state.laneMode != 4) {
			this.drawStrips(this.ballScreenPoints, 0, this.stripColors, 0, 9);
		} else {
			this.drawStrips(this.ballScreenPoints, 0, this.stripColors, 0, 3);
			this.drawStrips(this.ballScreenPoints, 10, this.stripColors, 5, 4);
		}
	}

	/**
	 * Strip i joins row i (points 2i and 2i+1) to row i+1 (points 2i+2 and 2i+3) as two triangles
	 * that share the diagonal from 2i to 2i+3. Offset plus 2 × count + 1 must stay inside the
	 * array: offset 10 with count 4 uses points 10 to 19.
	 */
	public void drawStrips(ScreenPoint[] points, int offset, int[] colors, int colorOffset, int count) {
		for(int index = count - 1; index >= 0; --index) {
			renderer.fillTriangle(game.graphics, points[offset + (index << 1)], points[offset + (index << 1) + 1], points[offset + (index << 1) + 3], this.stripColors[colorOffset + index]);
			renderer.fillTriangle(game.graphics, points[offset + (index << 1)], points[offset + (index << 1) + 2], points[offset + (index << 1) + 3], this.stripColors[colorOffset + index]);
		}
	}

	/**
	 * Unlike drawSprite, this only projects, so the shape points are used as already transformed.
	 * Width comes from points 0 and 1 and is at least 2. Height is point 0's y minus point 2's y,
	 * and the sprite is anchored at point 2.
	 */
	public void drawLaneSegment(short segment, short part, short shape) {
		this.renderer.project(laneSegments[segment].parts[part].shapes[shape].points, 0, scratchScreenPoints, 0, 3);
		scratchScreenPoints[1].x = Math.max(2, scratchScreenPoints[1].x - scratchScreenPoints[0].x);
		scratchScreenPoints[1].y = scratchScreenPoints[0].y - scratchScreenPoints[2].y;
		ballBatch.drawScaled(game.graphics, laneSegments[segment].parts[part].frames[shape], scratchScreenPoints[2].x, scratchScreenPoints[2].y, scratchScreenPoints[1].x, scratchScreenPoints[1].y, 0, 1);
	}

	/**
	 * A fixed ring shape and shadow frame, drawn at whatever position the caller passes.
	 */
	public void drawBallShadow(Point3 position) {
		this.drawSprite(ringAtlas.shapes[42].points, position, shadowBatch, 35, 0, 1, null);
	}

	/**
	 * Animation values are rounded to the nearest frame, so 2.6 becomes 3 and a four-frame spin
	 * then uses 3 % 4. Most ball types draw a shadow first with anchor 2, then the body, which
	 * writes scoreRecord. Type 7 never writes scoreRecord, so the last rectangle stays in place.
	 */
	public void drawBallSprites ()
	{
		if (! state.ballVisible) return;

		int ballFrame = (int) (state.ballAnim + 0.5f);
		int effectFrame = (int) (state.effectAnim + 0.5f);
		Point3 pos = new Point3(this.state.ballPosition);
		switch (state.ballType)
		{
			case 0:
				int curFrame = ballFrame % 4;
				this.drawSprite(this.pieceAtlas.shapes[1].points, pos, this.shadowBatch, 18, 0, 2, null);
				this.drawSprite(this.pieceAtlas.shapes[0].points, pos, this.pieceBatch, curFrame, 0, 1, this.scoreRecord);
				break;

			case 1:
			{
				int spinFrame = ballFrame % 4;
				this.drawSprite(this.pieceAtlas.shapes[21].points, pos, this.shadowBatch, 18, 0, 2, null);
				this.drawSprite(this.pieceAtlas.shapes[20].points, pos, this.pieceBatch, spinFrame, 0, 1, this.scoreRecord);
				break;
			}

			case 2:
				int curFrame0 = ballFrame % 4;
				int curFrame1 = effectFrame % 3;
				this.drawSprite(this.pieceAtlas.shapes[1].points, pos, shadowBatch, 18, 0, 2, null);
				this.drawSprite(this.pieceAtlas.shapes[0].points, pos, pieceBatch, curFrame0, 0, 1, scoreRecord);
				this.drawSprite(this.pieceAtlas.shapes[18].points, pos, shadowBatch, 8 + curFrame1, 0, 1, null);
				break;

			case 3:
				int curFrame2 = ballFrame % 4;
				int curFrame3 = effectFrame % 4;
				this.drawSprite(this.pieceAtlas.shapes[1].points, pos, this.shadowBatch, 18, 0, 2, null);
				this.drawSprite(this.pieceAtlas.shapes[0].points, pos, this.pieceBatch, curFrame2, 0, 1, this.scoreRecord);
				this.drawSprite(this.pieceAtlas.shapes[19].points, pos, this.shadowBatch, 4 + curFrame3, 0, 1, null);
				break;

			case 4:
				int curFrame5 = effectFrame % 4;
				this.drawSprite(this.pieceAtlas.shapes[2].points, pos, this.shadowBatch, curFrame5, 0, 1, this.scoreRecord);
				break;

			case 5:
			{
				// The wing piece reports its size into extra, and its width is added to the right
				// of the body rectangle.
				Rect extra = new Rect();
				int spinFrame = ballFrame % 4;
				this.drawSprite(this.pieceAtlas.shapes[1].points, pos, this.shadowBatch, 18, 0, 2, null);
				this.drawSprite(this.pieceAtlas.shapes[16].points, pos, this.shadowBatch, 11, 0, 1, this.scoreRecord);
				this.drawSprite(this.pieceAtlas.shapes[17].points, pos, this.shadowBatch, 12 + spinFrame, 0, 1, extra);
				this.scoreRecord.width += extra.width;
				break;
			}

			case 6:
			{
				Rect extra = new Rect();
				int spinFrame = ballFrame % 4;
				int flapFrame = effectFrame % 2;
				this.drawSprite(this.pieceAtlas.shapes[1].points, pos, this.shadowBatch, 18, 0, 2, null);
				this.drawSprite(this.pieceAtlas.shapes[14].points, pos, this.shadowBatch, 17, 0, 2, null);
				this.drawSprite(this.pieceAtlas.shapes[15].points, pos, this.shadowBatch, 17, 1, 2, null);
				this.drawSprite(this.pieceAtlas.shapes[0].points, pos, this.pieceBatch, spinFrame, 0, 1, this.scoreRecord);
				this.drawSprite(this.pieceAtlas.shapes[10].points, pos, this.shadowBatch, 16, 0, 1, extra);
				this.drawSprite(this.pieceAtlas.shapes[13].points, pos, this.shadowBatch, 22 + flapFrame, 0, 1, null);
				this.drawSprite(this.pieceAtlas.shapes[11].points, pos, this.shadowBatch, 16, 1, 1, null);
				this.drawSprite(this.pieceAtlas.shapes[12].points, pos, this.shadowBatch, 22 + flapFrame, 1, 1, null);
				// The rectangle grows by one extra width on each side: x 100 and width 20 with an
				// extra width of 6 become x 94 and width 32.
				this.scoreRecord.x -= extra.width;
				this.scoreRecord.width += extra.width << 1;
				break;
			}

			case 7:
			{
				int flapFrame = effectFrame % 2;
				this.drawSprite(this.pieceAtlas.shapes[5].points, pos, this.shadowBatch, 20, 0, 2, null);
				// Frames 0 and 1 have their own pose. From frame 2 on, the wing shape and its
				// frame both move with flapFrame.
				if (ballFrame == 0) {
					this.drawSprite(this.pieceAtlas.shapes[3].points, pos, this.shadowBatch, 19, 0, 1, null);
					this.drawSprite(this.pieceAtlas.shapes[4].points, pos, this.shadowBatch, 22 + flapFrame, 0, 1, null);
					return;
				}
				if (ballFrame == 1) {
					this.drawSprite(this.pieceAtlas.shapes[6].points, pos, this.shadowBatch, 21, 0, 1, null);
					this.drawSprite(this.pieceAtlas.shapes[7].points, pos, this.shadowBatch, 22 + flapFrame, 0, 1, null);
					return;
				}
				this.drawSprite(this.pieceAtlas.shapes[6].points, pos, this.shadowBatch, 21, 0, 1, null);
				this.drawSprite(this.pieceAtlas.shapes[7 + flapFrame].points, pos, this.shadowBatch, 24 + flapFrame, 0, 1, null);
				break;
			}
		}
	}

	/**
	 * frame rounds obstacleFrames[0] and is used only by the bar in modes 8 and 9. The lane-mode
	 * branches draw obstacles, and the two markers are drawn afterwards in every mode.
	 */
	public void drawFrameSprites()
	{
		int frame = (int)(this.state.obstacleFrames[0] + 0.5F);

		switch (this.state.laneMode) {
			case 3:
			case 4:
				// Rows (6 + index) >> 1 are 3, 3, 4, 4, 5 and 5, which lie at z 450, 600 and 750.
				// These are the rows that projectBall leaves out. They are shifted sideways by the
				// first obstacle's x and drawn with strip colours 3 and 4.
				float halfWidth = this.state.laneWidth * 0.5F;

				for(int index = 5; index >= 0; --index) {
					this.scratchWorldPoints[index].x = ((index & 1) > 0 ? halfWidth : -halfWidth) + this.state.obstaclePositions[0].x;
					this.scratchWorldPoints[index].y = 0.0F;
					this.scratchWorldPoints[index].z = (6 + index >> 1) * 150.0F;
				}

				this.renderer.transformAndProject(this.scratchWorldPoints, 0, this.scratchScreenPoints, 0, 6);
				this.drawStrips(this.scratchScreenPoints, 0, this.stripColors, 3, 2);
				break;

			case 5:
				for(int index = 2; index >= 0; --index) {
					if(this.state.obstacleVisible[index]) {
						this.drawSprite(this.ringAtlas.shapes[3].points, this.state.obstaclePositions[index], this.shadowBatch, 26, 0, 1, null);
					}
				}
				break;

			case 6:
				for(int index = 2; index >= 0; --index) {
					this.drawSprite(this.ringAtlas.shapes[0].points, this.state.obstaclePositions[index], this.shadowBatch, 27, 0, 1, null);
				}
				break;

			case 7:
				for(int index = 2; index >= 0; --index) {
					// Unlike the bar frame, this is truncated rather than rounded. It selects the
					// shape 1 + kind and the frame 28 + kind.
					short kind = (short) this.state.obstacleFrames[index];
					this.drawSprite(this.ringAtlas.shapes[1 + kind].points, this.state.obstaclePositions[index], this.shadowBatch, 28 + kind, 0, 1, null);
				}
				break;

			case 8:
			case 9:

				Point3 barPos = new Point3(this.state.laneWidth, 0.0F, this.state.obstaclePositions[0].z);
				float barStart = this.state.laneWidth - 10.0F;
				this.drawSprite(this.ringAtlas.shapes[27].points, barPos, this.shadowBatch, 30, 0, 1, null);
				int step;
				int flip;
				// Mode 8 counts step from 0 up to 8 and mode 9 counts down, drawing mirrored:
				// frame 12 gives step 3 in mode 8 and step 5 in mode 9.
				if(this.state.laneMode == 8) {
					step = frame % 9;
					flip = 0;
				} else {
					step = 8 - frame % 9;
					flip = 1;
				}

				// The piece moves 10 left per step from laneWidth − 10. Step 0 draws one short
				// piece. Step 1 draws one long piece, step 2 a long piece and a short piece 20 to
				// its right, and step 3 or more two long pieces.
				barPos.x = barStart - step * 10.0F;
				if(step > 0) {
					this.drawSprite(this.ringAtlas.shapes[29].points, barPos, this.shadowBatch, 31, flip, 1, null);
					barPos.x += 20.0F;
					if(step > 2) {
						this.drawSprite(this.ringAtlas.shapes[29].points, barPos, this.shadowBatch, 31, flip, 1, null);
					} else if(step == 2) {
						this.drawSprite(this.ringAtlas.shapes[28].points, barPos, this.shadowBatch, 31, flip, 1, null);
					}
				} else {
					this.drawSprite(this.ringAtlas.shapes[28].points, barPos, this.shadowBatch, 31, flip, 1, null);
				}

				barPos = null;
				break;

			default:
				break;
		}

		for(int marker = 1; marker >= 0; --marker) {
			// A marker frame of 0 hides the marker, and frame n draws batch frame n − 1.
			if(this.state.markerFrames[marker] > 0) {
				this.drawSprite(this.ringAtlas.shapes[4].points, this.state.markerPositions[marker], this.markBatch, this.state.markerFrames[marker] - 1, 0, 1, null);
			}
		}
	}

	/**
	 * Each effect draws a pair: a shape, and a second shape a fixed distance along in the atlas,
	 * drawn with flip 1. Splash frame 2 uses shapes 7 and 10 with wheel frame 4 + (2 >> 1) = 5.
	 */
	public void drawMarks() {
		int frame;
		for(int index = 2; index >= 0; --index) {
			if(this.state.splashActive[index]) {
				int splashFrame = (int)(this.state.splashFrames[index] + 0.5F);
				this.drawSprite(this.ringAtlas.shapes[5 + splashFrame].points, this.state.splashPositions[index], this.wheelBatch, 4 + (splashFrame >> 1), 0, 1, null);
				this.drawSprite(this.ringAtlas.shapes[8 + splashFrame].points, this.state.splashPositions[index], this.wheelBatch, 4 + (splashFrame >> 1), 1, 1, null);
			}
		}

		if(this.state.burstActive) {
			frame = (int)(this.state.burstFrame + 0.5F);
			this.drawSprite(this.ringAtlas.shapes[30 + frame].points, this.state.burstPosition, this.shadowBatch, 32 + frame, 0, 1, null);
			this.drawSprite(this.ringAtlas.shapes[33 + frame].points, this.state.burstPosition, this.shadowBatch, 32 + frame, 1, 1, null);
		}

		int shape;
		if(this.state.trailActive) {
			frame = (int)(this.state.trailFrame + 0.5F);
			shape = 5 + frame;
			// Ball type 1 uses the trail shapes 31 further along in the ring atlas.
			if(this.state.ballType == 1) {
				shape += 31;
			}

			this.drawSprite(this.ringAtlas.shapes[shape].points, this.state.ballPosition, this.wheelBatch, 4 + (frame >> 1), 0, 1, null);
			this.drawSprite(this.ringAtlas.shapes[shape + 3].points, this.state.ballPosition, this.wheelBatch, 4 + (frame >> 1), 1, 1, null);
		}

		if(this.state.sparkActive) {
			frame = (int)(this.state.sparkFrame + 0.5F);
			shape = 11 + frame;
			// Any non-zero spark kind moves to shapes 8 further along. The second shape of the
			// pair sits 4 after the first.
			if(this.state.sparkKind != 0) {
				shape += 8;
			}

			this.drawSprite(this.ringAtlas.shapes[shape].points, this.state.sparkPosition, this.wheelBatch, frame, 0, 1, null);
			this.drawSprite(this.ringAtlas.shapes[shape + 4].points, this.state.sparkPosition, this.wheelBatch, frame, 1, 1, null);
		}

	}

	/**
	 * Points 0 to 2 are offsets from origin. After projection, width is p1.x − p0.x, height is
	 * p0.y − p2.y, and the sprite is drawn at p2. With p0 at (50, 120), p1 at (80, _) and p2 at
	 * (50, 90), that is 30 by 30 at (50, 90). When nothing is drawn, bounds keeps its old values.
	 */
	public void drawSprite(Point3[] points, Point3 origin, SpriteBatch batch, int frame, int flip, int anchor, Rect bounds) {
		for (int index = 2; index >= 0; --index)
		{
			this.scratchWorldPoints[index].set(points[index]);
			this.scratchWorldPoints[index].add(origin);
		}
		this.renderer.transformAndProject(this.scratchWorldPoints, 0, this.scratchScreenPoints, 0, 3);
		// skip sprites that are entirely behind the camera
		if(this.scratchScreenPoints[0].z > 0 || this.scratchScreenPoints[1].z > 0 || this.scratchScreenPoints[2].z > 0) {
			this.scratchScreenPoints[1].x = this.scratchScreenPoints[1].x - this.scratchScreenPoints[0].x;
			this.scratchScreenPoints[1].y = this.scratchScreenPoints[0].y - this.scratchScreenPoints[2].y;
			if(bounds != null) {
				bounds.x = this.scratchScreenPoints[2].x;
				bounds.y = this.scratchScreenPoints[2].y;
				bounds.width = this.scratchScreenPoints[1].x;
				bounds.height = this.scratchScreenPoints[1].y;
			}

			batch.drawScaled(game.graphics, frame, this.scratchScreenPoints[2].x, this.scratchScreenPoints[2].y, this.scratchScreenPoints[1].x, this.scratchScreenPoints[1].y, flip, anchor);
		}
	}

	/**
	 * Fills the whole screen with opaque black. drawStrikeSplash calls it before each splash
	 * frame.
	 */
	public void clearScreen(int unused) {
		game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight, 0xff000000, true);
	}

	public void resetScroll() {
		this.scrollPos = 0.0F;
		this.idleTimer = 0.0F;
	}

	/**
	 * Clamps the target to 0 through half the screen width: on a 240 wide screen, 0 to 120.
	 */
	public void scrollBy(int amount) {
		this.scrollTarget += amount;
		if(scrollTarget < 0) {
			this.scrollTarget = 0;
		} else if(this.scrollTarget > Game.screenWidth >> 1) {
			this.scrollTarget = Game.screenWidth >> 1;
		}
	}

	/**
	 * Centres the marker of a stage, using the same x table as drawScoreboard. On a 240 wide
	 * screen, stage 3 at 116 gives −4, which scrollBy(0) clamps to 0. The table has eight entries,
	 * so stage must be 0 to 7.
	 */
	public void scrollToFrame(int stage) {
		int[] frames = new int[]{33,46,69,116,138,194,170,0};
		this.scrollTarget = frames[stage];
		this.scrollTarget -= Game.screenWidth >> 1;
		this.scrollBy(0);
	}

	/**
	 * Each step is half a screen width times delta, truncated to a whole number: 240 and 0.05 give
	 * 6. A step that would pass the target stops on it. Only after arriving does idleTimer start
	 * counting.
	 */
	public void updateScroll (float delta)
	{
		if (this.scrollPos < this.scrollTarget)
		{
			this.scrollPos += (int) ((Game.screenWidth >> 1) * delta);
			if (this.scrollPos > this.scrollTarget)
			{
				this.scrollPos = this.scrollTarget;
			}
		}
		else
		{
			if (this.scrollPos > this.scrollTarget)
			{
				this.scrollPos -= (int) ((Game.screenWidth >> 1) * delta);
				if (this.scrollPos < this.scrollTarget)
				{
					this.scrollPos = this.scrollTarget;
				}
			}
			else
			{
				if (this.idleTimer < 5.0F)
				{
					this.idleTimer += (20.0F * delta);
				}
				if (this.idleTimer > 5.0F)
				{
					this.idleTimer = 5.0F;
				}
			}
		}
	}

	/**
	 * Draws the backdrop scrolled by scrollPos, a frame for each completed stage, the current
	 * stage's marker, and all seven stage labels from texts 85 to 91. Rows are measured from 208
	 * above the bottom of the screen.
	 */
	public void drawScoreboard(float delta, boolean unused) {
		int scroll = (int)this.scrollPos;
		int top = Game.screenHeight - 208;
		int[] frameX = new int[]{33,46,69,116,138,194,170,0};
		int[] frameY = new int[]{127,157,163,106,115,114,121,0};
		int[] labelX = new int[]{33,46,69,116,138,172,166,0};
		int[] labelY = new int[]{125,153,163,104,113,105,124,0};
		game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight, 0xff0064c8, true);
		game.graphics.drawRegion(this.backgroundImage, -scroll, Game.screenHeight - this.backgroundImage.getHeight(), 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 1);
		for(int stage = 0; stage < state.stage; ++stage) {
			game.graphics.drawRegion(this.frameImage, frameX[stage] - scroll, frameY[stage] + top, 0, 0, this.frameImage.getWidth(), this.frameImage.getHeight(), 0, 1);
		}
		// The current marker is hidden on calls where the counter is a multiple of 7. The counter
		// resets only on such a call above 100, first at 105.
		++this.blinkCounter;
		if(this.blinkCounter % 7 != 0) {
			game.graphics.drawRegion(this.activeFrameImage, frameX[state.stage] - scroll, frameY[state.stage] + top, 0, 0, this.activeFrameImage.getWidth(), this.activeFrameImage.getHeight(), 0, 1);
		} else if(this.blinkCounter > 100) {
			this.blinkCounter = 0;
		}
		for(int stage = 0; stage < 7; ++stage) {
			game.font.drawText(game.texts[85 + stage], labelX[stage] - scroll + this.frameImage.getWidth() + 2, labelY[stage] + top, 0, 1, game.font.defaultBox, game.graphics);
		}
	}

	public void resetFlash() {
		this.pulseTimer = 0.0F;
	}

	/**
	 * Can go past 4 by one step. drawStrikeSplash treats anything from 4 up as the final frame.
	 */
	public void advanceFlash(float delta) {
		if (this.pulseTimer < 4F) {
			this.pulseTimer += (20f * delta);
		}

	}

	/**
	 * The splash is drawn at four growing scaled sizes, one for each whole unit of pulseTimer, and
	 * then drawn unscaled at the last position.
	 */
	public void drawStrikeSplash() {
		clearScreen(0);

		if(this.pulseTimer < 1F) {
			game.graphics.drawScaledRegion(this.splashImage, 141, 19, 29, 19, 0, 0, this.splashImage.getWidth(), this.splashImage.getHeight(), 0, 1);
		} else if(this.pulseTimer < 2F) {
			game.graphics.drawScaledRegion(this.splashImage, 104, 19, 57, 37, 0, 0, this.splashImage.getWidth(), this.splashImage.getHeight(), 0, 1);
		} else if(this.pulseTimer < 3F) {
			game.graphics.drawScaledRegion(this.splashImage, 68, 20, 86, 56, 0, 0, this.splashImage.getWidth(), this.splashImage.getHeight(), 0, 1);
		} else if(this.pulseTimer < 4F) {
			game.graphics.drawScaledRegion(this.splashImage, 31, 20, 114, 71, 0, 0, this.splashImage.getWidth(), this.splashImage.getHeight(), 0, 1);
		} else {
			game.graphics.drawRegion(this.splashImage, 31, 20, 0, 0, this.splashImage.getWidth(), this.splashImage.getHeight(), 0, 1);
		}
	}

	/**
	 * The chosen arrow stays lit until drawMessage has counted 0.2 of delta down.
	 */
	public void setFlashMode(int kind) {
		this.flashKind = kind;
		this.flashTimer = 0.2F;
	}

	/**
	 * The arrows sit half the ball width plus 15 to each side of screen centre, level with the
	 * middle of scoreRecord. Frame 16 is the lit arrow and 15 the plain one, and the right arrow
	 * is drawn flipped. The flash timer runs down here, so it only expires while this method is
	 * being called.
	 */
	public void drawMessage(float delta) {
		int offset = (this.scoreRecord.width >> 1) + 15;
		int top = this.scoreRecord.y + (this.scoreRecord.height >> 1) - (this.hudSprites.frameSizes[16].height >> 1);

		if(this.flashKind != 0) {
			this.flashTimer -= delta;
			if(this.flashTimer <= 0.0F) {
				this.flashKind = 0;
			}
		}

		if(this.flashKind == 1) {
			this.hudSprites.draw(game.graphics, 16, (Game.screenWidth >> 1) - offset - this.hudSprites.frameSizes[16].width, top, 0, 1);
		} else {
			this.hudSprites.draw(game.graphics, 15, (Game.screenWidth >> 1) - offset - this.hudSprites.frameSizes[15].width, top, 0, 1);
		}

		if(this.flashKind == 2) {
			this.hudSprites.draw(game.graphics, 16, (Game.screenWidth >> 1) + offset, top, 1, 1);
		} else {
			this.hudSprites.draw(game.graphics, 15, (Game.screenWidth >> 1) + offset, top, 1, 1);
		}
	}

	/**
	 * Draws the gauge cap, then up to eight segments (sprites 25 down to 18) stacked upward, one
	 * for each 33.3 that powerPosition.z has passed beyond 200. z = 280 passes 233.3 and 266.7, so
	 * it draws two.
	 */
	public void drawFrameNumbers() {
		float step = 33.333332F;
		int centerX = Game.screenWidth >> 1;
		int y = this.scoreRecord.y - this.hudSprites.frameSizes[17].height - 10;
		this.hudSprites.draw(game.graphics, 17, centerX - (this.hudSprites.frameSizes[17].width >> 1), y, 0, 1);
		y += 24;
		float threshold = 200.0F;

		for(int index = 0; index < 8; ++index) {
			threshold += step;
			if(!(this.state.powerPosition.z >= threshold)) {
				break;
			}
			this.hudSprites.draw(game.graphics, 25 - index, centerX - (this.hudSprites.frameSizes[25 - index].width >> 1), y, 0, 1);
			y -= this.hudSprites.frameSizes[24 - index].height;
		}

	}

	/**
	 * Showing restarts the animation at 0. Hiding jumps to 5, the fully drawn state, which skips
	 * the intermediate steps.
	 */
	public void setBannerVisible(boolean visible) {
		if(visible) {
			this.bannerTimer = 0.0F;
		} else {
			this.bannerTimer = 5F;
		}
	}

	/**
	 * Can overshoot 5 by one step, which drawBanner treats the same as 5.
	 */
	public void advanceBanner(float delta) {
		if (this.bannerTimer < 5.0F) {
			this.bannerTimer += (15.0F * delta);
		}
	}

	/**
	 * Whole steps of bannerTimer pick the layout. Below 1 one sprite is drawn, from 1 the two
	 * corner pieces, from 4 also a row of four, and from 5 the full bar: it is filled with colour
	 * 0, then edged top and bottom by four tiles and closed by end pieces 4 pixels in from the
	 * last tile.
	 */
	public void drawBanner() {
		if(this.bannerTimer >= 5F) {
			int x = 32;
			int bottom = 53;
			int width = this.hudSprites.frameSizes[5].width * 4;
			game.graphics.fillRect(x, this.hudSprites.frameSizes[5].height, width, bottom - this.hudSprites.frameSizes[5].height, 0, true);

			for(int index = 0; index < 4; ++index) {
				this.hudSprites.draw(game.graphics, 5, x, 0, 0, 0);
				this.hudSprites.draw(game.graphics, 4, x, 53, 0, 0);
				x += this.hudSprites.frameSizes[5].width;
			}

			x -= 4;
			this.hudSprites.draw(game.graphics, 3, x, 0, 0, 1);
			this.hudSprites.draw(game.graphics, 2, x, this.hudSprites.frameSizes[3].height, 0, 1);
			this.hudSprites.draw(game.graphics, 0, -11, -12, 0, 1);
			this.hudSprites.draw(game.graphics, 0, -11 + this.hudSprites.frameSizes[0].width, -12, 1, 1);

		} else if(this.bannerTimer >= 4F) {
			int x = 66;

			for(int index = 0; index < 4; ++index) {
				this.hudSprites.draw(game.graphics, 1, x, 26, 0, 0);
				x += this.hudSprites.frameSizes[1].width;
			}

			this.hudSprites.draw(game.graphics, 0, -11, -12, 0, 1);
			this.hudSprites.draw(game.graphics, 0, -11 + this.hudSprites.frameSizes[0].width, -12, 1, 1);
		} else if(this.bannerTimer >= 1F) {
			this.hudSprites.draw(game.graphics, 0, -11, -12, 0, 1);
			this.hudSprites.draw(game.graphics, 0, -11 + this.hudSprites.frameSizes[0].width, -12, 1, 1);
		} else {
			this.hudSprites.draw(game.graphics, 41, 21, 20, 0, 1);
		}

	}

	public void resetRibbon() {
		this.ribbonTimer = 0.0F;
	}

	/**
	 * Below 2 it rises and clamps at 2. From 3 up it keeps rising. In between it does not move.
	 */
	public void advanceRibbon(float delta) {
		if (this.ribbonTimer < 2.0F) {
			this.ribbonTimer += (10F * delta);
			if (this.ribbonTimer > 2.0F) {
				this.ribbonTimer = 2.0F;
			}
		} else if (this.ribbonTimer >= 3F) {
			this.ribbonTimer += (10.0F * delta);
		}
	}

	/**
	 * ribbonTimer selects the phase. Below 1 or from 4 up to 5, seven sprite 6 pieces are drawn.
	 * From 1 to 2 and above 3 to 4, six sprite 7 pieces are drawn. Only within [2, 3] is the count
	 * drawn. Above 5 nothing is drawn.
	 */
	public void drawPinCount(int count, boolean showSecond) {
		if(this.ribbonTimer <= 5.0F) {
			if(this.ribbonTimer < 1.0F || this.ribbonTimer > 4.0F) {
				short[] xs = new short[]{34, 20, 31, 14, 26, 36, 19};
				short[] ys = new short[]{13, 18, 21, 26, 29, 36, 41};

				for(int index = xs.length - 1; index >= 0; --index) {
					this.hudSprites.draw(game.graphics, 6, xs[index], ys[index], 0, 1);
				}

				return;
			}

			if(this.ribbonTimer < 2.0F || this.ribbonTimer > 3.0F) {
				short[] xs = new short[]{36, 14, 33, 23, 15, 38};
				short[] ys = new short[]{12, 19, 25, 31, 39, 399};

				for(int index = xs.length - 1; index >= 0; --index) {
					this.hudSprites.draw(game.graphics, 7, xs[index], ys[index], 0, 1);
				}

				return;
			}

			int[] firstX = new int[]{4, 4, 5, 3, -4, 1, 4, 4, 9, 0, 0};
			int[] firstY = new int[]{3, 2, 4, 4, 8, 6, 2, 7, 13, 0, 0};
			int[] secondX = new int[]{20, 25, 34, 23, 20, 26, 25, 19, 0, 0};
			int[] secondY = new int[]{30, 31, 29, 27, 26, 32, 34, 28, 0, 0};
			// Each count has two hudBatch frames, 2 × count and the one after, at positions looked
			// up by count. Count 8 draws only its first frame, even when showSecond is set.
			int frame = count << 1;
			switch (count) {
				case 8:
					this.hudBatch.draw(game.graphics, frame, firstX[count], firstY[count], 0, 1);
					return;
				default:
					this.hudBatch.draw(game.graphics, frame, firstX[count], firstY[count], 0, 1);
					if(showSecond) {
						this.hudBatch.draw(game.graphics, frame + 1, secondX[count], secondY[count], 0, 1);
					}
					break;
			}
		}

	}

	/**
	 * Same pin order as pinPositions: the head pin at the bottom (y 40) and the back row of four
	 * at y 16. A pin gets the upright sprite only while it is standing and not falling.
	 */
	public void drawPinTable() {
		short[] xs = new short[]{25, 21, 29, 17, 25, 33, 13, 21, 29, 37};
		short[] ys = new short[]{40, 32, 32, 24, 24, 24, 16, 16, 16, 16};

		for(int pin = 9; pin >= 0; --pin) {
			if(this.state.pins[pin].standing && !this.state.pins[pin].falling) {
				this.hudSprites.draw(game.graphics, 14, xs[pin], ys[pin], 0, 1);
			} else {
				this.hudSprites.draw(game.graphics, 30, xs[pin], ys[pin], 0, 1);
			}
		}

	}

	/**
	 * Draws the score grid, the total (as total/target for the stage when gameMode is 0), and ten
	 * frames in two rows of five. Columns are 18 apart and rows 24 apart. A value of −2 marks an
	 * empty roll or total, which is left blank.
	 */
	public void drawScorecard() {
		Rect totalArea = new Rect();
		Rect rollOrigin = new Rect();
		Rect totalOrigin = new Rect();
		totalArea.set(6 + 6, 5 + 6, 35, 35);
		TextStyle textBox = new TextStyle();
		textBox.x = totalArea.x;
		textBox.y = totalArea.y;
		textBox.width = totalArea.width;
		textBox.height = totalArea.height;
		String text = new String();

		// Draw the main box
		int index;
		int boxX = 75;
		int lineX = 67;
		for(index = 0; index < 4; ++index) {
			this.hudSprites.draw(game.graphics, 27, lineX, 6, 0, 1);
			this.hudSprites.draw(game.graphics, 27, lineX, 30, 0, 1);
			this.hudSprites.draw(game.graphics, 26, boxX, 6, 0, 1);
			this.hudSprites.draw(game.graphics, 26, boxX, 30, 0, 1);
			boxX += 18;
			lineX += 18;
		}

		this.hudSprites.draw(game.graphics, 27, 136, 6, 0, 1);
		for(index = 0; index < 4; ++index) {
			this.hudSprites.draw(game.graphics, 27, 136 + 8 * index, 30, 0, 1);
		}

		for(index = 0; index < 11; ++index) {
			this.hudSprites.draw(game.graphics, 27, 67 + index * 8, 53, 2, 1);
		}

		this.hudSprites.draw(game.graphics, 29, 142, 6, 0, 1);
		this.hudSprites.draw(game.graphics, 28, 141, 31, 0, 1);
		// Populate the main box
		if(game.gameMode == 0) {
			text = new StringBuffer(String.valueOf(this.state.scoreCard.totalScore)).append("/").append(this.state.targetScores[this.state.stage]).toString();
		} else {
			text = (new StringBuffer()).append(this.state.scoreCard.totalScore).toString();
		}

		game.font.drawText(text, 0, 0, 0, 12, textBox, game.graphics);
		rollOrigin.set(70, 8, 14, 9);
		totalOrigin.set(71, 19, 14, 9);
		int columnStep = 18;
		int rowStep = 24;
		int bonusStep = 17;
		Rect rollBox = new Rect();
		Rect totalBox = new Rect();
		rollBox.set(rollOrigin.x, rollOrigin.y, rollOrigin.width, rollOrigin.height);
		totalBox.set(totalOrigin.x, totalOrigin.y, totalOrigin.width, totalOrigin.height);

		// Loop for the 10 frames
		for(int frame = 0; frame < 10; ++frame) {
			// The second row starts again at the left column, one row height lower.
			if(frame == 5) {
				rollBox.x = rollOrigin.x;
				rollBox.y += rowStep;
				totalBox.x = totalOrigin.x;
				totalBox.y += rowStep;
			}

			textBox.x = rollBox.x;
			textBox.y = rollBox.y;
			textBox.width = rollBox.width;
			textBox.height = rollBox.height;
			String mark = new String();
			if(this.state.scoreCard.frames[frame].firstRoll != -2) {
				if(this.state.scoreCard.frames[frame].firstRoll < 10) {
					mark = (new StringBuffer()).append(this.state.scoreCard.frames[frame].firstRoll).toString();
				} else {
					mark = "X";
				}

				game.font.drawText(mark, 0, 0, 0, 1, textBox, game.graphics);
			}

			if(this.state.scoreCard.frames[frame].secondRoll != -2) {
				// Outside frame 9, a first and second roll that sum to 10 or more show "/": 4 then
				// 6 shows 4 and /.
				if(frame != 9) {
					if(this.state.scoreCard.frames[frame].firstRoll + this.state.scoreCard.frames[frame].secondRoll < 10) {
						mark = (new StringBuffer()).append(this.state.scoreCard.frames[frame].secondRoll).toString();
					} else {
						mark = "/";
					}
				} else if(frame == 9) {
					// In frame 9 a strike first ball makes the second roll stand alone, as X for
					// 10 or otherwise as its number. So 10, 7, 3 shows X and 7 here, and the extra
					// roll then gives /.
					if(this.state.scoreCard.frames[frame].firstRoll < 10) {
						if(this.state.scoreCard.frames[frame].firstRoll + this.state.scoreCard.frames[frame].secondRoll < 10) {
							mark = (new StringBuffer()).append(this.state.scoreCard.frames[frame].secondRoll).toString();
						} else {
							mark = "/";
						}
					} else if(this.state.scoreCard.frames[9].secondRoll == 10) {
						mark = "X";
					} else {
						mark = (new StringBuffer()).append(this.state.scoreCard.frames[frame].secondRoll).toString();
					}
				}

				game.font.drawText(mark, 0, 0, 0, 2, textBox, game.graphics);
			}

			if(frame == 9 && this.state.scoreCard.extraRoll != -2) {
				// The extra roll shows "/" when the first roll of state.currentFrame was 10 and
				// its second roll was between 1 and 9 and made 10 together with the extra roll.
				if(this.state.scoreCard.frames[this.state.currentFrame].firstRoll == 10 && this.state.scoreCard.frames[this.state.currentFrame].secondRoll != 0 && this.state.scoreCard.frames[this.state.currentFrame].secondRoll < 10 && this.state.scoreCard.frames[this.state.currentFrame].secondRoll + this.state.scoreCard.extraRoll == 10) {
					mark = "/";
				} else if(this.state.scoreCard.extraRoll < 10) {
					mark = (new StringBuffer()).append(this.state.scoreCard.extraRoll).toString();
				} else if(this.state.scoreCard.extraRoll == 10) {
					mark = "X";
				}

				// The extra mark goes 17 pixels right of the roll box. The box is moved back
				// afterwards so the total and the next frame keep their places.
				rollBox.x += bonusStep;
				textBox.x = rollBox.x;
				game.font.drawText(mark, 0, 0, 0, 1, textBox, game.graphics);
				rollBox.x -= bonusStep;
				textBox.x = rollBox.x;
			}

			if(this.state.scoreCard.frames[frame].runningTotal != -2) {
				textBox.x = totalBox.x;
				textBox.y = totalBox.y;
				textBox.width = totalBox.width;
				textBox.height = totalBox.height;
				String total = (new StringBuffer()).append(this.state.scoreCard.frames[frame].runningTotal).toString();
				game.font.drawText(total, 0, 0, 0, 4, textBox, game.graphics);
			}

			rollBox.x += columnStep;
			totalBox.x += columnStep;
		}

	}

	public void resetFinish() {
		this.finishTimer = 0.0F;
	}

	/**
	 * Below 7 it rises and clamps at 7, from 8 up it rises, and in between it holds.
	 */
	public void advanceFinish(float delta) {
		if (this.finishTimer < 7.0F) {
			this.finishTimer += (10F * delta);
			if (this.finishTimer > 7.0F) {
				this.finishTimer = 7.0F;
			}
		} else if (this.finishTimer >= 8.0F) {
			this.finishTimer += (10.0F * delta);
		}

	}

	/**
	 * Only the whole part of finishTimer counts. At 2, 4 and 6 the icon is drawn, and at 3 and 5
	 * the screen is cleared to a fixed colour, so the two alternate as the timer climbs.
	 */
	public void drawFinishFlash() {
		int iconX = 33;
		int iconY = 63;

		switch((int)this.finishTimer) {
			case 2:
			case 4:
			case 6:
				game.graphics.drawRegion(this.iconImage, iconX, iconY, 0, 0, this.iconImage.getWidth(), this.iconImage.getHeight(), 0, 1);
				return;
			case 3:
			case 5:
				game.graphics.clear(16777215);
				break;
			default:
				break;
		}

	}

	/**
	 * Also resets the selected bonus, so the highlight starts on the first row.
	 */
	public void resetTally() {
		this.tallyTimer = 0.0F;
		state.selectedBonus = 0;
	}

	/**
	 * Below 4 it rises and clamps at 4, from 5 up it rises, and in between it holds.
	 */
	public void advanceTally(float delta) {
		if (this.tallyTimer < 4.0F) {
			this.tallyTimer += (10.0F * delta);
			if (this.tallyTimer > 4.0F) {
				this.tallyTimer = 4.0F;
			}
		} else if (this.tallyTimer >= 5.0F) {
			this.tallyTimer += (10.0F * delta);
		}

	}

	/**
	 * Grows a panel in steps of tallyTimer. Below 1 there are two tiles, from 1 five, and from 2
	 * three paired row pieces as well. From 3 the panel has six rows, and from 4 it adds bonus
	 * icons and the selection. From 5 a shorter panel of three tiles and four rows is drawn.
	 */
	public void drawTally() {
		int x;
		int y;
		int rows;
		int index;
		if(this.tallyTimer >= 5.0F) {
			x = 9;
			y = 57;

			for(index = 0; index < 3; ++index) {
				this.hudSprites.draw(game.graphics, 9, x, y, 0, 0);
				y += this.hudSprites.frameSizes[9].height;
			}

			this.hudSprites.draw(game.graphics, 8, x, y, 0, 1);
			x = 3;
			y = 66;

			for(index = 0; index < 4; ++index) {
				this.hudSprites.draw(game.graphics, 10, x, y, 0, 1);
				this.hudSprites.draw(game.graphics, 10, x + this.hudSprites.frameSizes[10].width, y, 1, 1);
				y += this.hudSprites.frameSizes[10].height;
			}
		} else if(this.tallyTimer >= 3.0F) {
			x = 9;
			y = 57;
			int offset = 0;

			for(index = 0; index < 5; ++index) {
				this.hudSprites.draw(game.graphics, 9, x, y, 0, 0);
				y += this.hudSprites.frameSizes[9].height;
			}

			this.hudSprites.draw(game.graphics, 8, x, y - offset, 0, 1);
			x = 3;
			y = 66;

			for(index = 0; index < 6; ++index) {
				this.hudSprites.draw(game.graphics, 10, x, y, 0, 1);
				this.hudSprites.draw(game.graphics, 10, x + this.hudSprites.frameSizes[10].width, y, 1, 1);
				y += this.hudSprites.frameSizes[10].height;
			}

			if(this.tallyTimer >= 4.0F) {
				x = 3 + this.hudSprites.frameSizes[10].width;
				y = 66 + (this.hudSprites.frameSizes[10].height >> 1);

				// One icon is drawn per bonus, centred in the second half of each row, going down.
				for(index = 0; index < this.state.bonusCount; ++index) {
					int bonus = this.state.bonusIds[index];
					this.hudSprites.draw(game.graphics, 31 + bonus, x - (this.hudSprites.frameSizes[31 + bonus].width >> 1), y - (this.hudSprites.frameSizes[31 + bonus].height >> 1), 0, 1);
					y += this.hudSprites.frameSizes[10].height;
				}

				// When the selected row is not the first and holds bonus 0, no highlight is drawn.
				int selected = this.state.bonusIds[this.state.selectedBonus];
				if(this.state.selectedBonus != 0 && selected == 0) {
					return;
				}

				x = 3 + this.hudSprites.frameSizes[10].width;
				y = 66 + (this.hudSprites.frameSizes[10].height >> 1) + this.hudSprites.frameSizes[10].height * this.state.selectedBonus;
				String label = game.texts[175 + selected];
				// The label bar gets the text width divided by the tile width, rounded, plus one.
				// Text 50 wide with 16-pixel tiles gives round(3.125) + 1 = 4 tiles, followed by
				// an end cap.
				int segments = (int) ((float)game.font.textWidth(label.toCharArray(), 0) / (float)this.hudSprites.frameSizes[12].width + 0.5F) + 1;

				int segment;
				for(segment = 0; segment < segments; ++segment) {
					this.hudSprites.draw(game.graphics, 12, x + this.hudSprites.frameSizes[12].width * segment, y - (this.hudSprites.frameSizes[12].height >> 1), 0, 0);
				}

				this.hudSprites.draw(game.graphics, 13, x + this.hudSprites.frameSizes[12].width * segment, y - (this.hudSprites.frameSizes[13].height >> 1), 0, 1);
				x = 3 + this.hudSprites.frameSizes[10].width;
				y = 66 + (this.hudSprites.frameSizes[10].height >> 1) + this.hudSprites.frameSizes[10].height * this.state.selectedBonus;
				this.hudSprites.draw(game.graphics, 11, x - this.hudSprites.frameSizes[11].width, y - (this.hudSprites.frameSizes[11].height >> 1), 0, 1);
				this.hudSprites.draw(game.graphics, 11, x, y - (this.hudSprites.frameSizes[11].height >> 1), 1, 1);
				this.hudSprites.draw(game.graphics, 31 + selected, x - (this.hudSprites.frameSizes[31 + selected].width >> 1), y - (this.hudSprites.frameSizes[31 + selected].height >> 1), 0, 1);
				TextStyle box = new TextStyle();
				box.x = x + this.hudSprites.frameSizes[10].width;
				box.y = y - (this.hudSprites.frameSizes[12].height >> 1);
				box.width = this.hudSprites.frameSizes[12].width * segments + 4;
				box.height = this.hudSprites.frameSizes[12].height;
				game.smallFont.drawText(label, 0, 0, 0, 12, box, game.graphics);
			}
		} else {
			x = 9;
			y = 57;
			if(this.tallyTimer >= 1.0F) {
				rows = 5;
			} else {
				rows = 2;
			}

			for(index = 0; index < rows; ++index) {
				this.hudSprites.draw(game.graphics, 9, x, y, 0, 0);
				y += this.hudSprites.frameSizes[9].height;
			}

			this.hudSprites.draw(game.graphics, 8, x, y, 0, 1);
			if(this.tallyTimer >= 2.0F) {
				x = 3;
				y = 44;

				for(index = 0; index < 3; ++index) {
					this.hudSprites.draw(game.graphics, 10, x, y, 0, 1);
					this.hudSprites.draw(game.graphics, 10, x + this.hudSprites.frameSizes[10].width, y, 1, 1);
					y += this.hudSprites.frameSizes[10].height;
				}
			}
		}

	}

	/**
	 * Draws the panel, then stacks menu buttons centred in menuBounds. With line height 16 the gap
	 * is 12, so three items take 3 × 28 − 12 = 72 pixels, and each row moves down 2 × 16 − 4 = 28,
	 * the same pitch.
	 */
	void drawFrameBar(float delta) {
		this.drawBounds(game.dialogBounds);
		int lineHeight = game.font.lineHeight(1);
		int gap = lineHeight - (lineHeight >> 2);
		int y = game.menuBounds.y + (game.menuBounds.height - ((lineHeight + gap) * this.state.menuCount - gap) >> 1);

		for(int item = 0; item < this.state.menuCount; ++item) {
			if(this.state.menuItems[item] == 231) {
				int toggleY = y;
			}

			// A button is as many middle tiles as the text needs, never fewer than 5. With its two
			// edges it is centred on the screen.
			int segments = game.font.textWidth(game.texts[this.state.menuItems[item]].toCharArray(), 1) / Resources.buttonMiddle.getWidth();
			if(segments < 5) {
				segments = 5;
			}

			int width = Resources.buttonMiddle.getWidth() * segments + (Resources.buttonEdge.getWidth() << 1);
			// The shift binds after the subtraction, so this is half of (edge height − line
			// height), which centres the text in the button.
			int offset = Resources.buttonEdge.getHeight() - game.font.lineHeight(1) >> 1;
			int left = Game.screenWidth - width >> 1;
			new Image();
			new Image();
			Image middle;
			Image edge;
			// The selected item uses the highlighted edge and middle images. Sizes still come from
			// the plain button images.
			if(this.state.menuSelection == item) {
				edge = Resources.selectedEdge;
				middle = Resources.selectedMiddle;
			} else {
				edge = Resources.buttonEdge;
				middle = Resources.buttonMiddle;
			}

			game.graphics.drawRegion(edge, left, y - offset, 0, 0, Resources.buttonEdge.getWidth(), Resources.buttonEdge.getHeight(), 0, 1);

			int segment;
			for(segment = 0; segment < segments; ++segment) {
				game.graphics.drawRegion(middle, left + Resources.buttonEdge.getWidth() + segment * Resources.buttonMiddle.getWidth(), y - offset, 0, 0, Resources.buttonMiddle.getWidth(), Resources.buttonMiddle.getHeight(), 0, 1);
			}

			int right = left + Resources.buttonEdge.getWidth() + segments * Resources.buttonMiddle.getWidth();
			game.graphics.drawRegion(edge, right, y - offset, 0, 0, Resources.buttonEdge.getWidth(), Resources.buttonEdge.getHeight(), 1, 1);
			// Item 231 shows text 231 or 230, depending on Options.menuToggle.
			if(this.state.menuItems[item] == 231) {
				if(Options.menuToggle == 0) {
					game.font.drawText(game.texts[231], 0, y, 1, 4, game.font.defaultBox, game.graphics);
				} else {
					game.font.drawText(game.texts[230], 0, y, 1, 4, game.font.defaultBox, game.graphics);
				}
			} else {
				game.font.drawText(game.texts[this.state.menuItems[item]], 0, y, 1, 4, game.font.defaultBox, game.graphics);
			}

			y += (lineHeight << 1) - (lineHeight >> 2);
		}

	}

	/**
	 * Passes the HUD sprites to game.drawPanel along with the rectangle.
	 */
	void drawBounds(Rect bounds) {
		game.drawPanel(this.hudSprites, bounds);
	}
}
