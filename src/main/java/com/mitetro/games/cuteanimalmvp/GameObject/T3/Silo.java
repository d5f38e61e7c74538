/*
 * Declares the silo storage building, which loops its idle animation and, whenever it is pressed,
 * plays a one-shot click animation before passing the press on to StorageBuilding.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.StorageBuilding;

public class Silo extends StorageBuilding {
    public static final String serverIdSubfix = "_dwost-b";

    public Silo(){
        super(384,480);
        worldObjectModelID = "storage-b";
        storageType = ItemData.StorageType.SILO;

        createSpineSkinFromAssetManager("building/silo");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1.0f);
        setGridSize(2,2);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Track 1 plays over the looping idle on track 0, so the click does not replace idle.
        spineAnimationState.setAnimation(1, "click", false);
        return super.touchDown(screenX, screenY, pointer, button);
    }
}
