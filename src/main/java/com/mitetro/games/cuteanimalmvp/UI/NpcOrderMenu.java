/*
 * Shows an NPC's order request as a popup: an animated NPC figure plus a message panel with the
 * requested item, quantity, price, the player's current stock, and yes, no and wait buttons. The
 * static tryOpen drives the flow on the shared menu instance. It calls setNpc first, which picks
 * the skeleton and request id, then refresh, which reads that request. It then adds the menu to
 * the UI stage and calls initAnimation to play the entrance. Yes consumes the items through the
 * inherited consumeResoureItem and finishes the request, no drops the request, and wait only
 * closes.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.math.Interpolation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.Data.RequestData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;
import com.badlogic.gdx.graphics.GL20;

/**
 * Reuses a single instance held by UserInterfaceStage, so all per-open state (npc, request id,
 * animations, open time) is overwritten on each tryOpen.
 */
public class NpcOrderMenu extends ProductionMenu {
    private static final String name = "NpcOrderMenu";

    /**
     * Time in milliseconds when tryOpen last ran; the background tap listener compares against it
     * so a release within the first 1000 ms cannot close the menu.
     */
    private long openMenuTime = 0;
    private CompositeActor rootActor;
    private CompositeActor messagePanel;
    private CompositeActor orderPanel;
    private CompositeActor yesBtnActor;
    private GameButton yesBtn;
    private CompositeActor noBtnActor;
    private GameButton noBtn;
    private CompositeActor waitBtnActor;
    private GameButton waitBtn;

    /**
     * Identifies which of the three NPC skeletons and request slots the menu shows; setNpc maps
     * each constant to its own skeleton, animation state and request id.
     */
    public enum Npc{
        NPC_01(0),
        NPC_02(1),
        NPC_03(2);
        private int id;
        private Npc(int _id){ id = _id;}
        public int getValue(){ return id; }
    };
    private Npc npc;
    private RequestManager.NPCReuestId npcReuestId;


    protected Skeleton npc01Skin;
    protected com.esotericsoftware.spine.AnimationState npc01AnimationState;
    protected Skeleton npc02Skin;
    protected com.esotericsoftware.spine.AnimationState npc02AnimationState;
    protected Skeleton npc03Skin;
    protected com.esotericsoftware.spine.AnimationState npc03AnimationState;
    protected com.esotericsoftware.spine.utils.SkeletonActor npcSpineActor;
    /**
     * Scale of the spine actor as built, captured before any animation so the entrance can grow to
     * 1.2 times it and settle back to exactly it.
     */
    private float npcScale;

    /**
     * Action objects are created once and rebuilt by initAnimation on every open rather than
     * allocated anew.
     */
    private ParallelAction npcAction;
    private MoveToAction npcMoveAction;
    private SequenceAction npcScaleAction;
    private ScaleToAction npcScaleUpAction;
    private ScaleToAction npcScaleDownAction;

    private DelayAction delayMessagePanelAction;
    private ScaleToAction messagePanelScaleAction;
    private SequenceAction messagePanelAction;

    /**
     * The order matters: setNpc must run before refresh because loadData reads the request id that
     * setNpc assigns, and the refresh's idle animation goes to the state setNpc just attached.
     */
    public static void tryOpen(Npc _npc){
        NpcOrderMenu npcOrderMenu = UserInterfaceStage.getInstance().getNpcOrderMenu();
        npcOrderMenu.setNpc(_npc);
        npcOrderMenu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(npcOrderMenu);
        // The entrance is started after the actor is on the stage so the actions begin with the
        // menu shown.
        npcOrderMenu.initAnimation();
        npcOrderMenu.openMenuTime = System.currentTimeMillis();
    }

    public NpcOrderMenu(SceneLoader sl){
        super(sl);
        setName(name);
        isUseBlackScreen = true;
        canBeForceRemove = true;

        // Builds the layout from the scene library item named like the class, at a 1920x1080
        // design size, scaled to fit the device.
        CompositeItemVO vo = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(vo, sl.getRm());
        rootActor.setWidth(1920);
        rootActor.setHeight(1080);
        float fitScale = TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType);
        rootActor.setScale(fitScale);
        // The table takes the scaled size so its bounds match what is drawn; for example a fit
        // scale of 0.5 gives a 960x540 table.
        super.setSize(rootActor.getWidth() * fitScale, rootActor.getHeight() * fitScale);
        super.left().bottom();
        super.add(rootActor);

        messagePanel = (CompositeActor) rootActor.getItem("message_panel");
        // Origin at the left edge and vertical middle makes the panel's scale animation grow
        // outward from its left side.
        messagePanel.setOriginX(0);
        messagePanel.setOriginY(messagePanel.getHeight() * 0.5f);
        orderPanel = (CompositeActor) messagePanel.getItem("order_panel");
        yesBtnActor = (CompositeActor) messagePanel.getItem("yes_btn");
        yesBtn = new GameButton(yesBtnActor);
        noBtnActor = (CompositeActor) messagePanel.getItem("no_btn");
        noBtn = new GameButton(noBtnActor);
        waitBtnActor = (CompositeActor) messagePanel.getItem("wait_btn");
        waitBtn = new GameButton(waitBtnActor);




        // The editor's npc_spine item only marks a position; it is removed and a SkeletonActor is
        // placed at the same x and y.
        float x = rootActor.getItem("npc_spine").getX();
        float y = rootActor.getItem("npc_spine").getY();
        rootActor.removeActor(rootActor.getItem("npc_spine"));

        com.esotericsoftware.spine.SkeletonData npc01SkeletonData = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("npc/npc_a_ui", com.esotericsoftware.spine.SkeletonData.class);
        AnimationStateData npc01StateData = new AnimationStateData(npc01SkeletonData);
        npc01Skin = new Skeleton(npc01SkeletonData);
        // Each of the three skeletons is flipped horizontally and gets its own AnimationState, so
        // switching NPCs just swaps the pair on the one actor.
        npc01Skin.setFlipX(true);
        npc01AnimationState = new com.esotericsoftware.spine.AnimationState(npc01StateData);

        com.esotericsoftware.spine.SkeletonData npc02SkeletonData = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("npc/npc_b_ui", com.esotericsoftware.spine.SkeletonData.class);
        AnimationStateData npc02StateData = new AnimationStateData(npc02SkeletonData);
        npc02Skin = new Skeleton(npc02SkeletonData);
        npc02Skin.setFlipX(true);
        npc02AnimationState = new com.esotericsoftware.spine.AnimationState(npc02StateData);

        com.esotericsoftware.spine.SkeletonData npc03SkeletonData = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("npc/npc_c_ui", com.esotericsoftware.spine.SkeletonData.class);
        AnimationStateData npc03StateData = new AnimationStateData(npc03SkeletonData);
        npc03Skin = new Skeleton(npc03SkeletonData);
        npc03Skin.setFlipX(true);
        npc03AnimationState = new com.esotericsoftware.spine.AnimationState(npc03StateData);

        npcSpineActor = new com.esotericsoftware.spine.utils.SkeletonActor(UserInterfaceStage.getInstance().getSkeletonMeshRenderer(), this.npc01Skin, this.npc01AnimationState);
        npcSpineActor.setPosition(x, y);
        npcSpineActor.getAnimationState().setAnimation(0, "idle", true);
        npcSpineActor.setWidth(300);
        npcSpineActor.setHeight(600);
        // Read after creation and before initAnimation changes the scale, so it holds the actor's
        // base scale.
        npcScale = npcSpineActor.getScaleX();
        rootActor.addActor(npcSpineActor);


        npcAction = new ParallelAction();
        npcMoveAction = new MoveToAction();
        npcScaleAction = new SequenceAction();
        npcScaleUpAction = new ScaleToAction();
        npcScaleDownAction = new ScaleToAction();

        delayMessagePanelAction = new DelayAction(0.45f);
        messagePanelScaleAction = new ScaleToAction();
        messagePanelAction = new SequenceAction();

        setPosition(0, 0);
        addTouchEvent();
    }

    public void initAnimation(){
        // Npc Action
        npcSpineActor.clearActions();
        // Starts the NPC a full height below its target, with the 600 height set in the
        // constructor giving y = -600, so it rises into view.
        npcSpineActor.setY(-1 * npcSpineActor.getHeight());
        npcMoveAction.reset();
        // Keeps the current x so the move is vertical only, ending at y = 0.
        npcMoveAction.setX(npcSpineActor.getX());
        npcMoveAction.setY(0);
        npcMoveAction.setInterpolation(Interpolation.sine);
        npcMoveAction.setDuration(0.4f);
        // Scale goes 0 to 1.2 times npcScale over 0.32 s, then back to npcScale over 0.08 s; the
        // two steps total 0.4 s and end together with the 0.4 s move in the parallel action.
        npcSpineActor.setScale(0, 0);
        npcScaleUpAction.reset();
        npcScaleUpAction.setScale(npcScale * 1.2f);
        npcScaleUpAction.setDuration(0.32f);
        npcScaleDownAction.reset();
        npcScaleDownAction.setScale(npcScale);
        npcScaleDownAction.setDuration(0.08f);
        // Resetting the composite actions empties their child lists, so adding the children again
        // does not pile up duplicates across opens.
        npcScaleAction.reset();
        npcScaleAction.addAction(npcScaleUpAction);
        npcScaleAction.addAction(npcScaleDownAction);
        npcAction.reset();
        npcAction.addAction(npcMoveAction);
        npcAction.addAction(npcScaleAction);
        npcSpineActor.addAction(npcAction);
        // Message Panel Action
        messagePanel.clearActions();
        // The panel stays invisible at scale 0 for 0.45 s, just past the NPC's 0.4 s entrance,
        // then grows to full size over 0.4 s, ending 0.85 s after opening.
        messagePanel.setScale(0);
        delayMessagePanelAction.reset();
        messagePanelScaleAction.reset();
        messagePanelScaleAction.setScale(1);
        messagePanelScaleAction.setDuration(0.4f);
        messagePanelAction.reset();
        messagePanelAction.addAction(delayMessagePanelAction);
        messagePanelAction.addAction(messagePanelScaleAction);
        messagePanel.addAction(messagePanelAction);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // Flushes whatever the batch held before drawing this menu's children in a fresh batch
        // pass.
        batch.end();
        batch.begin();
        super.draw(batch, parentAlpha);
        batch.end();
        // Ends the pass and restores standard alpha blending before restarting the batch, so
        // actors drawn after this menu use normal blending whatever the children's drawing set.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); //default
        batch.begin(); //enable
    }

    public void addTouchEvent(){
        addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Claiming touchDown is what makes scene2d deliver the matching touchUp to this
                // listener.
                return true;
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Any release on the menu that was not stopped by a child closes it, but only once
                // more than 1000 ms have passed since tryOpen.
                if(System.currentTimeMillis() - openMenuTime > 1000){
                    closeMenu(); //NpcRequestMenu 可以點空白關閉
                }
            }
        });
        orderPanel.addListener(new com.badlogic.gdx.scenes.scene2d.utils.DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the event on the order panel keeps taps there from reaching the menu's
                // close-on-tap listener.
                event.stop();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        npcSpineActor.addListener(new com.badlogic.gdx.scenes.scene2d.utils.DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Same for the NPC figure: touching it does not close the menu.
                event.stop();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        yesBtn.getRoot().addListener(new com.badlogic.gdx.scenes.scene2d.utils.DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer may press the button; a second finger is rejected so two
                // touches cannot trigger it.
                if(pointer > 0) return false;
                event.stop();
                yesBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                yesBtn.dragAction(x, y);
            }
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                yesBtn.pressUpAction();
                // The order is only confirmed when the finger is released inside the button;
                // dragging out and releasing cancels it.
                if(yesBtn.isTouchInside(x, y)){
                    // The world object whose list index is the request's model id is used as the
                    // source position for the item drop animation in addNewJob.
                    GameObject gameObject = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(npcReuestId.getModelId());
                    addNewJob(gameObject, "", false ,false); //檢查資源並消耗資源
                    // The menu closes whether or not the items could be consumed.
                    closeMenu();
                }
            }
        });
        noBtn.getRoot().addListener(new com.badlogic.gdx.scenes.scene2d.utils.DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;
                event.stop();
                noBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                noBtn.dragAction(x, y);
            }
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                noBtn.pressUpAction();
                if(noBtn.isTouchInside(x, y)){
                    // Refusing removes the request through RequestManager before closing.
                    RequestManager.getInstance().dropRequest(npcReuestId);
                    closeMenu();
                }
            }
        });
        waitBtn.getRoot().addListener(new com.badlogic.gdx.scenes.scene2d.utils.DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;
                event.stop();
                waitBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                waitBtn.dragAction(x, y);
            }
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                waitBtn.pressUpAction();
                if(waitBtn.isTouchInside(x, y)){
                    // Waiting only closes the menu and leaves the request untouched, so it can be
                    // reopened later.
                    closeMenu();
                }
            }
        });

    }

    @Override
    public void closeMenu() {
        // The base class closes first; for the second NPC a tutorial event is then raised so the
        // tutorial can advance.
        super.closeMenu();
        if(this.npc == Npc.NPC_02){
            TutorialManager.getInstance().onEvent(TutorialEvent.OPEN_NPC_B_REQUEST_MENU, null);
        }
    }

    @Override
    public void refresh(){
        // Clears any pressed state left on the buttons from the previous open.
        yesBtn.reset();
        noBtn.reset();
        waitBtn.reset();
        // Puts the looping idle animation on whichever animation state setNpc attached.
        npcSpineActor.getAnimationState().setAnimation(0, "idle", true);
        loadData();
    }

    public void loadData(){
        // Fills every label and icon from the request currently mapped to npcReuestId, so setNpc
        // must have been called first.
        RequestData requestData = RequestManager.getInstance().getRequestData(npcReuestId);
        // The item id names the texture: for an item id X the icon is the asset product/X.png,
        // used for both the requested and the owned item icons.
        String itemId = requestData.item_id;

        ((com.badlogic.gdx.scenes.scene2d.ui.Label) orderPanel.getItem("description_text")).setText(LanguageManager.getInstance().getStringByKey("npcRequest.helloA"));
        ((com.badlogic.gdx.scenes.scene2d.ui.Image) orderPanel.getItem("sell_item_icon")).setDrawable(new SpriteDrawable(new com.badlogic.gdx.graphics.g2d.Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + itemId + ".png", com.badlogic.gdx.graphics.Texture.class))));
        ((com.badlogic.gdx.scenes.scene2d.ui.Label) orderPanel.getItem("qty_text")).setText(String.valueOf(requestData.quantity));
        ((com.badlogic.gdx.scenes.scene2d.ui.Label) orderPanel.getItem("coin_text")).setText(String.valueOf(requestData.price));

        ((com.badlogic.gdx.scenes.scene2d.ui.Label) orderPanel.getItem("youhave_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.youHave"));
        ((com.badlogic.gdx.scenes.scene2d.ui.Label) orderPanel.getItem("curqty_text")).setText(String.valueOf(StorageDataManager.getInstance().getItemQtyByID(itemId)));
        ((com.badlogic.gdx.scenes.scene2d.ui.Image) orderPanel.getItem("curitem_icon")).setDrawable(new SpriteDrawable(new com.badlogic.gdx.graphics.g2d.Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + itemId + ".png", com.badlogic.gdx.graphics.Texture.class))));

        ((com.badlogic.gdx.scenes.scene2d.ui.Label) yesBtnActor.getItem("btn_text")).setText(LanguageManager.getInstance().getStringByKey("npcRequest.yes"));
        ((com.badlogic.gdx.scenes.scene2d.ui.Label) waitBtnActor.getItem("btn_text")).setText(LanguageManager.getInstance().getStringByKey("npcRequest.wait"));
        ((com.badlogic.gdx.scenes.scene2d.ui.Label) noBtnActor.getItem("btn_text")).setText(LanguageManager.getInstance().getStringByKey("npcRequest.no"));
    }

    /**
     * A null argument matches no branch and leaves the previous skeleton and request id in place.
     */
    public void setNpc(Npc _npc) {
        this.npc = _npc;
        if(this.npc == Npc.NPC_01){
            npcSpineActor.setSkeleton(npc01Skin);
            npcSpineActor.setAnimationState(npc01AnimationState);
            this.npcReuestId = RequestManager.NPCReuestId.npc_01;
        }
        else if(this.npc == Npc.NPC_02){
            npcSpineActor.setSkeleton(npc02Skin);
            npcSpineActor.setAnimationState(npc02AnimationState);
            this.npcReuestId = RequestManager.NPCReuestId.npc_02;
        }
        else if(this.npc == Npc.NPC_03){
            npcSpineActor.setSkeleton(npc03Skin);
            npcSpineActor.setAnimationState(npc03AnimationState);
            this.npcReuestId = RequestManager.NPCReuestId.npc_03;
        }
    }

    /**
     * Builds a one-entry consume list from the request's item and quantity and hands it to the
     * inherited consumeResoureItem. On success it plays a drop animation for each consumed entry
     * and marks the request finished. It returns false when there is no request data or the
     * consumption fails, and in both cases the request is left open. productID and the two flags
     * are passed through unchanged.
     */
    @Override
    public boolean addNewJob(GameObject gameObject, String productID, boolean showAlertMsg, boolean doCameraAnimation){
        // 生產需要消耗什麼資源
        RequestData requestData = RequestManager.getInstance().getRequestData(npcReuestId);

        // No request data for this NPC means there is nothing to fulfil, so nothing is consumed.
        if(requestData == null) return false;

        ArrayList<ConsumeItem> consumeItems = new ArrayList<>();
        ConsumeItem ci = new ConsumeItem();
        ci.itemID = requestData.item_id;
        ci.qty = requestData.quantity;
        consumeItems.add(ci);
        // 消耗生產資源
        boolean isSucess = super.consumeResoureItem(gameObject, productID, consumeItems, showAlertMsg, doCameraAnimation);
        // Only a successful consumption goes on to the animation and finishing the request.
        if(isSucess){
            // The negative quantity shows items leaving the stock. Each entry waits 0.5 s times
            // its list index, so the single entry here starts at once. The animation starts at the
            // world object's position converted to screen coordinates.
            for(ConsumeItem ci1 : consumeItems){
                // 掉落要消耗的道具
                UIAction.dropItem(ci1.itemID, -ci1.qty, 1, 0.5f * consumeItems.indexOf(ci1), WorldObjectStage.getInstance().stageToScreenCoordinates(new com.badlogic.gdx.math.Vector2(gameObject.getX(), gameObject.getY())), null);
            }
            // Finishing happens only after the items were consumed, so a request cannot be
            // completed without paying its cost.
            RequestManager.getInstance().finishRequest(npcReuestId);
            return true;
        }
        return false;
    }

}
