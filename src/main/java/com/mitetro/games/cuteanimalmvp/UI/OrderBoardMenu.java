/*
 * Shows the truck order board: up to nine order slots filled from the TruckOrderData held by
 * TruckOrderManager, a detail page for the selected order, and a paid page that skips a dropped
 * order's waiting time. The index in currentFocusTaskIndex ties these together. Tapping a slot
 * sets it and calls updateTaskUI, and the drop, confirm and get-now buttons all act on that index.
 * Every button uses the same DragListener pattern: press visuals on touch-down, drag tracking, and
 * the action only when the release lands inside the button. tryOpen rebuilds all slots from
 * current data before adding the menu, and draw then refreshes the countdown labels about once a
 * second.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.Data.TruckOrderData;
import com.mitetro.games.cuteanimalmvp.Data.TruckOrderData.TruckMission;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Truck;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.TruckOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.TruckOrderButton;
import com.mitetro.games.cuteanimalmvp.UI.CustomCompositeActor.ShaderCompositeActor;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

public class OrderBoardMenu extends ProductionMenu{
    /**
     * Used both as the actor name that UserInterfaceStage.isMenuExist looks up and as the library
     * key for this menu's layout.
     */
    private static final String name = "OrderBoardMenu";

    /**
     * Nine slots, matching the layout items order_1 to order_9. The slot index is also the mission
     * index passed to getTruckMission.
     */
    private final int maxNumOfOrder;
    /**
     * Five item rows on the task page. updateTaskUI indexes these rows by mission item, so a
     * mission must not carry more items than this.
     */
    private final int maxNumOfTaskItem;
    /**
     * Premium coins charged by tryInstantTrashOrder and shown on the get-now button.
     */
    private final int instantTrashCost;

    private CompositeActor rootActor;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private CompositeActor orderPageActor;
    private CompositeActor[] orderBtnActor;
    private CompositeActor[] orderBtnActiveActor;
    private CompositeActor[] orderBtnInactiveActor;
    private TruckOrderButton[] orderBtn;

    private CompositeActor taskPageActor;
    private CompositeActor[] taskItemBtnActor;
    private GameButton[] taskItemBtn;
    private CompositeActor dropOrderBtnActor;
    private GameButton dropOrderBtn;
    private ShaderCompositeActor confirmBtnActor;
    private GameButton confirmBtn;

    private CompositeActor getNewTaskPageActor;
    private CompositeActor getNewOrderBtnActor;
    private GameButton getNewOrderBtn;

    private CompositeActor titleWoodActor;

    /**
     * Index of the selected order slot, or -1 when none is selected. It is reset to -1 after an
     * order is delivered, so a reopened menu starts with no task page.
     */
    private int currentFocusTaskIndex;

    /**
     * Seconds since the countdown labels were last redrawn. It starts at 1 so the first draw call
     * updates them at once.
     */
    private float delta;

    public OrderBoardMenu(SceneLoader sl) {
        super(sl);

        maxNumOfOrder = 9;
        maxNumOfTaskItem = 5;
        instantTrashCost = 3;
        currentFocusTaskIndex = -1;
        delta = 1f;

        setName(name);

        // The layout is loaded from the scene library under the menu's own name, and every child
        // below is looked up by its item name in that layout.
        CompositeItemVO vo = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(vo, sl.getRm());
        rootActor.setWidth(1327);
        rootActor.setHeight(923);
        rootActor.setOriginX(rootActor.getWidth()/2f);
        rootActor.setOriginY(rootActor.getHeight()/2f);
        // The origin is set to the centre first so that the fit scale, and later the opening scale
        // animation, grow the panel from its middle.
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor,GlobalVariable.deviceType));

        add(rootActor).grow();

        closeBtnActor = (CompositeActor)rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        orderPageActor = (CompositeActor)rootActor.getItem("order_page");
        orderBtnActor = new CompositeActor[maxNumOfOrder];
        orderBtnActiveActor = new CompositeActor[maxNumOfOrder];
        orderBtnInactiveActor = new CompositeActor[maxNumOfOrder];
        orderBtn = new TruckOrderButton[maxNumOfOrder];
        // Each slot holds two alternate pages. Only one of them is shown at a time by
        // updateOrderUI: active when the mission can be filled, inactive while it waits after
        // being dropped.
        for(int i = 0; i< maxNumOfOrder; i++){
            orderBtnActor[i] = (CompositeActor)orderPageActor.getItem("order_"+(i+1));
            orderBtnActiveActor[i] = (CompositeActor)orderBtnActor[i].getItem("active_page");
            orderBtnInactiveActor[i] = (CompositeActor)orderBtnActor[i].getItem("inactive_page");
            orderBtn[i] = new TruckOrderButton(orderBtnActor[i], orderBtnActiveActor[i], orderBtnInactiveActor[i]);
        }

        taskPageActor = (CompositeActor)rootActor.getItem("task_page");
        taskItemBtnActor = new CompositeActor[maxNumOfTaskItem];
        taskItemBtn = new GameButton[maxNumOfTaskItem];
        for(int i = 0; i < maxNumOfTaskItem; i++){
            taskItemBtnActor[i] = (CompositeActor)taskPageActor.getItem("taskitem_"+(i+1));
            taskItemBtn[i] = new GameButton(taskItemBtnActor[i]);
        }
        dropOrderBtnActor = (CompositeActor)taskPageActor.getItem("drop_btn");
        dropOrderBtn = new GameButton(dropOrderBtnActor);
        confirmBtnActor = (ShaderCompositeActor)taskPageActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);

        getNewTaskPageActor = (CompositeActor)rootActor.getItem("getneworder_page");
        getNewOrderBtnActor = (CompositeActor)getNewTaskPageActor.getItem("getnewtask_btn");
        getNewOrderBtn = new GameButton(getNewOrderBtnActor);

        titleWoodActor = (CompositeActor)rootActor.getItem("title_wood");

        // Places the menu at the centre of the graphics area; together with the centred origin
        // this keeps the panel centred at any scale.
        setPosition(GlobalVariable.graphicWidth/2, GlobalVariable.graphicHeight/2);

        addTouchEvent();
    }

    /**
     * Opens the board with fresh data. An open instance is closed first, so calling this while the
     * menu is shown restarts it instead of adding it twice.
     */
    public static void tryOpen(){
        OrderBoardMenu targetMenu = UserInterfaceStage.getInstance().getOrderBoardMenu();
        if(UserInterfaceStage.getInstance().isMenuExist(name)){
            targetMenu.closeMenu();
        }

        targetMenu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(targetMenu);
        // Starts the pop-in from half the current scale up to the full scale.
        targetMenu.initAnimation(targetMenu.getScaleX()*0.5f,targetMenu.getScaleX());
    }

    /**
     * Wires every button of the menu. The button arrays must already be filled, so the constructor
     * calls this last.
     */
    public void addTouchEvent(){
        // The panel itself takes the touch-down, so presses on empty parts of the board are
        // claimed by the menu.
        rootActor.addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                // Only the first finger works a button; a second pointer is ignored so it cannot
                // press or fire it again.
                if (pointer > 0) return false;

                closeBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer){
                super.touchDragged(event, x, y, pointer);
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                super.touchUp(event, x, y, pointer, button);
                closeBtn.pressUpAction();

                // Firing on release, and only when the release is still inside the button, lets
                // the player cancel by dragging off.
                if(closeBtn.isTouchInside(x,y)){
                    closeMenu();
                }
            }
        });
        dropOrderBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                if (pointer > 0) return false;
                dropOrderBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer){
                super.touchDragged(event, x, y, pointer);
                dropOrderBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                super.touchUp(event, x, y, pointer, button);
                dropOrderBtn.pressUpAction();
                // Nothing happens with no slot selected. After trashOrder, updateTaskUI re-reads
                // the mission; if it is now marked dropped, the task page switches to the get-now
                // page.
                if(dropOrderBtn.isTouchInside(x,y) && currentFocusTaskIndex != -1){
                    TruckOrderManager.getInstance().trashOrder(currentFocusTaskIndex);
                    orderBtn[currentFocusTaskIndex].showRemoveOrderAction();
                    updateTaskUI(currentFocusTaskIndex);
                }
            }
        });
        confirmBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                if (pointer > 0) return false;
                confirmBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer){
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                super.touchUp(event, x, y, pointer, button);
                confirmBtn.pressUpAction();

                // Delivery uses the world object registered as "truck". addNewJob casts it to
                // Truck and reads its position, so that object has to be present in the current
                // world.
                if(confirmBtn.isTouchInside(x,y)){
                    //  To get an object has right to send the truck.
                    GameObject obj = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("truck");
                    addNewJob(obj, "", false, false);

                    // The menu closes whether or not the resources could be consumed.
                    closeMenu();
                }
            }
        });
        getNewOrderBtn.getRoot().addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                if (pointer > 0) return false;
                getNewOrderBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer){
                super.touchDragged(event, x, y, pointer);
                getNewOrderBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                super.touchUp(event, x, y, pointer, button);
                getNewOrderBtn.pressUpAction();

                if(getNewOrderBtn.isTouchInside(x,y)){
                    // Any false result closes this menu and opens the premium-coin purchase menu.
                    // That covers a focused mission that is missing or not dropped, as well as a
                    // failed coin payment.
                    if(!tryInstantTrashOrder(currentFocusTaskIndex)){
                        //  Lack of premium coin, open IAP.
                        closeMenu();
                        IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                    }
                }
            }
        });
        // The loop index is copied into a final local so that each listener keeps its own slot
        // number.
        for(int i = 0; i< maxNumOfOrder; i++){
            final int index = i;
            orderBtn[index].getRoot().addListener(new DragListener(){
                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                    if (pointer > 0) return false;
                    orderBtn[index].pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer){
                    super.touchDragged(event, x, y, pointer);
                    orderBtn[index].dragAction(x, y);
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                    super.touchUp(event, x, y, pointer, button);
                    orderBtn[index].pressUpAction();

                    // Selecting a slot only changes the focus and redraws the task or get-now
                    // page; no order data is changed.
                    if(orderBtn[index].isTouchInside(x,y)){
                        currentFocusTaskIndex = index;
                        updateTaskUI(index);
                    }
                }
            });
        }
        for(int i = 0; i < maxNumOfTaskItem; i++){
            final int index = i;
            taskItemBtn[index].getRoot().addListener(new DragListener(){
                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                    if (pointer > 0) return false;
                    // The item id comes from the focused mission. The detail box opens on press,
                    // anchored on this row, and the release handler below closes it again, so it
                    // shows only while the row is held.
                    String itemID = tryGetItemId(currentFocusTaskIndex, index);
                    if(itemID != null){
                        DetailBoxMenu.tryOpen(taskItemBtnActor[index], itemID);
                    }
                    taskItemBtn[index].pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer){
                    super.touchDragged(event, x, y, pointer);
                    taskItemBtn[index].dragAction(x, y);
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button){
                    super.touchUp(event, x, y, pointer, button);
                    taskItemBtn[index].pressUpAction();
                    // The detail box is looked up by name, because it may already be gone or may
                    // never have opened when no item id was found.
                    Menu detailBox = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
                    if(detailBox != null){
                        detailBox.closeMenu();
                    }
                }
            });
        }
    }

    /**
     * Resets every button's press state and rebuilds the board from the current order data. Both
     * side pages start hidden, and only a remembered focus brings one of them back through
     * updateTaskUI.
     */
    @Override
    public void refresh(){
        closeBtn.reset();
        dropOrderBtn.reset();
        confirmBtn.reset();
        getNewOrderBtn.reset();
        for(int i = 0; i< maxNumOfOrder; i++){
            orderBtn[i].reset();
        }
        for(int i =0; i< maxNumOfTaskItem; i++){
            taskItemBtn[i].reset();
        }

        taskPageActor.setVisible(false);
        getNewTaskPageActor.setVisible(false);

        TruckOrderData truckOrderData = TruckOrderManager.getInstance().getTruckOrderData();
        for(int i = 0; i< maxNumOfOrder; i++){
            TruckMission truckMission = truckOrderData.getTruckMission(i);
            // A slot with no mission at its index is hidden entirely, so the board shows only the
            // missions that exist.
            if(truckMission == null){
                orderBtnActor[i].setVisible(false);
            }else{
                orderBtnActor[i].setVisible(true);
                updateOrderUI(i, truckMission);
            }
        }
        if(currentFocusTaskIndex != -1){
            updateTaskUI(currentFocusTaskIndex);
        }

        ((Label)titleWoodActor.getItem("title_text")).setText(LanguageManager.getInstance()
        .getStringByKey("worldObject.missionBoard.name"));

        ((Label)getNewTaskPageActor.getItem("description_text")).setText(LanguageManager.getInstance()
        .getStringByKey("ui.order.instantTrash"));
        ((Label)getNewOrderBtnActor.getItem("btn_text")).setText(LanguageManager.getInstance()
        .getStringByKey("ui.order.getNow"));
    }

    /**
     * Draws the menu and throttles the countdown text updates to roughly once a second, instead of
     * formatting labels every frame.
     */
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);

        delta += Gdx.graphics.getDeltaTime();

        // delta is set back to 0 rather than reduced by 1, so each gap lasts at least one second
        // plus part of a frame.
        if(delta >1){
            delta = 0f;

            for(int i = 0; i< orderBtnInactiveActor.length; i++){
                if(orderBtnInactiveActor[i].isVisible()){
                    TruckMission truckMission = TruckOrderManager.getInstance().getTruckOrderData().getTruckMission(i);
                    if(truckMission!= null && truckMission.trash_end_timestamp != 0){
                        // Timestamps are in milliseconds and are divided down to whole seconds.
                        // For example, an end of 1,000,065,500 with a server time of 1,000,000,000
                        // gives 65 seconds. Once the end has passed the result is negative and is
                        // clamped to 0.
                        long m = (truckMission.trash_end_timestamp - ServerTimeManager.getInstance().getServerTime())/1000;
                        if(m < 0) m = 0;
                        String text = GeneralUtils.getTimeStringFromSecond(m);
                        // The time text is fitted into a width of 120 so that long durations stay
                        // inside the inactive slot.
                        LabelManager.getInstance().fitTextToContainer((Label)orderBtnInactiveActor[i].getItem("time_text"),120,text);
                    }
                }
            }
        }

    }

    /**
     * Delivers the focused order. The mission's item list becomes the resource list for
     * ProductionMenu.consumeResoureItem, and only if that succeeds are the order finished, the
     * truck dispatched and the focus cleared. Returns false when there is no focused mission or
     * the consumption fails.
     */
    @Override
    public boolean addNewJob(GameObject obj, String subCategory, boolean gamePlayUI, boolean inputCancelApply) {
        TruckMission truckMission = TruckOrderManager.getInstance().getTruckOrderData().getTruckMission(currentFocusTaskIndex);
        if(truckMission == null) return false;

        // Copies each mission item into a fresh ConsumeItem, because the item id and quantity are
        // what the consume call expects.
        ArrayList<ConsumeItem> resource = new ArrayList<>();
        for(int i = 0; i< truckMission.items.size; i++){
            ConsumeItem item = new ConsumeItem();
            item.itemID = truckMission.items.get(i).item_id;
            item.qty = truckMission.items.get(i).quantity;
            resource.add(item);
        }
        if(super.consumeResoureItem(obj, subCategory, resource, gamePlayUI, inputCancelApply)){
            for(ConsumeItem item : resource){
                // For each consumed item, an animation shows the negative quantity leaving from
                // the truck's screen position. The delay is 0.5 times the item's position in the
                // list, so the third item starts 1.0 later than the first.
                UIAction.dropItem(item.itemID,
                        -item.qty,
                        1f,
                        0.5f * resource.indexOf(item),
                        WorldObjectStage.getInstance().stageToScreenCoordinates(new Vector2(obj.getX(), obj.getY())),
                        null);
            }
            // The order is finished before the truck changes state, and the focus is cleared
            // afterwards because the slot index no longer names the delivered order.
            TruckOrderManager.getInstance().tryFinishOrder(currentFocusTaskIndex, false);
            ((Truck)obj).getAI().changeState(Truck.TruckState.SEND_GOOD);
            currentFocusTaskIndex = -1;

            //  Manage tutorial state.
            TutorialManager.getInstance().onEvent(TutorialEvent.FINISH_ORDER, null);

            //  Track event: TrackSubmitTruckOrder
            TrackEventManager.getInstance().getTool().trackSubmitTruckOrder(truckMission.reward_coin, truckMission.reward_exp);

        }else{
            return false;
        }
        return true;
    }

    /**
     * Redraws one slot from the current data. A slot without a mission is left as it is.
     */
    public void updateOrderUI(int index){
        TruckMission truckMission = TruckOrderManager.getInstance().getTruckOrderData().getTruckMission(index);
        if(truckMission != null){
            updateOrderUI(index, truckMission);
        }
    }

    /**
     * Chooses the slot's page: a trash_end_timestamp of 0 means the mission can be filled, and any
     * other value means it is waiting after being dropped. The waiting page's timer text is filled
     * in by draw.
     */
    private void updateOrderUI(int index, TruckMission truckMission){
        orderBtn[index].reset();

        if(truckMission.trash_end_timestamp == 0){//Mission available.
            orderBtnActiveActor[index].setVisible(true);
            orderBtnInactiveActor[index].setVisible(false);

            ((Label)orderBtnActiveActor[index].getItem("coin_text")).setText(Integer.toString(truckMission.reward_coin));
            ((Label)orderBtnActiveActor[index].getItem("exp_text")).setText(Integer.toString(truckMission.reward_exp));

            boolean isFulfill = truckMission.isFulfill();
            // The done icon on the slot shows when the mission's isFulfill reports that it can be
            // delivered.
            orderBtnActiveActor[index].getItem("done_icon").setVisible(isFulfill);
        }else{
            orderBtnActiveActor[index].setVisible(false);
            orderBtnInactiveActor[index].setVisible(true);
        }
    }

    /**
     * Fills the right-hand side for the mission at index. A mission that exists and is not dropped
     * gets the task page with its items and rewards. A missing or dropped mission gets the get-now
     * page with the skip cost.
     */
    public void updateTaskUI(int index){
        TruckMission truckMission = TruckOrderManager.getInstance().getTruckOrderData().getTruckMission(index);
        if(truckMission != null && truckMission.trash_end_timestamp == 0) {//Is available.
            taskPageActor.setVisible(true);
            getNewTaskPageActor.setVisible(false);

            ((Label) taskPageActor.getItem("task_name_text")).setText(LanguageManager.getInstance()
                    .getStringByKey("ui.order.holder-"+truckMission.mission_holder_model_id+".name"));

            ((Label) taskPageActor.getItem("total_coin_text")).setText(Integer.toString(truckMission.reward_coin));
            ((Label) taskPageActor.getItem("total_exp_text")).setText(Integer.toString(truckMission.reward_exp));

            // All rows are hidden first so that rows left over from a mission with more items do
            // not stay visible.
            for (int i = 0; i < maxNumOfTaskItem; i++) taskItemBtnActor[i].setVisible(false);
            Array<TruckOrderData.TruckMissionItem> itemList = truckMission.items;
            for (int i = 0; i < itemList.size; i++) {
                // The icon texture is read from the game's asset manager under product/<item
                // id>.png. That asset has to be loaded already, because AssetManager.get fails for
                // an asset that is not loaded.
                taskItemBtnActor[i].setVisible(true);

                ((com.badlogic.gdx.scenes.scene2d.ui.Image)taskItemBtnActor[i].getItem("item_icon")).setDrawable(new TextureRegionDrawable(new TextureRegion(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager()
                        .get("product/" + itemList.get(i).item_id + ".png", com.badlogic.gdx.graphics.Texture.class))));

                Label _l = (Label)taskItemBtnActor[i].getItem("qty_text_l");
                Label _r  = (Label)taskItemBtnActor[i].getItem("qty_text_r");
                int requestQty = itemList.get(i).quantity;
                int havingQty = StorageDataManager.getInstance().getItemQtyByID(itemList.get(i).item_id);
                _l.setText(Integer.toString(havingQty));
                _r.setText("/" + Integer.toString(requestQty));
                // The owned amount turns red when it is short. For example, a request of 5 with 3
                // in storage shows "3" in red followed by "/5", and the done icon stays hidden.
                if(requestQty > havingQty){
                    _l.setColor(com.badlogic.gdx.graphics.Color.RED);
                }else{
                    _l.setColor(LabelManager.color_471817);
                }
                taskItemBtnActor[i].getItem("done_icon").setVisible(havingQty>=requestQty);
            }
            // The confirm button pulses only when the order can be filled and the button is not
            // locked by setConfirmBtLock.
            if(truckMission.isFulfill() && confirmBtnActor.isTouchable()){
                confirmBtn.setItemHighlightAction();
            }else{
                confirmBtn.stopItemHighlightAction();
            }
        }else{
            taskPageActor.setVisible(false);
            getNewTaskPageActor.setVisible(true);
            ((Label)getNewOrderBtnActor.getItem("qty_text")).setText(Integer.toString(instantTrashCost));
        }
    }

    public int getCurrentFocusTaskIndex() {
        return currentFocusTaskIndex;
    }

    /**
     * Locking disables touches on the confirm button and greys it with the game's gray shader.
     * Unlocking restores touches and clears the shader.
     */
    public void setConfirmBtLock(boolean isLock){
        if(isLock){
            confirmBtnActor.setTouchable(Touchable.disabled);
            confirmBtnActor.setShader(((FarmGame)Gdx.app.getApplicationListener()).getGameAssetManager().getGrayShaderProgram());
        }else{
            confirmBtnActor.setTouchable(Touchable.enabled);
            confirmBtnActor.setShader(null);
        }
    }

    /**
     * Pays to skip a dropped order's waiting time. It returns false without charging when the
     * mission is missing or not dropped (timestamp 0), and also when the coin deduction fails.
     */
    private boolean tryInstantTrashOrder(int index){
        TruckOrderData.TruckMission truckMission = TruckOrderManager.getInstance().getTruckOrderData().getTruckMission(index);
        if(truckMission == null || truckMission.trash_end_timestamp == 0) return false;

        // The coins are deducted through StorageDataManager first, and the remaining steps run
        // only when that call reports success.
        if(StorageDataManager.getInstance().tryAddPremiumCoin(-instantTrashCost)){
            GameProcessUtils.changePremiumCoinProcess(-instantTrashCost);

            // The coin animation starts at the bottom centre of the get-now button. That point is
            // converted from local to stage coordinates and then to screen coordinates.
            Vector2 from = UserInterfaceStage.getInstance().stageToScreenCoordinates(getNewOrderBtnActor.localToStageCoordinates(Vector2Pool.obtainVec2().set(getNewOrderBtnActor.getWidth() * 0.5f, 0)));
            UIAction.usePremiumCoin(-instantTrashCost,
                    MainUI.referenceScale,
                    0.1f,
                    from,
                    null,
                    "",
                    UIAction.PremiumUseDescribe.TIME);

            // The order manager is told to skip the wait only after the payment and its animation
            // have been started.
            TruckOrderManager.getInstance().instantTrashOrder(index);

            return true;
        }
        return false;
    }

    /**
     * Returns the item id of one row of the given mission, or null when there is no mission at
     * focusIndex.
     */
    private String tryGetItemId(int focusIndex, int itemIndex){
        TruckOrderData.TruckMission truckMission = TruckOrderManager.getInstance().getTruckOrderData().getTruckMission(focusIndex);
        return truckMission != null ?  truckMission.items.get(itemIndex).item_id : null;
    }
}
