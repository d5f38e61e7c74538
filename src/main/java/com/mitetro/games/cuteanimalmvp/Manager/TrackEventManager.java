/*
 * Gathers a snapshot of player figures for analytics into one EventUserProperty object. It reads
 * balances and capacities from StorageDataManager; level, experience and spending from
 * UserDataManager; the level's experience target from StaticDataManager; and the time from
 * ServerTimeManager. updateEventUserProperty must run to refresh the snapshot, and
 * getEventUserProperty returns the same mutable object each time. Ratios are rendered as strings
 * with fixed decimal places.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.LevelUpStaticData;
import com.mitetro.games.cuteanimalmvp.Utils.DataTrackInterface;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class TrackEventManager {

	private static TrackEventManager instance = null;
	
	public static TrackEventManager getInstance(){
		if(instance == null){
			instance = new TrackEventManager();
		}
		return instance;
	}
	
	public static void clearInstance(){
		instance = null;
	}
	
	/**
	 * A plain holder with public fields, overwritten in place by updateEventUserProperty.
	 */
	public static class EventUserProperty {
		public String test_id;
		
		public String app_store;
		public String user_id;
		public int since_created;
		
		public int user_level;
		public String user_level_ratio; //XP/level_up_exp
		
		
		public int silo_capacity;
		public int barn_capacity;
		public String silo_ratio; //numOfItem(Silo)/silo_capacity
		public String barn_ratio; //numOfItem(Barn)/barn_capacity
		
		public int balance_coin;
		public int balance_gem;
		public int coin_deficit;
		public String coin_deficit_ratio;
		
		public float total_spending;
		
		public String network;
	}
	
	private EventUserProperty eventUserProperty;
	private NumberFormat goodNumberFormat2de;
	private NumberFormat goodNumberFormat4de;
	
	/**
	 * The coin amount the player currently needs; it is set from outside and kept at zero or
	 * above.
	 */
	private int currentUserRequireCoin;
	
	private TrackEventManager(){
		eventUserProperty = new EventUserProperty();
		currentUserRequireCoin = 0;
		
		// English symbols keep the decimal separator a dot whatever the device locale, so 0.8
		// formats as "0.80" under the "0.00" pattern.
		DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
		goodNumberFormat2de = new DecimalFormat("0.00", otherSymbols);
		goodNumberFormat4de = new DecimalFormat("0.0000", otherSymbols);
	}
	
	public DataTrackInterface getTool(){
		return PlatformTool.DataTrackTool;
	}
	
	public int getCurrentUserRequireCoin() {
		return currentUserRequireCoin;
	}

	public void setCurrentUserRequireCoin(int currentRequireCoin) {
		this.currentUserRequireCoin = currentRequireCoin;
		
		if( this.currentUserRequireCoin < 0 ){
			this.currentUserRequireCoin = 0;
		}
	}
	
	public int getCoinDeficit(){
		// Balance minus requirement, so a negative result means the player is short; 300 coins
		// against 400 needed gives -100.
		return StorageDataManager.getInstance().getCoin() - currentUserRequireCoin;
	}
	
	public String getCoinDeficitRatio(){
		double ratio = 0.0;
		// A zero requirement yields "0.0000" without dividing. Otherwise, 300 coins against 400
		// needed gives -100/400, formatted as "-0.2500".
		if( currentUserRequireCoin != 0 ){
			ratio = (StorageDataManager.getInstance().getCoin() - currentUserRequireCoin) * 1.0 / (currentUserRequireCoin);
		}
		return goodNumberFormat4de.format(ratio);
	}
	
	
	public int getCoinBalance(){
		return StorageDataManager.getInstance().getCoin();
	}
	
	public int getGemBalance(){
		return StorageDataManager.getInstance().getPremiumCoin();
	}
	
	
	public int getSiloCapacity(){
		return StorageDataManager.getInstance().getSiloInfoCapacity();
	}
	
	public String getSiloRatio(){
		// Total units stored divided by capacity, so 40 units in a silo of 50 gives "0.80".
		float r = StorageDataManager.getInstance().getNumOfItem(ItemData.StorageType.SILO) * 1.0f / StorageDataManager.getInstance().getSiloInfoCapacity();
		return goodNumberFormat2de.format(r);
	}
	
	
	public int getBarnCapacity(){
		return  StorageDataManager.getInstance().getBarnInfoCapacity();
	}
	
	public String getBarnRatio(){
		float r = StorageDataManager.getInstance().getNumOfItem(ItemData.StorageType.BARN) * 1.0f / StorageDataManager.getInstance().getBarnInfoCapacity();
		return goodNumberFormat2de.format(r);
	}
	
	
	public int getUserLevel(){
		return  UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
	}
	
	
	public String getUserLevelRatio(){
		// Experience as a fraction of the current level's level_up_exp; static data must exist for
		// that level.
		LevelUpStaticData data = StaticDataManager.getInstance().getLevelUpStaticData(UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN));
		float r = UserDataManager.getInstance().getUserExp(UserDataManager.DataOwner.OWN) * 1.0f / data.level_up_exp;
		return goodNumberFormat2de.format(r);
	}
	
	
	public void updateEventUserProperty(){
		eventUserProperty.app_store = GlobalVariable.appStore;
		eventUserProperty.user_id = GlobalVariable.userID;
		eventUserProperty.user_level = getUserLevel();
		eventUserProperty.user_level_ratio = getUserLevelRatio();
		eventUserProperty.test_id = UserDataManager.getInstance().getAbTestId(); 
		eventUserProperty.network = GlobalVariable.networkName;
		
		
		eventUserProperty.silo_capacity = getSiloCapacity();
		eventUserProperty.barn_capacity = getBarnCapacity();
		eventUserProperty.silo_ratio = getSiloRatio();
		eventUserProperty.barn_ratio = getBarnRatio();
		
		eventUserProperty.balance_coin = getCoinBalance();
		eventUserProperty.balance_gem = getGemBalance();
		eventUserProperty.coin_deficit = getCoinDeficit();
		eventUserProperty.coin_deficit_ratio = getCoinDeficitRatio();
		eventUserProperty.total_spending = UserDataManager.getInstance().getTotalSpending();
		
		long userRegisterTime = UserDataManager.getInstance().getUserRegisterTimeInScecond(UserDataManager.DataOwner.OWN);
		// The division by 1000 brings the server time to seconds, the same unit as the
		// registration time.
		long localCurrTime = ServerTimeManager.getInstance().getServerTime() / 1000;
		// Integer division truncates to whole hours, so a gap of 7199 seconds gives 1.
		int diffHour = (int)( ((localCurrTime - userRegisterTime) / 60) /60 );
		eventUserProperty.since_created = diffHour;
	}
	
	public EventUserProperty getEventUserProperty(){
		return this.eventUserProperty;
	}
	
}
