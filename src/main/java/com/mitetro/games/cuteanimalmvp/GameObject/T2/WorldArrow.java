/*
 * Shows an animated tutorial arrow that, while visible, follows a target object at a fixed offset
 * each frame. Hidden arrows neither draw nor update, so both the animation and the following
 * pause.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.FreerunObject;

public class WorldArrow extends FreerunObject {
    private GameObject targetObject;
    private float xOffset;
    private float yOffset;

    private boolean isVisible = false;

    public WorldArrow(){
        setSize(100, 100);
        setDepth(2.0f);

        this.worldObjectModelID = "world_arrow";
        this.name = worldObjectModelID;
        setIsTouchable(false);

        createSpineSkinFromAssetManager("tutorial/arrow");
        spineAnimationState.setAnimation(0, "motion", true);
    }

    /**
     * The offsets are added to the target's x and y on every update; a null target leaves the
     * arrow where it is.
     */
    public void setTargetObject(GameObject object, float x, float y){
        this.targetObject = object;
        this.xOffset = x;
        this.yOffset = y;
    }

    public void setVisible(boolean v){
        this.isVisible = v;

        // Showing the arrow turns on the world's forced screen push; hiding it leaves that flag
        // unchanged.
        if (isVisible){
            curWorld.setIsForcePushScreen(true);
        }
    }

    @Override
    public void draw() {
        if (isVisible){
            super.draw();
        }
    }

    @Override
    public void update(float deltaTime) {
        if (isVisible){
            super.update(deltaTime);

            if (targetObject != null){
                setPosition(targetObject.getX() + xOffset, targetObject.getY() + yOffset);
            }
        }
    }
}
