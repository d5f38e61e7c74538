/*
 * Collects player actions as JSON fragments and hands them, in timed batches, to SendActionManager
 * on two channels, "general" and "transition". Each public insert method writes a parameters body
 * into a scratch builder, and insertGeneralAction or insertTransitionAction wraps it as
 * {"type":...,"parameters":{...}}. The wrapped action is then appended, comma-separated, to that
 * channel's batch buffer. update() drives the pushes from elapsed frame time, and rotations are
 * held in rotateMap until the next general push. Callers set the optional before/after wallet
 * snapshots with logCoinDiamondExp before an insert, because each insert embeds them and then
 * resets them.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.RequestData;
import com.mitetro.games.cuteanimalmvp.Data.RotateData;
import com.mitetro.games.cuteanimalmvp.Data.SalesOrder;
import com.mitetro.games.cuteanimalmvp.Data.TruckOrderData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds all batch, scratch and snapshot state in instance fields, so every caller must go through
 * the one instance from getInstance() for batches to accumulate together.
 */
public class ServerActionManager {
    /* ====================== Singleton ====================== */
    static ServerActionManager instance = null;
    /**
     * Creates the instance lazily on first call and returns the same object afterwards, until
     * clearInstance() drops it.
     */
    public static ServerActionManager getInstance()  {
        if (instance == null) { instance = new ServerActionManager(); }
        return instance;
    }
    /**
     * Discards the current instance along with any unsent batches and pending rotations; the next
     * getInstance() call builds a fresh manager with empty buffers and default intervals.
     */
    public static void clearInstance() {
        instance = null;
    }


    /* ====================== Class variable ====================== */
    private String coinN = "\"coin\":", premiumCoinN = "\"premium-coin\":", expN = "\"exp\":";
    /**
     * Key prefixes that end with a colon and no opening quote, because the value after them is a
     * JSON object or the bare empty string.
     */
    private final String pre_action_dataN = "\"pre_action_data\":", post_action_dataN = "\"post_action_data\":";
    /**
     * The two-character JSON literal "" (an empty string value), used as the default for both
     * snapshot fields so the output stays valid JSON when no snapshot was taken.
     */
    private final String emptyStr = "\"\"";
    /**
     * Shared scratch builder for action parameters; insert methods, updateDebugActionData and
     * handRotationAction all reset and refill it, so its contents are only valid until the next of
     * those calls.
     */
    private StringBuilder tempStrA = new StringBuilder(512);
    /**
     * Holds the fully wrapped action; it is filled from tempStrA before the batch append, which
     * matters because the append may trigger updateDebugActionData, and that call clears tempStrA.
     */
    private StringBuilder tempStrB = new StringBuilder(512);
    /**
     * Separate builder for the mission body, needed because tempStrA still holds the items array
     * while the body is being written.
     */
    private StringBuilder missionStr = new StringBuilder(512);
    /**
     * General-channel batch: wrapped actions joined by commas without enclosing brackets; empty
     * means no batch is open.
     */
    private StringBuilder generalActionStr = new StringBuilder(4096);
    /**
     * Transition-channel batch, built the same way as generalActionStr but pushed on its own,
     * shorter interval.
     */
    private StringBuilder transitionActionStr = new StringBuilder(1024);

    /**
     * Timestamp key whose value is appended unquoted, whereas the keys below end with an opening
     * quote and expect a string value.
     */
    private String timestampK = "\"timestamp\":";
    /**
     * Keys ending in :" open a string value, and the comma field closes it; for example
     * production_idK + "p1" + comma yields "production_id":"p1",
     */
    private String production_idK = "\"production_id\":\"";
    private String sub_classK = "\"sub_class\":\"";
    private String world_object_model_idK = "\"world_object_model_id\":\"";
    private String world_object_idK = "\"world_object_id\":\"";
    private String item_idK = "\"item_id\":\"";
    private String world_idK = "\"world_id\":\"";
    private String user_idK = "\"user_id\":\"";
    private String xK = "\"x\":";
    private String yK = "\"y\":";
    private String finish_timeK = "\"finish_time\":\"";
    /**
     * Closing quote plus separator for string values; it is not used after a value that ends the
     * parameters, such as the last snapshot.
     */
    private String comma = "\",";

    /**
     * Seconds between general-channel pushes; setData and setPushGeneralAcionInterval replace it.
     */
    private float pushGeneralActionInterval = 38f;
    /**
     * Seconds between transition-channel pushes, so those actions leave much sooner than general
     * ones.
     */
    private float pushTransitionActionInterval = 1f;
    /**
     * Seconds accumulated since the last scheduled general push, advanced by update().
     */
    private float generalActionTime = 0f;
    private float transitionActionTime = 0f;
    /**
     * Pending rotations keyed by world_object_id; repeated rotations of one object collapse into a
     * single entry until handRotationAction flushes them.
     */
    private Map<String, RotateData> rotateMap = new HashMap<>();

    /**
     * Debug snapshots of storage, wallet and server time taken when a batch opens (pre) and just
     * before it is pushed (post); both channels write into these same two builders.
     */
    private StringBuilder preBatchData = new StringBuilder(256);
    private StringBuilder postBatchData = new StringBuilder(256);
    /**
     * Per-action wallet snapshots filled by logCoinDiamondExp and embedded by the next insert,
     * which then resets them to emptyStr.
     */
    private String pre_actonData = emptyStr, post_actionData = emptyStr;


    /* ====================== Game Function ====================== */
    public ServerActionManager() {

    }

    /**
     * Sets the general push interval from an integer period and empties every scratch and batch
     * builder, so any actions still queued in either channel are dropped; rotateMap and the
     * elapsed timers are left as they are.
     */
    public void setData(int period) {
        this.pushGeneralActionInterval = period;

        tempStrA.setLength(0);
        tempStrB.setLength(0);
        missionStr.setLength(0);

        generalActionStr.setLength(0);
        transitionActionStr.setLength(0);
    }

    /**
     * With action debugging on, rebuilds the pre or post batch snapshot as three string fields:
     * stock_data, user_data and time; with debugging off the chosen builder keeps its previous
     * contents, which start out empty.
     */
    private void updateDebugActionData(boolean isPre) {
        if (GlobalVariable.isActionDebug == true) {
            StringBuilder batchStr;
            if (isPre == true) {
                batchStr = preBatchData;
            }
            else {
                batchStr = postBatchData;
            }
            // The target is cleared first so that a snapshot never accumulates the text of an
            // earlier batch.
            batchStr.setLength(0);

            // Builds the stock list as id:quantity pairs across the SILO, BARN and OTHER storages,
            // each pair followed by a comma.
            tempStrA.setLength(0);
            for (ItemData item : StorageDataManager.getInstance().getItems(ItemData.StorageType.SILO).values()) {
                tempStrA.append(item.item_id + ":" + item.quantity + ",");
            }
            for (ItemData item : StorageDataManager.getInstance().getItems(ItemData.StorageType.BARN).values()) {
                tempStrA.append(item.item_id + ":" + item.quantity + ",");
            }
            for (ItemData item : StorageDataManager.getInstance().getItems(ItemData.StorageType.OTHER).values()) {
                tempStrA.append(item.item_id + ":" + item.quantity + ",");
            }
            // Drops the trailing comma, so two items give "a:3,b:5"; when all storages are empty
            // the list stays empty and stock_data becomes "".
            if (tempStrA.length() > 0)
                tempStrA.deleteCharAt(tempStrA.length() - 1);
            batchStr.append("\"stock_data\":\"").append(tempStrA).append(comma);

            UserDataManager userData = UserDataManager.getInstance();
            tempStrA.setLength(0);
            // Adds the amounts still flying in the UI to the stored totals, so the snapshot
            // reflects the wallet as if those animations had already landed.
            tempStrA.append("coin:").append(userData.getUserCoin(UserDataManager.DataOwner.OWN) + UIAction.flyingCoin).append(",");
            tempStrA.append("exp:").append(userData.getUserExp(UserDataManager.DataOwner.OWN) + UIAction.flyingExp).append(",");
            tempStrA.append("premium-coin:").append(userData.getUserPremiumCoin(UserDataManager.DataOwner.OWN) + UIAction.flyingPremiumCoin);
            batchStr.append("\"user_data\":\"").append(tempStrA).append(comma);

            // The last field carries no trailing comma because it ends the snapshot body that
            // insertGeneralAction wraps in braces.
            batchStr.append("\"time\":\"").append(ServerTimeManager.getInstance().getServerTime()).append("\"");
        }
    }

    /* ====================== Shared Function ====================== */
    public void logCoinDiamondExp(boolean pre_action_data) {
        // Only active with action debugging; otherwise both snapshot fields stay at emptyStr and
        // each insert writes "pre_action_data":"" and "post_action_data":"".
        if (GlobalVariable.isActionDebug == true) {
            UserDataManager userData = UserDataManager.getInstance();
            tempStrA.setLength(0);
            // Builds a JSON object such as {"coin":120,"premium-coin":5,"exp":40}, counting flying
            // UI amounts as in updateDebugActionData, but as numeric fields rather than one
            // string.
            tempStrA.append(coinN).append(userData.getUserCoin(UserDataManager.DataOwner.OWN) + UIAction.flyingCoin).append(",");
            tempStrA.append(premiumCoinN).append(userData.getUserPremiumCoin(UserDataManager.DataOwner.OWN) + UIAction.flyingPremiumCoin).append(",");
            tempStrA.append(expN).append(userData.getUserExp(UserDataManager.DataOwner.OWN) + UIAction.flyingExp);

            // true stores the snapshot taken before an action and false the one taken after; both
            // are consumed by the next insert call, whatever its type.
            if (pre_action_data == true) {
                pre_actonData = "{" + tempStrA.toString() + "}";
            } else {
                post_actionData = "{" + tempStrA.toString() + "}";
            }
        }
    }

    /* ====================== Insert Function ====================== */
    private void insertGeneralAction(String type, StringBuilder parameters) {
        // Wraps a parameters body into one action object, e.g. type "move" with body X gives
        // {"type":"move","parameters":{X}}; the type is inserted without escaping.
        tempStrB.setLength(0);
        tempStrB.append("{");
        tempStrB.append("\"type\":\"" + type + "\",");
        tempStrB.append("\"parameters\":{");
        tempStrB.append(parameters);
        tempStrB.append("}}");
        // Appends to the general batch only after tempStrB is complete, since the append may clear
        // tempStrA while it opens a new batch.
        convertGeneralAction(tempStrB);
    }

    /**
     * Same wrapping as insertGeneralAction, but the result goes to the transition batch.
     */
    private void insertTransitionAction(String type, StringBuilder parameters) {
        tempStrB.setLength(0);
        tempStrB.append("{");
        tempStrB.append("\"type\":\"" + type + "\",");
        tempStrB.append("\"parameters\":{");
        tempStrB.append(parameters);
        tempStrB.append("}}");
        convertTransitionAction(tempStrB);
    }

    /* ====================== Action Function ====================== */
    public void insertProduceAction(String production_id, String sub_class, String world_object_model_id, String world_object_id,
                                    String item_id, String world_id, String user_id) {
        // Every insert method follows the same pattern: clear tempStrA, write timestamp and
        // identifiers, add both snapshots last, wrap, append, and then reset the snapshots.
        tempStrA.setLength(0);
        // The server time is appended without quotes, so its textual form becomes the JSON value
        // directly.
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append(production_idK).append(production_id).append(comma);
        tempStrA.append(sub_classK).append(sub_class).append(comma);
        tempStrA.append(world_object_model_idK).append(world_object_model_id).append(comma);
        tempStrA.append(world_object_idK).append(world_object_id).append(comma);
        tempStrA.append(item_idK).append(item_id).append(comma);
        tempStrA.append(world_idK).append(world_id).append(comma);
        tempStrA.append(user_idK).append(user_id).append(comma);
        // The snapshot is either a JSON object or the literal "", and it is appended raw, which is
        // why its key has no opening quote.
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("produce", tempStrA);
        // Resets both snapshots so that a later action does not reuse them; a caller that wants
        // snapshots must log them again before each insert.
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Queues a harvest identified only by production, object and item ids, on the general channel.
     */
    public void insertHarvestAction(String production_id, String world_object_id, String item_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append(production_idK).append(production_id).append(comma);
        tempStrA.append(world_object_idK).append(world_object_id).append(comma);
        tempStrA.append(item_idK).append(item_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("harvest", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * world_object_model_id is accepted but not written; only the object id and the integer x and
     * y go into the body.
     */
    public void insertMoveAction(String world_object_model_id, String world_object_id, int x, int y) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append(world_object_idK).append(world_object_id).append(comma);
        tempStrA.append(xK).append(x).append(",");
        tempStrA.append(yK).append(y).append(",");
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("move", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Takes position, model, id and sub_class from the world object, and world and user ids from
     * GlobalVariable instead of parameters.
     */
    public void insertConstructAction(WorldObjectData worldObjectData, long finishTime) {
        int x = worldObjectData.x, y = worldObjectData.y;
        long finish_time = finishTime;
        String user_id = GlobalVariable.userID;

        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append(world_object_idK).append(worldObjectData.world_object_id).append(comma);
        tempStrA.append(xK).append(x).append(",");
        tempStrA.append(yK).append(y).append(",");
        // The finish time is converted through TimeUtils and written as a quoted string, unlike
        // the bare timestamp.
        tempStrA.append(finish_timeK).append(TimeUtils.converTimeToServerTimestamp(finish_time)).append(comma);
        tempStrA.append(world_object_model_idK).append(worldObjectData.world_object_model_id).append(comma);
        tempStrA.append(world_idK).append(GlobalVariable.worldID).append(comma);
        tempStrA.append(user_idK).append(user_id).append(comma);
        tempStrA.append(sub_classK).append(worldObjectData.sub_class).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("construct", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * The world id comes from the object itself here, unlike insertConstructAction, which reads
     * GlobalVariable.worldID.
     */
    public void insertSpawnAction(WorldObjectData worldObjectData, String home_id) {
        String user_id = GlobalVariable.userID;

        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append(world_object_idK).append(worldObjectData.world_object_id).append(comma);
        tempStrA.append(world_idK).append(worldObjectData.world_id).append(comma);
        // home_id uses an inline key; the quote is closed by comma like the other string values.
        tempStrA.append("\"home_id\":\"").append(home_id).append(comma);
        tempStrA.append(user_idK).append(user_id).append(comma);
        tempStrA.append(world_object_model_idK).append(worldObjectData.world_object_model_id).append(comma);
        tempStrA.append(sub_classK).append(worldObjectData.sub_class).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("spawn", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Queues a launch with all four identifiers passed in by the caller.
     */
    public void insertLaunchAction(String world_object_id, String user_id, String world_object_model_id, String sub_class) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append(world_object_idK).append(world_object_id).append(comma);
        tempStrA.append(sub_classK).append(sub_class).append(comma);
        tempStrA.append(user_idK).append(user_id).append(comma);
        tempStrA.append(world_object_model_idK).append(world_object_model_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("launch", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Serializes a truck mission with its items as a JSON array; the untyped libGDX Array is cast
     * element by element to TruckMissionItem.
     */
    public void insertCreateMissionAction(TruckOrderData.TruckMission mission) {
        Array items = mission.items;

        tempStrA.setLength(0);
        // tempStrA being non-empty marks a later element, so a comma goes before every item except
        // the first; two items give {...},{...}.
        for (int i = 0, size = items.size; i < size; i++) {
            if (tempStrA.length() > 0)
                tempStrA.append(",");
            // quantity, reward_coin and reward_exp are written as bare numbers, while item_id is
            // quoted.
            TruckOrderData.TruckMissionItem item = (TruckOrderData.TruckMissionItem) items.get(i);
            tempStrA.append("{");
            tempStrA.append(item_idK).append(item.item_id).append(comma);
            tempStrA.append("\"quantity\":").append(item.quantity).append(",");
            tempStrA.append("\"reward_coin\":").append(item.reward_coin).append(",");
            tempStrA.append("\"reward_exp\":").append(item.reward_exp);
            tempStrA.append("}");
        }

        // The mission body goes into missionStr because tempStrA still holds the item array that
        // is spliced in below.
        missionStr.setLength(0);
        missionStr.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        missionStr.append("\"mission_holder_model_id\":\"").append(mission.mission_holder_model_id).append(comma);
        missionStr.append("\"mission_id\":\"").append(mission.mission_id).append(comma);
        missionStr.append(world_idK).append(mission.world_id).append(comma);
        missionStr.append("\"reward_ticket\":\"").append(mission.reward_ticket).append(comma);
        missionStr.append("\"reward_exp\":").append(mission.reward_exp).append(",");
        missionStr.append("\"reward_coin\":").append(mission.reward_coin).append(",");
        missionStr.append("\"position\":").append(mission.position).append(",");
        // With no items the loop writes nothing and the field becomes "items":[].
        missionStr.append("\"items\":").append("[").append(tempStrA).append("],");
        missionStr.append(pre_action_dataN).append(pre_actonData).append(",");
        missionStr.append(post_action_dataN).append(post_actionData);
        // The wrapping copies missionStr into tempStrB, so missionStr can be reused on the next
        // call.
        insertGeneralAction("create-mission", missionStr);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Queues a mission submission for the given user.
     */
    public void insertSubmitMissionAction(String mission_id, String user_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"mission_id\":\"").append(mission_id).append(comma);
        tempStrA.append(user_idK).append(user_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("submit-mission", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * The reward coin and exp are written as bare numbers under "coin" and "exp".
     */
    public void insertCollectMissionAction(String mission_id, String user_id, int reward_coin, int reward_exp) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"mission_id\":\"").append(mission_id).append(comma);
        tempStrA.append(user_idK).append(user_id).append(comma);
        tempStrA.append("\"coin\":").append(reward_coin).append(",");
        tempStrA.append("\"exp\":").append(reward_exp).append(",");
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("collect-mission", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * trash_end_timestamp is taken as a string and written quoted, exactly as passed.
     */
    public void insertTrashMissionAction(String mission_id, String trash_end_timestamp) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"mission_id\":\"").append(mission_id).append(comma);
        tempStrA.append("\"trash_end_timestamp\":\"").append(trash_end_timestamp).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("trash-mission", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Queues deletion of a mission identified only by its id.
     */
    public void insertDeleteMissionAction(String mission_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"mission_id\":\"").append(mission_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("delete-mission", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Writes the user id key inline; it gives the same text as user_idK.
     */
    public void insertLevelUpAction(String user_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"user_id\":\"").append(user_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("level-up", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * The inner "type":"obstacle" field lives inside parameters and is separate from the action
     * type "destruct" added by the wrapper.
     */
    public void insertDestructAction(String destruction_id, String object_id, String item_id, String world_id, String world_object_model_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"destruction_id\":\"").append(destruction_id).append(comma);
        tempStrA.append("\"object_id\":\"").append(object_id).append(comma);
        // Fixed value: every destruct action is recorded with type obstacle.
        tempStrA.append("\"type\":\"obstacle\",");
        tempStrA.append(item_idK).append(item_id).append(comma);
        tempStrA.append(world_idK).append(world_id).append(comma);
        tempStrA.append(world_object_model_idK).append(world_object_model_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("destruct", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Queues an item drop carrying only the item id.
     */
    public void insertDropItemAction(String item_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"item_id\":\"").append(item_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("drop-item", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Here "type" is the storage type given by the caller, written inside parameters.
     */
    public void insertUpgradeStorageAction(String type) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"type\":\"").append(type).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("upgrade-storage", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * The monetization entry id is stored under "monetization_entry_id", a naming shared by every
     * instant or paid action below.
     */
    public void insertUpgradeProQueueAction(String entry_id, String world_object_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"monetization_entry_id\":\"").append(entry_id).append(comma);
        tempStrA.append(world_object_idK).append(world_object_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("upgrade-production-queue", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Quantity is written as a bare number and the ids as quoted strings.
     */
    public void insertInstantBuyAction(String entry_id, String item_id, int quantity) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"monetization_entry_id\":\"").append(entry_id).append(comma);
        tempStrA.append(item_idK).append(item_id).append(comma);
        tempStrA.append("\"quantity\":").append(quantity).append(",");
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("instant-buy", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Records a paid instant finish of a production on a world object.
     */
    public void insertInstantFinishAction(String entry_id, String production_id, String world_object_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"monetization_entry_id\":\"").append(entry_id).append(comma);
        tempStrA.append(production_idK).append(production_id).append(comma);
        // help_request_id is always written as an empty string for this action.
        tempStrA.append("\"help_request_id\":\"").append("").append(comma);
        // completed is the quoted string "0", not a number.
        tempStrA.append("\"completed\":\"").append(0).append(comma);
        tempStrA.append(world_object_idK).append(world_object_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("instant-finish", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Links a monetization entry to a market transition for the instant advert action.
     */
    public void insertInstantPostTransAdAction(String entry_id, String market_transition_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"monetization_entry_id\":\"").append(entry_id).append(comma);
        tempStrA.append("\"market_transition_id\":\"").append(market_transition_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("instant-post-transition-ad", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Records a paid instant trash of a mission.
     */
    public void insertInstantTrashMissionAction(String entry_id, String mission_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"monetization_entry_id\":\"").append(entry_id).append(comma);
        tempStrA.append("\"mission_id\":\"").append(mission_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("instant-trash-mission", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Records a paid market slot upgrade for the given user.
     */
    public void insertUpgradeMarketSlot(String entry_id, String user_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"monetization_entry_id\":\"").append(entry_id).append(comma);
        tempStrA.append(user_idK).append(user_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("upgrade-market-slot", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Like instant-finish, this writes an empty help_request_id but carries no production id.
     */
    public void insertInstantConstructionAction(String entry_id, String world_object_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"monetization_entry_id\":\"").append(entry_id).append(comma);
        tempStrA.append("\"help_request_id\":\"").append("").append(comma);
        tempStrA.append(world_object_idK).append(world_object_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("instant-construct", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Price and quantity come from the request as bare numbers; the world id is passed separately.
     */
    public void insertCreateRequestAction(RequestData requestData, String world_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"request_id\":\"").append(requestData.request_id).append(comma);
        tempStrA.append(item_idK).append(requestData.item_id).append(comma);
        tempStrA.append("\"quantity\":").append(requestData.quantity).append(",");
        tempStrA.append("\"price\":").append(requestData.price).append(",");
        tempStrA.append("\"character_model_id\":\"").append(requestData.character_model_id).append(comma);
        tempStrA.append(world_idK).append(world_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("create-request", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Completing a request sends only its request id.
     */
    public void insertCompleteRequestAction(RequestData requestData) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"request_id\":\"").append(requestData.request_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("complete-request", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Deleting a request likewise sends only its request id.
     */
    public void insertDeleteRequestAction(RequestData requestData) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"request_id\":\"").append(requestData.request_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("delete-request", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    public void insertRenameAction(String name) {
        // escape the user-entered name so it cannot break out of the JSON string
        String safeName = name == null ? null : name.replace("\\", "\\\\").replace("\"", "\\\"");
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        // The string concatenation turns a null name into the text null inside the quotes, so the
        // output is "name":"null".
        tempStrA.append("\"name\":\"").append(safeName + "\",");
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("rename", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Records consumption of a daily store slot identified by its integer position.
     */
    public void insertConsumeDailyStoreAction(int position) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"position\":").append(position).append(",");
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("consume-dailystore", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Serializes a market sale with price, quantity and position as bare numbers and the ids as
     * quoted strings.
     */
    public void insertPostTransitionAction(SalesOrder salesOrder) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"market_transition_id\":\"").append(salesOrder.market_transition_id).append(comma);
        tempStrA.append(item_idK).append(salesOrder.item_id).append(comma);
        tempStrA.append("\"price\":").append(salesOrder.price).append(",");
        tempStrA.append("\"quantity\":").append(salesOrder.quantity).append(",");
        tempStrA.append("\"position\":").append(salesOrder.position).append(",");
        tempStrA.append("\"market_id\":\"").append(salesOrder.market_id).append(comma);
        tempStrA.append("\"seller_user_id\":\"").append(salesOrder.seller_user_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("post-transition", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Only salesOrder.market_transition_id is written; the market_id argument is not used in the
     * body.
     */
    public void insertPostTransitionAdAction(SalesOrder salesOrder, String market_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"market_transition_id\":\"").append(salesOrder.market_transition_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("post-transition-ad", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * The only insert method that goes to the transition channel, so completed sales are pushed on
     * the short transition interval.
     */
    public void insertCompleteTransitionAction(SalesOrder salesOrder) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"market_transition_id\":\"").append(salesOrder.market_transition_id).append(comma);
        tempStrA.append("\"buyer_user_id\":\"").append(salesOrder.buyer_user_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        // Sends to transitionActionStr; opening a new transition batch overwrites the shared
        // preBatchData snapshot.
        insertTransitionAction("complete-transition", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Collecting a sale goes to the general channel, unlike completing one.
     */
    public void insertCollectTransitionAction(SalesOrder salesOrder) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"market_transition_id\":\"").append(salesOrder.market_transition_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("collect-transition", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * delete(0, length) clears the builder exactly as setLength(0) does elsewhere.
     */
    public void insertDeleteTransitionAction(SalesOrder salesOrder) {
        tempStrA.delete(0, tempStrA.length());
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"market_transition_id\":\"").append(salesOrder.market_transition_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("delete-transition", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Records an achievement claim by its model id.
     */
    public void insertClaimAchievementAction(String achievement_model_id) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"achievement_model_id\":\"").append(achievement_model_id).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("claim-achievement", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * The exp value is written as a quoted string rather than a number.
     */
    public void insertPaintAction(int exp) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"exp\":\"").append(exp).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("paint", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Follow and unfollow share a body layout and differ only in the action type.
     */
    public void insertFollowAction(String followed_by) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"followed_by\":\"").append(followed_by).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("follow", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Records an unfollow with the same followed_by field as insertFollowAction.
     */
    public void insertUnFollowAction(String followed_by) {
        tempStrA.setLength(0);
        tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
        tempStrA.append("\"followed_by\":\"").append(followed_by).append(comma);
        tempStrA.append(pre_action_dataN).append(pre_actonData).append(",");
        tempStrA.append(post_action_dataN).append(post_actionData);
        insertGeneralAction("unfollow", tempStrA);
        pre_actonData = emptyStr; post_actionData = emptyStr;
    }

    /**
     * Does not queue anything right away; it records the latest rotation per object, and
     * handRotationAction turns them into actions at the next general push.
     */
    public void insertRotateAction(String world_object_id, String sub_class, int rotate) {
        // On a repeat for the same object only the angle is replaced, so the sub_class from the
        // first call is kept; rotations 1 then 3 produce one action with 3.
        if (rotateMap.containsKey(world_object_id) == true) {
            (rotateMap.get(world_object_id)).rotate = rotate;
        }
        else {
            // The first rotation of an object since the last flush creates its entry.
            RotateData object = new RotateData();
            object.world_object_id = world_object_id;
            object.sub_class = sub_class;
            object.rotate = rotate;

            rotateMap.put(world_object_id, object);
        }
    }

    /* ====================== Push Action Function ====================== */
    public void setPushGeneralAcionInterval(float interval) {
        // Takes effect at the next update() comparison; the time already accumulated is kept.
        pushGeneralActionInterval = interval;
    }
    public void setPushTransitionActionInterval(float interval) { pushTransitionActionInterval = interval; }

    /**
     * Flushes pending rotations and then, when the general batch holds anything, closes it with
     * the pre and post snapshots and hands it to SendActionManager.
     */
    public void pushGeneralAction() {
        // Rotations are appended first, so a batch that contained only rotations is still pushed
        // in this call.
        handRotationAction();

        // An empty buffer means nothing was queued; no snapshot is taken and nothing is sent.
        if (generalActionStr.length() != 0) {
            // Refreshes postBatchData just before it is appended, while preBatchData still holds
            // what was captured when the batch opened.
            updateDebugActionData(false);
            // Both snapshot entries are appended as ordinary actions at the end of the batch; with
            // debugging off they carry empty parameters,
            // {"type":"pre_batch_data","parameters":{}}.
            insertGeneralAction("pre_batch_data", preBatchData);
            insertGeneralAction("post_batch_data", postBatchData);

            // After this hand-off the buffer is cleared, so the next inserted action opens a new
            // batch and takes a new pre snapshot.
            SendActionManager.getInstance().pushToActionBuffer("general", generalActionStr);
            generalActionStr.setLength(0);
        }
    }

    /**
     * Mirrors pushGeneralAction for the transition buffer, but has no rotation step.
     */
    public void pushTransitionAction() {
        // An empty transition batch is skipped without touching the snapshots.
        if (transitionActionStr.length() != 0) {
            updateDebugActionData(false);
            insertTransitionAction("pre_batch_data", preBatchData);
            insertTransitionAction("post_batch_data", postBatchData);

            // Clearing right after the hand-off means the next transition action starts a new
            // batch.
            SendActionManager.getInstance().pushToActionBuffer("transition", transitionActionStr);
            transitionActionStr.setLength(0);
        }
    }

    /**
     * Advances both timers by the frame time and pushes each channel once its interval is reached.
     */
    public void update(float deltaTime) {
        generalActionTime += deltaTime;
        transitionActionTime += deltaTime;

        // The timer resets to zero rather than subtracting the interval, so the overshoot is lost;
        // with a 38s interval, 37.99 plus 0.02 triggers a push and the remaining 0.01 is
        // discarded.
        if (generalActionTime >= pushGeneralActionInterval) {
            // Reset before pushing; the timer restarts even when the buffer is empty and nothing
            // is sent.
            generalActionTime = 0;
            pushGeneralAction();
        }
        if (transitionActionTime >= pushTransitionActionInterval) {
            transitionActionTime = 0;
            pushTransitionAction();
        }
    }

    /* ====================== Handler ====================== */
    private void convertGeneralAction(StringBuilder action) {
        // The first action added to an empty batch triggers the pre snapshot, so preBatchData
        // reflects the state before any action in this batch.
        if (generalActionStr.length() == 0) {
            updateDebugActionData(true);
        }
        // The length is checked again after the snapshot, which does not touch generalActionStr;
        // later actions get a leading comma, giving a,b,c.
        if (generalActionStr.length() != 0) {
            generalActionStr.append(",").append(action);
        }
        else {
            generalActionStr.append(action);
        }
    }

    /**
     * Same join logic as convertGeneralAction, for the transition buffer.
     */
    private void convertTransitionAction(StringBuilder action) {
        if (transitionActionStr.length() == 0) {
            updateDebugActionData(true);
        }
        if (transitionActionStr.length() != 0) {
            transitionActionStr.append(",").append(action);
        }
        else {
            transitionActionStr.append(action);
        }
    }

    /**
     * Converts each pending rotation into a "rotate" general action and then empties the map; it
     * does not read or reset the wallet snapshots.
     */
    private void handRotationAction() {
        RotateData data;
        Map.Entry<String, RotateData> pair;
        // Iterates a HashMap, so the rotations of different objects are appended in no guaranteed
        // order.
        Iterator<Map.Entry<String, RotateData>> iterator = rotateMap.entrySet().iterator();
        while (iterator.hasNext()) {
            pair = iterator.next();
            data = pair.getValue();

            tempStrA.setLength(0);
            tempStrA.append(timestampK).append(ServerTimeManager.getInstance().getServerTime()).append(",");
            tempStrA.append("\"world_object_id\":\"").append(data.world_object_id).append(comma);
            tempStrA.append("\"sub_class\":\"").append(data.sub_class).append(comma);
            // rotate is written as a quoted string and ends the body with no trailing comma.
            tempStrA.append("\"rotate\":\"").append(data.rotate).append("\"");
            insertGeneralAction("rotate", tempStrA);
        }
        // Clearing after the loop leaves only rotations made after this flush waiting for the next
        // push.
        rotateMap.clear();
    }
}
