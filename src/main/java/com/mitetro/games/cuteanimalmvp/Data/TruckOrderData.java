/*
 * Tracks a player's truck orders as nine indexed mission slots plus one finished mission that
 * waits to be collected. Callers fill slots by index, use finishTruckMission to move a slot's
 * mission into the waiting spot, and then collect it to clear that spot. Each mission checks its
 * item stock through the storage manager and rates its rewards against market value.
 */
package com.mitetro.games.cuteanimalmvp.Data;

import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;

public class TruckOrderData {
	private static final int MAX_TRUCK_MISSION = 9;
	
	private TruckMission[] truckMissions;

	/**
	 * Holds only one mission; both finishTruckMission and insertTruckMission(-1, ...) overwrite
	 * whatever is already here.
	 */
	private TruckMission waitToCollectMission;
	
	public TruckOrderData() {
		this.truckMissions = new TruckMission[MAX_TRUCK_MISSION];
		
		this.waitToCollectMission = null;
	}
	
	public TruckMission getTruckMission(int position) {
		return truckMissions[position];
	}
	
	public boolean isEmptySlot(int postion) {
		return truckMissions[postion] == null;
	}
	
	/**
	 * Returns false when the slot is already taken and leaves that slot unchanged. The index -1
	 * always succeeds and replaces the waiting mission. Any other index outside 0 to 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean insertTruckMission(int position, TruckMission truckMission) {
		if (position == -1) { // -1 means the waitToCollectMission.
			this.waitToCollectMission = truckMission;
			return true;
			
		} else if (truckMissions[position] == null) {
			this.truckMissions[position] = truckMission;
			return true;
			
		} else {
			return false;
		}
	}
	
	public void removeTruckMission(int position) {
		truckMissions[position] = null;
	}
	
	/**
	 * If the slot was empty, the waiting spot becomes null.
	 */
	public void finishTruckMission(int position) {
		this.waitToCollectMission = truckMissions[position];
		truckMissions[position] = null;
	}
	
	public TruckMission getWaitToCollectMission() {
		return waitToCollectMission;
	}
	
	public void collectWaitToCollectMission() {
		this.waitToCollectMission = null;
	}
	
	public void clear() {
		for (int i = 0, max = truckMissions.length; i < max; i++) {
			truckMissions[i] = null;
		}
		this.waitToCollectMission = null;
	}
	
	public static class TruckMission {
		public String world_id;
		public String mission_id;
		public String mission_holder_model_id;
		public int level_when_create;
		public int reward_exp;
		public int reward_coin;
		public String reward_ticket;
		public Array<TruckMissionItem> items;
		public long trash_end_timestamp;
		public int position;
		
		public boolean isHardCodeOrder;
		
		public TruckMission() {
			// Nine is only the starting capacity, because the Array grows as items are added.
			this.items = new Array<TruckMissionItem>(MAX_TRUCK_MISSION);
			
			this.isHardCodeOrder = false;
		}
		
		public boolean isFulfill() {
			for (int i = 0, max = items.size; i < max; i++) {
				// A single short item fails the whole order, while an empty item list counts as
				// fulfilled.
				if (StorageDataManager.getInstance().getItemQtyByID(items.get(i).item_id) < items.get(i).quantity) {
					return false;
				}
			}
			return true;
		}
		
		private float getTotalMarketCoin() {
			float total = 0f;
			for (TruckMissionItem item : items) {
				total += item.quantity * item.marketPrice;
			}
			return total;
		}
		
		public boolean isGoodMission() {
			/* mission is not good if: */
			// NOTE: market price exceeds the reward by 82.2% of the reward or more.
			// NOTE: reward exceeds the market price by more than 17.3% of the market price.
			// NOTE: coin share of the reward is above 0.89 or below 0.17.
			// NOTE: a single-item order asks for more than twice the max farm building count.
			
			if (isHardCodeOrder) {
				return true;
				
			} else {
				float totalMarketCoin = getTotalMarketCoin();
				float totalReward = reward_coin + reward_exp;
				boolean isPriceFair = true;
				
				// For example, market 150 against reward 100 gives 0.5, which is under 0.822, so
				// the price stays fair. Market 100 against reward 150 gives 0.5, which is over
				// 0.173, so it is unfair. Equal totals skip both checks.
				if (totalMarketCoin > totalReward) {
					// market price > reward price case.
					isPriceFair = ((totalMarketCoin - totalReward) / totalReward) >= 0.822F ? false : true;
					
				} else if (totalReward > totalMarketCoin) {
					// reward price > market price case.
					if ((totalReward - totalMarketCoin) / totalMarketCoin > 0.173F) {
						isPriceFair = false;
					}
				}
				
				// Need to check if coin ratio is too high or too low.
				boolean isRewardFair = isPriceFair;
				// For example, 60 coin with 40 exp gives a ratio of 0.6, which is inside the band.
				// This check and the next one can only turn the result false.
				if ((reward_coin / totalReward) > 0.89F || (reward_coin / totalReward) < 0.17F) {
					isRewardFair = false;
				}
				
				int maxFarmableFactoryBuilding = StaticDataManager.getInstance().getMaxWorldObjectNum("productionbuilding-farm", UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN));
				if (items.size == 1) {
					boolean isOverCapability = items.first().quantity > maxFarmableFactoryBuilding * 2;
					if (isOverCapability) {
						isRewardFair = false;
					}
				}
				
				return isRewardFair;
			}
		}
	}
	
	public static class TruckMissionItem {
		public String item_id;
		public int quantity;
		public int reward_exp;
		public int reward_coin;
		public float marketPrice;
	}
}
