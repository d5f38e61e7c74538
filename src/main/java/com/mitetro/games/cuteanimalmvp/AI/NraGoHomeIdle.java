/*
 * Pause on the way home: entering blocks touch and starts the idle action; update does nothing,
 * and exit clears velocity and the action timer.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;

/**
 * Idle pause on the way back to the ranch.
 */

class NraGoHomeIdle implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(false);
        entity.onGoHomeIdleAction();
    }

    @Override
    public void update(NewRanchAnimal entity) {

    }

    @Override
    public void exit(NewRanchAnimal entity) {
        entity.setVelocity(0, 0);
        entity.setActionLifeTime(0);
    }
}
