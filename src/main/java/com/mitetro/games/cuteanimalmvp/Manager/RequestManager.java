/*
 * Keeps up to three NPC delivery requests, one slot per NPC kind, each slot with its own cooldown
 * in seconds. A request comes either from saved server data via setData or from a nested generator
 * that picks an item unlocked at the user's level and a log-normally distributed quantity. init
 * must run before setData, and update only generates requests once the generator exists. update
 * counts cooldowns down and spawns at most one new request per pass; finishing or dropping a
 * request empties its slot, starts a cooldown, persists its expiry time and records a server
 * action. Slot i, enum constant i and levelLocks[i] all refer to the same NPC.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.GameParameter;
import com.mitetro.games.cuteanimalmvp.Data.ItemStaticData;
import com.mitetro.games.cuteanimalmvp.Data.RequestData;
import com.mitetro.games.cuteanimalmvp.Data.StaticData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RequestNpc;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.RequestNpcA;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.RequestNpcB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.RequestNpcC;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import org.apache.commons.math3.distribution.LogNormalDistribution;

import java.util.Map;

public class RequestManager {
    private final int maxNPCRequestNum = 3;
    /**
     * Minimum user level for each slot: npc_a unlocks at 5, npc_b at 4 and npc_c at 6.
     */
    private int[] levelLocks = {5, 4, 6};
    private boolean hasInited = false;
    private RequestGenerator requestGenerator = null;
    /**
     * Seconds accumulated since update last processed cooldowns; it is reset to 0 after each pass.
     */
    private float time = 0;

    private RequestData[] requestDatas = new RequestData[maxNPCRequestNum];
    /**
     * Remaining cooldown seconds per slot; the value may go negative, and anything at or below
     * zero lets update fill an empty slot.
     */
    private int[] restTimes = new int[maxNPCRequestNum]; // local record

    private static RequestManager instance;

    public static RequestManager getInstance() {
        if (instance == null)
            instance = new RequestManager();
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private RequestManager() {
        // Cooldowns are restored from the saved expiry times, so they carry over when the manager
        // is recreated.
        restTimes[0] = getRestTime(NPCReuestId.npc_01);
        restTimes[1] = getRestTime(NPCReuestId.npc_02);
        restTimes[2] = getRestTime(NPCReuestId.npc_03);
    }

    /**
     * Builds a fresh generator from the game parameters and item table; setData throws until this
     * has run.
     */
    public void init(Map<String, GameParameter> gpMap, Map<String, ItemStaticData> itemMap) {
        requestGenerator = new RequestGenerator();
        requestGenerator.init(gpMap, itemMap);
        hasInited = true;
    }

    public void setData(JsonValue json) {
        if (!hasInited)
            throw new IllegalStateException("RequestManager must init first");

        for (int i = 0, len = json.size; i < len; i++) {
            JsonValue npcRequest = json.get(i);
            RequestData rd = new RequestData();
            rd.request_id = npcRequest.getString("request_id");
            rd.quantity = npcRequest.getInt("quantity");
            rd.price = npcRequest.getInt("price");
            rd.item_id = npcRequest.getString("item_id");
            rd.character_model_id = npcRequest.getString("character_model_id");
            rd.world_id = npcRequest.getString("world_id");

            // The slot comes from the model id. A model id other than the three listed lands in
            // slot 0 like npc_a, and a later entry for the same slot overwrites an earlier one.
            int index = 0;
            if (rd.character_model_id.equals("npc_a"))
                index = 0;
            else if (rd.character_model_id.equals("npc_b"))
                index = 1;
            else if (rd.character_model_id.equals("npc_c"))
                index = 2;
            requestDatas[index] = rd;
        }
    }

    private int getRestTime(NPCReuestId id) {
        String modelId = id.getModelId();
        // The preference holds an absolute expiry in milliseconds, so its difference from server
        // time divided by 1000 gives whole seconds left, truncated toward zero. Example: an expiry
        // of T+600000 read at server time T+100000 gives 500; an expiry in the past gives a
        // negative value.
        return (int)((ClientFileManager.getInstance().getGameSettingPreferences().getLong(modelId) - ServerTimeManager.getInstance().getServerTime()) / 1000);
    }

    private void saveRestTime(NPCReuestId id, int sec) {
        String modelId = id.getModelId();
        long st = ServerTimeManager.getInstance().getServerTime();
        // Stores the expiry as now plus sec in milliseconds; the 1000L keeps the multiplication in
        // long arithmetic.
        ClientFileManager.getInstance().getGameSettingPreferences().putLong(modelId, sec*1000L + st).flush();
    }

    // ACTION

    public void setupRequest(NPCReuestId id, boolean isTutorial) {
        // An empty slot gets a new request, either the fixed tutorial one or a random one for the
        // user's level, and that request is announced to the server. A filled slot, such as one
        // loaded by setData, keeps its request. In both cases a new NPC is spawned showing the
        // requested item and is sent walking home.
        String modelId = id.getModelId();
        int userLv = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        if (requestDatas[id.getIndex()] == null) {
            RequestData rd;

            if (isTutorial)
                rd = requestGenerator.getAHardCodeRequest(modelId);
            else
                rd = requestGenerator.getARandomRequest(userLv, modelId);
            requestDatas[id.getIndex()] = rd;
            ServerActionManager.getInstance().insertCreateRequestAction(rd, GlobalVariable.worldID);
        }

        RequestNpc rn = createNpc(id);
        rn.setRequestItemImage(requestDatas[id.getIndex()].item_id);
        rn.getAI().changeState(RequestNpc.RequestNPCState.WALK_TO_HOME);
    }

    /**
     * Builds the NPC class that matches the id and registers it in the current world under the
     * model id as its name, which is how dropRequest and finishRequest find it again. It is also
     * added to the render list.
     */
    private RequestNpc createNpc(NPCReuestId id) {
        RequestNpc rn = null;
        switch (id) {
            case npc_01:
                rn = new RequestNpcA();
                break;
            case npc_02:
                rn = new RequestNpcB();
                break;
            case npc_03:
                rn = new RequestNpcC();
                break;
        }
        rn.setName(id.getModelId());
        rn.setCurWorld(WorldObjectManager.getInstance().getCurWorld());
        WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().put(rn.getName(), rn);
        WorldObjectManager.getInstance().getCurWorld().getRenderList().add(rn);
        return rn;
    }

    /**
     * Does nothing if the slot is empty. Otherwise it clears the slot, starts a 600-second
     * cooldown, sends the NPC away and records the deletion on the server.
     */
    public void dropRequest(NPCReuestId id) {
        RequestData rd = requestDatas[id.getIndex()];
        if (rd != null) {
            String modelId = id.getModelId();
            requestDatas[id.getIndex()] = null;
            restTimes[id.getIndex()] = 10*60;
            saveRestTime(id, restTimes[id.getIndex()]);

            RequestNpc rn = (RequestNpc) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(id.getModelId());
            rn.getAI().changeState(RequestNpc.RequestNPCState.LEAVE);

            ServerActionManager.getInstance().insertDeleteRequestAction(rd);
        }
    }

    public RequestData getRequestData(NPCReuestId id) {
        return requestDatas[id.getIndex()];
    }

    /**
     * Expects a filled slot and a spawned NPC. Shows 5 experience and the request price in coins
     * flying from the NPC's screen position, and gives the reward manager a drop chance with a
     * fixed sell value of 5. It then clears the slot with a 780-second cooldown.
     */
    public void finishRequest(NPCReuestId id) {
        RequestData rd = requestDatas[id.getIndex()];
        RequestNpc rn = (RequestNpc) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(id.getModelId());
        Vector2 pos = Vector2Pool.obtainVec2().set(rn.getX(), rn.getY());
        pos = rn.getCurWorld().stageToScreenCoordinates(pos);
        UIAction.getExp(5, MainUI.referenceScale, 0, pos, null);
        RewardManager.getInstance().tryGetRewardItem(5, rn.getX(), rn.getY());

        UIAction.getCoin(rd.price, MainUI.referenceScale, 0.2f, pos, null);
        // The local rd still holds the request after the slot is cleared below, so the server
        // action, achievement and tracking calls all see its values.
        ServerActionManager.getInstance().insertCompleteRequestAction(rd);
        requestDatas[id.getIndex()] = null;
        restTimes[id.getIndex()] = 13*60;
        saveRestTime(id, restTimes[id.getIndex()]);

        rn.getAI().changeState(RequestNpc.RequestNPCState.ACCEPT_ORDER);

        AchievementManager.getInstance().increaseAchievementCount(AchievementManager.COMPLETE_REQUEST, 1);
        TrackEventManager.getInstance().getTool().trackSubmitNpcOrder(rd.item_id, rd.price, rd.quantity);
    }

    /**
     * Respawns NPCs for requests already held, for example after setData, and places them at home
     * directly instead of walking. values()[i] relies on enum order matching the slot index.
     */
    public void createRequestNPCByData() {
        int userLv = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        for (int i = 0; i < maxNPCRequestNum; i++) {
            if (requestDatas[i] != null) {
                RequestNpc rn = createNpc(NPCReuestId.values()[i]);
                rn.setRequestItemImage(requestDatas[i].item_id);
                rn.putToHome();
            }
        }
    }

    public void update(float dt) {
        time += dt;
        // Cooldowns are processed roughly every 2 seconds rather than every frame.
        if (time > 2) {
            if (requestGenerator != null) {
                int userLv = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);

                for (int i = 0; i < maxNPCRequestNum; i++) {
                    // Compound assignment on an int truncates: 600 - 2.016 = 597.984 becomes 597.
                    // Cooldowns keep falling while a slot is occupied, too.
                    restTimes[i] -= time;
                    if (userLv >= levelLocks[i] && restTimes[i] <= 0 && requestDatas[i] == null) {
                        setupRequest(NPCReuestId.values()[i], false);
                        // At most one new request is made per pass, taking the lowest eligible
                        // slot first.
                        break;
                    }
                }
            }
            time = 0;
        }
    }

    /**
     * Maps each NPC kind to its model id, which also serves as the preference key and the world
     * object name, and to its slot index.
     */
    public static enum NPCReuestId {
        npc_01("npc_a", 0),
        npc_02("npc_b", 1),
        npc_03("npc_c", 2);

        private final String modelId;
        private final int index;

        private NPCReuestId(String modelId, int index) {
            this.modelId = modelId;
            this.index = index;
        }

        public String getModelId() {
            return modelId;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * An item id paired with the user level needed before it can be requested.
     */
    private static class RequestTempItem {
        public String itemId;
        public int unlockLevel;
    }

    /**
     * Produces random requests. init loads log-normal quantity parameters and splits the item
     * table into four pools by type. Each random request first refilters the pools into the caches
     * by user level, then picks a group weighted by how many of its items are unlocked.
     */
    private static class RequestGenerator {
        // constant
        private static final int CROP = 0;
        private static final int PRODUCT = 1;
        private static final int RAWPRODUCT = 2;
        private static final int SUPPLY = 3;

        /**
         * Indexed by the group constants CROP, PRODUCT, RAWPRODUCT and SUPPLY.
         */
        private float[] quantityMean = new float[4];
        private float[] quantitySTD = new float[4];
        /**
         * [group][0] is the minimum and [group][1] the maximum quantity.
         */
        private int[][] quantityBound = new int[4][2];

        private LogNormalDistribution[] distributions = new LogNormalDistribution[4];
        private Array<RequestTempItem> cropPool = new Array<RequestTempItem>(20);
        private Array<RequestTempItem> productPool = new Array<RequestTempItem>(30);
        private Array<RequestTempItem> rawproductPool = new Array<RequestTempItem>(10);
        private Array<RequestTempItem> supplyPool = new Array<RequestTempItem>(10);

        /**
         * Per-request caches of item ids unlocked at the current level, rebuilt by resetData.
         */
        private Array<String> crops = new Array<String>(20);
        private Array<String> products = new Array<String>(30);
        private Array<String> rawproducts = new Array<String>(10);
        private Array<String> supplys = new Array<String>(10);


        public RequestGenerator() {
        }

        public void init(Map<String, GameParameter> gpMap, Map<String, ItemStaticData> itemMap) {
            quantityMean[CROP]          = gpMap.get("NPC_CROP_MEAN").getFloat();
            quantityMean[PRODUCT]       = gpMap.get("NPC_PRODUCT_MEAN").getFloat();
            quantityMean[RAWPRODUCT]    = gpMap.get("NPC_RAW_PRODUCT_MEAN").getFloat();
            quantityMean[SUPPLY]        = gpMap.get("NPC_SUPPLY_MEAN").getFloat();

            quantitySTD[CROP]           = gpMap.get("NPC_CROP_SD").getFloat();
            quantitySTD[PRODUCT]        = gpMap.get("NPC_PRODUCT_SD").getFloat();
            quantitySTD[RAWPRODUCT]     = gpMap.get("NPC_RAW_PRODUCT_SD").getFloat();
            quantitySTD[SUPPLY]         = gpMap.get("NPC_SUPPLY_SD").getFloat();

            // Bounds arrive as floats and are truncated to int, so 7.9 becomes 7.
            quantityBound[CROP][0]      = (int)gpMap.get("NPC_CROP_MIN").getFloat();
            quantityBound[CROP][1]      = (int)gpMap.get("NPC_CROP_MAX").getFloat();

            quantityBound[PRODUCT][0]   = (int)gpMap.get("NPC_PRODUCT_MIN").getFloat();
            quantityBound[PRODUCT][1]   = (int)gpMap.get("NPC_PRODUCT_MAX").getFloat();

            quantityBound[RAWPRODUCT][0]= (int)gpMap.get("NPC_RAW_PRODUCT_MIN").getFloat();
            quantityBound[RAWPRODUCT][1]= (int)gpMap.get("NPC_RAW_PRODUCT_MAX").getFloat();

            quantityBound[SUPPLY][0]    = (int)gpMap.get("NPC_SUPPLY_MIN").getFloat();
            quantityBound[SUPPLY][1]    = (int)gpMap.get("NPC_SUPPLY_MAX").getFloat();

            for (int i = 0; i < 4; i++) {
                // Converts the wanted mean m and standard deviation s of the quantity into
                // log-space parameters mu = ln(m^2/sqrt(s^2+m^2)) and sigma = sqrt(ln(s^2/m^2+1)).
                // Example: m=10 and s=5 give mu ≈ 2.191 and sigma ≈ 0.472.
                float miu = (float)Math.log(quantityMean[i]*quantityMean[i]/Math.sqrt(quantitySTD[i]*quantitySTD[i]+quantityMean[i]*quantityMean[i]));
                float sigma = (float)Math.sqrt(Math.log((quantitySTD[i]*quantitySTD[i])/(quantityMean[i]*quantityMean[i])+1));
                distributions[i] = new LogNormalDistribution(miu, sigma);
            }

            for (Map.Entry<String, ItemStaticData> entry : itemMap.entrySet()) {
                ItemStaticData gc = entry.getValue();
                RequestTempItem tempItem = new RequestTempItem();
                tempItem.itemId = gc.item_id;
                tempItem.unlockLevel = gc.unlock_level;
                // Items of any other type go into no pool and are never requested.
                if (gc.type == StaticData.StaticDataType.PRODUCT) {
                    productPool.add(tempItem);
                } else if (gc.type == StaticData.StaticDataType.CROP) {
                    cropPool.add(tempItem);
                } else if (gc.type == StaticData.StaticDataType.RAWPRODUCT) {
                    rawproductPool.add(tempItem);
                } else if (gc.type == StaticData.StaticDataType.SUPPLY) {
                    supplyPool.add(tempItem);
                }
            }
        }

        /* create a new request */
        public RequestData getARandomRequest(int currentUserLevel, String character_model_id) {
            // This must run first so the caches hold only items unlocked at this level.
            resetData(currentUserLevel);

            int requestGroup = randomRequestGroup(); // 0 for crop, 1 for product, 2 for rawproduct, 3 for supply
            String itemId = randomItemId(requestGroup);
            StaticDataManager sdm = StaticDataManager.getInstance();

            float price = sdm.getItemPrice(itemId);
            float discountRate = sdm.getItemDiscountRate(itemId);

            int quantity = getReqItemQuantity(requestGroup);
            RequestData newRequest = new RequestData();
            newRequest.request_id = GeneralUtils.createAUniqueID();
            newRequest.item_id = itemId;
            newRequest.quantity = quantity;
            // The total price is unit price times quantity minus the discount, truncated: a unit
            // price of 20, a discount of 0.25 and a quantity of 3 give 45.
            newRequest.price = (int)((1-discountRate)*price*quantity);
            newRequest.character_model_id = character_model_id;
            newRequest.world_id = GlobalVariable.worldID;

            return newRequest;
        }

        public RequestData getAHardCodeRequest(String character_model_id) {
            RequestData rd = new RequestData();
            rd.request_id = GeneralUtils.createAUniqueID();
            rd.item_id = "product-01-01";
            rd.quantity = 1;
            rd.price = 15;
            rd.character_model_id = character_model_id;
            rd.world_id = GlobalVariable.worldID;
            return rd;
        }

        /* logNormal distribution, will be limit to certain extreme number */
        private int getReqItemQuantity(int requestGroup) {
            // Log-normal samples are positive, so rounding yields 0 or more. A 0 is bumped to 1
            // and the result is then clamped to the group's bounds. Example: 0.4 rounds to 0,
            // becomes 1, then rises to a minimum of 2; 27.6 with a maximum of 20 becomes 20.
            int intVal = (int)Math.round(distributions[requestGroup].sample());

            if (intVal <= 0) intVal += 1;
            if (intVal < quantityBound[requestGroup][0]) intVal = quantityBound[requestGroup][0];
            else if (intVal > quantityBound[requestGroup][1]) intVal = quantityBound[requestGroup][1];

            return intVal;
        }

        /**
         * Picks uniformly from the group's cache; randomRequestGroup only returns groups whose
         * cache is non-empty.
         */
        private String randomItemId(int requestGroup) {
            String itemId = null;
            switch (requestGroup) {
                case CROP:
                    itemId = crops.get((int) (Math.random() * crops.size));
                    break;
                case PRODUCT:
                    itemId = products.get((int) (Math.random() * products.size));
                    break;
                case RAWPRODUCT:
                    itemId = rawproducts.get((int) (Math.random() * rawproducts.size));
                    break;
                case SUPPLY:
                    itemId = supplys.get((int) (Math.random() * supplys.size));
                    break;
            }
            return itemId;
        }

        /* request group = crop, product, rawproduct, supply */
        public int randomRequestGroup() {
            // 計算要建立 segment 的數量
            int segmentNum = 0;
            // Each non-empty cache gets a segment as long as its item count. Choosing a group this
            // way and then an item uniformly within it makes every unlocked item equally likely.
            if (crops.size != 0) segmentNum++;
            if (products.size != 0) segmentNum++;
            if (rawproducts.size != 0) segmentNum++;
            if (supplys.size != 0) segmentNum++;

            // for segment data
            int[] sizes = new int[] {crops.size, products.size, rawproducts.size, supplys.size}; // segment 0-1, segment 1-2, segment 2-3...
            // Example: sizes {3,0,2,1} give endPoints {3,5,6}, groupId {0,2,3}, and randomNumber
            // in 0..5. The first endpoint above randomNumber picks the group.
            int[] endPoints = new int[segmentNum];
            int[] groupId = new int[segmentNum];

            // construct segments
            int endPoint = 0;
            int segment = 0;
            for (int i = 0; i < 4; i++) {
                endPoint += sizes[i];
                if (sizes[i] != 0) {
                    endPoints[segment] = endPoint;
                    groupId[segment] = i;
                    segment++;
                }
            }
            // random checking
            int randomNumber = (int)(Math.random()*endPoint);
            for (int i = 0; i < segmentNum; i++) {
                if (randomNumber < endPoints[i]) {
                    // produce id
                    return groupId[i];
                }
            }
            return -1; // should not happen
        }

        /* random request 前做一次 cache */
        public void resetData(int currentUserLevel) {
            // update crop cache
            crops.clear();
            products.clear();
            rawproducts.clear();
            supplys.clear();

            // An item qualifies once the user level reaches its unlock level.
            for (int i = 0, len = cropPool.size; i < len; i++) {
                if (currentUserLevel >= cropPool.get(i).unlockLevel)
                    crops.add(cropPool.get(i).itemId);
            }

            for (int i = 0, len = productPool.size; i < len; i++) {
                if (currentUserLevel >= productPool.get(i).unlockLevel)
                    products.add(productPool.get(i).itemId);
            }

            for (int i = 0, len = rawproductPool.size; i < len; i++) {
                if (currentUserLevel >= rawproductPool.get(i).unlockLevel)
                    rawproducts.add(rawproductPool.get(i).itemId);
            }

            for (int i = 0, len = supplyPool.size; i < len; i++) {
                if (currentUserLevel >= supplyPool.get(i).unlockLevel)
                    supplys.add(supplyPool.get(i).itemId);
            }
        }

        /**
         * Empties the source pools, so later resetData calls leave all caches empty until init
         * fills the pools again.
         */
        public void clear() {
            cropPool.clear();
            productPool.clear();
            rawproductPool.clear();
            supplyPool.clear();
        }
    }
}
