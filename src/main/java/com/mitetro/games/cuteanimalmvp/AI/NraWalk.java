/*
 * Drives a ranch animal's walk each frame. It advances a timer and keeps or randomizes the
 * heading. If the next step would leave the ranch, it steers back inside. It then blends in an
 * overlap-avoidance push and moves. Per-animal data such as the action lifetime and velocity stays
 * on the entity, and both pooled vectors are obtained and returned within one update.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

class NraWalk implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(true);
        entity.onWalkAction();
        // Starting the lifetime at the timer value makes the first update pick a random heading at
        // once.
        entity.setActionLifeTime(entity.getWalkActionTimer());
    }

    @Override
    public void exit(NewRanchAnimal entity) {
        entity.setVelocity(0,0);
        entity.setActionLifeTime(0);
    }

    @Override
    public void update(NewRanchAnimal entity) {
        float deltaTime = Gdx.graphics.getDeltaTime();

        entity.setActionLifeTime(entity.getActionLifeTime() + deltaTime);

        Vector2 tmpDir = Vector2Pool.obtainVec2().set(entity.getVelocity().x,entity.getVelocity().y);

        if(entity.getActionLifeTime() > entity.getWalkActionTimer()) {
            // The int cast truncates toward zero, giving -11..11 with 0 twice as likely; an
            // all-zero pick stays zero after nor().
            int randomX = (int)(Math.random() * 24 - 12);
            int randomY = (int)(Math.random() * 24 - 12);
            tmpDir.x = randomX;
            tmpDir.y = randomY;
        }

        tmpDir.nor();

        Vector2 future = Vector2Pool.obtainVec2().set(tmpDir.x * entity.getSpeed() * deltaTime, deltaTime * (tmpDir.y * entity.getSpeed()));
        // Adding the bounding radius along the heading puts the test point at the animal's leading
        // edge; e.g. heading (1,0), speed 100, delta 0.02, radius 20 gives offset (22, 0).
        future.add(tmpDir.x * entity.getBoundingSphereRadius(), tmpDir.y * entity.getBoundingSphereRadius());
        future.x += entity.getX();
        future.y += entity.getY();

        if(!entity.getOwner().isInsideRanchArea(future)){
            // head towards a random point inside the ranch instead
            entity.getOwner().getRandomPointInsideRanch(tmpDir);
            // tmpDir now holds the chosen point, so subtracting the position turns it into a
            // heading toward that point.
            tmpDir.set(tmpDir.x - entity.getX(),tmpDir.y - entity.getY());
            tmpDir.nor();
            // Resetting the timer keeps this heading for a full walk period instead of replacing
            // it with a random one.
            entity.setActionLifeTime(0);
        }

        //solve overlap
        tmpDir.add(entity.findSolveOverlapDir());
        tmpDir.nor();
        entity.move(tmpDir);

        if(entity.getActionLifeTime() > entity.getWalkActionTimer()) {
            entity.setActionLifeTime(0);
            // About 80% of expiries end the walk in Idle; otherwise it keeps the heading picked
            // this frame.
            if(Math.random() > 0.2f) {
                entity.getAI().changeState(NewRanchAnimalState.Idle);
            }
        }

        // Returned only after move() and the state change, since nothing later in the update reads
        // them.
        Vector2Pool.freeVec2(tmpDir);
        Vector2Pool.freeVec2(future);
    }
}
