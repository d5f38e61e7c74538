/*
 * Reads four lists of shop item IDs (ranch, animal, machine, decoration) from a bundled JSON text
 * file once, when the lazily created singleton is first built, and hands the arrays out as read.
 * It also holds two in-memory tables that start empty: per-model first-in-first-out queues of
 * DecorationData put into storage, and a map from level-up item codes to a known flag, which is
 * used to count unread new items. clearInstance drops all of this, so the next getInstance
 * re-reads the file and starts with empty tables.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.DecorationData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ShopManager {

	private static ShopManager instance = null;
	
	public static ShopManager getInstance(){
		if(instance == null){
			instance = new ShopManager();
		}
		return instance;
	}
	
	public static void clearInstance(){
		instance = null;
	}
	
	/**
	 * Resolved by Gdx.files.internal, so the path is relative to the packaged internal assets.
	 */
	private final String shopItemListFileName = "shop_item/ShopList.txt";
	private Json json;
	
	private String[] farmItemList;
	private String[] animalItemList;
	private String[] machineItemList;
	private String[] decorationItemList;
	
	/**
	 * Keyed by world_object_model_id; each queue hands decorations back in the order they were
	 * added.
	 */
	private HashMap<String, LinkedList<DecorationData>> decorationInStore;
	
	/**
	 * Maps an item code to whether the player has already seen it; a false value counts as unread.
	 */
	private HashMap<String, Boolean> newItemList;
	
	
	private ShopManager(){
		json = new Json();
		String jsonTxt = Gdx.files.internal(shopItemListFileName).readString();
		JsonReader parser = new JsonReader();
		JsonValue root = parser.parse(jsonTxt);
		
		String farm = "ranchIds";
		// Each of the four keys must be present, because the value from get is used without a null
		// check.
		JsonValue farms = root.get(farm);
		farmItemList = farms.asStringArray();
		
		String animal = "animalIds";
		JsonValue animals = root.get(animal);
		animalItemList = animals.asStringArray();
		
		String machine = "machineIds";
		JsonValue machines = root.get(machine);
		machineItemList = machines.asStringArray();
		
		String decoration = "decorationIds";
		JsonValue decorations = root.get(decoration);
		decorationItemList = decorations.asStringArray();
		
		decorationInStore = new HashMap<String, LinkedList<DecorationData>> ();
		
		newItemList = new HashMap<String, Boolean>();
	}
	
	public String[] getFarmItemList(){
		return farmItemList;
	}
	
	public String[] getAnimalItemList(){
		return animalItemList;
	}
	
	public String[] getMachineItemList(){
		return machineItemList;
	}
	
	public String[] getDecorationItemList(){
		return decorationItemList;
	}
	
	public void addDecorationToStore(DecorationData data){
		// Appends to the model's queue and creates that queue on first use, so two adds for the
		// same model leave a queue of size 2.
		LinkedList<DecorationData> queue = decorationInStore.get(data.world_object_model_id);
		if(queue != null){
			queue.addLast(data);
		}
		else{
			queue = new LinkedList<DecorationData>();
			queue.addLast(data);
			decorationInStore.put(data.world_object_model_id,queue);
		}
	}

	public DecorationData getDecorationFromStore(String id){
		LinkedList<DecorationData> queue = decorationInStore.get(id);
		DecorationData temp = null;
		// Returns null both for an unknown id and for an emptied queue; an emptied queue stays in
		// the map and reports a count of 0.
		if(queue != null && queue.size() > 0){
			temp = queue.removeFirst();
		}
		return temp;
	}
	
	public int getNumOfDecorationInStore(String id){
		LinkedList<DecorationData> queue = decorationInStore.get(id);
		int num = 0;
		if(queue != null){
			num = queue.size();
		}
		return num;
	}
	
	public void clearLevelUpNewItemList(){
		newItemList.clear();
	}
	
	public int getLevelUpNewItemListUnread(){
		int ret = 0;
		// Counts entries whose flag is false; codes that were never added are not counted.
		for(Map.Entry<String,Boolean> newItem: newItemList.entrySet()){
			boolean known = newItem.getValue().booleanValue();
			if( known == false ){
				++ret;
			}
		}
		return ret;
	}
	
	public void addLevelUpNewItem(String code , boolean known){
		// Overwrites any flag already stored for the code.
		newItemList.put(code, known);
	}
	
	public boolean setLevelUpNewItemIsKnown(String code,boolean known){
		boolean ret = false;
		Boolean temp = newItemList.get(code);
		// Updates only codes that were already added; an unknown code returns false and is not
		// inserted.
		if(temp != null){
			newItemList.put(code, known);
			ret = true;
		}
		return ret;
	}
	
	public boolean getLevelUpNewItemIsKnown(String code){
		// Codes that were never added report as known (true), so they are not treated as new.
		boolean ret = true;
		Boolean temp = newItemList.get(code);
		if(temp != null){
			ret = temp.booleanValue();
		}
		return ret;
	}
	
}
