/*
 * Keeps one current state for one owner and forwards update to it; changeState runs the old
 * state's exit before the new state's enter.
 */
package com.mitetro.games.cuteanimalmvp.AI;

public class DefaultStateMachine<T> {
    private T obj;
    private State<T> currentState;

    /**
     * The initial state becomes current without its enter being run.
     */
    public DefaultStateMachine(T obj, State<T> currentState) {
        this.obj = obj;
        this.currentState = currentState;
    }

    public void changeState(State<T> nextState) {
        currentState.exit(obj);
        currentState = nextState;
        currentState.enter(obj);
    }

    public void update() {
        currentState.update(obj);
    }

    public State<T> getCurrentState() {
        return currentState;
    }
}
