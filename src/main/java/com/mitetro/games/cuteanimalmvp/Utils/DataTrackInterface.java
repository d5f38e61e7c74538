/*
 * Set of analytics events the game reports, one method per event; how each event is recorded is
 * left to the implementing class.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

public interface DataTrackInterface {
    void trackAccountCreation();
    void trackLogin();
    void trackBuyBuilding(String buildingID, int slotID, int coinAmount);
    void trackBuyDeco(String itemID, int quantity, int coinAmount);
    void trackUpgradeSilo(int capacity);
    void trackUpgradeBarn(int capacity);
    void trackMachineStart(String machineID);
    void trackMachineCollect(String machineID);
    void trackAnimalStart(String houseID);
    void trackAnimalCollect(String houseID);
    void trackCropsStart(String baseID, int cropID);
    void trackCropsCollect(String baseID, int cropID);
    void trackExpandLand(String baseID);
    /**
     * GameProcessUtils calls this with the level just reached, after the level has been raised.
     */
    void trackLevelUp(int level);
    /**
     * Called when a single experience gain crosses 25 percent of the current level's requirement,
     * passing the level before any level-up from that same gain. The 50 and 75 percent variants
     * work the same way.
     */
    void trackEXP25(int level);
    void trackEXP50(int level);
    void trackEXP75(int level);
    void trackRevenue(String userID, String price, String productID, String productName, float purchaseCoin);
    void trackSubmitTruckOrder(int orderID, int quantity);
    void trackSubmitNpcOrder(String npcID,  int orderID, int quantity);
    void trackConsumeDiamond(String orderID, String orderType, int quantity);
    void trackNeedCoin(int quantity);
    void trackNeedGem(int quantity);
    void trackNeedSilo();
    void trackNeedBarn();
    void trackGeneralEvent(String category);
    void trackMarketBuy(String itemID, int price, int quantity);
    void trackMarketList(String itemID, int lowestPrice, int quantity);
    void trackMarketSell(String itemID, int price, int quantity);
    void trackTutorialStep(String step);
    void updateUserProperty();
}
