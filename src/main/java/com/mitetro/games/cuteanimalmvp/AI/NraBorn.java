/*
 * Birth state: entering blocks touch and starts the animal's birth action; update and exit do
 * nothing, so other code must move it on.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;

class NraBorn implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(false);
        entity.onBornAction();
    }

    @Override
    public void update(NewRanchAnimal entity) {

    }

    @Override
    public void exit(NewRanchAnimal entity) {

    }
}
