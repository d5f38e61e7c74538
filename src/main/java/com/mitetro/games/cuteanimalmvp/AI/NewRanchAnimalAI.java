/*
 * Binds a state machine to one ranch animal so every state receives that animal on each update and
 * transition, and callers pass only the state.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;

public class NewRanchAnimalAI {
    private DefaultStateMachine<NewRanchAnimal> stateMachine;

    public NewRanchAnimalAI(NewRanchAnimal owner, State<NewRanchAnimal> initState) {
        // initState becomes current without its enter being called, so any setup it does on enter
        // is skipped.
        stateMachine = new DefaultStateMachine<>(owner, initState);
    }

    public void update() {
        stateMachine.update();
    }

    public void changeState(State<NewRanchAnimal> nextState) {
        stateMachine.changeState(nextState);
    }

    public State<NewRanchAnimal> getCurrentState() {
        return stateMachine.getCurrentState();
    }
}
