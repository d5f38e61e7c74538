/*
 * Waits for pending actions before the user data request. It queues nothing on entry, drives the
 * send manager with the frame delta each update, and returns to the user data state once actions
 * are handled successfully.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.Gdx;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;

class ScGetUserDataTransitionState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {

    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }

    @Override
    public void update(ServerConnectionManager entity) {
        SendActionManager.getInstance().update(Gdx.graphics.getDeltaTime());
        if(SendActionManager.getInstance().getHandleActionSituation() == SendActionManager.HandleActionSituation.HANDLED_SUCCESS)
            entity.getServerConnectionAI().changeState(ServerConnectionState.GetUserDataState);
    }
}
