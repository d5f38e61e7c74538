/*
 * Wraps a scene2d actor as a tappable button and drives its feedback through scale actions that
 * the constructor builds once and reuses. A touch handler calls pressDownAction on touch,
 * dragAction while moving and pressUpAction on release. Each of these skips adding an action that
 * is already attached. The position captured on press is where release puts the actor back.
 * checkDoubleTab holds a tap back until a second tap when the double-click setting is on. A
 * separate highlight item, the root by default, can be made to blink and later be set back to
 * white.
 */
package com.mitetro.games.cuteanimalmvp.UI.ButtonComponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.Action.DoubleConfirmationAction;
import com.mitetro.games.cuteanimalmvp.UI.Action.IconHighlightAction;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class GameButton {
    protected ScaleToAction scaleToAction, scaleBackAction;
    protected SequenceAction sequenceAction;
    protected ScaleToAction pressDown, pressUp;
    protected com.badlogic.gdx.scenes.scene2d.Actor root;
    protected com.badlogic.gdx.scenes.scene2d.Actor highlighItem;
    protected float initX, initY;
    protected int initZ;
    /**
     * The larger of the two axis scales at construction. Every target scale is a multiple of it:
     * 1.0 gives 0.8 when pressed and 1.15 at the peak of initAnimation.
     */
    protected Float initScale;
    protected Color rootColor;

    protected DoubleConfirmationAction doubleConfirmationAction;
    protected IconHighlightAction iconHighlightAction;

    public GameButton(com.badlogic.gdx.scenes.scene2d.Actor newRoot) {
        root = newRoot;
        highlighItem = newRoot;


        initScale = newRoot.getScaleX() > newRoot.getScaleY() ? newRoot.getScaleX() : newRoot.getScaleY();
        initX = newRoot.getX();
        initY = newRoot.getY();
        initZ = newRoot.getZIndex();
        // A centred origin makes scale actions grow and shrink about the middle of the actor
        // rather than its bottom-left corner.
        newRoot.setOrigin(newRoot.getWidth() / 2f, newRoot.getHeight() / 2f);

        pressDown = new ScaleToAction();
        pressDown.setScale(initScale*0.8f);
        pressDown.setDuration(0.2f);

        pressUp = new ScaleToAction();
        pressUp.setScale(initScale);
        pressUp.setDuration(0.2f);

        scaleToAction = new ScaleToAction();
        scaleToAction.setScale(initScale*1.15f);
        scaleToAction.setDuration(0.1f);

        scaleBackAction = new ScaleToAction();
        scaleBackAction.setScale(initScale);
        scaleBackAction.setDuration(0.1f);

        // Pops the actor up to 115% over 0.1 s and then settles it back over another 0.1 s.
        sequenceAction = new SequenceAction();
        sequenceAction.addAction(scaleToAction);
        sequenceAction.addAction(scaleBackAction);

        doubleConfirmationAction = new DoubleConfirmationAction(initScale);
        iconHighlightAction = new IconHighlightAction(initScale);
    }

    public void setOrigin(float newX, float newY) {
        root.setOrigin(newX, newY);
    }

    public com.badlogic.gdx.scenes.scene2d.Actor getRoot() {
        return root;
    }

    /**
     * Clearing first drops any press, highlight or double-tap action. Restart rewinds the shared
     * sequence so it plays again from the start after earlier runs.
     */
    public void initAnimation() {
        root.clearActions();
        root.addAction(sequenceAction);
        sequenceAction.restart();
    }

    public void pressDownAction() {
        boolean hasDownAction = false;
        // The position at press time is where pressUpAction and reset put the actor back.
        initX = root.getX();
        initY = root.getY();
        for (Action action : root.getActions()) {
            if (action == pressDown) {
                hasDownAction = true;
            }
        }

        if (!hasDownAction) {
            // Shrinks only while the actor is larger than the pressed target, so a button already
            // at or below 80% is not scaled again.
            if ((root.getScaleX() > root.getScaleY() ? root.getScaleX() : root.getScaleY()) > pressDown.getX()) {
                pressDown.restart();
                root.addAction(pressDown);
            }
        }
    }

    /**
     * Coordinates are local to the root. Moving outside the bounds counts as a release, and moving
     * back in presses again.
     */
    public void dragAction(float x, float y) {
        if (x > 0 && x < root.getWidth() && y > 0 && y < root.getHeight()) {
            pressDownAction();
        } else {
            pressUpAction();
        }
    }

    public void pressUpAction() {
        boolean hasUpAction = false;
        for (Action action : root.getActions()) {
            if (action == pressUp) {
                hasUpAction = true;
            }
        }

        if (!hasUpAction) {
            // Grows back only while below the initial scale, and the release sound is tied to that
            // case, so a release at full size plays no sound.
            if ((root.getScaleX() > root.getScaleY() ? root.getScaleX() : root.getScaleY()) < pressUp.getX()) {
                pressUp.reset();
                root.addAction(pressUp);
                AudioManager.getInstance().playSound(AudioManager.SoundName.general_high);
            }
        }

        root.setPosition(initX, initY);
    }

    public void reset() {
        root.clearActions();
        root.setScale(initScale);
        root.setPosition(initX, initY);
    }

    /**
     * The bounds are strict, so a point exactly on an edge, such as x equal to 0 or to the width,
     * counts as outside.
     */
    public boolean isTouchInside(float x, float y) {
        if (x > 0 && x < root.getWidth() && y > 0 && y < root.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces all running actions with the waiting animation. It then shows the localized
     * double-click warning at the root's local origin, converted to screen coordinates, and
     * returns the pooled vector afterwards.
     */
    public void waitingDoubleTapAnimation() {
        root.clearActions();
        root.addAction(doubleConfirmationAction);
        doubleConfirmationAction.restart();
        com.badlogic.gdx.math.Vector2 tmpPos = Vector2Pool.obtainVec2().set(0, 0);
        UIAction.createPopupMessage(
                LanguageManager.getInstance().getStringByKey("warning.doubleClick"),
                0f,
                UserInterfaceStage.getInstance().stageToScreenCoordinates(root.localToStageCoordinates(tmpPos)),
                null
                );
        Vector2Pool.freeVec2(tmpPos);
    }

    /**
     * With the setting on, which is the default when it is unset, a first tap starts the waiting
     * animation and returns false. A tap while that action is still attached resets the button and
     * returns true. With the setting off, every call returns true.
     */
    public boolean checkDoubleTab() {
        if (ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.DOUBLE_CLICK_CONFIRM.getKey(), true)) {
            boolean hasWaiting = false;
            for (Action action : root.getActions()) {
                if (action == doubleConfirmationAction) {
                    hasWaiting = true;
                }
            }

            if (hasWaiting) {
                reset();
            } else {
                waitingDoubleTapAnimation();
                return false;
            }

        }
        return true;
    }

    public float getInitX() {
        return initX;
    }

    public float getInitY() {
        return initY;
    }

    public int getInitZ() {
        return initZ;
    }

    public com.badlogic.gdx.scenes.scene2d.Actor getHighlighItem() {
        return highlighItem;
    }

    public void setHighlighItem(com.badlogic.gdx.scenes.scene2d.Actor newHighlighItem) {
        this.highlighItem = newHighlighItem;
    }

    /* Store the color restored on stop & Apply color transition to the highlight item to make it blink */
    public void setItemHighlightAction() {
        // The color restored on stop is always white, whatever the item's color was before.
        rootColor = Color.WHITE;

        highlighItem.clearActions();
        iconHighlightAction.restart();
        highlighItem.addAction(iconHighlightAction);
    }

    public void stopItemHighlightAction() {
        // Removes the action and recolors only when the highlight is attached, so stopping an idle
        // highlight leaves the item's color as it is.
        for (Action action : highlighItem.getActions()) {
            if (action == iconHighlightAction) {
                highlighItem.removeAction(action);
                highlighItem.setColor(rootColor);
                break;
            }
        }
    }
}
