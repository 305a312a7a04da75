/*
 * Renders a bowling game's screens: a perspective lane view with pin models, sprites and an aiming
 * rail, plus a 2D level map, score sheet, menu, framed panels and several timed screen effects.
 * The constructor builds the renderer, camera, scratch point arrays, rail points and the ten pin
 * models, then loads textures and index buffers using state.level and state.mode as they stand at
 * that moment. Each frame, the caller advances the camera and effect timers through the update
 * methods and then calls draw methods. Those draw methods read the shared GameState and reuse the
 * same scratch arrays. Most 3D sprites pass through drawSprite, which offsets a model triangle by
 * a world position, projects it and draws an image frame into the projected box. Each effect timer
 * is restarted by a reset or set method, grown by its update method, and turned into a visual step
 * by its draw method.
 */
package unnamed;

public class BowlingScene
{
	//--------------------------------------------------------------------------
	//
	// FIXED GAME INTERNALS
	//
	//--------------------------------------------------------------------------
	
	//
	// Initial positions of the pin models on the lane
	//
	Vector3[] pinPositions = null;
	//
	// Bowling pin models, one per pin; each pin remaps the part materials
	//
	GlyphSet[] pinGroups = null;
	//
	// Internal screen effect counters
	//
	int titleIndex;
	/**
	 * Each timer grows by a multiple of delta in its update method, and the matching draw method
	 * picks a visual step by comparing it against whole-number thresholds; setTitleIndex sets
	 * titleTimer to 0.2.
	 */
	float titleTimer, flashTimer, bonusTimer, strikeTimer, 
		spareTimer, markTimer;
				
	//
	// Engine internals
	//		
	public static GameMain game = null;
	/**
	 * Shared game state read by nearly every draw method; updateCamera and setTargetAngle write
	 * its camera angles, and resetMark writes flashFrame.
	 */
	GameState state = null;	
	/**
	 * Created by the renderer in the constructor; positionCamera moves it and drawLanes reads its
	 * depth to shift the lane panels.
	 */
	Camera camera = null;
	Renderer renderer = null;	
            
	//
	// Aiming rail points and their screen projections
	//
	Vector3[] railPoints = null;
	/**
	 * Twenty projected rail points filled by drawPins from railPoints; drawQuads reads them as
	 * consecutive left/right pairs.
	 */
	ScreenPoint[] railScreen = null;
	
	//
	// Colors of the rail segments
	//
	int[] colors = null;
	
	/**
	 * Set to 20/1150 by computeScales; drawLanes multiplies the camera depth term by it to push
	 * the centre and right lane panels down.
	 */
	public static float verticalScale;
	
	//
	// Global GUI elements
	//
	Texture scoreBackground = null;
	Texture ballMarker = null;
	Texture pinMarker = null;	
	
	/**
	 * Target clamped to 0..screenWidth by scrollBy; updateScroll moves scrollX toward it, and
	 * bounce grows to 5 only once scrollX has arrived.
	 */
	int scrollTarget;
	float scrollX, bounce=0;
		
	//
	// Rendering buffers
	//
	VertexBuffer ballVertices = null;
	IndexBuffer ballIndices = null;
	IndexBuffer laneIndices = null;        
	VertexBuffer pinVertices = null;
	IndexBuffer pinIndices = null;
	IndexBuffer markIndices = null;
	IndexBuffer rollIndices = null;
	Texture strikeTexture = null;	
	Texture overlayTexture = null;	
	IndexBuffer scoreIndices = null;
	/**
	 * Glyph sheet for the 2D overlays; every overlay addresses fixed glyph indices in it, so their
	 * sizes drive most of the layout arithmetic.
	 */
	public IndexBuffer spriteSheet = null;
	
	//
	// Temporary storage buffers for screen <-> 3D mapping
	//
	Vector3[] pinMoveTemp = null;
	/**
	 * Scratch arrays overwritten by drawSprite, drawPinPart and drawPinsStanding on every call, so
	 * no projected point may be kept across calls; six slots because drawPinsStanding projects
	 * three left/right pairs.
	 */
	ScreenPoint[] pinScreenTemp = null;
	/**
	 * Filled by drawStageDecor through drawSprite with the panel sprite's screen box, possibly
	 * widened afterwards; drawTitle places its title above panelRect.y, so drawStageDecor has to
	 * run first in a frame.
	 */
	Rect panelRect = null;
	
	//
	// Lane background: left, middle and right panels
	//
	public static Texture laneLeft, laneCenter, laneRight;
	/**
	 * Static, so every scene shares them; computeScales recomputes them whenever loadLaneTextures
	 * swaps the lane textures.
	 */
	public static float horizontalScale, leftOffsetScale;		
	
	//
	// Animation state 
	//
	int animCounter=0;
	
	/**
	* <p>Creates a new bowling scene. Initializes remaining variables, generates 
	* render buffers. Renderer is also initialized, as well as all
	* camera parameters for a perspective projection.</p>
	* @param app Reference to main application
	* @param gameState Reference to top-most object with current game state
	*/
	public BowlingScene(GameMain app, GameState gameState)
	{
		//
		// Current engine state		
		//
		game = app;
		// The renderer is created before the camera because the camera comes from
		// renderer.createCamera.
		state = gameState;
		
		//
		// Renderer and camera
		//		
		renderer = new Renderer(GameMain.screenWidth, GameMain.screenHeight);				
		
		camera = renderer.createCamera();
		// The cast makes this a float division; with integers a 240x320 screen would give 0
		// instead of 0.75.
		float aspectRatio = (float)GameMain.screenWidth / 
			GameMain.screenHeight;
		camera.setPerspective(54.122f, aspectRatio, 1, 100);
		// A fixed downward tilt, set once; positionCamera later changes only the look-at point.
		camera.setTilt(-13);
			
		//
		// Math temporary variables
		//
		pinMoveTemp = new Vector3[6];
		pinScreenTemp = new ScreenPoint[6];
	        // Counts from 5 down to 0 so that all six scratch slots exist before drawSprite or
	        // drawPinsStanding touch them.
	        for (int i=2*3-1;i>=0;i--)
	        {
			pinMoveTemp[i] = new Vector3(); 
			pinScreenTemp[i] = new ScreenPoint();
		}
		                		
		//		
		// Create pinscreen rail
		//
		railPoints = new Vector3[20];
		railScreen = new ScreenPoint[20];
	        // Twenty rail points make ten rows, each a left/right pair; setCameraAngle fills in
	        // their coordinates.
	        for (int i=19;i>=0;i--)
	        {
			railPoints[i] = new Vector3(); 
			railScreen[i] = new ScreenPoint();
		}		
	
		// Current and target angle start equal, so updateCamera does not pan at first;
		// setCameraAngle must follow the rail allocation because it writes into railPoints.
		state.cameraAngle = state.targetCameraAngle = 45.0f;
		setCameraAngle(state.cameraAngle);
		panelRect = new Rect();
			
		//
		// Colors of the rail segments
		//
		colors = new int[3*3];
		colors[0] = 16123145; 
		colors[1] = 14488608; 
		colors[2] = 12919610; 
		colors[3] = 10827354; 
		colors[4] = 8408191; 
		colors[5] = 6512028; 
		colors[6] = 4289471; 
		colors[7] = 1347051; 
		colors[8] = 1482239; 
		            
		//
		// Bowling pins on close-up
		//
		// Ten pins in four rows 20 units apart in depth and 24 units apart across, e.g. the back
		// row sits at z=1280 with x from -36 to 36.
		pinPositions = new Vector3[10];
		pinPositions[0] = new Vector3(  0,0,1220);
		pinPositions[1] = new Vector3(-12,0,1240);
		pinPositions[2] = new Vector3( 12,0,1240);
		pinPositions[3] = new Vector3(-24,0,1260);
		pinPositions[4] = new Vector3(  0,0,1260);
		pinPositions[5] = new Vector3( 24,0,1260);
		pinPositions[6] = new Vector3(-36,0,1280);
		pinPositions[7] = new Vector3(-12,0,1280);
		pinPositions[8] = new Vector3( 12,0,1280);
		pinPositions[9] = new Vector3( 36,0,1280);
		
		//
		// Create and setup objects
		//
		initTables();
		createBuffers();
	}
		
	/**
	 * Drops the references made by createBuffers; the static lane textures, overlayTexture and
	 * pinGroups stay. Draw methods that use these fields would fail on null until createBuffers
	 * runs again.
	 */
	void releaseBuffers()
	{
		ballVertices = null;
		pinVertices = null;
		strikeTexture = null;
		laneIndices = null;
		ballIndices = null;
		pinIndices = null;
		markIndices = null;
		rollIndices = null;
		scoreBackground = null;
		pinMarker = null;
		ballMarker = null;
		scoreIndices = null;
		spriteSheet = null;
	}
	
	/**
	 * Replaces all three static lane textures with fresh ones and configures them for the given
	 * level. Levels 0 to 6 and 10 have a case; any other level leaves the new textures
	 * unconfigured. The scales are then recomputed from the new centre texture.
	 */
	public static void loadLaneTextures(int level)
	{
		//
		// Use lane texture belonging to the current level
		//
		laneLeft = new Texture();
		laneCenter = new Texture();
		laneRight = new Texture();
		switch (level)
		{
			case 0:
				laneLeft.setFilter(7168,null);
				laneCenter.setFilter(7169,null);
				laneRight.setFilter(7170,null);
				break;
			case 1:
				laneLeft.setFilter(10240,null);
				laneCenter.setFilter(10241,null);
				laneRight.setFilter(10242,null);
				break;
			case 2:
				laneLeft.setFilter(15360,null);
				laneCenter.setFilter(15361,null);
				laneRight.setFilter(15362,null);
				break;
			case 3:
				laneLeft.setFilter(16384,null);
				laneCenter.setFilter(16385,null);
				laneRight.setFilter(16386,null);	
				break;
			case 4:
				laneLeft.setFilter(11264,null);
				laneCenter.setFilter(11265,null);
				laneRight.setFilter(11266,null);
				break;
			case 5:
				laneLeft.setFilter(14336,null);
				laneCenter.setFilter(14337,null);
				laneRight.setFilter(14338,null);	
				break;
			case 6:
				laneLeft.setFilter(13312,null);
				laneCenter.setFilter(13313,null);
				laneRight.setFilter(13314,null);
				break;			
			case 10:
				laneLeft.setFilter(9216,null);
				laneCenter.setFilter(9217,null);
				laneRight.setFilter(9218,null);					
				break;
			default:
				break;
		}
		// Has to follow the setFilter calls, because computeScales reads the width of the new
		// centre texture.
		computeScales();
	}
	
	/**
	 * Each scale spreads a pixel offset over a depth of 1150. For example, a 400-pixel centre
	 * texture on a 240-wide screen gives |400-120|/1150, so the centre panel has slid 280 pixels
	 * once the depth term in drawLanes reaches 1150.
	 */
	public static void computeScales() {
		horizontalScale = Math.abs(laneCenter.getWidth()-(GameMain.screenWidth>>1)) / 1150.0f;		
		leftOffsetScale = Math.abs(10) / 1150.0f;		
		verticalScale = Math.abs((20)) / 1150.0f;		
	}
	
	/**
	 * Allocates the vertex and index buffers and the textures for the lane view, the effects and
	 * the level map. Lane textures follow state.level, and the laneIndices source and starting
	 * offset follow state.mode.
	 */
	void createBuffers()
	{
		ballVertices = new VertexBuffer();
		ballVertices.init(5120);

		pinVertices = new VertexBuffer();
		pinVertices.init(6144);
 
		loadLaneTextures(state.level);
		
		strikeTexture = new Texture();
		strikeTexture.setFilter(3075, null);		
						
		ballIndices = new IndexBuffer();
		ballIndices.init(5122, 5125);
		
		laneIndices = new IndexBuffer();		
		// Mode 2 uses a different source for laneIndices and starts its offset at 1 rather than 0.
		if (state.mode == 2)
		{
			laneIndices.init(3074, 5127);
			laneIndices.setOffset((short)1);
		}
		else
		{
			laneIndices.init(5124, 5127);
			laneIndices.setOffset((short)0);
		}

		pinIndices = new IndexBuffer();
		pinIndices.init(6145, 6148);

		markIndices = new IndexBuffer();
		markIndices.init(6146, 6149);

		rollIndices = new IndexBuffer();
		rollIndices.init(6147, 6150);

		scoreBackground = new Texture();
		scoreBackground.setFilter(3073, null);
		pinMarker = new Texture();
		pinMarker.setFilter(3077, null);
		ballMarker = new Texture();
		ballMarker.setFilter(3078, null);
		
		scoreIndices = new IndexBuffer();
		scoreIndices.init(3072, 8193);
		
		spriteSheet = new IndexBuffer();
		spriteSheet.init(5123, 5126);
	}

	/**
	 * overlayTexture is created only here, so this must be called before drawFlash.
	 */
	public void loadOverlay()
	{
		overlayTexture = new Texture();
		overlayTexture.setFilter(3076, null);
	}

	public void releaseOverlay()
	{
		// The null check makes a second call, or a call before loadOverlay, do nothing.
		if (overlayTexture != null)
		{
			overlayTexture.destroy();
			overlayTexture = null;
		}
	}

	/**
	 * Builds the ten pin models from one source mesh. segmentData holds four shorts per part:
	 * start and length of a run passed to setQuads and setIndices, then two values passed to
	 * setFrame. The runs lie end to end: part 0 covers one entry from 0, part 1 covers 18 from 1,
	 * part 2 starts at 19, and the last ends at 345 within the 346 index entries. remap has one
	 * row per pin; each part's material is used as the column, so it must lie in 0..9.
	 */
	public void initTables()
	{
		short[] indexData = {
			0, 7, 7, 7, 6, 5, 5, 5, 4, 3, 3, 3, 6, 1, 0, 0, 
			7, 7, 6, 7, 7, 7, 6, 5, 5, 5, 4, 3, 3, 3, 6, 1, 
			0, 0, 7, 7, 6, 20, 20, 24, 11, 23, 6, 20, 24, 3, 11, 5, 
			6, 19, 21, 22, 17, 23, 11, 10, 24, 20, 14, 0, 19, 21, 22, 17, 
			23, 11, 10, 24, 21, 22, 17, 23, 4, 10, 16, 20, 1, 13, 12, 2, 
			24, 9, 21, 22, 6, 9, 24, 2, 12, 22, 22, 6, 9, 24, 2, 12, 
			22, 22, 6, 19, 21, 18, 22, 17, 23, 4, 10, 16, 9, 15, 8, 14, 
			19, 22, 23, 4, 10, 9, 14, 19, 21, 21, 18, 22, 22, 22, 17, 17, 
			17, 17, 17, 19, 21, 18, 22, 17, 23, 4, 10, 19, 22, 23, 4, 10, 
			9, 14, 21, 22, 6, 9, 24, 2, 12, 22, 22, 6, 9, 24, 2, 12, 
			22, 22, 6, 19, 21, 22, 17, 23, 11, 10, 24, 20, 14, 0, 19, 21, 
			22, 17, 23, 11, 10, 24, 14, 8, 9, 16, 10, 11, 23, 12, 13, 19, 
			0, 14, 8, 9, 16, 10, 11, 23, 12, 8, 9, 6, 22, 12, 2, 24, 
			2, 2, 9, 6, 22, 12, 2, 24, 9, 9, 6, 14, 9, 10, 4, 23, 
			22, 19, 14, 8, 15, 9, 16, 10, 4, 23, 14, 8, 8, 15, 9, 9, 
			9, 16, 16, 16, 16, 16, 14, 9, 10, 4, 23, 22, 19, 14, 8, 15, 
			9, 16, 10, 4, 23, 17, 22, 18, 21, 19, 8, 9, 6, 22, 12, 2, 
			24, 9, 9, 6, 22, 12, 2, 24, 9, 9, 6, 8, 9, 16, 10, 4, 
			23, 17, 13, 1, 20, 24, 2, 12, 22, 14, 8, 9, 16, 10, 11, 23, 
			12, 13, 19, 0, 14, 8, 9, 16, 10, 11, 23, 12, 13, 13, 12, 11, 
			10, 6, 13, 12, 3, 11, 5, 6, 7, 7, 7, 6, 5, 5, 5, 4, 
			3, 3, 3, 6, 1, 0, 0, 7, 7, 6
		};
		
		short[] segmentData = {
			0, 1, 0, 0, 1, 18, 1, 0, 19, 18, 2, 60, 37, 12, 2, 40, 
			49, 19, 2, 30, 68, 14, 2, 10, 82, 17, 2, 350, 99, 13, 0, 0, 
			112, 7, 4, 120, 119, 12, 4, 100, 131, 8, 4, 90, 139, 7, 4, 80, 
			146, 17, 4, 60, 163, 19, 4, 70, 182, 19, 7, 290, 201, 17, 7, 300, 
			218, 7, 7, 280, 225, 8, 7, 270, 233, 12, 7, 260, 245, 7, 7, 240, 
			252, 13, 0, 0, 265, 17, 9, 10, 282, 14, 9, 350, 296, 19, 9, 330, 
			315, 12, 9, 320, 327, 18, 9, 300
		};
		
		short[][] remap = {
			{ -1, 4, 2, -1, -1, -1, -1, -1, -1, 1 }, 
			{ -1, 7, 4, 5, 2, 0, -1, -1, -1, 3 }, 
			{ -1, 8, 5, -1, -1, -1, 0, 1, 3, 4 }, 
			{ -1, -1, 7, 8, 4, 1, -1, -1, -1, 6 }, 
			{ -1, -1, 8, 9, 5, 2, 1, 3, 6, 7 }, 
			{ -1, -1, 9, -1, -1, -1, 2, 4, 7, 8 }, 
			{ -1, -1, -1, -1, 7, 3, -1, -1, -1, -1 }, 
			{ -1, -1, -1, -1, 8, 4, 3, 6, -1, -1 }, 
			{ -1, -1, -1, -1, 9, 5, 4, 7, -1, -1 }, 
			{ -1, -1, -1, -1, -1, -1, 5, 8, -1, -1 }, 		
		};
		
		//
		// Source mesh shared by all pin groups; each segment holds four values
		//
		VertexBuffer input = new VertexBuffer();
		input.init(5121);		
				
		pinGroups = new GlyphSet[10];
		pinGroups[0] = new GlyphSet();
		// 104 shorts divided into groups of four gives 26 parts.
		pinGroups[0].parts = new VertexBuffer[segmentData.length >> 2];
		for (int i=pinGroups[0].parts.length-1;i>=0;i--)
		{
			// Offset of this part's group in segmentData; for example, i=2 gives 8, which selects
			// {19, 18, 2, 60}.
			int group = i << 2;
			pinGroups[0].parts[i] = new VertexBuffer();
			pinGroups[0].parts[i].setQuads(input.quads, segmentData[group], 
				segmentData[group + 1]);
			pinGroups[0].parts[i].setIndices(indexData, segmentData[group]);
			pinGroups[0].parts[i].setFrame(segmentData[group + 2], segmentData[group + 3]);
		}
		
		// Pins 9 down to 1 copy pin 0's part list and then get their own position and renderer;
		// pin 0 is positioned only after the copying.
		for (int i=9;i>0;i--)
		{
			pinGroups[i] = new GlyphSet();
			pinGroups[i].copyFrom(pinGroups[0]);
			pinGroups[i].setPosition(pinPositions[i]);                                           
			pinGroups[i].setRenderer(renderer);
		}

		pinGroups[0].setPosition(pinPositions[0]);
		pinGroups[0].setRenderer(renderer);

		// Replaces each part's material with the entry in this pin's remap row. For example, on
		// pin 0 a part with material 1 becomes 4, a part with 9 becomes 1, and a part with 0
		// becomes -1.
		for (int i=9;i>=0;i--)
		{
			for (int pinIndex=pinGroups[i].parts.length-1;pinIndex>=0;pinIndex--)
				pinGroups[i].parts[pinIndex].material =
					remap[i][pinGroups[i].parts[pinIndex].material];
		}
	}
	
	public void setTargetAngle(float angle) {
		state.targetCameraAngle = angle;
	}
	
	/**
	 * Optionally re-aims the camera at the ball, then moves cameraAngle toward its target at 100
	 * per unit of delta. For example, going from 45 to a target of 20 with delta 0.1 gives 35,
	 * then 25, then 15, which is clamped to 20. Every change rebuilds the rail through
	 * setCameraAngle.
	 */
	public void updateCamera(float delta)
	{
		if (state.followBall)
			positionCamera(state.ball.x, state.ball.y, state.ball.z);
			
		if (state.cameraAngle > state.targetCameraAngle)
		{
			//
			// Continue to pan current viewpoint position over time
			//
			state.cameraAngle -= 100 * delta;
			// Clamping stops the angle from overshooting and then swinging back and forth around
			// the target.
			if (state.cameraAngle<state.targetCameraAngle)
				state.cameraAngle=state.targetCameraAngle;				
			setCameraAngle(state.cameraAngle);
		}
		else if (state.cameraAngle < state.targetCameraAngle)
		{
			//
			// Continue to pan current viewpoint position over time
			//			
			state.cameraAngle += 100 * delta;
			if (state.cameraAngle>state.targetCameraAngle)
				state.cameraAngle=state.targetCameraAngle;				
			setCameraAngle(state.cameraAngle);
		}
	}
	
	/**
	 * Uses the angle as the rail's half-width: odd points sit at +angle and even points at -angle.
	 * Row k (points 2k and 2k+1) lies at depth k*150; the nearest row is then moved to -10 and the
	 * farthest from 1350 to 1300. The points are then passed through transformPoints in place.
	 */
	public void setCameraAngle(float angle)
	{
		//
		// Update helper rail for the given spread
		//
		float rowDepth = 150.0f;
		for (int i=19;i>=0;i--)
		{
			railPoints[i].x = ((i & 1) > 0) ? angle : -angle;
			railPoints[i].y = 0;
			railPoints[i].z = (i >> 1) * rowDepth;
		}		
		railPoints[0].z = -10;
		railPoints[1].z = -10;
		
		//
		// Limit depth of helper rail
		//
		railPoints[19].z -= 50;
		railPoints[18].z -= 50;
		// For angles below 45, the far row is held at ±45, so a narrow rail widens toward its end.
		if (angle < 45)
		{
			railPoints[19].x = 45;
			railPoints[18].x = -45;
		}
		
		renderer.transformPoints(railPoints, 0, railPoints, 0, 20);			
	}
		
	/**
	 * The look-at point is 70 above the given point, and its depth is first passed through
	 * MathUtil.clamp with 1150 and then pulled back by 90.
	 */
	public void positionCamera(float x, float y, float z)
	{		
		//
		// Move camera relative to the given point, with the depth clamped
		//
		camera.setLookAt(x,y+70.0f,MathUtil.clamp(z,1150) - 90);
	}
	
	/**
	 * Changes the frame offset of laneIndices, the buffer that drawPinPart draws from.
	 */
	public void setBallFrame(short index)
	{
		laneIndices.setOffset(index);
	}
	
	/**
	 * Changes the frame offset of ballIndices, which drawStageDecor uses for the panel sprite.
	 */
	void setLaneFrame(short index)
	{
		ballIndices.setOffset(index);
	}

	/**
	 * Draws the three lane panels, each shifted by d = camera depth + 90. The left panel moves
	 * only vertically; the centre panel slides left and the right panel slides right by the same
	 * d*horizontalScale, and both move down by d*verticalScale. For example, at d=575 both move 10
	 * pixels down and the left panel sits at y -5.
	 */
	public void drawLanes()
	{
		//
		// Draw the lane panels, shifted by camera depth
		//
		game.graphics.drawTexture(laneLeft,0,(int)(-10 + (camera.getPosition().z+90)*leftOffsetScale)
			,0,0, laneLeft.getWidth(),laneLeft.getHeight(),0,0);			
		game.graphics.drawTexture(laneCenter, -(int)((camera.getPosition().z+90)*horizontalScale)
			,(int)((camera.getPosition().z+90)*verticalScale),0, 0,laneCenter.getWidth(),laneCenter.getHeight(),0,2);			
		game.graphics.drawTexture(laneRight, (int)(GameMain.screenWidth-laneRight.getWidth() + (camera.getPosition().z+90)*horizontalScale)
			,(int)((camera.getPosition().z+90)*verticalScale),0, 0,laneRight.getWidth(),laneRight.getHeight(),0,2);			
	}
	
	/**
	 * Projects the 20 rail points each call and fills the rail quads. In modes 3 and 4, quads 3
	 * and 4 are left out; drawPinsStanding fills that gap in those modes with its own two quads in
	 * colors 3 and 4.
	 */
	public void drawPins()
	{
		renderer.transformPoints(railPoints, 0, railScreen, 0, 20);
                
		if (state.mode == 3 || state.mode == 4)
		{
			//
			// Draw only the outer parts of the rail
			//
			drawQuads(railScreen, 0, colors, 0, 3);
			drawQuads(railScreen, 10, colors, 5, 4);
		}
		else
		{
			drawQuads(railScreen, 0, colors, 0, 9);
		}
	}
	
	/**
	* <p>Draws quads with corner coordinates located consecutively in an array
	* of screen points. Each quad is drawn as two triangles, colored from the
	* rail colors.</p>
	* @param verts Screen points array
	* @param firstVertex Index of the first point
	* @param colors Unused; the rail colors are always used
	* @param firstColor Index of the first color
	* @param num Number of quads
	*/
	public void drawQuads(ScreenPoint[] verts, int firstVertex, int[] colors, int firstColor, int num)
	{
	        int proxIndex;

	        // Quad i uses points p..p+3 with p = firstVertex + 2i, split along the diagonal p–p+3
	        // into two triangles. The highest point read is firstVertex+2*num+1; for example, nine
	        // quads from 0 end at point 19, the last rail point.
	        for (int i=num-1;i>=0;i--)
		{
	        	proxIndex = firstVertex + (i << 1);	
		        renderer.drawTriangle(game.graphics, 
		        	verts[proxIndex], verts[1 + proxIndex], verts[proxIndex + 3],
		        	this.colors[firstColor + i]);		        	
		        renderer.drawTriangle(game.graphics, 
		        	verts[proxIndex], verts[proxIndex + 2], verts[proxIndex + 3],
		        	this.colors[firstColor + i]);		        	
		}
	}
	
	//
	//Draw pin part from the mesh data
	//
	public void drawPinPart(short baseModel, short partGroup, short drawnFrame)
	{
		renderer.transformPoints(
			pinGroups[baseModel].parts[partGroup].quads[drawnFrame].points, 0,
			pinScreenTemp, 0, 3);
		pinScreenTemp[1].x = Math.max(2,pinScreenTemp[1].x - pinScreenTemp[0].x);
		pinScreenTemp[1].y = pinScreenTemp[0].y - pinScreenTemp[2].y;
		laneIndices.draw(game.graphics, 
			pinGroups[baseModel].parts[partGroup].frames[drawnFrame], 
			pinScreenTemp[2].x, pinScreenTemp[2].y, pinScreenTemp[1].x, pinScreenTemp[1].y, 0,1);
	}
	
	//
	//Draw ball shadow at the given position
	//
	public void drawBallShadow(Vector3 position)
	{
		drawSprite(pinVertices.quads[42].points, position, pinIndices,
			35, 0, 1, null);	
	}

	//
	//Draw bowling ball and stage decorations
	//
	public void drawStageDecor()
	{
		// With the HUD hidden, nothing is drawn and panelRect keeps the value from the last frame
		// that drew it.
		if (!state.showHud)
			return;
						
		final int stage = state.stage;
		// Adding 0.5 before truncation rounds non-negative values, so 2.6 gives 3; a value such as
		// -0.7 truncates to 0.
		final int aimToggle = (int)(state.aimX + 0.5f);
		final int frameIndex = (int)(state.aimY + 0.5f);
		// A copy of the ball position, so every sprite in this stage is offset from the same
		// point.
		Vector3 ballPosition = new Vector3(state.ball);		
				
		// The stage picks a layout of ballVertices quads. Most stages draw a backdrop (frame 18,
		// vertically flipped) and then a panel sprite whose screen box goes into panelRect for
		// drawTitle.
		switch (stage)
		{
		case 0:
			// aimX cycles the panel through frames 0..3 of ballIndices.
			int backdropDepth = aimToggle % 4;
			drawSprite(ballVertices.quads[1].points, ballPosition, pinIndices,
				18, 0, 2, null);
			drawSprite(ballVertices.quads[0].points, ballPosition, ballIndices,
				backdropDepth, 0, 1, panelRect);
			break;
		case 1:
			int shadowIndex = aimToggle % 4;
			drawSprite(ballVertices.quads[21].points, ballPosition, pinIndices, 18, 
					0, 2, null);		
			drawSprite(ballVertices.quads[20].points, ballPosition, ballIndices,
				shadowIndex, 0, 1, panelRect);
			break;
		case 2:
			int angleIndex = aimToggle % 4;
			// aimY cycles the arrow through frames 8, 9 and 10.
			int arrowRow = frameIndex % 3;
			drawSprite(ballVertices.quads[1].points, ballPosition, pinIndices, 18, 
					0, 2, null);
			drawSprite(ballVertices.quads[0].points, ballPosition, ballIndices,
				angleIndex, 0, 1, panelRect);
			drawSprite(ballVertices.quads[18].points, ballPosition, pinIndices, 8 +
					arrowRow, 0, 1, null);
			break;
		case 3:
			int curveFrame = aimToggle % 4;
			// aimY cycles this sprite through frames 4..7.
			int binaryOffset = frameIndex % 4;
			drawSprite(ballVertices.quads[1].points, ballPosition, pinIndices, 18, 
					0, 2, null);
			drawSprite(ballVertices.quads[0].points, ballPosition, ballIndices,
				curveFrame, 0, 1, panelRect);
			drawSprite(ballVertices.quads[19].points, ballPosition, pinIndices, 4 +
				binaryOffset, 0, 1, null);
			break;
		case 4:
			int frameB = frameIndex % 4;
			// Only one sprite is drawn here, and it sets panelRect by itself.
			drawSprite(ballVertices.quads[2].points, ballPosition, pinIndices, frameB, 
					0, 1, panelRect);
			break;
		case 5:
			// 
			// Two parts; the panel is widened by the second one
			//
			Rect others = new Rect();
			int offset = aimToggle % 4;
			drawSprite(ballVertices.quads[1].points, ballPosition, pinIndices, 18, 
					0, 2, null);
			drawSprite(ballVertices.quads[16].points, ballPosition, pinIndices, 11, 0
			        , 1, panelRect);		
			drawSprite(ballVertices.quads[17].points, ballPosition, pinIndices, 12 +
				offset, 0,1, others);
			panelRect.width += others.width;
			others = null;
			break;
		case 6:
			Rect arrowRect = new Rect();
			int pickValue = aimToggle % 4;
			// aimY alternates the side arrows between frames 22 and 23.
			final int biasRow = frameIndex % 2;
			drawSprite(ballVertices.quads[1].points, ballPosition, pinIndices, 18, 
				0, 2, null);
			drawSprite(ballVertices.quads[14].points, ballPosition, pinIndices, 17, 
				0, 2, null);
			drawSprite(ballVertices.quads[15].points, ballPosition, pinIndices, 17,
				1, 2, null);
			drawSprite(ballVertices.quads[0].points, ballPosition, ballIndices,
				pickValue, 0, 1, panelRect);		
			drawSprite(ballVertices.quads[10].points, ballPosition, pinIndices,
				16, 0, 1, arrowRect);
			drawSprite(ballVertices.quads[13].points, ballPosition, pinIndices,
				22 + biasRow, 0, 1, null);
			drawSprite(ballVertices.quads[11].points, ballPosition, pinIndices,
				16, 1, 1, null);
			drawSprite(ballVertices.quads[12].points, ballPosition, pinIndices,
				22 + biasRow, 1, 1, null);
			//
			// Widen the panel by the arrows on both sides
			//
			panelRect.x -= arrowRect.width;
			panelRect.width += arrowRect.width << 1;
			arrowRect = null;
			break;
		case 7:
			final int rowIndex = frameIndex % 2;
			// Not reduced modulo anything: 0 and 1 have their own branches, and every other value,
			// negative ones included, takes the last branch.
			final int columnIndex = aimToggle;
			drawSprite(ballVertices.quads[5].points, ballPosition, pinIndices, 20, 0, 2, null);		
			if (columnIndex == 0)
			{
				drawSprite(ballVertices.quads[3].points, ballPosition, pinIndices, 19, 0, 1, null);
				drawSprite(ballVertices.quads[4].points, ballPosition, pinIndices, 22 + rowIndex, 0, 1, null);		
			}
			else if (columnIndex == 1)
			{
				drawSprite(ballVertices.quads[6].points, ballPosition, pinIndices, 21, 0, 1, null);		
				drawSprite(ballVertices.quads[7].points, ballPosition, pinIndices, 22 + rowIndex, 0, 1, null);		
			}
			else
			{
				drawSprite(ballVertices.quads[6].points, ballPosition, pinIndices, 21, 0, 1, null);		
				// The last branch also uses aimY's parity to choose between quad 7 with frame 24
				// and quad 8 with frame 25.
				drawSprite(ballVertices.quads[7 + rowIndex].points, ballPosition, pinIndices, 24 + rowIndex, 0, 1, null);		
			}
			break;
		default:
			break;
	        }
	}

	//
	//Draw the pins of the current mode and the mark sprites
	//
	public void drawPinsStanding()
	{
		// pinAngles[0] rounded to the nearest integer; only modes 8 and 9 read it.
		int aimToggle = (int)(state.pinAngles[0] + 0.5f);
		
		switch (state.mode)
		{
		case 3:
		case 4:
			// Builds three left/right pairs at half the rail's spread, centred on
			// pinLocations[0].x. ((6+i)>>1)*150 puts the pairs at depths 450, 600 and 750, the
			// same depths as rail rows 3..5, so the two quads fill the gap drawPins leaves in
			// these modes.
			final float halfSpread = state.cameraAngle * 0.5f;
			for (int i=5;i>=0;i--)
			{
				pinMoveTemp[i].x = (((i & 1) > 0) ? halfSpread : -halfSpread) +
					state.pinLocations[0].x;
				pinMoveTemp[i].y = 0;
				pinMoveTemp[i].z = ((6 + i) >> 1) * 150.0f;
			}			
		        renderer.projectPoints(pinMoveTemp, 0, pinScreenTemp, 0, 2*3);		        
		        drawQuads(pinScreenTemp, 0,  colors, 3, 2);
			break;
		case 5:
			// Only the first three pins are checked, and only fallen ones get a sprite.
			for (int i=2;i>=0;i--)
			{
				if (state.pinFallen[i])
					drawSprite(pinVertices.quads[3].points, state.pinLocations[i],
						pinIndices, 26, 0, 1, null);		
			}
			break;
		case 6:
			for (int i=2;i>=0;i--)
			{
				drawSprite(pinVertices.quads[0].points, state.pinLocations[i],
					pinIndices, 27, 0, 1, null);		
			}
			break;
		case 7:
			for (int i=2;i>=0;i--)
			{
				// The truncated angle picks both the quad 1+step and the frame 28+step, so it has
				// to stay small enough for both indices to exist.
				short danceStep = (short)state.pinAngles[i];
				drawSprite(pinVertices.quads[1 + danceStep].points,
					state.pinLocations[i], pinIndices, 28 + danceStep, 0, 1, null);
			}
			break;
		case 8:
		case 9:
			// The marker sits at x = cameraAngle, at the depth of the first pin location.
			Vector3 position = new Vector3(state.cameraAngle, 0, state.pinLocations[0].z);
			float sideOffset = state.cameraAngle - 10;
			drawSprite(pinVertices.quads[27].points, position, pinIndices, 30, 0, 1, null);		
			int alignment, flip;
			// Mode 8 takes aimToggle modulo 9; mode 9 mirrors it and flips the sprites. For
			// example, aimToggle 11 gives alignment 2 in mode 8 and 6 in mode 9.
			if (state.mode == 8)
			{
				alignment = aimToggle % 9;
				flip = 0;
			}
			else
			{
				alignment = 8 - (aimToggle % 9);
				flip = 1;
			}
			// Moves 10 units left per alignment step from cameraAngle-10; for example, angle 45
			// with alignment 2 starts at 15, and the second sprite goes at 35.
			position.x = sideOffset - alignment * 10;
			// Alignment 0 draws one quad-28 piece. Alignment 1 draws a single quad-29 piece, 2
			// adds a quad-28 piece, and 3 or more adds a second quad-29 piece.
			if (alignment>0)
			{
				drawSprite(pinVertices.quads[29].points, position, pinIndices, 31, flip, 1, null);		
				position.x += 20;
				if (alignment>2)
					drawSprite(pinVertices.quads[29].points, position, pinIndices, 31, flip, 1, null);		
				else if (alignment == 2)
					drawSprite(pinVertices.quads[28].points, position, pinIndices, 31, flip, 1, null);		
			}
			else 
			{
				drawSprite(pinVertices.quads[28].points, position, pinIndices, 31, flip, 1, null);		
			}
			break;
		default:
			break;
	        }

		// Two mark slots, each drawn only when its count is positive, using frame count-1.
		for (int i=1;i>=0;i--)
		{
			if (state.markCounts[i]>0)
			{
				drawSprite(pinVertices.quads[4].points, state.markPositions[i], 
					markIndices, state.markCounts[i]-1, 0, 1, null);		
			}
		}
	}
	
	/**
	 * Each active roll draws a left half and a mirrored right half. For progress p, the quads are
	 * 5+p and 8+p, and both use frame 4+p/2; for example, p=2 uses quads 7 and 10 with frame 5.
	 */
	public void drawRolls()
	{
		int progress;
		for (int i=2;i>=0;i--)
		{
			if (state.rollActive[i])
			{
				progress = (int)(state.rollProgress[i] + 0.5f);
				
				drawSprite(pinVertices.quads[5 + progress].points,
					state.rollPositions[i], rollIndices, 4 + (progress >> 1), 0, 1, null);		

				drawSprite(pinVertices.quads[8 + progress].points, 
					state.rollPositions[i], rollIndices, 4 + (progress >> 1), 1, 1, null);		
			}
		}
			
		// The spare pair uses quads 30+p and 33+p, and both halves share frame 32+p.
		if (state.spareActive)
		{
			progress = (int)(state.spareStep + 0.5f);
			drawSprite(pinVertices.quads[30 + progress].points, state.sparePos,
				pinIndices, 32 + progress, 0,1, null);		
			drawSprite(pinVertices.quads[33 + progress].points,state.sparePos,
				pinIndices, 32 + progress, 1,1, null);		
		}
		if (state.strikeActive)
		{
			progress = (int)(state.strikeStep + 0.5f);
			// Stage 1 shifts to a second set of quads 31 further on; for example, progress 1 uses
			// quads 37 and 40 instead of 6 and 9.
			int quad = progress+5;
			if (state.stage == 1)
				quad += 31;
			drawSprite(pinVertices.quads[quad].points, state.ball, 
				rollIndices, 4 + (progress >> 1), 0, 1, null);
			drawSprite(pinVertices.quads[quad+3].points,state.ball, 
				rollIndices, 4 + (progress >> 1), 1,1, null);
		}
		if (state.markActive)
		{
			progress = (int)(state.markStep + 0.5f);
			// markSide 0 uses quads starting at 11, any other side uses quads starting at 19, and
			// the mirrored half is 4 quads further on.
			int quad = (state.markSide == 0 ? 11 : 19) + progress;
			drawSprite(pinVertices.quads[quad].points, state.markPos, 
				rollIndices, progress, 0, 1, null);
			drawSprite(pinVertices.quads[quad+4].points, state.markPos, 
				rollIndices, progress, 1, 1, null);
		}
	}

	//
	// Draw a sprite placed by a triangle offset by a position; skipped when
	// no corner lies in front of the camera
	//
	public void drawSprite(Vector3[] v, Vector3 pos, IndexBuffer graphic, int animFrame, int flipX, int flipY, Rect screenRect)
	{
		
		// Offsets the three corner points of the model triangle by pos in the shared scratch
		// array, so v itself is left unchanged.
		for (int i=2;i>=0;i--)
		{
			pinMoveTemp[i].copyFrom(v[i]);
			pinMoveTemp[i].add(pos);
		}
		renderer.projectPoints(pinMoveTemp, 0, pinScreenTemp, 0, 3);
		
		// The sprite is drawn if any corner has positive w; a sprite with all three corners at w ≤
		// 0 is skipped, and screenRect is then left as it was.
		if ((pinScreenTemp[0].w > 0) || (pinScreenTemp[1].w > 0) || (pinScreenTemp[2].w > 0))
		{
			// Slot 1 is reused for the box size and slot 2 gives the top-left corner. For example,
			// x0=100, x1=140, y0=200 and y2=150 give a 40x50 box.
			pinScreenTemp[1].x = (pinScreenTemp[1].x - pinScreenTemp[0].x);
			pinScreenTemp[1].y = (pinScreenTemp[0].y - pinScreenTemp[2].y);
			// Callers pass a rect to learn where the sprite landed; drawStageDecor uses this to
			// size panelRect.
			if (screenRect != null)
			{
				screenRect.x = pinScreenTemp[2].x;
				screenRect.y = pinScreenTemp[2].y;
				screenRect.width = pinScreenTemp[1].x;
				screenRect.height = pinScreenTemp[1].y;
			}
			graphic.draw(game.graphics, 
				animFrame, 
				pinScreenTemp[2].x, 
				pinScreenTemp[2].y,
				pinScreenTemp[1].x, 
				pinScreenTemp[1].y, 
				flipX, flipY);
		}
	}
	
	public void clearScreen(int color)
	{
		game.graphics.clear(0);
	}
	
	public void resetScroll() {
		scrollX = (bounce = 0.0f);		
	}
	
	/**
	 * Keeps the target within 0..screenWidth; for example, on a 240-wide screen a target of 230
	 * plus 30 is clamped to 240.
	 */
	public void scrollBy(int offset)
	{
		if ((scrollTarget=(scrollTarget+offset)) < 0)
		        scrollTarget = 0;	
		else if ((scrollTarget) > GameMain.screenWidth)
			scrollTarget = GameMain.screenWidth;
	}
	
	/**
	 * Centres the view on a level's map x; this table matches markerPosX in drawScoreboard for
	 * levels 0 to 6. For example, index 3 on a 240-wide screen gives 215-120 = 95, while index 0
	 * gives -55, which scrollBy(0) raises to 0.
	 */
	public void scrollToLevel(int index)
	{
		int[] valuesX = { 65, 89, 129, 215, 254, 355, 312, 312 };
		scrollTarget = valuesX[index]-(GameMain.screenWidth>>1);
		scrollBy(0);
	}

	/**
	 * The step is half a screen width per unit of delta, truncated to whole pixels. For example,
	 * delta 0.05 on a 240-wide screen gives 6 pixels, while delta 0.005 gives 0 and no movement
	 * that frame. Each move returns early, so bounce only grows once scrollX equals scrollTarget.
	 */
	public void updateScroll(float delta)
	{
		//
		// Move the scroll position towards its target
		//
		if (scrollX<scrollTarget)
		{
			scrollX += (int)(delta * (GameMain.screenWidth>>1));
			if (scrollX>scrollTarget)
				scrollX = scrollTarget;		       	
			return;
		}
		else if (scrollX>scrollTarget)
		{
			scrollX -= (int)(delta * (GameMain.screenWidth>>1));
			if (scrollX<scrollTarget)
				scrollX = scrollTarget;		       	
			return;
		}
	
		//
		// Target reached: grow the bounce value up to 5
		//
		if (bounce<5)
			bounce += (20*delta);		
		if (bounce>5) 
			bounce = 5;
	}

	public void drawScoreboard(float delta, boolean isAnimating)
	{
		int scrollOffset = (int)scrollX;
		// Centres the map background vertically; it is shifted left by the scroll offset.
		int top = (GameMain.screenHeight - scoreBackground.getHeight())>>1;
		int[] markerPosX = { 65, 89, 129, 215, 254, 355, 312, 0 };
		int[] markerPosY = { 178, 232, 243, 141, 157, 156, 168, 0 };
		int[] labelPosY = { 178, 232, 243, 141, 157, 156, 171, 0 };
		
		game.graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight, -16751416, true);
				        
		//
		// Background image
		//
		game.graphics.drawTexture(scoreBackground, -scrollOffset, top, 0, 0, scoreBackground.getWidth(), scoreBackground.getHeight(),0, 1);

		//
		// All levels up to the current one
		//
		for (int currentStage=0;currentStage<state.level;currentStage++)
		{
			game.graphics.drawTexture(ballMarker, markerPosX[currentStage]-scrollOffset, markerPosY[currentStage] + top, 0, 0, ballMarker.getWidth(), ballMarker.getHeight(), 0, 1);
		}
		// Blink the marker of the current level
		animCounter++;
		// The current marker is hidden on every frame where the counter is a multiple of 7. The
		// counter is reset only on such a frame above 100, so it counts up to 105 and then starts
		// again.
		if (animCounter % 7 != 0)
		{
			game.graphics.drawTexture(pinMarker, markerPosX[state.level] - scrollOffset, markerPosY[state.level] + 
			top, 0, 0, pinMarker.getWidth(), pinMarker.getHeight(), 0, 1);
		}
		else if (animCounter>100)
		{
			animCounter=0;
		}
		// Seven level labels, from label 85 on, each placed 5 pixels right of its marker position.
		for (int i=0;i<7;i++)
		{
			game.textRenderer.drawText(game.labels[85 + i], ballMarker.getWidth() + 5 + markerPosX[i] - 
			scrollOffset, labelPosY[i] + top, 0, 1, game.textRenderer.defaultColor, game.graphics);
		}
	}
		
	public void resetFlash() {
		flashTimer = 0;
	}
	
	/**
	 * Grows by 20 per unit of delta up to at least 4; at delta 0.05 that is one step per frame, so
	 * the overlay reaches full size after four frames.
	 */
	public void updateFlash(float delta)
	{
		if (flashTimer < 4)
			flashTimer += 20.0f * delta;
	}
	
	/**
	 * Clears the screen, then draws overlayTexture through four growing steps at fixed positions
	 * before the full-size image at x 46. loadOverlay must have run first.
	 */
	public void drawFlash()
	{
		//
		// Overlay grows in steps until shown at full size
		//
		clearScreen(0);
		if (flashTimer < 1)
			game.graphics.drawTexture(overlayTexture, 178, 25, 16, 10, 0,0, overlayTexture.getWidth(), overlayTexture.getHeight(), 0, 1);
		else if (flashTimer < 2)
			game.graphics.drawTexture(overlayTexture, 147, 25, 50, 33, 0,0, overlayTexture.getWidth(), overlayTexture.getHeight(), 0, 1);
		else if (flashTimer < 3)
			game.graphics.drawTexture(overlayTexture, 116, 25, 85, 56, 0,0, overlayTexture.getWidth(), overlayTexture.getHeight(), 0, 1);
		else if (flashTimer < 4)
			game.graphics.drawTexture(overlayTexture, 85, 25, 120, 79, 0,0, overlayTexture.getWidth(), overlayTexture.getHeight(), 0, 1);
		else
			game.graphics.drawTexture(overlayTexture, 46, 25, 0, 0, overlayTexture.getWidth(), overlayTexture.getHeight(), 0, 1);
	}
	
	public void setTitleIndex(int value) {
		titleIndex = value;
		titleTimer = 1.0f / 5.0f;
	}
	
	/**
	 * Centres glyph 17 just above the panel, then stacks up to eight glyphs (25 down to 18) upward
	 * from 31 pixels lower. One glyph is added for each 100/3 step ballTrack.z has passed beyond
	 * 200; for example, z=290 passes 233.3 and 266.7 and shows glyphs 25 and 24.
	 */
	public void drawTitle()
	{
		float depth = 100.0f / 3.0f;
		int baseX = GameMain.screenWidth >> 1;
		int baseY = panelRect.y - spriteSheet.glyphs[17].height - 10;
		
		spriteSheet.draw(game.graphics, 17, baseX - (spriteSheet.glyphs[17].width>>1), baseY, 0, 1);
		baseY += 31; 
		depth = 200;		
		//
		// One more glyph for every further depth step the ball has reached
		//
		for (int i=0;i<8;i++)
		{
			depth += 100.0f / 3.0f;
			if (!(state.ballTrack.z>=depth))
				break;
			spriteSheet.draw(game.graphics, 25-i, (baseX - (spriteSheet.glyphs[25-i].width>>1)), baseY, 0, 1);
			// Moves up by the height of the glyph drawn next, so the glyphs stack without gaps.
			baseY -= spriteSheet.glyphs[24-i].height;
		}
        }
                
	/**
	 * true restarts the animation at 0; false jumps straight to 5, the last step of drawBonus.
	 */
	public void setBonusVisible(boolean visible)
	{
		if (visible)
			bonusTimer = 0;
		else
			bonusTimer = 5;
	}
	
	public void updateBonus(float delta)
	{
		if (bonusTimer<5)
			bonusTimer += (10*delta);
	}
	
	/**
	 * Picks a step from bonusTimer. Below 1 only glyph 41 is drawn. From 1, a pair of mirrored
	 * corner glyphs is drawn; from 4, a row of four glyph-1 tiles is added. At 5 and above, a full
	 * frame is drawn: a fill, four top and bottom tiles starting at x 43, the right-hand corner
	 * pieces and the corner pair.
	 */
	public void drawBonus()
	{
		int pos = 43;
		if (bonusTimer>=5)
		{
			game.graphics.fillRect(43,spriteSheet.glyphs[5].height,spriteSheet.glyphs[5].width*4,71-spriteSheet.glyphs[5].height,0,true);
			for (int i=0;i<4;i++)
			{
				spriteSheet.draw(game.graphics, 5, pos, 0, 0, 0);
				spriteSheet.draw(game.graphics, 4, pos, 71, 0, 0);
				pos += spriteSheet.glyphs[5].width;
			}
			spriteSheet.draw(game.graphics, 3, pos, 0, 0, 1);
			spriteSheet.draw(game.graphics, 2, pos, spriteSheet.glyphs[3].height, 0, 1);
			spriteSheet.draw(game.graphics, 0, -15, -16, 0, 1);
			spriteSheet.draw(game.graphics, 0, -15+spriteSheet.glyphs[0].width, -16, 1, 1);
		}
		else if (bonusTimer>=4)
		{
			pos = 89;
			for (int i=0;i<4;i++)
			{
				spriteSheet.draw(game.graphics, 1, pos, 36, 0, 0);
				pos += spriteSheet.glyphs[1].width;
			}
			spriteSheet.draw(game.graphics, 0, -15, -16, 0, 1);
			spriteSheet.draw(game.graphics, 0, -15+spriteSheet.glyphs[0].width, -16, 1, 1);
		}
		else if (bonusTimer>=1)
		{
			spriteSheet.draw(game.graphics, 0, -15, -16, 0, 1);
			spriteSheet.draw(game.graphics, 0, -15+spriteSheet.glyphs[0].width, -16, 1, 1);
		}
		else
		{
			spriteSheet.draw(game.graphics, 41, 29, 28, 0, 1);
		}
	}
	
	public void resetStrike() {
		strikeTimer = 0;
	}

	/**
	 * Grows toward 2 and holds there, since values from 2 up to 3 do not advance. Growing resumes
	 * only if strikeTimer has already been set to 3 or more.
	 */
	public void updateStrike(float delta)
	{
		if (strikeTimer<2)
		{
			strikeTimer += (10*delta);
			if (strikeTimer>2) 
				strikeTimer = 2;
		}
		else if (strikeTimer >= 3)
		{
			strikeTimer += (10*delta);
		}		
	}
	
	/**
	 * Nothing is drawn once the timer passes 5. Below 1 or above 4, glyph 6 is scattered at seven
	 * points; between 1 and 2 or between 3 and 4, glyph 7 is scattered at seven other points; from
	 * 2 to 3, the strike images for index are shown.
	 */
	public void drawStrike(int index, boolean showLanguage)
	{
		if (strikeTimer > 5)
			return;

		if (strikeTimer< 1 || strikeTimer>4)
		{	
			short[] seedX = {47, 27, 42, 19, 35, 49, 26};
			short[] seedY = {18, 24, 29, 36, 39, 49, 56};
			for (int i=seedX.length-1;i>=0;i--)
				spriteSheet.draw(game.graphics, 6, seedX[i], seedY[i], 0, 1);
		}
		else if (strikeTimer<2 || strikeTimer>3)
		{	
			short[] seedX = {26, 50, 20, 47, 33, 53, 21};
			short[] seedY = {13, 18, 27, 36, 43, 54, 59};
			for (int i=seedX.length-1;i>=0;i--)
				spriteSheet.draw(game.graphics, 7, seedX[i], seedY[i], 0, 1);
 		}
 		else
		{		
			// Each index owns two consecutive images: 2*index, plus 2*index+1 when showLanguage is
			// set. For example, index 3 draws images 6 and 7 at (5,12) and (29,41). Index 8 draws
			// only its first image.
			int indexPairs = index << 1;
			switch (index)
			{
			case 0: 
				scoreIndices.draw(game.graphics,indexPairs,8,10, 0,1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,29,43, 0, 1); 
				break;
			case 1: 
				scoreIndices.draw(game.graphics,indexPairs,5,9, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,35,45, 0, 1); 
				break; 
			case 2: 
				scoreIndices.draw(game.graphics,indexPairs,8,11, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,44,43, 0, 1); 
				break; 
			case 3: 
				scoreIndices.draw(game.graphics,indexPairs,5,12, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,29,41, 0, 1); 
				break; 
			case 4: 
				scoreIndices.draw(game.graphics,indexPairs,-2,16, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,28,38, 0, 1); 
				break; 
			case 5: 
				scoreIndices.draw(game.graphics,indexPairs,6,15, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,37,46, 0, 1); 
				break; 
			case 6: 
				scoreIndices.draw(game.graphics,indexPairs,7,9, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,34,49, 0, 1); 
				break; 
			case 7: 
				scoreIndices.draw(game.graphics,indexPairs,5,15, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,24,41, 0, 1); 
				break; 
			case 8:
				scoreIndices.draw(game.graphics,indexPairs,17,21, 0, 1); 
				break; 
			case 9: 
				scoreIndices.draw(game.graphics,indexPairs,13,8, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,26,44, 0, 1); 
				break; 
			case 10: 
				scoreIndices.draw(game.graphics,indexPairs,14,2, 0, 1); 
				if (showLanguage)				
					scoreIndices.draw(game.graphics,indexPairs+1,31,29, 0, 1); 
				break; 
			default:
				break;
			}
		}							
	}
	
	/**
	 * Ten pin icons laid out as rows of 1, 2, 3 and 4 from y 55 up to y 19, with columns 12 pixels
	 * apart; for example, the back row spans x 17 to 53. An enabled, unpressed button shows glyph
	 * 14, and any other state shows glyph 30.
	 */
	public void drawPinsKnocked()
	{
		short[] posX = {35, 29, 41, 23, 35, 47, 17, 29, 41, 53};
		short[] posY = {55, 43, 43, 31, 31, 31, 19, 19, 19, 19};

		for (int i=9;i>=0;i--)
		{
			if ((state.buttons[i].enabled) && (!state.buttons[i].pressed))
				spriteSheet.draw(game.graphics, 14, posX[i], posY[i], 0, 1);
			else
				spriteSheet.draw(game.graphics, 30, posX[i], posY[i], 0, 1);
		}
        }
	
	public void drawScore()
	{
		Rect valueRect = new Rect();
		Rect scoreRect = new Rect();
		Rect dotRect = new Rect();
		// One ClipRect is reused for every text item; each item writes its own box into it before
		// drawing.
		valueRect.setBounds(15, 15, 49, 45);
		ClipRect clip = new ClipRect();
		clip.x = valueRect.x;
		clip.y = valueRect.y;
		clip.width = valueRect.width;
		clip.height = valueRect.height;
		new String();
		scoreRect.setBounds(96, 12, 17, 11);
		dotRect.setBounds(96, 28, 19, 13);
		int bonusOffset = 24;
		int dotXStart = 103;
		int dotXEnd = 93;
		int scoreX = 80;		

		//
		// Score areas and scoring dots
		//	        
	        spriteSheet.draw(game.graphics, 27, scoreX+3, 6, 0, 1); 
		// Four columns 25 pixels apart, each drawing glyphs in the upper and lower rows starting
		// at x 93 and 103.
		for (int i=0;i<4;i++)
		{
			spriteSheet.draw(game.graphics, 27, dotXEnd, 6, 0, 1); 
			spriteSheet.draw(game.graphics, 27, dotXEnd, 38, 0, 1);
			spriteSheet.draw(game.graphics, 26, dotXStart, 9, 0, 1);			
			spriteSheet.draw(game.graphics, 26, dotXStart, 41, 0, 1);			
			
			dotXStart += 25;
			dotXEnd += 25;
		}
		
		for (int i=0;i<11;i++)
		{
			spriteSheet.draw(game.graphics, 27, scoreX + (i * 11), 71, 2, 1); 
		}
		spriteSheet.draw(game.graphics, 29, 193, 9, 0, 1); 
		spriteSheet.draw(game.graphics, 28, 193, 40, 0, 1); 		

		String primaryText;
		// Display mode 0 shows "total/target", with the target taken from frameScores for the
		// current level, for example "87/120"; any other mode shows only the total.
		if (game.displayMode == 0) {
			primaryText = new StringBuffer(String.valueOf(state.score.totalScore)).append("/").append(state.frameScores[state.level]).toString();
		} else {
			primaryText = new StringBuffer().append(state.score.totalScore).toString();
		}
		game.textRenderer.drawText(primaryText, 0, 0, 0, 12, clip, game.graphics);

		final int frameStep = 25;
		final int rowStep = 33;
		Rect scoreRect2 = new Rect();
		Rect dotRect2 = new Rect();
		scoreRect2.setBounds(scoreRect.x, scoreRect.y, scoreRect.width, scoreRect.height);
		dotRect2.setBounds(dotRect.x, dotRect.y, dotRect.width, dotRect.height);
                
		// Ten frames in two rows of five, 25 pixels apart; at frame 5 the x is reset and both
		// rects move down 33. For example, frame 7 sits at x 146, y 45.
		for (int i=0;i<10;i++)
		{
			if (i==5)
			{
				scoreRect2.x = scoreRect.x;
				scoreRect2.y += rowStep;
				dotRect2.x = dotRect.x;
				dotRect2.y += rowStep;
			}
			clip.x = scoreRect2.x;
			clip.y = scoreRect2.y;
			clip.width = scoreRect2.width;
			clip.height = scoreRect2.height;			
			
			primaryText = new String();
			// -2 marks a throw not yet made; a value below 10 is shown as a number, and 10 or more
			// as X.
			if (state.score.frames[i].firstThrow != -2) {
				if (state.score.frames[i].firstThrow < 10)
					primaryText = new StringBuffer().append(state.score.frames[i].firstThrow).toString();
				else
					primaryText = "X";

			   game.textRenderer.drawText(primaryText, 0, 0, 0, 1, clip, game.graphics);
			}

			if (state.score.frames[i].secondThrow != -2)
			{
				// Frames 0 to 8 show a slash when the two throws reach 10, for example 7 then 3.
				// The tenth frame applies the same rule only without an opening strike; after a
				// strike, a second 10 shows X and anything else shows as a number.
				if (i != 9)
				{
					if (state.score.frames[i].firstThrow + state.score.frames[i].secondThrow < 10)
						primaryText = new StringBuffer().append(state.score.frames[i].secondThrow).toString();
					else
						primaryText = "/";
				}
				else if (i == 9)
				{
					if (state.score.frames[i].firstThrow < 10)
					{
						if (state.score.frames[i].firstThrow + state.score.frames[i].secondThrow < 10)
							primaryText = new StringBuffer().append(state.score.frames[i].secondThrow).toString();
						else
							primaryText = "/";
					}
					else if (state.score.frames[9].secondThrow == 10)
					    primaryText = "X";
					else
						primaryText = new StringBuffer().append(state.score.frames[i].secondThrow).toString();
				}

				game.textRenderer.drawText(primaryText, 0, 0, 0, 2, clip, game.graphics);
			}
			

			// The tenth frame's bonus throw is drawn 24 pixels right of the frame, and the x is
			// then restored so the total below is not shifted. A slash is shown for strike, 4, 6,
			// where the second and bonus throws complete 10.
			if (i == 9 && state.score.bonus != -2)
			{
				if (state.score.frames[state.frameIndex].firstThrow == 10 && state.score.frames[state.frameIndex].secondThrow != 0 && state.score.frames[state.frameIndex].secondThrow < 10 && (state.score.frames[state.frameIndex].secondThrow + state.score.bonus) == 10)
					primaryText = "/";
				else if (state.score.bonus < 10)
					primaryText = new StringBuffer().append(state.score.bonus).toString();
				else if (state.score.bonus == 10)
					primaryText = "X";

				scoreRect2.x += bonusOffset;
				clip.x = scoreRect2.x;
				game.textRenderer.drawText(primaryText, 0, 0, 0, 1, clip, game.graphics);
				scoreRect2.x -= bonusOffset;
				clip.x = scoreRect2.x;
			}

			// The running total goes in the lower box of the same frame.
			if (state.score.frames[i].totalScore != -2)
			{
				clip.x = dotRect2.x;
				clip.y = dotRect2.y;
				clip.width = dotRect2.width;
				clip.height = dotRect2.height;
				String totalText = new StringBuffer().append(state.score.frames[i].totalScore).toString();
				game.textRenderer.drawText(totalText, 0, 0, 0, 4, clip, game.graphics);
			}

			scoreRect2.x += frameStep;
			dotRect2.x += frameStep;
		}
	}

	public void resetSpare() {
		spareTimer = 0;
	}
	
	/**
	 * Grows to 7 and holds, since values from 7 up to 8 do not advance; it resumes only if
	 * spareTimer is already 8 or more.
	 */
	public void updateSpare(float delta)
	{
		if (spareTimer<7)
		{
			spareTimer += (10*delta);
			if (spareTimer>7) 
				spareTimer = 7;

		}
		else if (spareTimer >= 8)
		{
			spareTimer += (10*delta);
		}
        }
                              
	public void drawSpare()
	{
		final int left = 45;
		final int top = 86;
		// The whole part of the timer picks the step: 2, 4 and 6 draw strikeTexture at (45,86),
		// while 3 and 5 clear the screen with a fixed color, so the image flashes.
		switch ((int)spareTimer)
		{
		case 2:
		case 4:
		case 6:
			game.graphics.drawTexture(strikeTexture, left,top, 0,0, 
				strikeTexture.getWidth(),strikeTexture.getHeight(),0,1);		
			break;
		case 3:
		case 5:
		        game.graphics.clear(16777215);
			break;
		default:
			break;
		}
	}

	public void resetMark() {
		// Resets the highlighted mark entry together with the timer.
		markTimer = (state.flashFrame = 0);
	}
	
	/**
	 * Grows to 4 and holds, since values from 4 up to 5 do not advance; it resumes only once
	 * markTimer is 5 or more.
	 */
	public void updateMark(float delta)
	{
		if (markTimer<4)
		{
			markTimer += (10*delta);
			if (markTimer>4) 
				markTimer = 4;
		}
		else if (markTimer >= 5)
		{
			markTimer += (10*delta);
		}
	}
		
	/**
	 * Draws a vertical tab made of glyph-9 tiles ending in glyph 8, and a line of mirrored
	 * glyph-10 pairs, in steps of markTimer. Below 1 there are two tiles, from 1 there are six,
	 * and from 2 three line segments appear. From 3 there are six tiles and a six-segment line
	 * from y 90, from 4 icons and the highlight are added, and at 5 and above a shorter collapsed
	 * form is drawn.
	 */
	public void drawMarks()
	{
		int top;
		if (markTimer>=5)
		{
			top = 77;
			for (int i=0;i<3;i++)
			{
				spriteSheet.draw(game.graphics, 9, 13, top, 0, 0);
				top += spriteSheet.glyphs[9].height;
			}
			spriteSheet.draw(game.graphics, 8, 13, top, 0, 1);
			
			//
			// Vertical line on left side of canvas
			//
			top = 65;
			for (int i=0;i<4;i++)
			{
				spriteSheet.draw(game.graphics, 10, 4, top, 0, 1);
				spriteSheet.draw(game.graphics, 10, 4+spriteSheet.glyphs[10].width, top, 1, 1);
				// Each segment overlaps the previous one by 1 pixel.
				top += (spriteSheet.glyphs[10].height - 1);
			}			
		}
		else if (markTimer>=3)
		{
			top = 77;
			for (int i=0;i<6;i++)
			{
				spriteSheet.draw(game.graphics, 9, 13, top, 0, 0);
				top += spriteSheet.glyphs[9].height;
			}
			spriteSheet.draw(game.graphics, 8, 13, top, 0, 1);
			
			//
			// Vertical line on left side of canvas: full height
			//
			top = 90;
			for (int i=0;i<6;i++)
			{
				spriteSheet.draw(game.graphics, 10, 4, top, 0, 1);
				spriteSheet.draw(game.graphics, 10, 4+spriteSheet.glyphs[10].width, top, 1, 1);
				top += (spriteSheet.glyphs[10].height - 1);
			}
			
			if (markTimer>=4)
			{
				int posX = 4 + spriteSheet.glyphs[10].width;
				int posY = 90 + (spriteSheet.glyphs[10].height>>1);
				int tile;
				
				//
				// One icon per entry, centered on the line
				//
				for (int i=0;i<state.markCount;i++)
				{
					int index = 31 + state.markOrder[i];
					spriteSheet.draw(game.graphics, index, posX - (spriteSheet.glyphs[index].width>>1), 
						posY-(spriteSheet.glyphs[index].height>>1), 0, 1);
					posY += (spriteSheet.glyphs[10].height - 1);
				}

				//
				// Highlight the current entry with its label
				//
				int activeIndex = state.markOrder[state.flashFrame];
				// The highlight is skipped only when a non-first slot holds entry 0; slot 0 is
				// always highlighted.
				if (!((state.flashFrame != 0) && (activeIndex == 0)))
				{
					posX = (4 + spriteSheet.glyphs[10].width);
					posY = 90 + (spriteSheet.glyphs[10].height>>1) + 
						((spriteSheet.glyphs[10].height - 1) * state.flashFrame);
					String primaryText = new String("");
					int tiles;
					primaryText = game.labels[175+activeIndex];
					// Tile count is the label width divided by the tile width, rounded, plus one;
					// for example, a 50-pixel label with 12-pixel tiles gives 4 + 1 = 5 tiles.
					tiles = (int)(0.5f + game.textRenderer.measure(primaryText.toCharArray(), 0) / 
						(float)spriteSheet.glyphs[12].width) + 1;
					
					for (tile=0;tile<tiles;tile++)
					{
						spriteSheet.draw(game.graphics, 12, posX + spriteSheet.glyphs[12].width *  
							tile, posY-(spriteSheet.glyphs[12].height>>1), 0, 0);
					}
					// After the loop, tile equals the tile count, so the end cap is placed right
					// after the last tile.
					spriteSheet.draw(game.graphics, 13, posX + spriteSheet.glyphs[12].width *  
						tile, posY - (spriteSheet.glyphs[13].height>>1), 0, 1); 
			        
					posX = 4 + spriteSheet.glyphs[10].width;
					posY = 90 + (spriteSheet.glyphs[10].height>>1) + ((spriteSheet.glyphs[10].height - 1) * state.flashFrame);
					spriteSheet.draw(game.graphics, 11, posX - spriteSheet.glyphs[11].width, posY - (spriteSheet.glyphs[11].height>>1), 0, 1);
					spriteSheet.draw(game.graphics, 11, posX, posY - (spriteSheet.glyphs[11].height>>1), 1, 1);		
					spriteSheet.draw(game.graphics, 31 + activeIndex, posX - (spriteSheet.glyphs[31 + activeIndex].width>>1), posY -(spriteSheet.glyphs[31 + activeIndex].height>>1), 0, 1);
				
					ClipRect clip = new ClipRect();
					// The label is clipped to a box that starts one line-glyph width right of the
					// icon and spans the tiles plus 4 pixels.
					clip.x = posX + spriteSheet.glyphs[10].width;
					clip.y = posY	- (spriteSheet.glyphs[12].height>>1);
					clip.width = (spriteSheet.glyphs[12].width * tiles) + 4;
					clip.height = spriteSheet.glyphs[12].height;
					game.labelTextRenderer.drawText(primaryText, 0, 0, 0, 12, clip, game.graphics);
					primaryText = null;
				}
			}
		}
		else
		{
			top = 77;
			for (int i=0;i<((markTimer>=1) ? 6 : 2);i++)
			{
				spriteSheet.draw(game.graphics, 9, 13, top, 0, 0);
				top += spriteSheet.glyphs[9].height;
			}
			spriteSheet.draw(game.graphics, 8, 13, top, 0, 1);

			//
			// Vertical line on left side of canvas
			//
			if (markTimer>=2)
			{
				top = 70;
				for (int i=0;i<3;i++)
				{             	
					spriteSheet.draw(game.graphics, 10, 4, top, 0, 1);
					spriteSheet.draw(game.graphics, 10, 4+spriteSheet.glyphs[10].width, top, 1, 1);
					top += (spriteSheet.glyphs[10].height - 1);
				}			
			}
		}	
	}
	
	/**
	 * Draws the background panel, then centres a column of framed menu entries vertically. The gap
	 * is three quarters of the line height, and the column height is count*(dy+gap)-gap; for
	 * example, dy 16 and three entries give 3*28-12 = 72. Each row then advances 2dy-dy/4, which
	 * equals dy+gap.
	 */
	void drawMenu(float delta)
	{
		drawPanel(game.background);

		int dy = game.textRenderer.getLineHeight(1);
		int gap = dy-(dy>>2);
		ScreenManager.getInstance().flush();
		int top = game.screenRect.y+((game.screenRect.height - ((state.menuCount * (dy + gap)) - gap))>>1); 
		Texture frameLeft, frameMid;
		for (int i=0;i<state.menuCount;i++)
		{
			if (state.menuIds[i] == 231)
				top = top;
			// The middle of the frame gets as many tiles as the label width allows, with at least
			// 5; for example, a 70-pixel label with 8-pixel tiles gives 8 tiles plus the two end
			// caps.
			int midTiles = game.textRenderer.measure(game.labels[state.menuIds[i]].toCharArray(), 1) / Assets.frameMid.getWidth();			
			if (midTiles < 5) {
				midTiles = 5;
			}
			int frameWidth = (midTiles * Assets.frameMid.getWidth()) + (Assets.frameLeft.getWidth()<<1);
			// Centres the frame on the text line by half the difference between frame and line
			// heights.
			int baseOffset = (Assets.frameLeft.getHeight() - game.textRenderer.getLineHeight(1))>>1;
			int left = (GameMain.screenWidth - frameWidth)>>1;
                
			frameLeft = new Texture();
			frameMid = new Texture();
			// The selected entry uses the highlighted textures; sizes are still taken from the
			// plain ones.
			if (state.menuSelected == i){
				frameLeft = Assets.frameLeftSel;
				frameMid = Assets.frameMidSel;
			} else {
				frameLeft = Assets.frameLeft;
				frameMid = Assets.frameMid;
			}

			game.graphics.drawTexture(frameLeft, left, top-baseOffset, 0, 0,
				Assets.frameLeft.getWidth(),Assets.frameLeft.getHeight(),0, 1);
			
			for (int j=0;j<midTiles;j++) {
				game.graphics.drawTexture(frameMid, left+Assets.frameLeft.getWidth()+(j*Assets.frameMid.getWidth()), top-baseOffset, 0, 0, Assets.frameMid.getWidth(),Assets.frameMid.getHeight(),0, 1);
			}
			left += Assets.frameLeft.getWidth()+(midTiles*Assets.frameMid.getWidth());

			// The right cap is the left cap mirrored horizontally.
			game.graphics.drawTexture(frameLeft, left, top-baseOffset, 0, 0,
				Assets.frameLeft.getWidth(),Assets.frameLeft.getHeight(),1, 1);

			// Entry 231 shows label 231 when soundMode is 0, otherwise label 230.
			if (state.menuIds[i] == 231) {
				if (AppSettings.soundMode == 0)
					game.textRenderer.drawText(game.labels[231], 0, top, 1, 4, game.textRenderer.defaultColor, game.graphics);							
				else 
					game.textRenderer.drawText(game.labels[230], 0, top, 1, 4, game.textRenderer.defaultColor, game.graphics);							
			} else {
				game.textRenderer.drawText(game.labels[state.menuIds[i]], 0, top, 1, 4, game.textRenderer.defaultColor, game.graphics);							
			}
			top += (dy+dy)-(dy>>2);
		}
	}
	
	/**
	 * A rect at least as tall as glyph 3 gets a full frame: a fill, corners mirrored on the left,
	 * tiled top and bottom edges, and tiled sides. A shorter rect gets only one strip of glyph 5
	 * across the screen, 109 pixels above the bottom.
	 */
	public void drawPanel(Rect boundRect)
	{
		int i, left, top, count;
		if (boundRect.height >= spriteSheet.glyphs[3].height)
		{
			//
			// Simple text panel
			//
			game.graphics.fillRect(
				boundRect.x+spriteSheet.glyphs[40].width,
				boundRect.y+spriteSheet.glyphs[5].height,
				boundRect.width-(spriteSheet.glyphs[40].width<<1),
				boundRect.height-(spriteSheet.glyphs[5].height<<1), 0,true);
		        
	 		//
			// Corners
			//
			spriteSheet.draw(game.graphics, 3, 
				boundRect.x,
				boundRect.y,
				1, 1);
	   	
			spriteSheet.draw(game.graphics, 3, 
				boundRect.x + boundRect.width-spriteSheet.glyphs[3].width,
				boundRect.y,
				0, 1);
	   	
			spriteSheet.draw(game.graphics, 2, 
				boundRect.x, 
				boundRect.y + boundRect.height-spriteSheet.glyphs[2].height, 
				1, 1);
	   	
			spriteSheet.draw(game.graphics, 2, 
				boundRect.x + boundRect.width-spriteSheet.glyphs[2].width,
				boundRect.y + boundRect.height-spriteSheet.glyphs[2].height, 
				0, 1);
	   		        
			//
			// Top/bottom border
			//
	   		count = (int)((boundRect.width-(spriteSheet.glyphs[3].width<<1)) / spriteSheet.glyphs[5].width);
			left = boundRect.x+spriteSheet.glyphs[3].width;
			top = boundRect.y;
			for (i=0;i<count;i++)
			{
			        spriteSheet.draw(game.graphics, 5, 
			        	left, 
			        	top = boundRect.y, 
			        	0, 1);
			        spriteSheet.draw(game.graphics, 4, 
			        	left, 
			        	top = boundRect.y + boundRect.height-spriteSheet.glyphs[5].height, 
			        	0, 1);
				left += spriteSheet.glyphs[5].width;
			}
			spriteSheet.draw(game.graphics, 5, 
				boundRect.x + boundRect.width-spriteSheet.glyphs[3].width-spriteSheet.glyphs[5].width, 
				boundRect.y, 
				0, 1);
			spriteSheet.draw(game.graphics, 4, 
				boundRect.x + boundRect.width-spriteSheet.glyphs[3].width-spriteSheet.glyphs[5].width, 
				boundRect.y + boundRect.height-spriteSheet.glyphs[5].height, 
				0, 1);
		
			//
			// Left/right border
			//
	   		count = (int)((boundRect.height-(spriteSheet.glyphs[3].height<<1)) / spriteSheet.glyphs[40].height);
			left = boundRect.x;
			top = boundRect.y+spriteSheet.glyphs[3].height;
			for (i=0;i<count;i++)
			{
			        spriteSheet.draw(game.graphics, 40, 
			        	left = (boundRect.x + boundRect.width-spriteSheet.glyphs[40].width), 
			        	top, 
			        	0, 0);
			        spriteSheet.draw(game.graphics, 40, 
			        	left = boundRect.x, 
			        	top, 
			        	1, 0);
				top += spriteSheet.glyphs[40].height;
			}
			spriteSheet.draw(game.graphics, 40, 
				boundRect.x + boundRect.width-spriteSheet.glyphs[40].width, 
				boundRect.y + boundRect.height-spriteSheet.glyphs[3].height-spriteSheet.glyphs[40].height, 
				0, 0);
			spriteSheet.draw(game.graphics, 40, 
				boundRect.x, 
				boundRect.y + boundRect.height-spriteSheet.glyphs[3].height-spriteSheet.glyphs[40].height, 
				1, 0);
		} else {
			// One tile more than fits, so the strip reaches the right edge; for example, a
			// 240-wide screen with 16-pixel tiles draws 16 tiles, 256 pixels.
			count = (int)((GameMain.screenWidth / spriteSheet.glyphs[5].width) + 1);
			left=0; top=GameMain.screenHeight-109;
			for (i=0;i<count;i++)
			{
		        	spriteSheet.draw(game.graphics, 5, left, top, 0, 0);
				left += spriteSheet.glyphs[5].width;
			}
		}
	}
}
