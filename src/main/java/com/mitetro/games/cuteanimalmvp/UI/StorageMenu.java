/*
 * Runs a storage popup for the barn or silo with two pages: a list page that shows stored items as
 * a grid inside a scroll pane, and an upgrade page that shows three part rows needed to raise
 * capacity. The static tryOpen methods take the shared instance from the UI stage and set its type
 * and owner. They then call refresh, which rebuilds the grid through createItemList, refills
 * labels, bar and upgrade rows through loadData, and reapplies the current page. Touch listeners
 * are registered once, in the constructor, and handle closing, page toggling, forwarding grid
 * touches, instant buying and upgrading. Fields such as storageType, curPage and upgradeItemId are
 * shared by loadData, the listeners, instantBuy and upgradeStorage, so loadData must run before
 * the upgrade actions read upgradeItemId.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.Data.ItemData.StorageType;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.StorageBuilding;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * One instance is reused for every opening. It is reconfigured rather than rebuilt, and its grid
 * items are cached in itemPool across rebuilds.
 */
public class StorageMenu extends TableMenu {
    private static final String name = "StorageMenu";

    public static void tryOpen(ItemData.StorageType type, StorageBuilding owner) {
        StorageMenu upgradeMenu = UserInterfaceStage.getInstance().getStorageMenu();
        if(UserInterfaceStage.getInstance().isMenuExist("StorageMenu")) {
            // A menu that is already shown is closed first, so the same instance is reconfigured
            // and added to the stage once again rather than stacked.
            upgradeMenu.closeMenu();
        }
        // Type and owner are set before refresh because refresh reads storageType to choose which
        // grid to rebuild and which capacity and title to load.
        upgradeMenu.setStorageType(type);
        upgradeMenu.setOwner(owner);
        upgradeMenu.refresh();
        // The page is chosen after refresh, because refresh reapplies whatever curPage held
        // before.
        upgradeMenu.changePage(Page.LISTPAGE);

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(upgradeMenu);
        // Plays the open animation from half the current X scale up to the full scale. The
        // constructor centres the origin, so the menu grows from its middle.
        upgradeMenu.initAnimation(upgradeMenu.getScaleX() * 0.5f, upgradeMenu.getScaleX());
    }

    /**
     * Works like the overload above, but opens on the given page and does not call initAnimation.
     */
    public static void tryOpen(ItemData.StorageType type, StorageBuilding owner, Page toPage) {
        StorageMenu menu = UserInterfaceStage.getInstance().getStorageMenu();
        if(UserInterfaceStage.getInstance().isMenuExist("StorageMenu")) {
            menu.closeMenu();
        }
        menu.setStorageType(type);
        menu.setOwner(owner);
        menu.refresh();
        menu.changePage(toPage);

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(menu);
    }

    // ===============================
    public enum Page {
        LISTPAGE, UPGRADEPAGE
    }

    /**
     * Read by the page toggle and by the scroll pane's touchDown; only changePage writes it.
     */
    private Page curPage;
    /**
     * The grid item under the finger during one scroll-pane gesture. It is set in touchDown,
     * receives forwarded drag and up events, and is cleared on touchUp.
     */
    private StorageMenuItem curSelectedStorageItem;
    private StorageBuilding owner;
    private StorageType storageType = StorageType.BARN;
    /**
     * Set by createItemList to the number of sorted entries for that type.
     */
    private int maxNumOfItemInBarn = 0;
    private int maxNumOfItemInSilo = 0;
    /**
     * Number of grid cells per row before a new row starts: 2 on pad layouts, 3 otherwise. It is
     * compared against the int column counter.
     */
    private float numOfItemsInRow = 2;

    /**
     * Keyed by "item_" plus item_id and shared by both grids. An existing entry only gets its
     * quantity updated, so it is not created again.
     */
    private ObjectMap<String, StorageMenuItem> itemPool;

    private IResourceRetriever rm;

    private CompositeActor rootActor;
        private CompositeActor titleActor;
        private CompositeActor storageBarActor;
            private Image barIndicator;
            /**
             * The bar's full width, captured once. loadData scales from this value on every call,
             * so repeated loads do not compound the shrink already applied with setWidth.
             */
            private float barDesignWidth;
        private CompositeActor listPage;
        private CompositeActor upgradePage;

        private CompositeActor closeBtnActor;
        private GameButton closeBtn;
        private CompositeActor changePageActor;
        private GameButton changePageBtn;

        /**
         * Only its VO is used, as the layout for every new pooled grid item.
         */
        private StorageMenuItem storageMenuItemTemplate;
        private Table barnItemList;
        private Table siloItemList;
        private ScrollPane scrollPane;

        /**
         * The arrays from here on are parallel and indexed by upgrade row 0 to 2. loadData fills
         * upgradeItemId, and the instant-buy and detail-box listeners read it.
         */
        private CompositeActor[] upgradeItemRows;
        private String[] upgradeItemId;
        private CompositeActor upgradeBtnActor;
        private GameButton upgradeBtn;
        private GameButton[] upgradeItemBtn;
        private CompositeActor[] instantBuyBtnActor;
        private GameButton[] instantBuyBtn;

    /**
     * Loads the device-specific layout, looks up named children, wraps buttons, builds the scroll
     * pane and both grids, then the three upgrade rows, and registers listeners last.
     */
    public StorageMenu(SceneLoader sl) {
        super(sl);
        this.setName(name);

        itemPool = new ObjectMap<String, StorageMenuItem>();

        // Initiate resource manager
        rm = sl.getRm();

        // Initiate root actor
        CompositeItemVO rootVo = sl.loadVoFromLibrary("StorageMenu" + "_" + GlobalVariable.deviceType.getValue());
        // The library item name is suffixed with the device type's value, so each device type
        // loads its own layout.
        rootActor = new CompositeActor(rootVo, rm);
        rootActor.setSize(rootVo.width * 100, rootVo.height * 100);
        // Centring the origin makes scaling, including the open animation, happen around the
        // middle of the menu.
        rootActor.setOriginX(rootActor.getWidth() / 2);
        rootActor.setOriginY(rootActor.getHeight() / 2);
        rootActor.setScale(getMenuFitScale(rootActor, GlobalVariable.deviceType));
        this.add(rootActor).grow();

        titleActor = (CompositeActor)rootActor.getItem("title_wood");
        storageBarActor = (CompositeActor)rootActor.getItem("storage_bar");
        barIndicator = (Image)storageBarActor.getItem("bar_indicator");
        barDesignWidth = storageBarActor.getItem("bar").getWidth();
        listPage = (CompositeActor)rootActor.getItem("item_list_page");
        upgradePage = (CompositeActor)rootActor.getItem("upgrade_page");

        closeBtnActor = (CompositeActor)rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);
        changePageActor = (CompositeActor)rootActor.getItem("change_page_btn");
        changePageBtn = new GameButton(changePageActor);

        // Sets curPage before any refresh can call changePage(curPage).
        changePage(Page.LISTPAGE);

        CompositeItemVO storageMenuItemTemplateVO = sl.loadVoFromLibrary("storagemenu_listitem");
        storageMenuItemTemplate = new StorageMenuItem(storageMenuItemTemplateVO, rm, "", 0);
        barnItemList = new Table();
        barnItemList.columnDefaults(1);
        siloItemList = new Table();
        siloItemList.columnDefaults(1);

        // Overrides the field's initial value of 2 according to the device type.
        if(GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE){
            numOfItemsInRow = 2;
        }else{
            numOfItemsInRow = 3;
        }

        scrollPane = new ScrollPane(new Table());
        // Fills the list page from its bottom-left corner and stops 20 units short of its top.
        scrollPane.setBounds(0, 0, listPage.getWidth(), listPage.getHeight() - 20);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setPosition(0, 0);
        scrollPane.setTransform(true);
        // With touch-focus cancelling off, the scroll pane does not cancel other listeners' focus
        // when it starts scrolling, so a grid item that has received a forwarded press keeps
        // getting its gesture.
        scrollPane.setCancelTouchFocus(false);
        listPage.addActor(scrollPane);

        // Both grids are built up front; later refreshes rebuild only the grid for the current
        // type.
        createItemList(StorageType.BARN);
        createItemList(StorageType.SILO);

        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);

        // Upgrade part init
        upgradeItemRows = new CompositeActor[3];
        upgradeItemId = new String[3];
        for(int i = 0; i < upgradeItemRows.length; i++){
            // The layout names its rows with suffixes _1, _2 and _3, so index i maps to suffix i +
            // 1.
            upgradeItemRows[i] = (CompositeActor)upgradePage.getItem("storage_upgrade_item_row_" + (i + 1));
        }

        upgradeBtnActor = (CompositeActor)upgradePage.getItem("upgrade_btn");
        upgradeBtn = new GameButton(upgradeBtnActor);

        upgradeItemBtn = new GameButton[upgradeItemRows.length];
        for(int i = 0; i < upgradeItemBtn.length; i++){
            upgradeItemBtn[i] = new GameButton(upgradeItemRows[i].getItem("item_icon"));
        }

        instantBuyBtnActor = new CompositeActor[upgradeItemRows.length];
        instantBuyBtn = new GameButton[instantBuyBtnActor.length];
        for(int i = 0; i < instantBuyBtnActor.length; i++){
            instantBuyBtnActor[i] = (CompositeActor)upgradeItemRows[i].getItem("instant_buy_btn_h");
            instantBuyBtn[i] = new GameButton(instantBuyBtnActor[i]);
        }

        // Listeners are added last because their handlers capture the buttons and arrays created
        // above.
        addTouchEvent();
    }

    // ===============================
    public void addTouchEvent(){
        rootActor.addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer presses the button. Extra fingers return false, so this
                // listener does not handle them.
                if (pointer > 0){
                    return false;
                } else {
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
                // The menu closes only when the finger is released inside the button, so dragging
                // off the button cancels the press.
                if(closeBtn.isTouchInside(x, y)){
                    closeMenu();
                }
            }
        });

        changePageBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0){
                    return false;
                } else {
                    changePageBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                changePageBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                changePageBtn.pressUpAction();
                if(changePageBtn.isTouchInside(x, y)){
                    // Toggles between the two pages and updates the button label through
                    // changePage.
                    if(curPage == Page.LISTPAGE){
                        changePage(Page.UPGRADEPAGE);
                    }else{
                        changePage(Page.LISTPAGE);
                    }
                }
            }
        });

        scrollPane.addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0){
                    return false;
                }else{
                    // Cleared on every new press, so a press that misses every grid item does not
                    // reuse the previous one.
                    curSelectedStorageItem = null;
                    String itemName = "";
                    // The deepest touchable actor under the point is found, and its name with
                    // "item_" prepended is looked up in the grid of the current type.
                    itemName = scrollPane.hit(x, y, true).getName();
                    if(curPage == Page.LISTPAGE){
                        // Only the grid for the current storage type is searched, and only while
                        // the list page is showing.
                        if(storageType == StorageType.BARN){
                            curSelectedStorageItem = barnItemList.findActor("item_" + itemName);
                        }else if(storageType == StorageType.SILO){
                            curSelectedStorageItem = siloItemList.findActor("item_" + itemName);
                        }
                    }

                    if(curSelectedStorageItem != null){
                        // The touch is handed to the item in its own coordinates, and the item's
                        // result is returned. When no item matched, DragListener's own handling
                        // runs instead.
                        Vector2 localCoord = curSelectedStorageItem.parentToLocalCoordinates(new Vector2().set(x, y));
                        return curSelectedStorageItem.touchDown(event, localCoord.x, localCoord.y, pointer, button);
                    }else{
                        return super.touchDown(event, x, y, pointer, button);
                    }
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if(curSelectedStorageItem != null){
                    // Pooled vectors are borrowed and returned within the same call.
                    Vector2 localCoord = curSelectedStorageItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curSelectedStorageItem.touchDragged(event, localCoord.x, localCoord.y, pointer);
                    Vector2Pool.freeVec2(localCoord);
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                System.out.println("menu touchUp");

                if(curSelectedStorageItem != null){
                    Vector2 localCoord = curSelectedStorageItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curSelectedStorageItem.touchUp(event, localCoord.x, localCoord.y, pointer, button);
                    Vector2Pool.freeVec2(localCoord);
                }
                // Cleared after release, so a later drag does not reach a stale item.
                curSelectedStorageItem = null;
            }
        });

        for(int i = 0; i < upgradeItemRows.length; i++){
            // A per-iteration copy of i, because the anonymous listeners need a variable that does
            // not change.
            int index = i;
            upgradeItemBtn[i].getRoot().addListener(new DragListener(){
                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    if(pointer > 0){
                        return false;
                    }else{
                        upgradeItemBtn[index].pressDownAction();
                        // Pressing a part icon opens its detail box. Release closes it wherever
                        // the finger ends, so the box shows only while the icon is held.
                        DetailBoxMenu.tryOpen(upgradeItemBtn[index].getRoot(), upgradeItemId[index], false);
                        return super.touchDown(event, x, y, pointer, button);
                    }
                }

                @Override
                public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    upgradeItemBtn[index].dragAction(x, y);
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    upgradeItemBtn[index].pressUpAction();

                    Menu detailBoxMenu = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
                    if(detailBoxMenu != null){
                        detailBoxMenu.closeMenu();
                    }
                }
            });

            instantBuyBtn[i].getRoot().addListener(new DragListener(){
                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    if(pointer > 0){
                        return false;
                    }else{
                        instantBuyBtn[index].pressDownAction();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                }

                @Override
                public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    instantBuyBtn[index].dragAction(x, y);
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    instantBuyBtn[index].pressUpAction();
                    // A purchase needs a release inside the button and checkDoubleTab to return
                    // true.
                    if(instantBuyBtn[index].isTouchInside(x, y)){
                        if(instantBuyBtn[index].checkDoubleTab()) {
                            // Below user level 3, a localized unlock message, with 3 placed
                            // between its head and tail strings, pops up at the screen centre
                            // instead of buying.
                            if(UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < 3){
                                Vector2 localPos = Vector2Pool.obtainVec2().set(GlobalVariable.graphicWidth * 0.5f, GlobalVariable.graphicHeight * 0.5f);
                                String unlockDesc = LanguageManager.getInstance().getStringByKey("normalPhase.unlockAt.head") + " 3" + LanguageManager.getInstance().getStringByKey("normalPhase.unlockAt.tail");
                                UIAction.createPopupMessage(unlockDesc, 0, localPos, null);
                                Vector2Pool.freeVec2(localPos);
                            }else {
                                // A false result means the coin deduction was refused; the menu
                                // closes and the premium coin purchase menu opens.
                                if (instantBuy(index) == false) {
                                    closeMenu();
                                    IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                                }
                            }
                        }
                    }
                }
            });
        }

        upgradeBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0){
                    return false;
                }else{
                    upgradeBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                upgradeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                upgradeBtn.pressUpAction();
                // upgradeStorage returns true only when all three parts sufficed, and only then
                // does the menu close.
                if(upgradeBtn.isTouchInside(x, y)){
                    if(upgradeStorage()){
                        closeMenu();
                    }
                }
            }
        });
    }

    /**
     * Clears and refills one grid from the sorted storage list, reusing pooled items and starting
     * a new row after every numOfItemsInRow cells.
     */
    public void createItemList(StorageType type){
        if(type == StorageType.BARN){
            barnItemList.clear();
            barnItemList.left().top();
            // The sorted list decides the order of the grid cells.
            LinkedList<Map.Entry<String, ItemData>> SL = StorageDataManager.getInstance().getSortedList(StorageType.BARN, false);
            int columnCount = 0;
            for(Map.Entry<String, ItemData> entry :SL){
                StorageMenuItem menuItem;
                String itemKey = "item_" + entry.getValue().item_id;
                if(itemPool.containsKey(itemKey)){
                    menuItem = itemPool.get(itemKey);
                    menuItem.setQty(entry.getValue().quantity);
                }else {
                    menuItem = new StorageMenuItem(storageMenuItemTemplate.getVo(), rm,
                            entry.getValue().item_id, entry.getValue().quantity);
                    itemPool.put(itemKey, menuItem);
                }
                menuItem.setName(itemKey);
                // Each cell is anchored top-left and sized to the item's own width.
                barnItemList.add(menuItem).expand().left().top().width(menuItem.getWidth());

                columnCount++;
                // With 3 per row, 7 entries give rows of 3, 3 and 1; the row height is taken from
                // the item that completed the row.
                if(columnCount >= numOfItemsInRow){
                    barnItemList.row().height(menuItem.getHeight());
                    columnCount = 0;
                }
            }
            maxNumOfItemInBarn = SL.size();
        }else{
            siloItemList.clear();
            siloItemList.left().top();
            LinkedList<Map.Entry<String, ItemData>> SL = StorageDataManager.getInstance().getSortedList(StorageType.SILO, false);
            int columnCount = 0;
            for(Map.Entry<String, ItemData> entry :SL){
                StorageMenuItem menuItem ;
                String itemKey = "item_" + entry.getValue().item_id;
                if(itemPool.containsKey(itemKey)){
                    menuItem = itemPool.get(itemKey);
                    menuItem.setQty(entry.getValue().quantity);
                }else {
                    menuItem = new StorageMenuItem(storageMenuItemTemplate.getVo(), rm, entry.getValue().item_id, entry.getValue().quantity);
                    itemPool.put(itemKey, menuItem);
                }
                menuItem.setName(itemKey);
                siloItemList.add(menuItem).expand().left().top().width(menuItem.getWidth());

                columnCount++;
                if(columnCount >= numOfItemsInRow){
                    siloItemList.row().height(menuItem.getHeight());
                    columnCount = 0;
                }
            }
            maxNumOfItemInSilo = SL.size();
        }
    }

    /**
     * Refreshes the title, the fill bar, the list content and every upgrade row for the current
     * storageType, and decides whether the upgrade button shows.
     */
    public void loadData(){
        closeBtn.reset();
        changePageBtn.reset();

        // Total count of items held in the current storage, used for the bar and its qty/cap text.
        int qty = StorageDataManager.getInstance().getNumOfItem(storageType);
        int cap = 0;
        if(storageType == StorageType.BARN){
            (((Label)titleActor.getItem("title_text"))).setText(LanguageManager.getInstance().getStringByKey("worldObject.storage-01.name"));
            cap = StorageDataManager.getInstance().getBarnInfoCapacity();
        }
        if(storageType == StorageType.SILO){
            (((Label)titleActor.getItem("title_text"))).setText(LanguageManager.getInstance().getStringByKey("worldObject.storage-02.name"));
            cap = StorageDataManager.getInstance().getSiloInfoCapacity();
        }

        // The bar width is the design width scaled by qty/cap, passed through MathUtils.clamp with
        // 0.1 and 1.0.
        storageBarActor.getItem("bar").setWidth(barDesignWidth * MathUtils.clamp((float)qty/(float)cap, 0.1f, 1.0f));
        // Centres the indicator on the right end of the bar just sized.
        barIndicator.setX(storageBarActor.getItem("bar").getX() + storageBarActor.getItem("bar").getWidth() - barIndicator.getWidth() * 0.5f);
        ((Label)storageBarActor.getItem("qty_text")).setText(qty + "/" + cap);

        // handle list
        if(storageType == StorageType.BARN) {
            // Swaps the scroll pane's content to the grid of the current type.
            scrollPane.setActor(barnItemList);
        }else if(storageType == StorageType.SILO){
            scrollPane.setActor(siloItemList);
        }

        // handle upgrade page
        String bTag = "";

        // The tag picks the part set: "a" for the barn and "b" for the silo.
        if(storageType == StorageType.BARN){
            bTag = "a";
        }

        if(storageType == StorageType.SILO){
            bTag = "b";
        }

        int nextCapacity = StorageDataManager.getInstance().getNextLevelCapcity(storageType);
        // The total from findExpectedItemReqNum is split evenly across the three parts. For a next
        // capacity of 150, the total is 12, so each part needs 4.
        int expectedRequiredNum = findExpectedItemReqNum(nextCapacity) / 3;

        ((Label)upgradePage.getItem("increase_to_text")).setText(
                LanguageManager.getInstance().getStringByKey("normalPhase.increaseStorage.head") + " " +
                        nextCapacity + " " +
                LanguageManager.getInstance().getStringByKey("normalPhase.increaseStorage.tail"));

        for(int i = 0; i < upgradeItemRows.length; i++){
            String numTag = "";
            if((i + 1) < 10){
                numTag = "0";
            }
            numTag += (i + 1);
            // The row index is zero-padded to two digits, so row 0 for the barn becomes
            // "parts-a-01".
            String itemId = "parts-" + bTag + "-" + numTag;
            upgradeItemId[i] = itemId;
            Image icon = (Image)upgradeItemRows[i].getItem("item_icon");
            String iconPath = "product/" + itemId + ".png";
            // AssetManager.get returns the texture only if it was already loaded under
            // "product/<itemId>.png".
            icon.setDrawable(new SpriteDrawable(new Sprite(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get(iconPath, Texture.class))));

            // Part quantities are read from barn stock for both storage types, and qty is reused
            // here for each row.
            qty = StorageDataManager.getInstance().getBarnItemQtyByID(itemId);
            ((Label)upgradeItemRows[i].getItem("qty_text")).setText(qty + "/" + expectedRequiredNum);

            if(qty >= expectedRequiredNum){
                instantBuyBtnActor[i].setVisible(false);
            }else{
                instantBuyBtnActor[i].setVisible(true);
                // The price is the shortfall times the per-item premium. For example, needing 4
                // while holding 1, at 5 each, shows 15.
                int xBuy = expectedRequiredNum - qty;
                ((Label)instantBuyBtnActor[i].getItem("pcoin_qty")).setText(String.valueOf(xBuy * StaticDataManager.getInstance().getInstantBuyItemPremium(itemId)));
            }
        }

        // The upgrade button shows only when every part meets the per-part requirement.
        if(checkResourceEnough(expectedRequiredNum)){
            upgradeBtnActor.setVisible(true);
        }else{
            upgradeBtnActor.setVisible(false);
        }
    }

    // ===============================

    public void setOwner(StorageBuilding owner) {
        this.owner = owner;
    }

    /**
     * Returns the total number of parts across all three rows for a target capacity. Up to 1000,
     * every 25 capacity above 50 costs 3 parts; beyond 1000, every 50 costs 3, on top of the 114
     * reached at 1000. For example, 150 gives 12 and 1100 gives 6 + 114 = 120. Fractions are
     * truncated by the int cast.
     */
    public int findExpectedItemReqNum(int capacity){
        int itemTotal = 0;
        if(capacity <= 1000){
            itemTotal = (int)(((capacity - 50) * 1f / 25f) * 3f);
        }else{
            itemTotal = (int)(((capacity - 1000) * 1f / 50f) * 3f);
            itemTotal += (int)((950 * 1f / 25f) * 3f);
        }
        return itemTotal;
    }

    /**
     * Returns false at the first part whose barn quantity is below the requirement, and true only
     * when all three meet it. A requirement of 0 always passes.
     */
    public boolean checkResourceEnough(int expectedRequiredNum){
        boolean result = false;
        for(int i = 0; i < upgradeItemId.length; i++) {
            int qty = StorageDataManager.getInstance().getBarnItemQtyByID(upgradeItemId[i]);
            if (qty < expectedRequiredNum){
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * Buys only the shortfall of one part with premium coins. If the coin deduction is accepted,
     * it adds the parts, records the action and updates the row; if not, it records how many coins
     * were missing and returns false.
     */
    public boolean instantBuy(int id){
        String itemId = upgradeItemId[id];
        int nextCapacity = StorageDataManager.getInstance().getNextLevelCapcity(storageType);
        int expectedRequiredNum = findExpectedItemReqNum(nextCapacity) / 3;
        int qty = StorageDataManager.getInstance().getBarnItemQtyByID(itemId);
        int xBuy = expectedRequiredNum - qty;
        int premiumNum = xBuy * StaticDataManager.getInstance().getInstantBuyItemPremium(itemId);
        // The price is negated because tryAddPremiumCoin takes a signed change. For example, a
        // shortfall of 3 at 5 each passes -15.
        int cost = premiumNum * -1;

        boolean enough = false;
        // Everything below runs only when tryAddPremiumCoin returns true.
        if(StorageDataManager.getInstance().tryAddPremiumCoin(cost)){
            GameProcessUtils.changePremiumCoinProcess(cost);
            StorageDataManager.getInstance().addBarnItemQtyByID(itemId, xBuy);
            // Each purchase is sent with a fresh random UUID as its action id.
            ServerActionManager.getInstance().insertInstantBuyAction(UUID.randomUUID().toString(), itemId, xBuy);
            // The centre of the buy button is converted from local to stage coordinates, then to
            // screen coordinates, as the start point of the coin-spend effect.
            Vector2 newPos = instantBuyBtnActor[id].localToStageCoordinates(Vector2Pool.obtainVec2().set(instantBuyBtnActor[id].getWidth() * .5f, instantBuyBtnActor[id].getHeight() * .5f));
            newPos = UserInterfaceStage.getInstance().stageToScreenCoordinates(newPos);
            UIAction.usePremiumCoin(cost, MainUI.referenceScale, 0, newPos, null, itemId, UIAction.PremiumUseDescribe.ITEM);

            qty = StorageDataManager.getInstance().getBarnItemQtyByID(itemId);
            ((Label)upgradeItemRows[id].getItem("qty_text")).setText(qty + "/" + expectedRequiredNum);

            instantBuyBtnActor[id].setVisible(false);

            if(checkResourceEnough(expectedRequiredNum)){
                upgradeBtnActor.setVisible(true);
            }else{
                upgradeBtnActor.setVisible(false);
            }
            // refresh rebuilds the grid and reruns loadData, which recomputes the same row, button
            // and bar states from the new quantities.
            refresh();

            enough = true;
        }else{
            // The amount tracked is the price minus the coins currently held.
            TrackEventManager.getInstance().getTool().trackNeedGem(premiumNum - StorageDataManager.getInstance().getPremiumCoin());
        }
        return enough;
    }

    /**
     * Consumes the per-part requirement from all three parts, raises the capacity of the current
     * storage type, upgrades the matching building if it exists in the current world, and queues a
     * server action. Nothing changes when any part is short.
     */
    public boolean upgradeStorage(){
        boolean result = false;
        int nextCapacity = StorageDataManager.getInstance().getNextLevelCapcity(storageType);
        int expectedRequiredNum = findExpectedItemReqNum(nextCapacity) / 3;

        if(checkResourceEnough(expectedRequiredNum)){
            for(int i = 0; i < upgradeItemId.length; i++){
                StorageDataManager.getInstance().addItemQtyByID(upgradeItemId[i], expectedRequiredNum * -1);
                // The drop effect starts at the owner building's position converted to screen
                // coordinates, so owner must have been set by tryOpen. The value i * 0.5 differs
                // for each of the three parts.
                UIAction.dropItem(upgradeItemId[i], expectedRequiredNum, 1f, i * 0.5f, owner.getCurWorld().stageToScreenCoordinates(new Vector2(owner.getX(), owner.getY())), null);
            }

            if(storageType == StorageType.BARN){
                StorageDataManager.getInstance().setBarnInfoCapacity(nextCapacity);
                TrackEventManager.getInstance().getTool().trackUpgradeBarn(nextCapacity);
                // The building is found in the current world by the user id followed by the barn
                // suffix, and it is upgraded only if present.
                StorageBuilding barBuilding = (StorageBuilding)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(GlobalVariable.userID + "_dwost-a");
                if(barBuilding != null){
                    barBuilding.upgrade();
                }
            } else if(storageType == StorageType.SILO){
                StorageDataManager.getInstance().setSiloInfoCapacity(nextCapacity);
                TrackEventManager.getInstance().getTool().trackUpgradeSilo(nextCapacity);
                StorageBuilding siloBuilding = (StorageBuilding)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(GlobalVariable.userID + "_dwost-b");
                if(siloBuilding != null){
                    siloBuilding.upgrade();
                }
            }

            if(storageType == StorageType.BARN){
                // The server action name differs by storage type: "storage-a" for the barn and
                // "storage-b" for the silo.
                ServerActionManager.getInstance().insertUpgradeStorageAction("storage-a");
            }else if(storageType == StorageType.SILO){
                ServerActionManager.getInstance().insertUpgradeStorageAction("storage-b");
            }
            result = true;
        }
        return result;
    }

    // ===============================

    @Override
    public void refresh() {
        closeBtn.reset();
        changePageBtn.reset();
        upgradeBtn.reset();

        for(int i = 0; i < upgradeItemRows.length; i++){
            upgradeItemBtn[i].reset();
            instantBuyBtn[i].reset();
        }

        createItemList(storageType);
        loadData();

        changePage(curPage);
    }

    // ===========================================

    public void changePage(Page page) {
        if(page == Page.LISTPAGE){
            listPage.setVisible(true);
            upgradePage.setVisible(false);
            ((Label)changePageActor.getItem("change_page_btn_text"))
                    .setText(LanguageManager.getInstance().getStringByKey("normalPhase.storageInButton"));
        }else if(page == Page.UPGRADEPAGE){
            listPage.setVisible(false);
            upgradePage.setVisible(true);
            ((Label)changePageActor.getItem("change_page_btn_text"))
                    .setText(LanguageManager.getInstance().getStringByKey("normalPhase.back"));
        }

        curPage = page;
    }

    // ===============================

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }
}
