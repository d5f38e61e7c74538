/*
 * Builds one reward slot for a level-up menu from an editor composite: an item icon, a "+qty"
 * label and a GameButton wrapping the whole actor. The constructor picks the icon texture by item
 * ID, and the three touch methods forward press, drag and release to that button. Pressing also
 * opens DetailBoxMenu for non-coin items, and releasing closes any open DetailBoxMenu.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

class NextLevelMenuItem extends CompositeActor {
    GameButton itemBtn;

    String itemID;
    int qty;

    public NextLevelMenuItem (CompositeItemVO vo, IResourceRetriever rm, String id, int qty) {
        super(vo, rm);

        itemID = id;
        this.qty = qty;

        // An empty ID skips the icon swap and keeps the layout's icon. Otherwise IDs containing
        // "building" or "decoration" use the "shop_item" folder and all others use "product", so
        // "building_barn" resolves to "shop_item/building_barn.png".
        if(itemID.isEmpty() == false) {
            String itemType;
            if(itemID.contains("building") || itemID.contains("decoration"))
                itemType = "shop_item";
            else
                itemType = "product";

            String name;
            // If the file is missing, the "empty" texture in the same folder is used. The asset
            // manager must already hold the chosen texture.
            if(Gdx.files.internal(itemType + "/" + id + ".png").exists())
                name = id;
            else
                name = "empty";

            Image image = (Image) getItem("item_icon");
            SpriteDrawable imageRegion = new SpriteDrawable(new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get(itemType + "/" + name + ".png", Texture.class)));
            image.setDrawable(imageRegion);
        }

        Label numText = (Label) getItem("qty_text");
        numText.setText("+" + qty);
        // A zero quantity hides the label rather than showing "+0".
        if(qty == 0)
            numText.setVisible(false);

        // The icon actor takes the item ID as its name, even when the ID is empty.
        getItem("item_icon").setName(itemID);

        itemBtn = new GameButton(this);
    }

    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        // Only the first pointer is handled; other fingers get false.
        if(pointer > 0)
            return false;

        itemBtn.pressDownAction();

        // Coin and premium-coin rewards skip the detail box.
        if(itemID.equals("coin") == false && itemID.equals("premium-coin") == false)
            DetailBoxMenu.tryOpen(this, itemID, true, false, true);

        return true;
    }

    public void touchDragged (InputEvent event, float x, float y, int pointer) {
        // The raw screen position from Gdx.input is used instead of x and y, converted into the
        // button root's local space. The pooled vector must be freed after dragAction has read it.
        Vector2 localPoint = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
        localPoint = itemBtn.getRoot().screenToLocalCoordinates(localPoint);
        itemBtn.dragAction(localPoint.x, localPoint.y);
        Vector2Pool.freeVec2(localPoint);
    }

    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        itemBtn.pressUpAction();

        // The detail box closes on release wherever the finger lifts.
        Menu detailBoxMenu = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
        if(detailBoxMenu != null)
            detailBoxMenu.closeMenu();
    }
}
