/*
 * Register-account step of the server connection machine: entering it asks the manager to register
 * an account, and each update checks the manager's response state. On success it writes user data
 * to file, moves to the user-data state, and raises the new-account flags and the tracking event.
 * On failure it re-enters this same state while retries remain, and otherwise moves to the error
 * state. Any other response state leaves the machine here.
 */
package com.mitetro.games.cuteanimalmvp.AI;

import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

class ScRegisterAccountState implements State<ServerConnectionManager>
{
    @Override
    public void enter(ServerConnectionManager entity) {
        System.out.println("Start register account state");
        entity.tryRegisterAccount();
    }

    @Override
    public void update(ServerConnectionManager entity) {
        if( entity.getResponseState() == ServerConnectionManager.ResponseState.SUCCESS) {
            ClientFileManager.getInstance().writeUserDataToFile();
            GeneralUtils.log("Get register account successful");
            entity.getServerConnectionAI().changeState(ServerConnectionState.GetUserDataState);

            //Set these flags to inform start game UI to do all the new account stuffs
            {
                GlobalVariable.isNewAccount = true;
                GlobalVariable.isNewAccountGetUserData = true;
                GlobalVariable.isNewAccountGetBundleData = true;
                GlobalVariable.isNewAccountLoadAssets = true;
                GlobalVariable.isNewAccountDebug01 = true;
                GlobalVariable.isNewAccountDebug02 = true;
                TrackEventManager.getInstance().getTool().trackAccountCreation();
            }
        } else if (entity.getResponseState() == ServerConnectionManager.ResponseState.FAILED) {
            GeneralUtils.log("Get register account failed, " + entity.getRetryCount() + " " + entity.getMaxRetryCount());
            // The count is compared before it is raised, so retries stop once it reaches the
            // maximum. The idle state resets the count when a request chain ends.
            if(entity.getRetryCount() < entity.getMaxRetryCount()) {
                entity.addRetryCount();
                entity.getServerConnectionAI().changeState(ServerConnectionState.RegisterAccountState);
            } else {
                entity.getServerConnectionAI().changeState(ServerConnectionState.ErrorState);
            }
        }
    }

    @Override
    public void exit(ServerConnectionManager entity) {

    }
}
