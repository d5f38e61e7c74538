/*
 * Plays the idle action on entry, then does nothing per frame until another state is set.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;

class RaIdle implements State<RanchAnimal> {
    @Override
    public void enter(RanchAnimal entity) {
        entity.onIdleAction();
    }

    @Override
    public void exit(RanchAnimal entity) {

    }

    @Override
    public void update(RanchAnimal entity) {

    }
}
