/*
 * Keeps one parsed user record for each of three owners (the player, a peer and an NPC) in a
 * lazily created singleton, so other code can read and change them by owner. Response JSON is
 * parsed with libGDX, the object under data.user is copied field by field into a new UserData, and
 * that record is stored in the slot given by the owner's index. Loading the player's own record
 * also copies its coin and premium coin into StorageDataManager. Every per-owner getter and setter
 * indexes straight into the slot array, so that owner's record must be loaded first.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.ABTest;
import com.mitetro.games.cuteanimalmvp.Data.UserData;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;

import java.util.List;

public class UserDataManager {

    /**
     * Built on the first getInstance call; after clearInstance the next call builds a new manager
     * whose three slots are empty.
     */
    private static UserDataManager instance = null;

    private ABTest abTest;

    /**
     * Indexed by DataOwner.getValue(); a slot stays null until setUserData runs for that owner.
     */
    private UserData[] userDatas;

    private String amazonSNS;

    List<String> gxpCollecting;

    public static UserDataManager getInstance() {
        if(instance == null) {
            instance = new UserDataManager();
        }

        return instance;
    }

    /**
     * Dropping the only reference discards every loaded record along with the A/B test and SNS
     * values.
     */
    public static void clearInstance() {
        instance = null;
    }

    private UserDataManager() {
        // one slot per DataOwner
        userDatas = new UserData[3];
    }

    /**
     * The raw text must be a JSON document with the user object under data.user.
     */
    public void setData(String data, DataOwner owner) {
        JsonValue root = new JsonReader().parse(data);
        setData(root,owner);
    }

    public void setData(JsonValue value, DataOwner owner) {
        // Both the data and user children must exist, otherwise the chained lookup has nothing to
        // call get on.
        setUserData(value.get("data").get("user"), owner);
    }

    /**
     * A fresh UserData is built on each call, so any change made earlier through the setters below
     * is replaced by the server values.
     */
    public void setUserData(JsonValue value, DataOwner owner) {
        UserData d = new UserData();

        d.user_id = value.getString("user_id");

        d.facebook_id = value.getString("facebook_id");

        d.exp = value.getInt("exp");

        d.coin = value.getInt("coin");

        d.premium_coin = value.getInt("premium_coin");

        d.user_level = value.getInt("user_level");

        d.register_timestamp = value.getString("register_timestamp");

        // This timestamp arrives as a JSON string and is parsed to a long; non-numeric text throws
        // NumberFormatException before the slot is touched.
        d.latest_free_ad_timestamp = Long.parseLong(value.getString("latest_free_ad_timestamp"));

        d.next_drop_item = value.getString("next_drop_item");

        d.drop_count = value.getInt("drop_count");

        d.email = value.getString("email");

        d.name = value.getString("name");

        d.train_score = value.getInt("train_score");

        d.consumed_offer = value.getInt("consumed_offer");

        d.payment_count = value.getInt("payment_count");

        // The rate is optional; when the key is absent the field keeps whatever value UserData
        // starts with.
        if(value.has("drop_convertion_rate")) {
            float rate = value.getFloat("drop_convertion_rate");
            d.drop_convertion_rate = rate;
        }

        d.ab_test_id = value.getString("ab_test_id");

        d.total_spending = value.getFloat("total_spending");

        // TimeUtils turns the server string into milliseconds, and integer division drops the
        // remainder, so 1500 ms becomes 1 s.
        d.registerTimestampInSecond = TimeUtils.convertServerTimestampToMilliS(d.register_timestamp)/ 1000;

        // The slot is written only after every field has parsed, so a failure earlier leaves the
        // previous record for this owner in place.
        userDatas[owner.getValue()] = d;

        // Only the player's own balances are mirrored to StorageDataManager; peer and NPC loads
        // leave it unchanged.
        if(owner == DataOwner.OWN) {
            StorageDataManager.getInstance().setCoin(d.coin);
            StorageDataManager.getInstance().setPremiumCoin(d.premium_coin);
        }
    }

    public String getUserID(DataOwner owner) {
        return userDatas[owner.getValue()].user_id;
    }

    public int getUserExp(DataOwner owner) {
        return userDatas[owner.getValue()].exp;
    }

    /**
     * The value before the addition is passed to GameProcessUtils.levelUpProcess after the new
     * total is stored, whatever the owner.
     */
    public void addExp(DataOwner owner, int exp) {
        int expBeforeAdd = userDatas[owner.getValue()].exp;
        userDatas[owner.getValue()].exp += exp;

        GameProcessUtils.levelUpProcess(expBeforeAdd);
    }

    public void setExp(DataOwner owner, int exp) {
        userDatas[owner.getValue()].exp = exp;
    }

    public int getUserLevel(DataOwner owner) {
        return userDatas[owner.getValue()].user_level;
    }

    public void addUserLevel(DataOwner owner, int level) {
        userDatas[owner.getValue()].user_level += level;
    }

    public void setUserLevel(DataOwner owner, int level) {
        userDatas[owner.getValue()].user_level = level;
    }

    public String getFarmName(DataOwner owner) {
        return userDatas[owner.getValue()].name;
    }

    public void setFarmName(DataOwner owner, String farmName) {
        userDatas[owner.getValue()].name = farmName;
    }

    public int getUserCoin(DataOwner owner) {
        return userDatas[owner.getValue()].coin;
    }

    public int getUserPremiumCoin(DataOwner owner) {
        return userDatas[owner.getValue()].premium_coin;
    }

    public long getUserRegisterTimeInScecond(DataOwner owner) {
        return userDatas[owner.getValue()].registerTimestampInSecond;
    }

    /**
     * The drop item id and its rate are always replaced together.
     */
    public void setNextDropItemData(DataOwner owner, String next_drop_item_id, float rate) {
        userDatas[owner.getValue()].next_drop_item = next_drop_item_id;
        userDatas[owner.getValue()].drop_convertion_rate = rate;
    }

    public String getNextDropItemId(DataOwner owner) {
        return userDatas[owner.getValue()].next_drop_item;
    }

    public float getNextDropConvertionRate(DataOwner owner) {
        return userDatas[owner.getValue()].drop_convertion_rate;
    }

    public long getLatestFreeAdEndTime(DataOwner owner) {
        return userDatas[owner.getValue()].latest_free_ad_timestamp;
    }

    public void setLatestFreeAdEndTime(DataOwner owner, long time) {
        userDatas[owner.getValue()].latest_free_ad_timestamp = time;
    }

    public int getPaymentCount(DataOwner owner) {
        return userDatas[owner.getValue()].payment_count;
    }

    public void addPaymentCount(DataOwner owner, int val) {
        userDatas[owner.getValue()].payment_count += val;
    }

    /**
     * Days since registration are counted against server time in seconds and truncated: a gap of
     * 90000 s is 25 hours, 1.04 days, so it returns 1.
     */
    public int getDaySineInstall(DataOwner owner) {
        long now = ServerTimeManager.getInstance().getServerTime() / 1000;
        long inScenond = (int)(now - userDatas[owner.getValue()].registerTimestampInSecond);
        return (int)(inScenond / (float)60 / (float)60 / (float)24);
    }

    public void setAmazonSNS(String sns) {
        amazonSNS = sns;
    }

    public String getAmazonSNS() {
        return amazonSNS;
    }

    public ABTest getABTest() {
        return abTest;
    }

    /**
     * This getter and the two after it always read the player's own slot, with no owner argument.
     */
    public int getCurrentDropCount() {
        return userDatas[DataOwner.OWN.getValue()].drop_count;
    }

    public float getTotalSpending() {
        return userDatas[DataOwner.OWN.getValue()].total_spending;
    }

    public String getAbTestId() {
        return userDatas[DataOwner.OWN.getValue()].ab_test_id;
    }

    /**
     * Each id is an index into userDatas, so the ids must stay within 0 to 2 to fit the three-slot
     * array.
     */
    public enum DataOwner {
        OWN(0),
        PEER(1),
        NPC(2);

        private final int id;
        DataOwner(int id) { this.id = id; }
        public int getValue() { return id; }
    }
}
