/*
 * Shows the name, progress bar and time left of the production running on a farm slot or ranch
 * animal, and offers to finish it at once for premium coins. The static tryOpen method binds the
 * owner, refreshes the panel, switches the tutorial highlight on or off and places the menu at the
 * owner's screen position. act calls loadData on every frame, so the bar, the countdown and the
 * cost stay current while the menu is open. Releasing a touch inside the instant-finish button,
 * once checkDoubleTab allows it, runs instantFinish. instantFinish pays the cost, ends the
 * production, records the action for the server and closes the menu, or opens the coin shop when
 * the player cannot pay.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class ProductProgressMenu extends TableMenu{
    private static final String name = "ProductProgressMenu";

    /**
     * Static tutorial state read by tryOpen: the button is highlighted only when the tutorial is
     * on and tutorialTarget is the same object as the owner.
     */
    public static boolean isTutorialOn = false;
    public static GameObject tutorialTarget = null;

    private MapObject owner;

    /**
     * Full width of the bar as built in the scene; loadData scales it by the fraction of
     * production time already passed.
     */
    private float barDesignWidth = 0f;

    private Vector2 panelBoundingBox[] = {new Vector2(), new Vector2()};
    private CompositeActor rootActor;
    private CompositeActor progressBarActor;
    private CompositeActor instantFinBtnActor;
    private GameButton instantFinBtn;
    private Label instantFinBtLabel;

    public ProductProgressMenu(SceneLoader sl) {
        super(sl);
        this.setName(name);

        // Load and set root menu actor
        CompositeItemVO vo = sl.loadVoFromLibrary("ProdProgMenu");
        rootActor = new CompositeActor(vo, sl.getRm());

        float scale = MainUI.referenceScale;
        rootActor.setScale(scale);

        // Set bounding box
        panelBoundingBox[0].set(-rootActor.getWidth() * scale, rootActor.getHeight() * scale);
        panelBoundingBox[1].set(rootActor.getWidth() * scale, -rootActor.getHeight() * scale);

        this.addActor(rootActor);

        progressBarActor = (CompositeActor) rootActor.getItem("progress_bar");
        barDesignWidth = progressBarActor.getItem("bar").getWidth();

        instantFinBtnActor = (CompositeActor) rootActor.getItem("instant_fin_btn_v");
        instantFinBtn = new GameButton(instantFinBtnActor);
        instantFinBtLabel = (Label) instantFinBtnActor.getItem("pcoin_qty");

        addTouchEvent();
    }

    public static void tryOpen(MapObject owner) {
        ProductProgressMenu productProgressMenu = UserInterfaceStage.getInstance().getProductProgressMenu();

        // remove if menu exists
        if(UserInterfaceStage.getInstance().isMenuExist(name)) {
            productProgressMenu.closeMenu();
        }

        //disable coliding menu
        UserInterfaceStage.getInstance().removeAllMenu();

        // Refresh
        productProgressMenu.setOwner(owner);
        productProgressMenu.refresh();

        if(isTutorialOn && tutorialTarget == owner){
            productProgressMenu.tutorialSetUp();
        }else{
            productProgressMenu.tutorialOff();
        }

        // Set menu position
        Vector2 zeroP = Vector2.Zero;
        // A NewRanchAnimal is placed at the position of the object returned by its getOwner(), not
        // at its own position; every other owner uses its own position.
        Vector2 screenPos = owner instanceof NewRanchAnimal ?
                WorldObjectStage.getInstance().stageToScreenCoordinates
                        (((NewRanchAnimal) owner).getOwner().getPosition(Vector2Pool.obtainVec2())) :
                WorldObjectStage.getInstance().stageToScreenCoordinates(owner.getPosition(Vector2Pool.obtainVec2()));
        Vector2 stagePos = UserInterfaceStage.getInstance().screenToStageCoordinates(screenPos);
        productProgressMenu.setPosition(stagePos.x, stagePos.y);

        Vector2 menuBoundingBox1 = Vector2Pool.obtainVec2().set(productProgressMenu.panelBoundingBox[0].x + stagePos.x,
                productProgressMenu.panelBoundingBox[0].y + stagePos.y);
        Vector2 menuBoundingBox2 = Vector2Pool.obtainVec2().set(productProgressMenu.panelBoundingBox[1].x + stagePos.x,
                productProgressMenu.panelBoundingBox[1].y + stagePos.y);
        UIAction.setMenuBoundingAction(productProgressMenu, menuBoundingBox1, menuBoundingBox2);
        // The two pooled vectors go back to the pool right after setMenuBoundingAction uses them.
        Vector2Pool.freeVec2(menuBoundingBox1);
        Vector2Pool.freeVec2(menuBoundingBox2);

        UserInterfaceStage.getInstance().addActor(productProgressMenu);
    }

    public void addTouchEvent() {
        instantFinBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can press the button; touches from other fingers are
                // refused.
                if(pointer > 0) return false;

                instantFinBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                instantFinBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                instantFinBtn.pressUpAction();
                // A release counts only when it ends inside the button and checkDoubleTab passes.
                // The menu closes whether or not instantFinish succeeds, and only a failure opens
                // the premium-coin purchase menu.
                if(instantFinBtn.isTouchInside(x, y)) {
                    if (instantFinBtn.checkDoubleTab()) {
                        if (instantFinish()) {
                            closeMenu();} else {
                            // not enough premiumCoin
                            closeMenu();
                            IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        instantFinBtn.reset();

        loadData();
    }

    /**
     * The defaults (placeholder name, left 0, total 1) apply when the owner is none of the three
     * types or has no production, and they show a full bar with the button hidden.
     */
    public void loadData() {
        String productName = "ProductName";
        long left = 0, total = 1, passed = 0;
        if(owner instanceof FarmSlot) {
            if (((FarmSlot) owner).getData().productions.size() > 0) {
                ProductionData productionData = ((FarmSlot) owner).getData().productions.get(0);
                productName = LanguageManager.getInstance().getStringByKey("uiObject."+ productionData.item_id +".name");
                total = productionData.duration;
                // The time difference divided by 1000 gives the whole seconds left, which is what
                // getTimeStringFromSecond and the cost lookup take.
                left = (productionData.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000;
                passed = total - left;
            }
        }else if(owner instanceof RanchAnimal){
            if(((RanchAnimal) owner).getData().production != null){
                ProductionData productionData = ((RanchAnimal) owner).getData().production;
                productName = LanguageManager.getInstance().getStringByKey("uiObject."+ productionData.item_id +".name");
                total = productionData.duration;
                left = (productionData.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000;
                passed = total - left;
            }
        }else if(owner instanceof NewRanchAnimal){
            if(((NewRanchAnimal) owner).getData().production != null){
                ProductionData productionData = ((NewRanchAnimal) owner).getData().production;
                productName = LanguageManager.getInstance().getStringByKey("uiObject."+ productionData.item_id +".name");
                total = productionData.duration;
                left = (productionData.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000;
                passed = total - left;
            }
        }

        ((Label)rootActor.getItem("name_text")).setText(productName);

        if(left > 0) {
            // The bar width is the passed fraction clamped to 0.1..1, so some bar always shows.
            // With total 600 and left 570, passed is 30 and 30/600 = 0.05, which is raised to 0.1,
            // one tenth of the design width.
            progressBarActor.getItem("bar").setWidth(barDesignWidth * MathUtils.clamp((float)passed / total, .1f, 1f));
            ((Label)rootActor.getItem("time_text")).setText(GeneralUtils.getTimeStringFromSecond(left));

            instantFinBtnActor.setVisible(true);

            // The instant-finish cost comes from the static data for this total and the seconds
            // left, and it is refreshed on every call.
            int IFCost = StaticDataManager.getInstance().getInstantFinishPremiumCost((int)total, (int)left);
            instantFinBtLabel.setText(Integer.toString(IFCost));
        }else{
            // When no time is left, the bar is drawn full, the time text is cleared and the
            // instant-finish button is hidden.
            progressBarActor.getItem("bar").setWidth(barDesignWidth);
            ((Label)rootActor.getItem("time_text")).setText("");

            instantFinBtnActor.setVisible(false);
        }
    }

    @Override
    public void act(float delta) {
        // Reloading on every frame keeps the countdown, the bar and the price in step with server
        // time.
        super.act(delta);

        loadData();
    }

    public void setOwner(MapObject owner) {
        this.owner = owner;
    }

    public boolean instantFinish() {
        ProductionData productionData = null;
        if(owner instanceof FarmSlot) {
            // A farm slot uses the first entry in its productions list; any other owner type makes
            // instantFinish return false.
            productionData = ((FarmSlot) owner).getData().productions.get(0);
        }else if(owner instanceof RanchAnimal){
            productionData = ((RanchAnimal) owner).getData().production;
        }else if(owner instanceof NewRanchAnimal){
            productionData = ((NewRanchAnimal) owner).getData().production;
        }else {
            return false;
        }

        int total = productionData.duration;
        int left = (int)((productionData.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000);
        int InstantFinCost = StaticDataManager.getInstance().getInstantFinishPremiumCost(total, left);
        // tryAddPremiumCoin gets the negative cost, and its result decides whether the production
        // is finished.
        boolean success = StorageDataManager.getInstance().tryAddPremiumCoin(-InstantFinCost);

        if(success){
            // finish production immdietly
            productionData.finish_time = ServerTimeManager.getInstance().getServerTime();
            instantFinBtnActor.setVisible(false);

            //insert action to server
            ServerActionManager.getInstance().insertInstantFinishAction(GeneralUtils.createAUniqueID(),
                    productionData.production_id, productionData.world_object_id);

            // After the server action is queued, the coin change is applied through
            // GameProcessUtils and a coin-spend animation plays at the owner's screen position,
            // labelled as a time purchase for this item.
            GameProcessUtils.changePremiumCoinProcess(-InstantFinCost);
            Vector2 productionObjPos = Vector2Pool.obtainVec2().set(owner.getX(), owner.getY());
            Vector2 posInScreen = owner.getCurWorld().stageToScreenCoordinates(productionObjPos);
            UIAction.usePremiumCoin(-InstantFinCost, MainUI.referenceScale, 0,
                    posInScreen, null, productionData.item_id, UIAction.PremiumUseDescribe.TIME);

            // The owner's own instantFinish runs last, after the production data and the coin
            // balance have been updated.
            if(owner instanceof FarmSlot) {
                ((FarmSlot) owner).instantFinish();
            }else if(owner instanceof RanchAnimal) {
                ((RanchAnimal) owner).instantFinish();
            }else if(owner instanceof NewRanchAnimal) {
                ((NewRanchAnimal) owner).instantFinish();
            }

            return true;
        }else{
            // not enough premium coin
            TrackEventManager.getInstance().getTool().trackNeedGem(InstantFinCost - StorageDataManager.getInstance().getPremiumCoin());
        }

        return false;
    }

    public void tutorialSetUp(){
        // Called from tryOpen only when the tutorial targets this owner; otherwise tutorialOff
        // stops any highlight left from an earlier opening.
        instantFinBtn.setItemHighlightAction();
    }

    public void tutorialOff(){
        instantFinBtn.stopItemHighlightAction();
    }
}
