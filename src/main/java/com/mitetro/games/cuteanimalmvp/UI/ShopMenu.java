/*
 * Shows the shop as a side panel loaded from scene-editor library composites, with four tabs
 * (farm, animal, decoration, machine). Rows for each tab are built from one ShopManager item list
 * into their own table, and a single ScrollPane swaps between those tables. The static tryOpen
 * reuses the UI stage's ShopMenu: it closes it if it is shown, calls removeAllMenu, optionally
 * jumps to one item, refreshes badges, page and title, adds the menu back and plays a slide-in.
 * Touches on the list are caught by the pane's listener and forwarded to the row under the finger,
 * found by its item_ name. The field lastOpenedY carries the scroll position across close and
 * reopen, and the tab badges count items ShopManager has not yet marked known.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.mitetro.games.cuteanimalmvp.Data.CostInfo;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ShopManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class ShopMenu extends TableMenu {
    /**
     * Actor name given to the menu; tryOpen uses it to ask the UI stage whether this menu is
     * currently shown.
     */
    private static final String name = "ShopMenu";

    /**
     * Reuses the single ShopMenu held by the UI stage instead of building one. If it is already
     * shown it is closed first, which also stores its scroll offset, and then removeAllMenu runs.
     * Passing "" keeps the saved offset, so closing at scrollY 300 and reopening restores 300.
     */
    public static void tryOpen(String scrollTo) {
        UserInterfaceStage ui = UserInterfaceStage.getInstance();
        ShopMenu shopMenu = ui.getShopMenu();
        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            shopMenu.closeMenu();
        }
        ui.removeAllMenu();

        // Only scroll to specified item if exists, otherwise do nothing
        if (!scrollTo.equals("")) {
            // setScrollTo must run before refresh: it may switch page and it sets lastOpenedY,
            // which refresh then applies to the scroll pane.
            shopMenu.setScrollTo(scrollTo);
        }

        shopMenu.refresh();
        ui.addActor(shopMenu);
        // Runs after addActor; initAnimation itself moves the menu one scaled width off the left
        // edge before sliding it in.
        shopMenu.initAnimation();
    }

    public static void tryOpen() {
        tryOpen("");
    }

    public enum Page {FARM, ANIMAL, DECORATION, MACHINE}

    /**
     * Badge counters per tab: how many keys in that tab's list ShopManager reports as not yet
     * known. createItemList and updateNumOfNewItem rebuild them, and setNumOfNewItemIsKnown lowers
     * them one at a time.
     */
    private int numOfNewFarmItem = 0;
    private int numOfNewAnimalItem = 0;
    private int numOfNewMachineItem = 0;
    private int numOfNewDecorationItem = 0;
    /**
     * Scroll offset that refresh restores, where 0 is the top. closeMenu saves it and setScrollTo
     * sets it. createItemList resets it to 0, and so does changePage when the page really changes.
     */
    private float lastOpenedY = 0f;

    /**
     * Taken from the scene loader and shared by the root actor, the row template and every list
     * row.
     */
    private IResourceRetriever resourceRetriever;

    private CompositeActor rootActor;
    private CompositeActor titleActor;
    private CompositeActor listPage;

    /**
     * One table per page, each holding the rows of one ShopManager list; all four stay built
     * between opens, and only the current one sits in the scroll pane.
     */
    private Table farmItemList;
    private Table animalItemList;
    private Table machineItemList;
    private Table decorationItemList;
    private ScrollPane scrollPane;

    private CompositeActor farmBtnActor;
    private GameButton farmBtn;
    private CompositeActor animalBtnActor;
    private GameButton animalBtn;
    private CompositeActor machineBtnActor;
    private GameButton machineBtn;
    private CompositeActor decorationBtnActor;
    private GameButton decorationBtn;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;
    /**
     * Null until the constructor's changePage(Page.FARM), so that first call always counts as a
     * page change and installs the farm table.
     */
    private Page curPage;

    /**
     * Built once only to supply the row layout data; each real row is created from its getVo()
     * with its own item name, and this template is never added to a table.
     */
    private ShopMenuItem shopMenuItemTemplate;
    /**
     * Row that received the current touch on the scroll pane. It is set in touchDown and cleared
     * in touchUp, and drag and up events are forwarded only while it is set.
     */
    private ShopMenuItem curSelectedShopItem;

    /**
     * The sequence and the two move actions are allocated once and rebuilt by each open or close
     * animation rather than created anew.
     */
    private SequenceAction moveAction;
    private com.badlogic.gdx.scenes.scene2d.actions.MoveToAction moveToAction;
    private com.badlogic.gdx.scenes.scene2d.actions.MoveToAction moveBackAction;
    /**
     * Total seconds of each slide, split 80/20 or 20/80 between the long move and the short
     * bounce.
     */
    private float popUpDuration = 0.18f;

    /**
     * Builds the whole panel once, including every list row; later opens only refresh the data.
     * Library item names get GlobalVariable.deviceType's value appended, so each device type loads
     * its own menu and row composites.
     */
    public ShopMenu(SceneLoader sceneLoader) {
        super(sceneLoader);
        setName(name);
        isUseBlackScreen = false;
        canBeForceRemove = false;

        resourceRetriever = sceneLoader.getRm();

        CompositeItemVO menuVO = sceneLoader.loadVoFromLibrary("ShopMenu_" + GlobalVariable.deviceType.getValue());
        rootActor = new CompositeActor(menuVO, resourceRetriever);

        // Centre origin so the fit scale shrinks or grows the panel around its middle.
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        float scale = getMenuFitScale(rootActor, GlobalVariable.deviceType);
        rootActor.setScale(scale);
        // The menu's own size is set to the scaled size because a child's scale does not change
        // the room the table lays out for it.
        this.setSize(scale * rootActor.getWidth(), scale * rootActor.getHeight());

        add(rootActor).grow();

        titleActor = (CompositeActor) rootActor.getItem("title");

        listPage = (CompositeActor) rootActor.getItem("item_list_page");
        // The list page's background item is removed, leaving the scroll pane added below as the
        // page's content.
        listPage.getItem("item_list_bg").remove();


        farmItemList = new Table();
        farmItemList.columnDefaults(1);
        animalItemList = new Table();
        animalItemList.columnDefaults(1);
        machineItemList = new Table();
        machineItemList.columnDefaults(1);
        decorationItemList = new Table();
        decorationItemList.columnDefaults(1);


        // Starts with an empty table; changePage puts the real list in.
        scrollPane = new ScrollPane(new Table());
        scrollPane.setBounds(0, 0, listPage.getWidth(), listPage.getHeight());
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(true);
        // With cancelTouchFocus false, starting a scroll does not cancel other listeners' touch
        // focus, so a row can still get its touchUp after the list was dragged.
        scrollPane.setCancelTouchFocus(false);
        scrollPane.setPosition(0, 0);
        scrollPane.setTransform(true);

        listPage.addActor(scrollPane);

        CompositeActor btnListPage = (CompositeActor) rootActor.getItem("btn_panel");
        farmBtnActor = (CompositeActor) btnListPage.getItem("farm_btn");
        farmBtn = new GameButton(farmBtnActor);
        farmBtn.setOrigin(25, farmBtnActor.getHeight() * 0.5f);
        animalBtnActor = (CompositeActor) btnListPage.getItem("animal_btn");
        animalBtn = new GameButton(animalBtnActor);
        animalBtn.setOrigin(25, animalBtnActor.getHeight() * 0.5f);
        machineBtnActor = (CompositeActor) btnListPage.getItem("machine_btn");
        machineBtn = new GameButton(machineBtnActor);
        machineBtn.setOrigin(25, machineBtnActor.getHeight() * 0.5f);
        decorationBtnActor = (CompositeActor) btnListPage.getItem("decoration_btn");
        decorationBtn = new GameButton(decorationBtnActor);
        decorationBtn.setOrigin(25, decorationBtnActor.getHeight() * 0.5f);

        CompositeItemVO menuItemVO = sceneLoader.loadVoFromLibrary("shopmenu_listitem_" + GlobalVariable.deviceType.getValue());
        // Template row with an empty item name, used only for its VO in createItemList.
        shopMenuItemTemplate = new ShopMenuItem(menuItemVO, resourceRetriever, "");

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        moveAction = new SequenceAction();

        moveToAction = new com.badlogic.gdx.scenes.scene2d.actions.MoveToAction();
        moveBackAction = new com.badlogic.gdx.scenes.scene2d.actions.MoveToAction();

        setPosition(0, 0);

        // Create the item rows from the shop manager lists
        createItemList();

        // Add Touch event to ui components
        addTouchEvent();

        // Default page is farm page
        changePage(Page.FARM);
    }

    /**
     * Attaches every listener; calling it again would add a second copy of each. The close button
     * and all four tabs follow one pattern: touchDown is taken only for the first pointer and
     * drags are forwarded to the button. The action fires on touchUp only if the finger is still
     * inside the button, so sliding off cancels it.
     */
    public void addTouchEvent() {

        // touchDown only defers to DragListener; when that accepts the touch, the stage sends that
        // touch's later events to this listener.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Ignores second and later fingers; returning false makes the stage skip this
                // listener for that touch.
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
                    // Slides the menu out first; closeMenu runs later from the animation's
                    // runnable step.
                    closeMenuAndPlayCloseAnimation();
                }
            }
        });

        farmBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                farmBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                farmBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                farmBtn.pressUpAction();
                if (farmBtn.isTouchInside(x, y)) {
                    changePage(Page.FARM);
                }
            }
        });

        animalBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                animalBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                animalBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                animalBtn.pressUpAction();
                if (animalBtn.isTouchInside(x, y)) {
                    changePage(Page.ANIMAL);
                }
            }
        });

        machineBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                machineBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                machineBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                machineBtn.pressUpAction();
                if (machineBtn.isTouchInside(x, y)) {
                    changePage(Page.MACHINE);
                }
            }
        });

        decorationBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                decorationBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                decorationBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                decorationBtn.pressUpAction();
                if (decorationBtn.isTouchInside(x, y)) {
                    changePage(Page.DECORATION);
                }
            }
        });

        // Rows get no listeners of their own here. This listener finds which row is under the
        // touch and forwards that touch's events to it.
        scrollPane.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                curSelectedShopItem = null;
                // hit with touchable true returns the deepest touchable actor under the point. Its
                // name plus the item_ prefix is then searched recursively in the current page's
                // table, so a row named item_hay is found only when the hit actor itself is named
                // hay.
                String itemName = scrollPane.hit(x, y, true).getName();
                if (curPage == Page.FARM) {
                    curSelectedShopItem = (ShopMenuItem) farmItemList.findActor("item_" + itemName);
                } else if (curPage == Page.ANIMAL) {
                    curSelectedShopItem = (ShopMenuItem) animalItemList.findActor("item_" + itemName);
                } else if(curPage == Page.DECORATION){
                    curSelectedShopItem = (ShopMenuItem) decorationItemList.findActor("item_" + itemName);
                }  else if (curPage == Page.MACHINE) {
                    curSelectedShopItem = (ShopMenuItem) machineItemList.findActor("item_" + itemName);
                }

                if (curSelectedShopItem != null) {
                    // When a row is found, its touchDown result decides whether this listener
                    // keeps the touch; otherwise DragListener's default applies.
                    return curSelectedShopItem.touchDown(event, x, y, pointer, button);
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (curSelectedShopItem != null) {
                    com.badlogic.gdx.math.Vector2 v = curSelectedShopItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curSelectedShopItem.touchDragged(event, x, y, pointer);
                    Vector2Pool.freeVec2(v);
                }

            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (curSelectedShopItem != null) {
                    // Converts x and y with parentToLocalCoordinates and passes the result to the
                    // row; the pooled vector is returned to Vector2Pool right after.
                    com.badlogic.gdx.math.Vector2 v = curSelectedShopItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curSelectedShopItem.touchUp(event, v.x, v.y, pointer, button);
                    Vector2Pool.freeVec2(v);
                }
                // Cleared on every release, so a later drag without a new touchDown reaches no
                // row.
                curSelectedShopItem = null;
            }
        });
    }

    /**
     * Rebuilds all four tables from ShopManager's current lists, discarding old rows, and recounts
     * new items per tab. Each row is named item_ plus its key, which the touch routing,
     * setScrollTo and stopItemHighlight look up; with duplicate keys in one list, findActor
     * returns only the first match. Ends by resetting the saved scroll to the top and recomputing
     * the coin total.
     */
    public void createItemList() {

        // Row height in world units: 230 on PAD_TYPE devices, 187 on every other device type.
        float itemH = GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE ? 230f : 187f;

        numOfNewFarmItem = 0;
        farmItemList.clear();
        farmItemList.left().top();
        for (String itemName : ShopManager.getInstance().getFarmItemList()) {
            ShopMenuItem item = new ShopMenuItem(shopMenuItemTemplate.getVo(), resourceRetriever, itemName);
            item.setName("item_" + itemName);
            farmItemList.add(item).left().top().width(item.getWidth()).expand();
            // Each add is followed by row(), so items stack one per row in a single column.
            farmItemList.row().height(itemH);

            if (!ShopManager.getInstance().getLevelUpNewItemIsKnown(itemName)) {
                numOfNewFarmItem++;
            }
        }

        numOfNewAnimalItem = 0;
        animalItemList.clear();
        animalItemList.left().top();
        for (String itemName : ShopManager.getInstance().getAnimalItemList()) {
            ShopMenuItem item = new ShopMenuItem(shopMenuItemTemplate.getVo(), resourceRetriever, itemName);
            item.setName("item_" + itemName);
            animalItemList.add(item).left().top().width(item.getWidth()).expand();
            animalItemList.row().height(itemH);

            if (!ShopManager.getInstance().getLevelUpNewItemIsKnown(itemName)) {
                numOfNewAnimalItem++;
            }
        }
        numOfNewDecorationItem = 0;
        decorationItemList.clear();
        decorationItemList.left().top();
        for (String itemName : ShopManager.getInstance().getDecorationItemList()) {
            ShopMenuItem item = new ShopMenuItem(shopMenuItemTemplate.getVo(), resourceRetriever, itemName);
            item.setName("item_" + itemName);
            decorationItemList.add(item).left().top().width(item.getWidth()).expand();
            decorationItemList.row().height(itemH);

            if (!ShopManager.getInstance().getLevelUpNewItemIsKnown(itemName)) {
                numOfNewDecorationItem++;
            }
        }
        numOfNewMachineItem = 0;
        machineItemList.clear();
        machineItemList.left().top();
        for (String itemName : ShopManager.getInstance().getMachineItemList()) {
            ShopMenuItem item = new ShopMenuItem(shopMenuItemTemplate.getVo(), resourceRetriever, itemName);
            item.setName("item_" + itemName);
            machineItemList.add(item).left().top().width(item.getWidth()).expand();
            machineItemList.row().height(itemH);

            if (!ShopManager.getInstance().getLevelUpNewItemIsKnown(itemName)) {
                numOfNewMachineItem++;
            }
        }

        lastOpenedY = 0;

        calculateTotalRequireCoin();
    }

    /**
     * Asks every existing row to refresh itself without rebuilding the tables. The casts hold
     * because createItemList adds only ShopMenuItem rows. The coin total is then recomputed.
     */
    public void refreshItemList() {
        for (Actor actor : farmItemList.getChildren()) {
            ((ShopMenuItem) actor).refresh();
        }

        for (Actor actor : animalItemList.getChildren()) {
            ((ShopMenuItem) actor).refresh();
        }

        for (Actor actor : decorationItemList.getChildren()) {
            ((ShopMenuItem) actor).refresh();
        }
        for (Actor actor : machineItemList.getChildren()) {
            ((ShopMenuItem) actor).refresh();
        }
        calculateTotalRequireCoin();
    }

    /**
     * Called from refresh. changePage(curPage) keeps the page and scroll unchanged but re-applies
     * the tab on/off images for the current page.
     */
    public void loadData() {
        updateNumOfNewItem();

        changePage(curPage);

        Label titleTxtLabel = (Label) titleActor.getItem("title_text");
        // The title is read by language key on every load, so it follows the current language.
        titleTxtLabel.setText(LanguageManager.getInstance().getStringByKey("worldObject.roadSideShop.name"));
    }

    /**
     * Reports to TrackEventManager the coins needed to build every unlocked farm, machine and
     * animal object up to its current maximum. The value is set to 0 first, and only then to the
     * sum.
     */
    private void calculateTotalRequireCoin() {
        TrackEventManager.getInstance().setCurrentUserRequireCoin(0);
        int totalCoin = calculateRequireCoin(ShopManager.getInstance().getFarmItemList());
        totalCoin += calculateRequireCoin(ShopManager.getInstance().getMachineItemList());
        totalCoin += calculateRequireCoin(ShopManager.getInstance().getAnimalItemList());

        TrackEventManager.getInstance().setCurrentUserRequireCoin(totalCoin);
    }

    /**
     * For each key, counts only objects unlocked at the player's level and owned below their
     * level-dependent maximum. For those it adds the quantity of the first CostInfo of the
     * construct cost for each index from the owned count up to max minus one. Example: owns 2, max
     * 4, costs 100 at index 2 and 150 at index 3 gives 250. Locked or full keys add 0, and an
     * empty array gives 0.
     */
    private int calculateRequireCoin(String[] items) {
        int totalCoin = 0;
        for (String key : items) {
            int level = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
            int unlockLevel = StaticDataManager.getInstance().getWorldObjectUnlockLevel(key);
            int ownQty = WorldObjectManager.getInstance().getCurWorld().getNumOfObject(key);
            int max = StaticDataManager.getInstance().getMaxWorldObjectNum(key, level);

            if (level >= unlockLevel && ownQty < max) {
                for (int i = ownQty; i < max; i++) {
                    // Each further copy is priced by its index i, starting at the owned count;
                    // only the first entry of the cost list is used.
                    CostInfo costInfo = StaticDataManager.getInstance().getWorldObjectConstructCost(key, i).get(0);
                    totalCoin += costInfo.quantity;
                }
            }
        }
        return totalCoin;
    }

    ///////////////////////////////////////////////////////////////////
    //      Callbacks
    ///////////////////////////////////////////////////////////////////

    @Override
    public void refresh() {
        // Resets the tab buttons, then reloads badges, page and title before applying lastOpenedY.
        // layout() runs first so the pane knows its content height and scroll limits before
        // setScrollY, and updateVisualScroll makes the shown position jump there at once instead
        // of easing toward it.
        farmBtn.reset();
        animalBtn.reset();
        machineBtn.reset();
        decorationBtn.reset();

        this.loadData();

        scrollPane.layout();
        scrollPane.setScrollY(lastOpenedY);
        scrollPane.updateVisualScroll();
    }

    /**
     * All four tabs are switched here.
     */
    public void setAllBtnOnOff(boolean isOn) {
        // true shows every tab's btn_on and hides btn_off, and false does the reverse; changePage
        // only passes false.
        if (isOn) {
            farmBtnActor.getItem("btn_off").setVisible(false);
            animalBtnActor.getItem("btn_off").setVisible(false);
            machineBtnActor.getItem("btn_off").setVisible(false);
            decorationBtnActor.getItem("btn_off").setVisible(false);

            farmBtnActor.getItem("btn_on").setVisible(true);
            animalBtnActor.getItem("btn_on").setVisible(true);
            machineBtnActor.getItem("btn_on").setVisible(true);
            decorationBtnActor.getItem("btn_on").setVisible(true);

        } else {
            farmBtnActor.getItem("btn_off").setVisible(true);
            animalBtnActor.getItem("btn_off").setVisible(true);
            machineBtnActor.getItem("btn_off").setVisible(true);
            decorationBtnActor.getItem("btn_off").setVisible(true);

            farmBtnActor.getItem("btn_on").setVisible(false);
            animalBtnActor.getItem("btn_on").setVisible(false);
            machineBtnActor.getItem("btn_on").setVisible(false);
            decorationBtnActor.getItem("btn_on").setVisible(false);
        }
    }

    /**
     * Turns all four tabs off, then turns on only the target. The pane's table is swapped, laid
     * out and scrolled to the top only when the page really changes. Asking for the current page
     * keeps the scroll, which refresh relies on to restore lastOpenedY.
     */
    public void changePage(Page targetPage) {
        setAllBtnOnOff(false);

        if (targetPage != curPage) {
            if (targetPage == Page.FARM) {
                scrollPane.setActor(farmItemList);
            } else if (targetPage == Page.ANIMAL) {
                scrollPane.setActor(animalItemList);
            } else if (targetPage == Page.DECORATION) {
                scrollPane.setActor(decorationItemList);
            } else if (targetPage == Page.MACHINE) {
                scrollPane.setActor(machineItemList);
            }
            // validate lays the new table out now, so its size is known for the scroll reset and
            // its rows have positions for setScrollTo.
            scrollPane.validate();

            curPage = targetPage;
            lastOpenedY = 0f;
            scrollPane.setScrollY(lastOpenedY);
        }

        if (targetPage == Page.FARM) {
            farmBtnActor.getItem("btn_off").setVisible(false);
            farmBtnActor.getItem("btn_on").setVisible(true);
        } else if (targetPage == Page.ANIMAL) {
            animalBtnActor.getItem("btn_off").setVisible(false);
            animalBtnActor.getItem("btn_on").setVisible(true);
        } else if(targetPage == Page.DECORATION){
            decorationBtnActor.getItem("btn_off").setVisible(false);
            decorationBtnActor.getItem("btn_on").setVisible(true);
        } else if (targetPage == Page.MACHINE) {
            machineBtnActor.getItem("btn_off").setVisible(false);
            machineBtnActor.getItem("btn_on").setVisible(true);
        }
    }

    /**
     * Slides the menu in from the left. It starts one scaled width off screen, moves to 10% of
     * that width past its resting x in 80% of popUpDuration (0.144 s), then returns to x 0 in the
     * remaining 20% (0.036 s). clearActions first stops any running slide that shares these action
     * objects.
     */
    public void initAnimation() {
        clearActions();
        // Setting start position
        float scale = getMenuFitScale(rootActor, GlobalVariable.deviceType);
        setX(-1f * rootActor.getWidth() * scale);

        moveToAction.reset();
        moveToAction.setX(rootActor.getWidth() * scale * 0.1f);
        moveToAction.setY(getY());
        moveToAction.setDuration(popUpDuration * 0.8f);

        moveBackAction.reset();
        moveBackAction.setX(0);
        moveBackAction.setY(getY());
        moveBackAction.setDuration(popUpDuration * 0.2f);

        // Put two action together
        moveAction.reset();
        // Resetting the sequence empties it, so these two moves are its only steps and repeated
        // opens do not stack steps.
        moveAction.addAction(moveToAction);
        moveAction.addAction(moveBackAction);

        // Run the action;
        addAction(moveAction);
    }

    /**
     * Reverse of initAnimation: a short nudge right to 10% of the scaled width in 0.036 s, then a
     * slide to one width off the left in 0.144 s. It only moves the menu; closeMenu is not called.
     */
    public void closeAnimation() {
        clearActions();
        float scale = getMenuFitScale(rootActor, GlobalVariable.deviceType);

        moveToAction.reset();
        moveToAction.setX(rootActor.getWidth() * scale * 0.1f);
        moveToAction.setY(getY());
        moveToAction.setDuration(popUpDuration * 0.2f);

        moveBackAction.reset();
        moveBackAction.setX(-1f * rootActor.getWidth() * scale);
        moveBackAction.setY(getY());
        moveBackAction.setDuration(popUpDuration * 0.8f);

        // Put two action together
        moveAction.reset();
        moveAction.addAction(moveToAction);
        moveAction.addAction(moveBackAction);

        // Run the action;
        addAction(moveAction);
    }

    /**
     * Same slide-out as closeAnimation, with a third step that calls closeMenu once the menu is
     * off screen. This way the scroll offset is saved and the base close runs only after the menu
     * has left view.
     */
    public void closeMenuAndPlayCloseAnimation() {
        clearActions();
        float scale = getMenuFitScale(rootActor, GlobalVariable.deviceType);

        moveToAction.reset();
        moveToAction.setX(rootActor.getWidth() * scale * 0.1f);
        moveToAction.setY(getY());
        moveToAction.setDuration(popUpDuration * 0.2f);

        moveBackAction.reset();
        moveBackAction.setX(-1f * rootActor.getWidth() * scale);
        moveBackAction.setY(getY());
        moveBackAction.setDuration(popUpDuration * 0.8f);

        // Put two action together
        moveAction.reset();
        moveAction.addAction(moveToAction);
        moveAction.addAction(moveBackAction);

        // Remove action
        RunnableAction removeAction = new RunnableAction();
        removeAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                closeMenu();
            }
        });
        moveAction.addAction(removeAction);

        // Run the action;
        addAction(moveAction);
    }

    /**
     * This recomputes the counts from ShopManager instead of trusting the running counters, then
     * updates the badges of all four tabs.
     */
    public void updateNumOfNewItem() {
        numOfNewFarmItem = getNumOfNewItem(ShopManager.getInstance().getFarmItemList());
        numOfNewAnimalItem = getNumOfNewItem(ShopManager.getInstance().getAnimalItemList());
        numOfNewDecorationItem = getNumOfNewItem(ShopManager.getInstance().getDecorationItemList());
        numOfNewMachineItem = getNumOfNewItem(ShopManager.getInstance().getMachineItemList());

        setNumOfNewItemText(farmBtnActor, numOfNewFarmItem);
        setNumOfNewItemText(animalBtnActor, numOfNewAnimalItem);
        setNumOfNewItemText(machineBtnActor, numOfNewMachineItem);
        setNumOfNewItemText(decorationBtnActor, numOfNewDecorationItem);
    }

    /**
     * Counts the keys of arr that ShopManager reports as not yet known; an empty array gives 0.
     */
    public int getNumOfNewItem(String[] arr) {
        int count = 0;
        for (String key : arr) {
            if (!ShopManager.getInstance().getLevelUpNewItemIsKnown(key)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Shows the tab's new_notification badge only when num is above 0. Counts up to 10 are written
     * as they are and 11 or more show 10+: 7 shows 7, 10 shows 10, 12 shows 10+. Zero or a
     * negative count hides the badge.
     */
    public void setNumOfNewItemText(CompositeActor targetBtn, int num) {
        if (num > 0) {
            targetBtn.getItem("new_notification").setVisible(true);

            if (num > 10) {
                Label qtyTxt = (Label) ((CompositeActor) targetBtn.getItem("new_notification")).getItem("qty_text");
                qtyTxt.setText("10+");
            } else {
                Label qtyTxt = (Label) ((CompositeActor) targetBtn.getItem("new_notification")).getItem("qty_text");
                qtyTxt.setText(String.valueOf(num));
            }

        } else {
            targetBtn.getItem("new_notification").setVisible(false);
        }
    }

    /**
     * Decrements only the counter of the page now shown and redraws that tab's badge. If the count
     * drops below 0 the badge is hidden, and updateNumOfNewItem resets the counters from
     * ShopManager on the next loadData.
     */
    public void setNumOfNewItemIsKnown() {
        if (curPage == Page.FARM) {
            numOfNewFarmItem--;
            setNumOfNewItemText(farmBtnActor, numOfNewFarmItem);
        } else if (curPage == Page.ANIMAL) {
            numOfNewAnimalItem--;
            setNumOfNewItemText(animalBtnActor, numOfNewAnimalItem);
        } else if(curPage == Page.DECORATION){
            numOfNewDecorationItem--;
            setNumOfNewItemText(decorationBtnActor, numOfNewDecorationItem);
        } else if (curPage == Page.MACHINE) {
            numOfNewMachineItem--;
            setNumOfNewItemText(machineBtnActor, numOfNewMachineItem);
        }
    }

    @Override
    public void closeMenu() {
        // Saves the scroll offset before the base close so the next refresh reopens at the same
        // place.
        lastOpenedY = scrollPane.getScrollY();
        super.closeMenu();
    }

    /**
     * Searches for row item_ plus key in farm, animal, machine, then decoration order, switches to
     * that page and highlights the row. The first match wins, and an unknown key changes nothing.
     */
    private void setScrollTo(String key) {
        Actor actor = farmItemList.findActor("item_" + key);
        if (actor != null) {
            changePage(Page.FARM);
            // changePage runs first because a real page switch resets lastOpenedY to 0. The offset
            // is the distance from the content top to the row's top edge, since the table's y
            // grows upward while scrollY counts down from the top: prefHeight 1000, row y 600 and
            // height 187 give 213.
            lastOpenedY = scrollPane.getPrefHeight() - (actor.getY() + actor.getHeight());
            ((ShopMenuItem) actor).highlightItem();
            return;
        }

        actor = animalItemList.findActor("item_" + key);
        if (actor != null) {
            changePage(Page.ANIMAL);
            lastOpenedY = scrollPane.getPrefHeight() - (actor.getY() + actor.getHeight());
            ((ShopMenuItem) actor).highlightItem();
            return;
        }

        actor = machineItemList.findActor("item_" + key);
        if (actor != null) {
            changePage(Page.MACHINE);
            lastOpenedY = scrollPane.getPrefHeight() - (actor.getY() + actor.getHeight());
            ((ShopMenuItem) actor).highlightItem();
            return;
        }
        actor = decorationItemList.findActor("item_" + key);
        if (actor != null) {
            changePage(Page.DECORATION);
            lastOpenedY = scrollPane.getPrefHeight() - (actor.getY() + actor.getHeight());
            ((ShopMenuItem) actor).highlightItem();
            return;
        }

    }

    /**
     * Looks up the row in the same order as setScrollTo, then stops its highlight and marks it
     * available. Only the first table holding item_ plus key is changed, and an unknown key does
     * nothing.
     */
    public void stopItemHighlight(String key) {
        Actor actor = farmItemList.findActor("item_" + key);
        if (actor != null) {
            ((ShopMenuItem) actor).stopHighlightItem();
            ((ShopMenuItem) actor).setItemAvaliable();
            return;
        }

        actor = animalItemList.findActor("item_" + key);
        if (actor != null) {
            ((ShopMenuItem) actor).stopHighlightItem();
            ((ShopMenuItem) actor).setItemAvaliable();
            return;
        }

        actor = machineItemList.findActor("item_" + key);
        if (actor != null) {
            ((ShopMenuItem) actor).stopHighlightItem();
            ((ShopMenuItem) actor).setItemAvaliable();
            return;
        }

        actor = decorationItemList.findActor("item_" + key);
        if (actor != null) {
            ((ShopMenuItem) actor).stopHighlightItem();
            ((ShopMenuItem) actor).setItemAvaliable();
            return;
        }


    }
}
