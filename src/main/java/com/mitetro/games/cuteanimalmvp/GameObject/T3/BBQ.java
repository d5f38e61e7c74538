/*
 * A 2x2 production machine with one product, drawn by a Spine skeleton: the constructor starts the
 * looping idle track, releasing a touch layers a one-shot click_open on track 1, and the idle and
 * working hooks call the parent first, then clear every track, loop the matching animation on
 * track 0, switch the worker to match, and return that loop's length in seconds.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;

public class BBQ extends Machine {

    public BBQ() {
        super(300, 300);

        worldObjectModelID = "productionbuilding-06";
        productList = new String[]{"product-06-01"};

        createSpineSkinFromAssetManager("building/bbq");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1);
        setGridSize(2, 2);
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();

        spineAnimationState.setAnimation(1, "click_open", false);
    }

    @Override
    public float idleAction() {
        super.idleAction();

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
