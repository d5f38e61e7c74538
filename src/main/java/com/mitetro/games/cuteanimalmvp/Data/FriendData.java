/*
 * Plain record of two ids, a level and a name as public fields.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class FriendData {
    public String facebook_id;
    public String user_id;
    public int user_level;
    public String name;
}
