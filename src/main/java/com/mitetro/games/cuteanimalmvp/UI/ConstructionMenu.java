/*
 * Shows a popup over a machine under construction with the product name, a progress bar, the
 * remaining time and a premium-coin button that finishes construction at once. tryOpen closes any
 * open menus, binds this shared menu to the machine, refreshes it, places it at the machine's
 * position converted from world stage to UI stage coordinates, sets a bounding box around it and
 * adds it to the UI stage. While shown, act re-runs loadData every frame, so the bar, timer and
 * coin cost follow server time. A double tap on the button calls instantFinish, which pays, marks
 * the building done and queues a server action; if payment fails the coin purchase menu opens
 * instead.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class ConstructionMenu extends TableMenu {
    private static final String name = "ConstructionMenu";

    // UI component
    private float barDesignWidth = 0;
    private CompositeActor rootActor;
    private CompositeActor progressBarActor;
    private CompositeActor instantFinBtnActor;
    private GameButton instantFinBtn;
    private Label instantFinBtLabel;

    // Bounding use
    private Vector2[] panelBoundingBox = { new Vector2(), new Vector2() };

    // Reference info
    private Machine owner;

    public ConstructionMenu(SceneLoader sl) {
        super(sl);

        // initialize
        setName(name);

        // get root actor of the scene
        CompositeItemVO revItem = sl.loadVoFromLibrary("ConstructionMenu");
        rootActor = new CompositeActor(revItem, sl.getRm());
        float curScale = MainUI.referenceScale;
        rootActor.setScale(curScale);
        // Corners are relative to the menu origin and span the scaled size on each side: width
        // 200, height 100 and scale 0.5 give a top-left of (-100, 50) and a bottom-right of (100,
        // -50).
        panelBoundingBox[0].set(-rootActor.getWidth() * curScale, rootActor.getHeight() * curScale);
        panelBoundingBox[1].set(rootActor.getWidth() * curScale, -rootActor.getHeight() * curScale);
        addActor(rootActor);

        // progress bar part
        progressBarActor = (CompositeActor)rootActor.getItem("progress_bar");
        // The full layout width of the bar is read once here, before loadData shrinks the bar,
        // because every later width is a fraction of this value.
        barDesignWidth = progressBarActor.getItem("bar").getWidth();

        // instant finish button
        instantFinBtnActor = (CompositeActor)rootActor.getItem("instant_fin_btn_v");
        instantFinBtn = new GameButton(instantFinBtnActor);
        instantFinBtLabel = (Label) instantFinBtnActor.getItem("pcoin_qty");

        // Add button listener
        addTouchEvent();
    }

    public static void tryOpen(Machine target) {
        ConstructionMenu menu = UserInterfaceStage.getInstance().getConstructionMenu();
        // If this menu is already open it is closed before all menus are removed, then reused for
        // the new target.
        if (UserInterfaceStage.getInstance().isMenuExist(name))
            menu.closeMenu();
        UserInterfaceStage.getInstance().removeAllMenu();

        menu.setOwner(target);
        menu.refresh();

        // The highlight is switched on only when the tutorial is active and this machine is its
        // target; otherwise it is stopped so a reused menu does not keep an earlier highlight.
        if (isTutorialOn && tutorialTarget == target) menu.tutorialSetUp();
        else menu.tutorialOff();

        // calculate the proper position of the menu UI
        Vector2 tempPos = WorldObjectStage.getInstance().stageToScreenCoordinates(target.getPosition(Vector2Pool.obtainVec2()));
        Vector2 temp_v2 = UserInterfaceStage.getInstance().screenToStageCoordinates(tempPos);
        menu.setPosition(temp_v2.x, temp_v2.y);

        // add panel's bounding box
        Vector2 temp_lt = Vector2Pool.obtainVec2().set(menu.panelBoundingBox[0].x + temp_v2.x,
                menu.panelBoundingBox[0].y + temp_v2.y);
        Vector2 temp_rb = Vector2Pool.obtainVec2().set(menu.panelBoundingBox[1].x + temp_v2.x,
                menu.panelBoundingBox[1].y + temp_v2.y);
        UIAction.setMenuBoundingAction(menu, temp_lt, temp_rb);
        Vector2Pool.freeVec2(temp_lt);
        Vector2Pool.freeVec2(temp_rb);

        UserInterfaceStage.getInstance().addActor(menu);
    }

    /**
     * Method where all touch event happened.
     */
    public void addTouchEvent() {
        instantFinBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can press the button; extra fingers are rejected.
                if (pointer > 0) return false;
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
                // Action needs both a release inside the button and a passing double-tap check; in
                // either result of instantFinish the menu closes, and a failed payment also opens
                // the premium coin purchase menu.
                if (instantFinBtn.isTouchInside(x, y)) {
                    if (instantFinBtn.checkDoubleTab()) {
                        // close menu
                        if (instantFinish()) {
                            closeMenu();
                        }
                        else {
                            closeMenu();
                            IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                        }
                    }
                }
            }
        });
    }

    public void loadData() {
        ProductionBuildingData buildingData = owner.getData();
        String productName = "ProductName";
        long finishTime = 0;
        long timeLeft = 0;
        // totalTime starts at 1 so the ratio below never divides by zero; with no data, timeLeft
        // stays 0 and the finished layout is shown.
        int totalTime = 1;
        if (buildingData != null) {
            productName = LanguageManager.getInstance().getStringByKey("worldObject." + buildingData.world_object_model_id + ".name");
            totalTime = StaticDataManager.getInstance().getWorldObjectConstructDuration(buildingData.world_object_model_id);
            // The time difference is divided by 1000 to get the seconds shown by the timer;
            // finishTime is really the elapsed seconds.
            timeLeft = (buildingData.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000;
            finishTime = totalTime - timeLeft;
        }
        ((Label)rootActor.getItem("name_text")).setText(productName);

        if (timeLeft > 0) {
            com.badlogic.gdx.scenes.scene2d.Actor actor = progressBarActor.getItem("bar");
            // Example: total 600 s with 450 s left gives 150/600 = 0.25, a quarter-width bar; 30 s
            // elapsed gives 0.05, raised by the clamp to 0.1 so some bar always shows.
            actor.setWidth(barDesignWidth * MathUtils.clamp((float)finishTime / totalTime, 0.1f, 1f));

            // setup time text
            ((Label)rootActor.getItem("time_text")).setText(
                    GeneralUtils.getTimeStringFromSecond(timeLeft));

            // instant finish button
            instantFinBtnActor.setVisible(true);
            // The coin cost is recomputed from the total and remaining seconds on every call, so
            // the label falls as time passes.
            int requiredPremiumCoin = StaticDataManager.getInstance()
                    .getInstantFinishPremiumCost(totalTime, (int)timeLeft);
            instantFinBtLabel.setText(Integer.toString(requiredPremiumCoin));
        }
        else {
            // Reached when construction is done or there is no data: full bar, blank timer, hidden
            // button.
            progressBarActor.getItem("bar").setWidth(barDesignWidth);
            ((Label)rootActor.getItem("time_text")).setText("");
            instantFinBtnActor.setVisible(false);
        }
    }

    /*
     * Override method.
     */
    @Override
    public void refresh() {
        // Button press state is cleared before the data is reloaded.
        instantFinBtn.reset();
        loadData();
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        // Reloading every frame keeps the countdown, bar and cost current while the menu is shown.
        loadData();
    }

    public void setOwner(Machine target) {
        owner = target;
    }

    public boolean instantFinish() {
        if (owner.getData() != null) {
            ProductionBuildingData buildingData = owner.getData();
            int totalTime = StaticDataManager.getInstance().getWorldObjectConstructDuration(buildingData.world_object_model_id);
            // Remaining time is recomputed at tap time so the charge matches this moment, not the
            // last displayed label.
            int timeLeft = (int)((buildingData.finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000);

            // get correct premium cost everytime
            int requiredPremiumCoin = StaticDataManager.getInstance().getInstantFinishPremiumCost(totalTime, timeLeft);
            // check if we have
            if (StorageDataManager.getInstance().tryAddPremiumCoin(-requiredPremiumCoin)) {
                // Setting the finish time to now makes loadData see zero time left and show the
                // finished state.
                buildingData.finish_time = ServerTimeManager.getInstance().getServerTime();
                instantFinBtnActor.setVisible(false);
                owner.instantFinish();
                // The server action is queued with a freshly created unique ID and the machine's
                // world object ID.
                ServerActionManager.getInstance().insertInstantConstructionAction(GeneralUtils.createAUniqueID(), owner.getWorldObjectData().world_object_id);
                GameProcessUtils.changePremiumCoinProcess(-requiredPremiumCoin);

                // play premium coin effect
                Vector2 temp = Vector2Pool.obtainVec2();
                // The coin effect starts from the machine's position converted to screen
                // coordinates through the current world.
                WorldObjectManager.getInstance().getCurWorld().stageToScreenCoordinates(temp.set(owner.getX(), owner.getY()));
                UIAction.usePremiumCoin(-requiredPremiumCoin, MainUI.referenceScale, 0.1f, temp, null, owner.getWorldObjectModelID(), UIAction.PremiumUseDescribe.TIME);
                Vector2Pool.freeVec2(temp);

                return true;
            }
            else {
                TrackEventManager.getInstance().getTool().trackNeedGem(requiredPremiumCoin - StorageDataManager.getInstance().getPremiumCoin());
            }
        }

        // False means no building data or a failed payment; the touch handler then opens the
        // purchase menu.
        return false;
    }

    public void tutorialSetUp() {
        // instant fin
        instantFinBtn.setItemHighlightAction();
    }

    public void tutorialOff() {
        // instant fin
        instantFinBtn.stopItemHighlightAction();
    }

    // TUTORIAL
    public static boolean isTutorialOn = false;
    public static GameObject tutorialTarget = null;
}
