/*
 * A state whose enter, update and exit all do nothing; NewRanchAnimalState keeps no shared
 * instance of it.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;

class NraScare implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
    }

    @Override
    public void update(NewRanchAnimal entity) {

    }

    @Override
    public void exit(NewRanchAnimal entity) {

    }
}
