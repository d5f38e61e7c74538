/*
 * Plays the animal's activate action on entry; it has no per-frame work and stays until another
 * state is set.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;

class RaActivate implements State<RanchAnimal> {
    @Override
    public void enter(RanchAnimal entity) {
        entity.onActivateAction();
    }

    @Override
    public void exit(RanchAnimal entity) {

    }

    @Override
    public void update(RanchAnimal entity) {

    }
}
