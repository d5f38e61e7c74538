package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.h.a.b.b_2;
import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.c.l;
import com.badlogic.gdx.h.a.f_2;
import com.badlogic.gdx.math.p;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/**
 * Reward icon with a "+qty" label. Pressing it shows item details and releasing it closes them.
 */
class NextLevelMenuItem extends CompositeActor {
    GameButton itemBtn;

    String itemID;
    int qty;

    public NextLevelMenuItem (CompositeItemVO vo, IResourceRetriever rm, String id, int qty) {
        super(vo, rm);

        itemID = id;
        this.qty = qty;

        // An empty id leaves the layout's icon image unchanged. The icon's name is still set to
        // the empty id.
        if(itemID.isEmpty() == false) {
            String itemType;
            // Ids containing "building" or "decoration" load from the "shop_item" folder. All
            // other ids load from "product".
            if(itemID.contains("building") || itemID.contains("decoration"))
                itemType = "shop_item";
            else
                itemType = "product";

            String name;
            // Uses the id's own icon only when this check on its path passes. Otherwise it falls
            // back to "empty.png" in the same folder.
            if(g_2.e.b(itemType + "/" + id + ".png").d())
                name = id;
            else
                name = "empty";

            b_2 image = (b_2) getItem("item_icon");
            l imageRegion = new l(new o(((FarmGame) g_2.a.getApplicationListener()).getAssetManager().a(itemType + "/" + name + ".png", m.class)));
            image.a(imageRegion);
        }

        c_2 numText = (c_2) getItem("qty_text");
        numText.a("+" + qty);
        // A zero quantity would show "+0", so the label is hidden instead.
        if(qty == 0)
            numText.setVisible(false);

        getItem("item_icon").setName(itemID);

        itemBtn = new GameButton(this);
    }

    public boolean touchDown (f_2 event, float x, float y, int pointer, int button) {
        // Only the first pointer is handled. Returning false ignores extra fingers.
        if(pointer > 0)
            return false;

        itemBtn.pressDownAction();

        // Coin and premium-coin rewards open no detail box.
        if(itemID.equals("coin") == false && itemID.equals("premium-coin") == false)
            DetailBoxMenu.tryOpen(this, itemID, true, false, true);

        return true;
    }

    public void touchDragged (f_2 event, float x, float y, int pointer) {
        // The pooled vector is converted to the button root's local space and must be freed after
        // use.
        p localPoint = Vector2Pool.obtainVec2().a(g_2.d.a(), g_2.d.b());
        localPoint = itemBtn.getRoot().screenToLocalCoordinates(localPoint);
        itemBtn.dragAction(localPoint.d, localPoint.e);
        Vector2Pool.freeVec2(localPoint);
    }

    public void touchUp (f_2 event, float x, float y, int pointer, int button) {
        itemBtn.pressUpAction();

        // Closes any detail box that touchDown opened.
        Menu detailBoxMenu = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
        if(detailBoxMenu != null)
            detailBoxMenu.closeMenu();
    }
}
