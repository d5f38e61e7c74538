/*
 * A 2x2 animal house that produces producer "productproducer-02" from its two listed products.
 * Releasing a touch layers a click on track 1. generateAnimal plays the cow sound and, when a
 * skeleton exists, plays working once, lets the parent produce, and marks the house busy. A
 * delayed action then restores idle and calls doneOnGenerateAnimal.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimalHouse;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

public class CowHouse extends RanchAnimalHouse {

    public CowHouse() {
        super(540, 270 );

        worldObjectModelID = "productionbuilding-102";
        productList = new String[] {"feed-02", "rawproduct-02"};

        createSpineSkinFromAssetManager("building/cow_house");
        spineAnimationState.setAnimation(0, "idle", true);
        producerModelId = "productproducer-02";
        setScale(1);
        setGridSize(2, 2);
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();

        spineAnimationState.setAnimation(1, "click", false);
    }

    @Override
    protected boolean generateAnimal(ProducerData producerData, ProductionData data) {
        // Sounds before the skeleton check, so a call that returns false still plays it.
        AudioManager.getInstance().playSound(AudioManager.SoundName.produce_cow);

        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            // There is no isWorking check here, so a repeat call restarts working and queues
            // another callback.
            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "working", false);
            super.generateAnimal(producerData, data);
            // Set after the parent call, so the parent still sees the house as not working.
            isWorking = true;

            SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.delay(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Working does not loop, so without this line the house would stop on the last
                    // working frame.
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
