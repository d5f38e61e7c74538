/*
 * Fetches the player's user data once pending actions are done. Entry either detours to the user
 * data transition state, or makes sure a user ID exists, publishes it and the derived world ID
 * globally, and sends the request. Update goes on to bundle data on success, and retries or falls
 * to the error state on failure.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

import java.util.UUID;

class ScGetUserDataState implements State<ServerConnectionManager> {
    @Override
    public void enter(ServerConnectionManager entity) {
        if(SendActionManager.getInstance().getHandleActionSituation() == SendActionManager.HandleActionSituation.HANDLING)
            entity.getServerConnectionAI().changeState(ServerConnectionState.GetUserDataTransitionState);
        else{
            String userID = ClientFileManager.getInstance().getUserProperties().getUserID();
            GeneralUtils.log("ScGetUserDataState Current user ID : " + userID);
            // A missing or empty stored ID is replaced by a random UUID and written back to the
            // user properties, so later reads get the same ID.
            if(userID == null || userID.isEmpty()){
                userID = UUID.randomUUID().toString();
                ClientFileManager.getInstance().getUserProperties().setUserID(userID);
            }
            GlobalVariable.userID = userID;
            // The world ID is the user ID plus "-farm", e.g. "abc" becomes "abc-farm".
            GlobalVariable.worldID = userID + "-farm";
            GeneralUtils.log("Start get user data...ID : " + userID);
            entity.tryGetUserData();
        }
    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }

    @Override
    public void update(ServerConnectionManager entity) {
        if(entity.getResponseState() == ServerConnectionManager.ResponseState.SUCCESS) {
            GeneralUtils.log("Get user data successful");
            entity.getServerConnectionAI().changeState(ServerConnectionState.GetBundleDataState);
            // Tracked only while the new-account flag is set; clearing it keeps the event from
            // repeating.
            if(GlobalVariable.isNewAccountGetUserData){
                TrackEventManager.getInstance().getTool().trackGeneralEvent("get_user_data");
                GlobalVariable.isNewAccountGetUserData = false;
            }
        }
        else if(entity.getResponseState() == ServerConnectionManager.ResponseState.FAILED) {
            GeneralUtils.log("Get user data failed, " + entity.getRetryCount() + " " + entity.getMaxRetryCount());
            // Same limit rule as the other request states: the count must be below the maximum
            // before it is incremented and the request retried.
            if(entity.getRetryCount() < entity.getMaxRetryCount()) {
                entity.addRetryCount();
                entity.getServerConnectionAI().changeState(ServerConnectionState.GetUserDataState);
            }
            else {
                entity.getServerConnectionAI().changeState(ServerConnectionState.ErrorState);
            }
        }
    }
}
