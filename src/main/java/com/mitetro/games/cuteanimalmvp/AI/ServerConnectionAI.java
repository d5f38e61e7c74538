/*
 * A thin wrapper that owns one DefaultStateMachine for a ServerConnectionManager and forwards
 * update, changeState and getCurrentState to it. States switch the machine through changeState
 * here, and update must run repeatedly so that states can check responses.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;

public class ServerConnectionAI {
    private DefaultStateMachine<ServerConnectionManager> stateMachine;
    public ServerConnectionAI(ServerConnectionManager owner, State<ServerConnectionManager> initialState) {
        this.stateMachine = new DefaultStateMachine<ServerConnectionManager>(owner, initialState);
    }

    public void update() {
        this.stateMachine.update();
    }

    public void changeState(State<ServerConnectionManager> state) {
        this.stateMachine.changeState(state);
    }

    public State<ServerConnectionManager> getCurrentState() {
        return this.stateMachine.getCurrentState();
    }
}
