/*
 * Models a placeable pen that holds up to ranchCapacity animals. Each frame it sorts its animals
 * by height and updates them. It draws the ranch sprite first, then the animals' Spine skeletons,
 * then the fence on top. Touches on the ranch are tested against the diamond formed by its grid
 * points, and a touch release first checks the animals so that one of them can react. Animals join
 * through addAnimal, which binds them to the ranch and the world and places them at a random start
 * cell, while feed and harvest move an animal's AI between states.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.AI.RanchAnimalState;
import com.mitetro.games.cuteanimalmvp.Data.RanchData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.Manager.Map.MapManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.RanchMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Random;

public class Ranch extends MapObject {
    protected int ranchCapacity;
    protected LinkedList<RanchAnimal> animalList;
    protected String[] productList;
    /**
     * Candidate start cells for new animals; addAnimal picks one at random from the first
     * maxNumOfInitPosition entries, so that count must be at least 1 and no larger than the array
     * length.
     */
    protected Vector2[] initPosition;
    protected int maxNumOfInitPosition;
    protected Sprite fenceSkin;
    /**
     * Vertical offset from the ranch Y at which setPosition places the fence sprite; it starts at
     * 0.
     */
    protected float frontFenceYOffset;
    protected RanchData data;
    protected MapManager mapManager;

    protected int virtualMapSizeWidth;
    /**
     * Used by addAnimal as the map height when converting a start cell into a pixel position.
     */
    protected int virtualMapSizeHeight;

    public Ranch(float w, float h) {
        super();
        animalList = new LinkedList<>();
        frontFenceYOffset = 0;
        data = new RanchData();

        this.setSize(w, h);
        setIsTouchable(true);
        setIsMovable(true);
        setIsFlippable(false);

        // The ranch's own map manager, separate from the world's one; animals reach it through
        // getRanchMap.
        mapManager = new MapManager();
    }

    public void update(float deltaTime) {
        super.update(deltaTime);
        // Sorting by descending Y puts animals that are higher on screen first, so draw renders
        // them before lower ones and nearer animals overlap farther ones; for example, Y values
        // 40, 120 and 80 become 120, 80 and 40.
        Collections.sort(animalList, new Comparator<RanchAnimal>() {
                @Override
                public int compare(RanchAnimal lhs, RanchAnimal rhs) {
                    return lhs.getY() > rhs.getY() ? -1 : (lhs.getY() < rhs.getY()) ? 1 : 0;
                }
            });
        for(RanchAnimal ra : animalList) {
            ra.update(deltaTime);
        }
    }

    /**
     * The draw order matters: the fence is drawn last, so it covers the animals standing behind
     * it.
     */
    public void draw() {
        if(spriteSkin != null)
            spriteSkin.draw(curWorld.getBatch());

        for(RanchAnimal ra : animalList) {
            if(ra.getSpineSkin() != null)
                curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), ra.getSpineSkin());
        }

        if(fenceSkin != null)
            fenceSkin.draw(curWorld.getBatch());
    }

    public GameObject hit(Vector3 touchPoint) {
        if (!isTouchable) return null;

        Vector2 point = new Vector2(touchPoint.x, touchPoint.y);

        // The footprint diamond is split into two triangles that share the left-to-right diagonal,
        // so a point in either triangle counts as a hit.
        if(GeneralUtils.isPointInTriangle(point, gridBottom, gridLeft, gridRight) ||
            GeneralUtils.isPointInTriangle(point, gridTop, gridLeft, gridRight))
            return this;

        return null;
    }

    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (fenceSkin != null) {
            // Centres the fence horizontally on x.
            fenceSkin.setPosition(x - fenceSkin.getWidth() * 0.5f, y + frontFenceYOffset);
        }
    }

    @Override
    public void setSkinColor(Color newColor) {
        super.setSkinColor(newColor);
        if(fenceSkin != null)
            fenceSkin.setColor(newColor);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Animals are checked only in NORMAL mode, and in list order, so after update's sort the
        // highest hit animal reacts and the loop stops; super.touchUp still runs in every case.
        if (curMode == ObjectMode.NORMAL) {
            for (RanchAnimal ranchAnimal : animalList) {
                if ((ranchAnimal.hit(curWorld.getCamera().unproject(new Vector3(screenX, screenY, 0))) != null)) {
                    ranchAnimal.touchUpAction();
                    break;
                }
            }
        }

        return super.touchUp(screenX, screenY, pointer, button);
    }

    public void touchUpAction() {
        RanchMenu.tryOpen(this);
    }

    public RanchData getData() {
        return data;
    }

    public String[] getProductList() { return productList; }
    public Sprite getFenceSkin() {
        return fenceSkin;
    }
    public LinkedList<RanchAnimal> getAnimalList() { return animalList; }

    public boolean isAbleToAddAnimal() {
        // Allows one more animal only if the count stays within capacity; with capacity 4, three
        // animals give 4 <= 4 (true) and four give 5 <= 4 (false). A capacity of 0 never allows
        // one.
        if(animalList.size() + 1 <= ranchCapacity)
            return true;

        return false;
    }

    public boolean addAnimal(RanchAnimal animal) {
        if(animalList.size() + 1 <= ranchCapacity) {
            animalList.addLast(animal);
            // The owner must be set before createNewProducerData, or the new record gets no
            // home_id.
            animal.setCurWorld(curWorld);
            animal.setOwner(this);
            animal.createNewProducerData();

            animal.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
            // The object count is raised after the producer data is built, so with 2 counted the
            // id ends in ".3" and the count then becomes 3.
            curWorld.addNumOfObject(animal.getWorldObjectModelID(), 1);

            Random random = new Random();
            // The start vector is copied, so adjusting the animal's position never alters the
            // stored start cell.
            Vector2 initPos = new Vector2(initPosition[random.nextInt(maxNumOfInitPosition)]);
            // Converts the chosen tile into pixels using 180 by 90 tiles; setPosition then treats
            // the result as relative to the ranch's anchor.
            Vector2 pos = GeneralUtils.getPositionForStaggeredAt(virtualMapSizeHeight, 180, 90, initPos);
            animal.setPosition(pos.x, pos.y);

            return true;
        }

        return false;
    }

    public MapManager getMapManager() {
        return mapManager;
    }

    public boolean feed(RanchAnimal ranchAnimal) {
        // Feeding is accepted only from Starve or Activate and switches the AI to Eat.
        if(ranchAnimal.getAI().getCurrentState() == RanchAnimalState.Starve || ranchAnimal.getAI().getCurrentState() == RanchAnimalState.Activate) {
            ranchAnimal.getAI().changeState(RanchAnimalState.Eat);
            return true;
        }
        else {
            return false;
        }
    }

    public boolean harvest(RanchAnimal ranchAnimal) {
        // Harvest is accepted only from Finish.
        if(ranchAnimal.getAI().getCurrentState() == RanchAnimalState.Finish) {
            ranchAnimal.getAI().changeState(RanchAnimalState.Harvest);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void createNewInstance() {
        data = new RanchData();
        data.world_id = GlobalVariable.worldID;
        data.world_object_model_id = worldObjectModelID;
        // The id is the model id plus the current count plus one, for example "model.5" when 4 are
        // counted.
        data.world_object_id = worldObjectModelID + "." + (WorldObjectManager.getInstance().getCurWorld().getNumOfObject(worldObjectModelID) + 1);
        data.sub_class = "production_building";
        data.x = mapCoordX;
        data.y = mapCoordY;
        data.rotated = 0;
    }

    @Override
    public void createNewInstanceByDataClass(World world, WorldObjectData _data) {
        curWorld = world;
        data = (RanchData) _data;
        name = _data.world_object_id;

        setMapCoord(data.x, data.y);
        setGridIsUsed(data.x, data.y, true);

        curWorld.addNumOfObject(data.world_object_model_id, 1);
    }

    @Override
    public WorldObjectData getWorldObjectData() {
        return data;
    }
}
