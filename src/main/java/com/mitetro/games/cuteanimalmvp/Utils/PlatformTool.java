/*
 * Static slots for platform implementations of each service interface; each stays null until other
 * code assigns it.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

public class PlatformTool {
    public static SendActionServiceInterface sendActionServiceTool;

    public static IAPInterface IAP;

    public static DataTrackInterface DataTrackTool;

    public static LocalNotificationInterface localNotificationHandler;

    public PlatformTool(){

    }
}
