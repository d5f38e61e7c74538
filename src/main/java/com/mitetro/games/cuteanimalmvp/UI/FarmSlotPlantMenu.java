/*
 * Builds and drives a pop-up menu of crop icons anchored over a farm slot, from which the player
 * drags a crop onto empty farm slots to plant it. tryOpen reuses the stage's single menu instance,
 * binds it to the slot, refreshes it and places it over the slot. refresh rebuilds the panel only
 * when the number of offered crops changes, then returns to page 1 and reloads quantities.
 * createMenu lays out up to five item boxes and attaches drag listeners through addTouchEvent, and
 * changePage maps each box to a crop and greys out locked ones. During a drag, each accepted hit
 * calls addNewJob, which consumes resources, records a production entry, queues a server insert
 * and plants the crop.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.ProdItemButton;
import com.mitetro.games.cuteanimalmvp.UI.CustomCompositeActor.ShaderCompositeActor;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

public class FarmSlotPlantMenu extends ProductionMenu {

    /**
     * Used both as the actor name and as the key for finding this menu on the UI stage.
     */
    private static final String name = "FarmSlotPlantMenu";

    /**
     * Crops in unlock order: getAvaliableNumOfItem counts from the front and stops at the first
     * locked one, and changePage maps page slots onto this array by position.
     */
    private String[] cropID = new String[] {
            "crop-01", "crop-02",
            "crop-03", "crop-04",
            "crop-05", "crop-06"
    };

    /**
     * Page capacity, which is also the size of the per-box arrays and the largest n in the
     * "ProdMenu_<n>item" layouts.
     */
    private final int maxNumOfItemInPage = 5;
    private int numOfItemInMenu = 0;							// 當前menu中道具的數量
    private int avaliableNumOfItem = 0;							// 目前所有此類型道具的數量
    private int numOfPages = 1;									// menu所表示的頁次
    private int curPage = 1;									// 當前的選單的頁次

    private ShaderCompositeActor[] itemBoxActor;
    private CompositeActor[] itemIconActor;
    private ProdItemButton[] itemBtn;
    /**
     * Two offsets from the menu position, already scaled: [0] is the top-left corner and [1] the
     * bottom-right corner. createMenu sets them and tryOpen uses them.
     */
    private Vector2[] panelBoundingBox;
    private CompositeActor nextPageBtnActor;
    private GameButton nextPageBtn;
    private CompositeActor[] pagesIndicator;

    /**
     * Becomes true once a drag plants on a slot. After that, empty slots other than the owner are
     * also accepted. Only setOwner clears it, so it carries over between drags on the same owner.
     */
    private boolean isTargetPlant = false;
    /**
     * Set on each touchDown to whether the player holds at least one of the touched crop, then
     * passed to addNewJob as its skipNotEnoughMenu flag.
     */
    private boolean isSkipNotEnoughMenu = true;

    private FarmSlot owner;

    private SceneLoader sceneLoader;

    /**
     * Successful plantings during the current drag. touchDown resets it, and touchUp reports it
     * together with currentCropId.
     */
    private int plantCount;
    private String currentCropId;

    /**
     * The available count must be known before createMenu, because it picks the panel layout and
     * the number of pages from it.
     */
    public FarmSlotPlantMenu(SceneLoader sl) {
        super(sl);
        itemBoxActor = new ShaderCompositeActor[maxNumOfItemInPage];
        itemIconActor = new CompositeActor[maxNumOfItemInPage];
        itemBtn = new ProdItemButton[maxNumOfItemInPage];
        panelBoundingBox = new Vector2[] {
                new Vector2(), new Vector2()
        };

        setName(name);
        sceneLoader = sl;
        avaliableNumOfItem = getAvaliableNumOfItem();
        createMenu();
    }

    /** User tries to open menu by show all the unlock crops */
    public static void tryOpen(FarmSlot parent) {
        // The stage owns one menu instance, which is reused for every slot instead of being
        // created per call.
        FarmSlotPlantMenu menu = UserInterfaceStage.getInstance().getFarmSlotPlantMenu();
        // Close the menu if it has instance in stage
        if(UserInterfaceStage.getInstance().isMenuExist(FarmSlotPlantMenu.name))
            menu.closeMenu();

        // Remove all the menu in stage first
        UserInterfaceStage.getInstance().removeAllMenu();

        // setOwner must come before refresh. It also clears isTargetPlant, so the next drag must
        // start on this slot.
        menu.setOwner(parent);
        menu.refresh();

        // Config the menu position to target farm
        Vector2 pos = WorldObjectStage.getInstance().stageToScreenCoordinates(parent.getPosition(Vector2Pool.obtainVec2()));
        pos = UserInterfaceStage.getInstance().screenToStageCoordinates(pos);
        menu.setPosition(pos.x, pos.y);

        // The bounding corners are the stored offsets moved to the menu's position. Both pooled
        // vectors go back to the pool right after the bounding action is set.
        Vector2 topLeft = Vector2Pool.obtainVec2().set(menu.panelBoundingBox[0].x + pos.x, menu.panelBoundingBox[0].y + pos.y);
        Vector2 btmRight = Vector2Pool.obtainVec2().set(menu.panelBoundingBox[1].x + pos.x, menu.panelBoundingBox[1].y + pos.y);
        UIAction.setMenuBoundingAction(menu, topLeft, btmRight);
        Vector2Pool.freeVec2(topLeft);
        Vector2Pool.freeVec2(btmRight);

        UserInterfaceStage.getInstance().addActor(menu);
    }

    /** Override method in parent
     *
     */
    @Override
    public void refresh() {
        // check if the menu need to create a new menu
        int curAvaliableCount = getAvaliableNumOfItem();
        // Rebuilds only when the count changes. For example, with crop-01 to crop-03 unlocked the
        // count is 4; unlocking crop-04 makes it 5, so the panel switches from the 4-item layout
        // to the 5-item layout.
        if(avaliableNumOfItem != curAvaliableCount) {
            avaliableNumOfItem = curAvaliableCount;
            createMenu();
        }

        // Page reset must come before loadData, because changePage assigns the item ids that
        // loadData reads.
        resetPage();

        loadData();

        // Refresh the action
        for(int i = 0; i < numOfItemInMenu; i++) {
            itemBtn[i].reset();
            itemBtn[i].initAnimation();
        }

        // nextPageBtn is created only for a layout with more than one page.
        if(numOfPages > 1) {
            nextPageBtn.reset();
        }
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        WorldObjectManager.getInstance().getCurWorld();
        // Closing also sets the world's white-base drawing target to null.
        World.setToDrawWhiteBase(null);
    }

    /** 建set，然後將 touch event 設定好 */
    public void createMenu() {
        // Clears the previous panel and its children before a new layout is built.
        if (getChildren().size > 0) {
            getChildren().removeRange(0, getChildren().size - 1);
        }

        // Init related member data
        numOfPages = (int) Math.ceil((double) avaliableNumOfItem / maxNumOfItemInPage);
        numOfItemInMenu = avaliableNumOfItem;
        if(numOfItemInMenu > maxNumOfItemInPage)
            numOfItemInMenu = maxNumOfItemInPage;

        // Load base panel
        CompositeItemVO panelSet = sceneLoader.loadVoFromLibrary("ProdMenu_" + numOfItemInMenu + "item");
        CompositeActor panel = new CompositeActor(panelSet, sceneLoader.getRm());
        panel.setScale(MainUI.referenceScale);

        com.badlogic.gdx.scenes.scene2d.Actor panelItem = panel.getItem("panel");

        // The top-left corner lies 40 units left of and 40 above the "panel" item. The
        // bottom-right corner is at (40, -40) from the menu origin. Both are multiplied by the UI
        // reference scale.
        panelBoundingBox[0].set((panelItem.getX() - 40) * MainUI.referenceScale,
                (panelItem.getY() + panelItem.getHeight() + 40) * MainUI.referenceScale);
        panelBoundingBox[1].set(40 * MainUI.referenceScale, -40 * MainUI.referenceScale);

        addActor(panel);

        // Load each item set
        for(int i = 0; i < numOfItemInMenu; i++) {
            // Setup item layout
            itemBoxActor[i] = (ShaderCompositeActor)panel.getItem("item_" + (i + 1));
            itemIconActor[i] = (CompositeActor)itemBoxActor[i].getItem("item");
            // The drop icon is made untouchable so it does not take touches meant for the product
            // icon.
            itemBoxActor[i].getItem("drop_icon").setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

            itemBtn[i] = new ProdItemButton(itemIconActor[i], cropID[i]);

            // setup item texture
            com.badlogic.gdx.scenes.scene2d.ui.Image itemTexture = (com.badlogic.gdx.scenes.scene2d.ui.Image)itemIconActor[i].getItem("product_icon");
            // Textures come from the game's asset manager at "product/<cropID>.png". libGDX's
            // AssetManager.get throws if the asset has not been loaded.
            itemTexture.setDrawable(new SpriteDrawable(new Sprite(((FarmGame)Gdx.app.getApplicationListener())
                    .getAssetManager().get("product/" + cropID[i] + ".png", Texture.class))));
        }

        // Replaces the "pages" placeholder with one indicator per page, placed 30 units apart from
        // the placeholder's position. Only the first indicator starts in the "on" state.
        if(numOfPages > 1) {
            pagesIndicator = new CompositeActor[numOfPages];
            float initPosX = panel.getItem("pages").getX();
            float initPosY = panel.getItem("pages").getY();
            panel.getItem("pages").remove();
            for(int i = 0; i < pagesIndicator.length; i++) {
                CompositeItemVO pageIndicator = sceneLoader.loadVoFromLibrary("pages_indicator");
                pagesIndicator[i] = new CompositeActor(pageIndicator, sceneLoader.getRm());
                pagesIndicator[i].setX(initPosX + i * 30);
                pagesIndicator[i].setY(initPosY);
                panel.addActor(pagesIndicator[i]);
                pagesIndicator[i].getItem("page_on_icon").setVisible(false);
            }
            pagesIndicator[0].getItem("page_off_icon").setVisible(false);
            pagesIndicator[0].getItem("page_on_icon").setVisible(true);

            nextPageBtnActor = (CompositeActor)panel.getItem("next_page_btn");
            nextPageBtn = new GameButton(nextPageBtnActor);
            panel.getItem("next_page_btn").setVisible(true);
        } else {
            // A single full page hides the page parts and clears nextPageBtnActor, so
            // addTouchEvent attaches no page listener.
            if(numOfItemInMenu == maxNumOfItemInPage) {
                panel.getItem("pages").remove();
                nextPageBtnActor = null;
                panel.getItem("next_page_btn").setVisible(false);
            }
        }
        addTouchEvent();
    }

    /**
     * Listeners go on the actors that createMenu has just built, so this runs after every rebuild.
     */
    public void addTouchEvent() {
        for (int i = 0; i < numOfItemInMenu; i++) {
            // The box index and its starting z-order are captured per box for use by that box's
            // listener.
            final int index = i;
            final int initZ = itemBoxActor[i].getZIndex();
            itemIconActor[index].getItem("product_icon").addListener(new DragListener() {
                Vector3 screenCoord = new Vector3();
                Vector3 worldCoord = new Vector3();

                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    // Ignores any pointer but the first, so a second finger cannot start another
                    // drag.
                    if (pointer > 0) {
                        return false;
                    }

                    itemBtn[index].pressDownAction();

                    // Raises the box so the dragged icon draws above the other boxes. touchUp
                    // restores the captured z-order.
                    itemBoxActor[index].setZIndex(100);

                    // Calculate drop coordinate to world
                    screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord);
                    isSkipNotEnoughMenu = StorageDataManager.getInstance().getItemQtyByID(itemBtn[index].getItemID()) > 0? true : false;

                    plantCount = 0;
                    currentCropId = itemBtn[index].getItemID();

                    // A hidden quantity panel marks a locked crop, so touching it opens the detail
                    // box instead of starting a drag.
                    if(!itemIconActor[index].getItem("qty_panel").isVisible()) {
                        DetailBoxMenu.tryOpen(itemIconActor[index], itemBtn[index].getItemID(), false);
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    // Only unlocked crops drag. Moving by the local touch point minus half the
                    // icon size keeps the icon centred under the finger.
                    if(itemIconActor[index].getItem("qty_panel").isVisible()) {
                        itemIconActor[index].moveBy(x - itemIconActor[index].getWidth()/2,
                                y - itemIconActor[index].getHeight()/2);
                        itemBoxActor[index].getItem("drop_icon").setVisible(false);

                        // Calculate drop coordinate to world
                        screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                        worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord);

                        // Detect if any object is hit
                        for (MapObject gameObject : WorldObjectStage.getInstance().getRenderList()) {
                            if (gameObject instanceof FarmSlot) {
                                // The first planting in a drag must land on the slot the menu was
                                // opened for. After isTargetPlant is set, any empty slot is
                                // accepted, so one drag can plant a row of slots.
                                if (owner == gameObject || isTargetPlant) {
                                    FarmSlot slot = (FarmSlot) gameObject;

                                    if(slot.getCrop() == null) {

                                        if (gameObject.hit(worldCoord) != null) {
                                            isTargetPlant = true;
                                            // Plants only while the menu is still on the stage. A
                                            // failed job closes the menu, which makes isMenuExist
                                            // false and stops any further planting in this drag.
                                            if(UserInterfaceStage.getInstance().isMenuExist(getName())
                                                    && addNewJob(gameObject, itemBtn[index].getItemID(), isSkipNotEnoughMenu, true)) {
                                                ((Label) ((CompositeActor) itemIconActor[index].getItem("qty_panel")).getItem("qty_text")).setText("" + StorageDataManager.getInstance().getItemQtyByID(itemBtn[index].getItemID()));
                                                plantCount++;
                                            } else {
                                                closeMenu();
                                            }

                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    itemBtn[index].pressUpAction();
                    itemBoxActor[index].setZIndex(initZ);
                    // The drop hint comes back only when the touch is released over the button and
                    // the crop is unlocked.
                    if(itemBtn[index].isTouchInside(x, y)) {
                        if(itemIconActor[index].getItem("qty_panel").isVisible()) {
                            itemBoxActor[index].getItem("drop_icon").setVisible(true);
                        }
                    }

                    // Closes the detail box that touchDown may have opened for a locked crop.
                    Menu detailBoxMenu = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
                    if (detailBoxMenu != null) {
                        detailBoxMenu.closeMenu();
                    }

                    // Sends one tracking event per drag, carrying the total number of plantings,
                    // and none if nothing was planted.
                    if(plantCount > 0) {
                        TrackEventManager.getInstance().getTool().trackCropsStart(currentCropId, plantCount);
                    }

                }
            });
        }
        // next button touch event
        if(nextPageBtnActor != null) {
            // A release inside the next-page button advances one page. changePage wraps back to
            // page 1 after the last page, and loadData then refreshes the quantities for the new
            // crop ids.
            nextPageBtn.getRoot().addListener(new DragListener() {
                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer > 0) {
                        return false;
                    }
                    nextPageBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    nextPageBtn.dragAction(x, y);
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    nextPageBtn.pressUpAction();
                    if(nextPageBtn.isTouchInside(x, y)) {
                        changePage(curPage + 1);
                        loadData();
                    }
                }

            });
        }
    }

    /**
     * Shows the stored quantity for each box's current crop and greys out crops above the player's
     * level. The box index is passed as is, because setItemAvaliable reduces it modulo the page
     * size.
     */
    public void loadData() {
        for(int i = 0; i < numOfItemInMenu; i++) {
            if (!itemBtn[i].getItemID().isEmpty()) {
                ((Label) ((CompositeActor) itemIconActor[i].getItem("qty_panel"))
                        .getItem("qty_text")).setText("" + StorageDataManager.getInstance().getItemQtyByID(itemBtn[i].getItemID()));

                if(!isCropAvaliable(itemBtn[i].getItemID())) {
                    setItemAvaliable(i, false);
                }
            }
        }
    }

    /**
     * Recomputes the page count from the current available count and shows page 1.
     */
    public void resetPage() {
        curPage = 1;
        numOfPages = (int) Math.ceil((double) avaliableNumOfItem / maxNumOfItemInPage);

        changePage(curPage);
    }

    public void setOwner(FarmSlot slot) {
        owner = slot;
        isTargetPlant = false;
    }

    /* Number of unlocked crops, plus the next locked one if any */
    public int getAvaliableNumOfItem() {
        int userLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        int numOfUnlock = 0;
        for(int i = 0; i < cropID.length; i++) {
             if(StaticDataManager.getInstance().getItemUnlockLevel(cropID[i]) <= userLevel) {
                 numOfUnlock++;
             } else {
                 break;
             }
        }

        if(numOfUnlock < cropID.length) {
            numOfUnlock++;
        }
        return numOfUnlock;
    }

    /**
     * Any page past the last wraps to 1. For example, on page 2 with 6 crops, box 0 gets dataid 5
     * (crop-06), and boxes 1 to 4 get dataid 6 to 9, which are past the array, so those boxes are
     * hidden.
     */
    public void changePage(int toPage) {
        if(toPage > numOfPages) {
            toPage = 1;
        }

        if(pagesIndicator != null) {
            for(int i = 0; i < numOfPages; i++) {
                if(i + 1 == toPage) {
                    pagesIndicator[i].getItem("page_off_icon").setVisible(false);
                    (pagesIndicator[i].getItem("page_on_icon")).setVisible(true);
                } else {
                    pagesIndicator[i].getItem("page_off_icon").setVisible(true);
                    (pagesIndicator[i].getItem("page_on_icon")).setVisible(false);
                }
            }
        }

        for(int i = 0; i < numOfItemInMenu; i++) {
            int index = i % maxNumOfItemInPage;
            int dataid = (toPage - 1) * maxNumOfItemInPage + index;

            if(dataid < cropID.length) {
                if(!isCropAvaliable(cropID[dataid])) {
                    // Passes the crop index, which setItemAvaliable reduces modulo 5 to the box
                    // index. Crop index 5 maps to box 0.
                    setItemAvaliable(dataid, false);
                    itemBtn[i].setItemID(cropID[dataid]);
                } else {
                    setItemAvaliable(dataid, true);
                    // Makes the box visible again in case an earlier page had hidden it.
                    itemBoxActor[i].setVisible(true);
                    itemBtn[i].setItemID(cropID[dataid]);
                }

                // setup item texture
                com.badlogic.gdx.scenes.scene2d.ui.Image itemTexture = (com.badlogic.gdx.scenes.scene2d.ui.Image)itemIconActor[i].getItem("product_icon");
                itemTexture.setDrawable(new SpriteDrawable(new Sprite(((FarmGame)Gdx.app.getApplicationListener())
                        .getAssetManager().get("product/" + cropID[dataid] + ".png", Texture.class))));
            } else {
                itemBoxActor[i].setVisible(false);
            }
        }

        curPage = toPage;
    }

    /**
     * Consumes the crop's resources through the parent and returns false if that fails. On success
     * it plays the resource drop effects, appends a ProductionData entry to the slot's data,
     * queues a server insert, and returns the result of planting on the slot.
     */
    @Override
    public boolean addNewJob(GameObject gameObject, String item_id, boolean skipNotEnoughMenu, boolean isShowIcon) {
        boolean isSuccess = false;
        ArrayList<ConsumeItem> consumeItemList = getConsumeItemList(item_id);
        boolean isEnough = super.consumeResoureItem(gameObject, item_id, consumeItemList, skipNotEnoughMenu, isShowIcon);
        if(isEnough) {
            // 建立飛出效果
            for(ConsumeItem consumeItem : consumeItemList) {
                // A negative quantity shows the amount taken. Each effect is delayed 0.5 seconds
                // per list position, giving 0, 0.5 and 1.0 seconds for three items.
                UIAction.dropItem(consumeItem.itemID, -consumeItem.qty, MainUI.referenceScale, consumeItemList.indexOf(consumeItem) * 0.5f,
                        WorldObjectStage.getInstance().stageToScreenCoordinates(new Vector2(gameObject.getX(), gameObject.getY())), null);
            }

            int duration = StaticDataManager.getInstance().getItemProduceDuration(item_id);
            ProductionData newProdItem = new ProductionData();
            newProdItem.production_id = GeneralUtils.createAUniqueID();
            newProdItem.world_object_id = ((FarmSlot) gameObject).getData().world_object_id;
            newProdItem.item_id = item_id;
            newProdItem.world_id = GlobalVariable.worldID;
            // The duration is multiplied by 1000 before it is added to the server time. For
            // example, a duration of 60 puts the finish time 60000 after the current server time.
            newProdItem.finish_time = ServerTimeManager.getInstance().getServerTime() + duration * 1000;
            newProdItem.duration = duration;
            ((FarmSlot) gameObject).getData().productions.addLast(newProdItem);

            // 將新的種植工作插入 DATA TABLE PRODUCE
            ProductionBuildingData owner = ((FarmSlot) gameObject).getData();
            // The produce insert is queued before plant is called, and it is sent whether or not
            // plant succeeds.
            ServerActionManager.getInstance().insertProduceAction(newProdItem.production_id,
                    owner.sub_class, owner.world_object_model_id, owner.world_object_id, newProdItem.item_id,
                    GlobalVariable.worldID, GlobalVariable.userID);
            isSuccess = ((FarmSlot) gameObject).plant(item_id);
        }

        return isSuccess;
    }

    /**
     * A crop is unlocked at or above its unlock level, the same test that getAvaliableNumOfItem
     * uses.
     */
    public boolean isCropAvaliable(String cropID) {
        int userLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        return userLevel >= StaticDataManager.getInstance().getItemUnlockLevel(cropID)? true : false;
    }

    /**
     * Accepts either a box index or a crop index, since both are reduced modulo the page size. A
     * locked crop gets the gray shader, and its quantity panel and drop icon are hidden. The
     * hidden quantity panel is also what blocks dragging in touchDragged.
     */
    public void setItemAvaliable(int index, boolean isAvaliable) {
        index = index % maxNumOfItemInPage;
        if(isAvaliable) {
            itemBoxActor[index].setShader(null);
            (itemIconActor[index].getItem("qty_panel")).setVisible(true);
            (itemBoxActor[index].getItem("drop_icon")).setVisible(true);
            itemBtn[index].setIsPlayScaleAnimation(true);
        } else {
            itemBoxActor[index].setShader(((FarmGame)Gdx.app.getApplicationListener())
                    .getGameAssetManager().getGrayShaderProgram());
            (itemIconActor[index].getItem("qty_panel")).setVisible(false);
            (itemBoxActor[index].getItem("drop_icon")).setVisible(false);
            itemBtn[index].setIsPlayScaleAnimation(false);
        }
    }

    /**
     * Tutorial highlighting always targets the first box, which holds crop-01 on page 1.
     */
    public void tutorialSetUp() {
        itemBtn[0].setItemHighlightAction();
    }

    public void tutorialOff() {
        itemBtn[0].stopItemHighlightAction();
    }
}
