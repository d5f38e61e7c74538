/*
 * Builds the main farm world as one shared stage and draws it each frame. init loads the tiled
 * map, gives every grid cell its pixel position and a blocked flag taken from the map's block
 * layer, then fills the world in a fixed order: background pieces and obstacles from JSON files,
 * fixed default objects, and objects from the saved data list. After that it adds request NPCs,
 * hands the stage to the storage data manager and starts the music. Every created object goes into
 * worldObjectList, keyed by its name, and into renderList, which draw walks in insertion order.
 * init must run before draw, because draw relies on renderList and the map fields that init fills.
 */
package com.mitetro.games.cuteanimalmvp.GameScene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.maps.tiled.renderers.IsometricStaggeredTiledMapRenderer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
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
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Barn;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.ChickenHouseB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.CowHouse;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Home;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewRanchA;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewspaperStand;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.OrderBoard;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.PigHouse;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Pond;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.RoadsideShop;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.SeaEdge;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Silo;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.StoneA;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.StoneB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.StoneC;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeABig;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeASmall;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeBBig;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.TreeBSmall;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.Map.StaggeredCell;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.ArrayList;
import com.badlogic.gdx.graphics.GL20;

public class WorldObjectStage extends World {
    /**
     * Lazily created by getInstance and dropped by clearInstance; until it is cleared, every
     * caller shares the same stage.
     */
    private static WorldObjectStage instance = null;

    /**
     * Builds the stage on the first call, which only positions the camera; callers still have to
     * call init before the world has any content.
     */
    public static WorldObjectStage getInstance() {
        if (instance == null)
            instance = new WorldObjectStage();
        return instance;
    }

    /**
     * Disposes the map renderer and then the stage, and nulls the instance so the next getInstance
     * builds a fresh, uninitialised stage; calling this when no instance exists does nothing.
     */
    public static void clearInstance() {
        if (instance != null) {
            if (instance.mapRenderer != null)
                instance.mapRenderer.dispose();
            instance.dispose();
        }
        instance = null;
    }

    /**
     * Lets callers check for a live stage without creating one as a side effect of getInstance.
     */
    public static boolean isCreatedInstance() {
        return instance != null;
    }

    /**
     * Sets the starting camera position in world pixels and the default zoom, then calls update so
     * the camera's matrices match these values before the first frame.
     */
    private WorldObjectStage() {
        getCamera().position.set(2600, 4900, 0);
        ((OrthographicCamera) getCamera()).zoom = defaultZoom;
        getCamera().update();
    }

    @Override
    public void init(AssetManager game) {
        // The base init runs first, so fields such as mapManager, worldObjectList and renderList
        // are available to the steps below.
        super.init(game);

        // Stored on the stage before being passed to playMusic at the end of init, so other code
        // reading defaultBgmKey sees the same track that is playing.
        defaultBgmKey = AudioManager.MusicName.bgm;

        //map 相關 set up
        map = StageShare.getInstance().getMap("map/mainWorld/grass_tile.tmx");
        // Layer 0 is the drawn ground. Layer 2 is read below as the block layer that limits where
        // the grid is usable. Layers 1 and 2 are the ones passed setVisible(false) next.
        mapTileLayer = (TiledMapTileLayer) map.getLayers().get(0);
        TiledMapTileLayer blockLayer = (TiledMapTileLayer) map.getLayers().get(2);
        map.getLayers().get(1).setVisible(false);
        map.getLayers().get(2).setVisible(false);
        // A unit scale of 1f makes one world unit equal one tile-map pixel, which matches the
        // pixel positions computed for the cells below.
        mapRenderer = new IsometricStaggeredTiledMapRenderer(map, 1f);
        // Width and height are counts of tiles, not pixels; the staggered grid is sized from them,
        // so cell indices run from 0 to width-1 and from 0 to height-1.
        mapWidthInTile = map.getProperties().get("width", Integer.class);
        mapHeightInTile = map.getProperties().get("height", Integer.class);
        mapManager.initMapWithSize(mapWidthInTile, mapHeightInTile);
        StaggeredCell[][] staggeredCells = mapManager.getStaggeredMap().getCells();

        //set block grid
        int tileWidth = 180;
        // Each tile is 180 by 90 pixels; rows in a staggered layout overlap by half a tile height,
        // so consecutive rows are 45 pixels apart vertically.
        int tileHeight = 90;
        float mapTileWidth = tileWidth * 0.5f;
        float mapTileHeight = tileHeight * 0.5f;

        // For each cell this clears any map object, sets its pixel position, and marks it blocked
        // if the block layer has no tile there; the loop touches every cell, so init fully resets
        // the grid.
        for (int i = 0; i < mapWidthInTile; i++) {
            for (int j = 0; j < mapHeightInTile; j++) {
                staggeredCells[i][j].setMapObject(null, true);
                //set map pos and objpos same
                if (j % 2 == 1) {
                    staggeredCells[i][j].x = i * tileWidth + 90;
                    staggeredCells[i][j].y = (mapHeightInTile - j - 1) * tileHeight * 0.5f;
                } else {
                    staggeredCells[i][j].x = i * tileWidth;
                    staggeredCells[i][j].y = (mapHeightInTile - j - 1) * tileHeight * 0.5f;
                }

                //set grid cant be block and touched
                if (blockLayer.getCell(i, mapHeightInTile - 1 - j) == null) {
                    staggeredCells[i][j].isBlocked = true;
                }
            }
        }

        // Background objects are added to renderList first, then default objects, obstacles and
        // saved objects; draw follows this insertion order.
        createBackgroundObject();

        createDefaultObject();

        createObstacle();

        createObjectByDataList();

        //add NPC who has mission to this map
        RequestManager.getInstance().createRequestNPCByData();

        // Called only after every world object exists, so the storage data manager sees the
        // finished stage.
        StorageDataManager storageDataManager = StorageDataManager.getInstance();
        storageDataManager.setData(this);

        //play bgm
        AudioManager.getInstance().playMusic(defaultBgmKey, true);
    }

    /**
     * Places the fixed objects every world has. The placed objects get a tile coordinate and mark
     * that cell as used so nothing else can occupy it; the arrow and scarecrow get neither. Each
     * object is registered under its own name, so an object with a name already in worldObjectList
     * replaces the earlier entry there.
     */
    private void createDefaultObject() {
        // The player's own level decides below whether the truck is shown.
        int userLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);

        //create home
        Home home = new Home();
        home.setCurWorld(this);
        home.setMapCoord(12, 32);
        home.setGridIsUsed(home.getMapCoordX(), home.getMapCoordY(), true);
        worldObjectList.put(home.getName(), home);
        renderList.add(home);

        //create truck
        Truck truck = new Truck();
        truck.setCurWorld(this);
        // The truck is placed by pixel position rather than by tile coordinate, so it marks no
        // grid cell as used.
        truck.setPosition(2984, 4771);
        truck.getAI().changeState(Truck.TruckState.IDLE);
        // Below level 4 the truck is still created, registered and put in IDLE; it is only hidden,
        // so code that looks it up by name still finds it.
        if (userLevel < 4)
            truck.setVisible(false);
        worldObjectList.put(truck.getName(), truck);
        renderList.add(truck);

        //create roadside shop
        RoadsideShop roadsideShop = new RoadsideShop();
        roadsideShop.setCurWorld(this);
        roadsideShop.setMapCoord(10, 42);
        roadsideShop.setGridIsUsed(roadsideShop.getMapCoordX(), roadsideShop.getMapCoordY(), true);
        worldObjectList.put(roadsideShop.getName(), roadsideShop);
        renderList.add(roadsideShop);

        //create order board
        OrderBoard orderBoard = new OrderBoard();
        orderBoard.setCurWorld(this);
        orderBoard.setMapCoord(15, 31);
        orderBoard.setGridIsUsed(orderBoard.getMapCoordX(), orderBoard.getMapCoordY(), true);
        orderBoard.updateOrderBoard(); //update after created
        worldObjectList.put(orderBoard.getName(), orderBoard);
        renderList.add(orderBoard);

        //create newspaper stand
        NewspaperStand newspaperStand = new NewspaperStand();
        newspaperStand.setCurWorld(this);
        newspaperStand.setMapCoord(12, 37);
        newspaperStand.setGridIsUsed(newspaperStand.getMapCoordX(), newspaperStand.getMapCoordY(), true);
        worldObjectList.put(newspaperStand.getName(), newspaperStand);
        renderList.add(newspaperStand);

        // The arrow and scarecrow start hidden and have no map coordinate or used cell; they are
        // registered now so other code can find them by name later.
        WorldArrow worldArrow = new WorldArrow();
        worldArrow.setCurWorld(this);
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
     * Reads decorative pieces from a bundled JSON file. Each entry gives a file name, a render
     * type and pixel coordinates; the array key must match the spelling used in the file exactly.
     */
    private void createBackgroundObject() {
        JsonValue jsonData = new JsonReader().parse(Gdx.files.internal("env/env_background_object.json"));
        JsonValue jsonArray = jsonData.get("static_backgroun_object");

        for (int i = 0, iend = jsonArray.size; i < iend; i++) {
            //Set data
            JsonValue childJsonData = jsonArray.get(i);
            String fileName = childJsonData.getString("filename");
            String typeString = childJsonData.getString("type");
            float x = childJsonData.getFloat("x");
            float y = childJsonData.getFloat("y");
            BackgroundObject.BackgroundObjectType type;

            // Only the exact string "spine" selects a Spine animation; any other type value,
            // including a misspelling, falls back to SPRITE.
            if (typeString.equals("spine"))
                type = BackgroundObject.BackgroundObjectType.SPINE;
            else
                type = BackgroundObject.BackgroundObjectType.SPRITE;

            BackgroundObject backgroundObject = null;

            // Any file name containing "sea" anywhere becomes a SeaEdge; all other names become a
            // plain BackgroundObject.
            if (fileName.contains("sea"))
                backgroundObject = new SeaEdge(fileName, type);
            else
                backgroundObject = new BackgroundObject(fileName, type);

            if (backgroundObject != null) {
                backgroundObject.setCurWorld(this);
                backgroundObject.setPosition(x, y);
                // Depth -1 and a freshly generated unique ID as name, so background pieces never
                // replace one another in worldObjectList, unlike objects named by type.
                backgroundObject.setDepth(-1);
                backgroundObject.setName(GeneralUtils.createAUniqueID());
                worldObjectList.put(backgroundObject.getName(), backgroundObject);
                renderList.add(backgroundObject);
            }
        }
    }

    /**
     * Builds objects from the saved world data, using each entry's model id to pick the class
     * through WorldObjectManager; entries whose id it does not recognise, where it returns null,
     * are skipped.
     */
    private void createObjectByDataList() {
        if (worldObjectDataList.size() > 0) {
            for (WorldObjectData data : worldObjectDataList) {
                // A position of exactly (0,0) is treated as not placed and skipped; an entry at
                // (0,5) or (5,0) is still created.
                if (data.x == 0 && data.y == 0)
                    continue;

                GameObject gameObject = WorldObjectManager.getInstance().createWorldObject(data.world_object_model_id);

                if (gameObject != null) {
                    // The object sets itself up from the data entry, which decides its name and
                    // therefore its key in worldObjectList.
                    gameObject.createNewInstanceByDataClass(this, data);
                    worldObjectList.put(gameObject.getName(), gameObject);
                    // Objects from the factory are cast to MapObject for renderList, so every
                    // model id that WorldObjectManager accepts has to produce a MapObject.
                    renderList.add((MapObject) gameObject);
                }
            }
        }
    }

    /**
     * Places trees, stones and ponds from a bundled JSON file. Entries hold tile coordinates and a
     * flipX flag, and the file name prefix chooses the class; entries with an unknown prefix are
     * skipped. Each obstacle is named "obstacle." plus its index in the JSON array, and
     * destructionList refers to obstacles by that index.
     */
    private void createObstacle() {
        int tileBaseX;
        int tileBaseY;
        boolean isFlip;

        Obstacle obstacle = null;
        // The same block layer that init read; mapHeightInTile must already be set by init for the
        // row flip below.
        TiledMapTileLayer blockLayer = (TiledMapTileLayer) map.getLayers().get(2);
        JsonValue jsonData = new JsonReader().parse(Gdx.files.internal("env/obstacle_object.json"));
        JsonValue jsonArray = jsonData.get("obstacle_object");

        for (int i = 0, iend = jsonArray.size; i < iend; i++) {
            //Set data
            JsonValue childJsonData = jsonArray.get(i);
            String fileName = childJsonData.getString("filename");
            tileBaseX = childJsonData.getInt("x");
            tileBaseY = childJsonData.getInt("y");
            // Only the value 1 flips the sprite; 0 or any other number leaves it unflipped.
            isFlip = childJsonData.getInt("flipX") == 1;
            obstacle = null;

            //Create TreeA
            if (fileName.startsWith("tree_a_big")) {
                obstacle = new TreeABig();
                // The name uses the array index, so the entry at index 7 is "obstacle.7" whatever
                // its type, and skipped entries leave gaps in the numbering.
                obstacle.setName("obstacle." + i);
            } else if (fileName.startsWith("tree_a_small")) {
                obstacle = new TreeASmall();
                obstacle.setName("obstacle." + i);
            } else if (fileName.startsWith("tree_b_big")) {
                obstacle = new TreeBBig();
                obstacle.setName("obstacle." + i);
            } else if (fileName.startsWith("tree_b_small")) {
                obstacle = new TreeBSmall();
                obstacle.setName("obstacle." + i);
                //Create StoneA
            } else if (fileName.startsWith("stone_a")) {
                obstacle = new StoneA();
                obstacle.setName("obstacle." + i);
            } else if (fileName.startsWith("stone_b")) {
                obstacle = new StoneB();
                obstacle.setName("obstacle." + i);
            } else if (fileName.startsWith("stone_c")) {
                obstacle = new StoneC();
                obstacle.setName("obstacle." + i);
            } else if (fileName.startsWith("pond")) {
                obstacle = new Pond();
                obstacle.setName("obstacle." + i);
            }

            //Set up obstacle
            if (obstacle != null) {
                obstacle.setCurWorld(this);
                obstacle.setMapCoord(tileBaseX, tileBaseY);
                // Marks the obstacle's base cell as used, so other objects cannot be placed on
                // that tile.
                obstacle.setGridIsUsed(tileBaseX, tileBaseY, true);
                obstacle.setFlipX(isFlip);
                worldObjectList.put(obstacle.getName(), obstacle);
                renderList.add(obstacle);

                //not touchable where the block layer has no cell
                if (blockLayer.getCell(tileBaseX, mapHeightInTile - 1 - tileBaseY) == null) {
                    obstacle.setIsTouchable(false);
                }
            }
        }

        //destroy obstacles listed for removal
        for (int i = 0, iend = destructionList.size(); i < iend; i++) {
            // Each index in destructionList must match an obstacle created above, because the
            // lookup result is used directly; destory is called on it while it stays in
            // worldObjectList and renderList.
            worldObjectList.get("obstacle." + destructionList.get(i)).destory();
        }
    }

    @Override
    public void draw() {
        // The base World draw runs before the object pass, so everything below is drawn over what
        // it draws.
        super.draw();

        com.badlogic.gdx.graphics.g2d.Batch batch = getBatch();
        // premultiplied alpha blending (GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.begin();

        // Destroyed objects stay in renderList but are skipped; iend is read once, so objects
        // added during this loop are not drawn until the next frame.
        for (int i = 0, iend = renderList.size; i < iend; i++) {
            if (!renderList.get(i).getIsDestory()) {
                renderList.get(i).draw();
            }
        }

        // Ending and restarting the batch closes the premultiplied-alpha pass before the blend
        // mode changes for the top layer.
        batch.end();
        batch.begin();
        // regular alpha blending (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Top sprite actors are drawn after every renderList object, so they always appear above
        // the world objects, at full parent alpha.
        for (int i = 0, iend = topRenderSpriteActors.size; i < iend; i++) {
            topRenderSpriteActors.get(i).draw(batch, 1.0f);
        }
        batch.end();

        // Particles are drawn after the batch has ended, so they land on top of all sprites; the
        // manager gets the batch and handles its own begin and end.
        ParticleEffectManager.getInstance().drawWorldEffect(getBatch());
    }

    /**
     * Builds a fixed set of animal buildings from hand-filled data classes instead of saved data.
     * Production buildings get a finish time ten seconds (10000 ms) after now. The ranch gets an
     * empty tempProducerDatas list and no explicit capacity.
     */
    private void createObjectByHardcodeB() {
        CowHouse cowHouse = new CowHouse();
        ProductionBuildingData sampleCowHouseData = new ProductionBuildingData();
        sampleCowHouseData.world_id = GlobalVariable.worldID;
        sampleCowHouseData.world_object_model_id = "animalhousebuilding-04";
        sampleCowHouseData.world_object_id = "animalhousebuilding-04.1";
        sampleCowHouseData.sub_class = "production_building";
        sampleCowHouseData.x = 21;
        sampleCowHouseData.y = 31;
        sampleCowHouseData.rotated = 0;
        sampleCowHouseData.capacity = 0;
        sampleCowHouseData.is_launched = 1;
        sampleCowHouseData.finish_time = System.currentTimeMillis() + 10000L;
        cowHouse.createNewInstanceByDataClass(this, sampleCowHouseData);
        worldObjectList.put(cowHouse.getName(), cowHouse);
        renderList.add(cowHouse);

        PigHouse pigHouse = new PigHouse();
        ProductionBuildingData sampleHouseData = new ProductionBuildingData();
        sampleHouseData.world_id = GlobalVariable.worldID;
        sampleHouseData.world_object_model_id = "animalhousebuilding-03";
        sampleHouseData.world_object_id = "animalhousebuilding-03.1";
        sampleHouseData.sub_class = "production_building";
        sampleHouseData.x = 23;
        sampleHouseData.y = 34;
        sampleHouseData.rotated = 0;
        sampleHouseData.capacity = 0;
        sampleHouseData.is_launched = 1;
        sampleHouseData.finish_time = System.currentTimeMillis() + 10000L;
        pigHouse.createNewInstanceByDataClass(this, sampleHouseData);
        worldObjectList.put(pigHouse.getName(), pigHouse);
        renderList.add(pigHouse);

        ChickenHouseB chickenHouseB = new ChickenHouseB();
        ProductionBuildingData sampleDataChikenHouseB = new ProductionBuildingData();
        sampleDataChikenHouseB.world_id = GlobalVariable.worldID;
        sampleDataChikenHouseB.world_object_model_id = "animalhousebuilding-02";
        sampleDataChikenHouseB.world_object_id = "animalhousebuilding-02.1";
        sampleDataChikenHouseB.sub_class = "production_building";
        sampleDataChikenHouseB.x = 24;
        sampleDataChikenHouseB.y = 37;
        sampleDataChikenHouseB.rotated = 0;
        sampleDataChikenHouseB.capacity = 0;
        sampleDataChikenHouseB.is_launched = 1;
        sampleDataChikenHouseB.finish_time = System.currentTimeMillis() + 10000L;
        chickenHouseB.createNewInstanceByDataClass(this, sampleDataChikenHouseB);
        worldObjectList.put(chickenHouseB.getName(), chickenHouseB);
        renderList.add(chickenHouseB);

        NewRanchA newRanchA = new NewRanchA();
        RanchData sampleDataNewRanchA = new RanchData();
        sampleDataNewRanchA.world_id = GlobalVariable.worldID;
        sampleDataNewRanchA.world_object_model_id = "newranchbuilding-01";
        sampleDataNewRanchA.world_object_id = "newranchbuilding-01.1";
        sampleDataNewRanchA.sub_class = "production_building";
        sampleDataNewRanchA.x = 26;
        sampleDataNewRanchA.y = 43;
        sampleDataNewRanchA.rotated = 0;
        // An empty producer list is supplied instead of leaving the field unset, so the ranch
        // starts with no animals.
        sampleDataNewRanchA.tempProducerDatas = new ArrayList<>();
        newRanchA.createNewInstanceByDataClass(this, sampleDataNewRanchA);
        worldObjectList.put(newRanchA.getName(), newRanchA);
        renderList.add(newRanchA);
    }

    /**
     * Builds a storage barn and silo, farm slots, and animal buildings from hand-filled data.
     * Object ids are fixed strings, except for farm slots, which share one running counter so
     * every slot id is different.
     */
    private void createObjectByHardcode() {
        Barn barn = new Barn();
        StorageBuildingData sampleBarnData = new StorageBuildingData();
        sampleBarnData.world_id = GlobalVariable.worldID;
        sampleBarnData.world_object_model_id = "storage-a";
        sampleBarnData.world_object_id = "storage-a.1";
        sampleBarnData.sub_class = "storage";
        sampleBarnData.x = 14;
        sampleBarnData.y = 48;
        sampleBarnData.rotated = 0;
        // Both storage buildings are given a capacity of 65.
        sampleBarnData.capacity = 65;
        barn.createNewInstanceByDataClass(this, sampleBarnData);
        worldObjectList.put(barn.getName(), barn);
        renderList.add(barn);

        Silo silo = new Silo();
        StorageBuildingData sampleSiloData = new StorageBuildingData();
        sampleSiloData.world_id = GlobalVariable.worldID;
        sampleSiloData.world_object_model_id = "storage-b";
        sampleSiloData.world_object_id = "storage-b.1";
        sampleSiloData.sub_class = "storage";
        sampleSiloData.x = 21;
        sampleSiloData.y = 33;
        sampleSiloData.rotated = 0;
        sampleSiloData.capacity = 65;
        silo.createNewInstanceByDataClass(this, sampleSiloData);
        worldObjectList.put(silo.getName(), silo);
        renderList.add(silo);

        // Parallel coordinate arrays: entry k gives slot k its tile, so slot 2 sits at (17,38)
        // with id "productionbuilding-farm.2".
        int[] startFarmX = {16, 17, 17, 17, 17, 18};
        int[] startFarmY = {39, 40, 38, 39, 37, 38};
        int uniqueIndex;

        for (uniqueIndex = 0; uniqueIndex < 6; uniqueIndex++) {
            FarmSlot farmSlot = new FarmSlot();
            ProductionBuildingData sampleFarmSlotData = new ProductionBuildingData();
            sampleFarmSlotData.world_id = GlobalVariable.worldID;
            sampleFarmSlotData.world_object_model_id = "productionbuilding-farm";
            sampleFarmSlotData.world_object_id = "productionbuilding-farm." + uniqueIndex;
            sampleFarmSlotData.sub_class = "production_building";
            sampleFarmSlotData.x = startFarmX[uniqueIndex];
            sampleFarmSlotData.y = startFarmY[uniqueIndex];
            sampleFarmSlotData.rotated = 0;
            sampleFarmSlotData.capacity = 1;
            sampleFarmSlotData.is_launched = 1;
            // The slot's own finish time is now, while its crop's finish time is ten seconds
            // later, with a duration of 10.
            sampleFarmSlotData.finish_time = System.currentTimeMillis();

            ProductionData sampleProductionData = new ProductionData();
            sampleProductionData.production_id = "test-01";
            sampleProductionData.item_id = "crop-01";
            sampleProductionData.world_id = GlobalVariable.worldID;
            sampleProductionData.world_object_id = sampleFarmSlotData.world_object_id;
            sampleProductionData.finish_time = System.currentTimeMillis() + 10000L;
            sampleProductionData.duration = 10;
            sampleFarmSlotData.productions.add(sampleProductionData);

            farmSlot.createNewInstanceByDataClass(this, sampleFarmSlotData);
            worldObjectList.put(farmSlot.getName(), farmSlot);
            renderList.add(farmSlot);
        }

        // Fills a 10 by 10 block of tiles from x 45 to 54 and y 110 to 119 with 100 more slots;
        // uniqueIndex continues from 6, so ids run from 6 to 105 and never repeat the first six.
        for (int i = 45; i < 55; i++) {
            // Both j and uniqueIndex advance on each step, so (45,110) gets id 6, (45,119) gets 15
            // and (46,110) gets 16.
            for (int j = 110; j < 120; j++, uniqueIndex++) {
                FarmSlot farmSlot = new FarmSlot();
                ProductionBuildingData sampleFarmSlotData = new ProductionBuildingData();
                sampleFarmSlotData.world_id = GlobalVariable.worldID;
                sampleFarmSlotData.world_object_model_id = "productionbuilding-farm";
                sampleFarmSlotData.world_object_id = "productionbuilding-farm." + uniqueIndex;
                sampleFarmSlotData.sub_class = "production_building";
                sampleFarmSlotData.x = i;
                sampleFarmSlotData.y = j;
                sampleFarmSlotData.rotated = 0;
                sampleFarmSlotData.capacity = 1;
                sampleFarmSlotData.is_launched = 1;
                sampleFarmSlotData.finish_time = System.currentTimeMillis();

                ProductionData sampleProductionData = new ProductionData();
                sampleProductionData.production_id = "test-04";
                sampleProductionData.item_id = "crop-04";
                sampleProductionData.world_id = GlobalVariable.worldID;
                sampleProductionData.world_object_id = sampleFarmSlotData.world_object_id;
                sampleProductionData.finish_time = System.currentTimeMillis() + 10000L;
                sampleProductionData.duration = 10;
                sampleFarmSlotData.productions.add(sampleProductionData);

                farmSlot.createNewInstanceByDataClass(this, sampleFarmSlotData);
                worldObjectList.put(farmSlot.getName(), farmSlot);
                renderList.add(farmSlot);
            }
        }

        // The animal buildings below reuse the same fixed world_object_id strings as the other
        // hard-coded builder but sit at different tiles.
        CowHouse cowHouse = new CowHouse();
        ProductionBuildingData sampleCowHouseData = new ProductionBuildingData();
        sampleCowHouseData.world_id = GlobalVariable.worldID;
        sampleCowHouseData.world_object_model_id = "animalhousebuilding-04";
        sampleCowHouseData.world_object_id = "animalhousebuilding-04.1";
        sampleCowHouseData.sub_class = "production_building";
        sampleCowHouseData.x = 17;
        sampleCowHouseData.y = 49;
        sampleCowHouseData.rotated = 0;
        sampleCowHouseData.capacity = 0;
        sampleCowHouseData.is_launched = 1;
        sampleCowHouseData.finish_time = System.currentTimeMillis() + 10000L;
        cowHouse.createNewInstanceByDataClass(this, sampleCowHouseData);
        worldObjectList.put(cowHouse.getName(), cowHouse);
        renderList.add(cowHouse);

        ChickenHouseB chickenHouseB = new ChickenHouseB();
        ProductionBuildingData sampleDataChikenHouseB = new ProductionBuildingData();
        sampleDataChikenHouseB.world_id = GlobalVariable.worldID;
        sampleDataChikenHouseB.world_object_model_id = "animalhousebuilding-02";
        sampleDataChikenHouseB.world_object_id = "animalhousebuilding-02.1";
        sampleDataChikenHouseB.sub_class = "production_building";
        sampleDataChikenHouseB.x = 20;
        sampleDataChikenHouseB.y = 36;
        sampleDataChikenHouseB.rotated = 0;
        sampleDataChikenHouseB.capacity = 0;
        sampleDataChikenHouseB.is_launched = 1;
        sampleDataChikenHouseB.finish_time = System.currentTimeMillis() + 10000L;
        chickenHouseB.createNewInstanceByDataClass(this, sampleDataChikenHouseB);
        worldObjectList.put(chickenHouseB.getName(), chickenHouseB);
        renderList.add(chickenHouseB);

        NewRanchA newRanchA = new NewRanchA();
        RanchData sampleDataNewRanchA = new RanchData();
        sampleDataNewRanchA.world_id = GlobalVariable.worldID;
        sampleDataNewRanchA.world_object_model_id = "newranchbuilding-01";
        sampleDataNewRanchA.world_object_id = "newranchbuilding-01.1";
        sampleDataNewRanchA.sub_class = "production_building";
        sampleDataNewRanchA.x = 20;
        sampleDataNewRanchA.y = 46;
        sampleDataNewRanchA.rotated = 0;
        // This ranch gets a capacity of 12 along with an empty producer list.
        sampleDataNewRanchA.capacity = 12;
        sampleDataNewRanchA.tempProducerDatas = new ArrayList<>();
        newRanchA.createNewInstanceByDataClass(this, sampleDataNewRanchA);
        worldObjectList.put(newRanchA.getName(), newRanchA);
        renderList.add(newRanchA);

        PigHouse pigHouse = new PigHouse();
        ProductionBuildingData sampleHouseData = new ProductionBuildingData();
        sampleHouseData.world_id = GlobalVariable.worldID;
        sampleHouseData.world_object_model_id = "animalhousebuilding-03";
        sampleHouseData.world_object_id = "animalhousebuilding-03.1";
        sampleHouseData.sub_class = "production_building";
        sampleHouseData.x = 21;
        sampleHouseData.y = 39;
        sampleHouseData.rotated = 0;
        sampleHouseData.capacity = 0;
        sampleHouseData.is_launched = 1;
        sampleHouseData.finish_time = System.currentTimeMillis() + 10000L;
        pigHouse.createNewInstanceByDataClass(this, sampleHouseData);
        worldObjectList.put(pigHouse.getName(), pigHouse);
        renderList.add(pigHouse);
    }
}
