/*
 * A ranch chicken whose AI state callbacks each clear the Spine tracks and play one animation on
 * track 0. Walk, starve and finish loop, and stay until the AI changes state. Idle, eat, harvest
 * and activate play once and queue a DelayAction of the same length on actionActor, which then
 * moves the AI on: idle and eat go to Walk, harvest goes to Activate, and activate goes back to
 * Starve. So the AI and these callbacks hand control back and forth, and every callback checks
 * first that the skeleton exists.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.AI.RanchAnimalState;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;

import java.util.Random;

public class Chicken extends RanchAnimal {

    public Chicken() {
        super(36, 46);

        createSpineSkinFromAssetManager("ranch_animal/chicken");
        // Starts the AI in Starve right after the skeleton is created, so the first callback
        // already has a skin to animate.
        ai.changeState(RanchAnimalState.Starve);
        setScale(0.4f);

        productID = "rawproduct-01";
        worldObjectModelID = "productproducer-01";
        rootOffestY = 30;

        walkActionTimer = 3;
        boundingSphereRadius = 20;
    }

    @Override
    public void onIdleAction() {
        // Without a skeleton nothing is played and no follow-up state change is queued, so the AI
        // stays in Idle.
        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            // The track is not looped, so its animation end marks when the stand is over.
            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "stand_A", false);

            SequenceAction sequence = new SequenceAction();
            // Spine reports the end in seconds, the same unit DelayAction waits in, so the state
            // change fires when the animation finishes.
            sequence.addAction(new DelayAction(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ai.changeState(RanchAnimalState.Walk);
                }
            }));

            // actionActor runs the sequence as it is updated; the callback does not block.
            actionActor.addAction(sequence);
        }
    }

    @Override
    public void onWalkAction() {
        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            spineAnimationState.setAnimation(0, "walk", true);
        }
    }

    @Override
    public void onStarveAction() {
        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            spineAnimationState.setAnimation(0, "starve_A", true);
        }
    }

    @Override
    public void onEatAction() {
        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "eat", false);

            SequenceAction sequence = new SequenceAction();
            sequence.addAction(new DelayAction(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ai.changeState(RanchAnimalState.Walk);
                }
            }));

            actionActor.addAction(sequence);
        }
    }

    @Override
    public void onFinishAction() {
        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            // Random type of finish action
            Random random = new Random();
            // nextInt(100) gives 0..99, so values 51..99 (49 of them) pick finish_A and 0..50 (51
            // of them) pick finish_B.
            int ran = random.nextInt(100);

            if (ran > 50) {
                spineAnimationState.setAnimation(0, "finish_A", true);
            } else {
                spineAnimationState.setAnimation(0, "finish_B", true);
            }
        }
    }

    @Override
    public void onHarvestAction() {
        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "harvest", false);

            SequenceAction sequence = new SequenceAction();
            sequence.addAction(new DelayAction(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Harvest always leads to Activate, whose own callback then schedules the
                    // return to Starve.
                    ai.changeState(RanchAnimalState.Activate);
                }
            }));

            actionActor.addAction(sequence);
        }

    }

    @Override
    public void onActivateAction() {
        if (spineSkin != null) {
            // Reset
            spineAnimationState.clearTracks();

            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "stand_B", false);

            SequenceAction sequence = new SequenceAction();
            sequence.addAction(new DelayAction(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // If something else changed the state during the stand, the delayed callback
                    // leaves that state alone.
                    if (ai.getCurrentState() == RanchAnimalState.Activate) {
                        ai.changeState(RanchAnimalState.Starve);
                    }
                }
            }));

            actionActor.addAction(sequence);
        }

    }

}
