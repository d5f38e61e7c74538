/*
 * Plays the eat action on entry and zeroes the velocity so the animal stands still; update and
 * exit do nothing.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;

class RaEat implements State<RanchAnimal> {
    @Override
    public void enter(RanchAnimal entity) {
        entity.onEatAction();
        entity.setVelocity(Vector2.Zero);
    }

    @Override
    public void exit(RanchAnimal entity) {

    }

    @Override
    public void update(RanchAnimal entity) {

    }
}
