/*
 * Base class for objects placed on a staggered, diamond-shaped tile map. Each object draws either
 * a Spine skeleton or a sprite, and every position, scale, flip and colour setter is applied to
 * whichever skin exists. Touch handlers drive a mode machine: NORMAL handles taps and opens the
 * long-press menu, MOVING drags the object between tiles with a pulsing highlight, and BUYING
 * makes a new object follow the pointer until its exit charges coins and registers it with the
 * world. Setting a map coordinate converts it to a world position through the current map layer,
 * which refreshes the drawing rect and the four footprint corners. Tile occupancy lives in the
 * world's StaggeredCell grid: entering MOVING clears the footprint and leaving it marks the
 * footprint again. curWorld must be set before any drawing, map-coordinate or grid call.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.mitetro.games.cuteanimalmvp.Data.CostInfo;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.Map.StaggeredCell;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.LongpressMenu;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.RotationMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;

/**
 * Subclasses supply world data and creation logic. The base versions of getWorldObjectData and the
 * create/init methods do nothing or return null, so saving the location and sending the server
 * move are skipped unless a subclass overrides them.
 */
public abstract class MapObject implements GameObject {

	// Properties
	protected boolean isMovable; // Can move around
	/**
	 * touchDown resets this flag to false, and nothing in this class sets it to true.
	 */
	protected boolean isLongPress; // Long press and other touch
	protected boolean isFlippable; // Can be flipped horizontally
	/**
	 * While true, update stops advancing the Spine animation; draw still renders the skin.
	 */
	protected boolean isOutOfScreen;
	/**
	 * Passed to each footprint cell when setGridIsUsed places the object.
	 */
	protected boolean canMoveOver;
	
	@Override
	public boolean getIsTouchable() { return isTouchable; }
	@Override
	public void setIsTouchable(boolean isTouchable) { this.isTouchable = isTouchable; }
	@Override
	public boolean getIsTouched() { return isTouched; }
	@Override
	public void setIsTouched(boolean isTouched) { this.isTouched = isTouched; }
	@Override
	public boolean getIsMovable() { return this.isMovable; }
	@Override
	public void setIsMovable(boolean isMovable) { this.isMovable = isMovable; }
	@Override
	public boolean getIsLongPress() { return isLongPress; }
	@Override
	public void setIsLongPress(boolean isLongPress) { this.isLongPress = isLongPress; }
	@Override
	public boolean getIsFlippable() { return isFlippable; }
	@Override
	public void setIsFlippable(boolean isFlippable) { this.isFlippable = isFlippable; }
	@Override
	public boolean getIsOutOfScreen() { return this.isOutOfScreen; }
	@Override
	public void setIsOutOfScreen(boolean isOutOfScreen) { this.isOutOfScreen = isOutOfScreen; }
	@Override
	public boolean getCanMoveOver() { return canMoveOver; }
	@Override
	public void setCanMoveOver(boolean canMoveOver) { this.canMoveOver = canMoveOver; }

	/**
	 * Set by destory(), which also asks the world to remove the object on the next frame, so the
	 * object can still be updated during the current frame.
	 */
	protected boolean isDestory;
	@Override
	public boolean getIsDestory() { return isDestory; }
	@Override
	public void setIsDestory(boolean isDestory) { this.isDestory = isDestory;  }
	
	/**
	 * Provides the batch, the camera, the map layer and the cell grid; most methods below
	 * dereference it without a null check.
	 */
	protected World curWorld;
	
	// Name of this object
	protected String name; 
	@Override
	public void setName(String name) { this.name = name; }
	@Override
	public String getName() { return name; }
	
	// Model ID of this object
	protected String worldObjectModelID = "";
	
	protected boolean isTouched;
	protected boolean isTouchable;
	/**
	 * Decides whether touchUp ends MOVING mode. A touchDown while moving sets it false, and a drag
	 * of more than 40 px sets it true, so a plain tap drops the object while a drag keeps it in
	 * moving mode after release.
	 */
	protected boolean isKeepMovingObject = true;
	
	protected ObjectMode curMode = ObjectMode.NORMAL;
	/**
	 * The base point is the bottom corner of the footprint diamond and the horizontal centre of
	 * the skin; the default 180x90 size matches one tile.
	 */
	protected float x = 0.0f;
	protected float y = 0.0f;
	protected float scale = 1.0f;
	protected float depth = 0.0f;
	protected float width = 180.0f;
	protected float height = 90.0f;
	protected boolean flipX = false;
	protected boolean flipY = false;
	/**
	 * Tile coordinates on the staggered map; setMapCoord keeps x and y in sync with them.
	 */
	protected int mapCoordX = 0;
	protected int mapCoordY = 0;
	/**
	 * Last accepted tile, restored when a move is dropped onto blocked cells.
	 */
	private int mapCoordXBeforeMove = 0;
	private int mapCoordYBeforeMove = 0;
	/**
	 * Footprint size in tiles along the two diagonal axes of the diamond; update4Points and the
	 * grid walks read it.
	 */
	protected int gridSizeWidth = 1;
	protected int gridSizeHeight = 1;
	/**
	 * Diamond corners in world units, recomputed by update4Points on every position change.
	 */
	protected Vector2 gridBottom = new Vector2();
	protected Vector2 gridTop = new Vector2();
	protected Vector2 gridLeft = new Vector2();
	protected Vector2 gridRight = new Vector2();
	protected BoundingBox drawingRect = new BoundingBox();
	
	protected Skeleton spineSkin;
	protected AnimationState spineAnimationState;
	protected Sprite spriteSkin;
	
	/**
	 * A single scratch instance shared by all objects; hit() refills it on each call, so its
	 * contents are only valid inside that call.
	 */
	protected static SkeletonBounds bounds = new SkeletonBounds();
	
	protected static Vector2 offset = new Vector2();
	protected static Vector2 size = new Vector2();
	/**
	 * Shared by all instances, so it always holds the most recent touchDown of any object.
	 */
	protected static Vector2 touchDownPoint = new Vector2();
	
	/**
	 * World-space offset from the base point to the finger, recorded by setTouchDistance so that
	 * dragging keeps the finger at the same spot on the object.
	 */
	private float distBtwCurTohAndBasPotX;
	private float distBtwCurTohAndBasPotY;
	/**
	 * Set by exitMovingAction to true only when the stored data coordinates differed from the new
	 * tile.
	 */
	protected boolean locationChange;
	
	// Pulsing highlight color used while moving
	private static final float highlightBlackLimit = 0.3f;
	/**
	 * The pulse swings the grey level between 0.3 and 0.99 in steps of 0.01 per frame, which is
	 * about 69 frames per half cycle.
	 */
	private static final float highlightLightLimit = 0.99f;
	private static final float highlightSpeed = 0.01f;
	private int tintColorDirection = 1;
	private Color highlightColor = new Color();
	private float curHighlightValue = highlightLightLimit;
	
	protected boolean isDrawWhiteBaseColor = false;
	
	@Override
	public void setDrawWhiteBaseColor(boolean isDrawWhiteBaseColor) {
		this.isDrawWhiteBaseColor = isDrawWhiteBaseColor;
	}
	
	@Override
	public void createSpriteSkinFromAssetManager(String textureName) {
		// The application listener is cast to FarmGame to reach its asset manager; the texture
		// must already be loaded there.
		FarmGame game = (FarmGame) Gdx.app.getApplicationListener();
		Texture texture = game.getAssetManager().get(textureName, Texture.class);
		this.createSpriteSkin(texture);
	}
	
	@Override
	public void createSpriteSkinFromAssetManager(String atlasName, String regionName) {
		FarmGame game = (FarmGame) Gdx.app.getApplicationListener();
		TextureAtlas atlas = game.getAssetManager().get(atlasName, TextureAtlas.class);
		// Replaces any previous sprite with one built from the named atlas region.
		spriteSkin = new Sprite(atlas.findRegion(regionName));
	}
	
	@Override
	public void createSpriteSkin(String imageFilePath) {
		// The texture is created directly, outside the asset manager, so the asset manager will
		// not unload it.
		Texture texture = new Texture(imageFilePath);
		this.createSpriteSkin(texture);
	}
	
	@Override
	public void createSpriteSkin(Texture texture) {
		spriteSkin = new Sprite(texture);
	}
	
	@Override
	public void createSpineSkinFromAssetManager(String spineJSONFile) {
		// Load skeleton data
		FarmGame game = (FarmGame) Gdx.app.getApplicationListener();
		// The skeleton data is shared through the asset manager, while each object gets its own
		// Skeleton and AnimationState so that their animations run independently.
		SkeletonData skeletonData = game.getAssetManager().get(spineJSONFile, SkeletonData.class);
		
		// Spine skin instance
		Skeleton skin = new Skeleton(skeletonData);
		
		// Spine animation
		AnimationStateData animationStateData = new AnimationStateData(skeletonData);
		AnimationState animationState = new AnimationState(animationStateData);
		this.createSpineSkin(skin, animationState);
	}
	
	@Override
	public void createSpineSkin(String spineAtlasFile, String spineJSONFile) {
		
		// Load skeleton atlas
		TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(spineAtlasFile));
		
		// Load skeleton data
		com.esotericsoftware.spine.SkeletonJson loader = new com.esotericsoftware.spine.SkeletonJson(atlas);
		SkeletonData skeletonData = loader.readSkeletonData(Gdx.files.internal(spineJSONFile));
		
		// Spine skin instance
		Skeleton skin = new Skeleton(skeletonData);
		
		// Spine animation
		AnimationStateData animationStateData = new AnimationStateData(skeletonData);
		AnimationState animationState = new AnimationState(animationStateData);

		this.createSpineSkin(skin, animationState);
	}
	
	@Override
	public void createSpineSkin(Skeleton skin, AnimationState animationState) {
		// Spine skin instance
		this.spineSkin = skin;
		
		// Spine animation
		this.spineAnimationState = animationState;
		
		// Applies the current x, y and scale so that a skin created after positioning appears in
		// the right place.
		this.spineSkin.setPosition(this.x, this.y);
		this.spineSkin.getRootBone().setScale(this.scale);
	}

	@Override
	public void update(float dt) {
		
		// Only Spine skins animate, and only while on screen. The mode handlers below still run
		// every frame regardless.
		if (!this.isOutOfScreen && this.spineSkin != null) {
			
			// Update animation
			this.spineAnimationState.update(dt);
			this.spineAnimationState.apply(spineSkin);
			
			// Update skin
			this.spineSkin.updateWorldTransform();
		}
		
		// MOVING pulses or reddens the skin, while BUYING repositions the object under the pointer
		// every frame.
		if (this.curMode == ObjectMode.MOVING) {
			this.onMovingAction();
		}
		else if (this.curMode == ObjectMode.BUYING) {
			this.onBuyingAction();
		}
	}
	
	@Override
	public void draw() {
		
		if (this.spineSkin != null) {
			// The world's batch is cast to PolygonSpriteBatch for the Spine renderer. If both
			// skins exist, both are drawn, the skeleton first.
			this.curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch)this.curWorld.getBatch(), this.spineSkin);
		}
		if (this.spriteSkin != null) {
			this.spriteSkin.draw(this.curWorld.getBatch());
		}
	}
	
	@Override
	public void debugDraw() {
		// The white outline is the footprint diamond from the four grid points; the red box is the
		// same rectangle as drawingRect.
		this.curWorld.getShapeRenderer().setColor(Color.WHITE);
		
		// Draw grid shape
		this.curWorld.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
		this.curWorld.getShapeRenderer().line(this.gridBottom.x, this.gridBottom.y, this.gridLeft.x, this.gridLeft.y);
		this.curWorld.getShapeRenderer().line(this.gridLeft.x, this.gridLeft.y, this.gridTop.x, this.gridTop.y);
		this.curWorld.getShapeRenderer().line(this.gridBottom.x, this.gridBottom.y, this.gridRight.x, this.gridRight.y);
		this.curWorld.getShapeRenderer().line(this.gridRight.x, this.gridRight.y, this.gridTop.x, this.gridTop.y);
		this.curWorld.getShapeRenderer().end();
		
		// Draw drawing rect
	    this.curWorld.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
	    this.curWorld.getShapeRenderer().setColor(Color.RED);
	    // Left edge: x minus half the width, from y up to y plus the height.
	    this.curWorld.getShapeRenderer().line(this.x - this.width * 0.5f, this.y, this.x - this.width * 0.5f, this.y + this.height);
		this.curWorld.getShapeRenderer().line(this.x - this.width * 0.5f, this.y, this.x + this.width * 0.5f, this.y);
		this.curWorld.getShapeRenderer().line(this.x + this.width * 0.5f, this.y, this.x + this.width * 0.5f, this.y + this.height);
		this.curWorld.getShapeRenderer().line(this.x - this.width * 0.5f, this.y + this.height, this.x + this.width * 0.5f, this.y + this.height);
		this.curWorld.getShapeRenderer().end();
	}

	@Override
	public Sprite getSpriteSkin() {
		// Both branches return the field as it is, null when no sprite skin exists.
		if (this.spriteSkin != null) {
			return this.spriteSkin;
		}
		else {
			return null;
		}
	}

	@Override
	public void setSpriteSkin(Sprite spriteSkin) {
		this.spriteSkin = spriteSkin;
	}
	
	@Override
	public Skeleton getSpineSkin() {
		if (this.spineSkin != null) {
			return this.spineSkin;
		}
		else {
			return null;
		}
	}

	@Override
	public void setSpineSkin(Skeleton spineSkin) {
		this.spineSkin = spineSkin;
	}
	
	@Override
	public AnimationState getSpineAnimationState() {
		if (this.spineAnimationState != null) {
			return this.spineAnimationState;
		}
		else {
			return null;
		}
	}

	@Override
	public void setSpineAnimationState(AnimationState spineAnimationState) {
		this.spineAnimationState = spineAnimationState;
	}
	
	@Override
	public ObjectMode getObjectMode() {
		return this.curMode;
	}

	@Override
	public GameObject hit(Vector3 worldTouch) {
		// Returns this object when the touch lands on it, otherwise null. A Spine skin takes
		// precedence over a sprite.
		if (this.isTouchable == false) {
			return null;
		}
		
		if (this.spineSkin != null) {
			// Passing true also computes the AABB. The cheap AABB test runs first, then
			// containsPoint tests the bounding-box attachments and returns null when no polygon
			// contains the point.
			this.bounds.update(this.spineSkin, true);
	        if (this.bounds.aabbContainsPoint(worldTouch.x, worldTouch.y)) {
	        	if(this.bounds.containsPoint(worldTouch.x, worldTouch.y) == null) {
	    			return null;
	    		}
	    		else {
	    			return this;
	    		}
	        }
	        else {
	        	return null;
	        }
		}
		else if (this.spriteSkin != null) {
			// A sprite is hit-tested against its full bounding rectangle, so transparent corners
			// count as hits.
			if (this.spriteSkin.getBoundingRectangle().contains(worldTouch.x, worldTouch.y) == true) {
				return this;
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	@Override
	public void update4Points() {
		// Each tile step along an axis adds a half-extent of 90 by 45. Example: with a 2x1
		// footprint at (0,0), left is (-180,90), right is (90,45) and top is (-90,135), which
		// equals left plus right minus bottom.
		this.gridBottom.set(this.x, this.y);
		this.gridLeft.set(this.gridBottom.x - this.gridSizeWidth * 90.0f, 
				this.gridBottom.y + this.gridSizeWidth * 45.0f);
		this.gridRight.set(this.gridBottom.x + this.gridSizeHeight * 90.0f, 
				this.gridBottom.y + this.gridSizeHeight * 45.0f);
		this.gridTop.set(this.gridBottom.x - (this.gridSizeWidth - this.gridSizeHeight) * 180.0f * 0.5f, 
				this.gridBottom.y + (this.gridRight.y - this.gridBottom.y) + (this.gridLeft.y - this.gridBottom.y));
	}
	
	@Override
	public void updateDrawingRect() {
		// Allocates two new Vector3s on each call; the box lies flat at z = 0 and is centred on x.
		this.drawingRect.set(
				new Vector3(this.x - this.width / 2f, this.y, 0),
				new Vector3(this.x + this.width / 2f, this.y + this.height, 0));
	}

	@Override
	public float getX() {
		return this.x;
	}

	@Override
	public void setX(float x) {
		if (this.spineSkin != null) {
			this.spineSkin.setX(x);
		}
		if (this.spriteSkin != null) {
			// The sprite's origin is its left edge, so it is shifted by half its width to centre
			// it on x; the skeleton origin is placed at x directly.
			this.spriteSkin.setX(x - this.spriteSkin.getWidth() * 0.5f);
		}
		this.x = x;

		// Both derived shapes depend on x, so every position setter refreshes both.
		this.updateDrawingRect();
	    this.update4Points();
	}

	@Override
	public float getY() {
		return this.y;
	}

	@Override
	public void setY(float y) {
		if (this.spineSkin != null) {
			this.spineSkin.setY(y);
		}
		if (this.spriteSkin != null) {
			this.spriteSkin.setY(y);
		}
		this.y = y;
		
		this.updateDrawingRect();
	    this.update4Points();
	}

	@Override
	public float getDepth() {
		return this.depth;
	}

	@Override
	public void setDepth(float depth) {
		this.depth = depth;
	}

	@Override
	public Vector2 getPosition(Vector2 position) {
		// Writes into the caller's vector instead of allocating a new one.
		return position.set(this.x, this.y);
	}

	@Override
	public void setPosition(float x, float y) {
		if (this.spineSkin != null) {
			this.spineSkin.setX(x);
			this.spineSkin.setY(y);
		}
		if (this.spriteSkin != null) {
			this.spriteSkin.setPosition(x - this.spriteSkin.getWidth() * 0.5f, y);
		}
		this.x = x;
		this.y = y;
		
		this.updateDrawingRect();
	    this.update4Points();
	}

	@Override
	public float getScale() {
		return this.scale;
	}

	@Override
	public void setScale(float scale) {
		if (this.spineSkin != null) {
			// Spine scale is applied to the root bone, so the whole skeleton scales around its
			// origin.
			this.spineSkin.getRootBone().setScale(scale);
		}
		if (this.spriteSkin != null) {
			this.spriteSkin.setScale(scale);
		}
		this.scale = scale;
	}

	@Override
	public float getWidth() {
		return this.width;
	}

	@Override
	public void setWidth(float width) {
		// Width and height affect only the drawing rect; the footprint corners depend on grid
		// size, so they are not recomputed here.
		this.width = width;
		
		this.updateDrawingRect();
	}

	@Override
	public float getHeight() {
		return this.height;
	}

	@Override
	public void setHeight(float height) {
		this.height = height;
		
		this.updateDrawingRect();
	}

	@Override
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		
		this.updateDrawingRect();
	}

	@Override
	public boolean getFlipX() {
		return this.flipX;
	}

	@Override
	public void setFlipX(boolean flipX) {
		if (this.spineSkin != null) {
			this.spineSkin.setFlipX(flipX);
		}
		if (this.spriteSkin != null) {
			// Keeps the sprite's current vertical flip; the flipY field is not touched.
			this.spriteSkin.setFlip(flipX, this.spriteSkin.isFlipY());
		}
		this.flipX = flipX;
	}
	
	@Override
	public BoundingBox getDrawingRect() {
		return this.drawingRect;
	}
	
	@Override
	public int getMapCoordX() {
		return this.mapCoordX;
	}

	@Override
	public void setMapCoordX(int mapCoordX) {
		this.mapCoordX = mapCoordX;
		// Goes through setMapCoord so that the world position follows the new coordinate.
		this.setMapCoord(this.mapCoordX, this.mapCoordY);
	}

	@Override
	public int getMapCoordY() {
		return this.mapCoordY;
	}

	@Override
	public void setMapCoordY(int mapCoordY) {
		this.mapCoordY = mapCoordY;
		this.setMapCoord(this.mapCoordX, this.mapCoordY);
	}

	@Override
	public void setMapCoord(int mapCoordX, int mapCoordY) {
		// Set new map coord
		this.mapCoordX = mapCoordX;
		this.mapCoordY = mapCoordY;
		
		// Set new actual coord
		TiledMapTileLayer curLayer = this.curWorld.getCurMapLayer();
		// The tile-to-world conversion uses the current layer's height and tile size. The pooled
		// vector returned here is handed back to the pool after its values are copied into
		// setPosition.
		Vector2 coord = GeneralUtils.getPositionForStaggeredAt(
				curLayer.getHeight(), curLayer.getTileWidth(), curLayer.getTileHeight(),
				Vector2Pool.obtainVec2().set(mapCoordX, mapCoordY));
		this.setPosition(coord.x, coord.y);
		Vector2Pool.freeVec2(coord);
	}
	
	@Override
	public void setGridSize(int gridSizeWidth, int gridSizeHeight) {
		// Set grid size
		this.gridSizeWidth = gridSizeWidth;
		// Does not refresh the footprint corners; a later position change or an explicit
		// update4Points call does that.
		this.gridSizeHeight = gridSizeHeight;
	}
	
	@Override
	public Vector2 getGridBottom() { return this.gridBottom; }
	
	@Override
	public Vector2 getGridTop() { return this.gridTop; }
	
	@Override
	public Vector2 getGridLeft() { return this.gridLeft; }
	
	@Override
	public Vector2 getGridRight() { return this.gridRight; }

	/**
	 * Walks the footprint on the staggered grid. Each inner step moves one row down (y-1) and
	 * moves x left only from an even row. Each outer step starts a row lower and moves x right
	 * only from an odd row. Example: a 2x2 footprint at (5,4) checks (5,4), (4,3), (5,3) and
	 * (5,2). Leaving the map, or any blocked cell, makes the result true. If there is no cell
	 * grid, the result is false.
	 */
	public boolean getGridIsUsed(int mapCoordX, int mapCoordY) {
		
		boolean isUsed = false;
		
		StaggeredCell[][] cells = this.curWorld.getMapManager().getStaggeredMap().getCells();
		if (cells != null) {
			for (int i = 0; i < this.gridSizeHeight; i++) {
				
				int mapCX = mapCoordX;
				int mapCY = mapCoordY;
				
				for (int j = 0; j < this.gridSizeWidth; j++) {
					
					// Error-proof: leaving the map counts as used
					if (mapCX < 0 || mapCX >= this.curWorld.getCurMapLayer().getWidth() || mapCY < 0 || mapCY >= this.curWorld.getCurMapLayer().getHeight()) {
						return true;
					}
					
					// Cells are indexed [x][y].
					if (cells[mapCX][mapCY].isBlocked == true) {
						isUsed = true;
						break;
					}
					
					// On a staggered map, odd and even rows are offset by half a tile, so the x
					// shift needed to move diagonally depends on the row parity.
					mapCX = mapCY % 2 == 0 ? mapCX - 1 : mapCX;
					mapCY--;

				}
				
				// Move to the start of the next row
				mapCoordX = mapCoordY % 2 == 0 ? mapCoordX : mapCoordX + 1;
				mapCoordY--;
			}
		}
		
		return isUsed;
	}

	/**
	 * Uses the same footprint walk as getGridIsUsed. The footprint must lie inside the map,
	 * because no bounds are checked here.
	 */
	@Override
	public void setGridIsUsed(int mapCoordX, int mapCoordY, boolean isUsed) {
		
		StaggeredCell[][] cells = this.curWorld.getMapManager().getStaggeredMap().getCells();
		if (cells != null) {
			for (int i = 0; i < this.gridSizeHeight; i++) {
				
				int mapCX = mapCoordX;
				int mapCY = mapCoordY;
				
				for (int j = 0; j < this.gridSizeWidth; j++) {
					if (isUsed == true) {
						// Placing stores this object with its canMoveOver flag, while clearing
						// stores null with true.
						cells[mapCX][mapCY].setMapObject(this, this.canMoveOver);
					}
					else {
						cells[mapCX][mapCY].setMapObject(null, true);
					}
					
					mapCX = mapCY % 2 == 0 ? mapCX - 1 : mapCX;
					mapCY--;
				}
				
				// Move to the start of the next row
				mapCoordX = mapCoordY % 2 == 0 ? mapCoordX : mapCoordX + 1;
				mapCoordY--;
			}
		}
	}
	
	@Override
	public World getCurWorld() {
		return this.curWorld;
	}

	@Override
	public void setCurWorld(World curWorld) {
		this.curWorld = curWorld;
	}

	@Override
	public String getWorldObjectModelID() {
		return this.worldObjectModelID;
	}

	@Override
	public void createNewInstance() {
		
	}
	
	@Override
	public void createNewInstanceByDataClass(World curWorld, WorldObjectData data) {
		
	}

	@Override
	public void initByData() {
		
	}

	@Override
	public WorldObjectData getWorldObjectData() {
		return null;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		
		// Remember touch down point
		this.touchDownPoint.set((float)screenX, (float)screenY);
		
		// Reset long press
		this.isLongPress = false;
		this.isTouched = true;
		
		// Check to open LongpressMenu
		if(this.isMovable == true && this.curMode != ObjectMode.MOVING) {
			LongpressMenu.tryOpen(this);
		}
		else if (this.curMode == ObjectMode.MOVING) {
			this.isKeepMovingObject = false;
			this.enterMovingAction();
			
			// Check to open RotationMenu 
			if(this.getIsFlippable() == true) {
				RotationMenu.tryOpen(this);
			}
		}
		
		// Grey acts as press feedback in NORMAL mode; cancelTouch restores white.
		if (this.curMode == ObjectMode.NORMAL) {
			this.setSkinColor(Color.GRAY);
		}
		
		return true;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {

		if (this.isTouched) {
			// The distance is in screen pixels from the touchDown point; 40 px is the threshold
			// between a tap and a drag.
			float hor = this.touchDownPoint.dst((float)screenX, (float)screenY);
			
			// Cancel touch if user move finger too much
			if ((this.curMode == ObjectMode.NORMAL && hor > 40)) {
				this.cancelTouch();
			}
			
			if (this.curMode == ObjectMode.MOVING && hor > 40) {
				this.isKeepMovingObject = true;
			}
			
			if (this.curMode == ObjectMode.MOVING) {
				this.dragOnMovingMode(screenX, screenY);
			}
		}
		
		// Always returns false, so the drag is not reported as consumed.
		return false;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		
		boolean handled = false;
		
		if(this.isTouched == true) {
			
			// touchUpOnMovingMode runs before exitMovingAction, so a drop onto blocked cells is
			// reverted to the saved tile before the exit marks the footprint as used.
			if (this.curMode == ObjectMode.NORMAL && this.isTouched) {
				this.touchUpAction();
			}
			if (this.curMode == ObjectMode.MOVING) {
				this.touchUpOnMovingMode();
			}
			if (this.curMode == ObjectMode.MOVING && this.isKeepMovingObject == false) {
				this.exitMovingAction();
			}
			
			// Resets the colour to white and closes the long-press menu; if the object stays in
			// MOVING, onMovingAction recolours it on the next frame.
			this.cancelTouch();
			
			handled = true;
		}

		return handled;
	}
	
	public void touchUpAction() {
		
	}
	
	@Override
	public void cancelTouch() {
		this.setSkinColor(Color.WHITE);
		UserInterfaceStage.getInstance().getLongpressMenu().closeMenu();
		this.isTouched = false;
	}
	
	@Override
	public void flipX() {
		this.setFlipX(!flipX);
	}
	
	public Color getSkinColor() {
		Color color;
		if (spineSkin != null) {
			color = this.spineSkin.getColor();
		}
		else if (this.spriteSkin != null) {
			color = this.spriteSkin.getColor();
		}
		else {
			// Black is returned when the object has no skin at all.
			color = Color.BLACK;
		}
		return color;
	}

	private void dragOnMovingMode(float screenX, float screenY) {

		// Convert screen touch coordinate to world touch coordinate
		Vector3 worldTouch = this.curWorld.getCamera().unproject(new Vector3(screenX, screenY, 0));
		
		// Offset by diff between basPotY and hitPointY
		worldTouch.sub(this.distBtwCurTohAndBasPotX, this.distBtwCurTohAndBasPotY - 45.0f, 0);
		Vector2 mapCoordF = GeneralUtils.convertToTileCoord(this.curWorld.getCurMapLayer().getHeight(), 
				180.0f, 90.0f, new Vector2(worldTouch.x, worldTouch.y));
		// The fractional tile coordinate is truncated toward zero.
		this.setMapCoord((int)mapCoordF.x, (int)mapCoordF.y);
		
		// Call push screen action, to scroll the world map view if necessary
		this.pushScreen();
	}
	
	private void touchUpOnMovingMode() {
		//If current map coordinate is diff from map coordinate before moving => set location of moving object
		if (mapCoordXBeforeMove != mapCoordX || mapCoordYBeforeMove != mapCoordY) {
			
			// If current location cannot place the object => reset map coordinate to map coordinate before moving object
			if (this.getGridIsUsed(this.mapCoordX, this.mapCoordY) == true) {
				this.setMapCoord(mapCoordXBeforeMove, mapCoordYBeforeMove);
			}
			// Set object at this location
			this.setGridIsUsed(this.mapCoordX, this.mapCoordY, true);
			
			// Save current map coordinate to map coordinate before moving object
			mapCoordXBeforeMove = mapCoordX;
			mapCoordYBeforeMove = mapCoordY;
		}
	}
	
	@Override
	public void setSkinColor(Color color) {
		if (this.spineSkin != null) {
			this.spineSkin.setColor(color);
		}
		if (this.spriteSkin != null) {
			this.spriteSkin.setColor(color);
		}
	}
	
	@Override
	public void enterMovingAction() {
		// Depth 2 versus the normal 0 changes this object's rendering depth while it is carried.
		curMode = ObjectMode.MOVING;
		// Tweak rendering depth
		depth = 2f;
		
		// Tell skin to change color
		this.setSkinColor(Color.GRAY);
		
		// current highlight color
		curHighlightValue = Color.GRAY.r;
		
		// Reads the live pointer position, so this must be called while a touch is in progress.
		this.setTouchDistance();
		
		// Pick up the object => reset object grid to NOT used
		this.setGridIsUsed(mapCoordX, mapCoordY, false);
		
		// Save the current map coordinate to the variable, to use for map coordinate reset when touch up
		mapCoordXBeforeMove = mapCoordX;
		mapCoordYBeforeMove = mapCoordY;
	}
	
	@Override
	public void onMovingAction() {
		
		// Warning color while touched over used grid, else pulse the highlight color
		if (this.isTouched && this.getGridIsUsed(this.mapCoordX, this.mapCoordY)) {
			setSkinColor(Color.RED);
		}
		else {
			// Example: starting at 0.99, the direction flips to -1, and the value falls by 0.01
			// per frame until it reaches 0.3 or below, where it flips back to +1.
			if (curHighlightValue >= highlightLightLimit) {
				// Shift from color light to black
				tintColorDirection = -1;
			}
			else if (curHighlightValue <= highlightBlackLimit) {
				// Shift from color black to light 
				tintColorDirection = 1;
			}
			
			curHighlightValue += highlightSpeed * tintColorDirection;
			highlightColor.r = curHighlightValue;
			highlightColor.g = curHighlightValue;
			highlightColor.b = curHighlightValue;
			highlightColor.a = 1;
			this.setSkinColor(highlightColor);
		}
	}
	
	@Override
	public void exitMovingAction() {
		
		// The guard makes repeated calls harmless once the mode is NORMAL.
		if (this.curMode == ObjectMode.MOVING) {
			
			this.curMode = ObjectMode.NORMAL;
			this.depth = 0;
			
			// Tell skin to restore color
			this.setSkinColor(Color.WHITE);
			
			// Place the object => update object grid to used
			this.setGridIsUsed(this.mapCoordX, this.mapCoordY, true);
			
			// Update the world object data
			WorldObjectData data = this.getWorldObjectData();
			this.locationChange = false;
			if(data != null) {
				// Compares the stored data coordinates with the current tile before overwriting
				// them, so locationChange reflects a real move.
				this.locationChange = data.x != this.mapCoordX || data.y != this.mapCoordY;
				data.x = this.mapCoordX;
				data.y = this.mapCoordY;
			}
			
			// Save the current map coordinate to the variable, to use for map coordinate reset when touch up
			this.mapCoordXBeforeMove = this.mapCoordX;
			this.mapCoordYBeforeMove = this.mapCoordY;
			
			// Call move action
			if(this.locationChange && data != null) {
				// The server move is queued only when world data exists and the tile actually
				// changed.
				ServerActionManager.getInstance().insertMoveAction(
						GlobalVariable.worldID,
						data.world_object_id, data.x, data.y);
			}
		}
	}

	@Override
	public void enterBuyingAction() {
		// From now on, update calls onBuyingAction every frame.
		curMode = ObjectMode.BUYING;
		// Tweak rendering depth
		depth = 2f;
		
		// Tell skin to change color
		this.setSkinColor(Color.GREEN);
		
		this.setTouchDistance();
	}

	@Override
	public void onBuyingAction() {
		
		// Convert screen touch coordinate to world touch coordinate
		Vector3 worldTouch = this.curWorld.getCamera().unproject(new Vector3(
				Gdx.input.getX(), 
				Gdx.input.getY(), 0));
		
		// Offset by diff between basPotY and hitPointY
		worldTouch.sub(this.distBtwCurTohAndBasPotX, this.distBtwCurTohAndBasPotY - 45.0f, 0);
		Vector2 mapCoordF = GeneralUtils.convertToTileCoord(this.curWorld.getCurMapLayer().getHeight(), 
				180.0f, 90.0f, new Vector2(worldTouch.x, worldTouch.y));
		this.setMapCoord((int)mapCoordF.x, (int)mapCoordF.y);
		
		// Call push screen action, to scroll the world map view if necessary
		this.pushScreen();
		
		// Green means the footprint is free and in bounds; red means it is blocked or off the map.
		if (!this.getGridIsUsed(this.mapCoordX, this.mapCoordY)) {
			this.setSkinColor(Color.GREEN);
		}
		else {
			this.setSkinColor(Color.RED);
		}
	}
	
	@Override
	public boolean exitBuyingAction() {
		
		boolean success = true;
		// The mode and depth are reset before the checks, so a failed purchase also leaves BUYING
		// mode.
		curMode = ObjectMode.NORMAL;
		depth = 0;
		
		// Check if the object can be placed
		boolean isSpaceAvailable = !this.getGridIsUsed(this.mapCoordX, this.mapCoordY);
		
		// Get the num of objects of the same type as this object
		int numObjects = WorldObjectManager.getInstance().getCurWorld().getNumOfObject(worldObjectModelID);
		
		// Get the cost to build a new object => pay only if the object can be placed
		CostInfo coinCost = StaticDataManager.getInstance().getWorldObjectConstructCost(worldObjectModelID, numObjects).get(0);
		// The first cost entry is used as the coin price. Because of short-circuit evaluation,
		// coins are deducted only when space is available, and a false result from tryAddCoin
		// means the payment failed.
		boolean isCoinEnough = isSpaceAvailable && StorageDataManager.getInstance().tryAddCoin(-coinCost.quantity);
		
		// Check to place an new object
		if (isSpaceAvailable && isCoinEnough) {
			// Tell skin to restore color
			this.setSkinColor(Color.WHITE);
			
			// Set current grid used
			this.setGridIsUsed(this.mapCoordX, this.mapCoordY, true);
			
			// Save world object data
			if (this.getWorldObjectData() != null) {
				this.getWorldObjectData().x = this.mapCoordX;
				this.getWorldObjectData().y = this.mapCoordY;
			}
			
			// Add to world object list
			curWorld.getWorldObjectList().put(this.name, this);
			
			// Add to num of object of the same type => for cost to build 
			curWorld.addNumOfObject(worldObjectModelID, 1);
			
			// Add this object to the world renderlist
			curWorld.getRenderList().add(this);
			
			// Show coin usage
			Vector2 position = Vector2Pool.obtainVec2().set(this.getX(), this.getY());
			UIAction.useCoin(
					-coinCost.quantity, 
					MainUI.referenceScale, 
					0, 
					this.curWorld.stageToScreenCoordinates(position), 
					null
					);
			AudioManager.getInstance().playSound(AudioManager.SoundName.general_coin_increase);
		}
		else {
			Vector2 position = this.curWorld.stageToScreenCoordinates(Vector2Pool.obtainVec2().set(this.getX(), this.getY()));
			// The space warning takes priority; the coin warning appears only when there was space
			// but payment failed. In that case the shortfall, price minus current coins, is
			// tracked.
			if (!isSpaceAvailable) {
				UIAction.createPopupMessage(
						LanguageManager.getInstance().getStringByKey("warning.notEnoughSpace"),
						0, 
						position,
						null
						);
			}
			else if (!isCoinEnough) {
				UIAction.createPopupMessage(
						LanguageManager.getInstance().getStringByKey("warning.notEnough.coin"),
						0, 
						position,
						null
						);
				TrackEventManager.getInstance().getTool().trackNeedCoin(coinCost.quantity - StorageDataManager.getInstance().getCoin());
			}
			Vector2Pool.freeVec2(position);
			
			// A failed purchase discards the preview object through the world's deferred removal.
			this.destory();
			success = false;
		}
		
		return success;
	}
	
	@Override
	public void setTouchDistance() {
	
		// Find the distance (on stage coordinate) between the object's base point and finger touch point
		// Base point is the object's position (x, y)
		
		// Convert screen touch coordinate to world touch coordinate
		Vector3 worldTouch = this.curWorld.getCamera().unproject(new Vector3(
				Gdx.input.getX(), 
				Gdx.input.getY(), 0));
		// Example: a touch at world (300,200) on an object at (250,150) gives an offset of
		// (50,50); later drags subtract 50 and 5 (50 minus 45), landing 45 above the base point.
		this.distBtwCurTohAndBasPotX = worldTouch.x - this.x;
		this.distBtwCurTohAndBasPotY = worldTouch.y - this.y;
	}
	
	@Override
	public void pushScreen() {
		// Scroll map
		// If the touch point is within 10% of a screen edge,
		// => scroll map toward that edge
		float pushX = 0;
		float pushY = 0;
		float hit = 20f;
		// Example: with graphicWidth 1000, a pointer x above 900 pushes the camera +20 and below
		// 100 pushes it -20. Screen y grows downward, so a pointer near the bottom moves the
		// camera down.
		if (Gdx.input.getX() > GlobalVariable.graphicWidth * 0.9f ) {
			pushX = hit;
		}
		else if (Gdx.input.getX() < GlobalVariable.graphicWidth * 0.1f ) {
			pushX = -hit;
		}
		
		if (Gdx.input.getY() > GlobalVariable.graphicHeight * 0.9f ) {
			pushY = -hit;
		}
		else if (Gdx.input.getY() < GlobalVariable.graphicHeight * 0.1f ) {
			pushY = hit;
		}
		
		if(pushX != 0 || pushY != 0 ) {
			((OrthographicCamera)this.curWorld.getCamera()).translate(pushX, pushY, 0);
			this.curWorld.setIsForcePushScreen(true);
		}
		else {
			this.curWorld.setIsForcePushScreen(false);
		}
	}

	@Override
	public void destory() {
		this.isDestory = true;
		// Removal is deferred, so the object must stay valid until the world processes it on the
		// next frame.
		curWorld.removeGameObjectInNextFrame(this);
		GeneralUtils.log("Destory");
	}

	@Override
	public boolean isStatic() {
		// The base class always reports true.
		return true;
	}

}
