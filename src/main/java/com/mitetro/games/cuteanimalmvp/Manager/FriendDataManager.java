/*
 * Keeps two in-memory tables of FriendData, one for followers and one for followed-by users, both
 * keyed by user_id. They are filled either from a JSON array sent by the server or one entry at a
 * time. Because they are LinkedHashMaps, the list getters return entries in first-insertion order,
 * and putting an existing id again replaces its value but keeps its place. Each list getter reuses
 * one buffer list. The constructor seeds the followed-by table with one fixed entry, so it is
 * never empty on a fresh instance.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.FriendData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * This manager handles the followedBy and follower data.
 */

public class FriendDataManager {
    
    private static FriendDataManager instance = null;
    
    /**
     * A later entry with the same user_id replaces the earlier one.
     */
    private Map<String, FriendData> followerMap;
    private Map<String, FriendData> followedByMap;
    /**
     * Reused by each getFollowerList call: the same list is cleared and refilled, so a list
     * returned earlier changes too; copy it to keep it.
     */
    private List<FriendData> tempFollowerList;
    private List<FriendData> tempFollowedByList;
    
    public static FriendDataManager getInstance() {
        if(instance == null) {
            instance = new FriendDataManager();
        }
        
        return instance;
    }
    
    public static void clearInstance() {
        instance = null;
    }
    
    private FriendDataManager() {
        followerMap = new LinkedHashMap<String, FriendData>();
        followedByMap = new LinkedHashMap<String, FriendData>();
        
        tempFollowerList = new ArrayList<FriendData>();
        tempFollowedByList = new ArrayList<FriendData>();
        
        // setFollowedByList adds to this table without clearing it, so this seeded entry stays
        // after a server load.
        addFollowedBy("default-npc-peter", "Randy", "", 13);
    }
    
    /**
     * Merges rather than replaces: ids missing from the new array stay in the table.
     * JsonValue.getString and getInt without a default throw if a field is absent, and entries
     * already added by this loop stay in place.
     */
    public void setFollowerList(JsonValue jsonValue) {
        for(int i = 0; i < jsonValue.size; i++) {
            JsonValue followerValue = jsonValue.get(i);
            
            FriendData data = new FriendData();
            data.facebook_id = followerValue.getString("facebook_id");
            data.user_id = followerValue.getString("user_id");
            data.name = followerValue.getString("name");
            data.user_level = followerValue.getInt("user_level");
            
            followerMap.put(data.user_id, data);
        }
    }
    
    public void addFollower(String userID, String name, String fbID, int level) {
        FriendData data = new FriendData();
        data.user_id = userID;
        data.name = name;
        data.facebook_id = fbID;
        data.user_level = level;
        
        followerMap.put(data.user_id, data);
    }
    
    /**
     * Returns null when no follower has this id.
     */
    public FriendData getFollower(String userID) {
        return followerMap.containsKey(userID) ? followerMap.get(userID) : null;
    }
    
    public void removeFollower(String userID) {
        followerMap.remove(userID);
    }
    
    public List<FriendData> getFollowerList() {
        // Clearing first stops entries from an earlier call from being listed twice.
        tempFollowerList.clear();
        
        for(Map.Entry<String, FriendData> entry : followerMap.entrySet()) {
            if(entry.getValue() != null) {
                tempFollowerList.add(entry.getValue());
            }
        }
        
        return tempFollowerList;
    }
    
    /**
     * Same merge rules as setFollowerList, applied to the followed-by table.
     */
    public void setFollowedByList(JsonValue jsonValue) {
        for(int i = 0; i < jsonValue.size; i++) {
            JsonValue followedByValue = jsonValue.get(i);
            
            FriendData data = new FriendData();
            data.facebook_id = followedByValue.getString("facebook_id");
            data.user_id = followedByValue.getString("user_id");
            data.name = followedByValue.getString("name");
            data.user_level = followedByValue.getInt("user_level");
            
            followedByMap.put(data.user_id, data);
        }
    }
    
    public void addFollowedBy(String userID, String name, String fbID, int level) {
        FriendData data = new FriendData();
        data.user_id = userID;
        data.name = name;
        data.facebook_id = fbID;
        data.user_level = level;
        
        followedByMap.put(data.user_id, data);
    }
    
    public FriendData getFollowedBy(String userID) {
        return followedByMap.containsKey(userID) ? followedByMap.get(userID) : null;
    }
    
    public void removeFollowedBy(String userID) {
        followedByMap.remove(userID);
    }
    
    public List<FriendData> getFollowedByList() {
        tempFollowedByList.clear();
        
        for(Map.Entry<String, FriendData> entry : followedByMap.entrySet()) {
            if(entry.getValue() != null) {
                tempFollowedByList.add(entry.getValue());
            }
        }
        
        return tempFollowedByList;
    }
    
    /**
     * Checks only whether the key is present, so the seeded entry counts as followed-by.
     */
    public boolean isFollowedBy(String userID) {
        return followedByMap.containsKey(userID);
    }
}
