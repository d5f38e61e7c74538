/*
 * Plain seller profile fields, with expiry and timestamp values stored as int rather than long.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class SellerData {
    public String user_id;
    public String world_id;
    public String name;
    public String facebook_id;
    public int user_level;
    public int train_expire;
    public int seeker_expire;
    public int spin_expire;
    public int seeker_available_timestamp;
    public int marked_help_counter;
}
