/*
 * Models an animal that lives inside a Ranch and yields a product. While it has an owner, update
 * recomputes the ranch anchor, runs the AI, moves to Finish once the production's finish_time has
 * passed, applies velocity to its position inside the ranch and advances the Spine animation;
 * without an owner it falls back to the parent's update. setX, setY and setPosition store
 * coordinates relative to the ranch anchor and shift them into world space. While being bought,
 * the animal is tinted green over a ranch with room and red elsewhere, and on release it either
 * joins that ranch or is destroyed.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mitetro.games.cuteanimalmvp.AI.RanchAnimalAI;
import com.mitetro.games.cuteanimalmvp.AI.RanchAnimalState;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.FreerunObject;
import com.mitetro.games.cuteanimalmvp.Manager.Map.MapManager;
import com.mitetro.games.cuteanimalmvp.Manager.Map.StaggeredCell;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ProductProgressMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

public class RanchAnimal extends FreerunObject {
    protected ProducerData data;
    /**
     * Added to the owner's Y to get the anchor Y in update.
     */
    protected float rootOffestY;
    protected String productID;

    protected RanchAnimalAI ai;
    protected Ranch owner;

    /**
     * The position inside the ranch, kept separately so that update can move the animal relative
     * to the ranch anchor.
     */
    protected float ranchCoordX;
    protected float ranchCoordY;
    /**
     * World-space anchor of the ranch; setOwner and update both write it, and update's value
     * replaces setOwner's on every frame.
     */
    protected float ranchLeftBotPointX;
    protected float ranchLeftBotPointY;

    protected Actor actionActor;
    protected float actionLifeTime;
    /**
     * Starts at 3 and is read and written through its getter and setter.
     */
    protected float walkActionTimer;

    public RanchAnimal(float w, float h) {
        super();

        actionLifeTime = 0;
        walkActionTimer = 3;

        this.setSize(w, h);
        setIsTouchable(true);


        // The AI starts in Starve, so the animal must be fed before it produces anything.
        ai = new RanchAnimalAI(this, RanchAnimalState.Starve);

        actionActor = new Actor();
    }

    public void update(float deltaTime) {
        if(owner != null) {
            // Anchor X is the owner's X minus half its width plus 90; for example, an owner at x
            // 500 with width 360 gives 500 - 180 + 90 = 410.
            ranchLeftBotPointX = owner.getX() - owner.getWidth() * 0.5f + 90;
            ranchLeftBotPointY = owner.getY() + rootOffestY;

            ai.update();

            // The timeout is skipped in Starve, Finish, Harvest and Activate, so a hungry,
            // finished, harvested or activated animal is not pushed into Finish.
            if(ai.getCurrentState() != RanchAnimalState.Starve &&
                ai.getCurrentState() != RanchAnimalState.Finish &&
                ai.getCurrentState() != RanchAnimalState.Harvest &&
                ai.getCurrentState() != RanchAnimalState.Activate) {
                // finish_time is compared with System.currentTimeMillis, so it is a wall-clock
                // time in milliseconds.
                if(data.production != null && System.currentTimeMillis() > data.production.finish_time) {
                    ai.changeState(RanchAnimalState.Finish);
                }
            }

            float dx = velocity.x * deltaTime;
            float dy = velocity.y * deltaTime;

            // setPosition stores the moved value back into ranchCoordX and ranchCoordY, so motion
            // builds up frame by frame; from 100 with velocity 30 and a delta of 0.5, the next X
            // is 115.
            setPosition(dx + ranchCoordX, dy + ranchCoordY);

            // The Spine animation advances only while the animal is on screen.
            if(!isOutOfScreen) {
                if (spineSkin != null) {
                    spineAnimationState.update(deltaTime);
                    spineAnimationState.apply(spineSkin);
                    spineSkin.updateWorldTransform();
                }
            }

            // Runs any scene2d actions attached to actionActor.
            actionActor.act(deltaTime);
        }
        else {
            super.update(deltaTime);
        }
    }

    @Override
    public void draw() {
        // Draws only the Spine skeleton, and the cast requires the world's batch to be a
        // PolygonSpriteBatch.
        curWorld.getSkeletonMeshRenderer().draw((PolygonSpriteBatch) curWorld.getBatch(), spineSkin);
    }

    @Override
    public void onBuyingAction() {
        super.onBuyingAction();

        Vector3 newTouchPoint = curWorld.getCamera().unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
        // Converts the pointer into world and then tile coordinates, using the map layer height
        // and 180 by 90 tiles.
        Vector2 tileCoord = GeneralUtils.convertToTileCoord(curWorld.getCurMapLayer().getHeight(), 180, 90, new Vector2(newTouchPoint.x, newTouchPoint.y));
        StaggeredCell[][] cells = curWorld.getMapManager().getStaggeredMap().getCells();
        if (cells != null && cells[(int)tileCoord.x][(int)tileCoord.y].getMapObject() instanceof Ranch && ((Ranch)cells[(int)tileCoord.x][(int)tileCoord.y].getMapObject()).isAbleToAddAnimal()) {
            setSkinColor(Color.GREEN);
        } else {
            setSkinColor(Color.RED);
        }
    }

    @Override
    public boolean exitBuyingAction() {
        // Leaves buying mode and clears the tint before it decides where the animal goes.
        curMode = ObjectMode.NORMAL;

        setSkinColor(Color.WHITE);

        boolean isError = true;

        Vector3 newTouchPoint = curWorld.getCamera().unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
        Vector2 tileCoord = GeneralUtils.convertToTileCoord(curWorld.getCurMapLayer().getHeight(), 180, 90, new Vector2(newTouchPoint.x, newTouchPoint.y));
        StaggeredCell[][] cells = curWorld.getMapManager().getStaggeredMap().getCells();
        if (cells != null && cells[(int)tileCoord.x][(int)tileCoord.y].getMapObject() instanceof Ranch) {
            Ranch targetRanch = (Ranch)cells[(int)tileCoord.x][(int)tileCoord.y].getMapObject();
            if(targetRanch.isAbleToAddAnimal()) {
                // isError stays true when the tile holds no ranch, the ranch has no room, or
                // addAnimal refuses.
                isError = !(targetRanch.addAnimal(this));
            }
        }

        if(isError) {
            // A failed drop destroys the animal and returns false.
            destory();
            return false;
        }
        else
            return true;
    }

    public GameObject hit(Vector3 touchPoint) {
        if (!isTouchable) return null;

        // Uses a plain rectangle test on drawingRect, unlike the ranch's diamond test.
        if(drawingRect.contains(touchPoint))
            return this;

        return null;
    }

    public void touchUpAction() {
        // The progress menu opens only when a production exists and the animal is neither starving
        // nor in Activate.
        if(data.production != null && ai.getCurrentState() != RanchAnimalState.Starve && ai.getCurrentState() != RanchAnimalState.Activate)
            ProductProgressMenu.tryOpen(this);
    }

    public void setX(float x) {
        ranchCoordX = x;
        // The value is stored relative to the ranch and shifted by the anchor; with anchor X 410,
        // x 20 puts the animal at 430.
        super.setX(ranchLeftBotPointX + x);
    }

    public void setY(float y) {
        ranchCoordY = y;
        super.setY(ranchLeftBotPointY + y);
    }

    public Vector2 getPositionInRanch() {
        return new Vector2(ranchCoordX, ranchCoordY);
    }

    // Coordinates are relative to the owning ranch's bottom-left point
    public void setPosition(float x, float y) {
        ranchCoordX = x;
        ranchCoordY = y;

        super.setPosition(ranchLeftBotPointX + x, ranchLeftBotPointY + y);
    }

    public void setOwner(Ranch ranch) {
        owner = ranch;
        ranchLeftBotPointX = owner.getX();
        // Initial anchor: the owner's X, and its Y plus half its height.
        ranchLeftBotPointY = owner.getY() + owner.getHeight() * 0.5f;
    }

    public Ranch getOwner() {
        return owner;
    }

    public boolean instantFinish() {
        return false;
    }

    public String getProductID() {
        return productID;
    }

    public ProducerData getData() {
        return data;
    }

    public RanchAnimalAI getAI() {
        return ai;
    }

    public void getItemAction() {
        // Shows one productID item at the screen point half the animal's height above its
        // position; this needs an owner with a world.
        UIAction.getItem(productID, 1, 0.5f, 0,
                            owner.getCurWorld().stageToScreenCoordinates(new Vector2(getX(), getY() + getHeight() * 0.5f)),
                            null);
    }

    public float getActionLifeTime() {
        return actionLifeTime;
    }

    public void setActionLifeTime(float time) {
        actionLifeTime = time;
    }

    public float getWalkActionTimer() {
        return walkActionTimer;
    }

    public void setWalkActionTimer(float time) {
        walkActionTimer = time;
    }

    public MapManager getRanchMap() {
        return owner.getMapManager();
    }

    /**
     * Empty per-state hooks that subclasses override to react to a state.
     */
    public void onIdleAction() {}
    public void onWalkAction() {}
    public void onStarveAction() {}
    public void onEatAction() {}
    public void onFinishAction() {}
    public void onHarvestAction() {}
    public void onActivateAction() {}

    public void createNewProducerData() {
        data = new ProducerData();
        data.world_object_model_id = worldObjectModelID;
        data.sub_class = "producer";
        data.world_id = GlobalVariable.worldID;
        // The id suffix is the world count plus one, matching the count that addAnimal raises
        // afterwards.
        data.world_object_id = worldObjectModelID + "." + (WorldObjectManager.getInstance().getCurWorld().getNumOfObject(worldObjectModelID) + 1);
        name = data.world_object_id;
        // home_id is filled only when an owner is already set, which addAnimal ensures by calling
        // setOwner first.
        if(owner != null)
            data.home_id = owner.getData().world_object_id;
        // Starts with an empty ProductionData, so touchUpAction's null check on production passes
        // from the start.
        data.production = new ProductionData();
    }

    @Override
    public WorldObjectData getWorldObjectData() {
        return data;
    }
}
