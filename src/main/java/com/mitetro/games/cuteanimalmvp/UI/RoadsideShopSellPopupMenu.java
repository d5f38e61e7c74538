/*
 * Runs a popup where the player picks an item from barn or silo storage and lists a quantity of
 * it, at a chosen price, in one slot of their own roadside shop. tryOpen stores the slot index and
 * calls refresh, which rebuilds both item lists and clears the selection, then shows the popup
 * over a black screen. A touch in the scroll pane is passed to the list entry under it. On
 * release, selectItem seeds quantity and price, which the plus and minus buttons then adjust
 * through changeNumOfItem and changePrice, and act repeats a change while a button is held. The
 * confirm or instant button calls addNewOrder, which takes the items out of storage, registers the
 * order and updates the shop menu before the popup closes. orderItemId, orderQty and orderPrice
 * hold the selection shared by all of these methods, and changePage clears them each time a
 * storage page is shown.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData;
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
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.LinkedList;
import java.util.Map;

/**
 * One instance is kept by UserInterfaceStage and reused; tryOpen reconfigures it for each opening
 * rather than building a new popup.
 */
public class RoadsideShopSellPopupMenu extends TableMenu {
    /**
     * Used both as this actor's name and as the key tryOpen passes to isMenuExist to find out
     * whether the popup is already on stage.
     */
    private static final String name = "RoadsideShopSellPopupMenu";

    private CompositeActor rootActor;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;

    /**
     * Slot of the player's own roadside shop that the order goes into; it stays -1 until tryOpen
     * sets it, and addNewOrder refuses any index outside 0 to the slot count.
     */
    private int boxIndex = -1;

    private CompositeActor titleActor;
    private CompositeActor storageBarActor;
    private com.badlogic.gdx.scenes.scene2d.ui.Image barIndicator;
    /**
     * Full width of the storage bar as laid out in the scene; changePage scales from this stored
     * value rather than from the bar's current width, so repeated page changes never shrink the
     * bar step by step.
     */
    private float barDesignWidth;

    private CompositeActor siloOnBtnActor;
    private CompositeActor siloOffBtnActor;
    private GameButton siloOffBtn;
    private CompositeActor barnOnBtnActor;
    private CompositeActor barnOffBtnActor;
    private GameButton barnOffBtn;

    /**
     * Null until the constructor's changePage(Page.SILO), so that first call always finds the page
     * changed and installs the silo table in the scroll pane.
     */
    private Page curPage;

    private CompositeActor adjustmentPanelActor;
    private CompositeActor qtyMinusBtnActor;
    private GameButton qtyMinusBtn;
    private CompositeActor qtyPlusBtnActor;
    private GameButton qtyPlusBtn;
    private CompositeActor priceMinusBtnActor;
    private GameButton priceMinusBtn;
    private CompositeActor pricePlusBtnActor;
    private GameButton pricePlusBtn;

    /**
     * Hard cap on units per order, applied in selectItem and changeNumOfItem on top of the stock
     * actually held.
     */
    private final int maxQtyForSale = 10;
    /**
     * Divisor for the starting unit price: a catalogue price of 20 gives floor(20 / 3.5) = 5 coins
     * per unit, while changePrice lets the total go up to the full catalogue price times the
     * quantity.
     */
    private final float priceUpperBoundFactor = 3.5f;
    private int orderQty = 0;
    private int orderPrice = 0;
    /**
     * An empty string means nothing is selected; changeNumOfItem and changePrice do nothing then,
     * and updateAdjustmentPanel greys the controls.
     */
    private String orderItemId = "";

    private CompositeActor freeAdvPanel;
    private CompositeActor advOffBtnActor;
    private GameButton advOffBtn;
    private CompositeActor advOnBtnActor;
    private GameButton advOnBtn;
    private CompositeActor advCooldownPanel;
    private CompositeActor instantAdvBtnRootActor;
    private GameButton instantAdvBtn;

    /**
     * Read by addNewOrder when the order is registered; changeAdvPanel sets it back to false on
     * every page change.
     */
    private boolean isAdvOn;

    /**
     * Only its VO is read, as the layout for every list entry that createItemList builds.
     */
    private RoadsideShopSellPopupMenuItem roadsideShopSellPopupMenuItemTemplate;
    private Table barnItemList;
    private Table siloItemList;

    private CompositeActor listPage;
    private ScrollPane scrollPane;
    /**
     * List entry that took the current scroll pane touch; set on touch down and cleared on touch
     * up so a later touch can't reach a stale entry.
     */
    private RoadsideShopSellPopupMenuItem curRoadsideShopSellPopupMenuItem;

    //inventory storage info
    private int maxNumOfItemInBarn = 0;
    private int maxNumOfItemInSilo = 0;

    private IResourceRetriever rm;

    /**
     * Button currently held for auto-repeat; act polls it only while isPressing is also set.
     */
    private GameButton currentPressingBtn;

    /**
     * Reused every frame by act to hold the pointer position, first in screen and then in
     * button-local coordinates, so polling allocates nothing.
     */
    Vector2 curTouchPos = new Vector2();
    private float longPressTimer = 0;
    /**
     * Seconds a hold must last before the next repeat step; initLongPressDetection and
     * endLongPress set it to 0.6, and act halves it after each step.
     */
    private float longPressFinishTime = 0.8f;
    private boolean isPressing = false;
    private boolean isLongPressed = false;
    private LongPressType changeType = LongPressType.QTY;
    /**
     * Signed step applied per repeat: +1 or -1 when the press starts, then doubled by act after
     * each step.
     */
    private int changeOfAmount = 0;

    private float lastOpenedY = 0;

    public enum Page {
        BARN,
        SILO
    }

    public enum LongPressType {
        QTY,
        PRICE
    }

    //Item Pool
    private ObjectMap<String, RoadsideShopSellPopupMenuItem> itemPool;

    /**
     * Loads the popup layout from the scene library, caches its child actors and wraps each button
     * in a GameButton, then builds the scroll pane and both item lists. addTouchEvent must run
     * after all the buttons exist. The closing changePage(Page.SILO) makes a new popup start on
     * the silo page with no selection.
     */
    public RoadsideShopSellPopupMenu(SceneLoader sl) {
        super(sl);
        this.setName(name);

        itemPool = new ObjectMap<String, RoadsideShopSellPopupMenuItem>();

        rm = sl.getRm();

        // Every getItem lookup below depends on the child names inside this library composite; a
        // renamed child would make that lookup return nothing.
        CompositeItemVO vo = sl.loadVoFromLibrary("RoadsideShopMenu_Sell_popup");
        rootActor = new CompositeActor(vo, rm);

        // Origin at the center so the fit scale grows or shrinks the layout around its middle
        // instead of its corner.
        rootActor.setOriginX(rootActor.getWidth() / 2);
        rootActor.setOriginY(rootActor.getHeight() / 2);
        // The scale comes from TableMenu for the current device type, so the same layout fits
        // different screens.
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
        add(rootActor).grow();

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);

        titleActor = (CompositeActor) rootActor.getItem("title_wood");
        storageBarActor = (CompositeActor) rootActor.getItem("storage_bar");
        barIndicator = (com.badlogic.gdx.scenes.scene2d.ui.Image) storageBarActor.getItem("bar_indicator");

        // Captured once, before changePage starts resizing the bar.
        barDesignWidth = storageBarActor.getItem("bar").getWidth();

        siloOnBtnActor = (CompositeActor) rootActor.getItem("silo_btn_on");
        siloOffBtnActor = (CompositeActor) rootActor.getItem("silo_btn_off");
        siloOffBtn = new GameButton(siloOffBtnActor);
        barnOnBtnActor = (CompositeActor) rootActor.getItem("barn_btn_on");
        barnOffBtnActor = (CompositeActor) rootActor.getItem("barn_btn_off");
        barnOffBtn = new GameButton(barnOffBtnActor);

        adjustmentPanelActor = (CompositeActor) rootActor.getItem("adjustment_panel");
        // The labels and icons laid over the adjustment panel are made non-touchable so hit
        // detection passes over them to the actors beneath.
        adjustmentPanelActor.getItem("qty_text").setTouchable(Touchable.disabled);
        adjustmentPanelActor.getItem("sell_item_icon").setTouchable(Touchable.disabled);
        adjustmentPanelActor.getItem("coin_text").setTouchable(Touchable.disabled);
        adjustmentPanelActor.getItem("coin_icon").setTouchable(Touchable.disabled);
        adjustmentPanelActor.getItem("sub_title_text").setTouchable(Touchable.disabled);

        qtyMinusBtnActor = (CompositeActor) adjustmentPanelActor.getItem("qty_btn_minus");
        qtyMinusBtn = new GameButton(qtyMinusBtnActor);
        qtyPlusBtnActor = (CompositeActor) adjustmentPanelActor.getItem("qty_btn_plus");
        qtyPlusBtn = new GameButton(qtyPlusBtnActor);
        priceMinusBtnActor = (CompositeActor) adjustmentPanelActor.getItem("price_btn_minus");
        priceMinusBtn = new GameButton(priceMinusBtnActor);
        pricePlusBtnActor = (CompositeActor) adjustmentPanelActor.getItem("price_btn_plus");
        pricePlusBtn = new GameButton(pricePlusBtnActor);

        freeAdvPanel = (CompositeActor) rootActor.getItem("free_adv_panel");
        advOffBtnActor = (CompositeActor) freeAdvPanel.getItem("adv_btn_off");
        advOffBtn = new GameButton(advOffBtnActor);
        advOnBtnActor = (CompositeActor) freeAdvPanel.getItem("adv_btn_on");
        advOnBtn = new GameButton(advOnBtnActor);

        advCooldownPanel = (CompositeActor) rootActor.getItem("adv_cooldown_panel");
        instantAdvBtnRootActor = (CompositeActor) advCooldownPanel.getItem("instant_adv_btn_v");
        instantAdvBtnRootActor.setWidth(100);
        instantAdvBtnRootActor.setHeight(148);
        instantAdvBtn = new GameButton(instantAdvBtnRootActor);

        CompositeItemVO itemVo = sl.loadVoFromLibrary("storagemenu_listitem");
        // Template entry with an empty id and zero quantity; it is never added to a table, and
        // createItemList reads only its VO.
        roadsideShopSellPopupMenuItemTemplate = new RoadsideShopSellPopupMenuItem(itemVo, rm, "", 0);

        //BARN List
        barnItemList = new Table();
        barnItemList.columnDefaults(1);

        //SILO List
        siloItemList = new Table();
        siloItemList.columnDefaults(1);

        listPage = (CompositeActor) rootActor.getItem("item_list_page");
        // The empty Table is only a placeholder until changePage swaps in the barn or silo table.
        scrollPane = new ScrollPane(new Table());
        scrollPane.setBounds(0, 0, listPage.getWidth(), listPage.getHeight());
        scrollPane.setFadeScrollBars(true);
        scrollPane.setPosition(0, 0);
        scrollPane.setTransform(true);
        // Stops the pane from cancelling other touch listeners when a drag turns into scrolling,
        // so the listener added in addTouchEvent still gets touchUp and can pass it to the entry.
        scrollPane.setCancelTouchFocus(false);
        listPage.addActor(scrollPane);

        // Both lists are built up front so either page can be shown at once without waiting for a
        // rebuild.
        createItemList(ItemData.StorageType.BARN);
        createItemList(ItemData.StorageType.SILO);

        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);

        addTouchEvent();
        changePage(Page.SILO);
    }

    /**
     * Closes the edit popup, and this popup too if it is already on stage, before reconfiguring it
     * for the new slot. refresh runs before addActor so the popup appears with current storage
     * counts and a cleared selection.
     */
    public static void tryOpen(int boxIndex) {
        UserInterfaceStage.getInstance().getRoadsideShopEditPopupMenu().closeMenu();

        RoadsideShopSellPopupMenu roadsideShopSellPopupMenu = UserInterfaceStage.getInstance().getRoadsideShopSellPopupMenu();
        // Closing first takes the existing instance off stage, so the addActor below shows a
        // single copy of it.
        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            roadsideShopSellPopupMenu.closeMenu();
        }
        roadsideShopSellPopupMenu.setBoxIndex(boxIndex);
        roadsideShopSellPopupMenu.refresh();

        // The black screen is added before the popup so that it lies beneath it.
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(roadsideShopSellPopupMenu);
    }

    /**
     * Each button listener follows the same pattern. It ignores any pointer but the first, shows
     * the pressed state on touch down and passes drags to the button for its visuals. It acts on
     * touch up only if the release lies inside the button, so sliding off cancels the tap. The
     * four adjustment buttons also start long-press detection on touch down and call endLongPress
     * on touch up.
     */
    public void addTouchEvent() {
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can operate a button; a second finger is refused so it
                // can't press another button at the same time.
                if (pointer > 0) {
                    return false;
                }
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

                if (closeBtn.isTouchInside(x, y)) {
                    closeMenu();
                }
            }
        });

        siloOffBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                siloOffBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                siloOffBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                siloOffBtn.pressUpAction();

                if (siloOffBtn.isTouchInside(x, y)) {
                    changePage(Page.SILO);
                }
            }
        });

        barnOffBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                barnOffBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                barnOffBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                barnOffBtn.pressUpAction();

                if (barnOffBtn.isTouchInside(x, y)) {
                    changePage(Page.BARN);
                }
            }
        });

        confirmBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                confirmBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                confirmBtn.pressUpAction();

                if (confirmBtn.isTouchInside(x, y)) {
                    // The popup closes only when addNewOrder reports success; otherwise it stays
                    // open with the selection intact.
                    if (addNewOrder(false)) {
                        closeMenu();
                    }
                }
            }
        });

        qtyMinusBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                qtyMinusBtn.pressDownAction();
                // Arms auto-repeat with a step of -1; act takes over if the finger stays on the
                // button past the threshold.
                initLongPressDetection(qtyMinusBtn, LongPressType.QTY, -1);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                qtyMinusBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                qtyMinusBtn.pressUpAction();

                // A single step is applied on release only if no repeat fired during this press,
                // so a long hold doesn't end with one extra step.
                if (qtyMinusBtn.isTouchInside(x, y) && !isLongPressed) {
                    changeNumOfItem(-1);
                }

                // Runs on every release, inside or outside the button, so auto-repeat never
                // outlives the press.
                endLongPress();
            }
        });

        qtyPlusBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                qtyPlusBtn.pressDownAction();
                initLongPressDetection(qtyPlusBtn, LongPressType.QTY, 1);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                qtyPlusBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                qtyPlusBtn.pressUpAction();

                if (qtyPlusBtn.isTouchInside(x, y) && !isLongPressed) {
                    changeNumOfItem(1);
                }

                endLongPress();
            }
        });

        priceMinusBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                priceMinusBtn.pressDownAction();
                initLongPressDetection(priceMinusBtn, LongPressType.PRICE, -1);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                priceMinusBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                priceMinusBtn.pressUpAction();

                if (priceMinusBtn.isTouchInside(x, y) && !isLongPressed) {
                    changePrice(-1);
                }

                endLongPress();
            }
        });

        pricePlusBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                pricePlusBtn.pressDownAction();
                initLongPressDetection(pricePlusBtn, LongPressType.PRICE, 1);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                pricePlusBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                pricePlusBtn.pressUpAction();

                if (pricePlusBtn.isTouchInside(x, y) && !isLongPressed) {
                    changePrice(1);
                }

                endLongPress();
            }
        });

        advOffBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                advOffBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                advOffBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                advOffBtn.pressUpAction();

                if (advOffBtn.isTouchInside(x, y)) {
                    // The toggle only flips isAdvOn and swaps which of the two button actors is
                    // visible; addNewOrder reads the choice later.
                    isAdvOn = true;
                    advOffBtnActor.setVisible(false);
                    advOnBtnActor.setVisible(true);
                }
            }
        });

        advOnBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                advOnBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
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

                if (advOnBtn.isTouchInside(x, y)) {
                    isAdvOn = false;
                    advOffBtnActor.setVisible(true);
                    advOnBtnActor.setVisible(false);
                }
            }
        });

        instantAdvBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                instantAdvBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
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

                // checkDoubleTab gates the instant listing; when it returns true, advertising is
                // forced on and the order is placed with isInstant true.
                if (instantAdvBtn.checkDoubleTab()) {
                    isAdvOn = true;
                    if (addNewOrder(true)) {
                        closeMenu();
                    }
                }
            }
        });

        scrollPane.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }

                // The entry is found by the name of the actor hit inside the pane: with "item_" in
                // front, that name must match a name createItemList gave to an entry in the
                // current page's table. Otherwise the touch falls back to the drag listener's own
                // handling.
                curRoadsideShopSellPopupMenuItem = null;
                String itemId = scrollPane.hit(x, y, true).getName();
                if (curPage == Page.BARN) {
                    curRoadsideShopSellPopupMenuItem = (RoadsideShopSellPopupMenuItem) barnItemList.findActor("item_" + itemId);
                } else if (curPage == Page.SILO) {
                    curRoadsideShopSellPopupMenuItem = (RoadsideShopSellPopupMenuItem) siloItemList.findActor("item_" + itemId);
                }

                if (curRoadsideShopSellPopupMenuItem != null) {
                    return curRoadsideShopSellPopupMenuItem.touchDown(event, x, y, pointer, button);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if (curRoadsideShopSellPopupMenuItem != null) {
                    // Drag and release positions are converted into the entry's local space before
                    // they are passed on, and the pooled vector is freed right after use.
                    Vector2 localPos = curRoadsideShopSellPopupMenuItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curRoadsideShopSellPopupMenuItem.touchDragged(event, localPos.x, localPos.y, pointer);
                    Vector2Pool.freeVec2(localPos);
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (curRoadsideShopSellPopupMenuItem != null) {
                    Vector2 localPos = curRoadsideShopSellPopupMenuItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curRoadsideShopSellPopupMenuItem.touchUp(event, localPos.x, localPos.y, pointer, button);
                    Vector2Pool.freeVec2(localPos);

                    // Releasing on an entry selects it; selectItem ignores a second selection of
                    // the same item, so the quantity and price already set survive tapping it
                    // again.
                    selectItem(curRoadsideShopSellPopupMenuItem.itemID);
                }
                curRoadsideShopSellPopupMenuItem = null;
            }
        });
    }

    /**
     * Resets every button's visual state, rebuilds both lists from current storage and sets the
     * localized labels. It then re-runs changePage on the current page, which also clears any
     * earlier selection and the ad toggle.
     */
    @Override
    public void refresh() {
        closeBtn.reset();
        siloOffBtn.reset();
        barnOffBtn.reset();

        confirmBtn.reset();

        qtyMinusBtn.reset();
        qtyPlusBtn.reset();
        priceMinusBtn.reset();
        pricePlusBtn.reset();

        advOffBtn.reset();
        advOnBtn.reset();
        instantAdvBtn.reset();

        //update item list
        createItemList(ItemData.StorageType.BARN);
        createItemList(ItemData.StorageType.SILO);

        Label adjustmentPanelTF = ((Label) adjustmentPanelActor.getItem("sub_title_text"));
        adjustmentPanelTF.setText(LanguageManager.getInstance().getStringByKey("normalPhase.adjustPrice"));

        Label confirmBtnTF = ((Label) confirmBtnActor.getItem("put_on_sale_text"));
        confirmBtnTF.setText(LanguageManager.getInstance().getStringByKey("normalPhase.confirm"));

        changePage(curPage);

        scrollPane.layout();
        scrollPane.setScrollY(lastOpenedY);
        scrollPane.updateVisualScroll();
    }

    @Override
    public void closeMenu() {
        lastOpenedY = scrollPane.getScrollY();
        super.closeMenu();
    }

    /**
     * Polls the pointer each frame instead of waiting for events, because a finger held still
     * produces none. Holding plus: the first step fires after 0.6 s. After each step the threshold
     * halves (0.3, 0.15, 0.075, 0.0375, then the 0.02 floor) and the step doubles (1, 2, 4, 8 and
     * so on), so both the rate and the size grow.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (isPressing && currentPressingBtn != null) {
            curTouchPos.x = Gdx.input.getX();
            curTouchPos.y = Gdx.input.getY();

            currentPressingBtn.getRoot().screenToLocalCoordinates(curTouchPos);

            // Moving off the button pauses the repeat: the timer and threshold return to their
            // starting values, but the step keeps its doubled size and isLongPressed stays set.
            if (currentPressingBtn.isTouchInside(curTouchPos.x, curTouchPos.y)) {
                if (longPressTimer > longPressFinishTime) {
                    isLongPressed = true;
                    if (changeType == LongPressType.QTY) {
                        changeNumOfItem(changeOfAmount);
                    } else if (changeType == LongPressType.PRICE) {
                        changePrice(changeOfAmount);
                    }

                    longPressFinishTime *= 0.5f;
                    if (longPressFinishTime < 0.02f) {
                        longPressFinishTime = 0.02f;
                    }

                    longPressTimer = 0;
                    // Doubling stops once the step reaches half of Integer.MAX_VALUE so the int
                    // can't overflow; the clamps in changeNumOfItem and changePrice limit its
                    // effect long before that.
                    if (Math.abs(changeOfAmount) < Integer.MAX_VALUE / 2) {
                        changeOfAmount *= 2;
                    }
                }

                // The timer grows after the check, so the frame that fires a step counts its own
                // delta toward the next interval.
                longPressTimer += delta;
            } else {
                longPressTimer = 0;
                longPressFinishTime = 0.6f;
            }
        }
    }

    /**
     * Called on touch down of an adjustment button; it resets the timer and sets the threshold to
     * 0.6 s so each press starts slowly with a single step.
     */
    public void initLongPressDetection(GameButton currentPressingBtn, LongPressType changeType, int changeOfAmount) {
        this.currentPressingBtn = currentPressingBtn;
        this.longPressTimer = 0;
        this.changeType = changeType;
        this.changeOfAmount = changeOfAmount;
        this.longPressFinishTime = 0.6f;
        this.isPressing = true;
        this.isLongPressed = false;
    }

    /**
     * Clears all repeat state; changePage calls it too, so a held button can't keep changing
     * values after the page switches.
     */
    public void endLongPress() {
        this.currentPressingBtn = null;
        this.longPressTimer = 0;
        this.changeOfAmount = 0;
        this.longPressFinishTime = 0.6f;
        this.isPressing = false;
        this.isLongPressed = false;
    }

    /**
     * Seeds the order from the chosen item: the quantity is half the stock held, capped at
     * maxQtyForSale, and the price is the starting unit price times that quantity. Stock 7 at
     * catalogue price 20 gives quantity 3, unit price floor(20 / 3.5) = 5, and total 15. Stock 1
     * gives quantity 0 and price 1, and changeNumOfItem(0) then raises the quantity to 1.
     */
    public void selectItem(String itemId) {
        if (!orderItemId.equals(itemId)) {
            orderItemId = itemId;
            // Integer division rounds down, so an odd stock of 9 starts at 4.
            orderQty = StorageDataManager.getInstance().getItemQtyByID(orderItemId) / 2;
            if (orderQty >= maxQtyForSale) {
                orderQty = maxQtyForSale;
            }

            adjustmentPanelActor.getItem("qty_text").setVisible(true);
            adjustmentPanelActor.getItem("coin_text").setVisible(true);
            adjustmentPanelActor.getItem("coin_icon").setVisible(true);

            ((com.badlogic.gdx.scenes.scene2d.ui.Image) adjustmentPanelActor.getItem("sell_item_icon")).setDrawable(
                    new SpriteDrawable(
                            new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + orderItemId + ".png", Texture.class))
                    )
            );
            adjustmentPanelActor.getItem("sell_item_icon").setVisible(true);

            int itemPrice = (int) StaticDataManager.getInstance().getItemPrice(itemId);
            // The catalogue price is truncated to int and then raised to at least 1, so an item
            // priced below 1 still starts at 1 coin per unit.
            int initialPriceRatio = itemPrice < 1 ? 1 : itemPrice;
            initialPriceRatio = (int) Math.floor(initialPriceRatio / priceUpperBoundFactor);
            initialPriceRatio = initialPriceRatio < 1 ? 1 : initialPriceRatio;
            orderPrice = initialPriceRatio * orderQty;
            orderPrice = orderPrice < 1 ? 1 : orderPrice;

            // Zero-step calls apply the clamps, refresh both labels and set the button greying
            // without moving a value that is already valid.
            changeNumOfItem(0);
            changePrice(0);

            //change btn status
            instantAdvBtnRootActor.setTouchable(Touchable.enabled);
            instantAdvBtnRootActor.getItem("btn_icon").setColor(Color.WHITE);
            instantAdvBtnRootActor.setColor(Color.WHITE);

            // With an item now chosen, the ad toggle and confirm button become usable; changePage
            // greys the ad toggle and instant button again on the next page change.
            advOffBtnActor.setTouchable(Touchable.enabled);
            advOffBtnActor.getItem("btn_bg").setColor(Color.WHITE);

            confirmBtnActor.setTouchable(Touchable.enabled);
            confirmBtnActor.getItem("put_on_sale_btn_icon").setColor(Color.WHITE);
        }
    }

    /**
     * Adds num to the quantity and clamps the result between 1 and the smaller of stock held and
     * maxQtyForSale. Only if no clamp fires does it shift the price by the starting unit price
     * times num, keeping the price in step with the quantity: at unit price 5, going from 3 to 4
     * adds 5 coins. A long-press step of 8 at quantity 7, with stock 20, is clamped to 10 and
     * leaves the price as it was.
     */
    public void changeNumOfItem(int num) {
        boolean qtyChange = false;
        if (!orderItemId.isEmpty()) {
            // Both buttons are re-enabled first and greyed again at the end only if the new
            // quantity sits at a bound.
            qtyMinusBtnActor.setTouchable(Touchable.enabled);
            qtyMinusBtnActor.getItem("btn_bg").setColor(Color.WHITE);
            qtyPlusBtnActor.setTouchable(Touchable.enabled);
            qtyPlusBtnActor.getItem("btn_bg").setColor(Color.WHITE);

            orderQty += num;
            if (orderQty < 1) {
                orderQty = 1;
            } else {
                qtyChange = true;
            }

            // Stock is read fresh on each call, so the upper bound follows the storage count at
            // the moment of the change.
            int maxQty = StorageDataManager.getInstance().getItemQtyByID(orderItemId);
            if (orderQty > maxQty || orderQty > maxQtyForSale) {
                qtyChange = false;
                if (orderQty > maxQty) {
                    orderQty = maxQty;
                }
                if (orderQty > maxQtyForSale) {
                    orderQty = maxQtyForSale;
                }
            }

            Label tf = ((Label) adjustmentPanelActor.getItem("qty_text"));
            tf.setText(orderQty + "x");

            if (qtyChange) {
                int itemPrice = (int) StaticDataManager.getInstance().getItemPrice(orderItemId);
                int initialPriceRatio = itemPrice < 1 ? 1 : itemPrice;
                initialPriceRatio = (int) Math.floor(initialPriceRatio / priceUpperBoundFactor);
                initialPriceRatio = initialPriceRatio < 1 ? 1 : initialPriceRatio;

                changePrice(initialPriceRatio * num);
            }

            if (orderQty <= 1) {
                qtyMinusBtnActor.setTouchable(Touchable.disabled);
                qtyMinusBtnActor.getItem("btn_bg").setColor(Color.GRAY);
            }
            // The plus button greys when the quantity equals either the stock or the per-order
            // cap.
            if (orderQty == maxQty || orderQty == maxQtyForSale) {
                qtyPlusBtnActor.setTouchable(Touchable.disabled);
                qtyPlusBtnActor.getItem("btn_bg").setColor(Color.GRAY);
            }
        }
    }

    /**
     * Adds num to the total price and clamps it between 1 and the catalogue price (truncated to
     * int, at least 1) times the quantity. At catalogue price 20 and quantity 3 the limit is 60,
     * so a step of +16 from 50 stops at 60 and greys the plus button.
     */
    public void changePrice(int num) {
        if (!orderItemId.isEmpty()) {
            priceMinusBtnActor.setTouchable(Touchable.enabled);
            priceMinusBtnActor.getItem("btn_bg").setColor(Color.WHITE);
            pricePlusBtnActor.setTouchable(Touchable.enabled);
            pricePlusBtnActor.getItem("btn_bg").setColor(Color.WHITE);

            orderPrice += num;
            if (orderPrice < 1) {
                orderPrice = 1;
            }

            int itemPrice = (int) StaticDataManager.getInstance().getItemPrice(orderItemId);
            float maxPrice = itemPrice < 1 ? 1 : itemPrice;
            maxPrice *= orderQty;

            if (orderPrice > maxPrice) {
                orderPrice = (int) maxPrice;
            }

            Label tf = ((Label) adjustmentPanelActor.getItem("coin_text"));
            tf.setText(String.valueOf(orderPrice));

            // The minus button greys at the lower bound of 1 coin.
            if (orderPrice <= 1) {
                priceMinusBtnActor.setTouchable(Touchable.disabled);
                priceMinusBtnActor.getItem("btn_bg").setColor(Color.GRAY);
            }
            if (orderPrice == maxPrice) {
                pricePlusBtnActor.setTouchable(Touchable.disabled);
                pricePlusBtnActor.getItem("btn_bg").setColor(Color.GRAY);
            }
        }
    }

    /**
     * With an item selected, it redraws the icon and both labels from the stored values. Without
     * one, it hides the icon, greys all four adjustment buttons and zeroes quantity and price.
     * changePage calls it right after clearing the selection.
     */
    public void updateAdjustmentPanel() {
        if (!orderItemId.isEmpty()) {
            ((com.badlogic.gdx.scenes.scene2d.ui.Image) adjustmentPanelActor.getItem("sell_item_icon")).setDrawable(
                    new SpriteDrawable(
                            new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + orderItemId + ".png", Texture.class))
                    )
            );
            ((Label) adjustmentPanelActor.getItem("qty_text")).setText(orderQty + "x");
            ((Label) adjustmentPanelActor.getItem("coin_text")).setText(String.valueOf(orderPrice));
        } else {
            adjustmentPanelActor.getItem("sell_item_icon").setVisible(false);

            qtyMinusBtnActor.setTouchable(Touchable.disabled);
            qtyMinusBtnActor.getItem("btn_bg").setColor(Color.GRAY);
            qtyPlusBtnActor.setTouchable(Touchable.disabled);
            qtyPlusBtnActor.getItem("btn_bg").setColor(Color.GRAY);

            priceMinusBtnActor.setTouchable(Touchable.disabled);
            priceMinusBtnActor.getItem("btn_bg").setColor(Color.GRAY);
            pricePlusBtnActor.setTouchable(Touchable.disabled);
            pricePlusBtnActor.getItem("btn_bg").setColor(Color.GRAY);

            orderQty = 0;
            orderPrice = 0;
        }
    }

    /**
     * Rebuilds one storage type's table from the sorted storage list, two entries per row. Entry
     * actors are pooled under "item_" plus the item id across both tables, so an item that appears
     * again only has its quantity updated instead of getting a new actor. The same key becomes the
     * actor name that the scroll pane's findActor lookup depends on.
     */
    public void createItemList(ItemData.StorageType storageType) {
        if (storageType == ItemData.StorageType.BARN) {
            // Clearing removes the previous entries from the table only; the pooled actors stay in
            // itemPool and are added again below.
            barnItemList.clear();
            barnItemList.left().top();

            LinkedList<Map.Entry<String, ItemData>> itemList = StorageDataManager.getInstance().getSortedList(ItemData.StorageType.BARN, false);
            int colCount = 0;
            for (Map.Entry<String, ItemData> data : itemList) {
                String itemPoolKey = "item_" + data.getValue().item_id;
                RoadsideShopSellPopupMenuItem item;
                if (itemPool.containsKey(itemPoolKey)) {
                    item = itemPool.get(itemPoolKey);
                    item.setQty(data.getValue().quantity);
                } else {
                    item = new RoadsideShopSellPopupMenuItem(roadsideShopSellPopupMenuItemTemplate.getVo(), rm, data.getValue().item_id, data.getValue().quantity);
                    itemPool.put(itemPoolKey, item);
                }

                item.setName(itemPoolKey);
                barnItemList.add(item).expand().left().top().width(item.getWidth());
                colCount++;

                // A new row starts after every second entry, sized to that entry's height.
                if (colCount >= 2) {
                    barnItemList.row().height(item.getHeight());
                    colCount = 0;
                }
            }

            maxNumOfItemInBarn = itemList.size();
        } else {
            siloItemList.clear();
            siloItemList.left().top();

            LinkedList<Map.Entry<String, ItemData>> itemList = StorageDataManager.getInstance().getSortedList(ItemData.StorageType.SILO, false);
            int colCount = 0;
            for (Map.Entry<String, ItemData> data : itemList) {
                String itemPoolKey = "item_" + data.getValue().item_id;
                RoadsideShopSellPopupMenuItem item;
                if (itemPool.containsKey(itemPoolKey)) {
                    item = itemPool.get(itemPoolKey);
                    item.setQty(data.getValue().quantity);
                } else {
                    item = new RoadsideShopSellPopupMenuItem(roadsideShopSellPopupMenuItemTemplate.getVo(), rm, data.getValue().item_id, data.getValue().quantity);
                    itemPool.put(itemPoolKey, item);
                }

                item.setName(itemPoolKey);
                siloItemList.add(item).expand().left().top().width(item.getWidth());
                colCount++;

                if (colCount >= 2) {
                    siloItemList.row().height(item.getHeight());
                    colCount = 0;
                }
            }

            maxNumOfItemInSilo = itemList.size();
        }

        lastOpenedY = 0;
    }

    public void setBoxIndex(int index) {
        boxIndex = index;
    }

    public int getBoxIndex() {
        return boxIndex;
    }

    /**
     * Updates the title, tab buttons and storage bar for the page, and swaps the scroll pane's
     * table only when the page actually changes. It then clears the selection and disables the ad
     * and instant buttons until selectItem enables them. curPage is written near the end, so the
     * comparisons above still see the previous page.
     */
    public void changePage(Page page) {
        int amount = 0;
        int capacity = 0;

        if (page == Page.BARN) {
            amount = StorageDataManager.getInstance().getNumOfItem(ItemData.StorageType.BARN);
            capacity = StorageDataManager.getInstance().getBarnInfoCapacity();

            Label tf = ((Label) titleActor.getItem("title_text"));
            tf.setText(LanguageManager.getInstance().getStringByKey("worldObject.storage-01.name"));

            // Skipping the swap on the same page keeps the pane's current actor and its scroll
            // state.
            if (page != curPage) {
                scrollPane.setActor(barnItemList);
            }

            barnOffBtnActor.setVisible(false);
            barnOnBtnActor.setVisible(true);

            siloOffBtnActor.setVisible(true);
            siloOnBtnActor.setVisible(false);
        } else if (page == Page.SILO) {
            amount = StorageDataManager.getInstance().getNumOfItem(ItemData.StorageType.SILO);
            capacity = StorageDataManager.getInstance().getSiloInfoCapacity();

            Label tf = ((Label) titleActor.getItem("title_text"));
            tf.setText(LanguageManager.getInstance().getStringByKey("worldObject.storage-02.name"));

            if (page != curPage) {
                scrollPane.setActor(siloItemList);
            }

            siloOffBtnActor.setVisible(false);
            siloOnBtnActor.setVisible(true);

            barnOffBtnActor.setVisible(true);
            barnOnBtnActor.setVisible(false);
        }

        // The bar shows the fill level within 10% to 100% of the design width: 30 items out of a
        // capacity of 50 give 0.6, and an empty store still shows 0.1.
        float storageAmountRatio = MathUtils.clamp((float)amount / capacity, 0.1f, 1);
        storageBarActor.getItem("bar").setWidth(barDesignWidth * storageAmountRatio);

        // Centers the indicator on the bar's new right end.
        barIndicator.setX(
                (storageBarActor.getItem("bar").getX()
                        + storageBarActor.getItem("bar").getWidth()
                        - barIndicator.getWidth() * 0.5f)
        );
        Label storageAmountText = (Label) storageBarActor.getItem("qty_text");
        storageAmountText.setText(amount + "/" + capacity);

        //reset user selection
        orderItemId = "";
        orderQty = 0;
        orderPrice = 0;
        adjustmentPanelActor.getItem("sell_item_icon").setVisible(false);
        adjustmentPanelActor.getItem("qty_text").setVisible(false);
        adjustmentPanelActor.getItem("coin_text").setVisible(false);
        adjustmentPanelActor.getItem("coin_icon").setVisible(false);

        // Runs before the greying below so the ad panel is in its reset state when its toggle is
        // disabled.
        changeAdvPanel();

        //change the color to disabled color because there's no item has been selected.
        instantAdvBtnRootActor.getItem("btn_icon").setColor(Color.GRAY);
        instantAdvBtnRootActor.setTouchable(Touchable.disabled);

        advOffBtnActor.getItem("btn_bg").setColor(Color.GRAY);
        advOffBtnActor.setTouchable(Touchable.disabled);

        // orderItemId is empty by this point, so this takes the branch that greys the adjustment
        // buttons.
        updateAdjustmentPanel();

        curPage = page;

        // Ends any auto-repeat so a held button can't change a selection that no longer exists.
        endLongPress();
    }

    /**
     * If the player's free ad end time is still ahead of server time, shows the cooldown panel
     * with the time left; otherwise shows the free ad panel with its toggle off. Both branches set
     * isAdvOn back to false.
     */
    public void changeAdvPanel() {
        if (UserDataManager.getInstance().getLatestFreeAdEndTime(UserDataManager.DataOwner.OWN) > ServerTimeManager.getInstance().getServerTime()) {
            freeAdvPanel.setVisible(false);
            advCooldownPanel.setVisible(true);

            Label freeAdTF = (Label) advCooldownPanel.getItem("free_ad_text");
            freeAdTF.setText(LanguageManager.getInstance().getStringByKey("normalPhase.freeAdIN"));

            // The gap is divided by 1000 to get whole seconds, truncating: a gap of 90500 becomes
            // 90.
            long displaySecond = (UserDataManager.getInstance().getLatestFreeAdEndTime(UserDataManager.DataOwner.OWN)
                                    - ServerTimeManager.getInstance().getServerTime()) / 1000;
            Label advDetailTF = (Label) advCooldownPanel.getItem("adv_detail_text");
            advDetailTF.setText(GeneralUtils.getTimeStringFromSecond(displaySecond));

            Label pcoinQtyTF = (Label) instantAdvBtnRootActor.getItem("pcoin_qty");
            pcoinQtyTF.setText(String.valueOf(1));

            isAdvOn = false;
        } else {
            freeAdvPanel.setVisible(true);
            advCooldownPanel.setVisible(false);

            advOffBtnActor.setVisible(true);
            advOnBtnActor.setVisible(false);

            Label advDetailTF = (Label) freeAdvPanel.getItem("adv_detail_text");
            advDetailTF.setText(LanguageManager.getInstance().getStringByKey("normalPhase.advertise") + " " + 3 + " " + LanguageManager.getInstance().getStringByKey("normalPhase.hour"));

            isAdvOn = false;
        }
    }

    /**
     * Places the order only when an item, a positive quantity and a positive price are set and
     * boxIndex is a valid slot. The quantity is deducted from storage only if tryAddItemQtyByID
     * returns true; the order is then registered, tracked and animated into the shop menu. Returns
     * true only when the shop menu exists and updateItemBox returns true, and the listeners close
     * the popup only then.
     */
    public boolean addNewOrder(boolean isInstant) {
        //check the current order status
        if (orderItemId != "" && orderQty > 0 && orderPrice > 0) {
            // The slot count of the player's own shop bounds boxIndex, so an index from a stale
            // tryOpen call can't place an order.
            int boxCount = SalesOrderManager.getInstance().getNumOfSlot(PlayerRoadsideShopData.RoadsideShopType.Own);

            if (boxIndex >= 0 && boxIndex < boxCount) {
                // Storage changes are passed as negative amounts, so this call tests whether the
                // removal is possible before the next line performs it.
                if (StorageDataManager.getInstance().tryAddItemQtyByID(orderItemId, orderQty * -1)) {
                    StorageDataManager.getInstance().addItemQtyByID(orderItemId, orderQty * -1);
                    SalesOrderManager.getInstance().addNewOrder(PlayerRoadsideShopData.RoadsideShopType.Own, boxIndex, orderItemId, orderQty, orderPrice, isAdvOn, isInstant);
                    TrackEventManager.getInstance().getTool().trackMarketList(orderItemId, orderPrice, orderQty);

                    RoadsideShopMenu roadsideShopMenu = UserInterfaceStage.getInstance().getRoadsideShopMenu();
                    if (roadsideShopMenu != null) {
                        roadsideShopMenu.dropItemAnimation(boxIndex, orderItemId, orderQty);
                        return roadsideShopMenu.updateItemBox(boxIndex);
                    }
                }
            }
        }
        return false;
    }
}
