/*
 * Sends game events to the Amplitude SDK. Nearly every track method first calls
 * updateUserProperty. That method has TrackEventManager update and hand over its user-property
 * snapshot, then sets that snapshot's user_id and fields on the Amplitude user, so the event that
 * follows carries current properties. Each method then packs its arguments into a small JSONObject
 * under fixed keys and logs one named event. trackAccountCreation and trackGeneralEvent skip the
 * property step. Most calls sit in try blocks whose exceptions are discarded, so those tracking
 * failures do not reach the game code.
 */
package com.mitetro.games.platformTool;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.amplitude.api.Revenue;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Utils.DataTrackInterface;

import org.json.JSONObject;

public class AnalyticsTracker implements DataTrackInterface
{
	/**
	 * Builds one Identify from the snapshot and sends it. Any exception, including one from the
	 * manager, is swallowed, so callers still go on to log their event when the properties were
	 * not sent.
	 */
	@Override
	public void updateUserProperty()
	{
		try
		{
			// The update must run before the snapshot is read, so the fields copied below reflect
			// it rather than the state left by an earlier call.
			TrackEventManager.getInstance().updateEventUserProperty();
			TrackEventManager.EventUserProperty epi = TrackEventManager.getInstance().getEventUserProperty();
			
			// Each set adds one property to the same Identify, so all sixteen values reach
			// Amplitude in a single identify call.
			Identify prop = new Identify().set("app_store", epi.app_store);
			prop.set("user_id", epi.user_id);
			prop.set("user_level", epi.user_level);
			prop.set("user_level_ratio", epi.user_level_ratio);
			prop.set("test_id", epi.test_id);
			prop.set("network", epi.network);
			prop.set("silo_capacity", epi.silo_capacity);
			prop.set("barn_capacity", epi.barn_capacity);
			prop.set("silo_ratio", epi.silo_ratio);
			prop.set("barn_ratio", epi.barn_ratio);
			prop.set("balance_coin", epi.balance_coin);
			prop.set("balance_gem", epi.balance_gem);
			prop.set("coin_deficit", epi.coin_deficit);
			prop.set("coin_deficit_ratio", epi.coin_deficit_ratio);
			prop.set("total_spending", epi.total_spending);
			prop.set("since_created", epi.since_created);
			
			// The user id is set before identify so the properties and the events logged after it
			// are tied to that user.
			Amplitude.getInstance().setUserId(epi.user_id);
			Amplitude.getInstance().identify(prop);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Logs without first refreshing user properties and without a try block.
	 */
	@Override
	public void trackAccountCreation()
	{
		Amplitude.getInstance().logEvent("account_create");
	}
	
	/**
	 * Refreshes properties first so the login event carries the current user id; the logEvent call
	 * itself is not inside a try block.
	 */
	@Override
	public void trackLogin()
	{
		updateUserProperty();
		Amplitude.getInstance().logEvent("login");
	}
	
	/**
	 * The level goes into the payload under user_level. The three xp events below use the same key
	 * and differ only in event name.
	 */
	@Override
	public void trackLevelUp(int level)
	{
		updateUserProperty();
		try
		{
			JSONObject user_level = new JSONObject();
			user_level.put("user_level", level);
			Amplitude.getInstance().logEvent("level_up", user_level);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackEXP25(int level)
	{
		updateUserProperty();
		try
		{
			JSONObject user_level = new JSONObject();
			user_level.put("user_level", level);
			Amplitude.getInstance().logEvent("xp_25", user_level);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackEXP50(int level)
	{
		updateUserProperty();
		try
		{
			JSONObject user_level = new JSONObject();
			user_level.put("user_level", level);
			Amplitude.getInstance().logEvent("xp_50", user_level);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackEXP75(int level)
	{
		updateUserProperty();
		try
		{
			JSONObject user_level = new JSONObject();
			user_level.put("user_level", level);
			Amplitude.getInstance().logEvent("xp_75", user_level);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackNeedSilo()
	{
		updateUserProperty();
		Amplitude.getInstance().logEvent("need_silo");
	}
	
	@Override
	public void trackNeedBarn()
	{
		updateUserProperty();
		Amplitude.getInstance().logEvent("need_barn");
	}
	
	/**
	 * The shortfall is sent under the key amount; trackNeedGem uses the same key with a different
	 * event name.
	 */
	@Override
	public void trackNeedCoin(int coin)
	{
		updateUserProperty();
		try
		{
			JSONObject amount = new JSONObject();
			amount.put("amount", coin);
			Amplitude.getInstance().logEvent("need_coin", amount);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackNeedGem(int gem)
	{
		updateUserProperty();
		try
		{
			JSONObject amount = new JSONObject();
			amount.put("amount", gem);
			Amplitude.getInstance().logEvent("need_gem", amount);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Crop, animal and machine events all carry the object id under objectID; only the two crop
	 * events add quantity.
	 */
	@Override
	public void trackCropsStart(String id, int quantity)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("quantity", quantity);
			Amplitude.getInstance().logEvent("crops_start", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackCropsCollect(String id, int quantity)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("quantity", quantity);
			Amplitude.getInstance().logEvent("crops_collect", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackAnimalStart(String id)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			Amplitude.getInstance().logEvent("animal_start", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackAnimalCollect(String id)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			Amplitude.getInstance().logEvent("animal_collect", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackMachineStart(String id)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			Amplitude.getInstance().logEvent("machine_start", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackMachineCollect(String id)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			Amplitude.getInstance().logEvent("machine_collect", data);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Building and decoration purchases send both prices, coins and gem, in one payload.
	 */
	@Override
	public void trackBuyBuilding(String id, int coin, int gem)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("coins", coin);
			data.put("gem", gem);
			Amplitude.getInstance().logEvent("buildings_buy", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackBuyDeco(String id, int coin, int gem)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("coins", coin);
			data.put("gem", gem);
			Amplitude.getInstance().logEvent("deco_buy", data);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Truck orders carry no object id, only the rewards under coins_earned and xp_earned.
	 */
	@Override
	public void trackSubmitTruckOrder(int coin, int exp)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("coins_earned", coin);
			data.put("xp_earned", exp);
			Amplitude.getInstance().logEvent("order_truck", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackSubmitNpcOrder(String id, int coin, int amount)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("coins_earned", coin);
			data.put("quantity", amount);
			Amplitude.getInstance().logEvent("order_npc", data);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * The three market events share one payload shape: objectID, coins and quantity.
	 */
	@Override
	public void trackMarketList(String id, int coin, int amount)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("coins", coin);
			data.put("quantity", amount);
			Amplitude.getInstance().logEvent("market_list", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackMarketSell(String id, int coin, int amount)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("coins", coin);
			data.put("quantity", amount);
			Amplitude.getInstance().logEvent("market_sell", data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackMarketBuy(String id, int coin, int amount)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("coins", coin);
			data.put("quantity", amount);
			Amplitude.getInstance().logEvent("market_buy", data);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * The addition is sent under capacity, the same key for silo and barn upgrades.
	 */
	@Override
	public void trackUpgradeSilo(int addition)
	{
		updateUserProperty();
		try
		{
			JSONObject capacity = new JSONObject();
			capacity.put("capacity", addition);
			Amplitude.getInstance().logEvent("expand_silo", capacity);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackUpgradeBarn(int addition)
	{
		updateUserProperty();
		try
		{
			JSONObject capacity = new JSONObject();
			capacity.put("capacity", addition);
			Amplitude.getInstance().logEvent("expand_barn", capacity);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackExpandLand(String id)
	{
		updateUserProperty();
		try
		{
			JSONObject landID = new JSONObject();
			landID.put("landID", id);
			Amplitude.getInstance().logEvent("expand_land", landID);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * The type string goes in unchanged under type, with the count under gem.
	 */
	@Override
	public void trackConsumeDiamond(String id, String type, int amount)
	{
		updateUserProperty();
		try
		{
			JSONObject data = new JSONObject();
			data.put("objectID", id);
			data.put("type", type);
			data.put("gem", amount);
			Amplitude.getInstance().logEvent("gem_consume", data);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Sends a revenue record rather than a plain event. The package id becomes the product id,
	 * quantity is always 1, price is value, and orderID with request form the receipt. packageID
	 * and currencyType also travel as event properties.
	 */
	@Override
	public void trackRevenue(String packageID, String currencyType, String orderID,
			String request, float value)
	{
		updateUserProperty();
		try
		{
			JSONObject extraInfo = new JSONObject();
			extraInfo.put("packageID", packageID);
			extraInfo.put("type", currencyType);
			Revenue data = new Revenue().setProductId(packageID).setQuantity(1);
			data.setPrice(value).setReceipt(orderID, request);
			data.setEventProperties(extraInfo);
			Amplitude.getInstance().logRevenueV2(data);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void trackTutorialStep(String step)
	{
	}
	
	/**
	 * Logs the caller's name as is, with no payload and no property refresh; failures are dropped.
	 */
	@Override
	public void trackGeneralEvent(String eventName)
	{
		try
		{
			Amplitude.getInstance().logEvent(eventName);
		}
		catch (Exception e)
		{
		}
	}
}
