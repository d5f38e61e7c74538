/*
 * A 3x3 production machine with three products, drawn by a building skeleton and a second worker
 * skeleton. Touch down plays click_open on track 1 and a push on worker track 2, and touch up
 * plays click_close on track 1. The idle and working hooks clear the building tracks, loop the
 * matching animation and return its length. A listener on the worker counts completed loops per
 * state and calls the worker hook again once the count reaches its maximum. Finishing construction
 * and each successful pickup send tutorial events.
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
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;

public class Bakery extends Machine {

    /**
     * Holds 1 or -1; the worker listener negates it each time the working count reaches its
     * maximum.
     */
    private int workerWalkingDirection = 1;

    public Bakery() {
        super(324, 302);

        worldObjectModelID = "productionbuilding-01";
        productList = new String[]{"product-01-01", "product-01-02", "product-01-03"};

        createSpineSkinFromAssetManager("building/bakery");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1);
        setGridSize(3, 3);
    }

    @Override
    public void createWorker() {
        // Builds the worker from the "building_npc/bakery_npc" skeleton data held by the game's
        // asset manager; the data must already be loaded there.
        SkeletonData skeletonData = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("building_npc/bakery_npc", SkeletonData.class);

        AnimationStateData skeletonMeshData = new AnimationStateData(skeletonData);
        workerSkin = new Skeleton(skeletonData);
        workerAnimationState = new AnimationState(skeletonMeshData);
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
                // The outer state picks the counter: IDLE completions raise idleCount, and WORKING
                // completions raise workingCount.
                if (state == State.IDLE) {
                    idleCount++;

                    if (idleCount >= idleMaxCount) {
                        // Change animation
                        workerIdleAction();
                    }
                } else if (state == State.WORKING) {
                    workingCount++;

                    if (workingCount >= workingMaxCount) {
                        // Change animation
                        workerWorkingAction();

                        // Change direction
                        if (workerWalkingDirection == 1) {
                            workerWalkingDirection *= -1;
                        } else {
                            workerWalkingDirection *= -1;
                        }

                    }
                }
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event skeletonEvent) {

            }
        });

        // Runs after the worker skeleton, state and listener are set, so the parent's setup sees
        // them ready.
        super.createWorker();
    }

    @Override
    public boolean touchDown(int x, int y, int pointerId, int button) {

        // Track 1 plays over the track-0 loop, so the door opens without stopping idle or working.
        spineAnimationState.setAnimation(1, "click_open", false);

        // The worker may not exist yet; without this check workerAnimationState would be
        // dereferenced while unset.
        if (workerSkin != null)
            workerAnimationState.setAnimation(2, "15_push", false);

        return super.touchDown(x, y, pointerId, button);
    }

    @Override
    public boolean touchUp(int x, int y, int pointerId, int button) {
        // Closes the door on the same track 1 that touch down opened it on, replacing click_open.
        spineAnimationState.setAnimation(1, "click_close", false);
        return super.touchUp(x, y, pointerId, button);
    }

    @Override
    public float idleAction() {
        super.idleAction();

        // Clearing also drops any click animation left on track 1, so only the state loop remains.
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

    @Override
    protected void removeConstructionBox() {
        // The parent removes the box first; the tutorial event follows it.
        super.removeConstructionBox();

        // Check for tutorial
        TutorialManager.getInstance().onEvent(TutorialEvent.LAUNCH_BAKERY, this);
    }

    @Override
    public boolean pickUpItem() {
        // The tutorial is told only when the parent reports that an item was actually picked up.
        boolean result = super.pickUpItem();
        if (result) {
            TutorialManager.getInstance().onEvent(TutorialEvent.HARVEST_BREAD, this);
        }
        return result;
    }

}
