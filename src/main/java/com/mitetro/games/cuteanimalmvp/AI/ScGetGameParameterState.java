/*
 * Requests game parameters on entry and polls the response each frame. Success continues to the
 * user data request; failure re-enters this state while retries remain and otherwise goes to the
 * error state.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;

class ScGetGameParameterState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {
        GeneralUtils.log("Start get game parameter");
        entity.tryGetGameParameter();
    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }

    @Override
    public void update(ServerConnectionManager entity) {

        // Success leads to user data, then bundle data, then idle, each through the same
        // poll-and-retry pattern.
        if(entity.getResponseState() == ServerConnectionManager.ResponseState.SUCCESS) {
            GeneralUtils.log("Get game parameter successful");
            entity.getServerConnectionAI().changeState(ServerConnectionState.GetUserDataState);
        }
        else if(entity.getResponseState() == ServerConnectionManager.ResponseState.FAILED) {
            GeneralUtils.log("Get game parameter failed, " + entity.getRetryCount() + " " + entity.getMaxRetryCount());
            // Neither branch runs while the response is still pending, so the state just waits.
            if(entity.getRetryCount() < entity.getMaxRetryCount()) {
                entity.addRetryCount();
                entity.getServerConnectionAI().changeState(ServerConnectionState.GetGameParameterState);
            }
            else
                entity.getServerConnectionAI().changeState(ServerConnectionState.ErrorState);
        }
    }
}
