/*
 * Waits out pending actions before a friend-world bundle request. Entry queues the general and
 * transition actions, and update drives the send manager with the frame delta. Once actions are
 * handled successfully, it returns to the friend-world bundle state; no other outcome leaves this
 * state.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.badlogic.gdx.Gdx;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;

class ScGetFWTransitionState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {
        ServerActionManager.getInstance().pushGeneralAction();
        ServerActionManager.getInstance().pushTransitionAction();
    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }

    @Override
    public void update(ServerConnectionManager entity) {
        SendActionManager.getInstance().update(Gdx.graphics.getDeltaTime());
        if(SendActionManager.getInstance().getHandleActionSituation() == SendActionManager.HandleActionSituation.HANDLED_SUCCESS) {
            entity.getServerConnectionAI().changeState(ServerConnectionState.GetFriendWorldBundleDataState);
        }
    }
}
