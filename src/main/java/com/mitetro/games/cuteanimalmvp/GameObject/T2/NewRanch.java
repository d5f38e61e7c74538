/*
 * A movable map building that holds ranch animals on a diamond-shaped footprint of staggered-map
 * tiles. It caches two derived shapes: the four corner points as a flat vertex array, used for
 * containment tests, and the list of covered tile coordinates, used for random placement. Both
 * caches are refreshed only outside moving mode, and once more on leaving it. Loading from saved
 * data sets the map coordinate first, so the tiles exist before animals are spawned inside. Hit
 * tests check animals before the ranch, and capacity limits how many animals can be added.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.RanchData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.NewRanchMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.ArrayList;

public class NewRanch extends MapObject {
    /**
     * One polygon is shared by every ranch, and its vertices are overwritten on each containment
     * call.
     */
    private static Polygon polygon = new Polygon();
    protected ArrayList<NewRanchAnimal> animalList = new ArrayList<>();

    /**
     * Pooled tile coordinates covered by the footprint, kept from the last non-moving placement
     * and grown but never shrunk.
     */
    protected Array<Vector2> mapCoordCoverPoints_lag;
    /**
     * Holds x,y of the left, top, right and bottom corners, in that order, as Polygon vertices.
     */
    private float[] fourPointsInArray_lag = new float[8];

    /**
     * Stays 0 until createNewInstance or saved data sets it, so adding an animal fails before
     * then.
     */
    protected int capacity = 0;
    protected RanchData data;

    public NewRanch(float width, float height) {
        worldObjectModelID = "ranchbuilding-101";
        data = new RanchData();
        setSize(width, height);
        setIsTouchable(true);
        setIsMovable(true);
        setIsFlippable(false);
        setCanMoveOver(true);
        mapCoordCoverPoints_lag = new Array<>(9);
    }


    @Override
    public void update4Points() {
        super.update4Points();
        // While moving, the array keeps the last placed area, so containment checks use the old
        // spot until exitMovingAction.
        if (curMode != ObjectMode.MOVING) updateFourPointsInArray();
    }

    @Override
    public void setMapCoord(int x, int y) {
        super.setMapCoord(x, y);
        if (curMode != ObjectMode.MOVING) updateMapCoordCoverPoints();
    }

    private void updateFourPointsInArray() {
        fourPointsInArray_lag[0] = gridLeft.x;
        fourPointsInArray_lag[1] = gridLeft.y;
        fourPointsInArray_lag[2] = gridTop.x;
        fourPointsInArray_lag[3] = gridTop.y;
        fourPointsInArray_lag[4] = gridRight.x;
        fourPointsInArray_lag[5] = gridRight.y;
        fourPointsInArray_lag[6] = gridBottom.x;
        fourPointsInArray_lag[7] = gridBottom.y;
    }

    // Collects the staggered-map tiles covered by the ranch footprint
    private void updateMapCoordCoverPoints() {
        int upTargetX = mapCoordX;
        int upTargetY = mapCoordY;
        int index = 0;
        // Takes one pooled vector per covered tile, up to width times height.
        for (int i = mapCoordCoverPoints_lag.size; i < this.gridSizeWidth * this.gridSizeHeight; i++) {
            mapCoordCoverPoints_lag.add(Vector2Pool.obtainVec2());
        }
        // Each row steps down-left along one diagonal, and each new row starts one step
        // down-right. From (5,4) with width 2, row one is (5,4),(4,3) and row two is (5,3),(5,2).
        for (int h = 0; h < this.gridSizeHeight; h++) {
            int tempUpX = upTargetX;
            int tempUpY = upTargetY;
            for (int w = 0; w < this.gridSizeWidth; w++) {
                mapCoordCoverPoints_lag.get(index).set(tempUpX, tempUpY);
                index++;
                // Math.abs keeps the parity right for negative rows, since -3 % 2 is -1 in Java.
                if (Math.abs(tempUpY) % 2 == 0) tempUpX--;
                tempUpY--;
            }
            if (Math.abs(upTargetY) % 2 != 0) upTargetX++;
            upTargetY--;
        }
    }

    /**
     * Returns the first animal in list order that is not ready, or null when there is none or the
     * list is empty.
     */
    public NewRanchAnimal getProducingAnimal() {
        int size = animalList.size();
        for (int i = 0; i < size; i++) {
            if (!animalList.get(i).isReadyToHarvest()) {
                return animalList.get(i);
            }
        }
        return null;
    }

    public NewRanchAnimal getFinishAnimal() {
        int size = animalList.size();
        for (int i = 0; i < size; i++) {
            if (animalList.get(i).isReadyToHarvest()) {
                return animalList.get(i);
            }
        }
        return null;
    }

    @Override
    public GameObject hit(Vector3 worldCoord) {
        if (!isTouchable) {
            return null;
        }

        // Animals take precedence only in normal mode, so while moving the ranch itself is what
        // gets picked.
        if (curMode == ObjectMode.NORMAL) {
            for (NewRanchAnimal animal: animalList) {
                GameObject hitObj = animal.hit(worldCoord);
                if (hitObj != null) {
                    return hitObj;
                }
            }
        }

        Vector2 v2 = new Vector2(worldCoord.x, worldCoord.y);
        // The diamond is tested as two triangles that share the left-right diagonal.
        if (GeneralUtils.isPointInTriangle(v2, gridBottom, gridLeft, gridRight) || GeneralUtils.isPointInTriangle(v2, gridTop, gridLeft, gridRight)) {
            return this;
        }
        return null;
    }

    @Override
    public void touchUpAction() {
        NewRanchMenu.tryOpen(this);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    @Override
    public void setSkinColor(Color color) {
        super.setSkinColor(color);
    }

    @Override
    public void enterMovingAction() {
        // Animals are raised to depth 2.1 while the ranch is dragged, and reset to 0 on exit.
        for (NewRanchAnimal ra : animalList) ra.setDepth(2.1F);

        super.enterMovingAction();
    }

    @Override
    public void exitMovingAction() {
        // The caches skipped during the move are rebuilt here, before super.exitMovingAction,
        // while curMode still reads MOVING.
        if (curMode == ObjectMode.MOVING) {
            updateFourPointsInArray();
            updateMapCoordCoverPoints();

            for (NewRanchAnimal ra : animalList) {
                ra.setDepth(0.0F);
                // Runs after the caches are rebuilt, so animals can use the new area.
                ra.goToCorrectState();
            }
        }

        super.exitMovingAction();
    }

    public RanchData getData() {
        return data;
    }

    public ArrayList<NewRanchAnimal> getAnimalList() {
        return animalList;
    }

    public boolean isAbleToAddAnimal() {
        // With capacity 0 this is always false.
        return animalList.size() + 1 <= capacity;
    }

    public boolean addAnimal(NewRanchAnimal a) {
        if (animalList.size() + 1 <= capacity) {
            animalList.add(a);
            return true;
        }
        return false;
    }

    private NewRanchAnimal addAnimal(ProducerData dataClass) {
        NewRanchAnimal ra = (NewRanchAnimal) WorldObjectManager.getInstance().createWorldObject(dataClass.world_object_model_id);
        // The owner is set before the animal loads its data.
        ra.setOwner(this);
        ra.createNewInstanceByDataClass(curWorld, dataClass);

        Vector2 pos = Vector2Pool.obtainVec2();
        getRandomPointInsideRanch(pos);
        ra.setPosition(pos.x, pos.y);
        // The position was already copied, so the pooled vector goes back at once.
        Vector2Pool.freeVec2(pos);

        curWorld.getWorldObjectList().put(ra.getName(), ra);
        curWorld.getRenderList().add(ra);
        addAnimal(ra);
        return ra;
    }

    public boolean removeAnimal(NewRanchAnimal a) {
        animalList.remove(a);
        return true;
    }

    public int getCapacity() {
        return capacity;
    }


    public boolean isInsideRanchArea(Vector2 point) {
        polygon.setVertices(fourPointsInArray_lag);
        return polygon.contains(point);
    }

    public void getRandomPointInsideRanch(Vector2 result) {
        // Math.random is below 1, so the index falls in [0, size), but it needs at least one
        // covered tile.
        int index = (int) (mapCoordCoverPoints_lag.size * Math.random());
        Vector2 tilePosition = GeneralUtils.getPositionForStaggeredAt(curWorld.getCurMapLayer().getHeight(), 180.0F, 90.0F, mapCoordCoverPoints_lag.get(index));
        // The x offset is uniform within the 180-wide cell and the y offset is a fixed +45. Tile
        // (1000,500) gives x in [910,1090) and y 545, truncated to int.
        result.set((int) (tilePosition.x + Math.random() * 180.0 - 90.0), (int) (tilePosition.y + 90.0F - 45.0F));
        Vector2Pool.freeVec2(tilePosition);
    }

    public void getRandomTileInsideRanch(Vector2 result) {
        int index = (int) (mapCoordCoverPoints_lag.size * Math.random());
        result.set(mapCoordCoverPoints_lag.get(index));
    }

    @Override
    public void createNewInstance() {
        data = new RanchData();
        data.world_id = GlobalVariable.worldID;
        data.world_object_model_id = worldObjectModelID;
        // The suffix is the current count of this model plus one, so with two ranches already the
        // new one ends in ".3".
        data.world_object_id = GeneralUtils.createUniqueWorldObjectId(worldObjectModelID) + "." + (WorldObjectManager.getInstance().getCurWorld().getNumOfObject(worldObjectModelID) + 1);
        data.sub_class = "ranch_building";
        data.x = mapCoordX;
        data.y = mapCoordY;
        data.rotated = 0;
        data.tempProducerDatas = new ArrayList<>();
        // Capacity comes from the static data for this model.
        data.capacity = StaticDataManager.getInstance().getRanchCapacity(worldObjectModelID);
        capacity = data.capacity;

        name = data.world_object_id;
    }

    @Override
    public void createNewInstanceByDataClass(World curWorld, WorldObjectData dataClass) {
        this.curWorld = curWorld;
        data = (RanchData) dataClass;
        name = data.world_object_id;
        capacity = data.capacity;

        // The map coordinate is set before animals are added, so the cover tiles exist for random
        // placement.
        setMapCoord(data.x, data.y);
        setGridIsUsed(data.x, data.y, true);

        for (int i = 0; i < data.tempProducerDatas.size(); i++) {
            addAnimal(data.tempProducerDatas.get(i));
        }
        // Raising the count keeps later generated ids for this model distinct.
        this.curWorld.addNumOfObject(data.world_object_model_id, 1);

        createGophers();
    }

    @Override
    public WorldObjectData getWorldObjectData() {
        return data;
    }

    private void createGophers() {
        // Two gophers are created fresh on every load, since they are not taken from the saved
        // data.
        for (int i = 0; i < 2; i++) {
            Gopher gopher = new Gopher();
            gopher.setOwner(this);
            gopher.setCurWorld(curWorld);
            gopher.createNewInstance();

            curWorld.getWorldObjectList().put(gopher.getName(), gopher);
            curWorld.getRenderList().add(gopher);
        }
    }
}
