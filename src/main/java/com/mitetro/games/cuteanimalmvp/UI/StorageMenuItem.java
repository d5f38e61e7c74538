/*
 * A storage-list entry that shows one product's icon and quantity. Pressing it plays the button
 * press and opens the detail box for the product, dragging moves the button visuals, and releasing
 * closes the menu named "DetailBoxMenu" if it is open.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

//儲藏庫產品小物件
class StorageMenuItem extends CompositeActor {
    int qty;
    String itemID;
    GameButton itemBtn;

    public StorageMenuItem(CompositeItemVO vo, IResourceRetriever rm, String ID, int qty) {
        super(vo, rm);
        this.itemID = ID;
        this.qty = qty;

        //set item icon image
        if (!ID.isEmpty()) {
            // Falls back to "product/empty.png" when no internal file exists for this ID;
            // whichever texture is chosen must already be loaded in the asset manager.
            String itemBoxName = !Gdx.files.internal("product/" + ID + ".png").exists() ? "empty" : ID;
            ((Image) this.getItem("item_icon")).setDrawable(new SpriteDrawable(new Sprite(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("product/" + itemBoxName + ".png", Texture.class))));
        }
        ((Label) this.getItem("qty_text")).setText("" + qty);

        this.getItem("item_icon").setName(this.itemID);

        // Unlike the shop entry, the button wraps the whole actor rather than the icon alone.
        itemBtn = new GameButton(this);
    }

    //更新產品數量
    public void setQty(int qty) {
        // Keeps the field and the label showing the same number.
        this.qty = qty;
        ((Label) this.getItem("qty_text")).setText("" + qty);
    }

    //產品被按下時觸發
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        boolean handled = false;

        // Only the first pointer opens the detail box.
        if (pointer <= 0) {
            itemBtn.pressDownAction();
            DetailBoxMenu.tryOpen(this, this.itemID, false);

            handled = true;
        }

        return handled;
    }


    //移動產品時觸發
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // No pointer check is made here; the drag follows the raw Gdx.input position.
        Vector2 dragCoords = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
        dragCoords = itemBtn.getRoot().screenToLocalCoordinates(dragCoords);

        itemBtn.dragAction(dragCoords.x, dragCoords.y);
        Vector2Pool.freeVec2(dragCoords);
    }

    //使用者放開時觸發
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        itemBtn.pressUpAction();

        // A null result means no detail box is open, so there is nothing to close.
        Menu detailActor = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
        if(detailActor != null)
            detailActor.closeMenu();
    }
}
