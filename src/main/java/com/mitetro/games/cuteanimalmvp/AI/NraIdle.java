/*
 * Resting state: entering makes the animal touchable and starts its idle action; exit stops it and
 * resets the action timer.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;

class NraIdle implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(true);
        entity.onIdleAction();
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
