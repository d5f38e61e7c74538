/*
 * Keeps the player's item counts in three maps, one for each storage type (silo, barn, other),
 * each mapping an item ID to its ItemData. It also holds the silo and barn building data, whose
 * capacity bounds those stores. The ID-only overloads look up an item's storage type through
 * StaticDataManager and delegate to the typed versions, which switch on the type and work on the
 * matching map; the per-store and coin helpers are thin wrappers over the same maps. Coins and
 * premium coins live in the other map under fixed keys. setData pulls the building data from the
 * world's object list, and init empties the item maps but leaves the building data alone.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.ItemData.StorageType;
import com.mitetro.games.cuteanimalmvp.Data.StorageBuildingData;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Barn;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Silo;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class StorageDataManager {

	static StorageDataManager instance = null;
	
	public static StorageDataManager getInstance(){
		if(instance == null){
			instance = new StorageDataManager();
		}
		return instance;
	}
	
	public static void clearInstance(){
		instance = null;
	}
	
	/**
	 * The maps hold the ItemData objects themselves, so changes made through getItems or through
	 * getSortedList entries change the stored counts.
	 */
	private Map<String,ItemData> siloItems = new HashMap<String,ItemData>();
	private Map<String,ItemData> barnItems = new HashMap<String,ItemData>();
	private Map<String,ItemData> otherItems = new HashMap<String,ItemData>();
	
	/**
	 * Replaced wholesale by setBarnInfo or setSiloInfo, while the capacity setters write into
	 * whichever object is currently held.
	 */
	private StorageBuildingData barnInfo = new StorageBuildingData();
	private StorageBuildingData siloInfo = new StorageBuildingData();
	
	public StorageDataManager(){
		
	}
		
	public void init(){
		siloItems.clear();
		barnItems.clear();
		otherItems.clear();
	}
	
	public void setData(World w){
		// The barn and silo are looked up under the user ID plus a fixed suffix; a missing object
		// leaves the current info unchanged.
		Barn b = (Barn)w.getWorldObjectList().get(GlobalVariable.userID+"_dwost-a");
		if(b != null){
			setBarnInfo(b.getData());
		}
		Silo s = (Silo)w.getWorldObjectList().get(GlobalVariable.userID+"_dwost-b");
		if(s != null){
			setSiloInfo(s.getData());
		}
	}
	
	/**
	 * Returns the live map for the three known types; any other type gets a new empty map that
	 * nothing else holds, so writes to it are lost.
	 */
	public final Map<String,ItemData> getItems(StorageType type){
		Map<String,ItemData> items = null;
		switch(type){
			case SILO:
				items = siloItems;
				break;
			case BARN:
				items = barnItems;
				break;
			case OTHER:
				items = otherItems;
				break;
			default:
				items = new HashMap<String,ItemData>();
				break;
		}
		return items;
	}
	
	public void createNewItemData(String itemID,int quantity){
		StorageType type = StaticDataManager.getInstance().getItemStorageType(itemID);
		createNewItemData(type,itemID,quantity);
	}
	
	public void createNewItemData(StorageType type,String item_id,int quantity){
		ItemData item = new ItemData();
		item.storageType = type;
		item.item_id = item_id;
		// A negative quantity is stored as 0.
		if(quantity < 0){
			item.quantity = 0;
		}
		else{
			item.quantity = quantity;
		}
		insertItem(item);
	}
	
	public void insertItem(ItemData item){
		// A new ID stores the given object itself. For an ID already present, the existing object
		// is kept and the incoming quantity is added to it, so inserting 3 of an item already at 5
		// gives 8.
		switch(item.storageType){
			case SILO:
				ItemData siloItem = siloItems.get(item.item_id);
				if(siloItem == null){
					siloItems.put(item.item_id, item);
				}
				else{
					addSiloItemQtyByID(item.item_id,item.quantity);
				}
				break;
			case BARN:
				ItemData barnItem = barnItems.get(item.item_id);
				if(barnItem == null){
					barnItems.put(item.item_id, item);
				}
				else{
					addBarnItemQtyByID(item.item_id,item.quantity);
				}
				break;
			case OTHER:
				ItemData otherItem = otherItems.get(item.item_id);
				if(otherItem == null){
					otherItems.put(item.item_id, item);
				}
				else{
					addOtherItemQtyByID(item.item_id,item.quantity);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Removes the whole entry; an absent ID is ignored.
	 */
	public void eraseItem(StorageType type,String item_id){
		switch(type){
			case SILO:
				siloItems.remove(item_id);
				break;
			case BARN:
				barnItems.remove(item_id);
				break;
			case OTHER:
				otherItems.remove(item_id);
				break;
			default:
				break;
		}
	}
	
	public boolean addItemQtyByID(String item_id,int addQuantity){
		StorageType type = StaticDataManager.getInstance().getItemStorageType(item_id);
		return addItemQtyByID(type,item_id,addQuantity);
	}
	
	public boolean addItemQtyByID(StorageType type,String item_id,int addQuantity){
		// An existing entry gets the sum with no bound, so a negative addQuantity can take it
		// below zero. A missing entry is created only for a positive amount; a zero or negative
		// amount on a missing entry returns false and stores nothing.
		switch(type){
			case SILO:
				ItemData siloItem = siloItems.get(item_id);
				if(siloItem != null){
					siloItem.quantity = siloItem.quantity + addQuantity;
				}
				else{
					if(addQuantity > 0){
						createNewItemData(type,item_id,addQuantity);
						return true;
					}
					else{
						return false;
					}
				}
				return true;
			case BARN:
				ItemData barnItem = barnItems.get(item_id);
				if(barnItem != null){
					barnItem.quantity = barnItem.quantity + addQuantity;
				}
				else{
					if(addQuantity > 0){
						createNewItemData(type,item_id,addQuantity);
						return true;
					}
					else{
						return false;
					}
				}
				return true;
			case OTHER:
				// The local variable shadows the field of the same name, so the map is reached
				// through StorageDataManager.this.
				ItemData otherItems = StorageDataManager.this.otherItems.get(item_id);
				if(otherItems != null){
					otherItems.quantity = otherItems.quantity + addQuantity;
				}
				else{
					if(addQuantity > 0){
						createNewItemData(type,item_id,addQuantity);
						return true;
					}
					else{
						return false;
					}
				}
				return true;
			default:
				break;
		}
		return false;
	}
	
	public int getItemQtyByID(String item_id){
		StorageType type = StaticDataManager.getInstance().getItemStorageType(item_id);
		return getItemQtyByID(type,item_id);
	}
	
	public int getItemQtyByID(StorageType type,String item_id){
		// A missing entry or an unknown type reads as 0.
		switch(type){
			case SILO:
				ItemData siloItem = siloItems.get(item_id);
				if(siloItem != null){
					return siloItem.quantity;
				}
				else{
					return 0;
				}
			case BARN:
				ItemData barnItem = barnItems.get(item_id);
				if(barnItem != null){
					return barnItem.quantity;
				}
				else{
					return 0;
				}
			case OTHER:
				ItemData otherItem = otherItems.get(item_id);
				if(otherItem != null){
					return otherItem.quantity;
				}
				else{
					return 0;
				}
			default:
				return 0;
		}
	}
	
	public boolean setItemQtyByID(String item_id,int setQuantity){
		StorageType type = StaticDataManager.getInstance().getItemStorageType(item_id);
		return setItemQtyByID(type,item_id,setQuantity);
	}
	
	public boolean setItemQtyByID(StorageType type,String item_id,int setQuantity){
		// Replaces the count instead of adding to it, and stores any value for an existing entry,
		// including a negative one. A missing entry is created only when setQuantity is positive.
		switch(type){
			case SILO:
				ItemData siloItem = siloItems.get(item_id);
				if(siloItem != null){
					siloItem.quantity = setQuantity;
					return true;
				}
				else{
					if(setQuantity > 0){
						createNewItemData(type,item_id,setQuantity);
						return true;
					}
					else{
						return false;
					}
				}
			case BARN:
				ItemData barnItem = barnItems.get(item_id);
				if(barnItem != null){
					barnItem.quantity = setQuantity;
					return true;
				}
				else{
					if(setQuantity > 0){
						createNewItemData(type,item_id,setQuantity);
						return true;
					}
					else{
						return false;
					}
				}
			case OTHER:
				ItemData otherItem = otherItems.get(item_id);
				if(otherItem != null){
					otherItem.quantity = setQuantity;
					return true;
				}
				else{
					if(setQuantity > 0){
						createNewItemData(type,item_id,setQuantity);
						return true;
					}
					else{
						return false;
					}
				}
			default:
				return false;
		}
	}
	
	public boolean tryAddItemQtyByID(String item_id,int addQuantity){
		StorageType type = StaticDataManager.getInstance().getItemStorageType(item_id);
		return tryAddItemQtyByID(type,item_id,addQuantity);
	}
	
	/**
	 * Checks the new total across the whole store, not just this item. With 40 units in the silo,
	 * capacity 50 and addQty 15, the total of 55 exceeds 50 and the result is false. A total below
	 * zero also fails, and nothing is changed here.
	 */
	public boolean tryAddItemQtyByID(StorageType type,String itemID, int addQty){
		boolean ret = true;
		int numofItem = getNumOfItem(type);
		int qty = numofItem + addQty; 
		switch(type){
			case SILO:
				if(qty < 0 || qty > getSiloInfoCapacity()){
					ret = false;
				}
				break;
			case BARN:
				if(qty < 0 || qty > getBarnInfoCapacity()){
					ret = false;
				}
				break;
			case OTHER:
				// The other store has a fixed ceiling of 9999 instead of a building capacity.
				if(qty < 0 || qty > 9999){
					ret = false;
				}
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}
	
	/**
	 * Checks presence only; an entry with quantity 0 still counts as existing.
	 */
	public boolean isItemExists(StorageType type, String itemID){
		switch(type){
			case SILO:
				return siloItems.containsKey(itemID);
			case BARN:
				return barnItems.containsKey(itemID);
			case OTHER:
				return otherItems.containsKey(itemID);
			default:
				return false;
		}
	}
	
	/**
	 * Sums the quantities of every item in the store, which is the figure compared against
	 * capacity and used for the fill ratio.
	 */
	public int getNumOfItem(StorageType type){
		int countNum = 0;
		switch(type){
			case SILO:
				for(Map.Entry<String, ItemData> item: siloItems.entrySet()){
					countNum += item.getValue().quantity;
				}
				break;
			case BARN:
				for(Map.Entry<String, ItemData> item: barnItems.entrySet()){
					countNum += item.getValue().quantity;
				}
				break;
			case OTHER:
				for(Map.Entry<String, ItemData> item: otherItems.entrySet()){
					countNum += item.getValue().quantity;
				}
				break;
			default:
				break;
		}
		return countNum;
	}
	
	public LinkedList<Map.Entry<String, ItemData>> getSortedList(StorageType type, boolean removeZero){
		LinkedList<Map.Entry<String, ItemData>> items = null;
		switch(type){
			case SILO:
				items = new LinkedList<Map.Entry<String, ItemData>>(siloItems.entrySet());
				break;
			case BARN:
				items = new LinkedList<Map.Entry<String, ItemData>>(barnItems.entrySet());
				break;
			case OTHER:
				items = new LinkedList<Map.Entry<String, ItemData>>(otherItems.entrySet());
				break;
			default:
				items = new LinkedList<Map.Entry<String, ItemData>>();
				break;
		}
		
		// Filtering works on the copied list, so entries removed here stay in the map.
		if(removeZero){
			Iterator<Map.Entry<String, ItemData>> iterator = items.iterator();
			while(iterator.hasNext()){
				if(iterator.next().getValue().quantity <= 0){
					iterator.remove();
				}
			}
		}
		
		// Orders by quantity, largest first, so quantities 5, 9, 2 come out as 9, 5, 2. The sort
		// is stable, so ties keep the map's iteration order, which HashMap does not fix.
		Collections.sort(items, new Comparator<Map.Entry<String, ItemData>>(){
			@Override
			public int compare(Map.Entry<String, ItemData> o1,
					Map.Entry<String, ItemData> o2) {
				if(o1.getValue().quantity > o2.getValue().quantity){
					return -1;
				}
				else if (o1.getValue().quantity < o2.getValue().quantity){
					return 1;
				}
				else{
					return 0;
				}
			} 
		});
		
		return items;
	}
	
	public int getSiloItemQtyByID(String item_id){
		return getItemQtyByID(StorageType.SILO,item_id);
	}
	
	public boolean setSiloItemQtyByID(String item_id,int quantity){
		return setItemQtyByID(StorageType.SILO,item_id,quantity);
	}
	
	public boolean addSiloItemQtyByID(String item_id,int addQuantity){
		return addItemQtyByID(StorageType.SILO,item_id,addQuantity);
	}
	
	public int getBarnItemQtyByID(String item_id){
		return getItemQtyByID(StorageType.BARN,item_id);
	}
	
	public boolean setBarnItemQtyByID(String item_id,int quantity){
		return setItemQtyByID(StorageType.BARN,item_id,quantity);
	}
	
	public boolean addBarnItemQtyByID(String item_id,int addQuantity){
		return addItemQtyByID(StorageType.BARN,item_id,addQuantity);
	}
	
	public int getOtherItemQtyByID(String item_id){
		return getItemQtyByID(StorageType.OTHER,item_id);
	}
	
	public boolean setOtherItemQtyByID(String item_id,int quantity){
		return setItemQtyByID(StorageType.OTHER,item_id,quantity);
	}
	
	public boolean addOtherItemQtyByID(String item_id,int addQuantity){
		return addItemQtyByID(StorageType.OTHER,item_id,addQuantity);
	}

	public int getCoin() {
		ItemData item = otherItems.get("coin");
		if(item != null){
			return item.quantity;
		}
		return 0;
	}
	
	/**
	 * A missing coin entry is created through createNewItemData, which stores a negative amount as
	 * 0; an existing entry takes the value as given.
	 */
	public void setCoin(int quantity) {
		ItemData item = otherItems.get("coin");
		if(item != null){
			item.quantity = quantity;
		}
		else{
			createNewItemData(StorageType.OTHER,"coin",quantity);
		}
	}

	/**
	 * Returns true after adding to an existing entry. Without one, it creates the entry with the
	 * amount (a negative amount becomes 0) and returns false.
	 */
	public boolean addCoin(int quantity) {
		ItemData item = otherItems.get("coin");
		if(item != null){
			item.quantity += quantity;
			return true;
		}
		else{
			createNewItemData(StorageType.OTHER,"coin",quantity);
			return false;
		}
	}

	/**
	 * Fails when there is no coin entry, even for a positive amount, or when the balance would
	 * drop below zero; for example, 100 coins with -150 gives false.
	 */
	public boolean tryAddCoin(int quantity) {
		ItemData item = otherItems.get("coin");
		if(item == null || item.quantity + quantity < 0){
			return false;
		}
		return true;
	}
	
	public int getPremiumCoin() {
		ItemData item = otherItems.get("premium-coin");
		if(item != null){
			return item.quantity;
		}
		return 0;
	}
	
	/**
	 * Premium coins follow the same set, add and try rules as the coin methods, under the
	 * premium-coin key.
	 */
	public void setPremiumCoin(int quantity) {
		ItemData item = otherItems.get("premium-coin");
		if(item != null){
			item.quantity = quantity;
		}
		else{
			createNewItemData(StorageType.OTHER,"premium-coin",quantity);
		}
	}
	
	public boolean addPremiumCoin(int quantity) {
		ItemData item = otherItems.get("premium-coin");
		if(item != null){
			item.quantity += quantity;
			return true;
		}
		else{
			createNewItemData(StorageType.OTHER,"premium-coin",quantity);
			return false;
		}
	}

	public boolean tryAddPremiumCoin(int quantity) {
		ItemData item = otherItems.get("premium-coin");
		if(item == null || item.quantity + quantity < 0){
			return false;
		}
		return true;
	}
	
	/**
	 * Keeps the reference passed in; later setBarnInfoCapacity calls write into that same object.
	 */
	public void setBarnInfo(StorageBuildingData data){
		barnInfo = data;
	}
	
	public StorageBuildingData getBarnInfo(){
		return barnInfo;
	}
	
	public void setBarnInfoCapacity(int capacity){
		barnInfo.capacity = capacity;
	}
	
	public int getBarnInfoCapacity(){
		return barnInfo.capacity;
	}
	
	public void setSiloInfo(StorageBuildingData data){
		siloInfo = data;
	}
	
	public StorageBuildingData getSiloInfo(){
		return siloInfo;
	}
	
	public void setSiloInfoCapacity(int capacity){
		siloInfo.capacity = capacity;
	}
	
	public int getSiloInfoCapacity(){
		return siloInfo.capacity;
	}
	
	/**
	 * Any type other than BARN reads the silo capacity. The step is 25 below 1000 and 50 from 1000
	 * up, so 975 becomes 1000 and 1000 becomes 1050.
	 */
	public int getNextLevelCapcity(StorageType which){
		int originalCapacity;
		if( which == StorageType.BARN ){
			originalCapacity = getBarnInfoCapacity();
		}
		else{
			originalCapacity = getSiloInfoCapacity();
		}
		
		int nextLevelCapacity;
		if( originalCapacity < 1000 ){
			nextLevelCapacity = originalCapacity + 25;
		}
		else{
			nextLevelCapacity = originalCapacity + 50;
		}
		
		return nextLevelCapacity;
	}
}
