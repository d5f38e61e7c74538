/*
 * Plain public fields for one achievement tier, sharing achievement_model_id with
 * AchievementEntry.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class AchievementEntryStaticData {
    public String achievement_model_id;
    public int sort_order;
    public int tier;
    public int amount;
    public int reward_coin;
    public int reward_premium_coin;
    public int exp;
    public int is_persistent;
}
