package com.mitetro.games.cuteanimalmvp.UI.ButtonComponent;

import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/* Button of a production queue slot: a GameButton that keeps the ID of the item in the slot */
public class ProdSlotButton extends GameButton {
    private String itemID;

    public ProdSlotButton(CompositeActor newRoot, String itemID) {
        super(newRoot);
        this.itemID = itemID;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String newID) {
        this.itemID = newID;
    }
}
