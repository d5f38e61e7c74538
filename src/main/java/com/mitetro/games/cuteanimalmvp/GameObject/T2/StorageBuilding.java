/*
 * A movable, flippable map building that opens the StorageMenu for its storageType when tapped,
 * after playing a tap sound. createNewInstanceByDataClass rebuilds its world, name, grid cell and
 * flip from StorageBuildingData, and getData and getWorldObjectData return that same object.
 * upgrade only plays a pooled launch particle effect at the building's position. Its touch
 * rectangle comes from the Spine skeleton bounds when a skin exists.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.StorageBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.CustomParticleEffect;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.UI.StorageMenu;
import com.mitetro.games.cuteanimalmvp.World.World;

public class StorageBuilding extends MapObject{
    protected StorageBuildingData data;
    /**
     * This field is not assigned in this class, so subclasses must set it before touchUpAction
     * passes it to StorageMenu.
     */
    protected ItemData.StorageType storageType;

    public StorageBuilding(float width, float height){
        setSize(width, height);
        setIsTouchable(true);
        setIsMovable(true);
        setIsFlippable(true);
    }

    public void upgrade(){
        CustomParticleEffect effect =new CustomParticleEffect(curWorld,
                ParticleEffectManager.getInstance().getEffectPool(ParticleEffectManager.EffectName.LAUNCH_EFFECT).obtain());
        effect.getEffect().setPosition(getX(), getY());
        effect.getEffect().start();
        ParticleEffectManager.getInstance().addToNormalEffectRenderArray(effect);
    }

    @Override
    public void updateDrawingRect(){
        // The world transform is updated first so that getBounds reflects the current pose, and
        // the resulting offset and size become the corners of the rectangle.
        if(spineSkin!=null){
            spineSkin.updateWorldTransform();
            spineSkin.getBounds(offset, size);
            drawingRect.set(new Vector3(offset.x, offset.y, 0), new Vector3(offset.x+size.x, offset.y+size.y, 0));
        }else
            super.updateDrawingRect();
    }

    @Override
    public void touchUpAction(){
        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_machine);
        StorageMenu.tryOpen(storageType, this);
    }

    public StorageBuildingData getData(){
        return data;
    }

    @Override
    public void createNewInstanceByDataClass(World world, WorldObjectData data){
        curWorld=world;
        this.data=(StorageBuildingData)data;
        name=data.world_object_id;
        // The map coordinates are set before the grid cell is marked used, both from the saved x
        // and y. Any non-zero rotated value restores a flipped building.
        setMapCoord(this.data.x, this.data.y);
        setGridIsUsed(this.data.x, this.data.y, true);
        setFlipX(this.data.rotated!=0);
    }

    @Override
    public WorldObjectData getWorldObjectData(){
        return data;
    }
}
