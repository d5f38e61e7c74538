/*
 * Controls a ranch animal whose Spine animation, size and speed follow its growth stage. The AI
 * state machine calls the on...Action callbacks, and each one resets track 0 and picks
 * stage-specific animations. Timed states add a delay-then-run sequence to `actionActor` that
 * later calls `ai.changeState`, with the delay equal to the summed end times of the animations.
 * Born and GoHomeIdle return to GoHome, and Idle goes on to Walk or Run unless at stage three.
 * Harvest unregisters the animal from its owner, plays a tap animation, then grants the item,
 * removes the animal and counts a milk achievement.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.AI.NewRanchAnimalState;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

import java.util.Random;

public class NewCow extends NewRanchAnimal {
    /**
     * Each row belongs to one stage, in stage order. The stage-two row has two names, each picked
     * with probability 1/2.
     */
    private static final String[][] goHomeIdleAniNames = {
            {"stage1_walk_around", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_walk_eat", "stage1_walk_sitdown"},
            {"stage2_idle", "stage2_idle_sleep"},
            {"stage3_idle"}
    };

    /**
     * In the stage-one row, duplicated names raise their chance to 2/7, against 1/7 for
     * "stage1_walk_around".
     */
    private static final String[][] idleAniNames = {
            {"stage1_walk_around", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_idle", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_idle"},
            {"stage2_idle", "stage2_idle_sleep"},
            {"stage3_idle"}
    };

    /**
     * Sizes per stage; the constructor starts from index 0, and `matchAnimalSize` switches rows as
     * the stage changes.
     */
    private static final Vector2[] animalSizes = {
            new Vector2(80, 70),
            new Vector2(100, 110),
            new Vector2(120, 250)
    };

    public NewCow() {
        super(animalSizes[0].x, animalSizes[0].y);
        createSpineSkinFromAssetManager("new_ranch_animal/cow");
        spineAnimationState.setAnimation(0, "stage1_start", true);

        productID = "rawproduct-02";
        worldObjectModelID = "productproducer-02";

        rootOffestY = 0f;
        walkActionTimer = 3;
        runActionTimer = 3;
        boundingSphereRadius = 30f;
        hardOverlapRadius = 20f;

        // Stage one walks faster (60) than stages two and three (50). The array index is
        // `curStage.getValue()`, so it must be 0 to 2.
        walkSpeeds = new float[]{60f, 50, 50};
        runSpeeds = new float[]{80, 80, 80};

        speed = walkSpeeds[Stage.STAGE1.getValue()];
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        // The small tap sound is used for stage one only.
        if (curStage == Stage.STAGE1) {
            AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_cow_small);
        } else {
            AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_cow);
        }
    }

    @Override
    public void onBornAction() {
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            float duration = 0;
            // One non-looping play, so the scheduled GoHome switch waits exactly its end time.
            duration += spineAnimationState.setAnimation(0, "stage1_start", false).getAnimationEnd();
            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.delay(duration));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ai.changeState(NewRanchAnimalState.GoHome);
                }
            }));
            // Stop and harvest clear `actionActor`, which cancels this pending GoHome switch.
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
            // Row 0 is the default for any stage that is neither STAGE2 nor STAGE3.
            String[] aniNames = goHomeIdleAniNames[0];
            if (curStage == Stage.STAGE2) {
                aniNames = goHomeIdleAniNames[1];
            } else if (curStage == Stage.STAGE3) {
                aniNames = goHomeIdleAniNames[2];
            }

            // The product is in [0, length), and the cast floors it; for example, 0.49 × 2 = 0.98
            // gives index 0.
            String aniName = aniNames[(int)(Math.random() * aniNames.length)];
            float duration = 0;
            duration += spineAnimationState.setAnimation(0, aniName, false).getAnimationEnd();

            // Randomly queue up to two more idle animations
            for (int i = 0; i < 2; i++) {
                // Two independent 50% draws, so the chain holds one to three animations. Each
                // addition extends `duration`, keeping the delay in step with the chain.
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
                    // No state change is queued at stage three. Otherwise a draw above 0.66 picks
                    // Walk (about 34%) and the rest pick Run.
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

            // Stage two is the only stage that runs with the run animation and `runSpeeds`; stages
            // one and three keep walking at walk speed.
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
        // The sound plays before the skin check, regardless of whether a skin exists.
        AudioManager.getInstance().playSound(AudioManager.SoundName.ballon_deflate);
        if (spineSkin != null) {
            spineAnimationState.clearTracks();
            Random rng = new Random();
            float tapDuration = spineAnimationState.setAnimation(0, "stage4_tap", false).getAnimationEnd();

            // Unregistered right away, while the actor stays until the delayed
            // `removeRanchAnimal()`.
            owner.removeAnimal(this);
            // Drops any queued transition so it cannot interrupt the tap animation. It runs before
            // the harvest sequence is added, so that sequence survives.
            actionActor.clearActions();

            com.badlogic.gdx.scenes.scene2d.actions.SequenceAction sequence = Actions.sequence();
            sequence.addAction(Actions.delay(tapDuration));
            sequence.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Grants the item, then removes the animal, once the tap animation's end time
                    // has passed.
                    getItemAction();
                    removeRanchAnimal();
                }
            }));

            actionActor.addAction(sequence);

            // Counted when the harvest starts, not after the delayed removal.
            AchievementManager.getInstance().increaseAchievementCount(AchievementManager.COLLECT_MILK, 1);
        }
    }

    @Override
    public void onEvolveAction() {
        // `matchAnimalSize()` runs after the base evolve, so it uses whatever stage that call
        // leaves.
        super.onEvolveAction();
        matchAnimalSize();
    }

    @Override
    public void matchAnimalSize() {
        // Stages other than STAGE1 and STAGE2 fall through to the largest size.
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
            // Cancels scheduled transitions so the idle loop is not replaced by a pending state
            // change.
            actionActor.clearActions();
            spineAnimationState.clearTracks();

            spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_idle", true);
        }
    }
}
