/*
 * Keeps the player's roadside shop state in one lazily created singleton. setData loads the slot
 * state from server JSON. Posting, buying, dropping, collecting, advertising and adding slots
 * change that state at once and queue a matching action on ServerActionManager. Buying from
 * another player's shop is optimistic: coins are taken, the order is parked in pendingBuyOrders by
 * transaction id and the screen is locked until onActionResponse grants the item or refunds.
 * update, called with frame deltas, refetches the player's own market over HTTP every 38 time
 * units and applies it on the render thread. A sorted list of visible shops with a wrapping cursor
 * supports browsing between shops.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData;
import com.mitetro.games.cuteanimalmvp.Data.RoadsideShopSlot;
import com.mitetro.games.cuteanimalmvp.Data.SalesOrder;
import com.mitetro.games.cuteanimalmvp.Data.VisibleShopData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.UI.RoadsideShopMenu;
import com.mitetro.games.cuteanimalmvp.UI.ScreenLockMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SalesOrderManager implements SendActionManager.ActionResponseListener {
    private static SalesOrderManager instance = null;

    public final static int unlockLevel = 7;
    public final static int npcUnlockLevel = 1;
    /**
     * Seconds-style interval between own-market polls, compared against time, which accumulates
     * the deltaTime values passed to update.
     */
    private float duration = 38;
    private float time;

    private PlayerRoadsideShopData roadsideShopInfo;

    /**
     * Keyed by user id so a shop can be added once; sortedShopList is a snapshot of its values
     * that is only refreshed by sortList.
     */
    private HashMap<String, VisibleShopData> availableShopList;
    private ArrayList<VisibleShopData> sortedShopList;

    /**
     * Buy orders sent to the server but not yet answered, keyed by market_transition_id so
     * onActionResponse can find the order named in the response.
     */
    private HashMap<String, SalesOrder> pendingBuyOrders;

    /**
     * Browsing cursor into sortedShopList; -1 after initAvailableShopList, so the first
     * getNextIndex call yields 0.
     */
    private int curIndex;

    /**
     * Creates the manager on first call; after clearInstance the next call builds a fresh one with
     * empty shop data, shop lists and pending orders.
     */
    public static SalesOrderManager getInstance(){
        if (instance == null){
            instance = new SalesOrderManager();
        }
        return instance;
    }

    public static void clearInstance(){
        instance = null;
    }

    private SalesOrderManager(){
        roadsideShopInfo = new PlayerRoadsideShopData();
        availableShopList = new HashMap<>();
        sortedShopList = new ArrayList<>();
        pendingBuyOrders = new HashMap<>();
    }

    /**
     * Expects a JSON object whose "data" child holds capacity, market_id, user_id and a "slots"
     * array; the shop is initialised before the slots are inserted, each at the position stored in
     * the slot itself.
     */
    public void setData(PlayerRoadsideShopData.RoadsideShopType type, JsonValue data){
        JsonValue result = data.get("data");
        int capacity = result.getInt("capacity");
        roadsideShopInfo.getRoadsideData(type).init(result.getString("market_id"), capacity, result.getString("user_id"));
        JsonValue salesOrders = result.get("slots");
        for (int i = 0, length = salesOrders.size; i < length; i++){
            SalesOrder order = convertToSaleOrder(salesOrders.get(i));
            roadsideShopInfo.getRoadsideData(type).insertSalesOrder(order.position, order);
        }

        //Listen for buy order
        SendActionManager.getInstance().setActionResponseListener("complete-transition", this);
    }

    /**
     * Copies the server's slot fields one to one; the same conversion serves setData and the
     * periodic own-market refresh.
     */
    private SalesOrder convertToSaleOrder(JsonValue jsonValue){
        SalesOrder order = new SalesOrder();
        order.market_transition_id = jsonValue.getString("market_transition_id");
        order.quantity = jsonValue.getInt("quantity");
        order.price = jsonValue.getInt("price");
        order.create_time = jsonValue.getString("create_time");
        order.advertise_end_timestamp = jsonValue.getLong("advertise_end_timestamp");
        order.market_id = jsonValue.getString("market_id");
        order.position = jsonValue.getInt("position");
        order.item_id = jsonValue.getString("item_id");
        order.seller_user_id = jsonValue.getString("seller_user_id");
        order.buyer_user_id = jsonValue.getString("buyer_user_id");

        return order;
    }

    public final ArrayList<RoadsideShopSlot> getItems(PlayerRoadsideShopData.RoadsideShopType type){
        return roadsideShopInfo.getRoadsideData(type).getSalesOrders();
    }

    public void insertItem(PlayerRoadsideShopData.RoadsideShopType type, int position, SalesOrder order){
        roadsideShopInfo.getRoadsideData(type).insertSalesOrder(position, order);
    }

    public void eraseItem(PlayerRoadsideShopData.RoadsideShopType type, int position){
        roadsideShopInfo.getRoadsideData(type).deleteSalesOrder(position);
    }

    /**
     * Applies the new order locally first so the UI shows it at once, then queues the post action
     * and, when advertised, a separate ad action with its own unique id.
     */
    public void addNewOrder(PlayerRoadsideShopData.RoadsideShopType type, int slot, String itemID, int quantity, int price, boolean isAdvOn, boolean isInstant){
        SalesOrder order = new SalesOrder();
        order.market_transition_id = UUID.randomUUID().toString();
        order.quantity = quantity;
        order.price = price;
        order.create_time = TimeUtils.converTimeToServerTimestamp(ServerTimeManager.getInstance().getServerTime()/1000L);
        System.out.println("isAdvOn " + isAdvOn);
        if (isAdvOn){
            //Advertise for 3 hours
            order.advertise_end_timestamp = ServerTimeManager.getInstance().getServerTime() + 10800000L;
            // The five-minute cooldown (300000 ms) on free ads is only set when the ad is not
            // instant.
            if (!isInstant) UserDataManager.getInstance().setLatestFreeAdEndTime(UserDataManager.DataOwner.OWN, ServerTimeManager.getInstance().getServerTime() + 300000L); //Set cool down time
        }
        else order.advertise_end_timestamp = 0L; //No adv
        // Follows the same market id pattern that requestOwnMarketData uses to fetch the player's
        // own market.
        order.market_id = GlobalVariable.userID + "-market-1";
        order.position = slot;
        order.item_id = itemID;
        order.seller_user_id = GlobalVariable.userID;
        // An empty buyer id marks the order as unsold; hasOrderSold, hasOrderToSell and
        // isOrderSold all test for it.
        order.buyer_user_id = "";
        order.seller = null;
        order.create_time = TimeUtils.converTimeToServerTimestamp(ServerTimeManager.getInstance().getServerTime());

        roadsideShopInfo.getRoadsideData(type).insertSalesOrder(slot, order);

        ServerActionManager.getInstance().insertPostTransitionAction(order);
        if (isAdvOn){
            ServerActionManager.getInstance().insertPostTransitionAdAction(order, GeneralUtils.createAUniqueID());
        }
    }

    /**
     * Returns false only when the slot is empty; for an order in an Own shop nothing changes, yet
     * true is still returned.
     */
    public boolean buyOrder(PlayerRoadsideShopData.RoadsideShopType type, int position, String userID){
        SalesOrder order = roadsideShopInfo.getRoadsideData(type).getSalesOrder(position);
        if (order != null){
            // Another player's order is settled by the server, so only the coins move now; the
            // item is granted in onActionResponse.
            if (type == PlayerRoadsideShopData.RoadsideShopType.Other){
                order.buyer_user_id = userID;
                //Add a new process buy order
                GameProcessUtils.changeCoinProcess(order.price * -1);

                // The server answer to this action arrives through onActionResponse, which was
                // registered for "complete-transition" in setData.
                ServerActionManager.getInstance().insertCompleteTransitionAction(order);

                //Disable screen
                ScreenLockMenu.tryOpen();

                //Store reference to revert if error happens
                pendingBuyOrders.put(order.market_transition_id, order);
            }
            else if (type == PlayerRoadsideShopData.RoadsideShopType.Npc){
                // NPC orders are settled locally in full: coins, item and animation all happen
                // now, with no pending entry and no screen lock.
                order.buyer_user_id = userID;

                GameProcessUtils.changeCoinProcess(order.price * -1);
                GameProcessUtils.addItemProcess(order.item_id, order.quantity);

                //Show animation
                RoadsideShopMenu roadsideShopMenu = UserInterfaceStage.getInstance().getRoadsideShopMenu();
                roadsideShopMenu.getItemAnimation(order.position, order.item_id, order.quantity);

                // The NPC store action is identified by slot position, not by the transaction id.
                ServerActionManager.getInstance().insertConsumeDailyStoreAction(position);
            }

            return true;
        }
        else return false;
    }

    /**
     * The order is read before eraseItem because the queued delete action needs it after the slot
     * is cleared.
     */
    public void dropOrder(PlayerRoadsideShopData.RoadsideShopType type, int position){
        SalesOrder order = roadsideShopInfo.getRoadsideData(type).getSalesOrder(position);
        if (order != null){
            ServerActionManager.getInstance().insertDeleteTransitionAction(order);
            eraseItem(type, position);
        }
    }

    /**
     * Same steps as dropOrder but queues a collect action, which is used for a sold order's
     * proceeds rather than a withdrawal.
     */
    public void collectOrder(PlayerRoadsideShopData.RoadsideShopType type, int position){
        SalesOrder order = roadsideShopInfo.getRoadsideData(type).getSalesOrder(position);
        if (order != null){
            ServerActionManager.getInstance().insertCollectTransitionAction(order);

            eraseItem(type, position);
        }
    }

    /**
     * True if any slot holds an order with a non-empty buyer id.
     */
    public boolean hasOrderSold(PlayerRoadsideShopData.RoadsideShopType type){
        for (RoadsideShopSlot slot : roadsideShopInfo.getRoadsideData(type).getSalesOrders()){
            if (slot.salesOrder != null && !slot.salesOrder.buyer_user_id.isEmpty()) return true;
        }
        return false;
    }

    /**
     * True if any slot holds an order still waiting for a buyer.
     */
    public boolean hasOrderToSell(PlayerRoadsideShopData.RoadsideShopType type){
        for (RoadsideShopSlot slot : roadsideShopInfo.getRoadsideData(type).getSalesOrders()){
            if (slot.salesOrder != null && slot.salesOrder.buyer_user_id.isEmpty()) return true;
        }
        return false;
    }

    public boolean isOrderSold(PlayerRoadsideShopData.RoadsideShopType type, int position){
        SalesOrder order = roadsideShopInfo.getRoadsideData(type).getSalesOrder(position);
        if (order != null && !order.buyer_user_id.isEmpty()) return true;
        else return false;
    }

    /**
     * An order with no ad (timestamp 0) counts as expired, as does one whose end time has passed;
     * e.g. end 1000 and server time 1001 gives true. An empty slot gives false.
     */
    public boolean isAdvExpired(PlayerRoadsideShopData.RoadsideShopType type, int position){
        SalesOrder order = roadsideShopInfo.getRoadsideData(type).getSalesOrder(position);
        return ((order != null) && (order.advertise_end_timestamp == 0L || ServerTimeManager.getInstance().getServerTime() > order.advertise_end_timestamp));
    }

    /**
     * Restarts a three-hour ad from the current server time. A paid ad sends only ids; a free ad
     * sends the whole order and sets the five-minute cooldown.
     */
    public boolean createAdv(PlayerRoadsideShopData.RoadsideShopType type, int position, boolean isPaid){
        SalesOrder order = roadsideShopInfo.getRoadsideData(type).getSalesOrder(position);
        if (order != null){
            order.advertise_end_timestamp = ServerTimeManager.getInstance().getServerTime() + 10800000L;
            if (!isPaid) UserDataManager.getInstance().setLatestFreeAdEndTime(UserDataManager.DataOwner.OWN, ServerTimeManager.getInstance().getServerTime() + 300000L); //Set cool down time

            if (isPaid) ServerActionManager.getInstance().insertInstantPostTransAdAction(GeneralUtils.createAUniqueID(), order.market_transition_id);
            else ServerActionManager.getInstance().insertPostTransitionAdAction(order, GeneralUtils.createAUniqueID());

            return true;
        }
        return false;
    }

    public int getNumOfSlot(PlayerRoadsideShopData.RoadsideShopType type){
        return roadsideShopInfo.getRoadsideData(type).getCapcity();
    }

    /**
     * Each added slot is queued as its own server upgrade with a fresh id; a count of zero or less
     * adds nothing.
     */
    public void addNumOfSlot(PlayerRoadsideShopData.RoadsideShopType type, int numOfSlot){
        for (int i = 0; i < numOfSlot; i++){
            roadsideShopInfo.getRoadsideData(type).addOneSlot();
            //Update to server
            ServerActionManager.getInstance().insertUpgradeMarketSlot(GeneralUtils.createAUniqueID(), GlobalVariable.userID);
        }
    }

    /**
     * Rebuilds the list with only the default NPC shop, then resets the cursor so browsing
     * restarts from the first sorted entry.
     */
    public void initAvailableShopList(){
        //Init all available NPC
        System.out.println("initAvailableShopList");

        availableShopList.clear();

        //Default npc
        addToAvailableShopList("default-npc-peter", "Randy", 13);

        //Sort
        sortList();

        System.out.println("Sorted shop list " + sortedShopList.size());

        curIndex = -1;
    }

    /**
     * On a duplicate user id the existing entry is kept unchanged and false is returned.
     */
    public boolean addToAvailableShopList(String userID, String name, int level){
        if (availableShopList.containsKey(userID)) return false;
        else {
            VisibleShopData shopData = new VisibleShopData();
            shopData.userID = userID;
            shopData.userName = name;
            shopData.userLevel = level;
            availableShopList.put(userID, shopData);

            return true;
        }
    }

    /**
     * HashMap iteration order is arbitrary, so the copied values are ordered by VisibleShopData's
     * own natural ordering.
     */
    public void sortList(){
        //Copy to list
        sortedShopList.clear();

        for (Map.Entry<String, VisibleShopData> entry : availableShopList.entrySet()){
            sortedShopList.add(entry.getValue());
        }

        Collections.sort(sortedShopList);
    }

    /**
     * Returns the live list, so a later sortList changes what callers see.
     */
    public final ArrayList<VisibleShopData> getSortedList(){
        return sortedShopList;
    }

    public int getCurIndex(){
        return curIndex;
    }

    public void setCurIndex(int index){
        curIndex = index;
    }

    /**
     * Wraps to the last entry: curIndex 0 or -1 gives size - 1, e.g. 2 for three shops. On an
     * empty list it returns -1.
     */
    public int getPrevIndex(){
        int prevIndex = curIndex - 1;

        System.out.println("size " + sortedShopList.size() + ", curIndex " + curIndex + ", prevIndex " + prevIndex);

        if (prevIndex < 0) return sortedShopList.size() - 1;
        else return prevIndex;
    }

    /**
     * Wraps to the first entry: with three shops, curIndex 2 gives 0 and curIndex -1 gives 0.
     */
    public int getNextIndex(){
        int nextIndex = curIndex + 1;

        System.out.println("size " + sortedShopList.size() + ", curIndex " + curIndex + " nextIndex " + nextIndex);

        if (nextIndex >= sortedShopList.size()) return 0;
        else return nextIndex;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, SalesOrder> getPendingBuyOrders(){
        return pendingBuyOrders;
    }

    public void clearPendingOrders(){

    }

    /**
     * Fetches the player's own market with no-cache headers so each poll gets current slot state,
     * with a 20000 ms timeout.
     */
    private void requestOwnMarketData(){
        final String marketID = GlobalVariable.userID + "-market-1";
        String url = GlobalVariable.serverDomain + GlobalVariable.serverSubName + "_" + GlobalVariable.versionCode + "/market/1/" + marketID;

        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).build();
        request.setHeader("Pragma", "no-cache");
        request.setHeader("Cache-Control", "no-cache");
        request.setHeader("Expires", "-1");

        request.setTimeOut(20000);

        Net.HttpResponseListener responseListener = new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Only status 200 is handled; parsing runs on the network thread and the result is
                // applied on the render thread via postRunnable. Non-200 replies, failures and
                // cancels are dropped, and the next poll tries again.
                if (httpResponse.getStatus().getStatusCode() == 200){
                    final JsonReader reader = new JsonReader();
                    final JsonValue data = reader.parse(httpResponse.getResultAsString());

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateOwnMarketData(data);
                        }
                    });
                }
            }

            @Override
            public void failed(Throwable t) {

            }

            @Override
            public void cancelled() {

            }
        };

        Gdx.net.sendHttpRequest(request, responseListener);

        GeneralUtils.log(url);
    }

    /**
     * Merges server slot data into the Own shop slot by slot, through updateSalesOrderFromServer
     * rather than insertSalesOrder.
     */
    private void updateOwnMarketData(JsonValue data){
        JsonValue slots = data.get("data").get("slots");
        for (int i = 0, length = slots.size; i < length; i++){
            SalesOrder order = convertToSaleOrder(slots.get(i));
            roadsideShopInfo.getRoadsideData(PlayerRoadsideShopData.RoadsideShopType.Own).updateSalesOrderFromServer(order.position, order);
        }
    }

    /**
     * With duration 38 and deltas of 1/60, a fetch is sent after about 2281 calls; time is reset
     * to 0, so any overshoot past 38 is discarded.
     */
    public void update(float deltaTime){
        time += deltaTime;
        if (time > duration){
            time = 0;
            requestOwnMarketData();
        }
    }

    @Override
    public void onActionResponse(int error, JsonValue response) {
        // Only "complete-transition" responses are handled; any other action is ignored here.
        if (response.has("action") && response.getString("action").equals("complete-transition")){
            String transID = response.getString("id");

            // For any other error code, or an id not in pendingBuyOrders, no item is granted and
            // no coins are refunded, yet the entry is still removed and the lock closed below.
            SalesOrder order = pendingBuyOrders.get(transID);

            // Success: the coins were already taken in buyOrder, so only the item is added now.
            if (error == 0 && order != null){
                //Add item to inventory
                GameProcessUtils.addItemProcess(order.item_id, order.quantity);

                //Show animation
                RoadsideShopMenu roadsideShopMenu = UserInterfaceStage.getInstance().getRoadsideShopMenu();
                // The shop menu may no longer exist by the time the response arrives, so the
                // animation is skipped then.
                if (roadsideShopMenu != null) {
                    roadsideShopMenu.getItemAnimation(order.position, order.item_id, order.quantity);
                }
            }
            else if (error == 302 && order != null){
                //Buy failed, have to revert
                GameProcessUtils.changeCoinProcess(order.price);

                // Error 302 refunds the coins taken in buyOrder and shows a popup at screen
                // centre; the pooled vector is returned to the pool right after the popup is
                // created.
                Vector2 startingPos = Vector2Pool.obtainVec2().set(GlobalVariable.graphicWidth * 0.5f, GlobalVariable.graphicHeight * 0.5f);
                UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.itemHasSold"), 0, startingPos, null);
                Vector2Pool.freeVec2(startingPos);
            }

            //Remove transition from pendingBuyOrders
            pendingBuyOrders.remove(transID);

            //Close screen
            ScreenLockMenu.tryClose();
        }
    }
}
