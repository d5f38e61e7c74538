/*
 * Runs the truck-order board. A singleton holds the mission slots in TruckOrderData and fills them
 * from server JSON in setData. Once the player level reaches unlockLevel, each two seconds of
 * update time it fills one empty slot with a new mission and deletes trashed missions whose trash
 * time has passed. Trash, instant trash, finish and collect each change the slot data, and each
 * one that succeeds records a matching ServerActionManager action. The nested generator takes
 * missions from rotating hard-coded tables at levels 4 and 5, and above that builds them from
 * log-normal quantities, weighted item-type picks and Gaussian reward factors. init must run
 * first, because setData and order creation throw IllegalStateException until it has.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.GameParameter;
import com.mitetro.games.cuteanimalmvp.Data.ItemStaticData;
import com.mitetro.games.cuteanimalmvp.Data.StaticData;
import com.mitetro.games.cuteanimalmvp.Data.TruckOrderData;
import com.mitetro.games.cuteanimalmvp.Data.TruckOrderData.TruckMission;
import com.mitetro.games.cuteanimalmvp.Data.TruckOrderData.TruckMissionItem;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Truck;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.OrderBoardMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import org.apache.commons.math3.distribution.LogNormalDistribution;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TruckOrderManager {
    public final static int maxMissionNum = 9;
    /**
     * Player level needed before orders exist: tryCreateOrder returns early below it, and the
     * generator throws IllegalArgumentException below it.
     */
    public final static int unlockLevel = 4;

    private static TruckOrderManager instance = null;
    /**
     * Ten two-character ids; createTruckMission picks one of them at random for each new mission's
     * holder model.
     */
    private final String[] holderModelIds = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10"};
    private TruckOrderGenerator truckOrderGenerator;
    private TruckOrderData truckOrderData;
    /**
     * Set only by init. While it is false, setData and tryCreateOrder throw and update skips order
     * creation.
     */
    private boolean hasInited;
    /**
     * Seconds that update has added up since the last creation attempt.
     */
    private float elapsedTime;
    /**
     * Starts uninitialised, with empty data and no generator.
     */
    private TruckOrderManager(){
        hasInited = false;
        truckOrderGenerator = null;
        truckOrderData = new TruckOrderData();
        elapsedTime = 0.0f;
    }
    public static TruckOrderManager getInstance() {
        if(instance == null) {
            instance = new TruckOrderManager();
        }
        return instance;
    }
    /**
     * Drops the singleton, so the next getInstance builds a fresh manager that is uninitialised
     * and has empty data.
     */
    public static void clearInstance() {
        instance = null;
    }
    /**
     * Empties the slot data and replaces the generator with a new one built from the given
     * parameters and item table, so calling it again throws away any loaded missions.
     */
    public void init(Map<String, GameParameter> paramData, Map<String, ItemStaticData> itemStaticData) {
        truckOrderData.clear();

        truckOrderGenerator = new TruckOrderGenerator();
        truckOrderGenerator.init(paramData, itemStaticData);

        hasInited = true;
    }
    /**
     * Copies each mission record, with its nested item list, from the JSON array into a new
     * TruckMission and stores it in the slot named by the record's own position. The slot data is
     * not cleared here, so it relies on init having emptied it beforehand.
     */
    public void setData(JsonValue missions) {
        if(hasInited == false)
            throw new IllegalStateException("TruckOrderManager must call init before");

        for(int i = 0; i < missions.size; i++) {
            JsonValue record = missions.get(i);

            TruckMission mission = new TruckMission();
            mission.mission_id = record.getString("mission_id");
            mission.reward_coin = record.getInt("reward_coin");
            mission.reward_exp = record.getInt("reward_exp");
            mission.reward_ticket = record.getString("reward_ticket");
            mission.position = record.getInt("position");
            mission.mission_holder_model_id = record.getString("mission_holder_model_id");
            // A nonzero value marks the mission as trashed and is the server time after which
            // tryCreateOrder deletes it.
            mission.trash_end_timestamp = record.getLong("trash_end_timestamp");
            mission.level_when_create = record.getInt("level_when_create");
            mission.world_id = record.getString("world_id");

            JsonValue items = record.get("items");
            for(int j = 0; j < items.size; j++) {
                JsonValue item_record = items.get(j);

                TruckMissionItem item = new TruckMissionItem();
                item.item_id = item_record.getString("item_id");
                item.quantity = item_record.getInt("quantity");
                item.reward_coin = item_record.getInt("reward_coin");
                item.reward_exp = item_record.getInt("reward_exp");

                mission.items.add(item);
            }

            // Placement follows the stored position, not array order, so the third record in the
            // array can land in slot 0.
            truckOrderData.insertTruckMission(mission.position, mission);
        }
    }
    /**
     * Returns the live data object itself, so callers read and change the same slots this manager
     * uses.
     */
    public TruckOrderData getTruckOrderData() {
        return truckOrderData;
    }

    /**
     * Fires a creation attempt once at least two seconds have built up, then resets to zero
     * instead of subtracting, so the overshoot is lost. Deltas of 0.9 give 0.9, 1.8, 2.7, an
     * attempt, then a fresh start from 0. Before init the time keeps growing, so the first update
     * after init fires at once.
     */
    public void update(float delta) {
        elapsedTime += delta;

        if(elapsedTime >= 2.0f && hasInited) {
            elapsedTime = 0.0f;
            // -1 lets tryCreateOrder fill the first empty slot it reaches.
            tryCreateOrder(-1);
        }
    }
    /**
     * Works only on a mission that is already trashed (nonzero trash_end_timestamp). It records
     * the instant-trash action under a new unique action id, empties the slot without waiting for
     * the trash time, and asks tryCreateOrder to refill that same slot. An empty slot or an
     * untrashed mission returns false and changes nothing.
     */
    public boolean instantTrashOrder(int position) {
        if(truckOrderData.isEmptySlot(position)) {
            return false;
        }

        TruckMission mission = truckOrderData.getTruckMission(position);
        if(mission.trash_end_timestamp != 0) {
            ServerActionManager.getInstance().insertInstantTrashMissionAction(GeneralUtils.createAUniqueID(), mission.mission_id);
            truckOrderData.removeTruckMission(position);
            // The slot is refilled only if the position is below the allowed slot count for the
            // level and the level is at least unlockLevel.
            tryCreateOrder(position);
            return true;
        }

        return false;
    }
    /**
     * Pays out the mission waiting for collection, if there is one. Coin, exp and lighting effects
     * start from a point 100 right and 120 up from the truck, converted from world-stage to screen
     * coordinates. Then the collect action is recorded and the tutorial is told. The mission is
     * marked collected only at the end, so every reward field is read before the data changes.
     * Returns false when nothing is waiting.
     */
    public boolean tryCollectOrder() {
        TruckMission mission = truckOrderData.getWaitToCollectMission();
        if(mission != null) {
            // The truck is looked up under the key "truck" in the current world's object list; its
            // position is the origin of the effects.
            Truck truck = (Truck)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("truck");
            Vector2 stage_pos = WorldObjectManager.getInstance().getCurWorld().stageToScreenCoordinates(Vector2Pool.obtainVec2().set(truck.getX() + 100, truck.getY() + 120));

            UIAction.getItemLightingEffect(stage_pos);
            UIAction.getCoin(mission.reward_coin, MainUI.referenceScale, 0.0f, stage_pos, null);
            UIAction.getExp(mission.reward_exp, MainUI.referenceScale, 0.2f, stage_pos, null);
            // The reward-item roll is given the mission's exp reward and the truck's position
            // without the effect offset.
            RewardManager.getInstance().tryGetRewardItem(mission.reward_exp, truck.getX(), truck.getY());

            ServerActionManager.getInstance().insertCollectMissionAction(mission.mission_id, GlobalVariable.userID, mission.reward_coin, mission.reward_exp);
            TutorialManager.getInstance().onEvent(TutorialEvent.COLLECT_ORDER, null);
            truckOrderData.collectWaitToCollectMission();

            return true;
        }

        return false;
    }
    /**
     * Same lookup as tryCollectOrder, but with no side effects.
     */
    public boolean hasOrderToCollect() {
        TruckMission mission = truckOrderData.getWaitToCollectMission();
        if(mission != null) {
            return true;
        }
        return false;
    }
    /**
     * Submits the mission in a slot. Trashed missions are always refused. Unfulfilled missions are
     * refused only when checkFill is true, so passing false finishes a mission whatever has been
     * delivered. On success the submit action is recorded, the data marks the slot finished, and
     * the delivery achievement count goes up by one.
     */
    public boolean tryFinishOrder(int position, boolean checkFill) {
        if(truckOrderData.isEmptySlot(position)) {
            return false;
        }

        final TruckMission mission = truckOrderData.getTruckMission(position);
        if(mission.trash_end_timestamp != 0 ||
                (mission.isFulfill() == false && checkFill == true)) {
            return false;
        }

        ServerActionManager.getInstance().insertSubmitMissionAction(mission.mission_id, GlobalVariable.userID);
        truckOrderData.finishTruckMission(position);

        AchievementManager.getInstance().increaseAchievementCount(AchievementManager.TRUNK_DELIVERY, 1);

        return true;
    }
    /**
     * Starts the trash countdown for an untrashed mission. The duration for the player's level is
     * multiplied by 1000 and added to the current server time, so 30 gives now + 30000, and the
     * end time is also sent as a server timestamp string. The mission stays in its slot until
     * tryCreateOrder finds the time has passed or instantTrashOrder removes it. Returns false for
     * an empty slot or for a mission already trashed.
     */
    public boolean trashOrder(int position) {
        if(truckOrderData.isEmptySlot(position)) {
            return false;
        }

        TruckMission mission = truckOrderData.getTruckMission(position);
        if(mission.trash_end_timestamp == 0) {
            int level = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
            int trash_delay = StaticDataManager.getInstance().getTrashOrderDuration(level);

            mission.trash_end_timestamp = ServerTimeManager.getInstance().getServerTime() + trash_delay * 1000;
            String trash_end_time = TimeUtils.converTimeToServerTimestamp(mission.trash_end_timestamp);
            ServerActionManager.getInstance().insertTrashMissionAction(mission.mission_id, trash_end_time);

            return true;
        }

        return false;
    }
    /**
     * Walks slots 0 to allow_num - 1 in order. The first empty slot that matches
     * position_to_create (any slot, for -1) gets a newly generated mission; it is stored, sent as
     * a create action and redrawn on the order board if that menu is open. The method then
     * returns, so each call makes at most one mission. Slots passed before that point go through
     * the trash-expiry check, and a deleted mission's slot is refilled on a later call.
     */
    private void tryCreateOrder(int position_to_create) {
        if(hasInited == false)
            throw new IllegalStateException("TruckOrderManager must call init before");

        int level = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        int allow_num = StaticDataManager.getInstance().getOrderAllowNum(level);

        // Below unlockLevel neither creation nor trash expiry runs.
        if(level < unlockLevel || truckOrderGenerator == null) {
            return;
        }

        for(int i = 0; i < allow_num; i++){
            // With position_to_create 2 and slot 2 empty, slots 0 and 1 get only the expiry check
            // below, and then slot 2 is filled.
            if(((position_to_create == -1) || (position_to_create == i)) &&
                    truckOrderData.isEmptySlot(i) == true){
                TruckMission mission = createTruckMission(i, level);
                truckOrderData.insertTruckMission(i, mission);

                ServerActionManager.getInstance().insertCreateMissionAction(mission);

                // The board refreshes the new slot's entry, and also its task panel when that slot
                // is the one in focus.
                OrderBoardMenu menu = (OrderBoardMenu)UserInterfaceStage.getInstance().getMenuByName("OrderBoardMenu");
                if(menu != null) {
                    int focus_position = menu.getCurrentFocusTaskIndex();
                    menu.updateOrderUI(i);
                    if(focus_position == i) {
                        menu.updateTaskUI(i);
                    }
                }

                return;
            }

            TruckMission mission = truckOrderData.getTruckMission(i);
            if(mission.trash_end_timestamp != 0) {
                // Expiry is checked against server time, the same clock trashOrder used to set the
                // end time.
                if(mission.trash_end_timestamp <= ServerTimeManager.getInstance().getServerTime()) {
                    ServerActionManager.getInstance().insertDeleteMissionAction(mission.mission_id);
                    truckOrderData.removeTruckMission(i);
                }
            }
        }
    }
    /**
     * Keeps drawing from the generator until it returns a non-null mission that passes
     * isGoodMission, then sets the fields that belong to this slot. The id is the user id string
     * followed by the current server time, so user id "u1" at time 1700 gives "u11700".
     */
    private TruckMission createTruckMission(int position, int level) {
        TruckMission mission = null;
        while(true) {
            mission = truckOrderGenerator.getRandomTruckMission(level);
            if(mission == null)
                continue;

            if(mission.isGoodMission())
                break;
        }

        mission.mission_id = GlobalVariable.userID + ServerTimeManager.getInstance().getServerTime();
        mission.position = position;
        // Math.random() is below 1, so the index always falls in 0..9.
        mission.mission_holder_model_id = holderModelIds[(int)(Math.random() * holderModelIds.length)];
        // Zero marks the new mission as not trashed.
        mission.trash_end_timestamp = 0;
        mission.level_when_create = level;
        mission.world_id = GlobalVariable.worldID;
        mission.reward_ticket = "";

        return mission;
    }

    /**
     * Produces TruckMission drafts for a player level. init builds per-type item pools once; each
     * call refills scratch lists from those pools by level and removes items from them as they are
     * picked, so no item repeats within one mission.
     */
    private static class TruckOrderGenerator {
        /**
         * Fixed missions for level 4. Row k lists up to two item ids, itemsNum_4 row k gives their
         * counts (0 means there is no second item), and reward_4 row k gives the coin and exp
         * rewards.
         */
        private final String[][] items_4 = { {"rawproduct-01",""}, {"rawproduct-01","crop-01"}, {"crop-01","crop-02"}};
        private final int[][] itemsNum_4 = { {2,0}, {1,4}, {3,2}};
        private final int[][] reward_4 = { {16,14}, {16,11}, {10,7}};

        /**
         * Level-5 version of the tables above, cycled by mission_5_ptr.
         */
        private final String[][] items_5 = { {"product-01-01",""}, {"crop-01",""}, {"rawproduct-01",""}, {"product-01-01","crop-02"}};
        private final int[][] itemsNum_5 = { {1,0}, {7,0}, {3,0}, {1,2}};
        private final int[][] reward_5 = { {11,11}, {14,7}, {24,21}, {15,15}};


        private Random intRanGenerator;

        /**
         * Indices into every per-type array. METAL shares index 4 with ALL, and the index-4 column
         * of combinationData is read from the OTHER_QUANTITY parameters.
         */
        private final static int ALL = 4;
        private final static int CROP = 0;
        private final static int RAWPRODUCT = 1;
        private final static int FRUIT = 2;
        private final static int PRODUCT = 3;
        private final static int METAL = ALL;

        private float[] quantityMean;
        private float[] quantitySTD;
        private int[][] quantityBound; //[5][2]
        private int[] typeUnlockLevel; //[5]

        /**
         * Laid out as [type count - 1][item type][min, max]: the range of the shared per-item
         * quantity within which that item type may appear in a mission with that many types.
         */
        private float[][][] combinationData; //[5][5][2]

        private float[] discountFactorMeans; //[5]
        private float[] discountFactorSTDs; //[5]
        private float[] conversionRateMeans; //[5]
        private float[] conversionRateSTDs; //[5]
        private float[][] discountFactorRange; //[5][2]
        private float[][] conversionRateRange; //[5][2]

        /**
         * itemTypeData is the scratch candidate table for getRanItemGroup; each row in use holds a
         * type index and its weight. listSize counts the items left in each scratch list, and
         * tempValues holds running weight sums.
         */
        private int[][] itemTypeData;
        private int [] listSize;
        private int[] tempValues;

        /**
         * Every known item sorted by type in init, never consumed. The LinkedLists below are
         * per-call copies filtered by level, and picked items are removed from those copies.
         */
        private Array<TruckOrderTempItem> cropPool;
        private Array<TruckOrderTempItem> rawproductPool;
        private Array<TruckOrderTempItem> fruitPool;
        private Array<TruckOrderTempItem> productPool;
        private Array<TruckOrderTempItem> metalPool;

        private LinkedList<TruckOrderTempItem> crops;
        private LinkedList<TruckOrderTempItem> rawproducts;
        private LinkedList<TruckOrderTempItem> fruits;
        private LinkedList<TruckOrderTempItem> products;
        private LinkedList<TruckOrderTempItem> metals;

        /**
         * Rotation counters for the hard-coded tables. They are read from and written to the
         * game-setting preferences, so the sequence carries on across sessions.
         */
        private int mission_4_ptr;
        private int mission_5_ptr;

        /**
         * One log-normal quantity distribution per mission type count; index 0 is for one-type
         * missions.
         */
        private LogNormalDistribution[] distributions;

        public TruckOrderGenerator(){
            quantityMean = new float[5];
            quantitySTD = new float[5];
            quantityBound = new int[5][2];
            typeUnlockLevel = new int[5];

            combinationData = new float[5][5][2];

            discountFactorMeans = new float[5];
            discountFactorSTDs = new float[5];
            conversionRateMeans = new float[5];
            conversionRateSTDs = new float[5];
            discountFactorRange = new float[5][2];
            conversionRateRange = new float[5][2];

            itemTypeData = new int[5][2];
            listSize = new int[5];
            tempValues = new int[5];

            cropPool = new Array<>(10);
            rawproductPool = new Array<>(5);
            fruitPool = new Array<>(5);
            productPool = new Array<>(50);
            metalPool = new Array<>(5);

            crops = new LinkedList<>();
            rawproducts = new LinkedList<>();
            fruits = new LinkedList<>();
            products = new LinkedList<>();
            metals = new LinkedList<>();

            mission_4_ptr = 0;
            mission_5_ptr = 0;

            distributions = new LogNormalDistribution[5];
        }
        /**
         * Reads every generation parameter from the map and expects each key to be present. Then
         * it builds the distributions, seeds the random generator from the clock, sorts items into
         * pools and restores the rotation counters.
         */
        public void init(Map<String, GameParameter> paramData, Map<String, ItemStaticData> itemStaticData) {
            //init param:
            quantityMean[0] = paramData.get("ONE_TYPE_LOGNORMAL_MEAN").getFloat();
            quantityMean[1] = paramData.get("TWO_TYPE_LOGNORMAL_MEAN").getFloat();
            quantityMean[2] = paramData.get("THREE_TYPE_LOGNORMAL_MEAN").getFloat();
            quantityMean[3] = paramData.get("FOUR_TYPE_LOGNORMAL_MEAN").getFloat();
            quantityMean[4] = paramData.get("FIVE_TYPE_LOGNORMAL_MEAN").getFloat();

            quantitySTD[0] = paramData.get("ONE_TYPE_LOGNORMAL_SD").getFloat();
            quantitySTD[1] = paramData.get("TWO_TYPE_LOGNORMAL_SD").getFloat();
            quantitySTD[2] = paramData.get("THREE_TYPE_LOGNORMAL_SD").getFloat();
            quantitySTD[3] = paramData.get("FOUR_TYPE_LOGNORMAL_SD").getFloat();
            quantitySTD[4] = paramData.get("FIVE_TYPE_LOGNORMAL_SD").getFloat();

            // The float parameter is truncated toward zero when stored as an integer bound, so 7.9
            // becomes 7.
            quantityBound[0][0] = (int)paramData.get("ONE_TYPE_LOGNORMAL_MIN").getFloat();
            quantityBound[0][1] = (int)paramData.get("ONE_TYPE_LOGNORMAL_MAX").getFloat();
            quantityBound[1][0] = (int)paramData.get("TWO_TYPE_LOGNORMAL_MIN").getFloat();
            quantityBound[1][1] = (int)paramData.get("TWO_TYPE_LOGNORMAL_MAX").getFloat();
            quantityBound[2][0] = (int)paramData.get("THREE_TYPE_LOGNORMAL_MIN").getFloat();
            quantityBound[2][1] = (int)paramData.get("THREE_TYPE_LOGNORMAL_MAX").getFloat();
            quantityBound[3][0] = (int)paramData.get("FOUR_TYPE_LOGNORMAL_MIN").getFloat();
            quantityBound[3][1] = (int)paramData.get("FOUR_TYPE_LOGNORMAL_MAX").getFloat();
            quantityBound[4][0] = (int)paramData.get("FIVE_TYPE_LOGNORMAL_MIN").getFloat();
            quantityBound[4][1] = (int)paramData.get("FIVE_TYPE_LOGNORMAL_MAX").getFloat();

            typeUnlockLevel[0] = (int)paramData.get("ONE_TYPE_UNLOCK_LEVEL").getFloat();
            typeUnlockLevel[1] = (int)paramData.get("TWO_TYPE_UNLOCK_LEVEL").getFloat();
            typeUnlockLevel[2] = (int)paramData.get("THREE_TYPE_UNLOCK_LEVEL").getFloat();
            typeUnlockLevel[3] = (int)paramData.get("FOUR_TYPE_UNLOCK_LEVEL").getFloat();
            typeUnlockLevel[4] = (int)paramData.get("FIVE_TYPE_UNLOCK_LEVEL").getFloat();

            combinationData[0][0][0] = paramData.get("ONE_TYPE_CROP_QUANTITY_MIN").getFloat();
            combinationData[0][0][1] = paramData.get("ONE_TYPE_CROP_QUANTITY_MAX").getFloat();
            combinationData[0][1][0] = paramData.get("ONE_TYPE_RAW_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[0][1][1] = paramData.get("ONE_TYPE_RAW_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[0][2][0] = paramData.get("ONE_TYPE_FRUIT_QUANTITY_MIN").getFloat();
            combinationData[0][2][1] = paramData.get("ONE_TYPE_FRUIT_QUANTITY_MAX").getFloat();
            combinationData[0][3][0] = paramData.get("ONE_TYPE_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[0][3][1] = paramData.get("ONE_TYPE_PRODUCT_QUANTITY_MAX").getFloat();
            // One-type missions get a 0..0 range at index 4. Their only pick goes through the i ==
            // 0 branch of getCombination, which never reads that entry.
            combinationData[0][4][0] = 0;
            combinationData[0][4][1] = 0;

            combinationData[1][0][0] = paramData.get("TWO_TYPE_CROP_QUANTITY_MIN").getFloat();
            combinationData[1][0][1] = paramData.get("TWO_TYPE_CROP_QUANTITY_MAX").getFloat();
            combinationData[1][1][0] = paramData.get("TWO_TYPE_RAW_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[1][1][1] = paramData.get("TWO_TYPE_RAW_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[1][2][0] = paramData.get("TWO_TYPE_FRUIT_QUANTITY_MIN").getFloat();
            combinationData[1][2][1] = paramData.get("TWO_TYPE_FRUIT_QUANTITY_MAX").getFloat();
            combinationData[1][3][0] = paramData.get("TWO_TYPE_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[1][3][1] = paramData.get("TWO_TYPE_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[1][4][0] = paramData.get("TWO_TYPE_OTHER_QUANTITY_MIN").getFloat();
            combinationData[1][4][1] = paramData.get("TWO_TYPE_OTHER_QUANTITY_MAX").getFloat();

            combinationData[2][0][0] = paramData.get("THREE_TYPE_CROP_QUANTITY_MIN").getFloat();
            combinationData[2][0][1] = paramData.get("THREE_TYPE_CROP_QUANTITY_MAX").getFloat();
            combinationData[2][1][0] = paramData.get("THREE_TYPE_RAW_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[2][1][1] = paramData.get("THREE_TYPE_RAW_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[2][2][0] = paramData.get("THREE_TYPE_FRUIT_QUANTITY_MIN").getFloat();
            combinationData[2][2][1] = paramData.get("THREE_TYPE_FRUIT_QUANTITY_MAX").getFloat();
            combinationData[2][3][0] = paramData.get("THREE_TYPE_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[2][3][1] = paramData.get("THREE_TYPE_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[2][4][0] = paramData.get("THREE_TYPE_OTHER_QUANTITY_MIN").getFloat();
            combinationData[2][4][1] = paramData.get("THREE_TYPE_OTHER_QUANTITY_MAX").getFloat();

            combinationData[3][0][0] = paramData.get("FOUR_TYPE_CROP_QUANTITY_MIN").getFloat();
            combinationData[3][0][1] = paramData.get("FOUR_TYPE_CROP_QUANTITY_MAX").getFloat();
            combinationData[3][1][0] = paramData.get("FOUR_TYPE_RAW_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[3][1][1] = paramData.get("FOUR_TYPE_RAW_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[3][2][0] = paramData.get("FOUR_TYPE_FRUIT_QUANTITY_MIN").getFloat();
            combinationData[3][2][1] = paramData.get("FOUR_TYPE_FRUIT_QUANTITY_MAX").getFloat();
            combinationData[3][3][0] = paramData.get("FOUR_TYPE_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[3][3][1] = paramData.get("FOUR_TYPE_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[3][4][0] = paramData.get("FOUR_TYPE_OTHER_QUANTITY_MIN").getFloat();
            combinationData[3][4][1] = paramData.get("FOUR_TYPE_OTHER_QUANTITY_MAX").getFloat();

            combinationData[4][0][0] = paramData.get("FIVE_TYPE_CROP_QUANTITY_MIN").getFloat();
            combinationData[4][0][1] = paramData.get("FIVE_TYPE_CROP_QUANTITY_MAX").getFloat();
            combinationData[4][1][0] = paramData.get("FIVE_TYPE_RAW_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[4][1][1] = paramData.get("FIVE_TYPE_RAW_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[4][2][0] = paramData.get("FIVE_TYPE_FRUIT_QUANTITY_MIN").getFloat();
            combinationData[4][2][1] = paramData.get("FIVE_TYPE_FRUIT_QUANTITY_MAX").getFloat();
            combinationData[4][3][0] = paramData.get("FIVE_TYPE_PRODUCT_QUANTITY_MIN").getFloat();
            combinationData[4][3][1] = paramData.get("FIVE_TYPE_PRODUCT_QUANTITY_MAX").getFloat();
            combinationData[4][4][0] = paramData.get("FIVE_TYPE_OTHER_QUANTITY_MIN").getFloat();
            combinationData[4][4][1] = paramData.get("FIVE_TYPE_OTHER_QUANTITY_MAX").getFloat();

            discountFactorMeans[0] = paramData.get("CROP_DISCOUNT_MEAN").getFloat();
            discountFactorMeans[1] = paramData.get("RAW_PRODUCT_DISCOUNT_MEAN").getFloat();
            // Fruit and index 4 reuse the raw-product discount, exp-rate and range settings
            // throughout these blocks.
            discountFactorMeans[2] = discountFactorMeans[1];
            discountFactorMeans[3] = paramData.get("PRODUCT_DISCOUNT_MEAN").getFloat();
            discountFactorMeans[4] = discountFactorMeans[1];

            discountFactorSTDs[0] = paramData.get("CROP_DISCOUNT_SD").getFloat();
            discountFactorSTDs[1] = paramData.get("RAW_PRODUCT_DISCOUNT_SD").getFloat();
            discountFactorSTDs[2] = discountFactorSTDs[1];
            discountFactorSTDs[3] = paramData.get("PRODUCT_DISCOUNT_SD").getFloat();
            discountFactorSTDs[4] = discountFactorSTDs[1];

            discountFactorRange[0][0] = paramData.get("CROP_DISCOUNT_MIN").getFloat();
            discountFactorRange[0][1] = paramData.get("CROP_DISCOUNT_MAX").getFloat();
            discountFactorRange[1][0] = paramData.get("RAW_PRODUCT_DISCOUNT_MIN").getFloat();
            discountFactorRange[1][1] = paramData.get("RAW_PRODUCT_DISCOUNT_MAX").getFloat();
            discountFactorRange[2][0] = discountFactorRange[1][0];
            discountFactorRange[2][1] = discountFactorRange[1][1];
            discountFactorRange[3][0] = paramData.get("PRODUCT_DISCOUNT_MIN").getFloat();
            discountFactorRange[3][1] = paramData.get("PRODUCT_DISCOUNT_MAX").getFloat();
            discountFactorRange[4][0] = discountFactorRange[1][0];
            discountFactorRange[4][1] = discountFactorRange[1][1];

            conversionRateMeans[0] = paramData.get("CROP_XP_MEAN").getFloat();
            conversionRateMeans[1] = paramData.get("RAW_PRODUCT_XP_MEAN").getFloat();
            conversionRateMeans[2] = conversionRateMeans[1];
            conversionRateMeans[3] = paramData.get("PRODUCT_XP_MEAN").getFloat();
            conversionRateMeans[4] = conversionRateMeans[1];

            conversionRateSTDs[0] = paramData.get("CROP_XP_SD").getFloat();
            conversionRateSTDs[1] = paramData.get("RAW_PRODUCT_XP_SD").getFloat();
            conversionRateSTDs[2] = conversionRateSTDs[1];
            conversionRateSTDs[3] = paramData.get("PRODUCT_XP_SD").getFloat();
            conversionRateSTDs[4] = conversionRateSTDs[1];

            conversionRateRange[0][0] = paramData.get("CROP_XP_MIN").getFloat();
            conversionRateRange[0][1] = paramData.get("CROP_XP_MAX").getFloat();
            conversionRateRange[1][0] = paramData.get("RAW_PRODUCT_XP_MIN").getFloat();
            conversionRateRange[1][1] = paramData.get("RAW_PRODUCT_XP_MAX").getFloat();
            conversionRateRange[2][0] = conversionRateRange[1][0];
            conversionRateRange[2][1] = conversionRateRange[1][1];
            conversionRateRange[3][0] = paramData.get("PRODUCT_XP_MIN").getFloat();
            conversionRateRange[3][1] = paramData.get("PRODUCT_XP_MAX").getFloat();
            conversionRateRange[4][0] = conversionRateRange[1][0];
            conversionRateRange[4][1] = conversionRateRange[1][1];

            // convert mean / standard deviation into the log-normal location and shape
            for (int i = 0, m = distributions.length; i < m; ++i) {
                // With m as the wanted mean and s as the wanted spread, location = ln(m² / √(s² +
                // m²)) and shape = √ln(s²/m² + 1). For m = 4 and s = 3 that gives ln(16/5) ≈ 1.163
                // and √ln(1.5625) ≈ 0.668, so samples average 4 with a spread of 3.
                float v = (float) Math.log(quantityMean[i] * quantityMean[i] /
                        Math.sqrt(quantitySTD[i] * quantitySTD[i] + quantityMean[i] * quantityMean[i]));
                float o = (float)Math.sqrt(Math.log(quantitySTD[i] * quantitySTD[i] / (quantityMean[i] * quantityMean[i]) + 1));

                distributions[i] = new LogNormalDistribution(v, o);
            }

            //init item lists:
            intRanGenerator = new Random(System.currentTimeMillis());

            // Sorts each static item into the pool for its type, keeping its id, exp, price and
            // unlock level; items of any other type are left out.
            Set<Map.Entry<String, ItemStaticData>> set = itemStaticData.entrySet();
            Iterator<Map.Entry<String, ItemStaticData>> iterator = set.iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, ItemStaticData> entry = iterator.next();

                ItemStaticData data = entry.getValue();

                if(data.type == StaticData.StaticDataType.PRODUCT) {
                    TruckOrderTempItem item = new TruckOrderTempItem(data.item_id, data.exp, data.price, data.unlock_level, PRODUCT);
                    productPool.add(item);
                } else if(data.type == StaticData.StaticDataType.CROP) {
                    TruckOrderTempItem item = new TruckOrderTempItem(data.item_id, data.exp, data.price, data.unlock_level, CROP);
                    cropPool.add(item);
                } else if(data.type == StaticData.StaticDataType.RAWPRODUCT) {
                    TruckOrderTempItem item = new TruckOrderTempItem(data.item_id, data.exp, data.price, data.unlock_level, RAWPRODUCT);
                    rawproductPool.add(item);
                } else if(data.type == StaticData.StaticDataType.FRUIT) {
                    TruckOrderTempItem item = new TruckOrderTempItem(data.item_id, data.exp, data.price, data.unlock_level, FRUIT);
                    fruitPool.add(item);
                }
            }

            // libGDX Preferences returns 0 for a missing key, so a first run starts both rotations
            // at row 0.
            mission_4_ptr = ClientFileManager.getInstance().getGameSettingPreferences().getInteger("mission_4_ptr");
            mission_5_ptr = ClientFileManager.getInstance().getGameSettingPreferences().getInteger("mission_5_ptr");
        }
        /**
         * Levels 4 and 5 take the next hard-coded mission, and higher levels build one. The
         * scratch lists are rebuilt for the level on every call, even on the hard-coded path. Each
         * picked TruckOrderTempItem is a shared pool instance, and its quantity and reward fields
         * are overwritten here.
         */
        public TruckMission getRandomTruckMission(int user_level) {
            if(user_level < unlockLevel) {
                throw new IllegalArgumentException("userLevel must >= "+unlockLevel);
            }

            resetItemList(user_level);

            TruckMission msg = null;
            if(user_level >= unlockLevel &&
                    user_level <= 5) {
                msg = getHardCodeTruckMission(user_level);
            } else {

                // Finds the highest type count whose unlock level the player has reached. With
                // unlock levels 6, 8, 12, 20 and 30, a level-13 player gets 3.
                int max_mission_item_type_num = 0;
                for (int i = 0; i < 5; i++) {
                    if (user_level >= typeUnlockLevel[i]) {
                        max_mission_item_type_num = i + 1;
                    }
                }

                //random requested item type num:
                int itemtype_num = (int) (max_mission_item_type_num * intRanGenerator.nextFloat()) + 1; //random range from 1 to 5, equal distribution

                //random requested each item num:
                int item_num = getReqItemQuantity(itemtype_num - 1);

                //get combination:
                Array<TruckOrderTempItem> items = new Array<>();
                // itemtype_num above is uniform over 1..max: with max 3, a draw of 0.7 gives
                // (int)2.1 + 1 = 3. getCombination then adds one pick for each requested type.
                getCombination(items, itemtype_num, item_num);

                msg = new TruckMission();
                double d;
                double rate;
                float total_reward_exp = 0;
                float total_reward_coin = 0;
                // Every requested item gets the same quantity, item_num; only the price factors
                // differ from item to item.
                for (int i = 0; i < itemtype_num; i++) {
                    //set quantity
                    items.get(i).quantity = item_num;

                    //reward coin:
                    do {
                        // The discount d is drawn from a Gaussian for the item's type, made
                        // non-negative, and drawn again until it falls inside that type's range.
                        d = Math.abs(randSTD(discountFactorMeans[items.get(i).orderType], discountFactorSTDs[items.get(i).orderType]));
                    } while (d > discountFactorRange[items.get(i).orderType][1] || d < discountFactorRange[items.get(i).orderType][0]);

                    // Coin per unit is the market price minus the discount: price 20 and d = 0.25
                    // give 15, and a quantity of 3 adds 45 to the total.
                    items.get(i).rewardCoin = (float) ((1.0f - d) * items.get(i).coin);
                    total_reward_coin += items.get(i).quantity * items.get(i).rewardCoin;

                    //reward exp:
                    do {
                        rate = Math.abs(randSTD(conversionRateMeans[items.get(i).orderType], conversionRateSTDs[items.get(i).orderType]));
                    } while (rate > conversionRateRange[items.get(i).orderType][1] || rate < conversionRateRange[items.get(i).orderType][0]);

                    // Exp per unit is the discounted amount divided by the rate. With the same
                    // price and d, rate 2.5 gives 20 * 0.25 / 2.5 = 2.
                    items.get(i).rewardExp = (float) (Math.abs(d * items.get(i).coin / rate));
                    total_reward_exp += items.get(i).quantity * items.get(i).rewardExp;
                }

                //set reward exp & coin:
                msg.reward_coin = Math.round(total_reward_coin);
                // Mission totals are rounded once from the float sums, while the per-item values
                // below are truncated. A unit reward of 15.6 shows as 15 on the item but still
                // adds 15.6 per unit to the total.
                msg.reward_exp = Math.round(total_reward_exp);

                //set requested items:
                for (int i = 0; i < itemtype_num; i++) {
                    TruckMissionItem miss_item = new TruckMissionItem();

                    miss_item.item_id = items.get(i).itemId;
                    miss_item.quantity = (int) items.get(i).quantity;
                    miss_item.reward_coin = (int) items.get(i).rewardCoin;
                    miss_item.reward_exp = (int) items.get(i).rewardExp;
                    miss_item.marketPrice = items.get(i).coin;

                    msg.items.add(miss_item);
                }

                // Clearing drops only this call's references; the picked items stay in the pools
                // for later calls.
                items.clear();
            }

            return msg;
        }
        /**
         * Takes the row at the rotation pointer modulo the table size, advances the pointer, and
         * saves and flushes it straight away. With mission_4_ptr = 4 it takes row 1: 1
         * rawproduct-01 and 4 crop-01 for 16 coin and 11 exp. Per-item rewards are left unset;
         * only the mission totals come from the table.
         */
        private TruckMission getHardCodeTruckMission(int level) {
            TruckMission msg = new TruckMission();
            msg.isHardCodeOrder = true;

            String[] items;
            int[] itemNum;
            int[] rewards;

            if (level <= 4) {
                int ptr = mission_4_ptr % items_4.length;
                items = items_4[ptr];
                itemNum = itemsNum_4[ptr];
                rewards = reward_4[ptr];
                ++mission_4_ptr;

                ClientFileManager.getInstance().getGameSettingPreferences().putInteger("mission_4_ptr", mission_4_ptr);
            } else {
                int ptr = mission_5_ptr % items_5.length;
                items = items_5[ptr];
                itemNum = itemsNum_5[ptr];
                rewards = reward_5[ptr];
                ++mission_5_ptr;

                ClientFileManager.getInstance().getGameSettingPreferences().putInteger("mission_5_ptr", mission_5_ptr);
            }
            ClientFileManager.getInstance().getGameSettingPreferences().flush();

            msg.reward_coin = rewards[0];
            msg.reward_exp = rewards[1];

            for (int i = 0; i < 2; i++) {
                // A zero count drops that item, as with row 0 of the level-4 table, whose second
                // id is empty.
                if (itemNum[i] > 0) {
                    TruckMissionItem msg_item = new TruckMissionItem();

                    msg_item.item_id = items[i];
                    msg_item.quantity = itemNum[i];

                    msg.items.add(msg_item);
                }
            }

            return msg;
        }

        /**
         * Returns mean plus stdDev times a standard normal draw taken from a new Random instance
         * rather than from intRanGenerator.
         */
        private double randSTD(float mean, float stdDev) {
            Random ran = new Random();
            double d = ran.nextGaussian() * stdDev + mean;
            return d;
        }
        /**
         * Samples the log-normal for the type count, rounds it, raises a result of zero or below
         * by one, then clamps it into the configured bounds. A sample of 0.4 rounds to 0, becomes
         * 1, and with bounds 2..10 ends as 2.
         */
        private int getReqItemQuantity(int type) {
            int num = (int)Math.round(distributions[type].sample());

            if(num <= 0)
                num += 1;

            if(num < quantityBound[type][0]) {
                num = quantityBound[type][0];
            } else if(num > quantityBound[type][1]) {
                num = quantityBound[type][1];
            }

            return num;
        }
        /**
         * valueMatrix first marks which item types may appear at the shared quantity, using the
         * ranges for this type count; index 4 marks whether types may be mixed. Each pass then
         * picks one item and removes it from its scratch list. Picks before the last choose any
         * non-empty type weighted by items left, except that a two-type mission whose quantity is
         * above the index-4 maximum must take crops. The last pick depends on whether all earlier
         * picks were the same type.
         */
        private void getCombination(Array<TruckOrderTempItem> output, int mission_item_type_num, int mission_item_num) {
            int[] valueMatrix = {-1, -1, -1, -1, -1};
            /*
                valueMatrix[0] - true if can have crop
                valueMatrix[1] - true if can have rawproduct
                valueMatrix[2] - true if can have fruit
                valueMatrix[3] - true if can have products
                valueMatrix[4] - true if can have metals

             */

            int index = mission_item_type_num - 1;

            //check if can create same type mission:
            if(mission_item_num >= combinationData[index][CROP][0] && mission_item_num <= combinationData[index][CROP][1]) {
                valueMatrix[CROP] = 1;
            }
            if (mission_item_num >= combinationData[index][RAWPRODUCT][0] && mission_item_num <= combinationData[index][RAWPRODUCT][1]) {
                valueMatrix[RAWPRODUCT] = 1;
            }
            if (mission_item_num >= combinationData[index][FRUIT][0] && mission_item_num <= combinationData[index][FRUIT][1]) {
                valueMatrix[FRUIT] = 1;
            }
            if (mission_item_num >= combinationData[index][PRODUCT][0] && mission_item_num <= combinationData[index][PRODUCT][1]) {
                valueMatrix[PRODUCT] = 1;
            }
            if (mission_item_num >= combinationData[index][METAL][0] && mission_item_num <= combinationData[index][METAL][1]) {
                valueMatrix[METAL] = 1;
            }

            //get combination:
            int preType = -1;
            int type = 0;
            boolean isPreviousSame = true;

            for (int i = 0; i < mission_item_type_num; i++) {
                //reset type data:
                resetItemTypeData();

                // This is the last pick. In a one-type mission the only candidates are types that
                // valueMatrix allows and that still have items left.
                if (i == mission_item_type_num - 1) {
                    if(i == 0) {
                        //get all:
                        type = 0;
                        for (int j = 0; j < 4; j++) {
                            if (valueMatrix[j] == 1 && listSize[j] > 0) {
                                itemTypeData[type][0] = j;
                                itemTypeData[type][1] = listSize[j];
                                ++type;
                            }
                        }
                    } else {
                        // All earlier picks were preType. If that type is allowed and mixing is
                        // allowed, any type may follow. If it is allowed but mixing is not, the
                        // mission stays single-type. If it is not allowed, the last item must be
                        // another type. So two crop picks, with crops allowed and mixing not
                        // allowed, force a third crop.
                        if (isPreviousSame == true) {
                            if (valueMatrix[preType] == 1 && valueMatrix[METAL] == 1) {
                                //get all:
                                type = 0;
                                for (int j = 0; j < 4; j++) {
                                    if (listSize[j] > 0) {
                                        itemTypeData[type][0] = j;
                                        itemTypeData[type][1] = listSize[j];
                                        ++type;
                                    }
                                }
                            } else if (valueMatrix[preType] == 1 && valueMatrix[METAL] == -1) {
                                //get pre only:
                                itemTypeData[0][0] = preType;
                                itemTypeData[0][1] = listSize[preType];
                                type = 1;
                            } else if (valueMatrix[preType] == -1) {
                                //get the other 3 items:
                                type = 0;
                                for (int j = 0; j < 4; j++) {
                                    if (j != preType && listSize[j] > 0) {
                                        itemTypeData[type][0] = j;
                                        itemTypeData[type][1] = listSize[j];
                                        ++type;
                                    }
                                }
                            }
                        } else {
                            //get all:
                            type = 0;
                            // Earlier picks already mixed types, so any type with items left is a
                            // candidate.
                            for (int j = 0; j < 4; j++) {
                                if (listSize[j] > 0) {
                                    itemTypeData[type][0] = j;
                                    itemTypeData[type][1] = listSize[j];
                                    ++type;
                                }
                            }
                        }
                    }

                    // From here type holds the chosen type index rather than the candidate count.
                    type = getRanItemGroup(type);
                    output.add(getRanItem(type));
                    break; //exit if this is the last type of mission
                }

                //check if can create 2 - types mission:
                if(mission_item_type_num == 2 &&
                        mission_item_num > combinationData[1][4][1]) {
                    // The quantity is above the two-type OTHER maximum, so the first pick of a
                    // two-type mission is forced to crops.
                    itemTypeData[0][0] = 0;
                    itemTypeData[0][1] = listSize[0];
                    type = 1;
                } else {
                    type = 0;
                    for (int j = 0; j < 4; j++) {
                        if (listSize[j] > 0) {
                            itemTypeData[type][0] = j;
                            itemTypeData[type][1] = listSize[j];
                            ++type;
                        }
                    }
                }

                type = getRanItemGroup(type);
                output.add(getRanItem(type));

                // Any change of type between two picks in a row clears isPreviousSame for good;
                // the first pick only sets preType.
                if(preType != -1) {
                    if(preType != type) {
                        isPreviousSame = false;
                    }
                }
                preType = type;
            }
        }
        /**
         * Zeroes the weights in rows 0..3 before each pick, so rows left over from the previous
         * pick carry no weight.
         */
        private void resetItemTypeData() {
            for(int i = 0; i < 4; i++) {
                itemTypeData[i][0] = i;
                itemTypeData[i][1] = 0;
            }
        }
        /**
         * Takes an item of the given type, chosen uniformly at random, out of its scratch list and
         * updates listSize so later weights account for it. Any other type value, such as METAL,
         * returns null.
         */
        private TruckOrderTempItem getRanItem(int type) {
            if (type == CROP) {
                TruckOrderTempItem i = crops.get((int)(crops.size() * Math.random()));
                crops.remove(i);

                listSize[CROP] = crops.size();

                return i;
            } else if (type == RAWPRODUCT) {
                TruckOrderTempItem i = rawproducts.get((int)(rawproducts.size() * Math.random()));
                rawproducts.remove(i);

                listSize[RAWPRODUCT] = rawproducts.size();

                return i;
            } else if (type == FRUIT) {
                TruckOrderTempItem i = fruits.get((int)(fruits.size() * Math.random()));
                fruits.remove(i);

                listSize[FRUIT] = fruits.size();

                return i;
            } else if (type == PRODUCT) {
                TruckOrderTempItem i = products.get((int)(products.size() * Math.random()));
                products.remove(i);

                listSize[PRODUCT] = products.size();

                return i;
            }

            return null;
        }
        /**
         * Weighted choice among the first size rows of itemTypeData. Weights are summed into
         * tempValues, a draw in 1..total picks the first row whose running sum reaches it, and
         * that row's type index is returned. Crop weight 3 and product weight 5 give sums 3 and 8,
         * so draws 1..3 return CROP and 4..8 return PRODUCT. A total of 0 draws 0 and returns the
         * first row's type, and size 0 returns 0.
         */
        private int getRanItemGroup(int size) {
            int item_type = 0;
            int random_max_value = 0;
            for(int i = 0; i < size; i++){
                random_max_value += itemTypeData[i][1];
                tempValues[i] = random_max_value;
            }

            if(random_max_value > 0) {
                random_max_value = (int) (random_max_value * Math.random()) + 1;
            } else {
                random_max_value = 0;
            }

            for(int i = 0; i < size; i++){
                if(random_max_value <= tempValues[i]){
                    item_type = itemTypeData[i][0];
                    break;
                }
            }

            return item_type;
        }

        /**
         * Refills the scratch lists from the pools with items whose unlock level is strictly below
         * the player level, then records each list's size. At level 10 an item that unlocks at 9
         * is offered, but one that unlocks at 10 is not.
         */
        private void resetItemList(int level) {
            //clear temp variable list:
            crops.clear();
            rawproducts.clear();
            fruits.clear();
            products.clear();
            metals.clear();

            //add item into temp variable list:
            for(int i = 0, n = cropPool.size; i < n; i++) {
                if(cropPool.get(i).unlockLevel < level) {
                    crops.add(cropPool.get(i));
                }
            }
            for(int i = 0, n = rawproductPool.size; i < n; i++) {
                if(rawproductPool.get(i).unlockLevel < level) {
                    rawproducts.add(rawproductPool.get(i));
                }
            }
            for(int i = 0, n = fruitPool.size; i < n; i++) {
                if(fruitPool.get(i).unlockLevel < level) {
                    fruits.add(fruitPool.get(i));
                }
            }
            for(int i = 0, n = productPool.size; i < n; i++) {
                if(productPool.get(i).unlockLevel < level) {
                    products.add(productPool.get(i));
                }
            }
            for(int i = 0, n = metalPool.size; i < n; i++) {
                if(metalPool.get(i).unlockLevel < level) {
                    metals.add(metalPool.get(i));
                }
            }

            //update temp variable list's size:
            listSize[CROP] = crops.size();
            listSize[RAWPRODUCT] = rawproducts.size();
            listSize[FRUIT] = fruits.size();
            listSize[PRODUCT] = products.size();
            listSize[METAL] = metals.size();
        }
    }
    /**
     * Pool entry that pairs an item's static data (id, exp, price as coin, unlock level, type
     * index) with scratch fields used during one generation; every later call reuses the same
     * instance.
     */
    private static class TruckOrderTempItem {
        public final String itemId;
        public final float exp;
        public final float coin;
        public final int unlockLevel;
        public final int orderType;

        /**
         * quantity holds the requested count, and rewardCoin and rewardExp hold per-unit rewards;
         * getRandomTruckMission overwrites them for each procedural mission.
         */
        public float quantity;
        public float rewardCoin;
        public float rewardExp;

        public TruckOrderTempItem(String itemId, float exp, float coin, int unlockLevel, int orderType) {
            this.itemId = itemId;
            this.exp = exp;
            this.coin = coin;
            this.unlockLevel = unlockLevel;
            this.orderType = orderType;
        }
    }
}
