/*
 * Loads an NPC world bundle. Entry queues the general and transition actions, then either detours
 * to the NPC transition state while the send manager is still handling actions or requests the
 * bundle for the stored NPC user id. Update goes idle on success and retries by re-entering this
 * state until the retry limit, then goes to the error state.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;

class ScGetNPCWorldBundleDataState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {
        ServerActionManager.getInstance().pushGeneralAction();
        ServerActionManager.getInstance().pushTransitionAction();
        // This avoids requesting while actions are still being handled; the transition state
        // returns here once they succeed.
        if(SendActionManager.getInstance().getHandleActionSituation() == SendActionManager.HandleActionSituation.HANDLING)
            entity.getServerConnectionAI().changeState(ServerConnectionState.GetNPCWTransitionState);
        else
            entity.tryGetNPCBundleData(entity.getNpcUserId());
    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }

    @Override
    public void update(ServerConnectionManager entity) {
        if(entity.getResponseState() == ServerConnectionManager.ResponseState.SUCCESS) {
            entity.getServerConnectionAI().changeState(ServerConnectionState.ServerIdleState);
        }
        else if(entity.getResponseState() == ServerConnectionManager.ResponseState.FAILED) {
            if(entity.getRetryCount() < entity.getMaxRetryCount()) {
                entity.addRetryCount();
                entity.getServerConnectionAI().changeState(ServerConnectionState.GetNPCWorldBundleDataState);
            }
            else {
                entity.getServerConnectionAI().changeState(ServerConnectionState.ErrorState);
            }
        }
    }
}
