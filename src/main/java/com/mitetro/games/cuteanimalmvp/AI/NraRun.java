/*
 * Wanders the animal inside its ranch: each walk period it picks a random heading, turns toward a
 * random inside point when its next step would leave the ranch, and blends in overlap avoidance.
 * After each period it usually drops to Idle.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

/**
 * Walk random around ranch.
 */

class NraRun implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(true);
        entity.onRunAction();

        // Starting the timer at the full period means the first update with a positive delta
        // exceeds it and picks a fresh heading.
        entity.setActionLifeTime(entity.getWalkActionTimer());
    }

    @Override
    public void update(NewRanchAnimal entity) {
        float delta = Gdx.graphics.getDeltaTime();
        entity.setActionLifeTime(entity.getActionLifeTime() + delta);
        Vector2 vel = Vector2Pool.obtainVec2().set(entity.getVelocity().x, entity.getVelocity().y);
        if(entity.getActionLifeTime() > entity.getWalkActionTimer()) {
            // Each offset lies in -12 to 12 and is truncated toward zero: 0.3*24-12 = -4.8 gives
            // -4; both can be 0, and nor then leaves a zero vector.
            int xOffCol = (int)((Math.random() * 24) - 12);
            int yOffRow = (int)((Math.random() * 24) - 12);
            vel.x = xOffCol;
            vel.y = yOffRow;
        }
        vel.nor();

        // check if waypoint is outside of ranch area
        Vector2 waypoint = Vector2Pool.obtainVec2()
                .set(vel.x * entity.getSpeed() * delta, delta * (vel.y * entity.getSpeed()));
        waypoint.add(vel.x * entity.getBoundingSphereRadius(), vel.y * entity.getBoundingSphereRadius());
        waypoint.x += entity.getX();
        waypoint.y += entity.getY();
        if(!entity.getOwner().isInsideRanchArea(waypoint)) {
            // The random point is written into vel, then turned into a direction away from the
            // animal's position; resetting the timer keeps that heading for a full period.
            entity.getOwner().getRandomPointInsideRanch(vel);
            vel.set(vel.x - entity.getX(), vel.y - entity.getY());
            vel.nor();
            entity.setActionLifeTime(0);
        }

        // update overlap solving velocity
        Vector2 solveVel = entity.findSolveOverlapDir();
        vel.add(solveVel);
        vel.nor();

        entity.move(vel);

        if(entity.getActionLifeTime() > entity.getWalkActionTimer()) {
            entity.setActionLifeTime(0);
            // Four times in five the animal rests; otherwise it keeps running with the timer
            // restarted.
            if(Math.random() > 0.2f) {
                entity.getAI().changeState(NewRanchAnimalState.Idle);
            }
        }

        Vector2Pool.freeVec2(vel);
        Vector2Pool.freeVec2(waypoint);
    }

    @Override
    public void exit(NewRanchAnimal entity) {
        entity.setVelocity(0, 0);
        entity.setActionLifeTime(0);
    }
}
