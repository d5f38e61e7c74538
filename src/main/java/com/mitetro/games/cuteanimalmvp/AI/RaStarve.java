/*
 * Plays the starve action on entry; with no per-frame work, the animal stays starving until
 * another state is set.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;

class RaStarve implements State<RanchAnimal> {
    @Override
    public void enter(RanchAnimal entity) {
        entity.onStarveAction();
    }

    @Override
    public void exit(RanchAnimal entity) {

    }

    @Override
    public void update(RanchAnimal entity) {

    }
}
