/*
 * A scene2d Stage that holds a map world's game objects keyed by name, updates them each frame and
 * builds a depth-sorted list of on-screen objects. act() first applies queued removals and then
 * queued additions. When WorldObjectManager reports this world as current, act() updates and culls
 * each object against the camera frustum, appends fixed-render objects and sorts with an isometric
 * comparator. Otherwise it only updates objects and marks them off-screen. Touch input unprojects
 * the point, selects the first renderList object whose hit test succeeds and routes drag and up
 * events to it. mapRenderer and mapTileLayer must be set before draw and touchDown use them.
 */
package com.mitetro.games.cuteanimalmvp.World;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;
import com.mitetro.games.cuteanimalmvp.GameScene.StageShare;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ItemIconManager;
import com.mitetro.games.cuteanimalmvp.Manager.Map.MapManager;
import com.mitetro.games.cuteanimalmvp.Manager.Map.StaggeredCell;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.Menu;
import com.mitetro.games.cuteanimalmvp.Utils.CameraActor;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class World extends Stage {

    /**
     * Static, so it is shared by every World: setToDrawWhiteBase keeps at most one object
     * highlighted at a time.
     */
    private static MapObject whiteBaseObject;

    /**
     * Turns off the previous object's white base before switching; passing null just clears the
     * highlight.
     */
    public static void setToDrawWhiteBase(MapObject loadObject) {
        if (whiteBaseObject != null) whiteBaseObject.setDrawWhiteBaseColor(false);

        whiteBaseObject = loadObject;

        if (whiteBaseObject != null) whiteBaseObject.setDrawWhiteBaseColor(true);
    }

    public static MapObject getCurrentWhiteBaseObject() {
        return whiteBaseObject;
    }

    /**
     * Updated in act() on its own, before the objects in worldObjectList, and only while this
     * world is current.
     */
    public GameObject curBuyObject;

    protected AssetManager assetManager;

    protected TiledMap map;
    protected TiledMapTileLayer mapTileLayer;
    protected int mapWidthInTile;
    protected int mapHeightInTile;

    /**
     * Per-name counters; getNumOfObject reports 0 for names never added.
     */
    protected Map<String, Integer> numOfObject = new HashMap<String, Integer>();

    // Rendering
    protected SkeletonMeshRenderer skeletonMeshRenderer;
    /**
     * Rebuilt on every act() of the current world; touchDown tests objects in this order and stops
     * at the first hit.
     */
    protected Array<MapObject> renderList;
    protected ShapeRenderer shapeRenderer;
    protected com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer mapRenderer;

    protected Map<String, GameObject> worldObjectList;

    /**
     * Objects here skip frustum culling and are appended to renderList every frame; addToFixRender
     * keeps duplicates out.
     */
    private ArrayList<MapObject> fixRenderList;

    protected Array<ItemIconManager.SpriteActor> topRenderSpriteActors;

    // Object in this list will be remove in next frame in procedure sequence
    private Array<GameObject> removedObjects;
    // Object in this list will be added to the world in next frame in procedure sequence
    protected Array<GameObject> newAddedGameObjects;

    /**
     * Replaced by the unprojected world point on each first-pointer touchDown.
     */
    private Vector3 worldCoord;
    protected GameObject curSelectedObject;
    /**
     * The camera state seen at the end of the last sort; lastFrameZoom starts at 0, so the first
     * frame of a normally zoomed camera counts as a change.
     */
    private Vector3 lastFramePosition = new Vector3();
    private float lastFrameZoom = 0;

    // Map manipulation, Building cell type
    protected MapManager mapManager;

    // Camera
    protected CameraActor cameraActor;
    /**
     * When true, forces a full re-cull on the next current-world act() even if the camera is
     * unchanged; act() resets it.
     */
    public boolean isForcePushScreen;

    // Configuration datas
    protected ArrayList<WorldObjectData> worldObjectDataList;

    protected ArrayList<String> destructionList;

    // Bounding area
    protected Vector2 upperLeftBounding;
    protected Vector2 bottomRightBounding;

    // == Constant number ==
    protected AudioManager.MusicName defaultBgmKey = AudioManager.MusicName.bgm;
    /**
     * Makes zoom independent of screen height: visible world height is zoom*graphicHeight, so
     * defaultZoom always shows 1.5*720 = 1080 units. For example, graphicHeight 1080 gives
     * referenceScale 0.667 and zoom 1.0.
     */
    protected final float referenceScale = 720f / GlobalVariable.graphicHeight;
    protected final float defaultZoom = 1.5f * referenceScale;
    /**
     * x is the minimum and y the maximum zoom, e.g. 0.8 and 3 when graphicHeight is 720; exposed
     * through getCameraMinMaxZoom.
     */
    private final Vector2 cameraMinMaxZoom = new Vector2(0.8f * referenceScale, 3f * referenceScale);
    private Comparator<MapObject> comparator;

    public World() {
        // Scaling.fill covers the whole screen at the virtual graphicWidth x graphicHeight,
        // drawing with the sprite batch from StageShare.
        super(new ScalingViewport(Scaling.fill,
                GlobalVariable.graphicWidth,
                GlobalVariable.graphicHeight,
                new OrthographicCamera()), StageShare.getInstance().getPolygonSpriteBatch());

        skeletonMeshRenderer = new SkeletonMeshRenderer();
        skeletonMeshRenderer.setPremultipliedAlpha(true);
        shapeRenderer = new ShapeRenderer();

        worldCoord = new Vector3();

        worldObjectList = new HashMap<String, GameObject>();
        renderList = new Array<MapObject>(400);
        fixRenderList = new ArrayList<MapObject>(20);
        topRenderSpriteActors = new Array<ItemIconManager.SpriteActor>(30);

        removedObjects = new Array<GameObject>(20);
        newAddedGameObjects = new Array<GameObject>(20);

        mapManager = new MapManager();

        cameraActor = new CameraActor();
        // Added as an actor so it acts along with the stage each frame.
        cameraActor.setCamera(getCamera());
        addActor(cameraActor);

        // Prepare world objects data
        worldObjectDataList = new ArrayList<WorldObjectData>(250);
        // Setting destructionList
        destructionList = new ArrayList<String>();

        upperLeftBounding = new Vector2(190, 6200);
        bottomRightBounding = new Vector2(8700, 1700);

        // Sort orders ascending, so a negative result places A before B. Depth decides first, then
        // a NewRanch goes before a non-NewRanch at equal depth. After that, tests on the four
        // corner points of each grid footprint decide the order, and the map Y difference is the
        // last resort.
        comparator = new Comparator<MapObject>() {
            @Override
            public int compare(MapObject A, MapObject B) {
                // The initial 1 is overwritten by every branch below.
                int result = 1;
                if (A.getDepth() > B.getDepth()) {
                    result = 1;
                } else if (A.getDepth() < B.getDepth()) {
                    result = -1;
                } else if (A instanceof NewRanch && !(B instanceof NewRanch)) {
                    result = -1;
                } else if (B instanceof NewRanch && !(A instanceof NewRanch)) {
                    result = 1;
                } else {
                    Vector2 aBL = A.getGridBottom();
                    Vector2 aL = A.getGridLeft();
                    Vector2 aR = A.getGridRight();
                    Vector2 aT = A.getGridTop();
                    Vector2 bBL = B.getGridBottom();
                    Vector2 bL = B.getGridLeft();
                    Vector2 bR = B.getGridRight();
                    Vector2 bT = B.getGridTop();

                    // These four tests check one of B's corners against each of A's four edges,
                    // using the side sign from GeneralUtils.findPointOnWhichSideOfLine plus
                    // coordinate range checks.
                    if (GeneralUtils.findPointOnWhichSideOfLine(aBL, aR, bL) <= 0 && aR.y > bL.y && aBL.x < bT.x) {
                        result = -1;
                    } else if (GeneralUtils.findPointOnWhichSideOfLine(aT, aR, bBL) >= 0 && aR.y < bL.y && aT.x < bBL.x) {
                        result = 1;
                    } else if (GeneralUtils.findPointOnWhichSideOfLine(aBL, aL, bR) >= 0 && aL.y > bR.y && aBL.x > bT.x) {
                        result = -1;
                    } else if (GeneralUtils.findPointOnWhichSideOfLine(aT, aL, bBL) <= 0 && aL.y < bR.y && aT.x > bBL.x) {
                        result = 1;
                    } else if (aBL.x == bBL.x) {
                        if (aBL.y > bBL.y) {
                            result = -1;
                        } else result = 1;
                    } else if (aT.x == bT.x) {
                        if (aT.y > bT.y) {
                            result = -1;
                        } else result = 1;
                    } else if (aR.y == bR.y) {
                        if (aR.x > bR.x) {
                            result = -1;
                        } else result = 1;
                    } else if (aL.y == bL.y) {
                        if (aL.x > bL.x) {
                            result = -1;
                        } else result = 1;
                    } else if (aBL.x == bT.x) {
                        if (aBL.y >= bT.y) {
                            result = -1;
                        } else result = 1;
                    } else if (aT.x == bBL.x) {
                        if (aT.y > bBL.y) {
                            result = -1;
                        } else result = 1;
                    } else if (aL.y == bR.y) {
                        if (aL.x >= bR.x) {
                            result = -1;
                        } else result = 1;
                    } else if (aR.y == bL.y) {
                        if (aR.x > bL.x) {
                            result = -1;
                        } else result = 1;
                    } else if (GeneralUtils.findPointOnWhichSideOfLine(aBL, aR, bR) <= 0 && aR.y > bR.y && aBL.x < bBL.x) {
                        result = -1;
                    } else if (GeneralUtils.findPointOnWhichSideOfLine(aT, aR, bR) >= 0 && aR.y < bR.y && aT.x < bT.x) {
                        result = 1;
                    } else if (GeneralUtils.findPointOnWhichSideOfLine(aBL, aL, bL) >= 0 && aL.y > bL.y && aBL.x > bBL.x) {
                        result = -1;
                    } else if (GeneralUtils.findPointOnWhichSideOfLine(aT, aL, bL) <= 0 && aL.y < bL.y && aT.x > bT.x) {
                        result = 1;
                    } else {
                        // Fallback by map row: A at row 5 and B at row 3 give 2, so A sorts after
                        // B.
                        result = A.getMapCoordY() - B.getMapCoordY();
                    }
                }
                return result;
            }
        };
    }

    /**
     * Clears only the object map and render list; fixRenderList, the queued lists and the counters
     * survive, so fixed objects reappear on the next act().
     */
    public void init(AssetManager assetManager) {
        this.assetManager = assetManager;

        worldObjectList.clear();
        renderList.clear();
    }

    public CameraActor getCameraActor() {
        // Rebinds the camera on each call so the actor follows the stage's current camera.
        cameraActor.setCamera(getCamera());
        return cameraActor;
    }

    public ArrayList<WorldObjectData> getWorldObjectDataList() {
        return worldObjectDataList;
    }

    public ArrayList<String> getDestructionList() {
        return destructionList;
    }

    public Map<String, GameObject> getWorldObjectList() {
        return worldObjectList;
    }

    public Array<MapObject> getRenderList() {
        return renderList;
    }

    public Array<ItemIconManager.SpriteActor> getTopRenderSpriteActors() {
        return topRenderSpriteActors;
    }

    public void addToFixRender(MapObject object) {
        if (!fixRenderList.contains(object)) {
            fixRenderList.add(object);
            // Added to renderList at once so the object is present before the next act() rebuilds
            // the list.
            renderList.add(object);
        }
    }

    public void removeFromFixRender(MapObject object) {
        fixRenderList.remove(object);
        // Removes by identity, not equals().
        renderList.removeValue(object, true);
    }

    public void removeGameObjectInNextFrame(GameObject gameObject) {
        // Applied at the start of the next act(), by getName(), so any object registered under
        // that name is dropped.
        removedObjects.add(gameObject);
    }

    public void addGameObjectInNextFrame(GameObject gameObject) {
        // Applied after queued removals, so removing and re-adding the same name in one frame
        // leaves the new object registered.
        newAddedGameObjects.add(gameObject);
    }

    /**
     * Each scroll step changes zoom by 0.1*amount (amount 1 gives +0.1, showing more world); no
     * min/max is applied here.
     */
    @Override
    public boolean scrolled(float amountX, float amount) {
        ((OrthographicCamera) getCamera()).zoom += 0.1f * amount;
        return super.scrolled(amountX, amount);
    }

    /**
     * The tile map is rendered after the stage's own actors, with its view taken from the stage
     * camera each frame so pan and zoom apply.
     */
    @Override
    public void draw() {
        super.draw();
        mapRenderer.setView((OrthographicCamera) getCamera());
        mapRenderer.render();
    }

    @Override
    public void act() {
        super.act();

        // Caps the step at 0.1 s, so a 0.5 s hitch advances objects as if 0.1 s passed.
        float delta = MathUtils.clamp(Gdx.graphics.getDeltaTime(), 0, 0.1f);

        topRenderSpriteActors.clear();

        // Render list does not have to sorted every time. If camera posses unmoved, contents in 
        // renderList should be the same.
        Map<String, GameObject> worldObjectList = this.worldObjectList;
        Array<MapObject> renderList = this.renderList;

        // Removals run before additions, both keyed by getName().
        if (removedObjects.size > 0) {
            int size = removedObjects.size;
            for (int i = 0; i < size; ++i) {
                worldObjectList.remove(removedObjects.get(i).getName());
            }
            removedObjects.clear();
        }

        if (newAddedGameObjects.size > 0) {
            int size = newAddedGameObjects.size;
            for (int i = 0; i < size; ++i) {
                worldObjectList.put(newAddedGameObjects.get(i).getName(), newAddedGameObjects.get(i));
            }
            newAddedGameObjects.clear();
        }

        // Only the current world culls and sorts; any other world still updates its objects but
        // keeps an empty render list.
        if (WorldObjectManager.getInstance().getCurWorld() == this) {
            if (curBuyObject != null) {
                curBuyObject.update(delta);
            }

            renderList.clear();

            boolean isCameraChange = true;

            // Vector3.equals compares exactly, so any camera movement triggers a re-cull.
            if (lastFramePosition.equals(this.getCamera().position)
                    && lastFrameZoom == ((OrthographicCamera) getCamera()).zoom && !isForcePushScreen) {
                isCameraChange = false;
            }

            isForcePushScreen = false;

            for (GameObject object : worldObjectList.values()) {
                object.update(delta);

                if (!object.getIsDestory()) {
                    // Moving objects are tested every frame; static ones keep last frame's
                    // out-of-screen flag while the camera is unchanged.
                    if (isCameraChange || !object.isStatic()) {
                        if (getCamera().frustum.boundsInFrustum(object.getDrawingRect())) {
                            object.setIsOutOfScreen(false);
                            // Every visible object in worldObjectList is cast to MapObject here.
                            renderList.add((MapObject) object);
                        } else {
                            object.setIsOutOfScreen(true);
                        }
                    } else {
                        if (object.isStatic() && !object.getIsOutOfScreen())
                            renderList.add((MapObject) object);
                    }
                } else {
                    // Destroyed objects are still updated but never drawn.
                    object.setIsOutOfScreen(true);
                }
            }

            for (MapObject object : fixRenderList) {
                renderList.add(object);
            }
            // If sorting throws, the error is logged and the frame continues with renderList as it
            // stands.
            try {
                Sort.instance().sort(renderList, comparator);
            } catch (Exception e) {
                System.out.println("Sorting Exception: " + e);
            }
            // Saved before the camera clamp below, so a clamp that moves the camera makes the next
            // frame count as a change.
            lastFramePosition.set(getCamera().position);
            lastFrameZoom = ((OrthographicCamera) getCamera()).zoom;
        } else {
            renderList.clear();
            for (GameObject object : worldObjectList.values()) {
                object.update(delta);
                object.setIsOutOfScreen(true);
            }
        }

        boundCameraInBoundingArea();
    }

    /**
     * Half the visible width is graphicWidth*0.5*zoom. With graphicWidth 1280 and zoom 1.5 that is
     * 960, so x is held within 1150..7740. When the view is wider than the bounds, the left check
     * wins.
     */
    private void boundCameraInBoundingArea() {
        Vector3 cameraPosition = getCamera().position;

        float zoom = ((OrthographicCamera) getCamera()).zoom;

        if (cameraPosition.x - (GlobalVariable.graphicWidth * 0.5f * zoom) < upperLeftBounding.x) {
            cameraPosition.x = upperLeftBounding.x + (GlobalVariable.graphicWidth * 0.5f * zoom);
        } else if (cameraPosition.x + (GlobalVariable.graphicWidth * 0.5f * zoom) > bottomRightBounding.x) {
            cameraPosition.x = bottomRightBounding.x - (GlobalVariable.graphicWidth * 0.5f * zoom);
        }

        // y grows upward, so the top edge is checked against 6200 and the bottom edge against
        // 1700.
        if (cameraPosition.y + (GlobalVariable.graphicHeight * 0.5f * zoom) > upperLeftBounding.y) {
            cameraPosition.y = upperLeftBounding.y - (GlobalVariable.graphicHeight * 0.5f * zoom);
        } else if (cameraPosition.y - (GlobalVariable.graphicHeight * 0.5f * zoom) < bottomRightBounding.y) {
            cameraPosition.y = bottomRightBounding.y + (GlobalVariable.graphicHeight * 0.5f * zoom);
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean result = false;

        // Only the first pointer selects; other pointers return false.
        if (pointer <= 0) {
            // Close all menus which can be force removed.
            Array actors = UserInterfaceStage.getInstance().getActors();
            for (int i = 0; i < actors.size; ++i) {
                if (actors.get(i) instanceof Menu && ((Menu) actors.get(i)).getCanBeForceRemove()) {
                    ((Menu) actors.get(i)).closeMenu();
                }
            }

            worldCoord = getCamera().unproject(new Vector3(screenX, screenY, 0));
            // Converts the world point to tile coordinates using the current layer's height; the
            // result indexes the staggered cells below.
            Vector2 tilePos = GeneralUtils.convertToTileCoord(getCurMapLayer().getHeight(), 180, 90, new Vector2(worldCoord.x, worldCoord.y));

            System.out.println("Tile pos : " + tilePos.x + ", " + tilePos.y);
            System.out.println("Pixel pos :" + worldCoord.x + ", " + worldCoord.y);

            StaggeredCell[][] cells = mapManager.getStaggeredMap().getCells();

            System.out.println("Cell: " + cells[(int) tilePos.x][(int) tilePos.y].getMapObject() + ", " + cells[(int) tilePos.x][(int) tilePos.y].isBlocked);

            // The first object whose hit succeeds becomes selected. Touching a different object
            // calls exitMovingAction on the old one, while touching the same object again keeps it
            // selected.
            for (MapObject object : renderList) {
                GameObject touchedObject = object.hit(worldCoord);
                if (touchedObject != null) {
                    if (curSelectedObject != null && curSelectedObject != touchedObject) {
                        curSelectedObject.exitMovingAction();
                        curSelectedObject = null;
                    }
                    curSelectedObject = touchedObject;
                    curSelectedObject.touchDown(screenX, screenY, pointer, button);
                    result = true;
                    break;
                }
            }

            // If select empty space, need to disable all object
            if (result == false && curSelectedObject != null) {
                curSelectedObject.exitMovingAction();
                curSelectedObject = null;
            }
        }

        return result;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean result = false;

        // Only pointer 0 reaches the selected object, before the stage's own actors get the event.
        if (pointer > 0) return false;

        if (curSelectedObject != null)
            curSelectedObject.touchDragged(screenX, screenY, pointer);
        result = super.touchDragged(screenX, screenY, pointer);

        return result;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean result = false;

        if (pointer > 0) return false;

        if (curSelectedObject != null)
            curSelectedObject.touchUp(screenX, screenY, pointer, button);
        result = super.touchUp(screenX, screenY, pointer, button);

        return result;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public SkeletonMeshRenderer getSkeletonMeshRenderer() {
        return skeletonMeshRenderer;
    }

    public ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    /**
     * The stage dispose runs first, then the ShapeRenderer created in the constructor is disposed.
     */
    @Override
    public void dispose() {
        super.dispose();
        shapeRenderer.dispose();
    }

    public TiledMapTileLayer getCurMapLayer() {
        return mapTileLayer;
    }

    public MapManager getMapManager() {
        return mapManager;
    }

    public void setMapManager(MapManager mapManager) {
        this.mapManager = mapManager;
    }

    public GameObject getCurSelectedObject() {
        return curSelectedObject;
    }

    /**
     * Accepts only MapObject, though the field holds any GameObject.
     */
    public void setCurSelectedObject(MapObject curSelectedObject) {
        this.curSelectedObject = curSelectedObject;
    }

    public GameObject getCurBuyObject() {
        return curBuyObject;
    }

    public void setCurBuyObject(GameObject curBuyObject) {
        this.curBuyObject = curBuyObject;
    }

    public float getDefaultZoom() {
        return defaultZoom;
    }

    public float getReferenceScale() {
        return referenceScale;
    }

    public boolean getIsForcePushScreen() {
        return isForcePushScreen;
    }

    public void setIsForcePushScreen(boolean isForcePushScreen) {
        this.isForcePushScreen = isForcePushScreen;
    }

    public int getNumOfObject(String objectName) {
        Integer result = numOfObject.get(objectName);
        return result != null ? result : 0;
    }

    /**
     * The increment may be negative; the first call stores it as given, e.g. +2 then -1 leaves 1.
     */
    public void addNumOfObject(String objectName, int increment) {
        Integer current = numOfObject.get(objectName);
        if (current != null) {
            numOfObject.put(objectName, current + increment);
        } else {
            numOfObject.put(objectName, increment);
        }
    }

    /**
     * Empties only the configuration data, not the live objects.
     */
    public void cleanWorldObjectData() {
        worldObjectDataList.clear();
    }

    public AudioManager.MusicName getDefaultBgmKey() {
        return defaultBgmKey;
    }

    public void setDefaultBgmKey(AudioManager.MusicName defaultBgmKey) {
        this.defaultBgmKey = defaultBgmKey;
    }

    /**
     * Returns the field itself, so a caller's changes affect later calls.
     */
    public Vector2 getCameraMinMaxZoom() {
        return cameraMinMaxZoom;
    }
}
