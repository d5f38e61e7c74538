package com.mitetro.games.cuteanimalmvp.Data;

/**
 * What this device keeps of its user (local_file/userProperties.txt): the user ID, null until one
 * is chosen.
 */
public class UserProperty {

    private String userID;

    public String getUserID() {
        return this.userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
