/*
 * Finish state: entering makes the animal touchable again and starts its finish action; update and
 * exit do nothing.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;

class NraFinish implements State<NewRanchAnimal> {
    @Override
    public void enter(NewRanchAnimal entity) {
        entity.setIsTouchable(true);
        entity.onFinishAction();
    }

    @Override
    public void update(NewRanchAnimal entity) {

    }

    @Override
    public void exit(NewRanchAnimal entity) {

    }
}
