/*
 * Holds one shared instance of each server-connection state as a public static field, and states
 * pass these same objects to changeState instead of creating new ones. Because each state is one
 * object shared by every machine, the states shown here keep no fields of their own. They keep
 * retry counts on the ServerConnectionManager passed in.
 */
package com.mitetro.games.cuteanimalmvp.AI;

public class ServerConnectionState {
    public static ScServerIdleState ServerIdleState = new ScServerIdleState();
    public static ScGetGameParameterState GetGameParameterState = new ScGetGameParameterState();
    public static ScGetUserDataState GetUserDataState = new ScGetUserDataState();
    public static ScGetBundleDataState GetBundleDataState = new ScGetBundleDataState();
    public static ScRegisterAccountState RegisterAccountState = new ScRegisterAccountState();
    public static ScErrorState ErrorState = new ScErrorState();
    public static ScGetFriendWorldBundleDataState GetFriendWorldBundleDataState = new ScGetFriendWorldBundleDataState();
    public static ScGetNPCWorldBundleDataState GetNPCWorldBundleDataState = new ScGetNPCWorldBundleDataState();
    public static ScGetFWTransitionState GetFWTransitionState = new ScGetFWTransitionState();
    public static ScGetNPCWTransitionState GetNPCWTransitionState = new ScGetNPCWTransitionState();
    public static ScGetUserDataTransitionState GetUserDataTransitionState = new ScGetUserDataTransitionState();
}
