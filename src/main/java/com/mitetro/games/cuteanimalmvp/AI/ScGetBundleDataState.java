/*
 * Requests bundle data on entry, then polls the response each frame. Success moves the connection
 * to idle. Failure retries by re-entering this state until the retry limit is reached, then
 * switches to the error state.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

class ScGetBundleDataState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {
        GeneralUtils.log("Start get bundle data");
        entity.tryGetBundleData();
    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }

    @Override
    public void update(ServerConnectionManager entity) {

        // Any other response state leaves it waiting for the next frame.
        if(entity.getResponseState() == ServerConnectionManager.ResponseState.SUCCESS) {
            GeneralUtils.log("Get bundle data successful");
            entity.getServerConnectionAI().changeState(ServerConnectionState.ServerIdleState);
            // The flag is cleared after tracking, so the event fires only on a success while the
            // flag is set.
            if(GlobalVariable.isNewAccountGetBundleData){
                TrackEventManager.getInstance().getTool().trackGeneralEvent("get_bundle_data");
                GlobalVariable.isNewAccountGetBundleData = false;
            }
        }
        else if(entity.getResponseState() == ServerConnectionManager.ResponseState.FAILED) {
            GeneralUtils.log("Get bundle data failed, " + entity.getRetryCount() + " " + entity.getMaxRetryCount());
            // The count is checked before incrementing: with a limit of 3, failures at counts 0, 1
            // and 2 retry, and the fourth failure goes to the error state.
            if(entity.getRetryCount() < entity.getMaxRetryCount()) {
                entity.addRetryCount();
                entity.getServerConnectionAI().changeState(ServerConnectionState.GetBundleDataState);
            }
            else {
                entity.getServerConnectionAI().changeState(ServerConnectionState.ErrorState);
            }
        }
    }
}
