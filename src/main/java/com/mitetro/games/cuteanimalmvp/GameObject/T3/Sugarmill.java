/*
 * Sets up a 2x2 production machine with three product IDs. Touching it plays a one-shot click on
 * track 1. The idle and working states restart a looping track 0 animation, drive the workers and
 * return that loop's length.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;

public class Sugarmill extends Machine {
    public Sugarmill() {
        super(306, 288);
        worldObjectModelID = "productionbuilding-04";
        productList = new String[]{"product-04-01", "product-04-02", "product-04-03"};

        createSpineSkinFromAssetManager("building/sugarmill");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1.0f);
        setGridSize(2, 2);
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        // Track 1 plays over the looping track 0 animation, so the base loop keeps running under
        // the click.
        spineAnimationState.setAnimation(1, "click", false);
    }

    @Override
    public float idleAction() {
        super.idleAction();
        // Clearing every track drops a click still playing on track 1 before the new loop starts.
        spineAnimationState.clearTracks();
        spineAnimationState.setAnimation(0, "idle", true);
        workerIdleAction();
        return spineSkin.getData().findAnimation("idle").getDuration();
    }

    @Override
    public float workingAction() {
        super.workingAction();
        spineAnimationState.clearTracks();
        spineAnimationState.setAnimation(0, "working", true);
        workerWorkingAction();
        return spineSkin.getData().findAnimation("working").getDuration();
    }
}
