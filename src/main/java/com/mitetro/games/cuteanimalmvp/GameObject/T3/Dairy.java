/*
 * Dairy production building: a Machine with a 3 by 3 footprint, three product ids and a building
 * skin that loops idle or working on track 0. It adds a worker skeleton whose listener layers a
 * looping leg animation while a walk plays on track 0. The same listener counts finished
 * animations to decide when to restart the worker's idle or working routine. idleAction and
 * workingAction switch both the building and the worker, and each returns one loop's length.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;

public class Dairy extends Machine {

    /**
     * The main and walk tracks are both index 0; the leg layer sits on track 1 and is mixed over
     * whatever track 0 plays.
     */
    private final int mainTrack = 0;
    private final int walkTrack = 0;

    private final int legTrack = 1;

    public Dairy() {
        super(324.0f, 302.0f);

        worldObjectModelID = "productionbuilding-03";

        productList = new String[]{"product-03-01", "product-03-02", "product-03-03"};

        createSpineSkinFromAssetManager("building/dairy");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1f);

        setGridSize(3, 3);
    }

    @Override
    public void createWorker() {
        SkeletonData skeletonData = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("building_npc/dairy_npc", SkeletonData.class);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        workerSkin = new Skeleton(skeletonData);
        workerAnimationState = new AnimationState(stateData);
        workerAnimationState.addListener(new AnimationState.AnimationStateListener() {
            @Override
            public void interrupt(AnimationState.TrackEntry entry) {}
            @Override
            public void dispose(AnimationState.TrackEntry entry) {}
            @Override
            public void start(AnimationState.TrackEntry entry) { int trackIndex = entry.getTrackIndex();
                if (trackIndex == walkTrack && workerAnimationState.getCurrent(trackIndex).getAnimation().getName().contains("walk")) {
                    workerAnimationState.setAnimation(legTrack, "11_cycle", true);
                }
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) { int trackIndex = entry.getTrackIndex();
                // A completed walk clears the leg layer that start added.
                if (trackIndex == walkTrack && workerAnimationState.getCurrent(trackIndex).getAnimation().getName().contains("walk")) {
                    workerAnimationState.clearTrack(legTrack);
                }

                // Each completion counts toward the inherited idle or working limit; reaching it
                // restarts the worker's idle or working routine.
                if (state == State.IDLE) {
                    idleCount++;
                    if (idleCount >= idleMaxCount) {
                        workerIdleAction();
                    }
                } else if (state == State.WORKING) {
                    workingCount++;
                    if (workingCount >= workingMaxCount) {
                        workerWorkingAction();
                    }
                }

            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {

            }
        });
        super.createWorker();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Plays click_open once on track 1 of the building skin, over the looping track 0
        // animation.
        spineAnimationState.setAnimation(legTrack, "click_open", false);
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public float idleAction() {
        super.idleAction();
        // Clearing all tracks drops any click_open still on track 1 before the loop is set.
        spineAnimationState.clearTracks();
        spineAnimationState.setAnimation(mainTrack, "idle", true);
        workerIdleAction();

        // Returns the length of one idle loop in seconds, read from the skeleton data.
        return spineSkin.getData().findAnimation("idle").getDuration();
    }

    @Override
    public float workingAction() {
        super.workingAction();
        spineAnimationState.clearTracks();
        spineAnimationState.setAnimation(mainTrack, "working", true);
        workerWorkingAction();

        // Returns the length of one working loop in seconds.
        return spineSkin.getData().findAnimation("working").getDuration();
    }
}
