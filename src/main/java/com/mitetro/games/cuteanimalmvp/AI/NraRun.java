package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.math.p;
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

        // Starting at the full timer makes the first update exceed it and pick a fresh random
        // heading at once.
        entity.setActionLifeTime(entity.getWalkActionTimer());
    }

    @Override
    public void update(NewRanchAnimal entity) {
        float delta = g_2.b.e();
        entity.setActionLifeTime(entity.getActionLifeTime() + delta);
        p vel = Vector2Pool.obtainVec2().a(entity.getVelocity().d, entity.getVelocity().e);
        if(entity.getActionLifeTime() > entity.getWalkActionTimer()) {
            // Casting truncates toward zero, so offsets run from -12 to 11 and 0 comes up about
            // twice as often as any other value.
            int xOffCol = (int)((Math.random() * 24) - 12);
            int yOffRow = (int)((Math.random() * 24) - 12);
            vel.d = xOffCol;
            vel.e = yOffRow;
        }
        vel.c();

        // check if waypoint is outside of ranch area
        p waypoint = Vector2Pool.obtainVec2()
                .a(vel.d * entity.getSpeed() * delta, delta * (vel.e * entity.getSpeed()));
        waypoint.b(vel.d * entity.getBoundingSphereRadius(), vel.e * entity.getBoundingSphereRadius());
        waypoint.d += entity.getX();
        waypoint.e += entity.getY();
        if(!entity.getOwner().isInsideRanchArea(waypoint)) {
            entity.getOwner().getRandomPointInsideRanch(vel);
            vel.a(vel.d - entity.getX(), vel.e - entity.getY());
            vel.c();
            // The timer resets after steering back in, so the expiry check below cannot switch to
            // Idle this frame.
            entity.setActionLifeTime(0);
        }

        // update overlap solving velocity
        p solveVel = entity.findSolveOverlapDir();
        vel.c(solveVel);
        vel.c();

        entity.move(vel);

        // When the timer expires, 80% of the time (random above 0.2) the animal goes idle;
        // otherwise it runs for another full timer.
        if(entity.getActionLifeTime() > entity.getWalkActionTimer()) {
            entity.setActionLifeTime(0);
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
