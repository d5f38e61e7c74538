/*
 * Specializes the button for a product item built from a CompositeActor with "product_icon" and
 * "qty_panel" children. Pressing swaps the base behaviour: the item grows to 120% of its initial
 * scale and the quantity panel slides 48 units right and up. Release shrinks the item back, and
 * reset snaps everything to the stored positions, the panel included. Highlighting blinks the icon
 * instead of the whole item when the icon child exists.
 */
package com.mitetro.games.cuteanimalmvp.UI.ButtonComponent;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/* Extended version of GameButton, allows re-color of child image items on highlight action */
public class ProdItemButton extends GameButton {
    private String itemID;
    protected CompositeActor qtyPanel;
    protected Image itemIcon;
    protected float initQtyX, initQtyY;
    protected MoveToAction qtyMoveUp;
    private float qtyMoveUpX, qtyMoveUpY;
    protected boolean isPlayScaleAnimation;

    public ProdItemButton(CompositeActor newRoot) {
        this(newRoot, "");
    }

    /**
     * initButton runs after super so that root is already set. pressDown and pressUp are then
     * replaced, so pressDown returns to the initial scale and pressUp grows to 1.2 times it, for
     * example from 1.0 to 1.2.
     */
    public ProdItemButton(CompositeActor newRoot, String itemID) {
        super(newRoot);
        initButton(itemID);
        pressDown = new ScaleToAction();
        pressDown.setScale(initScale);
        pressDown.setDuration(0.2f);

        pressUp = new ScaleToAction();
        pressUp.setScale(initScale*1.2f);
        pressUp.setDuration(0.2f);

        // On by default. When it is false, pressing only moves the quantity panel.
        isPlayScaleAnimation = true;
    }

    private void initButton(String itemID) {
        itemIcon = (Image)((CompositeActor)root).getItem("product_icon");
        qtyPanel = (CompositeActor)((CompositeActor)root).getItem("qty_panel");
        initQtyX = qtyPanel.getX();
        initQtyY = qtyPanel.getY();
        qtyMoveUpX = 48f;
        qtyMoveUpY = 48f;
        qtyMoveUp = new MoveToAction();
        // The target is absolute and computed from the panel's position at construction, so the
        // move always ends 48 units right of and above that first position, wherever the panel is
        // when it starts.
        qtyMoveUp.setPosition(initQtyX + qtyMoveUpX, initQtyY + qtyMoveUpY);
        qtyMoveUp.setDuration(0.1f);
        this.itemID = itemID;

    }

    @Override
    public void pressDownAction() {
        boolean hasDownAction = false;

        boolean hasQtyMoveAction = false;
        for (Action action : qtyPanel.getActions()) {
            if (action == qtyMoveUp) {
                hasQtyMoveAction = true;
            }
        }
        if (!hasQtyMoveAction) {
            // skip when already moved up, so an activated item doesn't trigger the move action again
            if (qtyPanel.getX() != initQtyX + qtyMoveUpX && qtyPanel.getY() != initQtyY + qtyMoveUpY) {
                qtyMoveUp.restart();
                qtyPanel.addAction(qtyMoveUp);
            }

        }

        initX = root.getX();
        initY = root.getY();

        if (isPlayScaleAnimation) {
            for (Action action : root.getActions()) {
                if (action == pressUp) {
                    hasDownAction = true;
                }
            }
            if (!hasDownAction) {
                if ((root.getScaleX() > root.getScaleY() ? root.getScaleX() : root.getScaleY()) < pressUp.getX()) {
                    pressUp.reset();
                    root.addAction(pressUp);
                }
                // The sound plays whenever the grow action is not attached, even when the item is
                // already at full size and no action was added.
                AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_machine_product_icon);
            }
        }
        // Do not apply default down action, use up action instead
    }

    @Override
    public void pressUpAction() {
        boolean hasUpAction = false;
        for (Action action : root.getActions()) {
            if (action == pressDown) {
                hasUpAction = true;
            }
        }

        if (!hasUpAction) {
            // Shrinks only while above the initial scale. This mirrors the base press-down check
            // with the two actions' roles swapped.
            if ((root.getScaleX() > root.getScaleY() ? root.getScaleX() : root.getScaleY()) > pressDown.getX()) {
                pressDown.restart();
                root.addAction(pressDown);
            }
        }

        root.setPosition(initX, initY);
        // reset then clears the root's actions, including the shrink just queued, sets the initial
        // scale at once and returns the quantity panel to its stored position.
        reset();
    }

    @Override
    public void reset() {
        super.reset();

        // Panel actions are dropped before the position is set, so a move that is still running
        // cannot carry the panel away again.
        for (Action action : qtyPanel.getActions()) {
            qtyPanel.removeAction(action);
        }
        qtyPanel.setPosition(initQtyX, initQtyY);
    }


    public String getItemID() {
        return itemID;
    }

    public void setItemID(String newID) {
        this.itemID = newID;
    }

    public boolean getIsPlayScaleAnimation() {
        return isPlayScaleAnimation;
    }

    public void setIsPlayScaleAnimation(boolean flag) {
        isPlayScaleAnimation = flag;
    }

    /*  First check if there is an 'product_icon' Actor exists
        If yes: store the color restored on stop & Apply color transition to it to make it blink,
    Otherwise: call setItemHighlightAction of super */
    public void setItemHighlightAction() {
        // The child is looked up by name to decide the branch, but the action goes on the itemIcon
        // cached at construction. The color restored on stop is always white.
        if (((CompositeActor) root).getItem("product_icon") != null) {
            rootColor = com.badlogic.gdx.graphics.Color.WHITE;

            itemIcon.clearActions();
            iconHighlightAction.restart();
            itemIcon.addAction(iconHighlightAction);
        } else {
           super.setItemHighlightAction();
        }
    }

    public void stopItemHighlightAction() {
        // The same name lookup picks the branch, so stopping targets the same actor that
        // setItemHighlightAction animated.
        if (((CompositeActor) root).getItem("product_icon") != null) {
            for (Action action : itemIcon.getActions()) {
                if (action == iconHighlightAction) {
                    itemIcon.removeAction(action);
                    itemIcon.setColor(rootColor);
                    break;
                }
            }
        } else {
            super.stopItemHighlightAction();
        }
    }
}
