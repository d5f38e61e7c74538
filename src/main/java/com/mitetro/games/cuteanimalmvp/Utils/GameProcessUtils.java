/*
 * Static helpers that apply a gameplay change to the player's local state, then bring the UI and
 * the server queue in line with it. Item gains add quantity through StorageDataManager and may
 * open the go-to-storage menu for the item's storage type; harvests also queue a server action.
 * levelUpProcess reads level and experience after a gain and fires analytics at 25, 50 and 75
 * percent of the requirement. On reaching the requirement it raises the level, grants the new
 * level's rewards, refreshes the shop and currency UI and deducts the requirement.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.Gdx;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.LevelUpStaticData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.RewardManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ShopManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.GoToStorageMenu;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;

public class GameProcessUtils {

	/**
	 * Marks the item on the go-to-storage menu and adds the quantity to local storage. It then
	 * queues a harvest action that names only the harvested object and the item, not the quantity.
	 */
	public static void harvestItemProcess(String harvestObjectID, String harvestObjectType, String itemID, int quantity) {
		GoToStorageMenu menu = UserInterfaceStage.getInstance().getGoToStorageMenu();
		if(menu != null) {
			menu.addItemToCollect(itemID);
		}
		
		// Opens the menu for the item's storage type only when a menu object exists but is not
		// already on the stage, so repeated gains add to one open menu instead of reopening it.
		if(menu != null && !UserInterfaceStage.getInstance().isMenuExist(menu.getName())){
			ItemData.StorageType storageName = StaticDataManager.getInstance().getItemStorageType(itemID);
			GoToStorageMenu.tryOpen(storageName);
		}
				
		//collect item
		StorageDataManager.getInstance().addItemQtyByID(itemID, quantity);

		//harvest item action
		ServerActionManager.getInstance().insertHarvestAction(harvestObjectID, harvestObjectType, itemID);
	}
	
	/**
	 * Same storage and menu steps as harvestItemProcess, but no server action is queued.
	 */
	public static void addItemProcess(String itemID, int quantity) {
		GoToStorageMenu menu = UserInterfaceStage.getInstance().getGoToStorageMenu();
		if(menu != null) {
			menu.addItemToCollect(itemID);
		}
		
		if(menu != null && !UserInterfaceStage.getInstance().isMenuExist(menu.getName())){
			ItemData.StorageType storageName = StaticDataManager.getInstance().getItemStorageType(itemID);
			GoToStorageMenu.tryOpen(storageName);
		}
		
		StorageDataManager.getInstance().addItemQtyByID(itemID, quantity);
	}
	
	/**
	 * The caller must already have added the gain, and expBeforeAdd is the experience before that
	 * gain. At most one level is gained per call: with a requirement of 100 and 230 experience,
	 * the level rises once and 130 experience remains.
	 */
	public static boolean levelUpProcess(int expBeforeAdd) {
        boolean isLevelUp = false;
        int currentLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        LevelUpStaticData levelUpData = StaticDataManager.getInstance().getLevelUpStaticData(currentLevel);
        int currentExp = UserDataManager.getInstance().getUserExp(UserDataManager.DataOwner.OWN);

		//exp 25%
		int exp25 = (int) (levelUpData.level_up_exp*0.25f);
		// Fires when the total is at or past the mark and the total before this gain was below it.
		// Example: level_up_exp 100 gives marks 25, 50 and 75; with expBeforeAdd 20 and exp 60,
		// the 25 and 50 events fire.
		if (expBeforeAdd < exp25 && currentExp>=exp25){
			TrackEventManager.getInstance().getTool().trackEXP25(currentLevel);
		}

		//exp 50% and 75%
		int exp50 = (int) (levelUpData.level_up_exp*0.5f);
		if (expBeforeAdd < exp50 && currentExp>=exp50){
			TrackEventManager.getInstance().getTool().trackEXP50(currentLevel);
		}
		// Marks are truncated to int, so a requirement of 10 gives marks 2, 5 and 7.
		int exp75 = (int) (levelUpData.level_up_exp*0.75f);
		if (expBeforeAdd < exp75 && currentExp>=exp75){
			TrackEventManager.getInstance().getTool().trackEXP75(currentLevel);
		}

        // At the maximum level no level-up happens, and experience is left as it is.
        if( (currentLevel<GlobalVariable.currentMaxLevel) && (currentExp >= levelUpData.level_up_exp)){

            //update userdata level
            UserDataManager.getInstance().addUserLevel(UserDataManager.DataOwner.OWN, 1);

            //level up action
            ServerActionManager.getInstance().insertLevelUpAction(GlobalVariable.userID);

            //get level up data after database is updated
            int nextLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
            // Rewards and unlocks come from the new level's data, while the experience deducted
            // later is the old level's requirement.
            LevelUpStaticData nextLevelUpData = StaticDataManager.getInstance().getLevelUpStaticData(nextLevel);

            //add reward
            if(nextLevelUpData.coin > 0) {
                StorageDataManager.getInstance().addCoin(nextLevelUpData.coin);
            }
            if(nextLevelUpData.premium_coin > 0) {
                StorageDataManager.getInstance().addPremiumCoin(nextLevelUpData.premium_coin);
            }
            // Bonus items go straight to storage without the go-to-storage menu.
            for(int i=0; i<nextLevelUpData.bonusItems.size(); i++) {
                StorageDataManager.getInstance().addItemQtyByID(nextLevelUpData.bonusItems.get(i).item_id, nextLevelUpData.bonusItems.get(i).quantity);
            }

            //reset shop menu level up new
            ShopManager.getInstance().clearLevelUpNewItemList();
            //add new item icon
            for(int i=0; i<nextLevelUpData.unlockWorldObjects.size(); i++) {
                ShopManager.getInstance().addLevelUpNewItem(nextLevelUpData.unlockWorldObjects.get(i).item_id, false);
            }
            //refresh and update shop meue icon
            UserInterfaceStage.getInstance().getShopMenu().refreshItemList();
            UserInterfaceStage.getInstance().getMainUI().updateShopMenuNewIcon();

            //update coin and premium coin UI
            UserInterfaceStage.getInstance().getMainUI().updatePremiumCoin();
            UserInterfaceStage.getInstance().getMainUI().updateCoin();
            GlobalVariable.isLevelUp = true;

            //level step reward callback
            RewardManager.getInstance().levelUpCallback(nextLevel);

            //remove the exp needed for the previous level
            UserDataManager.getInstance().addExp(UserDataManager.DataOwner.OWN, -1*levelUpData.level_up_exp);

            //tracking data
            TrackEventManager.getInstance().getTool().trackLevelUp(nextLevel);

            isLevelUp = true;
        }

        return isLevelUp;
	}
	
	/**
	 * Stores the change first, then refreshes the coin display only if the main UI exists, so this
	 * also works before the UI is built.
	 */
	public static void changeCoinProcess(int quantity) {
		StorageDataManager.getInstance().addCoin(quantity);

		MainUI mainui = UserInterfaceStage.getInstance().getMainUI();
		if(mainui != null) {
			mainui.updateCoin();
		}
	}
	
	/**
	 * Same as changeCoinProcess, but for premium coins.
	 */
	public static void changePremiumCoinProcess(int quantity) {
		StorageDataManager.getInstance().addPremiumCoin(quantity);
		
		MainUI mainui = UserInterfaceStage.getInstance().getMainUI();
		if(mainui != null) {
			mainui.updatePremiumCoin();
		}
	}
	
	/**
	 * An empty name is ignored. The running application listener must be a FarmGame, or the cast
	 * throws.
	 */
	public static void changeToOtherWorld(String worldTemplateName) {
		if( !worldTemplateName.isEmpty()) {
			((FarmGame)Gdx.app.getApplicationListener()).changeToOtherWorld(worldTemplateName);
		}
	}
	
	public static void changeToPlayerWorld() {
		((FarmGame)Gdx.app.getApplicationListener()).changeToPlayerWorld();
	}
}
