/*
 * Shows one item the player can put up for sale, with its icon and quantity, and a detail box
 * about that item while the tile is pressed. touchDown opens DetailBoxMenu for the item, and
 * touchUp closes whichever DetailBoxMenu is open on the UI stage.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

class RoadsideShopSellPopupMenuItem extends CompositeActor {
    GameButton itemBtn;
    String itemID;
    int qty;


    public RoadsideShopSellPopupMenuItem(CompositeItemVO vo, IResourceRetriever ir, String pitemID, int pqty) {
        super(vo, ir);

        itemID = pitemID;
        qty = pqty;

        // An empty item id keeps the layout's default icon. Otherwise the texture must be loaded
        // in the AssetManager, and empty.png is used when the item's image file is absent.
        if (!itemID.isEmpty()) {
            FarmGame game = (FarmGame)Gdx.app.getApplicationListener();
            AssetManager assetManager = game.getAssetManager();

            // Fall back to the placeholder icon when the product image is missing
            String iconID = itemID;
            if (!Gdx.files.internal("product/" + itemID + ".png").exists()) {
                iconID = "empty";
            }

            Image itemIcon = (Image)getItem("item_icon");
            itemIcon.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get("product/" + iconID + ".png", Texture.class))));
        }

        // This local label shadows the qty field, so this.qty supplies the number shown.
        Label qty = (Label) getItem("qty_text");
        qty.setText("" + this.qty);
        // The icon actor is named after the item id, even when the id is empty.
        getItem("item_icon").setName(itemID);

        itemBtn = new GameButton(this);
    }

    public void setQty(int val) {
        qty = val;
        Label qty = (Label) getItem("qty_text");
        qty.setText("" + val);
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if(pointer > 0){
            return false;
        }

        itemBtn.pressDownAction();

        DetailBoxMenu.tryOpen(this, itemID, false);

        return true;
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // The drag point comes from the raw input position and is converted into the root actor's
        // local coordinates before being passed on; the pooled vector is freed afterwards.
        Vector2 pos = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
        pos = itemBtn.getRoot().screenToLocalCoordinates(pos);
        itemBtn.dragAction(pos.x, pos.y);
        Vector2Pool.freeVec2(pos);
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        itemBtn.pressUpAction();

        Menu detailBox = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
        if (detailBox != null) {
            detailBox.closeMenu();
        }
    }
}
