/*
 * Movable, flippable map decoration backed by a DecorationData record. The record is built fresh
 * at placement, restored from saved data, or taken over from the shop store. Loading marks the
 * tile used and adds 1 to the world's count for the model. retrieveFromMap reverses this: it
 * zeroes the coordinates, returns the record to the store, subtracts 1 and destroys the object.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.DecorationData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.ShopManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.DecorationLongPressMenu;
import com.mitetro.games.cuteanimalmvp.UI.LongpressMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.World.World;

public class Decoration extends MapObject {

    protected DecorationData data;

    public Decoration(float width, float height) {
        setSize(width, height);
        setIsTouchable(true);
        setIsMovable(true);
        setIsFlippable(true);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Always consumes the touch. A movable decoration not in MOVING mode tries the long-press
        // menu; in MOVING mode it re-enters moving and opens the decoration menu.
        this.isLongPress = false;
        isTouched = true;

        if(isMovable && this.curMode != GameObject.ObjectMode.MOVING){
            LongpressMenu.tryOpen(this);
        } else if(this.curMode == GameObject.ObjectMode.MOVING) {
            enterMovingAction();
            DecorationLongPressMenu.tryOpen(this);
        }
        return true;
    }

    public void createNewInstance() {
        this.data = new DecorationData();
        this.data.world_id = GlobalVariable.worldID;
        this.data.world_object_model_id = this.worldObjectModelID;
        // The id joins a new unique id with one more than the world's current count of that model.
        // The count alone could repeat an id, as it drops when a decoration goes back to the store.
        this.data.world_object_id = GeneralUtils.createUniqueWorldObjectId(this.worldObjectModelID) + "." + (WorldObjectManager.getInstance().getCurWorld().getNumOfObject(this.worldObjectModelID) + 1);
        this.data.sub_class = "production_building";
        // Map coordinates must already be set before this is called, since they are copied into
        // the new record here.
        this.data.x = mapCoordX;
        this.data.y = mapCoordY;
        this.data.rotated = 0;

        this.name = data.world_object_id;
    }

    public void createNewInstanceByDataClass(World curWorld, WorldObjectData data) {
        this.curWorld = curWorld;
        this.data = (DecorationData) data;

        this.name = data.world_object_id;
        setMapCoord(this.data.x, this.data.y);
        // A loaded decoration occupies its tile so other objects cannot be placed on it.
        setGridIsUsed(this.data.x, this.data.y, true);
        // Any nonzero rotated value is shown as flipped.
        setFlipX(this.data.rotated == 0 ? false : true);

        // Counts the loaded decoration toward its model's total, which later ids build on.
        this.curWorld.addNumOfObject(this.data.world_object_model_id, 1);
    }

    public void createNewInstanceByDataClassFromStore(World curWorld, WorldObjectData data) {
        this.curWorld = curWorld;
        this.data = (DecorationData) data;

        // Unlike loading from saved data, the store path neither marks the grid nor adds to the
        // count.
        this.name = data.world_object_id;

        // Assign mapCoord to world_object_data
        this.data.x = mapCoordX;
        this.data.y = mapCoordY;

        setFlipX(this.data.rotated == 0 ? false : true);
    }

    @Override
    public WorldObjectData getWorldObjectData() {
        return this.data;
    }

    public void retrieveFromMap() {
        // The retrieve animation starts at the decoration's stage position converted to screen
        // coordinates.
        UIAction.retrieveDecoration(this.data.world_object_model_id, 1.f, 0.2f, curWorld.stageToScreenCoordinates(new Vector2(x, y)));
        // Remove data
        this.data.x = 0;
        this.data.y = 0;
        // Add item to store
        ShopManager.getInstance().addDecorationToStore(this.data);
        // Matches the +1 made when the decoration was loaded, keeping the per-model count in step
        // with what is on the map.
        this.curWorld.addNumOfObject(this.data.world_object_model_id, -1);
        UserInterfaceStage.getInstance().getShopMenu().refreshItemList();
        // Clears the selection before the object is destroyed, so the world does not keep pointing
        // at it.
        this.curWorld.setCurSelectedObject(null);
        // Remove item from map
        destory();
    }
}
