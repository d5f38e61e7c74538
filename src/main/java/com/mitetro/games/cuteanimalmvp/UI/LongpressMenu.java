/*
 * Shows a hold-progress indicator above a map object that is being long-pressed. tryOpen reuses
 * the UI stage's single instance: it closes any open copy, sets the owner, resets the timer and
 * places the menu 200 world units above the owner in UI stage coordinates. Each frame, act reveals
 * one more of four arrows as the timer passes 20%, 40%, 60% and 80% of 0.8 s. At 100% it marks the
 * owner as long-pressed, may open a decoration or rotation menu, puts the owner into its moving
 * action and removes itself.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Decoration;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class LongpressMenu extends TableMenu {
    private static final String name = "LongpressMenu";

    private CompositeActor rootActor;
    private MapObject owner;

    // Timer
    private float timer = 0;
    private float finishTime = 0.8f;

    public LongpressMenu(SceneLoader sl) {
        super(sl);
        this.setName(name);

        CompositeItemVO compositeItemVO = sl.loadVoFromLibrary(name);
        this.rootActor = new CompositeActor(compositeItemVO, sl.getRm());
        this.rootActor.setScale(MainUI.referenceScale);
        this.addActor(rootActor);
    }

    public static void tryOpen(MapObject owner) {
        LongpressMenu longpressMenu = UserInterfaceStage.getInstance().getLongpressMenu();
        // An open copy is removed first, so the single instance is never added to the stage twice.
        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            longpressMenu.closeMenu();
        }
        longpressMenu.setOwner(owner);
        longpressMenu.refresh();

        final float moreYOffset = 200;

        Vector2 ownerPos = owner.getPosition(Vector2Pool.obtainVec2());
        ownerPos.y += moreYOffset;
        // The owner's world position goes to screen coordinates and then into the UI stage, so the
        // menu follows the owner however the world camera is zoomed or moved.
        Vector2 stageCoord = WorldObjectStage.getInstance().stageToScreenCoordinates(ownerPos);
        Vector2 localPos = UserInterfaceStage.getInstance().screenToStageCoordinates(stageCoord);

        longpressMenu.setPosition(localPos.x, localPos.y);
        UserInterfaceStage.getInstance().addActor(longpressMenu);
    }

    /**
     * Hides all four arrows and restarts the hold timer; without a refresh, a reopened menu would
     * continue from the previous timer value.
     */
    public void loadData() {
        rootActor.getItem("arrow_1").setVisible(false);
        rootActor.getItem("arrow_2").setVisible(false);
        rootActor.getItem("arrow_3").setVisible(false);
        rootActor.getItem("arrow_4").setVisible(false);
        timer = 0;
    }

    @Override
    public void refresh() {
        this.loadData();
    }

    @Override
    public void closeMenu() {
        // Only detaches from the stage, without the base menu's closing steps.
        remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (timer >= finishTime) {
            owner.setIsLongPress(true);

            // Decorations get their own long-press menu and take priority over the flippable
            // check; objects that are neither open no extra menu but still start moving.
            if (owner instanceof Decoration) {
                DecorationLongPressMenu.tryOpen((Decoration)owner);
            } else if (owner.getIsFlippable()) {
                // Flippable objects get the rotation menu
                RotationMenu.tryOpen(owner);
            }

            owner.enterMovingAction();
            closeMenu();
        } else if (timer >= finishTime * 0.8f) {
            rootActor.getItem("arrow_4").setVisible(true);
        } else if (timer >= finishTime * 0.6f) {
            rootActor.getItem("arrow_3").setVisible(true);
        } else if (timer >= finishTime * 0.4f) {
            rootActor.getItem("arrow_2").setVisible(true);
        } else if (timer >= finishTime * 0.2f) {
            rootActor.getItem("arrow_1").setVisible(true);
        }

        timer += delta;
    }

    public void setOwner(MapObject owner) {
        this.owner = owner;
    }
}
