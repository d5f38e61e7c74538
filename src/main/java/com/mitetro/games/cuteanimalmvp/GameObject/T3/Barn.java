/*
 * A 3x3 storage building of the BARN type, drawn by a Spine skeleton that loops idle on track 0.
 * Touch down layers a one-shot click on track 1 before the parent handles the touch.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.StorageBuilding;

public class Barn extends StorageBuilding {

    public static final String serverIdSubfix = "_dwost-a";

    public Barn() {
        super(576, 528);

        worldObjectModelID = "storage-a";
        storageType = ItemData.StorageType.BARN;

        createSpineSkinFromAssetManager("building/barn");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1);
        setGridSize(3, 3);
    }

    @Override
    public boolean touchDown(int x, int y, int pointerId, int button) {

        // Track 1 keeps track 0's idle loop playing underneath.
        spineAnimationState.setAnimation(1, "click", false);

        return super.touchDown(x, y, pointerId, button);
    }
}
