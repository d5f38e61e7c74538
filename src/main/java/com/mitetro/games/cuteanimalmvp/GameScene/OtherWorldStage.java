/*
 * Builds, draws and handles taps for a staggered isometric farm world, kept as one lazily created
 * stage. init loads the shared tile map through StageShare and gives each grid cell a screen
 * anchor and a blocked flag taken from the collision layer. It then fills the world in a fixed
 * order: background decorations from JSON, the fixed default buildings, obstacles from JSON
 * (destroying those named in destructionList), and objects restored from worldObjectDataList. Each
 * object created here goes into worldObjectList under its name and into renderList for drawing.
 * touchDown selects only the roadside shop or the newspaper stand.
 */
package com.mitetro.games.cuteanimalmvp.GameScene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.Data.RanchData;
import com.mitetro.games.cuteanimalmvp.Data.StorageBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.BackgroundObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Truck;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Barn;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.ChickenHouse;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.ChickenHouseB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.ChickenRanch;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Dairy;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Feedmill;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Home;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewRanchA;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewspaperStand;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.OrderBoard;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Pond;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.RoadsideShop;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.SeaEdge;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.StoneA;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.StoneB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.StoneC;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeABig;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeASmall;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeBBig;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeBSmall;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ItemIconManager;
import com.mitetro.games.cuteanimalmvp.Manager.Map.StaggeredCell;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.Menu;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.ArrayList;

public class OtherWorldStage extends World {
    /**
     * Single shared stage; clearInstance resets it to null so the next getInstance builds a new
     * one.
     */
    private static OtherWorldStage instance	= null;
    /**
     * Reusable buffer for a snapshot of the UI actors in touchDown, so closing a menu in the loop
     * walks a copy rather than the stage's live actor array.
     */
    private Array<Actor> tempActors = new Array<>(20);

    /**
     * Creates the stage on first use only; init must still be called before the world has a map or
     * objects.
     */
    public static OtherWorldStage getInstance() {
        if(instance == null) {
            instance = new OtherWorldStage();
        }
        return instance;
    }
    /**
     * Disposes the renderer and the stage, then forgets the instance. The TiledMap stays in
     * StageShare's cache, and StageShare.clearInstance disposes it.
     */
    public static void clearInstance() {
        if(instance != null) {
            if(instance.mapRenderer != null) {
                instance.mapRenderer.dispose();
            }
            instance.dispose();
        }
        instance = null;
    }
    /**
     * Lets callers test for a stage without creating one as a side effect.
     */
    public static boolean isCreatedInstance() {
        return instance != null;
    }
    /**
     * The camera starts at world point (2600, 4900) with the inherited defaultZoom, before any map
     * is loaded.
     */
    protected OtherWorldStage() {
        getCamera().position.set(2600, 4900, 0);
        ((OrthographicCamera) getCamera()).zoom = defaultZoom;
        getCamera().update();
    }
    @Override
    public void init(AssetManager app) {
        super.init(app);
        defaultBgmKey = AudioManager.MusicName.bgm;

        // StageShare caches maps by path, so a rebuilt stage reuses the same loaded TiledMap
        // instead of parsing the file again.
        map = StageShare.getInstance().getMap("map/mainWorld/grass_tile.tmx");
        // Layer indexes follow the layer order in the tmx file: layer 0 is drawn as ground, and
        // layer 2 is the collision layer, read below for blocking.
        mapTileLayer = (TiledMapTileLayer) map.getLayers().get(0);
        TiledMapTileLayer tileLayer1 = (TiledMapTileLayer) map.getLayers().get(2);

        // Layers 1 and 2 are hidden so the renderer draws only the ground layer, but layer 2 still
        // supplies the walkable-tile data.
        map.getLayers().get(1).setVisible(false);
        // turn off collision layer
        map.getLayers().get(2).setVisible(false);

        // Unit scale 1.0 makes one world unit equal one map pixel, which matches the pixel
        // formulas used for cell anchors below.
        mapRenderer = new com.badlogic.gdx.maps.tiled.renderers.IsometricStaggeredTiledMapRenderer(map, 1.0f);
        mapWidthInTile = map.getProperties().get("width", Integer.class);
        mapHeightInTile = map.getProperties().get("height", Integer.class);

        // The staggered grid is sized to the tile map, so the cell array indexes below cover every
        // tile exactly once.
        mapManager.initMapWithSize(mapWidthInTile, mapHeightInTile);
        StaggeredCell [][] staggeredCells = mapManager.getStaggeredMap().getCells();

        float w = 180.0f * 0.5f;
        float h = 90.0f * 0.5f;

        // Tiles are 180 wide and rows step by 45 (half of 90) because staggered rows interleave.
        // For a map 100 rows high, cell (2,3) on an odd row gets x = 360 + 90 = 450 and y =
        // (100-3-1)*45 = 4320. Cell (2,4) gets x = 360 and y = 95*45 = 4275.
        for (int x = 0; x < mapWidthInTile; ++x) {
            for (int y = 0; y < mapHeightInTile; ++y) {
                // Every cell is reset with a null map object before it gets its position, so no
                // object from an earlier init stays attached.
                staggeredCells[x][y].setMapObject(null, true);
                // odd rows are shifted by half a cell
                if(y % 2 == 1) {
                    staggeredCells[x][y].x = x * 180.0f + 180.0f * 0.5f;
                    // Grid row 0 is the top of the map, but world y grows upward, so the row index
                    // is flipped.
                    staggeredCells[x][y].y = (mapHeightInTile - y - 1) * 90.0f * 0.5f;
                } else {
                    staggeredCells[x][y].x = x * 180.0f;
                    staggeredCells[x][y].y = (mapHeightInTile - y - 1) * 90.0f * 0.5f;
                }
                // The layer's y counts from the bottom, so the grid row is flipped again to read
                // the same tile. A cell with no collision tile is treated as blocked.
                TiledMapTileLayer.Cell cell = tileLayer1.getCell(x,mapHeightInTile - 1 - y);
                if(cell == null) {
                    staggeredCells[x][y].isBlocked = true;
                }
            }
        }

        // These calls add objects to renderList in this order. createObstacle must run before
        // createObjectByDataList and after the cell loop, because it reads mapHeightInTile and the
        // collision layer.
        createBackgroundObject();
        createDefaultObject();
        createObstacle();
        createObjectByDataList();

        // Looping background music starts only after the world is fully built.
        AudioManager.getInstance().playMusic(defaultBgmKey, true);
    }

    /**
     * Places the fixed objects every world has: home, truck, roadside shop, order board, newspaper
     * stand, plus an arrow and a scarecrow. Each gets this world via setCurWorld before it is
     * positioned.
     */
    private void createDefaultObject() {
        Home home = new Home();
        home.setCurWorld(this);
        home.setMapCoord(12, 32);
        worldObjectList.put(home.getName(), home);
        renderList.add(home);

        Truck truck = new Truck();
        truck.setCurWorld(this);
        // The truck is placed in world pixels, not map coordinates, near the starting camera
        // point, and starts in the IDLE AI state.
        truck.setPosition(3015, 4756);
        truck.getAI().changeState(Truck.TruckState.IDLE);
        worldObjectList.put(truck.getName(), truck);
        renderList.add(truck);

        RoadsideShop roadsideShop = new RoadsideShop();
        roadsideShop.setCurWorld(this);
        roadsideShop.setMapCoord(10, 42);
        worldObjectList.put(roadsideShop.getName(), roadsideShop);
        renderList.add(roadsideShop);

        OrderBoard orderBoard = new OrderBoard();
        orderBoard.setCurWorld(this);
        orderBoard.setMapCoord(15, 31);
        // The board is refreshed only after its world and map coordinate are set.
        orderBoard.updateOrderBoard();
        worldObjectList.put(orderBoard.getName(), orderBoard);
        renderList.add(orderBoard);

        NewspaperStand newspaperStand = new NewspaperStand();
        newspaperStand.setCurWorld(this);
        newspaperStand.setMapCoord(12, 37);
        worldObjectList.put(newspaperStand.getName(), newspaperStand);
        renderList.add(newspaperStand);

        WorldArrow worldArrow = new WorldArrow();
        worldArrow.setCurWorld(this);
        // The arrow and the scarecrow start invisible and have no map coordinate here.
        worldArrow.setVisible(false);
        worldObjectList.put(worldArrow.getName(), worldArrow);
        renderList.add(worldArrow);

        Scarecrow scarecrow = new Scarecrow();
        scarecrow.setCurWorld(this);
        scarecrow.setVisible(false);
        worldObjectList.put(scarecrow.getName(), scarecrow);
        renderList.add(scarecrow);

    }

    /**
     * Reads decoration entries under the key "static_backgroun_object", which must match the JSON
     * key exactly. An entry is a sprite unless its type is "spine". A file name containing "sea"
     * makes a SeaEdge. Each decoration gets depth -1 and a generated unique name, since the JSON
     * supplies no name. If the root key is missing, objectList is null and reading its size
     * throws.
     */
    private void createBackgroundObject() {
        JsonValue jsonData = new JsonReader().parse(Gdx.files.internal("env/env_background_object.json"));
        String rootKey = "static_backgroun_object";
        JsonValue objectList = jsonData.get(rootKey);

        int count = objectList.size;
        for (int i = 0; i < count; ++i) {
            JsonValue tempObject = objectList.get(i);
            String objectName = tempObject.getString("filename");
            String objectType = tempObject.getString("type");
            float x = tempObject.getFloat("x");
            float y = tempObject.getFloat("y");

            BackgroundObject.BackgroundObjectType type = BackgroundObject.BackgroundObjectType.SPRITE;

            if(objectType.equals("spine")) {
                type = BackgroundObject.BackgroundObjectType.SPINE;
            }

            BackgroundObject la = null;
            if (objectName.contains("sea")) {
                la = new SeaEdge(objectName, type);
            } else {
                la = new BackgroundObject(objectName, type);
            }

            if (la != null) {
                la.setCurWorld(this);
                la.setPosition(x, y);
                la.setDepth(-1);
                la.setName(GeneralUtils.createAUniqueID());

                worldObjectList.put(la.getName(), la);
                renderList.add(la);
            }
        }

    }

    /**
     * Rebuilds saved objects from data records. A record at (0,0) counts as unplaced and is
     * skipped. An object that WorldObjectManager cannot create from the model id comes back null
     * and is skipped.
     */
    private void createObjectByDataList() {
        if(worldObjectDataList.size() > 0) {
            for (WorldObjectData data : worldObjectDataList) {
                if (data.x == 0 && data.y == 0) {
                    continue;
                }
                GameObject object = WorldObjectManager.getInstance().createWorldObject(data.world_object_model_id);
                if (object != null) {
                    object.createNewInstanceByDataClass(this, data);

                    worldObjectList.put(object.getName(), object);
                    // Any object made by the factory must be a MapObject, or this cast throws
                    // ClassCastException.
                    renderList.add((MapObject) object);
                }
            }
        }
    }

    /**
     * Builds obstacles from the JSON list by file-name prefix. A name matching no prefix makes no
     * object. Each obstacle is named "obstacle." plus its JSON index, so destructionList entries
     * are those indexes as strings. For example, "5" removes the sixth entry.
     */
    private void createObstacle() {
        TiledMapTileLayer tileLayer1 = (TiledMapTileLayer) map.getLayers().get(2);

        JsonValue jsonData = new JsonReader().parse(Gdx.files.internal("env/obstacle_object.json"));
        String rootKey = "obstacle_object";
        JsonValue objectList = jsonData.get(rootKey);

        int count = objectList.size;
        for (int i = 0; i < count; ++i) {
            JsonValue tempObject = objectList.get(i);
            String objectName = tempObject.getString("filename");
            int x = tempObject.getInt("x");
            int y = tempObject.getInt("y");
            // Only a flipX value of exactly 1 mirrors the obstacle; any other number leaves it
            // unflipped.
            boolean flipx = tempObject.getInt("flipX") == 1 ? true:false;

            Obstacle obstacle = null;

            if(objectName.startsWith("tree_a_big")) {
                obstacle = new TreeABig();
                obstacle.setName("obstacle." + i);
            } else if(objectName.startsWith("tree_a_small")) {
                obstacle = new TreeASmall();
                obstacle.setName("obstacle." + i);
            } else if(objectName.startsWith("tree_b_big")) {
                obstacle = new TreeBBig();
                obstacle.setName("obstacle." + i);
            } else if(objectName.startsWith("tree_b_small")) {
                obstacle = new TreeBSmall();
                obstacle.setName("obstacle." + i);
            } else if(objectName.startsWith("stone_a")) {
                obstacle = new StoneA();
                obstacle.setName("obstacle." + i);
            } else if(objectName.startsWith("stone_b")) {
                obstacle = new StoneB();
                obstacle.setName("obstacle." + i);
            } else if(objectName.startsWith("stone_c")) {
                obstacle = new StoneC();
                obstacle.setName("obstacle." + i);
            } else if(objectName.startsWith("pond")) {
                obstacle = new Pond();
                obstacle.setName("obstacle." + i);
            }

            if(obstacle != null) {
                obstacle.setCurWorld(this);
                obstacle.setMapCoord(x, y);
                // Marks the obstacle's grid cell as used, so other placement checks see it as
                // occupied.
                obstacle.setGridIsUsed(x, y, true);
                obstacle.setFlipX(flipx);

                worldObjectList.put(obstacle.getName(), obstacle);
                renderList.add(obstacle);

                // obstacles outside the walkable area can't be touched
                TiledMapTileLayer.Cell cell = tileLayer1.getCell(x,mapHeightInTile - 1 - y);
                if(cell == null) {
                    obstacle.setIsTouchable(false);
                }
            }
        }

        // Destroys obstacles listed in the inherited destructionList, which must hold its entries
        // before init runs. An index whose entry made no obstacle gives null from worldObjectList
        // and throws on destory.
        ArrayList<String> tempList = destructionList;
        for(int i = 0; i < tempList.size(); i++) {
            String name = "obstacle." + tempList.get(i);
            GameObject tempObject = worldObjectList.get(name);
            tempObject.destory();
        }
    }

    /**
     * After the base draw, objects are drawn with premultiplied-alpha blending (ONE,
     * ONE_MINUS_SRC_ALPHA). Destroyed objects still in renderList are skipped.
     */
    @Override
    public void draw() {
        super.draw();

        Batch b2D = getBatch();
        b2D.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        b2D.begin();

        Array<MapObject> objectList = renderList;
        for(int i = 0; i < objectList.size; i++) {
            if(!objectList.get(i).getIsDestory()) {
                objectList.get(i).draw();
            }
        }

        // Ending and restarting the batch flushes the objects drawn so far, so the change to
        // standard alpha blending applies only to the top sprites. The blend stays in that mode
        // until the next frame resets it.
        b2D.end();
        b2D.begin();
        b2D.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        Array<ItemIconManager.SpriteActor> sprites = topRenderSpriteActors;
        for(int i = 0; i < sprites.size; i++) {
            sprites.get(i).draw(b2D, 1);
        }

        b2D.end();

        // Particle effects are drawn after the batch has ended, so they appear above every object
        // and top sprite.
        ParticleEffectManager.getInstance().drawWorldEffect(getBatch());
    }

    /**
     * Builds a fixed layout entirely in code, with no saved data: a barn, farm slots, four blocks
     * of trees, production buildings, ranches, a second roadside shop and two chicken houses.
     */
    public void createObjectByHardcode() {
        Barn barn = new Barn();
        StorageBuildingData data = new StorageBuildingData();
        data.world_id = GlobalVariable.worldID;
        data.world_object_model_id = "storage-a";
        data.world_object_id = "storage-a.1";
        data.sub_class = "storage";
        data.x = 25;
        data.y = 60;
        data.rotated = 0;
        data.capacity = 65;
        barn.createNewInstanceByDataClass(this, data);

        worldObjectList.put(barn.getName(), barn);
        renderList.add(barn);

        // create farm
        int i = 1;
        // x runs 20..49 and y runs 20..29, giving 300 farm slots with ids
        // productionbuilding-farm.1 to .300. Each has one production due 10 seconds from now,
        // while the slot's own finish_time is the current time.
        for(int x = 20; x < 50; x++) {
            for(int y = 20; y < 30; y++) {

                FarmSlot farmSlot = new FarmSlot();
                ProductionBuildingData data1 = new ProductionBuildingData();
                data1.world_id = GlobalVariable.worldID;
                data1.world_object_model_id = "productionbuilding-farm";
                data1.world_object_id = "productionbuilding-farm." + i;
                data1.sub_class = "production_building";
                data1.x = x;
                data1.y = y;
                data1.rotated = 0;
                data1.capacity = 1;
                data1.is_launched = 1;
                data1.finish_time = System.currentTimeMillis();

                ProductionData productionData = new ProductionData();
                productionData.production_id = "test-01";
                productionData.item_id = "crop-01";
                productionData.world_id = GlobalVariable.worldID;
                productionData.world_object_id = data1.world_object_id;
                productionData.finish_time = System.currentTimeMillis() + 10000;
                productionData.duration = 10;
                data1.productions.add(productionData);

                farmSlot.createNewInstanceByDataClass(this, data1);

                worldObjectList.put(farmSlot.getName(), farmSlot);
                renderList.add((MapObject) farmSlot);

                ++i;
            }
        }

        int aBigCount = 1;
        // y steps by 3 (20, 23, 26, 29), so there are 4 trees per column for 20 columns, 80 in
        // all. The names TreeABig.n never take the form obstacle.n, so destructionList cannot
        // remove them.
        for(int x = 0; x < 20; x++) {
            for(int y = 20; y < 30; y = y + 3) {
                TreeABig instance = new TreeABig();
                instance.setName("TreeABig." + aBigCount);
                instance.setCurWorld(this);
                instance.setMapCoord(x, y);
                instance.setGridIsUsed(x, y, true);

                worldObjectList.put(instance.getName(), instance);
                renderList.add(instance);

                ++aBigCount;

            }
        }

        int bBigCount = 1;
        for(int x = 0; x < 20; x++) {
            // y takes 40, 43, 46, 49, so this block also makes 80 trees, named TreeBBig.1 to .80.
            for(int y = 40; y < 50; y = y + 3) {
                TreeBBig instance = new TreeBBig();
                instance.setName("TreeBBig." + bBigCount);
                instance.setCurWorld(this);
                instance.setMapCoord(x, y);
                instance.setGridIsUsed(x, y, true);

                worldObjectList.put(instance.getName(), instance);
                renderList.add(instance);

                ++bBigCount;

            }
        }

        int aSmallCount = 1;
        for(int x = 50; x < 70; x++) {
            for(int y = 20; y < 30; y = y + 3) {
                TreeASmall instance = new TreeASmall();
                instance.setName("TreeASmall." + aSmallCount);
                instance.setCurWorld(this);
                instance.setMapCoord(x, y);
                instance.setGridIsUsed(x, y, true);

                worldObjectList.put(instance.getName(), instance);
                renderList.add(instance);

                ++aSmallCount;

            }
        }

        int bSmallCount = 1;
        for(int x = 50; x < 70; x++) {
            for(int y = 40; y < 50; y = y + 3) {
                TreeBSmall instance = new TreeBSmall();
                instance.setName("TreeBSmall." + bSmallCount);
                instance.setCurWorld(this);
                instance.setMapCoord(x, y);
                instance.setGridIsUsed(x, y, true);

                worldObjectList.put(instance.getName(), instance);
                renderList.add(instance);

                ++bSmallCount;

            }
        }

        Bakery bakery = new Bakery();
        ProductionBuildingData data2 = new ProductionBuildingData();
        data2.world_id = GlobalVariable.worldID;
        data2.world_object_model_id = "productionbuilding-01";
        data2.world_object_id = "productionbuilding-01.1";
        data2.sub_class = "production_building";
        data2.x = 25;
        data2.y = 65;
        data2.rotated = 0;
        data2.capacity = 3;
        data2.is_launched = 1;
        data2.finish_time = System.currentTimeMillis() + 10000;
        bakery.createNewInstanceByDataClass(this, data2);
        worldObjectList.put(bakery.getName(), bakery);
        renderList.add(bakery);

        Feedmill fm = new Feedmill();
        ProductionBuildingData data3 = new ProductionBuildingData();
        data3.world_id = GlobalVariable.worldID;
        data3.world_object_model_id = "productionbuilding-02";
        data3.world_object_id = "productionbuilding-02.1";
        data3.sub_class = "production_building";
        data3.x = 28;
        data3.y = 69;
        data3.rotated = 0;
        data3.capacity = 4;
        data3.is_launched = 0;
        fm.createNewInstanceByDataClass(this, data3);
        worldObjectList.put(fm.getName(), fm);
        renderList.add(fm);

        Dairy dairy = new Dairy();
        ProductionBuildingData data4 = new ProductionBuildingData();
        data4.world_id = GlobalVariable.worldID;
        data4.world_object_model_id = "productionbuilding-03";
        data4.world_object_id = "productionbuilding-03.1";
        data4.sub_class = "production_building";
        data4.x = 30;
        data4.y = 69;
        data4.rotated = 0;
        data4.capacity = 4;
        data4.is_launched = 1;
        dairy.createNewInstanceByDataClass(this, data4);
        worldObjectList.put(dairy.getName(), dairy);
        renderList.add(dairy);

        ChickenRanch chickenRanch = new ChickenRanch();
        RanchData data5 = new RanchData();
        data5.world_id = GlobalVariable.worldID;
        data5.world_object_model_id = "ranchbuilding-01";
        data5.world_object_id = "ranchbuilding-01.1";
        data5.sub_class = "production_building";
        data5.x = 27;
        data5.y = 62;
        data5.rotated = 0;
        chickenRanch.createNewInstanceByDataClass(this, data5);
        // Four addAnimal calls after creation give the chicken ranch four animals from the start.
        chickenRanch.addAnimal();
        chickenRanch.addAnimal();
        chickenRanch.addAnimal();
        chickenRanch.addAnimal();
        worldObjectList.put(chickenRanch.getName(), chickenRanch);
        renderList.add(chickenRanch);

        // create road shop

        RoadsideShop roadsideShop = new RoadsideShop();
        roadsideShop.setCurWorld(this);
        roadsideShop.setMapCoord(25, 70);
        worldObjectList.put(roadsideShop.getName(), roadsideShop);
        renderList.add(roadsideShop);

        // create chicken house
        ChickenHouse chickenHouse1 = new ChickenHouse();
        ProductionBuildingData data8 = new ProductionBuildingData();
        data8.world_id = GlobalVariable.worldID;
        data8.world_object_model_id = "animalhousebuilding-01";
        data8.world_object_id = "animalhousebuilding-01.1";
        data8.sub_class = "production_building";
        data8.x = 20;
        data8.y = 60;
        data8.rotated = 0;
        data8.capacity = 0;
        data8.is_launched = 1;
        data8.finish_time = System.currentTimeMillis() + 10000;
        chickenHouse1.createNewInstanceByDataClass(this, data8);
        worldObjectList.put(chickenHouse1.getName(), chickenHouse1);
        renderList.add(chickenHouse1);

        ChickenHouseB chickenHouse2 = new ChickenHouseB();
        ProductionBuildingData data9 = new ProductionBuildingData();
        data9.world_id = GlobalVariable.worldID;
        data9.world_object_model_id = "animalhousebuilding-02";
        data9.world_object_id = "animalhousebuilding-02.1";
        data9.sub_class = "production_building";
        data9.x = 16;
        data9.y = 60;
        data9.rotated = 0;
        data9.capacity = 0;
        data9.is_launched = 1;
        data9.finish_time = System.currentTimeMillis() + 10000;
        chickenHouse2.createNewInstanceByDataClass(this, data9);
        worldObjectList.put(chickenHouse2.getName(), chickenHouse2);
        renderList.add(chickenHouse2);

        NewRanchA newRanchA = new NewRanchA();
        RanchData data10 = new RanchData();
        data10.world_id = GlobalVariable.worldID;
        data10.world_object_model_id = "newranchbuilding-01";
        data10.world_object_id = "newranchbuilding-01.1";
        data10.sub_class = "production_building";
        data10.x = 20;
        data10.y = 70;
        data10.rotated = 0;
        // NewRanchA records get an empty tempProducerDatas list before
        // createNewInstanceByDataClass reads them.
        data10.tempProducerDatas = new ArrayList<>();
        newRanchA.createNewInstanceByDataClass(this, data10);
        worldObjectList.put(newRanchA.getName(), newRanchA);
        renderList.add(newRanchA);

        NewRanchA newRanchA2 = new NewRanchA();
        RanchData data11 = new RanchData();
        data11.world_id = GlobalVariable.worldID;
        data11.world_object_model_id = "newranchbuilding-01";
        data11.world_object_id = "newranchbuilding-01.2";
        data11.sub_class = "production_building";
        data11.x = 16;
        data11.y = 70;
        data11.rotated = 0;
        data11.tempProducerDatas = new ArrayList<>();
        newRanchA2.createNewInstanceByDataClass(this, data11);
        worldObjectList.put(newRanchA2.getName(), newRanchA2);
        renderList.add(newRanchA2);
    }
    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        Vector3 vc = new Vector3();

        if(pointer <= 0) {
            tempActors.clear();
            Array<Actor> actors = UserInterfaceStage.getInstance().getActors();
            // The reversed copy is walked backwards, so menus are visited in the stage's own
            // order. For example, actors [A,B,C] are copied as [C,B,A] and visited A, B, C. Only
            // menus whose getCanBeForceRemove is true are closed.
            for(int i = actors.size - 1; i >= 0; --i) {
                tempActors.add(actors.get(i));
            }
            for(int i = tempActors.size - 1; i >= 0; --i) {
                if(tempActors.get(i) instanceof Menu) {
                    if(((Menu) tempActors.get(i)).getCanBeForceRemove()) {
                        ((Menu) tempActors.get(i)).closeMenu();
                    }
                }
            }

            // Converts the screen touch into world coordinates for the hit tests below.
            vc = getCamera().unproject(new Vector3(screenX, screenY, 0));

            /** Check game object */
            for (GameObject object : renderList) {
                // Only roadside shops and newspaper stands are hit-tested. The first hit in
                // renderList order wins.
                if (((object instanceof RoadsideShop) || (object instanceof NewspaperStand))) {
                    if (((MapObject) object).hit(vc) != null) {
                        // When another object takes the selection, the old selection leaves its
                        // moving action first.
                        if(curSelectedObject != null) {
                            if(curSelectedObject != object) {
                                curSelectedObject.exitMovingAction();
                                curSelectedObject = null;
                            }
                        }
                        curSelectedObject = object;
                        curSelectedObject.touchDown(screenX, screenY, pointer, button);
                        return true;
                    }
                }
            }
            // A touch that hits nothing clears the selection and returns false, so other input
            // processors can handle the event.
            if(curSelectedObject != null) {
                curSelectedObject.exitMovingAction();
                curSelectedObject = null;
            }
            return false;
        }

        return false;
    }
}
