package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.Gdx;
import com.c.a.b_2;
import com.c.a.c_2;
import com.c.a.g;
import com.c.a.m;
import com.c.a.p;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;

/**
 * Machine with a worker. mainTrack is used on the building's state, while walkTrack and legTrack
 * are used on the worker's state.
 */
public class Dairy extends Machine {

    private final int mainTrack = 0;
    /**
     * Same index as mainTrack, but used on workerAnimationState.
     */
    private final int walkTrack = 0;

    /**
     * Index 1 is used for the building's "click_open" and for the worker's "11_cycle".
     */
    private final int legTrack = 1;

    public Dairy() {
        super(324.0f, 302.0f);

        worldObjectModelID = "productionbuilding-03";

        productList = new String[]{"product-03-01", "product-03-02", "product-03-03"};

        createSpineSkinFromAssetManager("building/dairy");
        spineAnimationState.a(0, "idle", true);
        setScale(1f);

        setGridSize(3, 3);
    }

    @Override
    public void createWorker() {
        p skeletonData = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().a("building_npc/dairy_npc", p.class);
        c_2 stateData = new c_2(skeletonData);
        workerSkin = new m(skeletonData);
        workerAnimationState = new b_2(stateData);
        workerAnimationState.a(new b_2.a_2() {
            @Override
            public void start(int trackIndex) {
                // A worker animation whose name contains "walk" starting on track 0 also starts
                // "11_cycle" on the leg track; complete below makes the matching legTrack call.
                if (trackIndex == walkTrack && workerAnimationState.b(trackIndex).a().b().contains("walk")) {
                    workerAnimationState.a(legTrack, "11_cycle", true);
                }
            }

            @Override
            public void end(int trackIndex) {

            }

            @Override
            public void complete(int trackIndex, int loopCount) {
                if (trackIndex == walkTrack && workerAnimationState.b(trackIndex).a().b().contains("walk")) {
                    workerAnimationState.a(legTrack);
                }

                // Every completion on any worker track counts toward the idle or working limit.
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
            public void event(int trackIndex, g event) {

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
        // Only touchUp adds "click_open"; touchDown just delegates.
        spineAnimationState.a(legTrack, "click_open", false);
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public float idleAction() {
        super.idleAction();
        spineAnimationState.a();
        spineAnimationState.a(mainTrack, "idle", true);
        workerIdleAction();

        // Reads the same animation name that was just set, so the returned value follows that
        // animation.
        return spineSkin.c().g("idle").a();
    }

    @Override
    public float workingAction() {
        super.workingAction();
        spineAnimationState.a();
        spineAnimationState.a(mainTrack, "working", true);
        workerWorkingAction();

        return spineSkin.c().g("working").a();
    }
}
