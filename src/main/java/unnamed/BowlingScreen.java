/*
 * Draws a bowling lane scene and its HUD into the buffer held by the static context. The
 * constructor builds a perspective renderer and camera, allocates reusable point arrays, lays out
 * the lane strip, pin positions and pin models, then calls resume to load meshes and sprites;
 * releaseRefs drops those again. Each frame, updateView moves the camera and eases the lane width,
 * and the draw methods project world points through the renderer and either fill triangles or
 * scale sprites between the projected corners. Several timers are reset, advanced by delta and
 * read by their draw methods to pick animation phases, and game data is read from the GameState
 * passed in.
 */
package unnamed;

public class BowlingScreen
{
	/**
	 * Ten pin base positions, filled by the constructor before initTrackData reads them: index 0
	 * alone at z 1220, then rows of 2, 3 and 4 pins at z 1240, 1260 and 1280, spaced 24 apart in
	 * x.
	 */
	Vector3[]   pinPositions = null;
	/**
	 * One model per pin, built by initTrackData; drawEntity picks one by index.
	 */
	PinModel[]  pinModels    = null;
	/**
	 * Read by drawFlash: 1 lights the left icon, 2 the right one, anything else neither; it
	 * returns to 0 when flashTimer runs out.
	 */
	int         flashState;
	float       flashTimer;
	/**
	 * The timers below are in phase units: each advance method adds delta times a fixed rate, and
	 * the matching draw method switches on whole-number thresholds of the value.
	 */
	float       hitTimer;
	float       bannerTimer;
	float       rollTimer;
	float       endTimer;
	float       pickerTimer;
	/**
	 * Static so that the static backdrop code and every instance share one buffer and font set;
	 * the constructor overwrites it.
	 */
	public static GameContext context = null;
	GameState   gameState   = null;
	Camera      camera      = null;
	Renderer3D  renderer    = null;
	/**
	 * Twenty lane points as ten left/right pairs along z, even indices on the left;
	 * placeLanePoints keeps them in transformed form and drawLanes projects them into
	 * projectedLane.
	 */
	Vector3[]   lanePoints  = null;
	Point[]     projectedLane = null;
	/**
	 * Nine fill colours, one per lane quad from near to far, chosen in drawStrips by colorStart
	 * plus the quad index.
	 */
	int[]       stripColors   = null;
	/**
	 * Vertical drift of the centre and right backdrops per unit of camera travel, set in
	 * updateScaleFactors.
	 */
	public static float scaleY;
	PngDecoder     mapBackground = null;
	PngDecoder     mapHighlight  = null;
	PngDecoder     mapPin        = null;
	/**
	 * scrollTarget is kept within 0..screenWidth by scrollBy; scrollOffset moves toward it in
	 * animateScroll, and scrollSpeed only ramps once the two are equal.
	 */
	int         scrollTarget;
	float       scrollOffset;
	float       scrollSpeed;
	Mesh        playerMesh   = null;
	SpriteSheet      ballSprite    = null;
	SpriteSheet      pinSprite   = null;
	Mesh        effectMesh   = null;
	SpriteSheet      markerSprite = null;
	SpriteSheet      bonusSprite  = null;
	SpriteSheet      strikeSprite = null;
	PngDecoder     overlaySprite = null;
	PngDecoder     endSprite     = null;
	SpriteSheet      digitSprite  = null;
	SpriteSheet      hudSprite    = null;
	/**
	 * Scratch arrays of six shared by drawPart, drawEntity and drawLaneObjects, so their contents
	 * only hold until the next of those calls.
	 */
	Vector3[]   tmpPoints    = null;
	Point[]     tmpProjected = null;
	/**
	 * Screen bounds of the ball written by drawPart inside drawPlayer and read by drawPowerMeter,
	 * so drawPlayer has to run first in a frame; ball type 7 never writes it, leaving the previous
	 * bounds in place.
	 */
	Rect        ballRect      = null;
	public static PngDecoder leftBackdrop;
	public static PngDecoder centerBackdrop;
	public static PngDecoder rightBackdrop;
	/**
	 * Horizontal and vertical backdrop shift per unit of camera z, set by updateScaleFactors from
	 * the loaded centre image.
	 */
	public static float parallaxX;
	public static float parallaxY;
	/**
	 * Counts drawLevelMap calls so the current level's highlight can blink.
	 */
	int         blinkCounter = 0;

	/**
	 * Sets lane width and target both to 45 so updateView starts idle, fills pinPositions before
	 * initTrackData places the pins with them, and ends with resume so every sprite and mesh is
	 * loaded before the first draw.
	 */
	public BowlingScreen(GameContext context, GameState gameState) {
		BowlingScreen.context = context;
		this.gameState = gameState;
		renderer = new Renderer3D(GameContext.screenWidth, GameContext.screenHeight);
		camera = renderer.getCamera();
		// The aspect comes from the screen size so the projection matches the shape of the buffer.
		float aspect = (float)GameContext.screenWidth / (float)GameContext.screenHeight;
		camera.setPerspective(54.122F, aspect, 1.0F, 100.0F);
		camera.setTilt(-13);
		tmpPoints = new Vector3[6];
		tmpProjected = new Point[6];
		int i = 5;

		// The nested loops fill the six scratch slots from index 5 down to 0, then the twenty lane
		// slots from 19 down; once the second count passes zero the inner branch finishes
		// construction and returns.
		while(true) {
			if(i < 0) {
				lanePoints = new Vector3[20];
				projectedLane = new Point[20];
				i = 19;

				while(true) {
					if(i < 0) {
						gameState.laneWidth = 45.0F;
						gameState.targetLaneWidth = 45.0F;
						// placeLanePoints needs the lane arrays allocated above and the renderer
						// built earlier.
						this.placeLanePoints(gameState.laneWidth);
						ballRect = new Rect();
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
						// Pins are measured back from this z: the front pin stands 80 units in
						// front of it and the back row 20 in front.
						float pinDeckEnd = 1300.0F;
						pinPositions = new Vector3[10];
						pinPositions[0] = new Vector3(0.0F, 0.0F, pinDeckEnd - 80.0F);
						pinPositions[1] = new Vector3(-12.0F, 0.0F, pinDeckEnd - 60.0F);
						pinPositions[2] = new Vector3(12.0F, 0.0F, pinDeckEnd - 60.0F);
						pinPositions[3] = new Vector3(-24.0F, 0.0F, pinDeckEnd - 40.0F);
						pinPositions[4] = new Vector3(0.0F, 0.0F, pinDeckEnd - 40.0F);
						pinPositions[5] = new Vector3(24.0F, 0.0F, pinDeckEnd - 40.0F);
						pinPositions[6] = new Vector3(-36.0F, 0.0F, pinDeckEnd - 20.0F);
						pinPositions[7] = new Vector3(-12.0F, 0.0F, pinDeckEnd - 20.0F);
						pinPositions[8] = new Vector3(12.0F, 0.0F, pinDeckEnd - 20.0F);
						pinPositions[9] = new Vector3(36.0F, 0.0F, pinDeckEnd - 20.0F);
						// Must come after pinPositions is filled, because it calls setPosition
						// with these vectors, and before resume.
						this.initTrackData();
						this.resume();
						return;
					}

					projectedLane[i] = new Point();
					lanePoints[i] = new Vector3();
					--i;
				}
			}

			tmpProjected[i] = new Point();
			tmpPoints[i] = new Vector3();
			--i;
		}
	}

	/**
	 * Drops the meshes and sprite sheets but not overlaySprite or the static backdrops; resume has
	 * to run before drawing again, since the draw methods dereference these fields.
	 */
	void releaseRefs() {
		playerMesh = null;
		effectMesh = null;
		endSprite = null;
		ballSprite = null;
		pinSprite = null;
		markerSprite = null;
		bonusSprite = null;
		strikeSprite = null;
		mapBackground = null;
		mapHighlight = null;
		mapPin = null;
		digitSprite = null;
		hudSprite = null;
	}

	/**
	 * Replaces the three shared backdrop images with new decoders; each listed level loads three
	 * consecutive resource ids (left, centre, right), and updateScaleFactors then recomputes the
	 * parallax factors from the new centre width.
	 */
	public static void loadLevel(int levelId) {
		leftBackdrop = new PngDecoder();
		centerBackdrop = new PngDecoder();
		rightBackdrop = new PngDecoder();
		System.out.println(new StringBuffer("pGameData.levelID : ").append(levelId).toString());
		switch(levelId) {
		case 0:
			leftBackdrop.load(7168, null);
			centerBackdrop.load(7169, null);
			rightBackdrop.load(7170, null);
			break;
		case 1:
			leftBackdrop.load(10240, null);
			centerBackdrop.load(10241, null);
			rightBackdrop.load(10242, null);
			break;
		case 2:
			leftBackdrop.load(15360, null);
			centerBackdrop.load(15361, null);
			rightBackdrop.load(15362, null);
			break;
		case 3:
			leftBackdrop.load(16384, null);
			centerBackdrop.load(16385, null);
			rightBackdrop.load(16386, null);
			break;
		case 4:
			leftBackdrop.load(11264, null);
			centerBackdrop.load(11265, null);
			rightBackdrop.load(11266, null);
			break;
		case 5:
			leftBackdrop.load(14336, null);
			centerBackdrop.load(14337, null);
			rightBackdrop.load(14338, null);
			break;
		case 6:
			leftBackdrop.load(13312, null);
			centerBackdrop.load(13313, null);
			rightBackdrop.load(13314, null);
			break;
		case 10:
			leftBackdrop.load(9216, null);
			centerBackdrop.load(9217, null);
			rightBackdrop.load(9218, null);
		}

		updateScaleFactors();
	}

	/**
	 * parallaxX spreads the centre image's overhang beyond half the screen over 1150 units of
	 * camera travel; for example a 400-wide centre image on a 240-wide screen gives |400 - 120| /
	 * 1150, about 0.243, so it slides 280 pixels over that travel. parallaxY and scaleY spread a
	 * fixed 10 and 20 pixels over the same travel.
	 */
	public static void updateScaleFactors() {
		parallaxX = Math.abs(centerBackdrop.getWidth() - (GameContext.screenWidth >> 1)) / 1150.0F;
		parallaxY = Math.abs(10) / 1150.0F;
		scaleY = Math.abs(20) / 1150.0F;
	}

	/**
	 * Reloads everything releaseRefs dropped, plus the current level's backdrops through
	 * loadLevel.
	 */
	void resume() {
		playerMesh = new Mesh();
		playerMesh.load(5120);
		effectMesh = new Mesh();
		effectMesh.load(6144);
		loadLevel(gameState.levelId);
		endSprite = new PngDecoder();
		endSprite.load(3075, null);
		ballSprite = new SpriteSheet();
		ballSprite.load(5122, 5125);
		pinSprite = new SpriteSheet();
		// Stage type 2 takes its pin frames from a different image and variant 1; all other stage
		// types use variant 0.
		if(gameState.stageType == 2) {
			pinSprite.load(3074, 5127);
			pinSprite.setVariant((short)1);
		} else {
			pinSprite.load(5124, 5127);
			pinSprite.setVariant((short)0);
		}

		markerSprite = new SpriteSheet();
		markerSprite.load(6145, 6148);
		bonusSprite = new SpriteSheet();
		bonusSprite.load(6146, 6149);
		strikeSprite = new SpriteSheet();
		strikeSprite.load(6147, 6150);
		mapBackground = new PngDecoder();
		mapBackground.load(3073, null);
		mapHighlight = new PngDecoder();
		mapHighlight.load(3077, null);
		mapPin = new PngDecoder();
		mapPin.load(3078, null);
		digitSprite = new SpriteSheet();
		digitSprite.load(3072, 8193);
		hudSprite = new SpriteSheet();
		hudSprite.load(5123, 5126);
	}

	/**
	 * The overlay is loaded apart from resume and must be loaded before drawHitEffect runs.
	 */
	public void loadOverlay() {
		overlaySprite = new PngDecoder();
		overlaySprite.load(3076, null);
	}

	/**
	 * The null check makes a second call do nothing once the overlay is gone.
	 */
	public void releaseOverlay() {
		if(overlaySprite != null) {
			overlaySprite.destroy();
			overlaySprite = null;
		}

	}

	/**
	 * Splits base mesh 5121 into 26 face groups, one per four shorts of sectionExtentData, gives
	 * them to pin 0, clones that model for pins 1 to 9, then remaps each group's slot per pin. For
	 * example the group (1, 18, 1, 0) copies 18 faces starting at face 1, reads frames from
	 * trackFaceIndexData starting at 1, and its slot 1 becomes slotMaps[0][1], which is 4, on pin
	 * 0.
	 */
	public void initTrackData() {
		// Sprite frame of every face, addressed by the group offsets below
		short[] trackFaceIndexData = {
		0,7,7,7,6,5,5,5,4,3,
		3,3,6,1,0,0,7,7,6,7,
		7,7,6,5,5,5,4,3,3,3,
		6,1,0,0,7,7,6,20,20,24,
		11,23,6,20,24,3,11,5,6,19,
		21,22,17,23,11,10,24,20,14,0,
		19,21,22,17,23,11,10,24,21,22,
		17,23,4,10,16,20,1,13,12,2,
		24,9,21,22,6,9,24,2,12,22,
		22,6,9,24,2,12,22,22,6,19,
		21,18,22,17,23,4,10,16,9,15,
		8,14,19,22,23,4,10,9,14,19,
		21,21,18,22,22,22,17,17,17,17,
		17,19,21,18,22,17,23,4,10,19,
		22,23,4,10,9,14,21,22,6,9,
		24,2,12,22,22,6,9,24,2,12,
		22,22,6,19,21,22,17,23,11,10,
		24,20,14,0,19,21,22,17,23,11,
		10,24,14,8,9,16,10,11,23,12,
		13,19,0,14,8,9,16,10,11,23,
		12,8,9,6,22,12,2,24,2,2,
		9,6,22,12,2,24,9,9,6,14,
		9,10,4,23,22,19,14,8,15,9,
		16,10,4,23,14,8,8,15,9,9,
		9,16,16,16,16,16,14,9,10,4,
		23,22,19,14,8,15,9,16,10,4,
		23,17,22,18,21,19,8,9,6,22,
		12,2,24,9,9,6,22,12,2,24,
		9,9,6,8,9,16,10,4,23,17,
		13,1,20,24,2,12,22,14,8,9,
		16,10,11,23,12,13,19,0,14,8,
		9,16,10,11,23,12,13,13,12,11,
		10,6,13,12,3,11,5,6,7,7,
		7,6,5,5,5,4,3,3,3,6,
		1,0,0,7,7,6			};
		// Four shorts per face group: offset and count of its faces, then the two values passed to setSlot
		short[] sectionExtentData = {
		0,1,0,0,1,18,1,0,19,18,
		2,60,37,12,2,40,49,19,2,30,
		68,14,2,10,82,17,2,350,99,13,
		0,0,112,7,4,120,119,12,4,100,
		131,8,4,90,139,7,4,80,146,17,
		4,60,163,19,4,70,182,19,7,290,
		201,17,7,300,218,7,7,280,225,8,
		7,270,233,12,7,260,245,7,7,240,
		252,13,0,0,265,17,9,10,282,14,
		9,350,296,19,9,330,315,12,9,320,
		327,18,9,300			};
		// One row per pin: maps a group's slot to the slot it takes on that pin (-1 for none)
		short[][] slotMaps = {
		{-1,4,2,-1,-1,-1,-1,-1,-1,1},
		{-1,7,4,5,2,0,-1,-1,-1,3},
		{-1,8,5,-1,-1,-1,0,1,3,4},
		{-1,-1,7,8,4,1,-1,-1,-1,6},
		{-1,-1,8,9,5,2,1,3,6,7},
		{-1,-1,9,-1,-1,-1,2,4,7,8},
		{-1,-1,-1,-1,7,3,-1,-1,-1,-1},
		{-1,-1,-1,-1,8,4,3,6,-1,-1},
		{-1,-1,-1,-1,9,5,4,7,-1,-1},
		{-1,-1,-1,-1,-1,-1,5,8,-1,-1}
		};
		Mesh baseMesh = new Mesh();
		baseMesh.load(5121);
		pinModels = new PinModel[10];
		pinModels[0] = new PinModel();
		// 104 shorts give 26 groups, so every pin has 26 meshes.
		pinModels[0].meshes = new Mesh[sectionExtentData.length >> 2];
		int pinIdx;
		// Each mesh takes its faces and its frame data from the same offset, so the two tables
		// have to stay aligned; the last group ends at 327 + 18 = 345 and trackFaceIndexData holds
		// 346 entries.
		for(pinIdx = pinModels[0].meshes.length - 1; pinIdx >= 0; --pinIdx) {
			int extBase = pinIdx << 2;
			pinModels[0].meshes[pinIdx] = new Mesh();
			pinModels[0].meshes[pinIdx].copyFaces(baseMesh.faces, sectionExtentData[extBase], sectionExtentData[extBase + 1]);
			pinModels[0].meshes[pinIdx].setFrames(trackFaceIndexData, sectionExtentData[extBase]);
			pinModels[0].meshes[pinIdx].setSlot(sectionExtentData[extBase + 2], sectionExtentData[extBase + 3]);
		}
		// Pins 9 down to 1 are copied from pin 0 and placed; pin 0 itself is placed after the
		// loop.
		pinIdx = 9;

		while(pinIdx > 0) {
			pinModels[pinIdx] = new PinModel();
			pinModels[pinIdx].copyFrom(pinModels[0]);
			pinModels[pinIdx].setPosition(pinPositions[pinIdx]);
			pinModels[pinIdx].bindRenderer(renderer);
			--pinIdx;
		}

		pinModels[0].setPosition(pinPositions[0]);
		pinModels[0].bindRenderer(renderer);

		// Remap each group's slot through the pin's row of slotMaps
		for (pinIdx = 9; pinIdx >= 0; --pinIdx) {
			// The slot read here must still be the value set from sectionExtentData (0 to 9),
			// since it indexes a 10-wide row; the first column of every row is -1, so groups with
			// slot 0 end up at -1 on all pins.
			for (int sectionIdx = pinModels[pinIdx].meshes.length - 1; sectionIdx >= 0; --sectionIdx) {
				int slot = pinModels[pinIdx].meshes[sectionIdx].slot;
				pinModels[pinIdx].meshes[sectionIdx].slot = slotMaps[pinIdx][slot];
			}
		}
	}

	/**
	 * Only sets the goal; updateView moves laneWidth toward it over the following frames.
	 */
	public void setTargetLaneWidth(float targetLaneWidth) {
		gameState.targetLaneWidth = targetLaneWidth;
	}

	/**
	 * Camera follow comes first, then the width eases at 100 units per delta and is clamped so it
	 * lands exactly on the target. For example width 45, target 20 and delta 0.1 give 35, 25, then
	 * 15 clamped to 20; the lane points are rebuilt only on frames where the width changed.
	 */
	public void updateView(float delta) {
		if(gameState.cameraFollowsBall) {
			this.aimCamera(gameState.ballPosition.x, gameState.ballPosition.y, gameState.ballPosition.z);
		}

		if(gameState.laneWidth > gameState.targetLaneWidth) {
			gameState.laneWidth -= 100.0F * delta;
			if(gameState.laneWidth < gameState.targetLaneWidth) {
				gameState.laneWidth = gameState.targetLaneWidth;
			}

			this.placeLanePoints(gameState.laneWidth);
		} else if(gameState.laneWidth < gameState.targetLaneWidth) {
			gameState.laneWidth += 100.0F * delta;
			if(gameState.laneWidth > gameState.targetLaneWidth) {
				gameState.laneWidth = gameState.targetLaneWidth;
			}

			this.placeLanePoints(gameState.laneWidth);
		}

	}

	/**
	 * Builds ten pairs at z 0, 150 ... 1350, then pulls the first pair back to -10 and the last
	 * pair in to 1300, where the pins stand; below width 45 the far pair stays at ±45, so the lane
	 * narrows but the pin end keeps its full width. The points are transformed into the same
	 * array, and drawLanes projects them without a further transform.
	 */
	public void placeLanePoints(float width) {
		int i = 19;

		while(i >= 0) {
			lanePoints[i].x = (i & 1) > 0?width:-width;
			lanePoints[i].y = 0.0F;
			lanePoints[i].z = (i >> 1) * 150.0F;
			--i;
		}

		lanePoints[0].z += -10.0F;
		lanePoints[1].z += -10.0F;
		lanePoints[19].z -= 50.0F;
		lanePoints[18].z -= 50.0F;
		if(width < 45.0F) {
			lanePoints[19].x = 45.0F;
			lanePoints[18].x = -45.0F;
		}

		renderer.transform(lanePoints, 0, lanePoints, 0, 20);
	}

	/**
	 * Sits 70 above the given point and 90 behind its clamped z; drawBackdrop adds the 90 back to
	 * recover the clamped z.
	 */
	public void aimCamera(float x, float y, float z) {
		camera.setPosition(x, y + 70.0F, MathUtil.clamp(z, 1150.0F) - 90.0F);
	}

	public void setPinVariant(short variant) {
		pinSprite.setVariant(variant);
	}

	void setBallVariant(short variant) {
		ballSprite.setVariant(variant);
	}

	/**
	 * With d = camera z + 90, the left image stays at x 0 and drops from y -10 by d * parallaxY,
	 * the centre image moves left by d * parallaxX and down by d * scaleY, and the right image
	 * starts flush with the right edge and moves right by the same amount as the centre moves
	 * left.
	 */
	public void drawBackdrop() {
		int centerX = -(int)((camera.getPosition().z + 90.0F) * parallaxX);
		int sideY = (int)((camera.getPosition().z + 90.0F) * scaleY);
		int leftY = (int)(-10.0F + (camera.getPosition().z + 90.0F) * parallaxY);
		context.buffer.drawRegion(leftBackdrop, 0, leftY, 0, 0, leftBackdrop.getWidth(), leftBackdrop.getHeight(), 0, 0);
		context.buffer.drawRegion(centerBackdrop, centerX, sideY, 0, 0, centerBackdrop.getWidth(), centerBackdrop.getHeight(), 0, 2);
		context.buffer.drawRegion(rightBackdrop, (int)(GameContext.screenWidth - rightBackdrop.getWidth() + (camera.getPosition().z + 90.0F) * parallaxX), sideY, 0, 0, rightBackdrop.getWidth(), rightBackdrop.getHeight(), 0, 2);
	}

	/**
	 * Stage types 3 and 4 skip quads 3 and 4, the span between pairs 3 and 5, which
	 * drawLaneObjects fills with a narrower strip shifted by the obstacle's x.
	 */
	public void drawLanes() {
		renderer.project(lanePoints, 0, projectedLane, 0, 20);
		if(gameState.stageType != 3 && gameState.stageType != 4) {
			this.drawStrips(projectedLane, 0, stripColors, 0, 9);
		} else {
			this.drawStrips(projectedLane, 0, stripColors, 0, 3);
			this.drawStrips(projectedLane, 10, stripColors, 5, 4);
		}

	}

	/**
	 * Quad i uses points 2i to 2i+3 after start and is split into two triangles along the 2i to
	 * 2i+3 diagonal, so count quads need 2*count + 2 points. Quads are drawn far to near so nearer
	 * ones paint over farther ones, and the colour comes from stripColors at colorStart + i.
	 */
	public void drawStrips(Point[] points, int start, int[] colors, int colorStart, int count) {
		for (int i = count - 1; i >= 0; i--)
		{
			renderer.fillTriangle(context.buffer, points[start + (i << 1)], points[start + (i << 1) + 1], points[start + (i << 1) + 3], this.stripColors[colorStart + i]);
			renderer.fillTriangle(context.buffer, points[start + (i << 1)], points[start + (i << 1) + 2], points[start + (i << 1) + 3], this.stripColors[colorStart + i]);
		}
	}

	/**
	 * Projects the face's three corners: corner 2 gives the top-left, the width is corner 1's x
	 * minus corner 0's x (at least 2), and the height is corner 0's y minus corner 2's y. For
	 * example corners (100, 200), (130, 200) and (95, 150) draw a 30 by 50 sprite at (95, 150).
	 */
	public void drawEntity(short model, short mesh, short face) {
		renderer.project(pinModels[model].meshes[mesh].faces[face].vertices, 0, tmpProjected, 0, 3);
		tmpProjected[1].x = Math.max(2, tmpProjected[1].x - tmpProjected[0].x);
		tmpProjected[1].y = tmpProjected[0].y - tmpProjected[2].y;
		pinSprite.drawScaled(context.buffer, pinModels[model].meshes[mesh].frames[face], tmpProjected[2].x, tmpProjected[2].y, tmpProjected[1].x, tmpProjected[1].y, 0, 1);
	}

	public void drawMarker(Vector3 position) {
		this.drawPart(effectMesh.faces[42].vertices, position, markerSprite, 35, 0, 1, null);
	}

	/**
	 * Frame counters are rounded to the nearest whole value by adding 0.5 before the cast, and the
	 * ball position is copied so drawPart never changes the game state. Most types draw the same
	 * base quad (face 1, frame 18, mode 2) before the ball, and only the body parts write
	 * ballRect.
	 */
	public void drawPlayer() {
		if(!gameState.ballVisible) {
			return;
		}

		int rollFrame = (int)(gameState.ballRollFrame + 0.5F);
		int animFrame = (int)(gameState.ballAnimFrame + 0.5F);
		// A copy is made so that drawPart's position argument never aliases
		// gameState.ballPosition.
		Vector3 position = new Vector3(gameState.ballPosition);
		switch(gameState.ballType) {
		case 0:
			rollFrame %= 4;
			this.drawPart(playerMesh.faces[1].vertices, position, markerSprite, 18, 0, 2, null);
			this.drawPart(playerMesh.faces[0].vertices, position, ballSprite, rollFrame, 0, 1, ballRect);
			break;
		case 1:
			rollFrame %= 4;
			this.drawPart(playerMesh.faces[21].vertices, position, markerSprite, 18, 0, 2, null);
			this.drawPart(playerMesh.faces[20].vertices, position, ballSprite, rollFrame, 0, 1, ballRect);
			break;
		case 2:
			rollFrame %= 4;
			animFrame %= 3;
			this.drawPart(playerMesh.faces[1].vertices, position, markerSprite, 18, 0, 2, null);
			this.drawPart(playerMesh.faces[0].vertices, position, ballSprite, rollFrame, 0, 1, ballRect);
			this.drawPart(playerMesh.faces[18].vertices, position, markerSprite, 8 + animFrame, 0, 1, null);
			break;
		case 3:
			rollFrame %= 4;
			animFrame %= 4;
			this.drawPart(playerMesh.faces[1].vertices, position, markerSprite, 18, 0, 2, null);
			this.drawPart(playerMesh.faces[0].vertices, position, ballSprite, rollFrame, 0, 1, ballRect);
			this.drawPart(playerMesh.faces[19].vertices, position, markerSprite, 4 + animFrame, 0, 1, null);
			break;
		case 4:
			animFrame %= 4;
			this.drawPart(playerMesh.faces[2].vertices, position, markerSprite, animFrame, 0, 1, ballRect);
			break;
		case 5:
			Rect extraRect = new Rect();
			rollFrame %= 4;
			this.drawPart(playerMesh.faces[1].vertices, position, markerSprite, 18, 0, 2, null);
			this.drawPart(playerMesh.faces[16].vertices, position, markerSprite, 11, 0, 1, ballRect);
			this.drawPart(playerMesh.faces[17].vertices, position, markerSprite, 12 + rollFrame, 0, 1, extraRect);
			// The second part sits beside the body, so its width is added to ballRect for
			// drawPowerMeter.
			ballRect.width += extraRect.width;
			extraRect = null;
			break;
		case 6:
			Rect sideRect = new Rect();
			rollFrame %= 4;
			animFrame %= 2;
			this.drawPart(playerMesh.faces[1].vertices, position, markerSprite, 18, 0, 2, null);
			this.drawPart(playerMesh.faces[14].vertices, position, markerSprite, 17, 0, 2, null);
			this.drawPart(playerMesh.faces[15].vertices, position, markerSprite, 17, 1, 2, null);
			this.drawPart(playerMesh.faces[0].vertices, position, ballSprite, rollFrame, 0, 1, ballRect);
			this.drawPart(playerMesh.faces[10].vertices, position, markerSprite, 16, 0, 1, sideRect);
			this.drawPart(playerMesh.faces[13].vertices, position, markerSprite, 22 + animFrame, 0, 1, null);
			this.drawPart(playerMesh.faces[11].vertices, position, markerSprite, 16, 1, 1, null);
			this.drawPart(playerMesh.faces[12].vertices, position, markerSprite, 22 + animFrame, 1, 1, null);
			// The side parts are mirrored on both sides, so ballRect grows left by one width and
			// by two widths in total; for example x 100, width 20 and side width 6 become x 94,
			// width 32.
			ballRect.x -= sideRect.width;
			ballRect.width += sideRect.width << 1;
			sideRect = null;
			break;
		// Type 7 never writes ballRect, so the power meter keeps using the previous bounds.
		case 7:
			animFrame %= 2;
			this.drawPart(playerMesh.faces[5].vertices, position, markerSprite, 20, 0, 2, null);
			if(rollFrame == 0) {
				this.drawPart(playerMesh.faces[3].vertices, position, markerSprite, 19, 0, 1, null);
				this.drawPart(playerMesh.faces[4].vertices, position, markerSprite, 22 + animFrame, 0, 1, null);
			} else if(rollFrame == 1) {
				this.drawPart(playerMesh.faces[6].vertices, position, markerSprite, 21, 0, 1, null);
				this.drawPart(playerMesh.faces[7].vertices, position, markerSprite, 22 + animFrame, 0, 1, null);
			} else {
				this.drawPart(playerMesh.faces[6].vertices, position, markerSprite, 21, 0, 1, null);
				this.drawPart(playerMesh.faces[7 + animFrame].vertices, position, markerSprite, 24 + animFrame, 0, 1, null);
			}
		}

	}

	public void drawLaneObjects() {
		// Rounded once here and used only by the stage type 8 and 9 branch.
		int frame = (int)(gameState.obstacleFrames[0] + 0.5F);
		int i;
		float halfWidth;
		switch(gameState.stageType) {
			// Six points at z 450, 450, 600, 600, 750, 750, because (6 + i) >> 1 runs 3, 3, 4, 4,
			// 5, 5 pairs of 150; at half the lane width and shifted by obstacle 0's x, they fill
			// the two quads drawLanes leaves out, using colours 3 and 4.
			case 3:
			case 4:
				halfWidth = gameState.laneWidth * 0.5F;
				i = 5;

				while(i >= 0) {
					tmpPoints[i].x = ((i & 1) > 0?halfWidth:-halfWidth) + gameState.obstaclePositions[0].x;
					tmpPoints[i].y = 0.0F;
					tmpPoints[i].z = (6 + i >> 1) * 150.0F;
					--i;
				}

				renderer.transformAndProject(tmpPoints, 0, tmpProjected, 0, 6);
				this.drawStrips(tmpProjected, 0, stripColors, 3, 2);
				break;
			// Only active obstacles are drawn in stage 5; stage 6 draws all three.
			case 5:
				for(i = 2; i >= 0; --i) {
					if(gameState.obstacleActive[i]) {
						this.drawPart(effectMesh.faces[3].vertices, gameState.obstaclePositions[i], markerSprite, 26, 0, 1, null);
					}
				}

				break;
			case 6:
				for(i = 2; i >= 0; --i) {
					this.drawPart(effectMesh.faces[0].vertices, gameState.obstaclePositions[i], markerSprite, 27, 0, 1, null);
				}

				break;
			case 7:
				for(i = 2; i >= 0; --i) {
					// The obstacle's frame value, truncated, picks both the face (1 + kind) and
					// the sprite frame (28 + kind).
					short kind = (short)gameState.obstacleFrames[i];
					this.drawPart(effectMesh.faces[1 + kind].vertices, gameState.obstaclePositions[i], markerSprite, 28 + kind, 0, 1, null);
				}

				break;
			// frame mod 9 gives step 0 to 8, counting up in stage 8 and down with a mirrored
			// sprite in stage 9. The marker starts at laneWidth - 10 - 10 * step; for example
			// laneWidth 45 and step 3 draw face 29 at x 5 and again at 25, step 2 draws face 29 at
			// 15 and face 28 at 35, step 1 draws one face 29 at 25, and step 0 draws face 28 at
			// 35.
			case 8:
			case 9:
				Vector3 markerPos = new Vector3(gameState.laneWidth, 0.0F, gameState.obstaclePositions[0].z);
				float startX = gameState.laneWidth - 10.0F;
				this.drawPart(effectMesh.faces[27].vertices, markerPos, markerSprite, 30, 0, 1, null);
				int step;
				int flip;
				if(gameState.stageType == 8) {
					frame %= 9;
					step = frame;
					flip = 0;
				} else {
					frame %= 9;
					step = 8 - frame;
					flip = 1;
				}

				markerPos.x = startX - step * 10.0F;
				if(step > 0) {
					this.drawPart(effectMesh.faces[29].vertices, markerPos, markerSprite, 31, flip, 1, null);
					markerPos.x += 20.0F;
					if(step > 2) {
						this.drawPart(effectMesh.faces[29].vertices, markerPos, markerSprite, 31, flip, 1, null);
					} else if(step == 2) {
						this.drawPart(effectMesh.faces[28].vertices, markerPos, markerSprite, 31, flip, 1, null);
					}
				} else {
					this.drawPart(effectMesh.faces[28].vertices, markerPos, markerSprite, 31, flip, 1, null);
				}

				markerPos = null;
			}

			// Runs after the switch for every stage type; a bonus frame of 0 hides that bonus, and
			// a value n above 0 draws sprite frame n - 1.
			for(i = 1; i >= 0; --i) {
				if(gameState.bonusFrames[i] > 0) {
					this.drawPart(effectMesh.faces[4].vertices, gameState.bonusPositions[i], bonusSprite, gameState.bonusFrames[i] - 1, 0, 1, null);
				}
			}

	}

	/**
	 * Every effect is drawn as two mirrored halves (flip 0 and 1) whose faces sit a fixed distance
	 * apart in effectMesh, and the rounded frame picks both the face and the sprite frame. For
	 * example splash frame 2 uses faces 7 and 10 with strike frame 4 + (2 >> 1) = 5.
	 */
	public void drawEffects() {
		for (int i = 2; i >= 0; i--)
		{
			if (gameState.splashActive[i])
			{
				int frame = (int) (0.5F + gameState.splashFrames[i]);
				this.drawPart(this.effectMesh.faces[5 + frame].vertices, gameState.splashPositions[i], this.strikeSprite, 4 + (frame >> 1), 0, 1, null);
				this.drawPart(this.effectMesh.faces[8 + frame].vertices, gameState.splashPositions[i], this.strikeSprite, 4 + (frame >> 1), 1, 1, null);
			}
		}
		if (this.gameState.sparkActive)
		{
			int frame = (int) (0.5F + this.gameState.sparkFrame);
			this.drawPart(this.effectMesh.faces[30 + frame].vertices, this.gameState.sparkPosition, this.markerSprite, 32 + frame, 0, 1, null);
			this.drawPart(this.effectMesh.faces[33 + frame].vertices, this.gameState.sparkPosition, this.markerSprite, 32 + frame, 1, 1, null);
		}
		if (this.gameState.ballEffectActive)
		{
			int frame = (int) (0.5F + this.gameState.ballEffectFrame);
			int face = 5 + frame;
			// Ball type 1 takes its faces 31 further on in the mesh, faces 36 and up with partners
			// from 39.
			if (this.gameState.ballType == 1) {face += 31;}
			this.drawPart(this.effectMesh.faces[face].vertices, this.gameState.ballPosition, this.strikeSprite, 4 + (frame >> 1), 0, 1, null);
			this.drawPart(this.effectMesh.faces[(face + 3)].vertices, this.gameState.ballPosition, this.strikeSprite, 4 + (frame >> 1), 1, 1, null);
		}
		if (this.gameState.burstActive)
		{
			int frame = (int) (0.5F + this.gameState.burstFrame);
			// Burst type 0 uses faces 11 + frame and 15 + frame, any other type faces 19 + frame
			// and 23 + frame; the sprite frame is the burst frame itself.
			int face = (this.gameState.burstType == 0 ? 11 : 19) + frame;
			this.drawPart(this.effectMesh.faces[face].vertices, this.gameState.burstPosition, this.strikeSprite, frame, 0, 1, null);
			this.drawPart(this.effectMesh.faces[(face + 4)].vertices, this.gameState.burstPosition, this.strikeSprite, frame, 1, 1, null);
		}
	}

	/**
	 * Offsets the three face corners by position into tmpPoints, transforms and projects them,
	 * then sizes the sprite the way drawEntity does. bounds is written only when the sprite is
	 * drawn, so when the face is culled the caller's rectangle keeps its old values.
	 */
	public void drawPart(Vector3[] vertices, Vector3 position, SpriteSheet sprite, int frame, int flip, int mode, Rect bounds) {
		int i = 2;

		while(true) {
			while(i >= 0) {
				tmpPoints[i].set(vertices[i]);
				tmpPoints[i].add(position);
				--i;
			}

			renderer.transformAndProject(tmpPoints, 0, tmpProjected, 0, 3);
			// Draw only when at least one corner has a positive depth
			if(tmpProjected[0].z > 0 || tmpProjected[1].z > 0 || tmpProjected[2].z > 0) {
				tmpProjected[1].x -= tmpProjected[0].x;
				tmpProjected[1].y = tmpProjected[0].y - tmpProjected[2].y;
				if(bounds != null) {
					bounds.x = tmpProjected[2].x;
					bounds.y = tmpProjected[2].y;
					bounds.width = tmpProjected[1].x;
					bounds.height = tmpProjected[1].y;
				}

				sprite.drawScaled(context.buffer, frame, tmpProjected[2].x, tmpProjected[2].y, tmpProjected[1].x, tmpProjected[1].y, flip, mode);
			}

			return;
		}
	}

	/**
	 * Fills the whole screen rectangle with one fixed colour.
	 */
	public void clearScreen(int value) {
		context.buffer.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight, -16777216, true);
	}

	public void resetScroll() {
		scrollOffset = 0.0F;
		scrollSpeed = 0.0F;
	}

	/**
	 * Clamps the target to 0..screenWidth; the offset follows it in animateScroll.
	 */
	public void scrollBy(int amount) {
		scrollTarget += amount;
		if(scrollTarget < 0) {
			scrollTarget = 0;
		} else if(scrollTarget > GameContext.screenWidth) {
			scrollTarget = GameContext.screenWidth;
		}

	}

	/**
	 * Centres the level's map x on screen, then scrollBy(0) applies the clamp; for example level 3
	 * on a 240-wide screen gives 215 - 120 = 95, and level 0 gives 65 - 120, clamped to 0. Levels
	 * above 7 fall outside the table.
	 */
	public void setScrollLevel(int level) {
		scrollTarget = (new int[]{65, 89, 129, 215, 254, 355, 312, 312})[level] - (GameContext.screenWidth >> 1);
		this.scrollBy(0);
	}

	/**
	 * Moves at half the screen width per delta, truncated to a whole number each call, so on a
	 * 240-wide screen a delta of 0.005 gives a step of 0 and the offset does not move that call.
	 * Once offset and target meet, scrollSpeed rises by 20 per delta up to 5.
	 */
	public void animateScroll(float delta) {
		if(scrollOffset < scrollTarget) {
			scrollOffset += (int)((GameContext.screenWidth >> 1) * delta);
			if(scrollOffset > scrollTarget) {
				scrollOffset = scrollTarget;
			}
		} else if(scrollOffset > scrollTarget) {
			scrollOffset -= (int)((GameContext.screenWidth >> 1) * delta);
			if(scrollOffset < scrollTarget) {
				scrollOffset = scrollTarget;
			}
		} else {
			if(scrollSpeed < 5.0F) {
				scrollSpeed += 20.0F * delta;
			}

			if(scrollSpeed > 5.0F) {
				scrollSpeed = 5.0F;
			}
		}

	}

	/**
	 * The map's bottom is anchored 320 pixels above the screen bottom and shifted left by the
	 * scroll offset. Levels below levelId get a pin, the current level blinks, and labels for all
	 * seven levels come from strings 85 to 91, placed just right of the pin image.
	 */
	public void drawLevelMap(float delta, boolean redraw) {
		int scrollX = (int)scrollOffset;
		int mapY = GameContext.screenHeight - 320;
		int[] levelX = new int[]{65, 89, 129, 215, 254, 355, 312, 0};
		int[] levelY = new int[]{178, 232, 243, 141, 157, 156, 168, 0};
		int[] labelY = new int[]{178, 232, 243, 141, 157, 156, 171, 0};
		context.buffer.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight, -16751416, true);
		context.buffer.drawRegion(mapBackground, -scrollX, mapY, 0, 0, mapBackground.getWidth(), mapBackground.getHeight(), 0, 1);

		int i;
		for(i = 0; i < gameState.levelId; ++i) {
			context.buffer.drawRegion(mapPin, levelX[i] - scrollX, levelY[i] + mapY, 0, 0, mapPin.getWidth(), mapPin.getHeight(), 0, 1);
		}

		// The highlight is skipped on every seventh call; the counter only resets on a skipped
		// call above 100, which is 105.
		++blinkCounter;
		if(blinkCounter % 7 != 0) {
			context.buffer.drawRegion(mapHighlight, levelX[gameState.levelId] - scrollX, levelY[gameState.levelId] + mapY, 0, 0, mapHighlight.getWidth(), mapHighlight.getHeight(), 0, 1);
		} else if(blinkCounter > 100) {
			blinkCounter = 0;
		}

		for(i = 0; i < 7; ++i) {
			context.fontRenderer.drawText(context.strings[85 + i], mapPin.getWidth() + 5 + levelX[i] - scrollX, labelY[i] + mapY, 0, 1, context.fontRenderer.fullClip, context.buffer);
		}

	}

	public void resetHitTimer() {
		hitTimer = 0.0F;
	}

	/**
	 * Advances at 20 per delta and stops adding once it reaches 4, so it may stop slightly above
	 * 4, which drawHitEffect treats the same as 4.
	 */
	public void advanceHitTimer(float delta) {
		if(hitTimer < 4.0F) {
			hitTimer += 20.0F * delta;
		}

	}

	/**
	 * Needs loadOverlay first. Below 4 the overlay grows in four scaled steps from 16 by 10 to 120
	 * by 79; from 4 on it is drawn unscaled at x 46.
	 */
	public void drawHitEffect() {
		this.clearScreen(0);
		if(hitTimer < 1.0F) {
			context.buffer.drawScaledRegion(overlaySprite, 178, 25, 16, 10, 0, 0, overlaySprite.getWidth(), overlaySprite.getHeight(), 0, 1);
		} else if(hitTimer < 2.0F) {
			context.buffer.drawScaledRegion(overlaySprite, 147, 25, 50, 33, 0, 0, overlaySprite.getWidth(), overlaySprite.getHeight(), 0, 1);
		} else if(hitTimer < 3.0F) {
			context.buffer.drawScaledRegion(overlaySprite, 116, 25, 85, 56, 0, 0, overlaySprite.getWidth(), overlaySprite.getHeight(), 0, 1);
		} else if(hitTimer < 4.0F) {
			context.buffer.drawScaledRegion(overlaySprite, 85, 25, 120, 79, 0, 0, overlaySprite.getWidth(), overlaySprite.getHeight(), 0, 1);
		} else {
			context.buffer.drawRegion(overlaySprite, 46, 25, 0, 0, overlaySprite.getWidth(), overlaySprite.getHeight(), 0, 1);
		}

	}

	/**
	 * Starts a 0.2 countdown that drawFlash consumes with its own delta, so the flash only expires
	 * while drawFlash is being called.
	 */
	public void setFlashState(int flashState) {
		this.flashState = flashState;
		flashTimer = 0.2F;
	}

	public void drawFlash(float delta) {
		int offset = 75;
		int y = GameContext.screenHeight - 50;
		if(flashState != 0) {
			flashTimer -= delta;
			if(flashTimer <= 0.0F) {
				flashState = 0;
			}
		}

		if(flashState == 1) {
			// The two icons sit 75 pixels either side of the screen centre, each centred on its
			// own frame width; the right one is mirrored, and frame 16 replaces 15 on the lit
			// side.
			hudSprite.draw(context.buffer, 16, (GameContext.screenWidth >> 1) - offset - (hudSprite.frames[16].width >> 1), y, 0, 1);
		} else {
			hudSprite.draw(context.buffer, 15, (GameContext.screenWidth >> 1) - offset - (hudSprite.frames[15].width >> 1), y, 0, 1);
		}

		if(flashState == 2) {
			hudSprite.draw(context.buffer, 16, (GameContext.screenWidth >> 1) + offset - (hudSprite.frames[16].width >> 1), y, 1, 1);
		} else {
			hudSprite.draw(context.buffer, 15, (GameContext.screenWidth >> 1) + offset - (hudSprite.frames[15].width >> 1), y, 1, 1);
		}

	}

	/**
	 * Places the meter 10 pixels above ballRect, then stacks up to eight segments upward, segment
	 * i needing aimPoint.z of at least 200 + 33.33 * (i + 1). For example z 280 passes 233.3 and
	 * 266.7 but not 300, so two segments show, and 466.7 fills all eight.
	 */
	public void drawPowerMeter() {
		float step = 33.333332F;
		int centerX = GameContext.screenWidth >> 1;
		int y = ballRect.y - hudSprite.frames[17].height - 10;
		hudSprite.draw(context.buffer, 17, centerX - (hudSprite.frames[17].width >> 1), y, 0, 1);
		y += 31;
		float threshold = 200.0F;

		for(int i = 0; i < 8; ++i) {
			threshold += step;
			if(!(gameState.aimPoint.z >= threshold)) {
				break;
			}

			hudSprite.draw(context.buffer, 25 - i, centerX - (hudSprite.frames[25 - i].width >> 1), y, 0, 1);
			// Each step moves up by the height of the next segment's frame, so the segments stack
			// without gaps.
			y -= hudSprite.frames[24 - i].height;
		}

	}

	/**
	 * true restarts the opening animation at 0; false jumps straight to 5, which drawBanner
	 * renders as the finished banner.
	 */
	public void setBannerVisible(boolean visible) {
		if(visible) {
			bannerTimer = 0.0F;
		} else {
			bannerTimer = 5.0F;
		}

	}

	public void advanceBanner(float delta) {
		if(bannerTimer < 5.0F) {
			bannerTimer += 10.0F * delta;
		}

	}

	/**
	 * Below 1 only frame 41 is drawn, from 1 the two mirrored corner pieces appear, from 4 a row
	 * of four frame-1 pieces is added, and at 5 the full banner is drawn: a filled body, top and
	 * bottom rows of four tiles, and end caps.
	 */
	public void drawBanner() {
		int x;
		if(bannerTimer >= 5.0F) {
			x = 43;
			context.buffer.fillRect(43, hudSprite.frames[5].height, hudSprite.frames[5].width * 4, 71 - hudSprite.frames[5].height, 0, true);

			for(int i = 0; i < 4; ++i) {
				hudSprite.draw(context.buffer, 5, x, 0, 0, 0);
				hudSprite.draw(context.buffer, 4, x, 71, 0, 0);
				x += hudSprite.frames[5].width;
			}

			hudSprite.draw(context.buffer, 3, x, 0, 0, 1);
			hudSprite.draw(context.buffer, 2, x, hudSprite.frames[3].height, 0, 1);
			hudSprite.draw(context.buffer, 0, -15, -16, 0, 1);
			hudSprite.draw(context.buffer, 0, -15 + hudSprite.frames[0].width, -16, 1, 1);
		} else if(bannerTimer >= 4.0F) {
			x = 89;

			for(int i = 0; i < 4; ++i) {
				hudSprite.draw(context.buffer, 1, x, 36, 0, 0);
				x += hudSprite.frames[1].width;
			}

			hudSprite.draw(context.buffer, 0, -15, -16, 0, 1);
			hudSprite.draw(context.buffer, 0, -15 + hudSprite.frames[0].width, -16, 1, 1);
		} else if(bannerTimer >= 1.0F) {
			hudSprite.draw(context.buffer, 0, -15, -16, 0, 1);
			hudSprite.draw(context.buffer, 0, -15 + hudSprite.frames[0].width, -16, 1, 1);
		} else {
			hudSprite.draw(context.buffer, 41, 29, 28, 0, 1);
		}

	}

	public void resetRollTimer() {
		rollTimer = 0.0F;
	}

	/**
	 * Runs at 10 per delta up to 2 and holds there; between 2 and 3 it does not advance, and it
	 * only moves again once its value is raised to 3 or more, which no method of this class does.
	 */
	public void advanceRollTimer(float delta) {
		if(rollTimer < 2.0F) {
			rollTimer += 10.0F * delta;
			if(rollTimer > 2.0F) {
				rollTimer = 2.0F;
			}
		} else if(rollTimer >= 3.0F) {
			rollTimer += 10.0F * delta;
		}

	}

	/**
	 * Above 5 nothing is drawn. Below 1 or between 4 and 5, seven frame-6 pieces are drawn; in [1,
	 * 2) or (3, 4], seven frame-7 pieces; in [2, 3], which includes the hold at 2, the number
	 * itself.
	 */
	public void drawRollNumbers(int number, boolean showSecond) {
		if(rollTimer <= 5.0F) {
			if(rollTimer >= 1.0F && rollTimer <= 4.0F) {
				if(rollTimer < 2.0F || rollTimer > 3.0F) {
					short[] xs = new short[]{26, 50, 20, 47, 33, 53, 21};
					short[] ys = new short[]{13, 18, 27, 36, 43, 54, 59};

					for(int i = xs.length - 1; i >= 0; --i) {
						hudSprite.draw(context.buffer, 7, xs[i], ys[i], 0, 1);
					}

					return;
				}

				// Each number owns two digit frames, 2n and 2n + 1, each drawn at its own
				// hand-placed offset; number 8 has only the first, and numbers outside 0 to 10
				// draw nothing here.
				int frame = number << 1;
				switch(number) {
				case 0:
					digitSprite.draw(context.buffer, frame, 8, 10, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 29, 43, 0, 1);
					}
					break;
				case 1:
					digitSprite.draw(context.buffer, frame, 5, 9, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 35, 45, 0, 1);
					}
					break;
				case 2:
					digitSprite.draw(context.buffer, frame, 8, 11, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 44, 43, 0, 1);
					}
					break;
				case 3:
					digitSprite.draw(context.buffer, frame, 5, 12, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 29, 41, 0, 1);
					}
					break;
				case 4:
					digitSprite.draw(context.buffer, frame, -2, 16, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 28, 38, 0, 1);
					}
					break;
				case 5:
					digitSprite.draw(context.buffer, frame, 6, 15, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 37, 46, 0, 1);
					}
					break;
				case 6:
					digitSprite.draw(context.buffer, frame, 7, 9, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 34, 49, 0, 1);
					}
					break;
				case 7:
					digitSprite.draw(context.buffer, frame, 5, 15, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 24, 41, 0, 1);
					}
					break;
				case 8:
					digitSprite.draw(context.buffer, frame, 17, 21, 0, 1);
					break;
				case 9:
					digitSprite.draw(context.buffer, frame, 13, 8, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 26, 44, 0, 1);
					}
					break;
				case 10:
					digitSprite.draw(context.buffer, frame, 14, 2, 0, 1);
					if(showSecond) {
						digitSprite.draw(context.buffer, frame + 1, 31, 29, 0, 1);
					}
				}

			} else {
				short[] xs = new short[]{47, 27, 42, 19, 35, 49, 26};
				short[] ys = new short[]{18, 24, 29, 36, 39, 49, 56};

				for(int i = xs.length - 1; i >= 0; --i) {
					hudSprite.draw(context.buffer, 6, xs[i], ys[i], 0, 1);
				}

			}
		}
	}

	/**
	 * Screen positions mirror pinPositions, with index 0 at the bottom and the four-pin row on
	 * top; a pin shows frame 14 only when it is present and not knocked down, otherwise frame 30.
	 */
	public void drawPinStates() {
		short[] xs = new short[]{35, 29, 41, 23, 35, 47, 17, 29, 41, 53};
		short[] ys = new short[]{55, 43, 43, 31, 31, 31, 19, 19, 19, 19};

		for(int i = 9; i >= 0; --i) {
			if(gameState.pins[i].present && !gameState.pins[i].knocked) {
				hudSprite.draw(context.buffer, 14, xs[i], ys[i], 0, 1);
			} else {
				hudSprite.draw(context.buffer, 30, xs[i], ys[i], 0, 1);
			}
		}

	}

	/**
	 * Draws a ten-frame grid in two rows of five, 25 pixels apart, and a total box; -2 in any
	 * score field means not yet rolled, and that cell stays empty.
	 */
	public void drawScoreBoard() {
		Rect totalRect = new Rect();
		Rect rollRect = new Rect();
		Rect scoreRect = new Rect();
		totalRect.setBounds(15, 15, 49, 45);
		ClipRect clip = new ClipRect();
		clip.x = totalRect.x;
		clip.y = totalRect.y;
		clip.width = totalRect.width;
		clip.height = totalRect.height;
		String totalText = new String();
		int boxX = 103;
		int lineX = 93;
		int gridX = 80;
		hudSprite.draw(context.buffer, 27, 83, 6, 0, 1);

		int i;
		for(i = 0; i < 4; ++i) {
			hudSprite.draw(context.buffer, 27, lineX, 6, 0, 1);
			hudSprite.draw(context.buffer, 27, lineX, 38, 0, 1);
			hudSprite.draw(context.buffer, 26, boxX, 9, 0, 1);
			hudSprite.draw(context.buffer, 26, boxX, 41, 0, 1);
			boxX += 25;
			lineX += 25;
		}

		for(i = 0; i < 11; ++i) {
			hudSprite.draw(context.buffer, 27, gridX + i * 11, 71, 2, 1);
		}

		hudSprite.draw(context.buffer, 29, 193, 9, 0, 1);
		hudSprite.draw(context.buffer, 28, 193, 40, 0, 1);
		// Game mode 0 shows the total against this level's target score, for example "85/120";
		// other modes show the total alone.
		if(context.gameMode == 0) {
			totalText = new StringBuffer(String.valueOf(gameState.scoreCard.totalScore)).append("/").append(gameState.targetScores[gameState.levelId]).toString();
		} else {
			totalText = new StringBuffer().append(gameState.scoreCard.totalScore).toString();
		}

		context.fontRenderer.drawText(totalText, 0, 0, 0, 12, clip, context.buffer);
		totalText = null;
		rollRect.setBounds(96, 12, 17, 11);
		scoreRect.setBounds(96, 28, 19, 13);
		int columnStep = 25;
		int rowStep = 33;
		int thirdRollOffset = 24;
		Rect rollCell = new Rect();
		Rect scoreCell = new Rect();
		rollCell.setBounds(rollRect.x, rollRect.y, rollRect.width, rollRect.height);
		scoreCell.setBounds(scoreRect.x, scoreRect.y, scoreRect.width, scoreRect.height);

		for(int frame = 0; frame < 10; ++frame) {
			// Frames 5 to 9 go on the second row, 33 pixels lower, starting again from the first
			// column.
			if(frame == 5) {
				rollCell.x = rollRect.x;
				rollCell.y += rowStep;
				scoreCell.x = scoreRect.x;
				scoreCell.y += rowStep;
			}

			clip.x = rollCell.x;
			clip.y = rollCell.y;
			clip.width = rollCell.width;
			clip.height = rollCell.height;
			String text = new String();
			if(gameState.scoreCard.frames[frame].firstRoll != -2) {
				if(gameState.scoreCard.frames[frame].firstRoll < 10) {
					text = new StringBuffer().append(gameState.scoreCard.frames[frame].firstRoll).toString();
				} else {
					text = "X";
				}

				context.fontRenderer.drawText(text, 0, 0, 0, 1, clip, context.buffer);
			}

			// Outside the tenth frame, a pair summing to 10 or more shows "/", so 7 then 3 reads
			// "7" and "/". In the tenth frame after a strike the second roll is scored alone,
			// showing "X" for 10 or its digit otherwise.
			if(gameState.scoreCard.frames[frame].secondRoll != -2) {
				if(frame != 9) {
					if(gameState.scoreCard.frames[frame].firstRoll + gameState.scoreCard.frames[frame].secondRoll < 10) {
						text = new StringBuffer().append(gameState.scoreCard.frames[frame].secondRoll).toString();
					} else {
						text = "/";
					}
				} else if(frame == 9) {
					if(gameState.scoreCard.frames[frame].firstRoll < 10) {
						if(gameState.scoreCard.frames[frame].firstRoll + gameState.scoreCard.frames[frame].secondRoll < 10) {
							text = new StringBuffer().append(gameState.scoreCard.frames[frame].secondRoll).toString();
						} else {
							text = "/";
						}
					} else if(gameState.scoreCard.frames[9].secondRoll == 10) {
						text = "X";
					} else {
						text = new StringBuffer().append(gameState.scoreCard.frames[frame].secondRoll).toString();
					}
				}

				context.fontRenderer.drawText(text, 0, 0, 0, 2, clip, context.buffer);
			}

			// The third roll is drawn 24 pixels to the right in the same cell, and the offset is
			// undone afterwards so the column step stays correct. "/" is chosen from the frame at
			// gameState.currentFrame when it opened with a strike and its second roll plus the
			// third make 10.
			if(frame == 9 && gameState.scoreCard.thirdRoll != -2) {
				if(gameState.scoreCard.frames[gameState.currentFrame].firstRoll == 10 && gameState.scoreCard.frames[gameState.currentFrame].secondRoll < 10 && gameState.scoreCard.frames[gameState.currentFrame].secondRoll + gameState.scoreCard.thirdRoll == 10) {
					text = "/";
				} else if(gameState.scoreCard.thirdRoll < 10) {
					text = new StringBuffer().append(gameState.scoreCard.thirdRoll).toString();
				} else if(gameState.scoreCard.thirdRoll == 10) {
					text = "X";
				}

				rollCell.x += thirdRollOffset;
				clip.x = rollCell.x;
				context.fontRenderer.drawText(text, 0, 0, 0, 1, clip, context.buffer);
				rollCell.x -= thirdRollOffset;
				clip.x = rollCell.x;
			}

			if(gameState.scoreCard.frames[frame].runningTotal != -2) {
				clip.x = scoreCell.x;
				clip.y = scoreCell.y;
				clip.width = scoreCell.width;
				clip.height = scoreCell.height;
				String scoreText = new StringBuffer().append(gameState.scoreCard.frames[frame].runningTotal).toString();
				context.fontRenderer.drawText(scoreText, 0, 0, 0, 4, clip, context.buffer);
			}

			rollCell.x += columnStep;
			scoreCell.x += columnStep;
		}

	}

	public void resetEndTimer() {
		endTimer = 0.0F;
	}

	/**
	 * Runs up to 7 and holds there, in the same way the roll timer holds at 2; only a value of 8
	 * or more advances again.
	 */
	public void advanceEndTimer(float delta) {
		if(endTimer < 7.0F) {
			endTimer += 10.0F * delta;
			if(endTimer > 7.0F) {
				endTimer = 7.0F;
			}
		} else if(endTimer >= 8.0F) {
			endTimer += 10.0F * delta;
		}

	}

	/**
	 * The whole-number phase alternates as the timer passes 2 to 6: 2, 4 and 6 draw the end image,
	 * 3 and 5 clear the buffer to one colour, and 0, 1 and the hold at 7 draw nothing.
	 */
	public void drawEndFlash() {
		switch((int)endTimer) {
		case 1:
		default:
			break;
		case 2:
		case 4:
		case 6:
			context.buffer.drawRegion(endSprite, 45, 86, 0, 0, endSprite.getWidth(), endSprite.getHeight(), 0, 1);
			return;
		case 3:
		case 5:
			context.buffer.clear(16777215);
		}

	}

	/**
	 * Also puts the selection back on the first item, so a reopened picker starts at the top.
	 */
	public void resetPickerTimer() {
		pickerTimer = 0.0F;
		gameState.selectedItem = 0;
	}

	/**
	 * Runs up to 4 and holds there; only a value of 5 or more advances again.
	 */
	public void advancePickerTimer(float delta) {
		if(pickerTimer < 4.0F) {
			pickerTimer += 10.0F * delta;
			if(pickerTimer > 4.0F) {
				pickerTimer = 4.0F;
			}
		} else if(pickerTimer >= 5.0F) {
			pickerTimer += 10.0F * delta;
		}

	}

	/**
	 * Below 3 the column grows from two to six tiles and from 2 shows three slot pairs; from 3 to
	 * 5 it shows six tiles and six slot pairs, with item icons from 4; from 5 it shrinks to three
	 * tiles and four slot pairs.
	 */
	public void drawItemPicker() {
		int y;
		int i;
		if(pickerTimer >= 5.0F) {
			y = 77;

			for(i = 0; i < 3; ++i) {
				hudSprite.draw(context.buffer, 9, 13, y, 0, 0);
				y += hudSprite.frames[9].height;
			}

			hudSprite.draw(context.buffer, 8, 13, y, 0, 1);
			y = 65;

			for(i = 0; i < 4; ++i) {
				hudSprite.draw(context.buffer, 10, 4, y, 0, 1);
				hudSprite.draw(context.buffer, 10, 4 + hudSprite.frames[10].width, y, 1, 1);
				y += hudSprite.frames[10].height - 1;
			}
		} else if(pickerTimer >= 3.0F) {
			y = 77;

			for(i = 0; i < 6; ++i) {
				hudSprite.draw(context.buffer, 9, 13, y, 0, 0);
				y += hudSprite.frames[9].height;
			}

			hudSprite.draw(context.buffer, 8, 13, y, 0, 1);
			y = 90;

			for(i = 0; i < 6; ++i) {
				hudSprite.draw(context.buffer, 10, 4, y, 0, 1);
				hudSprite.draw(context.buffer, 10, 4 + hudSprite.frames[10].width, y, 1, 1);
				y += hudSprite.frames[10].height - 1;
			}

			if(pickerTimer >= 4.0F) {
				int iconX = 4 + hudSprite.frames[10].width;
				int rowY = 90 + (hudSprite.frames[10].height >> 1);

				// Icons are frames 31 + item id, centred on the slot column and one slot height
				// minus 1 apart, matching the slot frames above.
				for(int item = 0; item < gameState.itemCount; ++item) {
					int icon = gameState.items[item];
					hudSprite.draw(context.buffer, 31 + icon, iconX - (hudSprite.frames[31 + icon].width >> 1), rowY - (hudSprite.frames[31 + icon].height >> 1), 0, 1);
					rowY += hudSprite.frames[10].height - 1;
				}

				int selected = gameState.items[gameState.selectedItem];
				// A selection other than the first is only shown when it holds an item
				if(gameState.selectedItem == 0 || selected != 0) {
					int labelX = 4 + hudSprite.frames[10].width;
					int labelY = 90 + (hudSprite.frames[10].height >> 1) + (hudSprite.frames[10].height - 1) * gameState.selectedItem;
					String label = context.strings[175 + selected];
					// The label background is the text width in tiles, rounded, plus one; for
					// example text width 50 with 16-wide tiles gives (int)(3.125 + 0.5) + 1 = 4
					// tiles, followed by the end cap.
					int segments = (int)((float)context.fontRenderer.getTextWidth(label.toCharArray(), 0) / (float)hudSprite.frames[12].width + 0.5F) + 1;

					int segment;
					for(segment = 0; segment < segments; ++segment) {
						hudSprite.draw(context.buffer, 12, labelX + hudSprite.frames[12].width * segment, labelY - (hudSprite.frames[12].height >> 1), 0, 0);
					}

					hudSprite.draw(context.buffer, 13, labelX + hudSprite.frames[12].width * segment, labelY - (hudSprite.frames[13].height >> 1), 0, 1);
					int markerX = 4 + hudSprite.frames[10].width;
					int markerY = 90 + (hudSprite.frames[10].height >> 1) + (hudSprite.frames[10].height - 1) * gameState.selectedItem;
					hudSprite.draw(context.buffer, 11, markerX - hudSprite.frames[11].width, markerY - (hudSprite.frames[11].height >> 1), 0, 1);
					hudSprite.draw(context.buffer, 11, markerX, markerY - (hudSprite.frames[11].height >> 1), 1, 1);
					hudSprite.draw(context.buffer, 31 + selected, markerX - (hudSprite.frames[31 + selected].width >> 1), markerY - (hudSprite.frames[31 + selected].height >> 1), 0, 1);
					ClipRect clip = new ClipRect();
					clip.x = markerX + hudSprite.frames[10].width;
					clip.y = markerY - (hudSprite.frames[12].height >> 1);
					clip.width = hudSprite.frames[12].width * segments + 4;
					clip.height = hudSprite.frames[12].height;
					context.smallFontRenderer.drawText(label, 0, 0, 0, 12, clip, context.buffer);
					clip = null;
				}
			}
		} else {
			y = 77;
			int rowCount;
			if(pickerTimer >= 1.0F) {
				rowCount = 6;
			} else {
				rowCount = 2;
			}

			for(i = 0; i < rowCount; ++i) {
				hudSprite.draw(context.buffer, 9, 13, y, 0, 0);
				y += hudSprite.frames[9].height;
			}

			hudSprite.draw(context.buffer, 8, 13, y, 0, 1);
			if(pickerTimer >= 2.0F) {
				y = 70;

				for(i = 0; i < 3; ++i) {
					hudSprite.draw(context.buffer, 10, 4, y, 0, 1);
					hudSprite.draw(context.buffer, 10, 4 + hudSprite.frames[10].width, y, 1, 1);
					y += hudSprite.frames[10].height - 1;
				}
			}
		}

	}

	/**
	 * Rows are centred vertically in hudRect, with a gap of three quarters of a line between rows;
	 * for example a 16-pixel line gives gap 12 and row 28, so three items span 72 pixels and, in a
	 * 200-high hudRect, start 64 below its top.
	 */
	void drawMenu(float delta) {
		this.drawPanel(context.menuRect);
		int lineHeight = context.fontRenderer.getLineHeight(1);
		int gap = lineHeight - (lineHeight >> 2);
		int rowHeight = lineHeight + gap;
		int y = (context.hudRect.height - (rowHeight * gameState.menuItemCount - gap) >> 1) + context.hudRect.y;

		for(int item = 0; item < gameState.menuItemCount; ++item) {
			// A button has as many middle tiles as the text width divided by the tile width, with
			// at least 5, between a left cap and a mirrored copy of it on the right.
			int middleCount = context.fontRenderer.getTextWidth(context.strings[gameState.menuItems[item]].toCharArray(), 1) / MenuScreen.buttonMiddleImage.getWidth();
			if(middleCount < 5) {
				middleCount = 5;
			}

			int buttonWidth = (middleCount * MenuScreen.buttonMiddleImage.getWidth() + (MenuScreen.buttonLeftImage.getWidth() << 1));
			int textOffset = (MenuScreen.buttonLeftImage.getHeight() - context.fontRenderer.getLineHeight(1)) >> 1;
			int buttonX = (GameContext.screenWidth - buttonWidth) >> 1;
			PngDecoder edgeImage = new PngDecoder();
			PngDecoder middleImage = new PngDecoder();
			int partX;
			if(gameState.selectedMenuItem == item) {
				edgeImage = MenuScreen.buttonLeftSelectedImage;
				middleImage = MenuScreen.buttonMiddleSelectedImage;
			} else {
				edgeImage = MenuScreen.buttonLeftImage;
				middleImage = MenuScreen.buttonMiddleImage;
			}

			context.buffer.drawRegion(edgeImage, buttonX, y - textOffset, 0, 0, MenuScreen.buttonLeftImage.getWidth(), MenuScreen.buttonLeftImage.getHeight(), 0, 1);

			for(partX = 0; partX < middleCount; ++partX) {
				context.buffer.drawRegion(middleImage, buttonX + MenuScreen.buttonLeftImage.getWidth() + partX * MenuScreen.buttonMiddleImage.getWidth(), y - textOffset, 0, 0, MenuScreen.buttonMiddleImage.getWidth(), MenuScreen.buttonMiddleImage.getHeight(), 0, 1);
			}

			partX = buttonX + MenuScreen.buttonLeftImage.getWidth() + middleCount * MenuScreen.buttonMiddleImage.getWidth();
			context.buffer.drawRegion(edgeImage, partX, y - textOffset, 0, 0, MenuScreen.buttonLeftImage.getWidth(), MenuScreen.buttonLeftImage.getHeight(), 1, 1);
			// Menu string 231 shows string 231 or 230 depending on whether Options.soundSetting is
			// 0.
			if(gameState.menuItems[item] == 231) {
				if(Options.soundSetting == 0) {
					context.fontRenderer.drawText(context.strings[231], 0, y, 1, 4, context.fontRenderer.fullClip, context.buffer);
				} else {
					context.fontRenderer.drawText(context.strings[230], 0, y, 1, 4, context.fontRenderer.fullClip, context.buffer);
				}
			} else {
				context.fontRenderer.drawText(context.strings[gameState.menuItems[item]], 0, y, 1, 4, context.fontRenderer.fullClip, context.buffer);
			}

			y += rowHeight;
		}

	}

	/**
	 * A panel at least as tall as a corner frame is drawn as a filled interior framed by corners,
	 * edge tiles and side tiles; any shorter panel is replaced by one row of frame-5 tiles across
	 * the screen, 109 pixels above its bottom, whatever its position.
	 */
	void drawPanel(Rect panel) {
		int i;
		int bottomY;
		byte frame;
		if(panel.height >= hudSprite.frames[3].height) {
			context.buffer.fillRect(panel.x + hudSprite.frames[40].width, panel.y + hudSprite.frames[5].height, panel.width - (hudSprite.frames[40].width << 1), panel.height - (hudSprite.frames[5].height << 1), 0, true);
			hudSprite.draw(context.buffer, 3, panel.x, panel.y, 1, 1);
			hudSprite.draw(context.buffer, 3, panel.x + panel.width - hudSprite.frames[3].width, panel.y, 0, 1);
			hudSprite.draw(context.buffer, 2, panel.x, panel.y + panel.height - hudSprite.frames[2].height, 1, 1);
			hudSprite.draw(context.buffer, 2, panel.x + panel.width - hudSprite.frames[2].width, panel.y + panel.height - hudSprite.frames[2].height, 0, 1);
			frame = 5;
			// Whole tiles fill the space between the corners, and the extra tile drawn after the
			// loop sits flush against the right corner to cover any remainder.
			int count = (panel.width - (hudSprite.frames[3].width << 1)) / hudSprite.frames[frame].width;
			int x = panel.x + hudSprite.frames[3].width;

			for(i = 0; i < count; ++i) {
				hudSprite.draw(context.buffer, frame, x, panel.y, 0, 1);
				bottomY = panel.y + panel.height - hudSprite.frames[frame].height;
				hudSprite.draw(context.buffer, 4, x, bottomY, 0, 1);
				x += hudSprite.frames[frame].width;
			}

			hudSprite.draw(context.buffer, frame, panel.x + panel.width - hudSprite.frames[3].width - hudSprite.frames[frame].width, panel.y, 0, 1);
			hudSprite.draw(context.buffer, 4, panel.x + panel.width - hudSprite.frames[3].width - hudSprite.frames[frame].width, panel.y + panel.height - hudSprite.frames[frame].height, 0, 1);
			frame = 40;
			// The side tiles follow the same pattern, with one extra tile flush against the bottom
			// corners.
			i = (panel.height - (hudSprite.frames[3].height << 1)) / hudSprite.frames[frame].height;
			int sideY = panel.y + hudSprite.frames[3].height;

			for(int row = 0; row < i; ++row) {
				int sideX = panel.x + panel.width - hudSprite.frames[frame].width;
				hudSprite.draw(context.buffer, frame, sideX, sideY, 0, 0);
				sideX = panel.x;
				hudSprite.draw(context.buffer, frame, sideX, sideY, 1, 0);
				sideY += hudSprite.frames[frame].height;
			}

			hudSprite.draw(context.buffer, frame, panel.x + panel.width - hudSprite.frames[frame].width, panel.y + panel.height - hudSprite.frames[3].height - hudSprite.frames[frame].height, 0, 0);
			hudSprite.draw(context.buffer, frame, panel.x, panel.y + panel.height - hudSprite.frames[3].height - hudSprite.frames[frame].height, 1, 0);
		} else {
			frame = 5;
			// One tile more than fits is drawn so that the row reaches the right edge.
			int count = GameContext.screenWidth / hudSprite.frames[frame].width + 1;
			int x = 0;
			int stripY = GameContext.screenHeight - 109;

			for(i = 0; i < count; ++i) {
				hudSprite.draw(context.buffer, frame, x, stripY, 0, 0);
				x += hudSprite.frames[frame].width;
			}
		}

	}
}
