/*
 * A base scene2d Table for menus: by default it allows forced removal and uses the black screen,
 * closeMenu() removes it together with the black screen, and initAnimation plays a pop-in scale
 * effect. The animation reuses the same three action objects, resetting them on each run.
 * getMenuFitScale returns the largest uniform scale at which a menu still fits the screen.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;

public class TableMenu extends Table implements Menu{
    protected boolean canBeForceRemove;
    protected boolean isUseBlackScreen;

    /**
     * On pads the menu is fitted to a 1920×1280 reference size; otherwise it is fitted to the
     * actor's own size. For example, a 1280×720 pad screen gives min(0.667, 0.5625) = 0.5625, and
     * an 800×600 menu on a 1600×900 screen gives min(2, 1.5) = 1.5.
     */
    public static float getMenuFitScale(com.badlogic.gdx.scenes.scene2d.Actor menuActor, GlobalVariable.DeviceType type) {
        if(type == GlobalVariable.DeviceType.PAD_TYPE) {
            return Math.min(GlobalVariable.graphicWidth / 1920.0f, GlobalVariable.graphicHeight / 1280.0f);
        }
        else {
            return Math.min(GlobalVariable.graphicWidth / menuActor.getWidth(), GlobalVariable.graphicHeight / menuActor.getHeight());
        }
    }

    //menu movement animation
    protected SequenceAction sequenceAction;
    protected ScaleToAction scaleToAction;
    protected ScaleToAction scaleBackAction;

    public TableMenu(SceneLoader rm) {
        this.canBeForceRemove = true;
        this.isUseBlackScreen = true;
        this.setZIndex(10);

        // Transform must be on for scale actions to affect the table's children.
        this.setTransform(true);

        sequenceAction = new SequenceAction();
        scaleToAction = new ScaleToAction();
        scaleBackAction = new ScaleToAction();
    }

    /**
     * An empty hook for subclasses.
     */
    public void refresh() {

    }

    public void closeMenu() {
        this.remove();
        UserInterfaceStage.getInstance().removeBlackScreen();
    }

    public boolean getCanBeForceRemove() {
        return canBeForceRemove;
    }

    public boolean getIsUseBlackScreen() {
        return isUseBlackScreen;
    }

    //menu generate animation
    public void initAnimation(float initScale, float targetScale) {
        // Does nothing while the sequence is still running; otherwise it clears the other actions,
        // overshoots to 110% of the target over 0.2 s and then settles to the target in 0.05 s.
        // With a target of 1, the scale goes to 1.1 and then back to 1.0.
        if (this.getActions().contains(sequenceAction, true) == false) {
            this.clearActions();
            this.setScale(initScale);

            scaleToAction.reset();
            scaleToAction.setScale(targetScale * 1.1f);
            scaleToAction.setDuration(0.2f);

            scaleBackAction.reset();
            scaleBackAction.setScale(targetScale);
            scaleBackAction.setDuration(0.05f);

            sequenceAction.reset();
            sequenceAction.addAction(scaleToAction);
            sequenceAction.addAction(scaleBackAction);
            this.addAction(sequenceAction);
        }
    }
}
