/*
 * A 2x2 chicken house that plays a sound on every production request, then, if a skeleton exists,
 * plays working followed by a queued idle, lets the parent produce, marks itself busy, and calls
 * doneOnGenerateAnimal after the working animation's length. Releasing a touch layers a click on
 * track 1, and finishing construction sends the chicken-house tutorial event.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimalHouse;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;

public class ChickenHouseB extends RanchAnimalHouse {

    public ChickenHouseB() {
        super(540, 270);

        worldObjectModelID = "productionbuilding-101";
        productList = new String[]{"feed-01", "rawproduct-01"};

        createSpineSkinFromAssetManager("building/chicken_house");
        spineAnimationState.setAnimation(0, "idle", true);
        producerModelId = "productproducer-01";
        setScale(1);
        setGridSize(2, 2);
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();

        spineAnimationState.setAnimation(1, "click", false);
    }

    @Override
    protected void removeConstructionBox() {
        // The parent removes the box first; the tutorial event follows it.
        super.removeConstructionBox();

        // Check for tutorial
        TutorialManager.getInstance().onEvent(TutorialEvent.LAUNCH_CHICKEN_HOUSE, this);
    }

    @Override
    protected boolean generateAnimal(ProducerData producerData, ProductionData data) {
        // Plays before the skeleton check, so it sounds even when the method returns false.
        AudioManager.getInstance().playSound(AudioManager.SoundName.produce_chicken);

        // Unlike ChickenHouse there is no isWorking check, so a call during a running production
        // restarts working and queues another doneOnGenerateAnimal.
        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "working", false);
            // Idle is queued on track 0 behind working, so the callback below has no animation to
            // restore.
            spineAnimationState.addAnimation(0, "idle", true, 0);
            super.generateAnimal(producerData, data);
            isWorking = true;

            SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.delay(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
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
