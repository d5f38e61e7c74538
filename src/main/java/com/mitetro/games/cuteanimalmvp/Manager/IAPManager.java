/*
 * Connects the platform in-app purchase layer with the game server. Construction starts
 * PlatformTool.IAP, registers this object as its listener and turns off auto-consume, so a bought
 * product stays unconsumed until the game consumes it. On a successful purchase, onSuccess sends
 * the receipt and a currency value to the server, locks the screen and records the product as
 * current. When the server replies with 200, the nested listener shows the reward effect, consumes
 * the product, tracks revenue, closes the lock menu and clears the current product. update()
 * replays products the store still reports as unconsumed, one at a time, and only while no other
 * purchase is waiting for the server.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.mitetro.games.cuteanimalmvp.Data.PaymentSkuStaticData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager.ActionResponseListener;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager.DataOwner;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.Menu;
import com.mitetro.games.cuteanimalmvp.UI.ScreenLockMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.IAPInterface.IAPProduct;
import com.mitetro.games.cuteanimalmvp.Utils.IAPInterface.IAPResponseListener;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;
import com.mitetro.games.cuteanimalmvp.World.World;

import java.util.HashMap;
import java.util.Map;

/*
 * This class manages all actions about IAP, including callbacks from Google IAP.
 */
public class IAPManager implements IAPResponseListener {

	private static IAPManager instance = null;

	/**
	 * Store products keyed by sku, replaced as a whole on each successful product request; used
	 * only for price lookups.
	 */
	private Map<String, IAPProduct> iapProducts;
	// For consume product
	private IAPProduct currentNonConsumeProduct;
	/**
	 * Null until the platform reports unconsumed products; update() takes items off its front.
	 */
	private Array<IAPProduct> previousNonConsumeProducts;
	
	/**
	 * One shared instance, registered with SendActionManager under "payment-google" on each
	 * success.
	 */
	private IAPActionResponseListener iapActionResponseListener;

	public static IAPManager getInstance() {
		if (instance == null) {
			instance = new IAPManager();
		}

		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	private IAPManager() {
		iapProducts = new HashMap<String, IAPProduct>(12);

		PlatformTool.IAP.init();
		PlatformTool.IAP.setListener(this);
		// Turning auto-consume off lets consumeProduct run only after the server has credited the
		// purchase.
		PlatformTool.IAP.setAutoConsume(false);
				
		iapActionResponseListener = new IAPActionResponseListener();
	}
	
	/**
	 * The result comes back through this class's IAPResponseListener callbacks.
	 */
	public void purchase(String sku) {
		PlatformTool.IAP.purchase(sku);
	}
	
	@Override
	public void onSuccess(IAPProduct product) {
		// Registered before the push so the server's reply reaches the payment listener.
		SendActionManager.getInstance().setActionResponseListener("payment-google", iapActionResponseListener);

		int userLevel = UserDataManager.getInstance().getUserLevel(DataOwner.OWN);
		PaymentSkuStaticData staticData = StaticDataManager.getInstance().getPaymentSkuStaticDatas().get(product.sku);
		// Skus containing "premium" use the fixed value from static data; other skus use a value
		// that depends on the player's level.
		int value = (product.sku.contains("premium") ? staticData.value : StaticDataManager.getInstance().getPaymentSkuValue(product.sku, userLevel));
		SendActionManager.getInstance().pushGooglePayment(product.receipt, product.receiptCipheredPayload, GlobalVariable.userID, value);

		ScreenLockMenu.tryOpen();
		
		// The product is kept unconsumed until the server confirms the payment.
		currentNonConsumeProduct = product;
	}

	/**
	 * These callbacks do nothing; the screen lock is opened only in onSuccess, so none is left
	 * open on these paths.
	 */
	@Override
	public void onFailure(IAPProduct product) {}
	
	@Override
	public void onCanceled(IAPProduct product) {}

	@Override
	public void onRestored(IAPProduct product) {}

	@Override
	public void onRestoreComplete(boolean success, String msg) {}

	@Override
	public void onProductRequestSuccess(Array<IAPProduct> product) {
		// Clearing first drops products that the new list no longer has.
		iapProducts.clear();
		for(int i = 0, n = product.size; i < n; i++) {
			iapProducts.put(product.get(i).sku, product.get(i));
		}
	}

	@Override
	public void onProductRequestFailure(String msg) {}

	@Override
	public void onProductsNonConsume(Array<IAPProduct> products) {
		// Replaces any earlier array rather than adding to it.
		previousNonConsumeProducts = products;
	}
	
	/**
	 * Returns the store's price string, or null before products have loaded or for an unknown sku.
	 */
	public String getProductPrice(String sku) {
		return (iapProducts.containsKey(sku) ? iapProducts.get(sku).price : null);
	}
	
	public IAPProduct getCurrentNonConsumeProduct() {
		return currentNonConsumeProduct;
	}
	
	public void setCurrentNonConsumeProduct(IAPProduct product) {
		currentNonConsumeProduct = product;
	}
	
	/**
	 * onSuccess sets currentNonConsumeProduct, so later calls wait until the server reply clears
	 * it. With two leftover products, the first is sent now and the second only after the first
	 * one's 200 reply. removeValue with true removes by identity.
	 */
	public void update() {
		if(currentNonConsumeProduct == null && previousNonConsumeProducts != null && previousNonConsumeProducts.size > 0) {
			onSuccess(previousNonConsumeProducts.first());
			previousNonConsumeProducts.removeValue(previousNonConsumeProducts.first(), true);
		}
	}
	
	/**
	 * Static, so it reaches the manager through getInstance; after clearInstance it sees the new
	 * instance, whose current product is null, and returns early.
	 */
	private static class IAPActionResponseListener implements ActionResponseListener {
		@Override
		public void onActionResponse(int httpStatusCode, JsonValue jsonValue) {
			GeneralUtils.log("Action payment listener");
			// Any other status does nothing here: the product stays current and unconsumed.
			if(httpStatusCode == 200) {
				IAPManager iapManager = IAPManager.getInstance();
				IAPProduct product = iapManager.getCurrentNonConsumeProduct();
				
				if(product == null)
					return;
				
				World ownWorld = WorldObjectManager.getInstance().getCurWorld();
				int value = StaticDataManager.getInstance().getPaymentSkuValue(product.sku, UserDataManager.getInstance().getUserLevel(DataOwner.OWN));
				// Center of the world camera's viewport, converted to screen coordinates for the
				// reward effect.
				Vector2 centerPosition = new Vector2(ownWorld.getCamera().viewportWidth * 0.5f, ownWorld.getCamera().viewportHeight * 0.5f);
				
				if(product.sku.contains("premium")) {
					UIAction.getItemLightingEffect(UserInterfaceStage.getInstance().stageToScreenCoordinates(centerPosition));
					UIAction.getPremiumCoin(value, MainUI.referenceScale, 0.0f, UserInterfaceStage.getInstance().stageToScreenCoordinates(centerPosition), null);
				} else {
					UIAction.getItemLightingEffect(UserInterfaceStage.getInstance().stageToScreenCoordinates(centerPosition));
					UIAction.getCoin(value, MainUI.referenceScale, 0.0f, UserInterfaceStage.getInstance().stageToScreenCoordinates(centerPosition), null);
				}

				// Consumed only after the server has confirmed the payment.
				PlatformTool.IAP.consumeProduct(product.sku);

				// Track revenue event
				String virtualCurrencyName = (product.sku.contains("premium")) ? "gem" : "coin";
				float price = StaticDataManager.getInstance().getPaymentSkuPrice(product.sku);

				TrackEventManager.getInstance().getTool().trackRevenue(product.sku, virtualCurrencyName, product.receipt, product.receiptCipheredPayload, price);

				Menu screenLockMenu = UserInterfaceStage.getInstance().getScreenLockMenu();
				// Closed only if the lock menu is present, since it may already have been closed.
				if(UserInterfaceStage.getInstance().isMenuExist("ScreenLockMenu")) {
					screenLockMenu.closeMenu();
				}
				
				// Cleanup data
				iapManager.setCurrentNonConsumeProduct(null);
			}
		}
	}
}
