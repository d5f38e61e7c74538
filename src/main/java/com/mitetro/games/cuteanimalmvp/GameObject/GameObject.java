/*
 * Defines the contract for every object placed in a World. It covers per-frame update and drawing,
 * placement in both screen and map grid coordinates, a skin that is either a Spine skeleton or a
 * sprite, and touch handling. It also defines the modes an object passes through while it is being
 * moved or bought. Objects are built either directly or from WorldObjectData, and ObjectMode
 * reports which interaction the object is in.
 */
package com.mitetro.games.cuteanimalmvp.GameObject;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.World.World;

public interface GameObject {
	public void update(float delta);
	
	public void draw();
	
	public void debugDraw();
	
	public void setPosition(float x, float y);
	
	public void setX(float x);
	
	public void setY(float y);
	
	public void setSize(float width, float height);
	
	public void setWidth(float width);
	
	public void setHeight(float height); 
	
	/**
	 * Depth takes a y value, which ties draw order to vertical position.
	 */
	public void setDepth(float y);
	
	/**
	 * Takes a caller's Vector2 and also returns a Vector2.
	 */
	public Vector2 getPosition(Vector2 position);
	
	/**
	 * These four grid corner getters pair with update4Points, which refreshes them.
	 */
	public Vector2 getGridTop();
	
	public Vector2 getGridBottom();
	
	public Vector2 getGridLeft();
		
	public Vector2 getGridRight();
	
	/**
	 * Map coordinates are integer grid cells, kept separate from the float screen position set
	 * through setPosition.
	 */
	public void setMapCoord(int mapX, int mapY);
	
	public void setMapCoordX(int mapCoordX);
	
	public void setMapCoordY(int mapCoordY);
	
	public int getMapCoordX();
	
	public int getMapCoordY();
	
	public String getName();
	
	public void setName(String name); 
	
	public boolean getFlipX();
	
	public float getX();
	
	public float getY();
	
	public float getWidth();
	
	public float getHeight();
	
	public float getDepth();
	
	public float getScale();
	
	public boolean getIsFlippable();
	
	/**
	 * An object exposes both a Spine skeleton and a sprite skin; the create methods below set one
	 * kind or the other.
	 */
	public Skeleton getSpineSkin();
	
	public Sprite getSpriteSkin();
	
	public String getWorldObjectModelID();

	public BoundingBox getDrawingRect();
	
	public void setIsFlippable(boolean isFlippable);
	
	public void setIsDestory(boolean isDestory);
	
	public void setIsMovable(boolean isMovable);

	public void setIsTouchable(boolean isTouchable);
	
	public void setIsTouched(boolean isTouched);
	
	public void setIsLongPress(boolean isLongPress);
	
	public boolean getIsDestory();
	
	public boolean getIsMovable();
	
	public boolean getIsTouchable();
	
	public boolean getIsTouched();
	
	public boolean getIsLongPress();
	
	public void setFlipX(boolean isFlip);
	
	public void setSpineSkin(Skeleton skin);
	
	public void setSpineAnimationState(AnimationState animationState);
	
	public void setScale(float scale);
	
	public void setSkinColor(com.badlogic.gdx.graphics.Color color);
	
	public AnimationState getSpineAnimationState();
	
	public void setSpriteSkin(Sprite sprite);
	
	public void setCurWorld(World world);
	
	public World getCurWorld();
	
	public void onMovingAction();
	
	public void onBuyingAction();
	
	public void cancelTouch();
	
	public void setTouchDistance();
	
	public WorldObjectData getWorldObjectData();
	
	/**
	 * Takes a touch point in 3D world space and returns the touched object or its result as a
	 * GameObject.
	 */
	public GameObject hit(Vector3 touchPoint);
	
	public void setDrawWhiteBaseColor(boolean isWhite);
	
	public void setIsOutOfScreen(boolean isOutOfScreen);
	
	public boolean getIsOutOfScreen();
	
	public void createSpriteSkin(String regionName);
	
	public void createSpriteSkin(com.badlogic.gdx.graphics.Texture texture);
	
	public void createSpineSkin(String skeletonPath, String atlasPath);
	
	public void createSpineSkin(Skeleton sourceSkeleton, AnimationState sourceAnimationState);
	
	public void setGridSize(int gridWidth, int gridHeight);
	
	public void setGridIsUsed(int gridXIndex, int gridYIndex, boolean isUsed);
	
	public void createNewInstance();
	
	public void flipX();
	
	/**
	 * These three touch methods use the same parameters as libGDX InputProcessor touch events and
	 * return a boolean.
	 */
	public boolean touchDown(int screenX, int screenY, int pointer, int button);

	public boolean touchDragged(int screenX, int screenY, int pointer);

	public boolean touchUp(int screenX, int screenY, int pointer, int button);
	
	public void update4Points();
	
	public void updateDrawingRect();
	
	/**
	 * Entering and exiting the moving and buying actions correspond to the MOVING and BUYING
	 * values of ObjectMode.
	 */
	public void enterMovingAction();
	
	public void exitMovingAction();
	
	public void enterBuyingAction();
	
	/**
	 * Unlike exitMovingAction, this method returns a boolean to its caller.
	 */
	public boolean exitBuyingAction();
	
	public boolean getCanMoveOver();
	
	public void setCanMoveOver(boolean canMoveOver);
	
	public void destory();
	
	public void pushScreen();
	
	public GameObject.ObjectMode getObjectMode();
	
	public boolean isStatic();
	
	/**
	 * Builds an instance from saved WorldObjectData inside the given world, which is an
	 * alternative to createNewInstance.
	 */
	public void createNewInstanceByDataClass(World world, WorldObjectData jsonData);
	
	/**
	 * This overload names an atlas and a texture, while the single-argument overload below takes
	 * only a region name.
	 */
	public void createSpriteSkinFromAssetManager(String textureAtlasPath, String textureName);
	
	public void createSpineSkinFromAssetManager(String skeletonPath);
	
	public void createSpriteSkinFromAssetManager(String regionName);
	
	public void initByData();
	
	/**
	 * NORMAL is the idle mode, and MOVING and BUYING name the two interactive modes.
	 */
	public static enum ObjectMode {
		NORMAL,
		MOVING,
		BUYING,
	}
}
