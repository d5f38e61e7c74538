/*
 * Drives a ranch animal through its growth stages by playing Spine animations and handing control
 * back to the AI state machine with timed scene2d actions. Each on...Action callback clears track
 * 0, picks an animation for the current stage, and sets `speed` from the per-stage walk or run
 * table. For timed states it queues a delay-then-run sequence on `actionActor`, and the delay
 * equals the summed end times of the queued animations. Born and GoHomeIdle lead to GoHome, while
 * Idle leads to Walk or Run below stage three. Harvest unregisters the animal at once, plays a tap
 * animation, then grants the item and removes the animal; tutorial events are reported on instant
 * finish and harvest.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.AI.NewRanchAnimalState;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;

import java.util.Random;

public class NewChickenB extends NewRanchAnimal {
    /**
     * Rows are indexed by stage: row 0 is stage one, row 1 stage two, row 2 stage three. Repeated
     * names weight the random pick; for example, "stage1_walk_eat" fills 2 of 5 slots, so it is
     * chosen with probability 2/5.
     */
    private static final String[][] goHomeIdleAniNames = {
            {"stage1_walk_around", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_walk_eat", "stage1_walk_sitdown"},
            {"stage2_idle"},
            {"stage3_idle"}
    };

    /**
     * In the stage-one row, "stage1_walk_eat", "stage1_walk_sitdown" and "stage1_idle" each appear
     * twice out of seven, so each has a 2/7 chance and "stage1_walk_around" has 1/7.
     */
    private static final String[][] idleAniNames = {
            {"stage1_walk_around", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_idle", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_idle"},
            {"stage2_idle", "stage2_eat", "stage2_idle_sleep"},
            {"stage3_idle"}
    };

    /**
     * Width and height per stage, in the same order as the animation rows; `matchAnimalSize` reads
     * these.
     */
    private static final Vector2[] animalSizes = {
            new Vector2(80, 70),
            new Vector2(100, 80),
            new Vector2(110, 200)
    };

    public NewChickenB() {
        super(animalSizes[0].x, animalSizes[0].y);
        createSpineSkinFromAssetManager("new_ranch_animal/chicken_b");
        // Looping placeholder until `onBornAction` replays "stage1_start" once as a timed
        // animation.
        spineAnimationState.setAnimation(0, "stage1_start", true);

        productID = "rawproduct-01";
        worldObjectModelID = "productproducer-01";

        rootOffestY = 0f;
        walkActionTimer = 3;
        runActionTimer = 3;
        boundingSphereRadius = 30f;
        hardOverlapRadius = 20f;

        // Indexed by `curStage.getValue()`. With three entries, any stage value outside 0 to 2
        // would throw `ArrayIndexOutOfBoundsException`.
        walkSpeeds = new float[]{40, 60, 60};
        runSpeeds = new float[]{80, 80, 80};

        speed = walkSpeeds[Stage.STAGE1.getValue()];
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        // Only stage one gets the small tap sound; every later stage falls to the else branch.
        if (curStage == Stage.STAGE1) {
            AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_chicken_small);
        } else {
            AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_chicken);
        }
    }

    @Override
    public boolean instantFinish() {
        // The tutorial event is sent before the base finish runs, so it fires whatever
        // `super.instantFinish()` returns.
        TutorialManager.getInstance().onEvent(TutorialEvent.INSTANT_FINISH_CHICKEN, this);
        return super.instantFinish();
    }

    @Override
    public void onBornAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            float duration = 0;
            // Played once, so `getAnimationEnd()` gives its length, and the GoHome switch waits
            // exactly that long.
            duration += spineAnimationState.setAnimation(0, "stage1_start", false).getAnimationEnd();
            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.delay(duration));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ai.changeState(NewRanchAnimalState.GoHome);
                }
            }));
            // Pending transitions live on `actionActor`. `clearActions()` in stop or harvest
            // cancels this switch to GoHome.
            actionActor.addAction(sequence);
        }
    }

    @Override
    public void onGoHomeAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_walk", true);
            speed = walkSpeeds[curStage.getValue()];
        }
    }

    @Override
    public void onGoHomeIdleAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();

            // Any stage other than STAGE2 or STAGE3 keeps row 0.
            String[] aniNames = goHomeIdleAniNames[0];
            if (curStage == Stage.STAGE2) {
                aniNames = goHomeIdleAniNames[1];
            } else if (curStage == Stage.STAGE3) {
                aniNames = goHomeIdleAniNames[2];
            }

            // `Math.random()` is in [0, 1), so the product floors to a valid index; for example,
            // 0.93 × 5 = 4.65 gives index 4.
            String aniName = aniNames[(int)(Math.random() * aniNames.length)];
            float duration = 0;
            duration += spineAnimationState.setAnimation(0, aniName, false).getAnimationEnd();

            // Randomly queue up to two more idle animations
            for (int i = 0; i < 2; i++) {
                // Each of the two extra slots is taken with probability 1/2, so one, two or three
                // animations play with chances 1/4, 1/2 and 1/4. Each is queued behind the
                // previous entry, so adding their ends makes the delay cover the whole chain.
                if (Math.random() > 0.5) {
                    aniName = aniNames[(int) (Math.random() * aniNames.length)];
                    duration += spineAnimationState.addAnimation(0, aniName, false, 0).getAnimationEnd();
                }
            }

            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.delay(duration));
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
    public void onIdleAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();

            String[] aniNames = idleAniNames[0];
            if (curStage == Stage.STAGE2) {
                aniNames = idleAniNames[1];
            } else if (curStage == Stage.STAGE3) {
                aniNames = idleAniNames[2];
            }

            String aniName = aniNames[(int) (Math.random() * aniNames.length)];
            float duration = 0;
            duration += spineAnimationState.setAnimation(0, aniName, false).getAnimationEnd();

            // Randomly queue up to two more idle animations
            for (int i = 0; i < 2; i++) {
                if (Math.random() > 0.5) {
                    aniName = aniNames[(int) (Math.random() * aniNames.length)];
                    duration += spineAnimationState.addAnimation(0, aniName, false, 0).getAnimationEnd();
                }
            }

            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.delay(duration));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // At stage three no transition is scheduled, so the animal stays in Idle once
                    // the chain ends. Otherwise Walk is chosen about 34% of the time and Run about
                    // 66%.
                    if (curStage != Stage.STAGE3) {
                        if (Math.random() > 0.66) {
                            ai.changeState(NewRanchAnimalState.Walk);
                        } else {
                            ai.changeState(NewRanchAnimalState.Run);
                        }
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
            spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_walk", true);
            speed = walkSpeeds[curStage.getValue()];
        }
    }

    @Override
    public void onRunAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            // Only stage two uses the run animation and `runSpeeds`. In other stages Run plays the
            // walk loop at walk speed; stage one, for example, moves at 40.
            if (curStage != Stage.STAGE2) {
                spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_walk", true);
                speed = walkSpeeds[curStage.getValue()];
            } else {
                spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_run", true);
                speed = runSpeeds[curStage.getValue()];
            }
        }
    }

    @Override
    public void onFinishAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "stage3_idle", true);
            // Scales trackEntry.getAnimationEnd() by a random factor in [0, 1).
            trackEntry.setTrackTime((float) (Math.random() * trackEntry.getAnimationEnd()));
        }
    }

    @Override
    public void onHarvestAction() {
        // Played before the skin check, so the sound occurs even when no skin exists.
        AudioManager.getInstance().playSound(AudioManager.SoundName.ballon_deflate);
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            Random rng = new Random();
            float tapDuration = spineAnimationState.setAnimation(0, "stage4_tap", false).getAnimationEnd();

            // The owner drops the animal at once, while the actor stays on screen until
            // `removeRanchAnimal()` runs after the tap animation.
            owner.removeAnimal(this);
            // Cancels any pending idle or go-home transition so it cannot fire during the tap.
            // This must come before the harvest sequence is added, or that sequence would be wiped
            // too.
            actionActor.clearActions();

            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.delay(tapDuration));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The item is granted first, then the animal is removed, both after the full
                    // tap duration.
                    getItemAction();
                    removeRanchAnimal();
                }
            }));

            actionActor.addAction(sequence);

            // The achievement count and tutorial event are sent immediately, without waiting for
            // the delayed removal.
            AchievementManager.getInstance().increaseAchievementCount(AchievementManager.COLLECT_EGG, 1);
            TutorialManager.getInstance().onEvent(TutorialEvent.HARVEST_EGG, this);
        }
    }

    @Override
    public void onEvolveAction() {
        // The base evolve runs first, so `matchAnimalSize()` reads whatever `curStage` it leaves.
        super.onEvolveAction();
        matchAnimalSize();
    }

    @Override
    public void matchAnimalSize() {
        // Any stage other than STAGE1 or STAGE2 gets the largest size.
        if (curStage == Stage.STAGE1) {
            setSize(animalSizes[0].x, animalSizes[0].y);
        } else if (curStage == Stage.STAGE2) {
            setSize(animalSizes[1].x, animalSizes[1].y);
        } else {
            setSize(animalSizes[2].x, animalSizes[2].y);
        }
    }

    @Override
    public void onStopAction() {
        if (spineSkin != null) {
            // Clearing actions cancels any scheduled state change before the idle loop starts.
            actionActor.clearActions();
            spineAnimationState.clearTracks();
            spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_idle", true);
        }
    }
}
