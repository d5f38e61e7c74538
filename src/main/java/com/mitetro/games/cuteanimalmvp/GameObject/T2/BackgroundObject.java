/*
 * Map scenery whose skin is either a sprite or a Spine skeleton, chosen once at construction from
 * the same model name. updateDrawingRect then takes its bounds from whichever skin was built.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;

public class BackgroundObject extends MapObject {

    private BackgroundObjectType backgroundObjectType;

    public enum BackgroundObjectType{
        SPRITE,
        SPINE
    }

    public BackgroundObject(String modelName, BackgroundObjectType backgroundObjectType) {
        this.backgroundObjectType = backgroundObjectType;

        if (this.backgroundObjectType == BackgroundObjectType.SPRITE) {
            createSpriteSkinFromAssetManager(modelName);
        } else {
            createSpineSkinFromAssetManager(modelName);
        }
    }

    @Override
    public void updateDrawingRect() {
        if (this.backgroundObjectType == BackgroundObjectType.SPINE) {
            // The world transform must be current before getBounds, or the rect would reflect the
            // previous pose or position.
            this.spineSkin.updateWorldTransform();
            this.spineSkin.getBounds(offset, size);
            drawingRect.set(new Vector3(offset.x, offset.y, 0), new Vector3(offset.x + size.x, offset.y + size.y, 0));
        } else {
            // The sprite case uses the stored position and size, so the rect's lower corner sits
            // at (x, y).
            drawingRect.set(new Vector3(x, y, 0), new Vector3(x + width, y + height, 0));
        }
    }
}
