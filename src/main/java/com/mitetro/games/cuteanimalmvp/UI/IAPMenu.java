/*
 * Shop pop-up that lists six purchasable packs of either coins or premium coins. tryOpen picks the
 * currency, then refreshes the menu and shows it with a pop-up animation. refresh resets the
 * buttons, and loadData fills the title, icons, prices and quantities from the language, asset,
 * store and static-data managers. The pack keys that loadData writes are what the item buttons'
 * release handlers pass to IAPManager.purchase, so the type must be set and loadData run before a
 * pack is tapped.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.IAPManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class IAPMenu extends TableMenu {

	private final static String name = "IAPMenu";

	private IAPType iapType;

	private CompositeActor rootActor;
	private CompositeActor closeBtnActor;
	private GameButton closeBtn;
	private String[] iapItemKey;
	private CompositeActor[] iapItemActor;
	private GameButton[] iapItemBtn;

	/**
	 * Reuses the single instance held by the UI stage. If the menu is already shown, it is closed
	 * first, dropping its black screen, so the new black screen and the re-add do not stack. It is
	 * then refreshed for the given type and animated from half its current scale up to its current
	 * scale.
	 */
	static public void tryOpen(IAPType iapType) {
		IAPMenu menu = UserInterfaceStage.getInstance().getIAPMenu();
		if (UserInterfaceStage.getInstance().isMenuExist(name)) menu.closeMenu();
		menu.setIAPType(iapType);
		menu.refresh();
		UserInterfaceStage.getInstance().addBlackScreen();
		UserInterfaceStage.getInstance().addActor(menu);
		menu.initAnimation(menu.getScaleX() * 0.5f, menu.getScaleX());
	}

	public IAPMenu(SceneLoader sl) {
		super(sl);
		setName(name);
		CompositeItemVO menuVo = sl.loadVoFromLibrary(name);

		// The library composite is scaled to fit the screen around its centre and grown to fill
		// its table cell.
		rootActor = new CompositeActor(menuVo, sl.getRm());
		float fitScale = TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType);
		rootActor.setOriginX(rootActor.getWidth() / 2);
		rootActor.setOriginY(rootActor.getHeight() / 2);
		rootActor.setScale(fitScale);
		add(rootActor).grow();

		closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
		closeBtn = new GameButton(closeBtnActor);

		// The three arrays are indexed in step. Their length of six must match the six iap_item_N
		// children and the loops in addTouchEvent and loadData.
		iapItemKey = new String[6];
		iapItemActor = new CompositeActor[6];
		iapItemBtn = new GameButton[6];
		iapItemActor[0] = (CompositeActor) rootActor.getItem("iap_item_1");
		iapItemBtn[0] = new GameButton(iapItemActor[0]);
		iapItemActor[1] = (CompositeActor) rootActor.getItem("iap_item_2");
		iapItemBtn[1] = new GameButton(iapItemActor[1]);
		iapItemActor[2] = (CompositeActor) rootActor.getItem("iap_item_3");
		iapItemBtn[2] = new GameButton(iapItemActor[2]);
		iapItemActor[3] = (CompositeActor) rootActor.getItem("iap_item_4");
		iapItemBtn[3] = new GameButton(iapItemActor[3]);
		iapItemActor[4] = (CompositeActor) rootActor.getItem("iap_item_5");
		iapItemBtn[4] = new GameButton(iapItemActor[4]);
		iapItemActor[5] = (CompositeActor) rootActor.getItem("iap_item_6");
		iapItemBtn[5] = new GameButton(iapItemActor[5]);

		setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);

		addTouchEvent();
	}

	public void addTouchEvent() {
		// The panel's own listener accepts presses through DragListener's default touchDown.
		rootActor.addListener(new DragListener() {
			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		closeBtn.getRoot().addListener(new DragListener() {
			@Override
			public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				// Only the first touch pointer drives the button; any other pointer is refused.
				if (pointer > 0) return false;
				closeBtn.pressDownAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				closeBtn.dragAction(x, y);
			}

			@Override
			public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				closeBtn.pressUpAction();
				// The menu closes only when the release ends over the button, so dragging off the
				// button cancels the tap.
				if (closeBtn.isTouchInside(x, y)) {
					closeMenu();
				}
			}
		});

		for (int i = 0; i < iapItemBtn.length; i++) {
			// Each listener captures its own index. It reads iapItemKey at release time, so it
			// buys whatever pack the last loadData put in that slot.
			final int index = i;
			iapItemBtn[i].getRoot().addListener(new DragListener() {
				@Override
				public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0) return false;
					iapItemBtn[index].pressDownAction();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
					super.touchDragged(event, x, y, pointer);
					iapItemBtn[index].dragAction(x, y);
				}

				@Override
				public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					iapItemBtn[index].pressUpAction();
					if (iapItemBtn[index].isTouchInside(x, y)) {

						IAPManager.getInstance().purchase(iapItemKey[index]);
					}
				}
			});
		}
	}

	/**
	 * Clears any pressed state left on the buttons before reloading the data for the current type.
	 */
	@Override
	public void refresh() {
		closeBtn.reset();
		for (int i = 0; i < iapItemBtn.length; i++) iapItemBtn[i].reset();
		loadData();
	}

	/**
	 * iapType must already be set. COIN and PREMIUMCOIN each choose six SKU names, the matching
	 * icon names, a title text key and a cost icon texture path.
	 */
	public void loadData() {
		String[] iapItemName = new String[6];
		String[] iapItemIconName = new String[6];
		String iapCostIconName = "";

		if (iapType == IAPType.COIN) {
			iapItemName[0] = "cartoon_com_playdaygames_coin_a";
			iapItemName[1] = "cartoon_com_playdaygames_coin_b";
			iapItemName[2] = "cartoon_com_playdaygames_coin_c";
			iapItemName[3] = "cartoon_com_playdaygames_coin_d";
			iapItemName[4] = "cartoon_com_playdaygames_coin_e";
			iapItemName[5] = "cartoon_com_playdaygames_coin_f";

			iapItemIconName[0] = "coin_a";
			iapItemIconName[1] = "coin_b";
			iapItemIconName[2] = "coin_c";
			iapItemIconName[3] = "coin_d";
			iapItemIconName[4] = "coin_e";
			iapItemIconName[5] = "coin_f";

			Label titleText = (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");
			titleText.setText(LanguageManager.getInstance().getStringByKey("normalPhase.moreMoney"));

			iapCostIconName = "iap_item/iap_coin.png";
		} else if (iapType == IAPType.PREMIUMCOIN) {
			iapItemName[0] = "cartoon_com_playdaygames_premium_coin_a";
			iapItemName[1] = "cartoon_com_playdaygames_premium_coin_b";
			iapItemName[2] = "cartoon_com_playdaygames_premium_coin_c";
			iapItemName[3] = "cartoon_com_playdaygames_premium_coin_d";
			iapItemName[4] = "cartoon_com_playdaygames_premium_coin_e";
			iapItemName[5] = "cartoon_com_playdaygames_premium_coin_f";

			iapItemIconName[0] = "premium_coin_a";
			iapItemIconName[1] = "premium_coin_b";
			iapItemIconName[2] = "premium_coin_c";
			iapItemIconName[3] = "premium_coin_d";
			iapItemIconName[4] = "premium_coin_e";
			iapItemIconName[5] = "premium_coin_f";

			Label titleText = (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");
			titleText.setText(LanguageManager.getInstance().getStringByKey("normalPhase.moreDiamond"));

			iapCostIconName = "iap_item/iap_diamond.png";
		}

		for (int i = 0; i < iapItemKey.length; i++) {
			iapItemKey[i] = iapItemName[i];

			// Textures are fetched from the game's asset manager by path, so they must already be
			// loaded there.
			com.badlogic.gdx.scenes.scene2d.ui.Image costIcon = (com.badlogic.gdx.scenes.scene2d.ui.Image) iapItemActor[i].getItem("cost_icon");
			costIcon.setDrawable(new SpriteDrawable(new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get(iapCostIconName, Texture.class))));

			com.badlogic.gdx.scenes.scene2d.ui.Image itemIcon = (com.badlogic.gdx.scenes.scene2d.ui.Image) iapItemActor[i].getItem("item_icon");
			Sprite iconDrawable = new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("iap_item/" + iapItemIconName[i] + ".png", Texture.class));
			itemIcon.setDrawable(new SpriteDrawable(iconDrawable));
			// The item icon takes its texture's size and is centred on the slot's bg_panel, then
			// raised by 20 units. Example: a 300x200 panel and a 100x80 icon give x = 150 - 50 =
			// 100 and y = 100 - 40 + 20 = 80.
			itemIcon.setWidth(iconDrawable.getWidth());
			itemIcon.setHeight(iconDrawable.getHeight());
			float panelBgWidth = iapItemActor[i].getItem("bg_panel").getWidth() * 0.5f;
			float panelBgHeight = iapItemActor[i].getItem("bg_panel").getHeight() * 0.5f;
			itemIcon.setX(panelBgWidth - itemIcon.getWidth() * 0.5f);
			itemIcon.setY(panelBgHeight - itemIcon.getHeight() * 0.5f + 20);

			// A non-null price from IAPManager is shown as given; otherwise the static-data price
			// is shown with a USD prefix.
			String goolePrice = IAPManager.getInstance().getProductPrice(iapItemName[i]);
			if (goolePrice != null) {
				Label priceText = (Label) iapItemActor[i].getItem("price_text");
				priceText.setText(goolePrice);
			} else {
				Label priceText = (Label) iapItemActor[i].getItem("price_text");
				priceText.setText("USD " + StaticDataManager.getInstance().getPaymentSkuPrice(iapItemName[i]));
			}

			Label qtyText = (Label) iapItemActor[i].getItem("qty_text");

			// The pack quantity comes from static data and depends on the player's own level.
			qtyText.setText("" + StaticDataManager.getInstance().getPaymentSkuValue(iapItemName[i], UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN)));
		}
	}

	public void setIAPType(IAPType iapType) { this.iapType = iapType; }

	public enum IAPType {COIN, PREMIUMCOIN}
}
