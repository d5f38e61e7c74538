/*
 * Mutable per-user achievement progress; AchievementData fills in defaults for new keys.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class AchievementEntry {
    public String user_id;

    public String achievement_model_id;
    public int count;
    public int tier;
    public int is_claimed;
}
