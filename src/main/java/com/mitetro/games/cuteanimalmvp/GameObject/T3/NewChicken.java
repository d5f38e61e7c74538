/*
 * Chicken ranch animal whose life is driven by the inherited ai state machine. Each on...Action
 * callback clears the Spine tracks and plays the animation for the current stage on track 0. Where
 * a state change must follow, it queues a delay of that animation's length on actionActor, then
 * moves the ai to the next state. The path runs from born to go home, then idle and walk in stages
 * 1 and 2, then evolve to stage 3, which loops a finished idle. Harvest grants the item and
 * removes the animal.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.AI.NewRanchAnimalState;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;

import java.util.Random;

public class NewChicken extends NewRanchAnimal {

    float timer;
    float timeInterval;

    public NewChicken() {
        super(200, 200);
        createSpineSkinFromAssetManager("new_ranch_animal/chicken");
        spineAnimationState.setAnimation(0, "stage1_start", true);
        productID = "rawproduct-01";
        worldObjectModelID = "productproducer-01";
        // Gives each chicken its own interval between 5 and 6 seconds, from nextFloat in [0, 1)
        // plus 5.
        timeInterval = new Random().nextFloat() + 5f;
        rootOffestY = 0f;
        walkActionTimer = 3f;
        runActionTimer = 3f;
        boundingSphereRadius = 20f;
        speed = 0f;
    }

    @Override
    public void onBornAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();

            float duration = 0f;
            // With addAnimation delay 0, each clip starts when the previous one ends, so summing
            // their ends gives the full born sequence before GoHome.
            duration += spineAnimationState.setAnimation(0, "stage1_start", false).getAnimationEnd();
            duration += spineAnimationState.addAnimation(0, "stage1_eating", false, 0f).getAnimationEnd();
            duration += spineAnimationState.addAnimation(0, "stage1_middle", false, 0f).getAnimationEnd();

            SequenceAction sequence = new SequenceAction();
            sequence.addAction(new DelayAction(duration));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ai.changeState(NewRanchAnimalState.GoHome);
                }
            }));
            actionActor.addAction(sequence);
        }
    }

    @Override
    public void onGoHomeAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            spineAnimationState.setAnimation(0, "stage1_walk", true);
        }
    }

    @Override
    public void onIdleAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            String animationPrefix = "";
            if (curStage == Stage.STAGE1) {
                animationPrefix = "stage1";
            } else if (curStage == Stage.STAGE2) {
                animationPrefix = "stage2";
            }
            // Stages 1 and 2 pick their own idle clip. After it plays once, the ai moves to Walk
            // unless the chicken has reached stage 3 in the meantime.
            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, animationPrefix + "_idle", false);
            SequenceAction sequence = new SequenceAction();
            sequence.addAction(new DelayAction(trackEntry.getAnimationEnd()));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (curStage != Stage.STAGE3) {
                        ai.changeState(NewRanchAnimalState.Walk);
                    }
                }
            }));
            actionActor.addAction(sequence);
        }
    }

    @Override
    public void onWalkAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            String animationPrefix = "";
            if (curStage == Stage.STAGE1) {
                animationPrefix = "stage1";
            } else if (curStage == Stage.STAGE2) {
                animationPrefix = "stage2";
            }
            spineAnimationState.setAnimation(0, animationPrefix + "_walk", true);
        }
    }

    @Override
    public void onRunAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            spineAnimationState.setAnimation(0, "stage2_run", true);
        }
    }

    @Override
    public void onFinishAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            // nextInt(100) > 50 holds for 51 to 99, which is 49 of the 100 values, so idle1 plays
            // 49% of the time and idle2 51%.
            if (new Random().nextInt(100) > 50) {
                spineAnimationState.setAnimation(0, "stage3_idle1", true);
            } else {
                spineAnimationState.setAnimation(0, "stage3_idle2", true);
            }
        }
    }

    @Override
    public void onHarvestAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            float duration = 0f;
            // Same split as in onFinishAction: tap1 for 49 of 100 draws, tap2 for the other 51.
            if (new Random().nextInt(100) > 50) {
                duration = spineAnimationState.setAnimation(0, "stage4_tap1", false).getAnimationEnd();
            } else {
                duration = spineAnimationState.setAnimation(0, "stage4_tap2", false).getAnimationEnd();
            }
            // The animal leaves its owner at once, and clearActions cancels any pending idle or
            // evolve transition so only the harvest step runs.
            owner.removeAnimal(this);
            actionActor.clearActions();
            SequenceAction sequence = new SequenceAction();
            sequence.addAction(new DelayAction(duration));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // After the tap clip ends, the item is granted and the animal is removed.
                    getItemAction();
                    removeRanchAnimal();
                }
            }));
            actionActor.addAction(sequence);
        }
    }

    @Override
    public void matchAnimalSize() {

    }

    @Override
    public void onEvolveAction() {
        spineAnimationState.clearTracks();
        float duration = 0f;

        if (curStage == Stage.STAGE1) {
            // A stage other than 1 or 2 leaves duration at 0, and the queued step then changes
            // nothing.
            duration = spineAnimationState.setAnimation(0, "stage1to2", false).getAnimationEnd();
        } else if (curStage == Stage.STAGE2) {
            duration = spineAnimationState.setAnimation(0, "stage2to3", false).getAnimationEnd();
        }

        // Clearing pending actions stops an earlier idle timer from switching state in the middle
        // of the evolution.
        actionActor.clearActions();
        SequenceAction sequence = new SequenceAction();
        sequence.addAction(new DelayAction(duration));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Stage 1 becomes stage 2 and resumes walking; stage 2 becomes stage 3 and enters
                // Finish.
                if (curStage == Stage.STAGE1) {
                    curStage = Stage.STAGE2;
                    ai.changeState(NewRanchAnimalState.Walk);
                } else if (curStage == Stage.STAGE2) {
                    curStage = Stage.STAGE3;
                    ai.changeState(NewRanchAnimalState.Finish);
                }
            }
        }));

        actionActor.addAction(sequence);
    }

}
