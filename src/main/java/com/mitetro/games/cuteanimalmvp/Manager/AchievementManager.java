/*
 * Tracks the player's achievement progress against tiered targets from static data, with
 * everything gated behind a minimum player level. setData loads entries from server JSON.
 * increaseAchievementCount adds progress, capped at the current tier's amount, and opens the
 * unlocked popup when the target is reached and unclaimed. claimAchievementReward advances the
 * tier, plays the reward effects and queues a server action, while getAwardAchievementId scans
 * every entry for one that is ready to claim. One shared instance owns the AchievementData, and
 * clearInstance drops it so the next getInstance starts from a fresh AchievementData.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.AchievementData;
import com.mitetro.games.cuteanimalmvp.Data.AchievementEntry;
import com.mitetro.games.cuteanimalmvp.Data.AchievementEntryStaticData;
import com.mitetro.games.cuteanimalmvp.Data.AchievementStaticData;
import com.mitetro.games.cuteanimalmvp.UI.AchievementUnlockedMenu;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;

import java.util.ArrayList;
import java.util.Map;

public class AchievementManager {
    
  /**
   * instance of singleton class
   */
  private static AchievementManager instance = null;
  
  /**
   * Below this player level, increaseAchievementCount returns at once, claimAchievementReward
   * returns false and getAwardAchievementId returns null, so hasAwardToClaim is false.
   */
  public static final int unlockLevel = 6;


  /**
   * These ids key both the static data map and the player's entries; callers pass them to
   * increaseAchievementCount.
   */
  public static String TRUNK_DELIVERY = "achievement-01";

  public static String COMPLETE_REQUEST = "achievement-02";

  public static String COLLECT_COIN_ROADSHOP = "achievement-03";

  public static String COLLECT_EGG = "achievement-05";

  public static String COLLECT_MILK = "achievement-06";

  public static String COLLECT_BACON = "achievement-07";

  public static String PLACE_NEWS = "achievement-14";

  public static String GET_MACHINE = "achievement-15";

  /**
   * achievement data
   */
  private AchievementData achievementData = new AchievementData();
  
  /**
   * Singleton constructor
   * @return instance of singleton class
   */
  public static AchievementManager getInstance() {
    if(instance==null) {
      instance = new AchievementManager();
    }
    return instance;
  }
  
  /**
   * The next getInstance call builds a new manager with its own new AchievementData, so any
   * progress loaded by setData is gone.
   */
  public static void clearInstance() {
    instance = null;
  }
  
  /**
   * private constructor of singleton class
   */
  private AchievementManager() {
    
  }
  
  /**
   * Each child of aJson is named by its achievement id, and its fields overwrite the matching
   * entry. Ids absent from the JSON keep their current values. libGDX getString/getInt throw if a
   * named field is missing.
   */
  public void setData(JsonValue aJson) {
    for (int i = 0; i < aJson.size; ++i) {
      /** Create player achievement data  */
      String achievement_data_key = aJson.get(i).name;
      JsonValue entry = aJson.get(i);
      
      AchievementEntry achievementEntry = achievementData.getAchievementEntry(achievement_data_key);
      achievementEntry.user_id = entry.getString("user_id");
      achievementEntry.count = entry.getInt("count");
      achievementEntry.tier = entry.getInt("tier");
      achievementEntry.is_claimed = entry.getInt("is_claimed");
    }
  }
  public AchievementData getAchievementData() {
    return achievementData;
  }

  public void increaseAchievementCount(String achievement_model_id, int count) {
    if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < unlockLevel)
      return;
    
    AchievementStaticData staticData = StaticDataManager.getInstance().getAchievementStaticDatas().get(achievement_model_id);
    
    AchievementEntry entry = achievementData.getAchievementEntry(achievement_model_id);
    
    // Turns the 1-based tier into an index into datas, clamped at 2: tier 1 maps to 0, tier 2 to
    // 1, and tier 3 or higher to 2, so a finished achievement keeps using the last tier's target.
    int tier = entry.tier - 1 >= 3 ? 2 : entry.tier - 1;
    AchievementEntryStaticData achievementStaticData = staticData.datas.get(tier);
    boolean is_persistent = (achievementStaticData.is_persistent == 1);
    int targetCount = achievementStaticData.amount;
    
    // Progress is capped at the target: with amount 10 and count 8, adding 5 gives 13, which is
    // stored as 10.
    entry.count += count;
    if (entry.count >= targetCount)
      entry.count = targetCount;
    
    // The count stays capped at the target, so every later call also reaches this check until the
    // entry is marked claimed.
    if (entry.count >= targetCount && entry.is_claimed == 0) {
      AchievementUnlockedMenu.tryOpen(achievement_model_id);
    }
  }
  
  public boolean claimAchievementReward(String achievement_model_id, Vector2 touchWorldCoord) {
    if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < unlockLevel)
      return false;
    
    AchievementStaticData staticData = StaticDataManager.getInstance().getAchievementStaticDatas().get(achievement_model_id);
    
    AchievementEntry entry = achievementData.getAchievementEntry(achievement_model_id);
    
    int tier = entry.tier - 1 >= 3 ? 2 : entry.tier - 1;
    AchievementEntryStaticData achievementStaticData = staticData.datas.get(tier);
    
    // The reward is granted only when the current tier's target is met and is_claimed is not 1.
    if (entry.count >= achievementStaticData.amount && entry.is_claimed != 1) {
      
      // For a non-persistent tier, progress restarts from zero. A persistent tier keeps its count,
      // which may already satisfy the next tier's amount.
      if (achievementStaticData.is_persistent == 0)
        entry.count = 0;
      
      // The tier steps 1→2→3 and then stays at 3, matching the clamp above.
      entry.tier = entry.tier >= 3 ? 3 : entry.tier+1;
      
      // The exp and coin values come from the tier that was just completed, because
      // achievementStaticData was read before the tier changed.
      int exp = achievementStaticData.exp;
      int reward = achievementStaticData.reward_premium_coin;
      
      /** Exp. need to be received  */
      UIAction.getExp(exp, MainUI.referenceScale, 0f, touchWorldCoord, null);
      UIAction.getPremiumCoin(reward, MainUI.referenceScale, 0.5f, touchWorldCoord, null);
      UIAction.getItemLightingEffect(touchWorldCoord);
      
      // The server is notified through a queued action rather than a direct request.
      ServerActionManager.getInstance().insertClaimAchievementAction(achievementStaticData.achievement_model_id);
      
      return true;
    }
    return false;
  }
  
  public boolean hasAwardToClaim() {
    return (getAwardAchievementId() != null);
  }
  
  /**
   * Returns the first id, in getAchievementList order, whose count meets its current tier target
   * while unclaimed. Returns null if there is none or the player level is too low.
   */
  public String getAwardAchievementId() {
    if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < unlockLevel)
      return null;
    
    Map<String, AchievementStaticData> staticDatas = StaticDataManager.getInstance().getAchievementStaticDatas();
    ArrayList<String> achievementList = achievementData.getAchievementList();
    AchievementStaticData staticData;
    AchievementEntry entry;
    AchievementEntryStaticData achievementStaticData;
    
    int targetCount = 0;
    int tier = 0;
    boolean is_persistent = false;
    
    int size = achievementList.size();
    for (int i = 0; i < size; ++i) {
      staticData = staticDatas.get(achievementList.get(i));
      entry = achievementData.getAchievementEntry(achievementList.get(i));
      
      tier = entry.tier - 1 >= 3 ? 2 : entry.tier - 1;
      achievementStaticData = staticData.datas.get(tier);
      is_persistent = (achievementStaticData.is_persistent == 1);
      targetCount = achievementStaticData.amount;
      
      if (entry.count >= targetCount && entry.is_claimed == 0) {
        // The returned value is the entry's own achievement_model_id, not the list key it was
        // looked up by.
        return entry.achievement_model_id;
      }
    }
    return null;
  }
  
}
