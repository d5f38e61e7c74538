/*
 * Shows one slot of a roadside shop and acts on taps in it. loadData looks up the sales order at
 * boxIndex for the given shop type in SalesOrderManager. It picks a page through changePage and
 * fills in the labels and icons. It must run before any tap, because touchUp chooses its action
 * from the stored shop type and the current page. In the player's own shop a tap opens the sell or
 * edit popup or collects a sold order; in another player's shop or an NPC shop, a tap on an order
 * for sale buys it. collectOrder and purchaseOrder call loadData again after changing the order,
 * and isLock both grays the slot in draw and makes touchDown decline touches.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData;
import com.mitetro.games.cuteanimalmvp.Data.SalesOrder;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.SalesOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.Map;

class RoadsideShopMenuItem extends CompositeActor {

	/**
	 * Handles the press, drag and release visuals for this slot; the touch methods below forward
	 * to it.
	 */
	GameButton gameBtn;
	
	/**
	 * Position of this slot in the shop's order list, used as the index into SalesOrderManager
	 * items and as the name of box_bg.
	 */
	int boxIndex;
	
	Image boxIcon;
	
	CompositeActor emptyPage;
	Label emptyText;
	
	CompositeActor onSalePage;
	Image productIcon;
	Image newsIcon;
	Label qtyText;
	
	CompositeActor detailPanel;
	Label detailText;
	CompositeActor pricePanel;
	Label priceText;
	CompositeActor soldPanel;
	
	CompositeActor onSoldPage;
	CompositeActor buyerPanel;
	Label buyerName;
	Image buyerIcon;
	Label buyerLevel;
	CompositeActor coinPanel;
	Label coinText;
	
	/**
	 * Page last set by changePage; touchUp decides its action from this value.
	 */
	RoadsideShopMenuItem.Page curPage;
	
	/**
	 * True when a customer views an order they cannot buy, either because its unlock level is
	 * above the player's or because it already has a buyer. Every loadData call resets it to
	 * false.
	 */
	private boolean isLock = false;
	
	/**
	 * Null until loadData runs; while it is null, touchUp matches none of its branches and does
	 * nothing.
	 */
	private PlayerRoadsideShopData.RoadsideShopType roadsideShopType;
	
	public RoadsideShopMenuItem(CompositeItemVO vo, IResourceRetriever ir, int boxNum) {
		super(vo, ir);
		
		boxIndex = boxNum;
		gameBtn = new GameButton(this);
	
		boxIcon = (Image) getItem("box_bg");
		// The box background is named after the slot index; setBoxIndex renames it so the two stay
		// in step.
		boxIcon.setName(String.valueOf(boxIndex));
		
		emptyPage = (CompositeActor) getItem("empty_page");
		// The page widgets and their children are made untouchable so they do not catch hits meant
		// for the slot.
		emptyPage.setTouchable(Touchable.disabled);
		
		emptyText = (Label) emptyPage.getItem("empty_text");
		emptyText.setTouchable(Touchable.disabled);
		
		onSalePage = (CompositeActor) getItem("on_sale_page");
		onSalePage.setTouchable(Touchable.disabled);
		
		productIcon = (Image) onSalePage.getItem("product_icon");
		productIcon.setTouchable(Touchable.disabled);
		
		newsIcon = (Image) onSalePage.getItem("news_icon");
		newsIcon.setTouchable(Touchable.disabled);
		
		qtyText = (Label) onSalePage.getItem("qty_text");
		qtyText.setTouchable(Touchable.disabled);
		
		detailPanel = (CompositeActor) onSalePage.getItem("detail_panel");
		detailPanel.setTouchable(Touchable.disabled);
		
		detailText = (Label) detailPanel.getItem("detail_text");
		detailText.setTouchable(Touchable.disabled);
		
		pricePanel = (CompositeActor) onSalePage.getItem("price_panel");
		pricePanel.setTouchable(Touchable.disabled);
		
		priceText = (Label) pricePanel.getItem("price_text");
		priceText.setTouchable(Touchable.disabled);
		
		soldPanel = (CompositeActor) onSalePage.getItem("sold_panel");
		soldPanel.setTouchable(Touchable.disabled);
		
		onSoldPage = (CompositeActor) getItem("on_sold_page");
		onSoldPage.setTouchable(Touchable.disabled);
		
		buyerPanel = (CompositeActor) onSoldPage.getItem("friend_photo");
		buyerPanel.setTouchable(Touchable.disabled);
	
		buyerName = (Label) buyerPanel.getItem("name_text");
		buyerName.setTouchable(Touchable.disabled);
		
		buyerIcon = (Image) ((CompositeActor)buyerPanel.getItem("photo")).getItem("photo_icon");
		buyerIcon.setTouchable(Touchable.disabled);
		
		buyerLevel = (Label)((CompositeActor)buyerPanel.getItem("level_star")).getItem("level_text");
		buyerLevel.setTouchable(Touchable.disabled);
	
		coinPanel = (CompositeActor) onSoldPage.getItem("coin_panel");
		coinPanel.setTouchable(Touchable.disabled);
		
		coinText = (Label) coinPanel.getItem("coin_text");
		coinText.setTouchable(Touchable.disabled);
		
		// The buyer's name and level star stay hidden, so the sold page shows only the photo panel
		// and the coin amount.
		buyerName.setVisible(false);
		((CompositeActor)buyerPanel.getItem("level_star")).setVisible(false);
		
		
		
		// The slot starts on the empty page until loadData reads the real order.
		changePage(Page.Empty);
	}
	
	/**
	 * Shows at most one of the three pages. AddNew hides all three and tints the box gray, while
	 * the others tint it white. A null page matches no branch and leaves everything unchanged.
	 */
	public void changePage(Page page) {
		if (page == Page.Empty) {
			emptyPage.setVisible(true);
			onSalePage.setVisible(false);
			onSoldPage.setVisible(false);
			boxIcon.setColor(Color.WHITE);
			
			curPage = Page.Empty;
		} else if (page == Page.OnSale) {
			emptyPage.setVisible(false);
			onSalePage.setVisible(true);
			onSoldPage.setVisible(false);
			boxIcon.setColor(Color.WHITE);
			
			curPage = Page.OnSale;
		} else if (page == Page.OnSold) {
			emptyPage.setVisible(false);
			onSalePage.setVisible(false);
			onSoldPage.setVisible(true);
			boxIcon.setColor(Color.WHITE);
			
			curPage = Page.OnSold;
		} else if (page == Page.AddNew) {
			emptyPage.setVisible(false);
			onSalePage.setVisible(false);
			onSoldPage.setVisible(false);
			boxIcon.setColor(Color.GRAY);
			
			curPage = Page.AddNew;
		}
	}
	
	public void loadData(PlayerRoadsideShopData.RoadsideShopType type) {
		roadsideShopType = type;
		
		isLock = false;
		
		// The items list must hold at least boxIndex + 1 entries. A slot with no order shows the
		// empty page with its localized text.
		SalesOrder salesOrder = SalesOrderManager.getInstance().getItems(type).get(boxIndex).salesOrder;
		
		if (salesOrder == null) {
			emptyText.setText(LanguageManager.getInstance().getStringByKey("normalPhase.empty"));
			changePage(Page.Empty);
		} else {
			// Only the player's own shop types switch to the sold page, once a buyer id is set. In
			// an Other or Npc shop, a bought order stays on the sale page and shows the sold panel
			// instead.
			if (type != PlayerRoadsideShopData.RoadsideShopType.Other && type != PlayerRoadsideShopData.RoadsideShopType.Npc
					&& !salesOrder.buyer_user_id.isEmpty()) {
				changePage(Page.OnSold);
				
				coinText.setText(String.valueOf(salesOrder.price));
			} else {
				changePage(Page.OnSale);
				
				FarmGame game = (FarmGame)Gdx.app.getApplicationListener();
				AssetManager assetManager = game.getAssetManager();
				// The texture product/<item_id>.png must already be loaded in the AssetManager, or
				// the get call fails.
				productIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("product/" + salesOrder.item_id + ".png", Texture.class))));
				
				// The ad marker shows only while an advertisement end time is set and still ahead
				// of server time. For example, an end of 1000 with a server time of 900 shows it,
				// while a server time of 1000 hides it.
				if (salesOrder.advertise_end_timestamp == 0) {
					newsIcon.setVisible(false);
				} else if (salesOrder.advertise_end_timestamp <= ServerTimeManager.getInstance().getServerTime()){
					newsIcon.setVisible(false);
				} else {
					newsIcon.setVisible(true);
				}
				
				qtyText.setText(String.valueOf(salesOrder.quantity) + "x");
				// The text is the head key, the item's unlock level and the tail key, joined by
				// single spaces.
				detailText.setText(LanguageManager.getInstance().getStringByKey("normalPhase.unlockAt.head")
						+ " " + StaticDataManager.getInstance().getItemUnlockLevel(salesOrder.item_id) + " " +
						LanguageManager.getInstance().getStringByKey("normalPhase.unlockAt.tail"));
				priceText.setText(String.valueOf(salesOrder.price));
				
				pricePanel.setVisible(true);
				
				// When the item's unlock level is above the player's own level, the unlock text
				// replaces the price, and the slot is locked only for a buyer browsing an Other or
				// Npc shop.
				if (StaticDataManager.getInstance().getItemUnlockLevel(salesOrder.item_id)
						<= UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN)) {
					detailPanel.setVisible(false);
				} else {
					detailPanel.setVisible(true);
					pricePanel.setVisible(false);
					isLock = (type == PlayerRoadsideShopData.RoadsideShopType.Other)
							||	(type == PlayerRoadsideShopData.RoadsideShopType.Npc);
				}
				
				// A bought order hides the price and shows the sold panel. This check runs after
				// the level check, so for a sold order the price stays hidden whatever the level
				// check decided.
				if (salesOrder.buyer_user_id.isEmpty()) {
					soldPanel.setVisible(false);
				} else {
					soldPanel.setVisible(true);
					pricePanel.setVisible(false);
					isLock = (type == PlayerRoadsideShopData.RoadsideShopType.Other)
							||	(type == PlayerRoadsideShopData.RoadsideShopType.Npc);
				}
			}
		}
	}
	
	public void setBoxIndex(int i) {
		boxIndex = i;
		getItem("box_bg").setName(String.valueOf(boxIndex));
	}
	
	public int getBoxIndex() {
		return this.boxIndex;
	}
	
	/**
	 * Only the first pointer presses the slot, and a locked slot declines the touch entirely.
	 */
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if(pointer > 0){
			return false;
		}
		if (isLock) {
			return false;
		}
		gameBtn.pressDownAction();
		return true;
	}
	
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		gameBtn.dragAction(x, y);
	}
	
	/**
	 * The press visual is released first; a release outside the button's area then cancels the
	 * action.
	 */
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		gameBtn.pressUpAction();
		
		if (!gameBtn.isTouchInside(x, y)) {
			return ;
		}
		
		// In the player's own shop, an empty slot opens the sell popup, a slot for sale opens the
		// edit popup and a sold slot collects. Other and Npc shops act only on slots for sale, by
		// buying. An AddNew slot does nothing in any shop.
		if (roadsideShopType == PlayerRoadsideShopData.RoadsideShopType.Own) {
			if (curPage == Page.Empty) {
				RoadsideShopSellPopupMenu.tryOpen(boxIndex);
			} else if (curPage == Page.OnSale) {
				RoadsideShopEditPopupMenu.tryOpen(boxIndex);
			} else if (curPage == Page.OnSold) {
				collectOrder();
			}
		} else if (roadsideShopType == PlayerRoadsideShopData.RoadsideShopType.Other) {
			if (curPage == Page.OnSale) {
				purchaseOrder();
			}
		} else if (roadsideShopType == PlayerRoadsideShopData.RoadsideShopType.Npc) {
			if (curPage == Page.OnSale) {
				purchaseOrder();
			}
		}
	}
	
	private boolean collectOrder() {
//		Collect order, return true on success, false when the coins can't be added
		SalesOrder salesOrder = SalesOrderManager.getInstance().getItems(roadsideShopType).get(boxIndex).salesOrder;
		
		if (salesOrder != null) {
//			Check coin capacity
			if (StorageDataManager.getInstance().tryAddCoin(salesOrder.price)) {
				SalesOrderManager.getInstance().collectOrder(roadsideShopType, boxIndex);
				
				// The coin animation starts from the slot's center, converted from local to stage
				// coordinates and then to screen coordinates.
				Vector2 pos = localToStageCoordinates(new Vector2(this.getWidth()*0.5f, this.getHeight()*0.5f));
				
				UIAction.getCoin(salesOrder.price, MainUI.referenceScale, 0,
						UserInterfaceStage.getInstance().stageToScreenCoordinates(pos), null);
								
				// The slot is reloaded from the manager after collecting. salesOrder still refers
				// to the collected order, so tracking reports its item, price and quantity.
				loadData(roadsideShopType);
				
				TrackEventManager.getInstance().getTool().trackMarketSell(salesOrder.item_id, salesOrder.price, salesOrder.quantity);
				return true;
			}
		}
		
		return false;
	}
	
	private boolean purchaseOrder() {
//		Purchase order, return true on success, false on not enough coins or storage space
		SalesOrder salesOrder = SalesOrderManager.getInstance().getItems(roadsideShopType).get(boxIndex).salesOrder;
		if (salesOrder != null) {
			
//			Check user coin quantity
			if (!StorageDataManager.getInstance().tryAddCoin(-salesOrder.price)) {
					// The not-enough-coins warning is placed at the center of the screen.
					Vector2 pos = Vector2Pool.obtainVec2().set(GlobalVariable.graphicWidth * 0.5f, GlobalVariable.graphicHeight * 0.5f);
					UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.notEnough.coin"), 0, pos, null);
				
			} else {
//				Check user storage capacity(quantity + pending buy)
				
				Map<String, SalesOrder> salesOrderList = SalesOrderManager.getInstance().getPendingBuyOrders();
				ItemData.StorageType storageType = StaticDataManager.getInstance().getItemStorageType(salesOrder.item_id);
				
				int pendingSum = 0;
				
				// Sums the quantities of pending buy orders whose items share this item's storage
				// type. For example, pending orders of 3 and 5 in the same storage plus this order
				// of 4 ask tryAddItemQtyByID for 12.
				for (SalesOrder order : salesOrderList.values()) {
					if (StaticDataManager.getInstance().getItemStorageType(order.item_id) == storageType) {
						pendingSum += order.quantity;
					}
				}
				
				if (!StorageDataManager.getInstance().tryAddItemQtyByID(salesOrder.item_id, pendingSum + salesOrder.quantity)) {
					Vector2 pos = Vector2Pool.obtainVec2().set(GlobalVariable.graphicWidth * 0.5f, GlobalVariable.graphicHeight * 0.5f);
					UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.notEnoughCapacity"), 0, pos, null);
				} else {
					
					// Records the purchase for the current user id. The coin effect then starts
					// from the slot's center in screen coordinates.
					SalesOrderManager.getInstance().buyOrder(roadsideShopType, boxIndex, GlobalVariable.userID);
					
					Vector2 pos = localToStageCoordinates(Vector2Pool.obtainVec2().set(this.getWidth()*0.5f, this.getHeight()*0.5f));
					pos = UserInterfaceStage.getInstance().stageToScreenCoordinates(pos);
					UIAction.useCoin(salesOrder.price, MainUI.referenceScale, 0, pos, null);
					
					// Reloading redraws the slot from the manager's state after the purchase,
					// before the buy is tracked.
					loadData(roadsideShopType);
					
					TrackEventManager.getInstance().getTool().trackMarketBuy(salesOrder.item_id, salesOrder.price, salesOrder.quantity);
					return true;
				}
				
			}
		}
		
		return false;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// While the slot is locked, the batch draws it and its children with the game's gray
		// shader. setShader(null) afterwards restores the default shader for the actors drawn
		// later.
		if (isLock) {
			batch.setShader(((FarmGame)Gdx.app.getApplicationListener()).getGameAssetManager().getGrayShaderProgram());
		}
		super.draw(batch, parentAlpha);
		if (isLock) {
			batch.setShader(null);
		}
	}
	
	/**
	 * loadData never chooses AddNew; only outside callers of changePage set it.
	 */
	public enum Page {
		Empty, OnSale, OnSold, AddNew;
	}
	
}
