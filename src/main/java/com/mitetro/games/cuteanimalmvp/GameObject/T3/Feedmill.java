/*
 * Feed mill production building: a Machine with a 2 by 2 footprint, three feed product ids and a
 * building skin that loops idle or working on track 0. Its worker skeleton comes from the world
 * stage's asset manager. The worker's listener counts finished animations in the inherited idle
 * and working states and restarts the worker's routine once the limit is reached. A touch plays a
 * one-shot click on track 1 of the building and a push on the worker.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;

public class Feedmill extends Machine{

    public Feedmill() {
        super(306.0f, 288.0f);

        worldObjectModelID = "productionbuilding-02";
        productList = new String[]{"feed-01", "feed-02", "feed-03"};
        createSpineSkinFromAssetManager("building/feedmill");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1f);

        setGridSize(2, 2);
    }

    @Override
    public void createWorker() {
        SkeletonData skeletonData = WorldObjectStage.getInstance().getAssetManager().get("building_npc/feedmill_npc", SkeletonData.class);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        workerSkin = new Skeleton(skeletonData);
        workerAnimationState = new AnimationState(stateData);
        workerAnimationState.addListener(new AnimationState.AnimationStateListener() {
            @Override
            public void interrupt(AnimationState.TrackEntry entry) {}
            @Override
            public void dispose(AnimationState.TrackEntry entry) {}
            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Counts completions from every worker track, including the push on track 1.
                if(state == State.IDLE) {
                    idleCount ++;
                    if(idleCount >= idleMaxCount) {
                        workerIdleAction();
                    }
                } else if(state == State.WORKING) {
                    workingCount ++;
                    if(workingCount >= workingMaxCount) {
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
        spineAnimationState.setAnimation(1, "click", false);
        // The worker exists only after createWorker, so the push is skipped before that.
        if(workerSkin != null) {
            workerAnimationState.setAnimation(1, "07_push", false);
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public float idleAction() {
        super.idleAction();
        // clearTracks also removes a click still playing on track 1.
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

        // Returns the length of one working loop in seconds.
        return spineSkin.getData().findAnimation("working").getDuration();
    }
}
