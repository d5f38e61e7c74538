/*
 * Builds and drives the production popup for a Machine: up to five product boxes per page that the
 * player drags onto a queue of up to nine slots, plus buttons that spend premium coin to finish
 * the head job or to buy one more slot. tryOpen sets the owner and calls refresh, which rebuilds
 * the actor tree through createMenu only when the unlocked product count or the capacity changed,
 * then fills it in loadData. It then places the menu over the building. createMenu fills parallel
 * item and slot arrays before addTouchEvent attaches listeners that capture indexes into them.
 * curSlot, the count of filled slots, is shared by the drag preview, addNewJob, instantFinish and
 * productionComplete, while act redraws the countdown each frame.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.ProdItemButton;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.ProdSlotButton;
import com.mitetro.games.cuteanimalmvp.UI.CustomCompositeActor.ShaderCompositeActor;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

/**
 * Relies on ProductionMenu for getConsumeItemList, consumeResoureItem and the base closeMenu; the
 * overrides here add slot icons, local queue data and server actions on top of them.
 */
public class MachineMenu extends ProductionMenu {

    /**
     * Used both as this actor's name and as the key that tryOpen passes to isMenuExist.
     */
    private static final String name = "MachineMenu";

    /**
     * One indicator per page, created by createMenu only when more than one page is needed;
     * changePage lights the one matching the current page.
     */
    private CompositeActor[] pagesIndicator;

    private GameButton nextPageBtn;
    /**
     * Stays null until a multi-page layout is built, which is why addTouchEvent checks it before
     * adding a listener.
     */
    private CompositeActor nextPageBtnActor;

    private Label machineNameLabel;
    private Label remainingTimeLabel;
    private GameButton instantFinBtn;
    private CompositeActor instantFinBtnActor;
    private GameButton instantBuyBtn;
    private CompositeActor instantBuyBtnRootActor;

    /**
     * Page size; changePage maps box i on page n to product (n - 1) * 5 + i.
     */
    private final int maxNumOfItemInPage = 5;
    /**
     * Number of item boxes in the current layout, min(avaliableNumOfItem, 5); it also selects
     * which "ProdMenu_<n>item" layout is loaded.
     */
    private int numOfItemInMenu = 0;
    /**
     * Unlocked products plus one locked preview, as counted by getAvaliableNumOfItem; a change in
     * this value makes refresh rebuild the layout.
     */
    private int avaliableNumOfItem = 0;
    private int numOfPages = 1;
    /**
     * One-based page number; changePage wraps it back to 1 after the last page.
     */
    private int curPage = 1;

    /**
     * The four item arrays are parallel and indexed by box position on the current page, not by
     * position in the owner's product list.
     */
    private ShaderCompositeActor[] itemBoxActor = new ShaderCompositeActor[maxNumOfItemInPage];
    private CompositeActor[] itemIconActor = new CompositeActor[maxNumOfItemInPage];
    private ProdItemButton[] itemBtn = new ProdItemButton[maxNumOfItemInPage];
    /**
     * True when the product shown in that box is unlocked; it decides whether the box can be
     * dragged and which detail menu a press opens.
     */
    private boolean[] itemAvailables = new boolean[maxNumOfItemInPage];

    /**
     * The slot layout always contains nine slot boxes, slot_1 to slot_9, so the slot arrays are
     * sized for all of them even when capacity is lower.
     */
    private final int maxNumOfSlotInPage = 9;
    /**
     * The owner's queue capacity, or 8 while no owner is set; createMenu hides every slot box with
     * an index above it.
     */
    private int numOfSlots = 0;
    /**
     * Number of filled slots, which is also the index of the next free slot; the drag preview and
     * addNewJob both write into slotIconActor[curSlot].
     */
    private int curSlot = 0;
    private CompositeActor[] slotBoxActor = new CompositeActor[maxNumOfSlotInPage];
    private CompositeActor[] slotIconActor = new CompositeActor[maxNumOfSlotInPage];
    private ProdSlotButton[] slotBtn = new ProdSlotButton[maxNumOfSlotInPage];
    /**
     * Unscaled slot rectangles in the slot layout's local space, tested during a drag to see
     * whether the finger is over a slot.
     */
    private BoundingBox[] slotRect = new BoundingBox[maxNumOfSlotInPage];

    /**
     * Two corner offsets, in scaled menu-local units, that tryOpen adds to the menu position and
     * passes to UIAction.setMenuBoundingAction.
     */
    private Vector2[] menuBoundingBox = new Vector2[]{
            new Vector2(),
            new Vector2()
    };

    /**
     * The machine whose data is displayed; it is null while the constructor builds the first
     * placeholder layout.
     */
    private Machine owner;

    private SceneLoader sceneLoader;

    // event control parameters
    public static boolean isProduceTutorialOn = false;
    /**
     * Tutorial targets are compared by reference in tryOpen, so a highlight applies only to the
     * exact object that was registered.
     */
    public static GameObject produceTutorialTarget = null;
    public static boolean isInstantTutorialOn = false;
    public static GameObject instantTutorialTarget = null;

    /**
     * Builds a placeholder layout with no owner: getAvaliableNumOfItem returns 6, so two pages are
     * created, and numOfSlots defaults to 8.
     */
    public MachineMenu(SceneLoader sceneLoader){
        super(sceneLoader);

        // Lets UserInterfaceStage find this menu by name.
        this.setName(name);
        this.sceneLoader = sceneLoader;
        // Must be computed before createMenu, which derives the page count and box count from it.
        avaliableNumOfItem = getAvaliableNumOfItem();
        createMenu();
    }

    /**
     * Reuses the single MachineMenu held by UserInterfaceStage; the order is close, clear the
     * other menus, set the owner, refresh, set highlights, position, and finally add to the stage.
     */
    public static void tryOpen(Machine object){
        // close the menu if it is open, then replace the owner
        final MachineMenu menu = UserInterfaceStage.getInstance().getMachineMenu();
        // The open copy is closed first so its closeMenu clean-up runs before the owner is
        // replaced.
        if( UserInterfaceStage.getInstance().isMenuExist(name) ) menu.closeMenu();
        UserInterfaceStage.getInstance().removeAllMenu();
        // The owner must be set before refresh, since refresh and loadData read the owner's data
        // and product list.
        menu.setOwner(object);
        menu.refresh();

        // The first product box is highlighted only while the produce tutorial targets this exact
        // machine; otherwise any leftover highlight is cleared.
        if( isProduceTutorialOn && produceTutorialTarget == object ){
            menu.highlightItem(0);
        } else {
            menu.stopHighlightItems();
        }

        if( isInstantTutorialOn && instantTutorialTarget == object){
            menu.highlightInstantFinishBtn();
        } else {
            menu.stopHighlightInstantFinishBtn();
        }

        // calculate front location
        Vector2 pos = WorldObjectStage.getInstance().stageToScreenCoordinates(object.getPosition(Vector2Pool.obtainVec2()));
        pos = UserInterfaceStage.getInstance().screenToStageCoordinates(pos);

        menu.setPosition(pos.x, pos.y);

        // The stored corner offsets are relative to the menu origin, so both are shifted by the
        // menu position before the bounding action is set.
        Vector2 bottomLeftPos = Vector2Pool.obtainVec2().set(menu.menuBoundingBox[0].x + pos.x, menu.menuBoundingBox[0].y + pos.y);
        Vector2 topRightPos = Vector2Pool.obtainVec2().set(menu.menuBoundingBox[1].x + pos.x, menu.menuBoundingBox[1].y + pos.y);
        UIAction.setMenuBoundingAction(menu, bottomLeftPos, topRightPos);
        // The two temporary vectors go back to the pool once setMenuBoundingAction has been
        // called.
        Vector2Pool.freeVec2(bottomLeftPos);
        Vector2Pool.freeVec2(topRightPos);

        // Added last, after its content, position and highlights are ready.
        UserInterfaceStage.getInstance().addActor(menu);
    }

    /**
     * Resets the press state of every existing button first, because createMenu may replace them;
     * it then rebuilds only when needed and reloads the data.
     */
    @Override
    public void refresh(){
        for(int i = 0; i < numOfItemInMenu; ++i){
            itemBtn[i].reset();
        }

        for(int i = 0; i < numOfSlots; ++i){
            slotBtn[i].reset();
        }

        instantFinBtn.reset();
        instantBuyBtn.reset();

        nextPageBtn.reset();


        // A rebuild happens when the unlocked count or the capacity no longer matches the layout,
        // for example after a level-up lifts the count from 3 to 4 or after buying a slot lifts
        // capacity from 4 to 5.
        int newAvaliableNum = getAvaliableNumOfItem();
        if( avaliableNumOfItem != newAvaliableNum || owner.getData().capacity != numOfSlots ){
            avaliableNumOfItem = newAvaliableNum;
            createMenu();
        }

        // Returns to page 1 before loadData fills in the slots and item boxes.
        resetPage();
        loadData();
    }

    /**
     * Also clears the white base under the building that addTempJob may have turned on during a
     * drag.
     */
    @Override
    public void closeMenu(){
        super.closeMenu();
        WorldObjectManager.getInstance().getCurWorld().setToDrawWhiteBase(null);
    }

    /**
     * Each frame both the countdown and the instant-finish button are hidden, then shown again
     * only when the queue has a first production.
     */
    @Override
    public void act(float parentAlpha) {
        super.act(parentAlpha);
        instantFinBtnActor.setVisible(false);
        remainingTimeLabel.setVisible(false);

        if( owner.getData().productions != null && owner.getData().productions.size() > 0 ){
            ProductionData curPro = owner.getData().productions.getFirst();

            if( curPro != null ){
                // Whole seconds left on the head job, using integer division: a finish time 90,500
                // ms after the server time gives 90.
                long remainingTime = (curPro.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000;
                remainingTimeLabel.setText(GeneralUtils.getTimeStringFromSecond(remainingTime));
                remainingTimeLabel.setVisible(true);
                instantFinBtnActor.setVisible(true);

                // The price is recalculated every frame, so the label drops as the remaining time
                // shrinks.
                int premiumCost = StaticDataManager.getInstance().getInstantFinishPremiumCost(curPro.duration, (int) remainingTime);
                ((Label) instantFinBtnActor.getItem("pcoin_qty")).setText(Integer.toString(premiumCost));
            }
        }
    }

    /**
     * Rebuilds the whole actor tree for the current owner, capacity and unlocked count, then
     * attaches listeners; the owner may be null here, in which case placeholder defaults are used.
     */
    private void createMenu(){
        float menuScale = MainUI.referenceScale;

        // adjust location with offset
        float locationOffsetX = 0f;
        float locationOffsetY = 0f;

        // clear all the content and size
        if( this.getChildren().size > 0 ) this.getChildren().removeRange(0, this.getChildren().size - 1);

        // adjust front location
        menuBoundingBox[0].set(0f, 0f);
        // The y value starts at 9999 so that the first visible slot's y replaces it in the minimum
        // search below.
        menuBoundingBox[1].set(0f, 9999f);

        // ********** create common function **********
        CompositeItemVO common = sceneLoader.loadVoFromLibrary("ProdMenu_Slots");
        CompositeActor commonActor = new CompositeActor(common, sceneLoader.getRm());
        commonActor.setScale(menuScale);
        this.addActor(commonActor);

        machineNameLabel = ((Label) commonActor.getItem("machine_name_text"));
        remainingTimeLabel = ((Label) commonActor.getItem("remaining_time_text"));

        // find numOfSlots actor
        numOfSlots = 8;
        // Without an owner, 8 slots are assumed.
        if( owner != null ) numOfSlots = owner.getData().capacity;

        // Every one of the nine slots gets a button and a rectangle, hidden or not, so index
        // numOfSlots is valid when the buy button is placed there.
        for(int i = 0; i < slotBoxActor.length; i++){
            slotBoxActor[i] = (CompositeActor) commonActor.getItem("slot_" + (i+1));
            slotIconActor[i] = (CompositeActor) slotBoxActor[i].getItem("slot");

            // create button actor and add function
            slotBtn[i] = new ProdSlotButton(slotIconActor[i], "");

            // store slot rectangle
            slotRect[i] = new BoundingBox();
            // The rectangle uses the slot box's position inside the unscaled shared layout; the
            // drag test later divides the touch point by referenceScale to match this space.
            slotRect[i].set(
                    new Vector3(slotBoxActor[i].getX(), slotBoxActor[i].getY(), 0f),
                    new Vector3(slotBoxActor[i].getX() + slotBoxActor[i].getWidth(), slotBoxActor[i].getY() + slotBoxActor[i].getHeight(), 0f)
            );

            slotIconActor[i].getItem("product_icon").setVisible(false);
            slotIconActor[i].getItem("empty_text").setVisible(true);
            ((Label) slotIconActor[i].getItem("empty_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.empty"));

            // Slot indexes above numOfSlots are hidden, while the one at index numOfSlots stays
            // visible to carry the buy button. Example: with capacity 3, indexes 0 to 3 are shown
            // and 4 to 8 are hidden; at capacity 9 the condition fails and all are shown.
            if( i > numOfSlots && numOfSlots < 9 ){
                slotBoxActor[i].setVisible(false);
            } else {
                // Tracks the right-most x and the lowest y among the visible slots, which are used
                // to set the second bounding corner.
                if( menuBoundingBox[1].x < slotBoxActor[i].getX() ) menuBoundingBox[1].x = slotBoxActor[i].getX();
                if( menuBoundingBox[1].y > slotBoxActor[i].getY() ) menuBoundingBox[1].y = slotBoxActor[i].getY();
            }
        }

        // The instant-finish button is part of the shared layout; act controls whether it is
        // visible.
        instantFinBtnActor = (CompositeActor) commonActor.getItem("instant_fin_btn_h");
        instantFinBtn = new GameButton(instantFinBtnActor);

        // While capacity is below 9, a buy-slot button is placed inside the first slot box past
        // capacity, and that box's own slot icon is hidden.
        if( numOfSlots < 9 ){
            CompositeItemVO btnVO = sceneLoader.loadVoFromLibrary("instant_buy_btn_v");
            instantBuyBtnRootActor = new CompositeActor(btnVO, sceneLoader.getRm());
            instantBuyBtnRootActor.setX(42f);
            instantBuyBtnRootActor.setY(4f);
            slotBoxActor[numOfSlots].addActor(instantBuyBtnRootActor);

            slotIconActor[numOfSlots].setVisible(false);

            // create instantBuy button actor and add function
            instantBuyBtn = new GameButton(instantBuyBtnRootActor);
        }


        // ********** create items **********
        numOfPages = (int) Math.ceil(avaliableNumOfItem/(double)maxNumOfItemInPage);

        // get how many item will hold in this page
        numOfItemInMenu = avaliableNumOfItem;
        if( numOfItemInMenu > maxNumOfItemInPage ) numOfItemInMenu = maxNumOfItemInPage;

        // The layout is chosen by box count, so 3 boxes load "ProdMenu_3item".
        CompositeItemVO items = sceneLoader.loadVoFromLibrary("ProdMenu_"+numOfItemInMenu+"item");
        CompositeActor itemActor = new CompositeActor(items, sceneLoader.getRm());

        // offset the location of itemActor
        if( numOfItemInMenu == 1 ){
            locationOffsetX = -88f;
            locationOffsetY = 80f;
        } else if( numOfItemInMenu == 2 ){
            locationOffsetX = -35f;
            locationOffsetY = 60f;
        }

        // adjust front location
        Actor background = itemActor.getItem("panel");
        // The first corner sits 60 units left of the panel's left edge and 60 units above its top
        // edge, plus the layout offset, all scaled. Example: panel at (10, 0) with height 200 and
        // one item gives ((10 - 60 - 88) * s, (200 + 60 + 80) * s) = (-138s, 340s).
        menuBoundingBox[0].set((background.getX() - 60f + locationOffsetX) * menuScale, (background.getY() + background.getHeight() + 60f + locationOffsetY) * menuScale);
        // The second corner is the right-most slot x plus 140 and the lowest slot y minus 30,
        // scaled.
        menuBoundingBox[1].set((menuBoundingBox[1].x + 140f) * menuScale, (menuBoundingBox[1].y - 30f) * menuScale);

        // The same offsets used for the bounding corner are applied to the item layout so the two
        // stay aligned.
        itemActor.setX(itemActor.getX() + locationOffsetX);
        itemActor.setY(itemActor.getY() + locationOffsetY);

        itemActor.setScale(menuScale);

        this.addActor(itemActor);

        // find items and create button action
        for(int i = 0; i < numOfItemInMenu; i++){
            itemBoxActor[i] = (ShaderCompositeActor) itemActor.getItem("item_" + (i+1));
            itemIconActor[i] = (CompositeActor) itemBoxActor[i].getItem("item");

            // The drop hint ignores touches so that presses reach the product icon listener
            // underneath it.
            itemBoxActor[i].getItem("drop_icon").setTouchable(Touchable.disabled);

            // create button actor and add function
            if( owner != null ){
                itemBtn[i] = new ProdItemButton(itemIconActor[i], owner.getProductList()[i]);
                ((Image) itemIconActor[i].getItem("product_icon")).setDrawable(
                        new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/"+owner.getProductList()[i]+".png", Texture.class))));
            } else {
                itemBtn[i] = new ProdItemButton(itemIconActor[i], "");
            }
            itemIconActor[i].getItem("qty_panel").setVisible(false);
        }

        // For multiple pages, the "pages" placeholder is replaced by one indicator per page,
        // spaced 30 units apart starting from the placeholder's position.
        if( numOfPages > 1 ){
            pagesIndicator = new CompositeActor[numOfPages];

            float x = itemActor.getItem("pages").getX();
            float y = itemActor.getItem("pages").getY();

            itemActor.getItem("pages").remove();

            for(int i = 0; i < pagesIndicator.length; i++){
                CompositeItemVO pages = sceneLoader.loadVoFromLibrary("pages_indicator");
                pagesIndicator[i] = new CompositeActor(pages, sceneLoader.getRm());

                pagesIndicator[i].setX(i * 30 + x);
                pagesIndicator[i].setY(y);

                itemActor.addActor(pagesIndicator[i]);
                pagesIndicator[i].getItem("page_on_icon").setVisible(false);
            }

            // The first page starts lit, matching curPage = 1.
            pagesIndicator[0].getItem("page_off_icon").setVisible(false);
            pagesIndicator[0].getItem("page_on_icon").setVisible(true);

            nextPageBtnActor = (CompositeActor) itemActor.getItem("next_page_btn");

            // create button action
            nextPageBtn = new GameButton(nextPageBtnActor);
        }

        // Listeners are added only after every array is filled, because they capture box and slot
        // indexes.
        addTouchEvent();
    }

    /**
     * Attaches listeners to the item icons, the slots, and the instant-finish, instant-buy and
     * next-page buttons; each listener accepts only the first pointer.
     */
    private void addTouchEvent(){
        for(int i = 0; i < numOfItemInMenu; i++){
            // The box index is captured, and the box's z-order is saved so touchUp can restore it
            // after touchDown raises the box to 100 to draw it above its siblings.
            final int fi = i;
            final int initZ = itemBoxActor[i].getZIndex();

            itemIconActor[i].getItem("product_icon").addListener(new ClickListener() {
                Vector3 screenCoord = new Vector3();
                Vector3 worldCoord = new Vector3();
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean res = false;

                    // Touches from extra fingers are refused, so ClickListener does not track
                    // them.
                    if( pointer > 0 ){
                        res = false;
                    } else {
                        // action
                        itemBtn[fi].pressDownAction();
                        itemBoxActor[fi].setZIndex(100);

                        screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                        worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord);

                        // A press on an unlocked product opens its production detail menu; a press
                        // on a locked one opens the detail box with false as the last argument.
                        if( itemAvailables[fi] ){
                            // open product detail menu
                            ProductionDetailMenu.tryOpen(itemIconActor[fi], itemBtn[fi].getItemID());
                        } else {
                            // open detail box menu
                            DetailBoxMenu.tryOpen(itemIconActor[fi], itemBtn[fi].getItemID(), false);
                        }

                        // Returning the result of super.touchDown keeps the later drag and release
                        // events flowing to this listener.
                        res = super.touchDown(event, x, y, pointer, button);
                    }

                    return res;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);

                    // Locked products cannot be dragged.
                    if( !itemAvailables[fi] ) return;

                    // x and y are local to the product icon, so subtracting half of the item
                    // actor's size keeps its centre under the finger.
                    itemIconActor[fi].moveBy(
                            x - itemIconActor[fi].getWidth()/2,
                            y - itemIconActor[fi].getHeight()/2
                    );

                    itemBoxActor[fi].getItem("drop_icon").setVisible(false);

                    // move product detail menu
                    ProductionDetailMenu pdMenu = UserInterfaceStage.getInstance().getProductionDetailMenu();
                    // Keeps the open detail menu following the dragged icon.
                    if( pdMenu != null ) pdMenu.updatePosition();

                    // A drop preview is possible only while a free slot remains; with capacity 3
                    // and three filled slots, nothing is previewed and the drop is ignored.
                    if( curSlot < numOfSlots ){
                        boolean isAvaliablePosition = false;

                        screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                        // The touch is mapped through the world camera so it can be tested against
                        // the building sprite.
                        worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord);

                        // A null hit means the finger is outside the building, so the slot
                        // rectangles are checked instead.
                        if( owner.hit(worldCoord) == null ){
                            // touch is outside the building, check whether it is over a slot
                            Vector2 pos = MachineMenu.this.screenToLocalCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));

                            // Only slots within capacity accept a drop.
                            for(int i = 0; i < owner.getData().capacity; i++){
                                if( slotRect[i].contains(new Vector3(pos.x / MainUI.referenceScale, pos.y / MainUI.referenceScale, 0f))){
                                    isAvaliablePosition = true;
                                    break;
                                }
                            }
                        } else {
                            isAvaliablePosition = true;
                        }

                        // When the finger is over the building or over a slot, the product is
                        // previewed in slot curSlot; otherwise any preview is removed.
                        if( isAvaliablePosition ){
                            // add shader to current slot
                            addTempJob(itemBtn[fi].getItemID());
                        } else {
                            // back current slot to normal
                            setCurSlotEmpty();
                        }
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    itemBtn[fi].pressUpAction();
                    itemBoxActor[fi].setZIndex(initZ);
                    // The drop hint returns only for unlocked products, matching setItemAvaliable.
                    if( itemAvailables[fi] ) itemBoxActor[fi].getItem("drop_icon").setVisible(true);

                    if( curSlot < numOfSlots ){
                        // A preview showing in curSlot means the release counts as a drop, so
                        // addNewJob tries to consume resources and queue the product; a successful
                        // start is tracked, and otherwise the preview is cleared.
                        if( slotIconActor[curSlot].getItem("product_icon").isVisible() ){
                            if(addNewJob(owner, itemBtn[fi].getItemID(), false, false)){
                                TrackEventManager.getInstance().getTool().trackMachineStart(itemBtn[fi].getItemID());
                            }
                        } else {
                            setCurSlotEmpty();
                        }
                    }

                    // close product detail menu
                    Menu pdMenu = UserInterfaceStage.getInstance().getMenuByName("ProductionDetailMenu");
                    if( pdMenu != null ) pdMenu.closeMenu();

                    // close detail box menu
                    Menu dbMenu = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
                    if( dbMenu != null ) dbMenu.closeMenu();

                    WorldObjectManager.getInstance().getCurWorld().setToDrawWhiteBase(null);
                }
            });
        }

        // Listeners are added only to slots within capacity.
        for(int i = 0; i < numOfSlots; i++){
            final int fi = i;

            slotBtn[i].getRoot().addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean res = false;

                    if( pointer > 0 ){
                        res = false;
                    } else {
                        // action
                        slotBtn[fi].pressDownAction();

                        // Only a filled slot opens the detail box, with true as the last argument.
                        if( slotIconActor[fi].getItem("product_icon").isVisible() ){
                            // open detail box menu
                            DetailBoxMenu.tryOpen(slotIconActor[fi], slotBtn[fi].getItemID(), true);
                        }
                        res = super.touchDown(event, x, y, pointer, button);
                    }

                    return res;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    // dragAction lets the button follow the finger.
                    slotBtn[fi].dragAction(x, y);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    slotBtn[fi].pressUpAction();

                    // close detail box menu
                    Menu dbMenu = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
                    if( dbMenu != null ) dbMenu.closeMenu();
                }
            });
        }

        if( instantFinBtnActor != null ){
            instantFinBtn.getRoot().addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean res = false;

                    if( pointer > 0 ){
                        res = false;
                    } else {
                        instantFinBtn.pressDownAction();
                        res = super.touchDown(event, x, y, pointer, button);
                    }

                    return res;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    instantFinBtn.dragAction(x, y);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    instantFinBtn.pressUpAction();

                    // The action fires only when the release lands inside the button and its
                    // checkDoubleTab check passes.
                    if( instantFinBtn.isTouchInside(x, y) && instantFinBtn.checkDoubleTab() ){
                        // The menu closes either way; a false result also opens the shop on the
                        // premium coin tab.
                        if( instantFinish() ){
                            closeMenu();
                        } else {
                            // close object menu
                            closeMenu();
                            // open shop and goto premium tab
                            IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                        }
                    }
                }
            });
        }

        if( instantBuyBtnRootActor != null ){
            instantBuyBtn.getRoot().addListener(new ClickListener(){

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean res = false;

                    if( pointer > 0 ){
                        res = false;
                    } else {
                        instantBuyBtn.pressDownAction();
                        res = super.touchDown(event, x, y, pointer, button);
                    }

                    return res;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    instantBuyBtn.dragAction(x, y);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    instantBuyBtn.pressUpAction();

                    // Success closes the menu and reopens it so refresh rebuilds for the new
                    // capacity; a false result opens the premium coin shop.
                    if( instantBuyBtn.isTouchInside(x, y) && instantBuyBtn.checkDoubleTab() ){
                        if( instantBuy() ){
                            closeMenu();
                            MachineMenu.tryOpen(owner);
                        } else {
                            // close object menu
                            closeMenu();
                            // open shop and goto premium tab
                            IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                        }
                    }
                }
            });
        }

        if( nextPageBtnActor != null ){
            nextPageBtn.getRoot().addListener(new ClickListener(){

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean res = false;

                    if( pointer > 0 ){
                        res = false;
                    } else {
                        nextPageBtn.pressDownAction();
                        res = super.touchDown(event, x, y, pointer, button);
                    }

                    return res;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    nextPageBtn.dragAction(x, y);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    nextPageBtn.pressUpAction();

                    // No confirmation check here; changePage wraps past the last page back to page
                    // 1.
                    if( nextPageBtn.isTouchInside(x, y) ){
                        changePage(curPage + 1);
                    }
                }
            });
        }
    }

    /**
     * Fills in the labels and slots from the owner's data in queue order, so slot i shows
     * production i, and counts the filled slots into curSlot.
     */
    private void loadData(){
        machineNameLabel.setText(LanguageManager.getInstance().getStringByKey("worldObject."+owner.getWorldObjectModelID()+".name"));

        // The buy button shows the current price for the next slot.
        int premiumCost = getMachineBuySlotPremiumCoin();
        ((Label) instantBuyBtnRootActor.getItem("pcoin_qty")).setText(Integer.toString(premiumCost));

        // All slots within capacity are cleared first so that icons left over from a previous
        // owner do not remain.
        for(int i = 0; i < owner.getData().capacity; i++){
            slotBtn[i].setItemID("");
            slotIconActor[i].getItem("product_icon").setVisible(false);
            slotIconActor[i].getItem("empty_text").setVisible(true);
        }

        curSlot = 0;
        // Only non-empty productions raise curSlot, so it ends up as the index of the first free
        // slot when productions are contiguous.
        for(int i = 0; i < owner.getData().productions.size(); ++i){
            String item_id = "";
            if( owner != null ) item_id = owner.getData().productions.get(i).item_id;

            if( item_id.equals("") ){
                slotBtn[i].setItemID("");
                slotIconActor[i].getItem("product_icon").setVisible(false);
                slotIconActor[i].getItem("empty_text").setVisible(true);
            } else {
                ((Image) slotIconActor[i].getItem("product_icon")).setDrawable(
                        new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/"+item_id+".png", Texture.class))));
                slotBtn[i].setItemID(item_id);
                slotIconActor[i].getItem("product_icon").setVisible(true);
                slotIconActor[i].getItem("empty_text").setVisible(false);

                curSlot++;
            }

            slotBoxActor[i].setVisible(true);
        }

        // Returns to page 1 with the page count recomputed from the unlocked count.
        curPage = 1;
        numOfPages = (int) Math.ceil(avaliableNumOfItem/(double)maxNumOfItemInPage);

        changePage(curPage);
    }

    /**
     * Returns to page 1 and redraws the item boxes for it.
     */
    private void resetPage(){
        curPage = 1;
        numOfPages = (int) Math.ceil(avaliableNumOfItem/(double)maxNumOfItemInPage);

        changePage(curPage);
    }

    private void setOwner(Machine building){
        owner = building;
    }

    /**
     * Counts the products that are unlocked in list order, stopping at the first locked one, then
     * adds one so the next locked product is shown as a teaser. Example: unlock levels [1, 3, 5,
     * 8] at user level 4 give 2 unlocked plus 1, so 3. If every product is unlocked, no extra is
     * added; with no owner the count is 6.
     */
    private int getAvaliableNumOfItem(){
        int count = 0;

        if( owner == null ){
            count = 6;
        } else {
            int curLv = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);

            for(int i = 0; i < owner.getProductList().length; ++i){
                if( StaticDataManager.getInstance().getItemUnlockLevel(owner.getProductList()[i]) <= curLv ){
                    count++;
                } else {
                    break;
                }
            }

            // Only adds the teaser when some product is still locked, so the count never exceeds
            // the list length.
            if( count < owner.getProductList().length ) count++;    // next product to unlock
        }

        return count;
    }

    /**
     * Rebinds every item box to the products of page num, greys out the locked ones, updates the
     * stored quantities and restarts the button animations.
     */
    private void changePage(int num){
        // Asking for a page past the last one wraps back to page 1.
        if( num > numOfPages ) num = 1;

        // update pages_indicator
        if( pagesIndicator != null ){
            for(int i = 0; i < numOfPages; ++i){
                if( i + 1 == num ){
                    pagesIndicator[i].getItem("page_off_icon").setVisible(false);
                    pagesIndicator[i].getItem("page_on_icon").setVisible(true);
                } else {
                    pagesIndicator[i].getItem("page_off_icon").setVisible(true);
                    pagesIndicator[i].getItem("page_on_icon").setVisible(false);
                }
            }
        }

        for(int i = 0; i < numOfItemInMenu; ++i){
            // Box i on page num shows product (num - 1) * 5 + i; on page 2 of a 7-product list,
            // boxes 0 and 1 show products 5 and 6, and boxes 2 to 4 are hidden.
            int index = (num - 1) * maxNumOfItemInPage + i;
            if( index < owner.getProductList().length ){
                if( !isProductAvaliable(owner.getProductList()[index]) ){
                    itemBoxActor[i].setVisible(true);
                    itemBtn[i].setItemID(owner.getProductList()[index]);
                    setItemAvaliable(i, false);
                } else {
                    itemBoxActor[i].setVisible(true);
                    itemBtn[i].setItemID(owner.getProductList()[index]);
                    setItemAvaliable(i, true);
                }

                ((Image) itemIconActor[i].getItem("product_icon")).setDrawable(
                        new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/"+owner.getProductList()[index]+".png", Texture.class))));

                ProdItemButton button = itemBtn[i];
                CompositeActor txtPanelActor = (CompositeActor) itemIconActor[i].getItem("qty_panel");
                ((Label) txtPanelActor.getItem("qty_text")).setText("" + StorageDataManager.getInstance().getItemQtyByID(button.getItemID()));
            } else {
                // unuse item number
                itemBoxActor[i].setVisible(false);
            }
        }

        curPage = num;

        // The buttons are reset and their animation restarted after rebinding, so the new page
        // does not inherit a running effect.
        for(int i = 0; i < numOfItemInMenu; ++i){
            itemBtn[i].reset();
            itemBtn[i].initAnimation();
        }
    }

    /**
     * Shows a preview of the dragged product in curSlot and makes the world draw a white base
     * under the building; the early return stops repeated drag events from reloading the texture.
     */
    private void addTempJob(String item_id){
        if( slotIconActor[curSlot].getItem("product_icon").isVisible() ) return;

        ((Image) slotIconActor[curSlot].getItem("product_icon")).setDrawable(
                new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/"+item_id+".png", Texture.class))));
        slotIconActor[curSlot].getItem("product_icon").setVisible(true);
        slotIconActor[curSlot].getItem("empty_text").setVisible(false);

        WorldObjectManager.getInstance().getCurWorld().setToDrawWhiteBase(owner);
    }

    /**
     * Undoes the preview made by addTempJob; it does nothing when curSlot shows no icon.
     */
    private void setCurSlotEmpty(){
        if( !slotIconActor[curSlot].getItem("product_icon").isVisible() ) return;

        slotIconActor[curSlot].getItem("product_icon").setVisible(false);
        slotIconActor[curSlot].getItem("empty_text").setVisible(true);

        WorldObjectManager.getInstance().getCurWorld().setToDrawWhiteBase(null);
    }

    /**
     * Consumes the recipe's resources through the base class, and on success appends a production
     * to the local queue, fills curSlot, restarts the machine schedule and records the action for
     * the server. On failure it clears the preview; isFree and isProto are only passed on to
     * consumeResoureItem.
     */
    @Override
    public boolean addNewJob(GameObject obj, String item_id, boolean isFree, boolean isProto){
        boolean isConsumeDone = false;
        boolean isJobAdded = false;

        ArrayList<ConsumeItem> itemList = getConsumeItemList(item_id);

        isConsumeDone = super.consumeResoureItem(obj, item_id, itemList, isFree, isProto);

        // for consume item
        if( isConsumeDone ){
            for(final ConsumeItem e : itemList){
                // drop item animation
                final Vector2 pos = WorldObjectStage.getInstance().stageToScreenCoordinates(new Vector2(obj.getX(), obj.getY()));
                // Drop animations are staggered by 0.5 per entry in list order: 0 for the first
                // ingredient, 0.5 for the second, and so on.
                final float offset = 0.5f * itemList.indexOf(e);

                // The negative quantity shows the items being removed.
                UIAction.dropItem(e.itemID, -e.qty, MainUI.referenceScale, offset, pos, null);
            }

            // for add new job
            ProductionBuildingData buildingData = owner.getData();
            int itemDuration = StaticDataManager.getInstance().getItemProduceDuration(item_id);

            final ProductionData newProdData = new ProductionData();
            newProdData.production_id = GeneralUtils.createAUniqueID();
            newProdData.world_object_id = buildingData.world_object_id;
            newProdData.item_id = item_id;
            newProdData.world_id = GlobalVariable.worldID;
            // Jobs run back to back: an empty queue finishes at now plus the duration, otherwise
            // the new job finishes after the last one. Example: last finish at 1,030,000 ms with a
            // 60 s duration gives 1,090,000.
            if( buildingData.productions.size() == 0 ) newProdData.finish_time = ServerTimeManager.getInstance().getServerTime() + itemDuration * 1000;
            else newProdData.finish_time = buildingData.productions.getLast().finish_time + itemDuration * 1000;
            newProdData.duration = itemDuration;

            // update local
            buildingData.productions.addLast(newProdData);
            ((Image) slotIconActor[curSlot].getItem("product_icon")).setDrawable(
                    new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/"+item_id+".png", Texture.class))));
            slotIconActor[curSlot].getItem("product_icon").setVisible(true);
            slotIconActor[curSlot].getItem("empty_text").setVisible(false);
            slotBtn[curSlot].setItemID(item_id);
            curSlot++;

            // update schedule
            owner.workingAction();

            ServerActionManager.getInstance().insertProduceAction(
                    newProdData.production_id,
                    buildingData.sub_class,
                    buildingData.world_object_model_id,
                    buildingData.world_object_id,
                    newProdData.item_id,
                    GlobalVariable.worldID,
                    GlobalVariable.userID
            );

            // An exact class comparison, so only a Bakery itself sends the bread tutorial event.
            if( owner.getClass() == Bakery.class ){
                // tutorial event
                TutorialManager.getInstance().onEvent(TutorialEvent.PRODUCE_BREAD, owner);
            }

            isJobAdded = true;
        } else {
            // back current slot to normal
            setCurSlotEmpty();
        }

        return isJobAdded;
    }

    /**
     * Pays premium coin to finish the head production now, pulls every later production earlier by
     * the time saved, records the action for the server and shifts the slot icons.
     */
    @Override
    public boolean instantFinish(){
        // Needs at least one filled slot and one queued production; otherwise it returns false.
        if( curSlot == 0 || owner.getData().productions.size() == 0 ) return false;

        ProductionData targetProd = owner.getData().productions.getFirst();
        if( targetProd == null ) return false;

        // Remaining time is rounded up to whole seconds, so 90.2 s becomes 91.
        int remainingTime = (int) Math.ceil((targetProd.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000f);
        int duration = targetProd.duration;

        int premiumCost = StaticDataManager.getInstance().getInstantFinishPremiumCost(duration, remainingTime);
        // When tryAddPremiumCoin refuses the deduction, the shortfall (cost minus balance) is
        // tracked and nothing else changes.
        if( !StorageDataManager.getInstance().tryAddPremiumCoin(-premiumCost) ){
            TrackEventManager.getInstance().getTool().trackNeedGem(premiumCost - StorageDataManager.getInstance().getPremiumCoin());
            return false;
        }

        GameProcessUtils.changePremiumCoinProcess(-premiumCost);

        // premium coin drop parameters
        final Vector2 pos = Vector2Pool.obtainVec2();
        pos.set(owner.getX(), owner.getY());
        UIAction.usePremiumCoin(-premiumCost, MainUI.referenceScale, 0f, WorldObjectManager.getInstance().getCurWorld().stageToScreenCoordinates(pos), null, targetProd.item_id, UIAction.PremiumUseDescribe.TIME);


        // Every later job moves earlier by the head's remaining time; max(0, ...) means a head
        // that is already past its finish shifts nothing. Example: a head due in 40 s and a next
        // job due in 100 s leaves the next job due in 60 s.
        int index = 1;
        while(index < owner.getData().productions.size()){
            owner.getData().productions.get(index).finish_time -= Math.max(0, targetProd.finish_time - ServerTimeManager.getInstance().getServerTime());
            ++index;
        }

        // The head job is marked as finishing now.
        targetProd.finish_time = ServerTimeManager.getInstance().getServerTime();

        // add to ServerActionManager
        ServerActionManager.getInstance().insertInstantFinishAction(
                GeneralUtils.createAUniqueID(),
                targetProd.production_id,
                owner.getWorldObjectData().world_object_id
        );

        // active production complete
        productionComplete();

        return true;
    }

    /**
     * Moves the slot icons one place to the left after the head job ends, clearing slot 0 and
     * keeping curSlot at zero or above; it changes only the icons and button IDs, not the queue
     * data. Example: [A, B, C, empty] becomes [B, C, empty, empty] and curSlot goes from 3 to 2.
     */
    private void productionComplete(){
        // subtract current slot counter
        curSlot--;
        if( curSlot < 0 ) curSlot = 0;

        // set first slot empty
        slotIconActor[0].getItem("product_icon").setVisible(false);
        slotIconActor[0].getItem("empty_text").setVisible(true);
        slotBtn[0].setItemID("");

        // move productions in the slots forward
        for(int i = 1; i < numOfSlots; ++i){
            String item_id = slotBtn[i].getItemID();

            // The first empty slot ends the shift, since the filled slots form a prefix.
            if( item_id.equals("") ){
                break;
            } else {
                ((Image) slotIconActor[i-1].getItem("product_icon")).setDrawable(
                        new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/"+item_id+".png", Texture.class))));
                slotIconActor[i-1].getItem("product_icon").setVisible(true);
                slotIconActor[i-1].getItem("empty_text").setVisible(false);
                slotBtn[i-1].setItemID(item_id);

                slotIconActor[i].getItem("product_icon").setVisible(false);
                slotIconActor[i].getItem("empty_text").setVisible(true);
                slotBtn[i].setItemID("");
            }
        }
    }

    /**
     * Spends premium coin to raise capacity by one, plays the coin animation from the buy button's
     * centre, reopens the menu so it rebuilds with the extra slot, and records the upgrade for the
     * server. On a refused payment it tracks the shortfall and returns false.
     */
    private boolean instantBuy(){
        boolean isDone = false;

        if( numOfSlots <= 9 ){
            int premiumCost = getMachineBuySlotPremiumCoin();
            if( StorageDataManager.getInstance().tryAddPremiumCoin(-premiumCost) ){
                GameProcessUtils.changePremiumCoinProcess(-premiumCost);

                // update machine data
                owner.getData().capacity++;

                // premium coin drop parameters
                final Vector2 pos = instantBuyBtnRootActor.localToStageCoordinates(
                        Vector2Pool.obtainVec2().set(instantBuyBtnRootActor.getWidth()*.5f, instantBuyBtnRootActor.getHeight()*.5f)
                );
                UIAction.usePremiumCoin(-premiumCost, MainUI.referenceScale, 0f, UserInterfaceStage.getInstance().stageToScreenCoordinates(pos),null, "", UIAction.PremiumUseDescribe.MACHINE_SLOT);

                MachineMenu.tryOpen(owner);
                isDone = true;

                // add to ServerActionManager
                ServerActionManager.getInstance().insertUpgradeProQueueAction(
                        GeneralUtils.createAUniqueID(),
                        owner.getWorldObjectData().world_object_id
                );
            } else {
                TrackEventManager.getInstance().getTool().trackNeedGem(premiumCost - StorageDataManager.getInstance().getPremiumCoin());
            }
        }

        return isDone;
    }

    /**
     * The price grows by 3 for each slot above the model's initial queue size, starting at 6.
     * Example: with an initial size of 2, capacity 2 costs 6 and capacity 4 costs (4 - 2) * 3 + 6
     * = 12.
     */
    private int getMachineBuySlotPremiumCoin(){
        int initQueue = StaticDataManager.getInstance().getProductinBuildingInitQueueNum(owner.getWorldObjectModelID());
        return (owner.getData().capacity - initQueue) * 3 + 6;
    }

    /**
     * Unlocked when the user's level is at least the item's unlock level.
     */
    private boolean isProductAvaliable(String item_id){
        if( UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) >= StaticDataManager.getInstance().getItemUnlockLevel(item_id) ){
            return true;
        } else {
            return false;
        }
    }

    /**
     * A true value sets the box to the available look: no shader, drop hint shown, scale animation
     * on and the item marked available. False applies the gray shader, hides the quantity and the
     * drop hint, and turns the animation off.
     */
    private void setItemAvaliable(int index, boolean isLock){
        if( isLock ){
            itemBoxActor[index].setShader(null);
            itemBoxActor[index].getItem("drop_icon").setVisible(true);
            itemBtn[index].setIsPlayScaleAnimation(true);
            itemAvailables[index] = true;
        } else {
            itemBoxActor[index].setShader(((FarmGame) Gdx.app.getApplicationListener()).getGameAssetManager().getGrayShaderProgram());
            itemIconActor[index].getItem("qty_panel").setVisible(false);
            itemBoxActor[index].getItem("drop_icon").setVisible(false);
            itemBtn[index].setIsPlayScaleAnimation(false);
            itemAvailables[index] = false;
        }
    }

    public void highlightItem(int index) {
        // The index is checked against the five-box array, not against the number of boxes
        // currently in use.
        if( index >= 0 && index < itemBtn.length ){
            itemBtn[index].setItemHighlightAction();
        }
    }

    public void stopHighlightItems() {
        // Walks the whole five-box array.
        for(int i = 0; i < itemBtn.length; i++){
            itemBtn[i].stopItemHighlightAction();
        }
    }

    /**
     * Used by tryOpen while the instant tutorial targets this owner.
     */
    public void highlightInstantFinishBtn(){
        instantFinBtn.setItemHighlightAction();
    }

    public void stopHighlightInstantFinishBtn(){
        instantFinBtn.stopItemHighlightAction();
    }
}
