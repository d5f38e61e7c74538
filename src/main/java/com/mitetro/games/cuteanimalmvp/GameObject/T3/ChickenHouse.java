/*
 * A 2x2 animal house that produces producer "productproducer-01" from its two listed products.
 * generateAnimal plays a one-shot working animation, lets the parent do the production, and marks
 * the house busy. A queued delay of the animation's length then restores the idle loop and calls
 * doneOnGenerateAnimal. It returns false when the house is already working or has no skeleton.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimalHouse;

public class ChickenHouse extends RanchAnimalHouse {

    public ChickenHouse() {
        super(540, 270);

        worldObjectModelID = "animalhousebuilding-01";
        productList = new String[]{"feed-01", "rawproduct-01"};

        createSpineSkinFromAssetManager("building/chicken_house");
        spineAnimationState.setAnimation(0, "idle", true);
        producerModelId = "productproducer-01";
        setScale(1);
        setGridSize(2, 2);
    }

    @Override
    protected boolean generateAnimal(ProducerData producerData, ProductionData data) {
        // isWorking stops a second request from starting while the first animation's callback is
        // still pending.
        if (!isWorking && spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            // Not looped; its end time sets the delay below.
            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "working", false);
            // The parent runs before isWorking is set, so it still sees the house as not working.
            super.generateAnimal(producerData, data);
            isWorking = true;

            SequenceAction sequence = new SequenceAction();
            sequence.addAction(new DelayAction(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Idle is restored by the callback because the working track does not loop
                    // back on its own.
                    spineAnimationState.setAnimation(0, "idle", true);
                    doneOnGenerateAnimal();
                }
            }));

            actionActor.addAction(sequence);

            return true;
        } else {
            return false;
        }
    }
}
