/*
 * Evolve state: entering blocks touch and starts the evolve action; update and exit do nothing, so
 * the move onward comes from elsewhere.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;

class NraEvolve implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(false);
        entity.onEvolveAction();
    }

    @Override
    public void update(NewRanchAnimal entity) {

    }

    @Override
    public void exit(NewRanchAnimal entity) {

    }
}
