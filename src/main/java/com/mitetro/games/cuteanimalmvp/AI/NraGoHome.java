/*
 * Walks an animal along its searched path one waypoint at a time until the path runs out or it is
 * inside the ranch, then lets the animal pick its next state. Each update steers toward the first
 * waypoint and pops it once within the bounding radius; a pop may switch to the idle pause, and
 * exit stops the animal.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewChickenB;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

class NraGoHome implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(false);
        entity.onGoHomeAction();
        entity.searchPath();
    }

    @Override
    public void update(NewRanchAnimal entity) {
        // An empty path, such as when the search found none, hands off at once, before any pooled
        // vector is taken.
        if(entity.getPath().size() <= 0) {
            entity.goToCorrectState();
            return;
        }

        // check tile center position
        Vector2 tPos = Vector2Pool.obtainVec2()
                .set(entity.getPath().getFirst());
        Vector2 nextPoint = GeneralUtils
                .getPositionForStaggeredAt(entity.getCurWorld().getCurMapLayer().getHeight(), 180, 90, tPos);
        nextPoint.y += 45;

        // update velocity to next point
        Vector2 curPos = entity.getPosition(Vector2Pool.obtainVec2());
        // Normalised to a unit direction; at distance zero libGDX's nor leaves it as a zero
        // vector.
        Vector2 vel = Vector2Pool.obtainVec2().set(nextPoint).sub(curPos).nor();
        entity.move(vel);

        // Arrival test: with a radius of 30, a point 20 away counts as reached and is dropped.
        if(nextPoint.dst(curPos) < entity.getBoundingSphereRadius()) {
            // remove the path
            entity.getPath().removeFirst();

            // Reaching the ranch ends the walk even when waypoints are left.
            if(entity.getPath().size() == 0 || entity.checkIsInRanch()) {
                // finish the path
                entity.goToCorrectState();
            } else {
                // continue the path with chance to idle on the way
                if(Math.random() > 0.67f && entity.getCurStage() != NewRanchAnimal.Stage.STAGE3) {
                    // Taken about one time in three per reached waypoint, and never by STAGE3
                    // animals.
                    entity.getAI().changeState(NewRanchAnimalState.GoHomeIdle);
                }
            }
        }
        Vector2Pool.freeVec2(nextPoint);
        Vector2Pool.freeVec2(curPos);
        Vector2Pool.freeVec2(vel);
    }

    @Override
    public void exit(NewRanchAnimal entity) {
        entity.setVelocity(0, 0);
        entity.setActionLifeTime(0);

        // Exact class match, so subclasses of NewChickenB do not raise the tutorial event.
        if(entity.getClass() == NewChickenB.class && entity.checkIsInRanch()) {
            TutorialManager.getInstance().onEvent(TutorialEvent.WAIT_CHICKEN, entity);
        }
    }
}
