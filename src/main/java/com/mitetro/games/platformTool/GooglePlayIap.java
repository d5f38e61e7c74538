/*
 * Wraps Google Play in-app billing through IabHelper for the game. init reads the product ids and
 * public key from platform_config.json, sets up the helper on the UI thread and queries the
 * inventory. On the libGDX thread, the query result becomes the products map of prices and the
 * purchases map of owned items, and both are reported to the listener. purchase launches the
 * billing flow; its finish listener consumes the item when autoConsume is on and reports success
 * or failure to the listener on the libGDX thread.
 */
package com.mitetro.games.platformTool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Utils.IAPInterface;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;
import com.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayIap implements IAPInterface
{
	private Activity activity;
	private IabHelper iabHelper;
	private List<String> skus;
	/**
	 * Product details by sku, filled by the inventory query; a successful purchase reads its price
	 * from here.
	 */
	private Map<String, IAPProduct> products;
	/**
	 * Purchases by sku that consumeProduct can consume: owned items from the inventory query, plus
	 * new ones only when autoConsume is off.
	 */
	private Map<String, Purchase> purchases;
	private String publicKey = "";
	
	private boolean autoConsume = true;
	private IAPResponseListener responseListener;
	/**
	 * Remembered so a failed purchase can be reported with the sku the caller asked for.
	 */
	private String purchasingSku;
	
	public GooglePlayIap(Activity activity)
	{
		this.activity = activity;
		skus = new ArrayList<String>(20);
		products = new HashMap<String, IAPInterface.IAPProduct>();
		purchases = new HashMap<String, Purchase>();
	}

	@Override
	public void init()
	{
		// Read the product list and the public key from the platform config
		com.badlogic.gdx.files.FileHandle fh = Gdx.files.internal("platform_config.json");
		JsonReader reader = new JsonReader();
		// Expects android.iap to hold an items array of objects with an id, plus a key string;
		// when an entry is missing, get returns null and the next call throws.
		JsonValue iapConfig = reader.parse(fh).get("android").get("iap");
		
		// Products list
		JsonValue items = iapConfig.get("items");
		int count = items.size;
		for (int i = 0; i < count; i++)
		{
			skus.add(items.get(i).getString("id"));
		}
		
		// Initialize
		publicKey = iapConfig.getString("key");
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The helper is created only here, so handleActivityResult, purchase and
				// consumeProduct depend on init having run first.
				iabHelper = new IabHelper(activity, publicKey);
				iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
				{
					@Override
					public void onIabSetupFinished(IabResult result)
					{
						if (result.isSuccess())
						{
							try
							{
								// The true flag asks for sku details as well as owned purchases;
								// the listener needs the details for prices.
								iabHelper.queryInventoryAsync(true, skus,
										null, queryInventoryListener);
							}
							catch (Exception e)
							{
							}
						}
					}
				});
			}
		});

	}

	@Override
	public void setAutoConsume(boolean autoConsume)
	{
		this.autoConsume = autoConsume;
	}

	@Override
	public void setListener(IAPResponseListener listener)
	{
		responseListener = listener;
	}

	@Override
	public void purchase(String itemID)
	{
		// Without a network the request is dropped silently, and the listener hears neither
		// success nor failure.
		if (!isNetworkAvailable())
		{
			return;
		}
		final String sku = itemID;
		purchasingSku = itemID;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					iabHelper.launchPurchaseFlow(activity, sku, 10001, 
							purchaseFinishedListener, "Empty");
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	@Override
	public void consumeProduct(String productID)
	{
		// Only a purchase recorded in the purchases map can be consumed; any other id does
		// nothing, and the consume result is not reported.
		final Purchase purchase = purchases.get(productID);
		if (purchase != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						iabHelper.consumeAsync(purchase, null);
					}
					catch (Exception e)
					{
					}
				}
			});
		}
	}
	
	private boolean isNetworkAvailable()
	{
		boolean isAvailable = false;
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)
					activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
			// No active network counts as unavailable, as does any exception from the lookup.
			isAvailable = (null == activeNetworkInfo ? false : activeNetworkInfo.isAvailable()); 
		}
		catch (Exception e)
		{
		}
		return isAvailable;
	}
	
	public boolean handleActivityResult(int arg0, int arg1, Intent data)
	{
		return iabHelper.handleActivityResult(arg0, arg1, data);
	}
	
	IabHelper.QueryInventoryFinishedListener queryInventoryListener
		= new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(IabResult result,
				final Inventory inventory)
		{
			if (result.isFailure())
			{
				return;
			}
			
			Gdx.app.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					com.badlogic.gdx.utils.Array<IAPProduct> nonConsumables
						= new com.badlogic.gdx.utils.Array<IAPProduct>();
					com.badlogic.gdx.utils.Array<IAPProduct> validProducts
						= new com.badlogic.gdx.utils.Array<IAPProduct>(
								skus.size());
					int length = skus.size();
					for (int i = 0; i < length; i++)
					{
						SkuDetails skuDetails = inventory.getSkuDetails(skus.get(i));
						
						IAPProduct iapProduct = new IAPProduct();
						// Skus with no details from the store are left out of validProducts and
						// products.
						if (skuDetails != null)
						{
							iapProduct.sku = skuDetails.getSku();
							iapProduct.price = skuDetails.getPrice();
							iapProduct.priceAmountMicros
								= skuDetails.getPriceAmountMicros();
							
							// Store inventory info for buying later
							products.put(iapProduct.sku, iapProduct);
							// Send back the valid products
							validProducts.add(iapProduct);
						}
						
						// Get purchased info for consuming
						Purchase purchased = inventory.getPurchase(skus.get(i));
						// An owned item is reported even when its details were missing; its price
						// fields then stay unset.
						if (purchased != null)
						{
							purchases.put(skus.get(i), purchased);
							
							IAPProduct successProduct = new IAPProduct();
							successProduct.sku = purchased.getSku();
							successProduct.price = iapProduct.price;
							successProduct.priceAmountMicros
								= iapProduct.priceAmountMicros;
							successProduct.receipt
								= purchased.getOriginalJson();
							successProduct.receiptCipheredPayload
								= purchased.getSignature();
							nonConsumables.add(successProduct);
						}
					}
					
					if (responseListener != null)
					{
						responseListener.onProductRequestSuccess(validProducts);
						responseListener.onProductsNonConsume(nonConsumables);
					}
				}
			});
		}
	};
	
	
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener
		= new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, 
				final Purchase purchase)
		{
			if (result.isFailure())
			{
				// The listener hears of the failed purchase too, on the game's thread.
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						if (responseListener != null)
						{
							IAPProduct failedProduct = new IAPProduct();
							failedProduct.sku = purchasingSku;
							responseListener.onFailure(failedProduct);
						}
					}
				});
				return;
			}

			// Consuming runs on the UI thread while success is reported on the game thread, so the
			// two can happen in either order.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Consume the purchase right away when auto-consume is on
					if (autoConsume)
					{
						try
						{
							iabHelper.consumeAsync(purchase, null);
						}
						catch (Exception e)
						{
						}
					}
				}
			});
			
			Gdx.app.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					if (responseListener != null)
					{
						// The price comes from products, so it is filled only when the inventory
						// query returned details for this sku.
						IAPProduct product = products.get(purchase.getSku());
						IAPProduct successProduct = new IAPProduct();
						successProduct.sku = purchase.getSku();
						successProduct.price = product.price;
						successProduct.priceAmountMicros
							= product.priceAmountMicros;
						successProduct.receipt = purchase.getOriginalJson();
						successProduct.receiptCipheredPayload = purchase.getSignature();
						// With auto-consume off, the purchase is kept so a later consumeProduct
						// call can consume it.
						if (!autoConsume)
						{
							purchases.put(purchase.getSku(), purchase);
						}
						responseListener.onSuccess(successProduct);
					}
				}
			});
		}
	};
}
