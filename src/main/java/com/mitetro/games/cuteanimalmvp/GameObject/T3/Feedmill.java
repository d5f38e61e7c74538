package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.c.a.b_2;
import com.c.a.c_2;
import com.c.a.g;
import com.c.a.m;
import com.c.a.p;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;

/**
 * Same pattern as Dairy, except the worker skeleton comes from WorldObjectStage's asset manager
 * rather than the application's.
 */
public class Feedmill extends Machine{

    public Feedmill() {
        super(306.0f, 288.0f);

        worldObjectModelID = "productionbuilding-02";
        productList = new String[]{"feed-01", "feed-02", "feed-03"};
        createSpineSkinFromAssetManager("building/feedmill");
        spineAnimationState.a(0, "idle", true);
        setScale(1f);

        setGridSize(2, 2);
    }

    @Override
    public void createWorker() {
        p skeletonData = WorldObjectStage.getInstance().getAssetManager().a("building_npc/feedmill_npc", p.class);
        c_2 stateData = new c_2(skeletonData);
        workerSkin = new m(skeletonData);
        workerAnimationState = new b_2(stateData);
        workerAnimationState.a(new b_2.a_2() {
            @Override
            public void start(int trackIndex) {

            }

            @Override
            public void end(int trackIndex) {

            }

            @Override
            public void complete(int trackIndex, int loopCount) {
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
            public void event(int trackIndex, g event) {

            }
        });
        super.createWorker();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The building's "click" goes on track 1, leaving the track-0 idle or working loop in
        // place.
        spineAnimationState.a(1, "click", false);
        // workerSkin and workerAnimationState are both set in createWorker, so this means the
        // worker exists.
        if(workerSkin != null) {
            workerAnimationState.a(1, "07_push", false);
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public float idleAction() {
        super.idleAction();
        spineAnimationState.a();
        spineAnimationState.a(0, "idle", true);
        workerIdleAction();

        // Reads the same animation name that was just set, so the returned value follows that
        // animation.
        return spineSkin.c().g("idle").a();
    }

    @Override
    public float workingAction() {
        super.workingAction();
        spineAnimationState.a();
        spineAnimationState.a(0, "working", true);
        workerWorkingAction();

        return spineSkin.c().g("working").a();
    }
}
