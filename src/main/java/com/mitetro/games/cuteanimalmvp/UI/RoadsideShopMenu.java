/*
 * Builds and runs the roadside shop menu: a scrolling list of sale slot boxes for the current shop
 * type, two neighbor buttons that switch to the previous or next friend's world, and a
 * premium-coin button that buys one more slot. The constructor loads the layout for the device
 * type, sets up the pooled list items and wires every listener. tryOpen sets the shop type, calls
 * refresh and puts the menu on the UI stage. refresh calls loadData, which rebuilds the list only
 * when the slot count or shop type changed, then restores the scroll offset that closeMenu saved.
 * Slot boxes are named "boxIndex_N", and the touch forwarding, updateItemBox and the animation
 * methods all find boxes by that name.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData;
import com.mitetro.games.cuteanimalmvp.Data.VisibleShopData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.SalesOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

/**
 * tryOpen reuses the menu it gets from UserInterfaceStage, so fields such as lastOpenedX,
 * preSlotNum and preShopType keep their values from one opening of that instance to the next.
 */
public class RoadsideShopMenu extends GroupMenu {

    /**
     * Serves as the actor name, as the prefix of the library layout key, and as the key for
     * isMenuExist in tryOpen.
     */
    private static final String name = "RoadsideShopMenu";

    private CompositeActor rootActor, shopFrame, prevFriendActor, nextFriendActor;

    private GameButton closeBtn, prevFriendBtn, nextFriendBtn, instantBuyBtn;
    private CompositeActor closeBtnActor, instantBuyBtnRootActor;
    private Label titleText;

    // page1
    private Label prevFriendName, prevFriendLevel, nextFriendName, nextFriendLevel;
    private Image prevFriendIcon, nextFriendIcon;
    /**
     * The layout item named "table", which hosts the scroll pane.
     */
    private CompositeActor listPage;
    private ScrollPane scrollPane;

    /**
     * Becomes the scroll pane's widget. Every child is cast to RoadsideShopMenuItem in loadData
     * and instantBuy, so only such items may be added.
     */
    private Table itemList;
    /**
     * Recycles list boxes between rebuilds, so a list rebuild does not load the box layout again.
     */
    private RoadSideShopMenuItemPool roadSideShopMenuItemPool;

    /**
     * Selects the shop whose slots are shown. tryOpen sets it before refresh, and only Own gets an
     * add-new box.
     */
    private PlayerRoadsideShopData.RoadsideShopType roadsideShopType;
    /**
     * Filled by loadData from the sorted shop list and passed to changeToOtherWorld when a
     * neighbor button is released inside.
     */
    private String nextFriendID, prevFriendID;

    private IResourceRetriever rm;

    /**
     * Saved in closeMenu and reapplied in refresh, so reopening returns to the same horizontal
     * position.
     */
    private float lastOpenedX = 0;

    /**
     * With preSlotNum, records what the list was last built for. The constructor builds the list
     * but leaves preSlotNum at 0, so the first loadData rebuilds again whenever the slot count is
     * nonzero.
     */
    private PlayerRoadsideShopData.RoadsideShopType preShopType;
    private int preSlotNum;

    /**
     * Pane-space point where the current touch went down; the 80-unit drag-out test measures from
     * here.
     */
    private float touchDownScrollPaneX, touchDownScrollPaneY;
    /**
     * The box receiving forwarded touch events for the current gesture. It stays null when the
     * touch did not start on a slot box, and it is reset once the drag leaves.
     */
    private RoadsideShopMenuItem curSelectedRoadsideShopItem;
    /**
     * Becomes true once the current gesture moves past 80 units, after which the distance is not
     * checked again until the next touch down.
     */
    private boolean isDragOut;

    /**
     * The box with index -1 that holds the instant buy button. It is null when the list was built
     * for a shop type other than Own.
     */
    private RoadsideShopMenuItem addNewBoxItem;

    public RoadsideShopMenu(SceneLoader sl) {
        super(sl);

        setName(name);
        setSize(GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);
        setOrigin(1); // center

        roadsideShopType = PlayerRoadsideShopData.RoadsideShopType.Own;
        preShopType = roadsideShopType;

        rm = sl.getRm();

        // The layout variant is chosen by appending the device type value to the menu name.
        CompositeItemVO rootItemVO = sl.loadVoFromLibrary(name + "_" + GlobalVariable.deviceType.getValue());
        rootActor = new CompositeActor(rootItemVO, rm);
        rootActor.setSize(rootItemVO.width * 100, rootItemVO.height * 100);
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
        // Centers the scaled root. For example, a width of 1000 at scale 0.8 inside a width of
        // 1280 gives x = (1280 - 800) * 0.5 = 240.
        rootActor.setPosition((this.getWidth() - rootActor.getWidth() * rootActor.getScaleX()) * 0.5f, (this.getHeight() - rootActor.getHeight() * rootActor.getScaleY()) * 0.5f);

        addActor(rootActor);

        shopFrame = (CompositeActor) rootActor.getItem("shop_frame");
        // A disabled frame is skipped by hit testing, so touches on its area reach the actors
        // underneath.
        shopFrame.setTouchable(Touchable.disabled);

        titleText =  (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        prevFriendActor = (CompositeActor) rootActor.getItem("friend_prev");
        prevFriendBtn = new GameButton(prevFriendActor);

        prevFriendName = (Label) prevFriendActor.getItem("name_text");
        prevFriendIcon = (Image) ((CompositeActor)prevFriendActor.getItem("photo")).getItem("photo_icon");
        prevFriendLevel = (Label) ((CompositeActor)prevFriendActor.getItem("level_star")).getItem("level_text");

        nextFriendActor = (CompositeActor) rootActor.getItem("friend_next");
        nextFriendBtn = new GameButton(nextFriendActor);

        nextFriendName = (Label) nextFriendActor.getItem("name_text");
        nextFriendIcon = (Image) ((CompositeActor)nextFriendActor.getItem("photo")).getItem("photo_icon");
        nextFriendLevel = (Label) ((CompositeActor)nextFriendActor.getItem("level_star")).getItem("level_text");

        listPage = (CompositeActor) rootActor.getItem("table"); // page 1
        // The empty Table is a placeholder until updateRoadSideShopItemList calls setActor with
        // itemList.
        scrollPane = new ScrollPane(new Table());

        // Bounds are set only for the pad and phone types; any other device type keeps the pane's
        // default size.
        if (GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE) {
            scrollPane.setBounds(0, 0, 1267, 680);
            scrollPane.setPosition(40, 0);
        }
        else if (GlobalVariable.deviceType == GlobalVariable.DeviceType.PHONE_TYPE) {
            scrollPane.setBounds(0, 0, 1094, 450);
            scrollPane.setPosition(20, 0);
        }
        scrollPane.setFadeScrollBars(false);
        scrollPane.setTransform(true);
        // Keeps the pane from cancelling other listeners' touch focus when it starts scrolling, so
        // a box still gets the drag and release of a touch it was forwarded.
        scrollPane.setCancelTouchFocus(false);
        listPage.addActor(scrollPane);

        itemList = new Table();
        itemList.columnDefaults(1);

        CompositeItemVO itemVO = sl.loadVoFromLibrary("roadsideshopmenu_listitem_" + GlobalVariable.deviceType.getValue());
        // This item is built only to take its VO for the pool; it never goes into the list.
        RoadsideShopMenuItem ren = new RoadsideShopMenuItem(itemVO, rm, 0);
        roadSideShopMenuItemPool = new RoadSideShopMenuItemPool(ren.getVo(), rm);

        // Built once and moved between add-new boxes on every rebuild; 78,100 is its position
        // inside the box.
        CompositeItemVO instantBuyBtnVO = sl.loadVoFromLibrary("instant_buy_btn_v");
        instantBuyBtnRootActor = new CompositeActor(instantBuyBtnVO, sl.getRm());
        instantBuyBtnRootActor.setX(78);
        instantBuyBtnRootActor.setY(100);
        instantBuyBtn = new GameButton(instantBuyBtnRootActor);

        updateRoadSideShopItemList();

        this.setPosition(0, 0);

        addTouchEvent();

        // initialize
        // hide neighbor buttons
        prevFriendActor.setVisible(false);
        // arrow_right belongs with the previous friend and arrow_left with the next one, matching
        // how loadData shows them.
        shopFrame.getItem("arrow_right").setVisible(false);
        prevFriendActor.setTouchable(Touchable.disabled);

        nextFriendActor.setVisible(false);
        shopFrame.getItem("arrow_left").setVisible(false);
        nextFriendActor.setTouchable(Touchable.disabled);
    }

    /**
     * If the menu is already on stage, it is closed first, which saves the scroll offset and fires
     * the tutorial close event. Then the type is set and the data refreshed before the menu, with
     * a black screen, goes back on stage and the open animation runs from the current scale.
     */
    public static void tryOpen(PlayerRoadsideShopData.RoadsideShopType roadsideShopType) {
        RoadsideShopMenu roadsideShopMenu = UserInterfaceStage.getInstance().getRoadsideShopMenu();

        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            roadsideShopMenu.closeMenu();
        }

        roadsideShopMenu.roadsideShopType = roadsideShopType;

        roadsideShopMenu.refresh();

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(roadsideShopMenu);
        roadsideShopMenu.initAnimation(0.5f, roadsideShopMenu.getScaleX());
    }

    /**
     * Called once from the constructor; a second call would attach a second set of every listener.
     */
    public void addTouchEvent() {
        // DragListener.touchDown returns true for its button, so the root claims the touch and
        // receives the drag and up events that follow.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 can press the button; a second finger is refused so it cannot
                // start a press.
                if (pointer > 0)
                    return false;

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

                // The menu closes only if the finger is released over the button; dragging off
                // first just ends the press.
                if (closeBtn.isTouchInside(x, y))
                    closeMenu();
            }
        });

        prevFriendBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;

                prevFriendBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                prevFriendBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                prevFriendBtn.pressUpAction();

                if (prevFriendBtn.isTouchInside(x, y)) {
                    // The manager's current index is moved to the neighbor before the world switch
                    // starts, so it already points at the friend being entered.
                    SalesOrderManager.getInstance().setCurIndex(SalesOrderManager.getInstance().getPrevIndex());
                    GameProcessUtils.changeToOtherWorld(prevFriendID);
                }
            }
        });

        nextFriendBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;

                nextFriendBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                nextFriendBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                nextFriendBtn.pressUpAction();

                if (nextFriendBtn.isTouchInside(x, y)) {
                    SalesOrderManager.getInstance().setCurIndex(SalesOrderManager.getInstance().getNextIndex());
                    GameProcessUtils.changeToOtherWorld(nextFriendID);
                }
            }
        });

        // Finds which box a touch lands on and forwards the down, drag and up events to that box
        // in its own coordinates. The pane's own DragListener handling still runs through the
        // super calls.
        scrollPane.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;

                isDragOut = false;
                touchDownScrollPaneX = x;
                touchDownScrollPaneY = y;

                curSelectedRoadsideShopItem = null;

                // hit returns the deepest touchable actor under the point; its name must be a
                // plain integer. For example, a hit actor named "3" gives boxID 3 and looks up
                // "boxIndex_3".
                String sName = scrollPane.hit(x, y, true).getName();

                if (sName != null) {
                    int boxID = tryParse(sName);

                    // Names that do not parse give -1 and fall through to return false, so the
                    // pane does not take those touches.
                    if (boxID >= 0) {
                        int numOfSlot = SalesOrderManager.getInstance().getNumOfSlot(roadsideShopType);
                        // An id outside 0..numOfSlot-1 leaves no selection, but the pane still
                        // accepts the touch through super.touchDown.
                        if (boxID >= 0 && boxID < numOfSlot) {
                            curSelectedRoadsideShopItem = (RoadsideShopMenuItem)itemList.findActor("boxIndex_" + sName);
                        }

                        if (curSelectedRoadsideShopItem != null) {
                            // x,y are in pane space; itemList is the pane's child, so two
                            // parent-to-local steps bring the point into the box's space.
                            Vector2 vec2 = itemList.parentToLocalCoordinates(new Vector2().set(x, y));
                            vec2 = curSelectedRoadsideShopItem.parentToLocalCoordinates(vec2);

                            // The box's own touchDown result decides whether this listener keeps
                            // receiving the gesture.
                            return curSelectedRoadsideShopItem.touchDown(event, vec2.x, vec2.y, pointer, button);
                        }

                        return super.touchDown(event, x, y, pointer, button);
                    }
                }

                return false;
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if (curSelectedRoadsideShopItem != null) {
                    Vector2 vec2 = itemList.parentToLocalCoordinates(new Vector2().set(x, y));
                    vec2 = curSelectedRoadsideShopItem.parentToLocalCoordinates(vec2);

                    curSelectedRoadsideShopItem.touchDragged(event, vec2.x, vec2.y, pointer);

                    // once the touch moves too far from where it went down, release the selected item
                    if (!isDragOut) {
                        // For example, a touch down at (100,200) and a drag to (150,270) is about
                        // 86 units away, so the box is released and the pane scrolls alone.
                        isDragOut = Vector2.dst(x, y, touchDownScrollPaneX, touchDownScrollPaneY) > 80;

                        if (isDragOut) {
                            curSelectedRoadsideShopItem.touchUp(event, -9999, 9999, pointer, 0); // cancel roadsideShopItem drag and return idle state
                            curSelectedRoadsideShopItem = null;
                        }
                    }

                    Vector2Pool.freeVec2(vec2);
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (curSelectedRoadsideShopItem != null) {
                    Vector2 vec2 = itemList.parentToLocalCoordinates(new Vector2().set(x, y));
                    vec2 = curSelectedRoadsideShopItem.parentToLocalCoordinates(vec2);

                    curSelectedRoadsideShopItem.touchUp(event, vec2.x, vec2.y, pointer, button);

                    Vector2Pool.freeVec2(vec2);
                }

                // Cleared after every release so the next gesture starts with no selected box.
                curSelectedRoadsideShopItem = null;
            }
        });

        instantBuyBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;

                instantBuyBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                instantBuyBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                instantBuyBtn.pressUpAction();

                if (instantBuyBtn.isTouchInside(x, y)) {
                    if (!instantBuyBtn.checkDoubleTab())
                        return;

                    // A failed purchase closes the shop and opens the premium coin store.
                    if (!instantBuy()) {
                        closeMenu();
                        IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                    }
                }
            }
        });
    }

    /**
     * Returns -1 for null or any text that is not an integer; callers treat every negative result
     * as "no box".
     */
    private int tryParse(String str) {
        int value = -1;
        try {
            value = Integer.parseInt(str);
        }
        catch (Exception e) {

        }

        return value;
    }

    /**
     * Order matters: loadData may rebuild the list, and layout then updates the pane's scroll
     * limits, because setScrollX clamps to them. For example, a saved 900 against a new limit of
     * 500 becomes 500. updateVisualScroll jumps straight there instead of animating.
     */
    @Override
    public void refresh() {
        closeBtn.reset();
        prevFriendBtn.reset();
        nextFriendBtn.reset();
        instantBuyBtn.reset();

        loadData();

        scrollPane.layout();
        scrollPane.setScrollX(lastOpenedX);
        scrollPane.updateVisualScroll();
    }

    /**
     * Any open sell or edit popup is closed first, then the scroll offset is saved for the next
     * refresh.
     */
    @Override
    public void closeMenu() {
        RoadsideShopSellPopupMenu roadsideShopSellPopupMenu = UserInterfaceStage.getInstance().getRoadsideShopSellPopupMenu();

        if (UserInterfaceStage.getInstance().isMenuExist(roadsideShopSellPopupMenu.getName())) {
            roadsideShopSellPopupMenu.closeMenu();
        }

        RoadsideShopEditPopupMenu roadsideShopEditPopupMenu = UserInterfaceStage.getInstance().getRoadsideShopEditPopupMenu();

        if (UserInterfaceStage.getInstance().isMenuExist(roadsideShopEditPopupMenu.getName())) {
            roadsideShopEditPopupMenu.closeMenu();
        }

        lastOpenedX = scrollPane.getScrollX();

        // Shop types other than Own and Npc fire no tutorial event.
        if (roadsideShopType == PlayerRoadsideShopData.RoadsideShopType.Own)
            TutorialManager.getInstance().onEvent(TutorialEvent.CLOSE_ROADSIDEMENU, null);
        else if (roadsideShopType == PlayerRoadsideShopData.RoadsideShopType.Npc)
            TutorialManager.getInstance().onEvent(TutorialEvent.CLOSE_NPC_WORLD_ROADSIDEMENU, null);

        super.closeMenu();
    }

    /**
     * Fills the boxes for roadsideShopType, rebuilding the list first if needed, then sets the
     * neighbor buttons, the slot price label and the title.
     */
    private void loadData() {
        int slotNum = SalesOrderManager.getInstance().getNumOfSlot(roadsideShopType);

        if (preSlotNum != slotNum || preShopType != roadsideShopType) {
            updateRoadSideShopItemList();

            preSlotNum = slotNum;
            preShopType = roadsideShopType;
        }

        for (com.badlogic.gdx.scenes.scene2d.Actor a : itemList.getChildren()) {
            RoadsideShopMenuItem roadsideShopItem = (RoadsideShopMenuItem)a;

            // Skips the add-new box (index -1) so its AddNew page is left as it is.
            if (roadsideShopItem.getBoxIndex() >= 0)
                roadsideShopItem.loadData(roadsideShopType);
        }

        ArrayList<VisibleShopData> sortedList = SalesOrderManager.getInstance().getSortedList();
        // The manager's previous and next indices pick entries from its sorted list; a null entry
        // leaves that neighbor button as it was.
        int prevIdx = SalesOrderManager.getInstance().getPrevIndex();
        VisibleShopData data = new VisibleShopData();

        data = sortedList.get(prevIdx);

        if (data != null) {
            prevFriendID = data.userID;
            prevFriendName.setText(data.userName);
            prevFriendLevel.setText(String.valueOf(data.userLevel));
            prevFriendActor.setVisible(true);
            shopFrame.getItem("arrow_right").setVisible(true);
            prevFriendActor.setTouchable(Touchable.enabled);
        }

        data = sortedList.get(SalesOrderManager.getInstance().getNextIndex());

        if (data != null) {
            nextFriendID = data.userID;
            nextFriendName.setText(data.userName);
            nextFriendLevel.setText(String.valueOf(data.userLevel));
            nextFriendActor.setVisible(true);
            shopFrame.getItem("arrow_left").setVisible(true);
            nextFriendActor.setTouchable(Touchable.enabled);
        }

        // The price is read on every load, so the label shows the same cost that instantBuy
        // charges.
        int premiumCoinCost = StaticDataManager.getInstance().getGameParameters().get("UPGRADE_MARKET_SLOT_PREMIUM_COST").getInt();
        ((Label)instantBuyBtnRootActor.getItem("pcoin_qty")).setText(Integer.toString(premiumCoinCost));

        ((Label)((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text")).setText(LanguageManager.getInstance().getStringByKey("ui.roadSideShop.title"));
    }

    /**
     * Reloads a single box by index. It returns false when no box has that name, for example for
     * an index at or beyond the slot count.
     */
    public boolean updateItemBox(int IDX) {
        RoadsideShopMenuItem item = (RoadsideShopMenuItem) itemList.findActor("boxIndex_" + IDX);

        if (item == null)
            return false;

        item.loadData(roadsideShopType);

        return true;

    }

    /**
     * Plays the get-item effect from the center of the given box. The point goes from box space to
     * stage space to screen space before UIAction.getItem receives it. Returns false when no such
     * box exists.
     */
    public boolean getItemAnimation(int boxID, String itemID, int qty) {
        RoadsideShopMenuItem item = (RoadsideShopMenuItem) itemList.findActor("boxIndex_" + boxID);

        if (item == null)
            return false;

        Vector2 pos = Vector2Pool.obtainVec2().set(item.getWidth() * 0.5f, item.getHeight() * 0.5f);
        pos = item.localToStageCoordinates(pos);

        UIAction.getItem(itemID, qty, MainUI.referenceScale, 0, UserInterfaceStage.getInstance().stageToScreenCoordinates(pos), null);

        return true;
    }

    /**
     * Same as getItemAnimation, but plays UIAction.dropItem from the box's center.
     */
    public boolean dropItemAnimation(int boxID, String itemID, int qty) {
        RoadsideShopMenuItem item = (RoadsideShopMenuItem) itemList.findActor("boxIndex_" + boxID);

        if (item == null)
            return false;

        Vector2 pos = Vector2Pool.obtainVec2().set(item.getWidth() * 0.5f, item.getHeight() * 0.5f);
        pos = item.localToStageCoordinates(pos);

        UIAction.dropItem(itemID, qty, MainUI.referenceScale, 0, UserInterfaceStage.getInstance().stageToScreenCoordinates(pos), null);

        return true;
    }

    /**
     * Returns every box to the pool and lays the list out again. Pad uses two rows, even indices
     * on top and odd below, with the add-new box ending the shorter row. For example, 5 slots put
     * 0,2,4 on top and 1,3 plus add-new below, while 4 slots put 0,2 plus add-new on top and 1,3
     * below. Phone puts 0..n-1 in one row, then the add-new box.
     */
    private void updateRoadSideShopItemList() {

        int itemNum = SalesOrderManager.getInstance().getNumOfSlot(roadsideShopType);
        boolean allowAddNewBox = (roadsideShopType == PlayerRoadsideShopData.RoadsideShopType.Own);

        for (com.badlogic.gdx.scenes.scene2d.Actor actor : itemList.getChildren()) {
            RoadsideShopMenuItem roadsideShopMenuItem = (RoadsideShopMenuItem) actor;

            // The instant buy button is taken off the add-new box before the box goes back to the
            // pool, so a reused box does not carry it.
            if (roadsideShopMenuItem.getBoxIndex() == -1)
                roadsideShopMenuItem.removeActor(instantBuyBtnRootActor);

            roadSideShopMenuItemPool.free(roadsideShopMenuItem);
        }

        itemList.clear();
        // Reset here so it stays null unless the branches below create an add-new box.
        addNewBoxItem = null;

        RoadsideShopMenuItem roadsideShopMenuItem;

        if (GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE) {
            for (int i = 1; i <= itemNum; i+=2) {

                roadsideShopMenuItem = roadSideShopMenuItemPool.obtain();
                roadsideShopMenuItem.setBoxIndex(i - 1);
                roadsideShopMenuItem.setName("boxIndex_" + (i - 1));
                itemList.add(roadsideShopMenuItem).expand().fill().width(roadsideShopMenuItem.getWidth()).uniform();

            }

            if (itemNum % 2 == 0 && allowAddNewBox) {
                roadsideShopMenuItem = roadSideShopMenuItemPool.obtain();
                roadsideShopMenuItem.setBoxIndex(-1);
                roadsideShopMenuItem.setName("addNewBox");
                roadsideShopMenuItem.addActor(instantBuyBtnRootActor);
                roadsideShopMenuItem.changePage(RoadsideShopMenuItem.Page.AddNew);
                itemList.add(roadsideShopMenuItem).expand().fill().width(roadsideShopMenuItem.getWidth()).uniform();
                addNewBoxItem = roadsideShopMenuItem;
            }

            itemList.row();

            for (int i = 2; i <= itemNum; i += 2) {
                roadsideShopMenuItem = roadSideShopMenuItemPool.obtain();
                roadsideShopMenuItem.setBoxIndex(i - 1);
                roadsideShopMenuItem.setName("boxIndex_" + (i - 1));
                itemList.add(roadsideShopMenuItem).expand().fill().width(roadsideShopMenuItem.getWidth()).uniform();

            }

            if (itemNum % 2 != 0 && allowAddNewBox) {
                roadsideShopMenuItem = roadSideShopMenuItemPool.obtain();
                roadsideShopMenuItem.setBoxIndex(-1);
                roadsideShopMenuItem.setName("addNewBox");
                roadsideShopMenuItem.addActor(instantBuyBtnRootActor);
                roadsideShopMenuItem.changePage(RoadsideShopMenuItem.Page.AddNew);
                itemList.add(roadsideShopMenuItem).expand().fill().width(roadsideShopMenuItem.getWidth()).uniform();
                addNewBoxItem = roadsideShopMenuItem;
            }
        }
        else if (GlobalVariable.deviceType == GlobalVariable.DeviceType.PHONE_TYPE) {
            for (int i = 1; i <= itemNum; i+=1) {

                roadsideShopMenuItem = roadSideShopMenuItemPool.obtain();
                roadsideShopMenuItem.setBoxIndex(i - 1);
                roadsideShopMenuItem.setName("boxIndex_" + (i - 1));
                itemList.add(roadsideShopMenuItem).expand().fill().width(roadsideShopMenuItem.getWidth()).uniform();

            }

            if (allowAddNewBox) {
                roadsideShopMenuItem = roadSideShopMenuItemPool.obtain();
                roadsideShopMenuItem.setBoxIndex(-1);
                roadsideShopMenuItem.setName("addNewBox");
                roadsideShopMenuItem.addActor(instantBuyBtnRootActor);
                roadsideShopMenuItem.changePage(RoadsideShopMenuItem.Page.AddNew);
                itemList.add(roadsideShopMenuItem).expand().fill().width(roadsideShopMenuItem.getWidth()).uniform();
                addNewBoxItem = roadsideShopMenuItem;
            }
        }

        // Replaces the placeholder Table on the first call; later calls set the same itemList
        // again.
        scrollPane.setActor(itemList);
    }

    /**
     * When tryAddPremiumCoin(-cost) returns true, the add-new box becomes an empty slot whose
     * index equals the current slot count, for example index 6 named "boxIndex_6" when there were
     * 6 slots. The count is then raised and the view refreshed.
     */
    private boolean instantBuy() {
        int premiumCoinCost = StaticDataManager.getInstance().getGameParameters().get("UPGRADE_MARKET_SLOT_PREMIUM_COST").getInt();

        if (StorageDataManager.getInstance().tryAddPremiumCoin(-premiumCoinCost) || addNewBoxItem == null) {
            GameProcessUtils.changePremiumCoinProcess(-premiumCoinCost);

            // The coin-use effect starts from the center of the buy button, converted to screen
            // coordinates.
            Vector2 vec2 = instantBuyBtnRootActor.localToStageCoordinates(Vector2Pool.obtainVec2().set(instantBuyBtnRootActor.getWidth() * 0.5f, instantBuyBtnRootActor.getHeight() * 0.5f));
            UIAction.usePremiumCoin(-premiumCoinCost, MainUI.referenceScale, 0, UserInterfaceStage.getInstance().stageToScreenCoordinates(vec2), null, "", UIAction.PremiumUseDescribe.MARKET_SLOT);

            // The button is detached before the box turns into a normal slot.
            addNewBoxItem.removeActor(instantBuyBtnRootActor);
            addNewBoxItem.changePage(RoadsideShopMenuItem.Page.Empty);
            addNewBoxItem.setBoxIndex(SalesOrderManager.getInstance().getNumOfSlot(roadsideShopType));
            addNewBoxItem.setName("boxIndex_" + addNewBoxItem.getBoxIndex());
            ArrayList<RoadsideShopMenuItem> tmpItemList = new ArrayList<RoadsideShopMenuItem>();

            for (com.badlogic.gdx.scenes.scene2d.Actor a : itemList.getChildren()) {
                tmpItemList.add((RoadsideShopMenuItem) a);
            }

            // After this, the count is one higher than preSlotNum, so loadData rebuilds the list,
            // which for Own puts a new add-new box after the added slot.
            SalesOrderManager.getInstance().addNumOfSlot(roadsideShopType, 1);
            loadData();

            return true;
        }

        // false makes the button listener close the menu and open the premium coin store.
        return false;
    }
}
