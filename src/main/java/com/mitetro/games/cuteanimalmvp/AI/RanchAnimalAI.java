/*
 * Binds a state machine to one ranch animal. update runs the current state's per-frame step, and
 * states switch through changeState, as the walk state does when it goes idle.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;

public class RanchAnimalAI {
    private DefaultStateMachine<RanchAnimal> stateMachine;

    public RanchAnimalAI(RanchAnimal ranchAnimal, State<RanchAnimal> initState){
        stateMachine = new DefaultStateMachine<>(ranchAnimal,initState);
    }

    public void update() {
        stateMachine.update();
    }

    public void changeState(State<RanchAnimal> state) {
        stateMachine.changeState(state);
    }

    public State<RanchAnimal> getCurrentState() {
        return stateMachine.getCurrentState();
    }
}
