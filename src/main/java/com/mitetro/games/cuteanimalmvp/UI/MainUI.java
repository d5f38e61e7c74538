/*
 * Builds the game's on-screen overlay from two editor composites, scaled to the screen width. The
 * top composite holds the settings, coin, premium-coin and experience widgets plus a friend bar,
 * and the bottom one holds the shop, friend and back-home buttons. The constructor looks up each
 * child by its editor name, records target points that the DestinationInStage getters convert to
 * stage coordinates, fills the values through refresh, shows the player page and then attaches one
 * touch listener per button. The update methods read numbers from the user, storage, static-data
 * and shop managers and restart a reused icon animation when the icon is idle. changePage switches
 * between the player's own view and a visited farm's view, where the follow button calls
 * setFollowedBy to update the friend menu, the friend data and the server action queue, and to
 * flash a fading notice.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.FriendDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ShopManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.Action.IconHighlightAction;
import com.mitetro.games.cuteanimalmvp.UI.Action.IconScaleAction;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class MainUI extends Group {

	/**
	 * Prefix for the library composite names, for example "MainUI_Upper_" plus the device type
	 * value.
	 */
	private static final String name = "MainUI";
	/**
	 * Static and overwritten by every MainUI constructor, so it holds the scale of the most
	 * recently built overlay.
	 */
	public static float referenceScale = 1f;
	
	/**
	 * PLAYER shows the exp bar and shop button, and OTHER shows the friend bar and back-home
	 * button instead.
	 */
	public enum Page{
		PLAYER,OTHER
	}

	private Page curPage;
	/**
	 * Full width of the exp bar as laid out in the editor, captured before updateExpBar first
	 * shrinks it.
	 */
	private float barDesignWidth = 0f;
	/**
	 * Each destination is the point in its parent composite's local space. Only the getters turn
	 * it into stage coordinates.
	 */
	private Vector2 expDestination = new Vector2();
	private Vector2 coinDestination = new Vector2();
	private Vector2 premiumCoinDestination = new Vector2();
	private Vector2 shopDestination = new Vector2();
	/**
	 * Scratch vector that every DestinationInStage getter fills and returns, so a caller that
	 * keeps the result must copy it before the next getter call.
	 */
	private Vector2 tempPosition = new Vector2();
	
	private CompositeActor upperRootActor;
	private CompositeActor settingIconActor;
	private GameButton settingBtn;
	
	private CompositeActor coinBoxActor;
	private CompositeActor coinIconActor;
	private GameButton coinBtn;
	private IconScaleAction coinIconAction;
	
	private CompositeActor premicoinBoxActor;
	private CompositeActor premicoinIconActor;
	private GameButton premicoinBtn;
	private IconScaleAction premiumCoinAction;
	
	private CompositeActor expBarActor;
	private CompositeActor levelBtnActor;
	private GameButton levelBtn;
	private IconScaleAction expAction;
	
	private CompositeActor lowerRootActor;
	private CompositeActor shopIconActor;
	private GameButton shopBtn;
	private IconHighlightAction shopAction;
	
	private CompositeActor friendBarActor;
	private Label friendNameText;
	private Label friendBarDescription;
	private CompositeActor friendPhotoActor;
	private CompositeActor photoActor;
	private CompositeActor levelStarActor;
	private CompositeActor followBtnActor;
	private GameButton followBtn;
	
	private CompositeActor friendIconActor;
	private GameButton friendBtn;
	private IconHighlightAction friendAction;
	
	private CompositeActor backhomeIconActor;
	private GameButton backhomeBtn;
	
	private TextureRegionDrawable friendIconDrawable;
	private TextureRegionDrawable npcIconDrawable;
	
	/**
	 * The device type picks both the reference width and which composite variant is loaded, so the
	 * two must match.
	 */
	public MainUI(final SceneLoader sl){
		setSize(GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);
		setPosition(0, 0);
		
		// Scale relative to the design reference width of the device type
		if(GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE)
			referenceScale = GlobalVariable.graphicWidth / 1920f;
		else
			referenceScale = GlobalVariable.graphicWidth / 1280f;
		
		// loadVoFromLibrary fetches the editor's stored description of the top bar, keyed by name
		// and device type.
		CompositeItemVO cvo = sl.loadVoFromLibrary(name + "_Upper_" + GlobalVariable.deviceType.getValue());
		upperRootActor = new CompositeActor(cvo, sl.getRm());
		// Sized from the stored composite dimensions times 100 so that getHeight below returns the
		// value used to anchor the bar.
		upperRootActor.setSize(cvo.width * 100f, cvo.height * 100f);
		upperRootActor.setScale(referenceScale);
		// Pins the top bar to the top edge. With graphicHeight 720, height 200 and scale 0.75, y
		// is 720 - 150 = 570. Scale was set uniformly, so scaleX stands for both axes.
		upperRootActor.setPosition(0, GlobalVariable.graphicHeight - upperRootActor.getHeight() * upperRootActor.getScaleX());
		addActor(upperRootActor);
		
		settingIconActor = (CompositeActor) upperRootActor.getItem("setting_btn");
		settingBtn = new GameButton(settingIconActor);
		
		coinBoxActor = (CompositeActor) upperRootActor.getItem("coin_btn");
		coinIconActor = (CompositeActor) coinBoxActor.getItem("addcoin_btn");
		coinBtn = new GameButton(coinIconActor);
		// Centre of the coin icon inside coinBoxActor: its x plus half its width, and likewise for
		// y.
		coinDestination.x = coinBoxActor.getItem("coin_icon").getX() + coinBoxActor.getItem("coin_icon").getWidth() * 0.5f;
		coinDestination.y = coinBoxActor.getItem("coin_icon").getY() + coinBoxActor.getItem("coin_icon").getHeight() * 0.5f;
		// The animation gets the icon's larger current scale as its base.
		coinIconAction = new IconScaleAction(Math.max(coinBoxActor.getItem("coin_icon").getScaleX(), coinBoxActor.getItem("coin_icon").getScaleY()));
		
		premicoinBoxActor = (CompositeActor) upperRootActor.getItem("premicoin_btn");
		premicoinIconActor = (CompositeActor) premicoinBoxActor.getItem("addpremicoin_btn");
		premicoinBtn = new GameButton(premicoinIconActor);
		premiumCoinDestination.x = premicoinBoxActor.getItem("premicoin_icon").getX() + premicoinBoxActor.getItem("premicoin_icon").getWidth() * 0.5f;
		premiumCoinDestination.y = premicoinBoxActor.getItem("premicoin_icon").getY() + premicoinBoxActor.getItem("premicoin_icon").getHeight() * 0.5f;
		premiumCoinAction = new IconScaleAction(Math.max(premicoinBoxActor.getItem("premicoin_icon").getScaleX(), premicoinBoxActor.getItem("premicoin_icon").getScaleY()));
		
		// Exp Bar
		expBarActor = (CompositeActor) upperRootActor.getItem("exp_panel");
		// Must be read before refresh at the end of the constructor, because updateExpBar
		// overwrites this same widget's width.
		barDesignWidth = expBarActor.getItem("expbar").getWidth();
		levelBtnActor = (CompositeActor) expBarActor.getItem("level_btn");
		levelBtn = new GameButton(levelBtnActor);
		// Centre of the level button in expBarActor's local space, which is the space
		// getExpDestinationInStage converts from.
		expDestination.x = levelBtnActor.getX() + levelBtnActor.getWidth() * 0.5f;
		expDestination.y = levelBtnActor.getY() + levelBtnActor.getHeight() * 0.5f;
		expAction = new IconScaleAction(Math.max(levelBtnActor.getScaleX(), levelBtnActor.getScaleY()));
		
		// Lower Bar
		CompositeItemVO lowerCVO = sl.loadVoFromLibrary(name + "_Lower_" + GlobalVariable.deviceType.getValue());
		lowerRootActor = new CompositeActor(lowerCVO, sl.getRm());
		// No explicit size is set here, unlike the top bar. The bar sits at the origin, so it hugs
		// the bottom-left corner.
		lowerRootActor.setScale(referenceScale);
		lowerRootActor.setPosition(0, 0);
		addActor(lowerRootActor);
		
		shopIconActor = (CompositeActor) lowerRootActor.getItem("shop_btn");
		shopBtn = new GameButton(shopIconActor);
		// Unlike the other destinations, this is the shop icon's bottom-left corner, not its
		// centre, in lowerRootActor's space.
		shopDestination.x = shopIconActor.getX();
		shopDestination.y = shopIconActor.getY();
		shopAction = new IconHighlightAction(shopIconActor.getScaleX());
		
		// The friend bar lives inside the top composite even though it is only shown on the OTHER
		// page.
		friendBarActor = (CompositeActor) upperRootActor.getItem("MainUI_FriendBar");
		
		friendNameText = (Label) ((CompositeActor) friendBarActor.getItem("title_wood")).getItem("name_text");
		friendBarDescription = (Label) friendBarActor.getItem("friend_description");
		friendPhotoActor = (CompositeActor) friendBarActor.getItem("friend_photo");
		photoActor = (CompositeActor) friendPhotoActor.getItem("photo");
		levelStarActor = (CompositeActor) friendPhotoActor.getItem("level_star");
		followBtnActor = (CompositeActor) friendBarActor.getItem("follow_btn");
		followBtn = new GameButton(followBtnActor);
		
		friendIconActor = (CompositeActor) lowerRootActor.getItem("friend_btn");
		friendBtn = new GameButton(friendIconActor);
		friendAction = new IconHighlightAction(friendIconActor.getScaleX());
		
		backhomeIconActor = (CompositeActor) lowerRootActor.getItem("backhome_btn");
		backhomeBtn = new GameButton(backhomeIconActor);
		
		// AssetManager.get throws if the texture has not been loaded yet, so both images must be
		// loaded before this overlay is built.
		friendIconDrawable = new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/friendicon.png", Texture.class)));
		npcIconDrawable = new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/default-npc-peter.png", Texture.class)));
		
		// refresh runs first so the labels and bar width are correct before the page is shown.
		// Listeners come last, once every button exists.
		refresh();
		changePage(Page.PLAYER);
		addTouchEvent();
		
		// changePage(PLAYER) never touches the follow button, so it is hidden and made untouchable
		// here and only enabled by changePage(OTHER).
		followBtnActor.setVisible(false);
		followBtnActor.setTouchable(Touchable.disabled);
	}
	
	/**
	 * Each listener adds to the button, so calling this again would make one tap run its action
	 * twice. It is only called from the constructor here.
	 */
	public void addTouchEvent(){
		settingBtn.getRoot().addListener(new DragListener(){
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				// Touches from a second finger are refused, so only the first pointer can press
				// the button.
				if(pointer > 0)
					return false;
				
				settingBtn.pressDownAction();
				// DragListener's touchDown records the pointer and reports whether it takes the
				// touch. Only then are the drag and up events delivered to this listener.
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event,
					float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				// The pressed look is released on every touch-up, but the menu opens only if the
				// finger is still inside the button. Dragging off the button cancels the tap.
				super.touchUp(event, x, y, pointer, button);
				settingBtn.pressUpAction();
				if(settingBtn.isTouchInside(x, y))
					SettingMenu.tryOpen();
			}
		});
		
		// Same press, release and inside-check pattern as the settings button. The tap opens the
		// next-level menu.
		levelBtn.getRoot().addListener(new DragListener(){
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				if(pointer > 0)
					return false;
				
				levelBtn.pressDownAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event,
					float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				levelBtn.pressUpAction();
				if(levelBtn.isTouchInside(x, y))
					NextLevelMenu.tryOpen();
			}
		});
		
		// The coin and premium-coin buttons open the same purchase menu with different IAPType
		// values.
		coinBtn.getRoot().addListener(new DragListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				coinBtn.pressDownAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				coinBtn.pressUpAction();
				if (coinBtn.isTouchInside(x, y)) {
					IAPMenu.tryOpen(IAPMenu.IAPType.COIN);
				}
			}
		});
		
		premicoinBtn.getRoot().addListener(new DragListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				premicoinBtn.pressDownAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				premicoinBtn.pressUpAction();
				if (premicoinBtn.isTouchInside(x, y)) {
					IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
				}
			}
		});
		
		// The shop, friend and back-home listeners below repeat the same pattern. Only the action
		// run on a tap inside the button differs.
		shopBtn.getRoot().addListener(new DragListener(){
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				if(pointer > 0)
					return false;
				
				shopBtn.pressDownAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event,
					float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				shopBtn.pressUpAction();
				if(shopBtn.isTouchInside(x, y))
					ShopMenu.tryOpen();
			}
		});
		
		friendBtn.getRoot().addListener(new DragListener() {
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				if(pointer > 0)
					return false;
				
				friendBtn.pressDownAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event,
					float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				friendBtn.pressUpAction();
				if(friendBtn.isTouchInside(x, y)) {
					FriendMenu.tryOpen();
				}
			}
		});
		
		backhomeBtn.getRoot().addListener(new DragListener(){
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				if(pointer > 0)
					return false;
				
				backhomeBtn.pressDownAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event,
					float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				backhomeBtn.pressUpAction();
				if(backhomeBtn.isTouchInside(x, y)) {
					// Returns from a visited farm to the player's own world.
					GameProcessUtils.changeToPlayerWorld();
				}
			}
		});
		
		followBtn.getRoot().addListener(new DragListener() {
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				if(pointer > 0)
					return false;
				
				followBtn.pressDownAction();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event,
					float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event,
					float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				followBtn.pressUpAction();
				if(followBtn.isTouchInside(x, y)) {
					// The tap toggles: if the visited user is currently followed it unfollows,
					// otherwise it follows, reading the state from FriendDataManager at the moment
					// of the tap.
					String changedUserId = ((FarmGame) Gdx.app.getApplicationListener()).getChangedUserId();
					if (FriendDataManager.getInstance().isFollowedBy(changedUserId)) {
						setFollowedBy(false);
					} else {
						setFollowedBy(true);
					}
				}
			}
		});
	}
	
	/**
	 * The result is tempPosition itself, which localToStageCoordinates updates in place.
	 */
	public Vector2 getExpDestinationInStage() {
		tempPosition.set(expDestination);
		return expBarActor.localToStageCoordinates(tempPosition);
	}
	
	public Vector2 getCoinDestinationInStage() {
		tempPosition.set(coinDestination);
		return coinBoxActor.localToStageCoordinates(tempPosition);
	}
	
	public Vector2 getPremiumCoinDestinationInStage() {
		tempPosition.set(premiumCoinDestination);
		return premicoinBoxActor.localToStageCoordinates(tempPosition);
	}
	
	/**
	 * Gives the stage position of the shop icon's corner, not its centre, because of how
	 * shopDestination was stored.
	 */
	public Vector2 getShopDestinationInStage() {
		tempPosition.set(shopDestination);
		return lowerRootActor.localToStageCoordinates(tempPosition);
	}
	
	/**
	 * Rereads every player-owned value. The level must be shown before the exp bar, which looks up
	 * the level-up threshold for the same level.
	 */
	public void refresh(){
		updateLevel();
		updateExpBar();
		updateCoin();
		updatePremiumCoin();
		updateShopMenuNewIcon();
	}
	
	public void updateLevel(){
		// Always the player's own level, even while another farm is shown.
		int level = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
		((Label) levelBtnActor.getItem("level_text")).setText(String.valueOf(level));
	}
	
	public void updateExpBar(){
		int exp = UserDataManager.getInstance().getUserExp(UserDataManager.DataOwner.OWN);
		// The threshold comes from the static table row for the player's current level.
		int levelUpExp = StaticDataManager.getInstance().getLevelUpStaticData(
				UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN)).level_up_exp;
		// The cast makes the division fractional. With exp 30 and threshold 200 the fill is 0.15
		// of the design width. Exp 5 gives 0.025, which is clamped up to 0.1 so a sliver stays
		// visible, and exp over the threshold is capped at 1.
		expBarActor.getItem("expbar").setWidth(barDesignWidth * MathUtils.clamp((float)exp/levelUpExp, 0.1f, 1f));
		
		((Label) expBarActor.getItem("exp_text")).setText(exp + "/" + levelUpExp);
		
		// The single expAction instance is reused, so it is rewound and added only when the level
		// button has no actions at all. Any other running action on it skips the animation this
		// time.
		if(levelBtnActor.getActions().size <= 0){
			expAction.restart();
			levelBtnActor.addAction(expAction);
		}
	}
	
	public void updateCoin(){
		// The coin count is shown as its plain decimal string.
		int coin = StorageDataManager.getInstance().getCoin();
		((Label) coinBoxActor.getItem("coin_text")).setText(""+coin);
		
		Actor coin_icon = coinBoxActor.getItem("coin_icon");
		// Same reuse rule as the exp animation: the icon animates only if it is idle.
		if(coin_icon.getActions().size <= 0){
			coinIconAction.restart();
			coin_icon.addAction(coinIconAction);
		}
	}
	
	public void updatePremiumCoin(){
		int premiumcoin = StorageDataManager.getInstance().getPremiumCoin();
		((Label) premicoinBoxActor.getItem("premicoin_text")).setText(""+premiumcoin);
		
		Actor premicoin_icon = premicoinBoxActor.getItem("premicoin_icon");
		// The premium icon follows the same idle check with its own reusable action.
		if(premicoin_icon.getActions().size <= 0){
			premiumCoinAction.restart();
			premicoin_icon.addAction(premiumCoinAction);
		}
	}
	
	public void updateShopMenuNewIcon() {
		// The badge shows the exact count for 1 to 10. 11 or more is shown as "10+", and 0 or less
		// hides the badge.
		int unread = ShopManager.getInstance().getLevelUpNewItemListUnread();
		if (unread > 0) {
			shopIconActor.getItem("new_notification").setVisible(true);
			if (unread > 10) {
				((Label) ((CompositeActor) shopIconActor.getItem("new_notification")).getItem("qty_text")).setText("10+");
			} else {
				((Label) ((CompositeActor) shopIconActor.getItem("new_notification")).getItem("qty_text")).setText(String.valueOf(unread));
			}
		} else {
			shopIconActor.getItem("new_notification").setVisible(false);
		}
	}
	
	/**
	 * A null page matches neither branch, which leaves the visibility and curPage unchanged.
	 */
	public void changePage(Page page){
		if(page == Page.PLAYER){
			expBarActor.setVisible(true);
			shopIconActor.setVisible(true);
			
			friendBarActor.setVisible(false);
			backhomeIconActor.setVisible(false);
			
			curPage = Page.PLAYER;
		}else if(page == Page.OTHER){
			expBarActor.setVisible(false);
			shopIconActor.setVisible(false);
			
			friendBarActor.setVisible(true);
			backhomeIconActor.setVisible(true);
			
			int friendLevel = 0;
			String friendName = "";
			
			// The visited user's id decides the data source. An id containing "npc" reads
			// NPC-owned data and the NPC portrait, and any other id reads PEER data and the friend
			// portrait. A null id would throw here.
			String changedUserId = ((FarmGame) Gdx.app.getApplicationListener()).getChangedUserId();
			if (changedUserId.contains("npc")) {
				friendName = UserDataManager.getInstance().getFarmName(UserDataManager.DataOwner.NPC);
				friendLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.NPC);
				((Image) photoActor.getItem("photo_icon")).setDrawable(npcIconDrawable);
			} else {
				friendName = UserDataManager.getInstance().getFarmName(UserDataManager.DataOwner.PEER);
				friendLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.PEER);
				((Image) photoActor.getItem("photo_icon")).setDrawable(friendIconDrawable);
			}
			
			friendNameText.setText(friendName);
			((Label) levelStarActor.getItem("level_text")).setText(Integer.toString(friendLevel));
			
			// Any leftover follow notice is hidden when a farm is entered. The follow button is
			// enabled only on this page.
			friendBarDescription.setVisible(false);
			followBtnActor.setVisible(true);
			followBtnActor.setTouchable(Touchable.enabled);
			// Exactly one of the two frames is visible: the follower frame when the player already
			// follows this user, the plain frame otherwise.
			boolean followed = FriendDataManager.getInstance().isFollowedBy(changedUserId);
			photoActor.getItem("follower_frame").setVisible(followed);
			photoActor.getItem("photo_frame").setVisible(!followed);
			
			curPage = Page.OTHER;
		}
	}
	
	/**
	 * Updates local lists and the server queue for the visited user, then shows a short notice and
	 * switches the portrait frame to match the new state.
	 */
	public void setFollowedBy(boolean followed) {
		final String changedUserId = ((FarmGame) Gdx.app.getApplicationListener()).getChangedUserId();
		
		if (followed) {
			UserDataManager.DataOwner target;
			// The same "npc" rule as changePage picks whose name and level are copied into the
			// follow entry.
			if (changedUserId.contains("npc")) {
				target = UserDataManager.DataOwner.NPC;
			} else {
				target = UserDataManager.DataOwner.PEER;
			}
			
			// The friend menu entry and the FriendDataManager record are given the same id, name,
			// empty third value and level.
			UserInterfaceStage.getInstance().getFriendMenu()
					.addFollowedby(changedUserId,
						UserDataManager.getInstance().getFarmName(target),
						"",
						UserDataManager.getInstance().getUserLevel(target));
			
			FriendDataManager.getInstance().addFollowedBy(changedUserId,
					UserDataManager.getInstance().getFarmName(target), "",
					UserDataManager.getInstance().getUserLevel(target));
			// The follow is queued as a server action, in addition to the local updates above.
			ServerActionManager.getInstance().insertFollowAction(changedUserId);
			friendBarDescription.setVisible(true);
			friendBarDescription.setText(LanguageManager.getInstance().getStringByKey("warning.follow"));
			// Alpha goes back to 1 because an earlier notice may have faded it to 0.
			Color color = friendBarDescription.getColor();
			color.a = 1f;
			friendBarDescription.setColor(color);
			// Clearing matters: an unfinished sequence from a previous tap would keep fading and
			// its final step would hide this new text.
			friendBarDescription.clearActions();
			
			// Timeline of the notice: it stays fully visible for 0.5 s, fades to transparent over
			// 1.5 s, and is hidden after 2 s in total.
			SequenceAction sequence = new SequenceAction();
			
			DelayAction delay = new DelayAction(0.5f);
			sequence.addAction(delay);
			
			AlphaAction alphaFadeOut = Actions.alpha(0f, 1.5f);
			sequence.addAction(alphaFadeOut);
			
			sequence.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					friendBarDescription.setVisible(false);
				}
			}));
			
			friendBarDescription.addAction(sequence);
			
			// The frames are switched right away rather than reread from FriendDataManager.
			photoActor.getItem("follower_frame").setVisible(true);
			photoActor.getItem("photo_frame").setVisible(false);
		} else {
			// The unfollow path updates the data first, then the server queue, then the friend
			// menu, which is the reverse of the follow path's menu-first order.
			FriendDataManager.getInstance().removeFollowedBy(changedUserId);
			ServerActionManager.getInstance().insertUnFollowAction(changedUserId);
			UserInterfaceStage.getInstance().getFriendMenu().removeFollowedby(changedUserId);
			friendBarDescription.setVisible(true);
			friendBarDescription.setText(LanguageManager.getInstance().getStringByKey("warning.unfollow"));
			Color color = friendBarDescription.getColor();
			color.a = 1f;
			friendBarDescription.setColor(color);
			friendBarDescription.clearActions();
			
			SequenceAction sequence = new SequenceAction();
			
			// Same 0.5 s hold and 1.5 s fade as the follow notice, shown with the unfollow text.
			DelayAction delay = new DelayAction(0.5f);
			sequence.addAction(delay);
			
			AlphaAction alphaFadeOut = Actions.alpha(0f, 1.5f);
			sequence.addAction(alphaFadeOut);
			
			sequence.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					friendBarDescription.setVisible(false);
				}
			}));
			
			friendBarDescription.addAction(sequence);
			
			// The plain frame comes back immediately to match the unfollowed state.
			photoActor.getItem("follower_frame").setVisible(false);
			photoActor.getItem("photo_frame").setVisible(true);
		}
	}
	
	/*
	 * Tutorial Set Up
	 */
	public void tutorialSetUp(){
		// Each highlight is started and then stopped at once. An idle icon ends with no highlight
		// action and its color reset to white, while an icon already highlighting loses that
		// highlight.
		highlightShopMenuBtn();
		stopHighlightShopMenuBtn();
		highlightFriendMenuBtn();
		stopHighlightFriendMenuBtn();
	}
	public void highlightShopMenuBtn(){
		// The highlight action is reused, and it starts only when the shop icon has no actions at
		// all.
		if(shopIconActor.getActions().size <= 0){
			shopAction.restart();
			shopIconActor.addAction(shopAction);
		}
	}
	public void stopHighlightShopMenuBtn(){
		// Looks for this exact action instance, so other actions on the icon stay. The loop breaks
		// right after removing it rather than going on over the changed action list.
		for(Action a : shopIconActor.getActions()){
			if(a == shopAction){
				shopIconActor.removeAction(a);
				// The color is reset to white only when the highlight was found and removed.
				shopIconActor.setColor(Color.WHITE);
				break;
			}
		}
	}
	public void highlightFriendMenuBtn(){
		// The friend button highlight follows the same idle-only start rule as the shop button.
		if(friendIconActor.getActions().size <= 0){
			friendAction.restart();
			friendIconActor.addAction(friendAction);
		}
	}
	public void stopHighlightFriendMenuBtn(){
		// Removes only friendAction and resets the icon's color, the same way as the shop version.
		for(Action a : friendIconActor.getActions()){
			if(a == friendAction){
				friendIconActor.removeAction(a);
				friendIconActor.setColor(Color.WHITE);
				break;
			}
		}
	}

}
