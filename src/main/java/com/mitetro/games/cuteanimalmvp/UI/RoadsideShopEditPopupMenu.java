/*
 * Shows a popup for editing one slot of the player's own roadside shop. The popup displays the
 * slot's sales order (item icon, quantity, price), lets the player start an advertisement for free
 * or for one premium coin, and lets them drop the order for a premium coin cost. tryOpen stores
 * the slot index, then refresh resets the buttons and loadData reads that slot's order.
 * changeAdvPanel then picks one of three panel layouts from isAdvOn and the player's latest
 * free-ad end time. Button listeners call addNewAdv or dropOrder, which change SalesOrderManager
 * data and ask RoadsideShopMenu to redraw the same slot.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData;
import com.mitetro.games.cuteanimalmvp.Data.RoadsideShopSlot;
import com.mitetro.games.cuteanimalmvp.Data.SalesOrder;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.SalesOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/**
 * One instance is held by UserInterfaceStage and reused on every opening, so all fields carry over
 * between openings until loadData overwrites them.
 */
public class RoadsideShopEditPopupMenu extends TableMenu {
    /**
     * Set as the actor name so that tryOpen can ask UserInterfaceStage.isMenuExist(name) whether
     * this popup is already on stage.
     */
    private final static String name = "RoadsideShopEditPopupMenu";

    /**
     * Index into the own shop's slot list. It starts at -1, and loadData indexes the list with it,
     * so setBoxIndex must give a valid index before refresh runs.
     */
    private int boxIndex;

    private CompositeActor rootActor;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private CompositeActor titleActor;

    private CompositeActor itemPanel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image advOnIcon;

    private CompositeActor freeAdvPanel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image advOffBtnActor;
    private GameButton advOffBtn;
    private com.badlogic.gdx.scenes.scene2d.ui.Image advOnBtnActor;
    private GameButton advOnBtn;
    private CompositeActor createAdvBtnActor;
    private GameButton createAdvBtn;

    private CompositeActor advCooldownPanel;
    private CompositeActor instantAdvBtnRootActor;
    private GameButton instantAdvBtn;
    private CompositeActor instantDropBtnRootActor;
    private GameButton instantDropBtn;

    private GameButton itemBtn;

    /**
     * True while the shown order is advertised. loadData sets it from the order's end timestamp,
     * the on/off toggle buttons flip it, and a successful addNewAdv sets it to true;
     * changeAdvPanel reads it to choose the layout.
     */
    private boolean isAdvOn;
    /**
     * Cached copies of the current order. They are overwritten only when the slot has an order, so
     * an empty slot keeps the previous opening's values; orderItemId is what the item button
     * passes to DetailBoxMenu.
     */
    private String orderItemId = "";
    private int orderQty = 0;
    private int orderPrice = 0;

    /**
     * Builds the actor tree from the scene library and looks up each child by its item name. The
     * names and the casts must match the library layout, or a cast fails with a
     * ClassCastException.
     */
    public RoadsideShopEditPopupMenu(SceneLoader sl) {
        super(sl);
        boxIndex = -1;

        setName(name);

        CompositeItemVO composite = sl.loadVoFromLibrary("RoadsideShopMenu_Edit_popup");
        rootActor = new CompositeActor(composite, sl.getRm());
        // Origin is centred first, so the fit scale below shrinks the popup around its middle
        // rather than its corner.
        rootActor.setOriginX(rootActor.getWidth()/2);
        rootActor.setOriginY(rootActor.getHeight()/2);
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
        this.add(rootActor).grow();

        closeBtnActor = ((CompositeActor)rootActor.getItem("close_btn"));
        closeBtn = new GameButton(closeBtnActor);

        titleActor = ((CompositeActor)rootActor.getItem("title_panel"));

        itemPanel = ((CompositeActor)rootActor.getItem("item_panel"));
        advOnIcon = ((com.badlogic.gdx.scenes.scene2d.ui.Image)rootActor.getItem("adv_on_icon"));

        freeAdvPanel = ((CompositeActor)rootActor.getItem("free_adv_panel"));
        advOffBtnActor = ((com.badlogic.gdx.scenes.scene2d.ui.Image)freeAdvPanel.getItem("adv_btn_off"));
        advOffBtn = new GameButton(advOffBtnActor);
        advOnBtnActor = ((com.badlogic.gdx.scenes.scene2d.ui.Image)freeAdvPanel.getItem("adv_btn_on"));
        advOnBtn = new GameButton(advOnBtnActor);
        createAdvBtnActor = ((CompositeActor)freeAdvPanel.getItem("create_btn"));
        createAdvBtn = new GameButton(createAdvBtnActor);

        advCooldownPanel = ((CompositeActor)rootActor.getItem("adv_cooldown_panel"));
        instantAdvBtnRootActor = ((CompositeActor)advCooldownPanel.getItem("instant_adv_btn_v"));
        // Fixed size given before the GameButton wraps it; addNewAdv also uses this size to find
        // the button centre (50, 74 in local coordinates).
        instantAdvBtnRootActor.setWidth(100f);
        instantAdvBtnRootActor.setHeight(148f);
        instantAdvBtn = new GameButton(instantAdvBtnRootActor);
        instantDropBtnRootActor = ((CompositeActor)rootActor.getItem("instant_drop_btn_h"));
        instantDropBtn = new GameButton(instantDropBtnRootActor);

        itemBtn = new GameButton(itemPanel.getItem("sell_item_icon"));

        // Places the table at the centre of the logical graphics area.
        setPosition(GlobalVariable.graphicWidth /2, GlobalVariable.graphicHeight /2);
        addTouchEvent();
    }

    /**
     * Closes the sell popup first so the two shop popups never stack. If this popup is already
     * shown, it is closed before being added again, so it appears once. setBoxIndex comes before
     * refresh because loadData needs the index. The black screen is added before the menu so the
     * menu draws above it.
     */
    public static void tryOpen(int boxIndex) {
        UserInterfaceStage.getInstance().getRoadsideShopSellPopupMenu().closeMenu();
        RoadsideShopEditPopupMenu menu = UserInterfaceStage.getInstance().getRoadsideShopEditPopupMenu();
        if(UserInterfaceStage.getInstance().isMenuExist(name))
            menu.closeMenu();
        menu.setBoxIndex(boxIndex);
        menu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(menu);
    }

    /**
     * Each button listener follows the same pattern. touchDown ignores any pointer above 0, so
     * only the first finger drives a button, and shows the pressed look. touchDragged updates the
     * look while the finger moves. touchUp releases the button and acts, for most buttons only
     * when the release is inside it.
     */
    public void addTouchEvent() {
        // The body listener only delegates to DragListener, so touches on empty parts of the popup
        // are still claimed by it.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        closeBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0)
                    return false;
                else {
                    closeBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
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
                // Acting only on release inside the button lets the player cancel by dragging off
                // before lifting.
                if(closeBtn.isTouchInside(x, y)){
                    closeMenu();
                }
            }
        });
        advOffBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0)
                    return false;
                else {
                    advOffBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                advOffBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // This toggle changes only the local flag and which image is visible; nothing is
                // saved, and changeAdvPanel is not rerun.
                advOffBtn.pressUpAction();
                isAdvOn = true;
                advOffBtnActor.setVisible(false);
                advOnBtnActor.setVisible(true);
            }
        });
        advOnBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0)
                    return false;
                else {
                    advOnBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                advOnBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                advOnBtn.pressUpAction();
                isAdvOn = false;
                advOffBtnActor.setVisible(true);
                advOnBtnActor.setVisible(false);
            }
        });
        createAdvBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0)
                    return false;
                else {
                    createAdvBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                createAdvBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                createAdvBtn.pressUpAction();
                // Free advertisement path. The popup closes only when addNewAdv reports success,
                // otherwise it stays open.
                if(createAdvBtn.isTouchInside(x, y)){
                    if(addNewAdv(false)) {
                        closeMenu();
                    }
                }
            }
        });
        instantAdvBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0)
                    return false;
                else {
                    instantAdvBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                instantAdvBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                instantAdvBtn.pressUpAction();
                // The paid advertisement also requires instantAdvBtn.checkDoubleTab() to pass
                // before any coin is spent.
                if(instantAdvBtn.isTouchInside(x, y) && instantAdvBtn.checkDoubleTab()){
                    if(addNewAdv(true)){
                        closeMenu();
                    }
                }
            }
        });
        instantDropBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0)
                    return false;
                else {
                    instantDropBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                instantDropBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                instantDropBtn.pressUpAction();
                if(instantDropBtn.isTouchInside(x, y) && instantDropBtn.checkDoubleTab()){
                    // A false result from dropOrder comes either from tryAddPremiumCoin refusing
                    // the cost or from updateItemBox returning false. Either way, all menus are
                    // closed and the premium coin store opens.
                    if(dropOrder()) {
                        closeMenu();
                    } else {
                        UserInterfaceStage.getInstance().removeAllMenu();
                        IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                    }
                }
            }
        });
        itemBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) {
                    return false;
                } else {
                    itemBtn.pressDownAction();
                    // The detail box opens on press and the touchUp handler closes it, so it is
                    // visible only while the icon is held.
                    DetailBoxMenu.tryOpen(itemBtn.getRoot(), orderItemId, false);
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                itemBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                itemBtn.pressUpAction();
                Menu detailBoxMenu = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
                if(detailBoxMenu != null)
                    detailBoxMenu.closeMenu();

            }
        });
    }

    @Override
    public void refresh() {
        // Clears pressed or dragged visuals left over from the last time the popup was shown,
        // before fresh data is loaded.
        closeBtn.reset();
        advOffBtn.reset();
        advOnBtn.reset();
        createAdvBtn.reset();
        instantAdvBtn.reset();
        instantDropBtn.reset();

        loadData();
    }

    public void loadData() {
        // salesOrder may be null for an empty slot; the block below then skips the icon and label
        // updates.
        SalesOrder order = SalesOrderManager.getInstance().getItems(PlayerRoadsideShopData.RoadsideShopType.Own).
                get(boxIndex).salesOrder;
        if(order != null) {
            ((com.badlogic.gdx.scenes.scene2d.ui.Image) itemPanel.getItem("sell_item_icon")).setDrawable(new SpriteDrawable(new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + order.item_id + ".png", Texture.class))));
            ((Label) itemPanel.getItem("qty_text")).setText(order.quantity + "x");
            ((Label) itemPanel.getItem("coin_text")).setText(String.valueOf(order.price));
            // For example, an end timestamp of 10000 against a server time of 9000 gives true;
            // once server time reaches 10000 it gives false.
            isAdvOn = order.advertise_end_timestamp > ServerTimeManager.getInstance().getServerTime();
            orderItemId = order.item_id;
            orderQty = order.quantity;
            orderPrice = order.price;
        }

        // This reads the same parameter that dropOrder charges, so the price label and the actual
        // cost agree.
        int deletePCoinCost = StaticDataManager.getInstance().getGameParameters().get("DELETE_TRANSITION_PREMIUM_COST").getInt();
        ((Label) instantDropBtnRootActor.getItem("pcoin_qty")).setText(String.valueOf(deletePCoinCost));
        ((Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.editSale"));

        // Runs last because it depends on isAdvOn, which was set from the order above.
        changeAdvPanel();
    }

    public void setBoxIndex(int index) {
        boxIndex = index;
    }

    public int getBoxIndex() {
        return boxIndex;
    }

    /**
     * Three layouts are possible. If the order is advertised, only the "on" icon is shown. If the
     * player's free ad is still running, the cooldown panel shows the time left; for example,
     * 5400000 ms left becomes 5400 seconds after dividing by 1000. Otherwise the free
     * advertisement panel is shown.
     */
    public void changeAdvPanel() {
        // If this order is on advertise
        if(isAdvOn) {
            advOnIcon.setVisible(true);
            freeAdvPanel.setVisible(false);
            advCooldownPanel.setVisible(false);
        } else {
            // If not, check if player is on free advertise
            // If player is on free advertise, show info UI
            if(UserDataManager.getInstance().getLatestFreeAdEndTime(UserDataManager.DataOwner.OWN) > ServerTimeManager.getInstance().getServerTime()) {
                advOnIcon.setVisible(false);
                freeAdvPanel.setVisible(false);
                advCooldownPanel.setVisible(true);
                ((Label) advCooldownPanel.getItem("adv_detail_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.freeAdIN")
                        + "\n" + GeneralUtils.getTimeStringFromSecond((UserDataManager.getInstance().getLatestFreeAdEndTime(UserDataManager.DataOwner.OWN) - ServerTimeManager.getInstance().getServerTime())/1000L));
                ((Label) instantAdvBtnRootActor.getItem("pcoin_qty")).setText(String.valueOf(1));
            } else { // If not, show free advertise panel
                advOnIcon.setVisible(false);
                freeAdvPanel.setVisible(true);
                advCooldownPanel.setVisible(false);
                // The toggle is reset to its off image each time the free panel appears, whatever
                // it showed before.
                advOffBtnActor.setVisible(true);
                advOnBtnActor.setVisible(false);

                ((Label)freeAdvPanel.getItem("adv_detail_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.advertise") + " 3 " + LanguageManager.getInstance().getStringByKey("normalPhase.hour"));
                ((Label)createAdvBtnActor.getItem("create_adv_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.createAdv"));
            }
        }
    }

    /**
     * Charges the drop cost by passing its negative to tryAddPremiumCoin; for example, a cost of 5
     * calls tryAddPremiumCoin(-5). Only when that returns true does it update the coin display,
     * drop the slot's order and redraw the slot.
     */
    public boolean dropOrder() {
        boolean result = false;

        int cost = StaticDataManager.getInstance().getGameParameters().get("DELETE_TRANSITION_PREMIUM_COST").getInt();

        if(StorageDataManager.getInstance().tryAddPremiumCoin(cost * (-1))) {
            // Change player's PCoin
            GameProcessUtils.changePremiumCoinProcess(cost * (-1));

            // Remove this sales order
            SalesOrderManager.getInstance().dropOrder(PlayerRoadsideShopData.RoadsideShopType.Own, boxIndex);

            // Update box UI
            result = true;
            // result is already true after the drop. If the shop menu exists, its updateItemBox
            // result replaces it, and that value decides whether the listener closes this popup or
            // opens the store.
            RoadsideShopMenu roadsideShopMenu = UserInterfaceStage.getInstance().getRoadsideShopMenu();
            if(roadsideShopMenu != null) {
                result = roadsideShopMenu.updateItemBox(boxIndex);
            }
        }

        return result;
    }

    /**
     * Free path (isInstant false): createAdv must succeed, then the slot is marked UserEdited and
     * isAdvOn becomes true. Paid path: one premium coin is taken through tryAddPremiumCoin(-1)
     * before createAdv is tried, then the coin display and spend animation run. Both paths return
     * updateItemBox's result when the shop menu exists.
     */
    public boolean addNewAdv(boolean isInstant) {
        if(!isInstant) {
            if(!SalesOrderManager.getInstance().createAdv(PlayerRoadsideShopData.RoadsideShopType.Own, boxIndex, isInstant))
                return false;

            SalesOrderManager.getInstance().getItems(PlayerRoadsideShopData.RoadsideShopType.Own).
                    get(boxIndex).situation = RoadsideShopSlot.SlotEditSituation.UserEdited;
            isAdvOn = true;

            // Update box UI
            RoadsideShopMenu roadsideShopMenu = UserInterfaceStage.getInstance().getRoadsideShopMenu();
            if(roadsideShopMenu != null) {
                return roadsideShopMenu.updateItemBox(boxIndex);
            }
        } else {
            if(StorageDataManager.getInstance().tryAddPremiumCoin(-1)) {
                if(!SalesOrderManager.getInstance().createAdv(PlayerRoadsideShopData.RoadsideShopType.Own, boxIndex, isInstant))
                    return false;

                GameProcessUtils.changePremiumCoinProcess(-1);

                // Play Usage Action
                Vector2 position = instantAdvBtnRootActor.localToStageCoordinates(Vector2Pool.obtainVec2().set(instantAdvBtnRootActor.getWidth() * 0.5f, instantAdvBtnRootActor.getHeight() * 0.5f));
                Vector2 orderPosition = UserInterfaceStage.getInstance().stageToScreenCoordinates(position);
                UIAction.usePremiumCoin(-1, MainUI.referenceScale, 0f, orderPosition, null, "",
                        UIAction.PremiumUseDescribe.ADVERTISEMENT);

                // Update box UI
                SalesOrderManager.getInstance().getItems(PlayerRoadsideShopData.RoadsideShopType.Own).
                        get(boxIndex).situation = RoadsideShopSlot.SlotEditSituation.UserEdited;
                isAdvOn = true;

                RoadsideShopMenu roadsideShopMenu = UserInterfaceStage.getInstance().getRoadsideShopMenu();
                if(roadsideShopMenu != null) {
                    return roadsideShopMenu.updateItemBox(boxIndex);
                }
            } else {
                return false;
            }
        }

        // Reached only on a successful path when no RoadsideShopMenu exists to redraw the slot.
        return true;
    }
}
