/*
 * Keeps a fixed list of six achievement ids, taken in order from AchievementManager constants, and
 * a map of per-id entries that fills lazily. getAchievementEntry creates and stores a default
 * entry the first time a key is asked for. Later calls return that same object, so changes to it
 * persist in the map.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievementData {
    private HashMap<String, AchievementEntry> achievements;
    private ArrayList<String> achievementIdList;

    public AchievementData() {
        this.achievementIdList = new ArrayList<>();
        this.achievementIdList.add(AchievementManager.TRUNK_DELIVERY);
        this.achievementIdList.add(AchievementManager.COMPLETE_REQUEST);
        this.achievementIdList.add(AchievementManager.COLLECT_EGG);
        this.achievementIdList.add(AchievementManager.COLLECT_MILK);
        this.achievementIdList.add(AchievementManager.COLLECT_BACON);
        this.achievementIdList.add(AchievementManager.GET_MACHINE);


        achievements = new HashMap<>();
    }

    /**
     * A new entry starts with count 0, tier 1, is_claimed 0 and an empty user id.
     */
    public AchievementEntry getAchievementEntry(String key) {
        if(!achievements.containsKey(key)) {
            AchievementEntry aE = new AchievementEntry();
            aE.achievement_model_id = key;
            aE.user_id = "";
            aE.count = 0;
            aE.tier = 1;
            aE.is_claimed = 0;

            achievements.put(key, aE);

            return aE;
        } else {
            return achievements.get(key);
        }
    }

    public final ArrayList<String> getAchievementList() {
        return achievementIdList;
    }
}
