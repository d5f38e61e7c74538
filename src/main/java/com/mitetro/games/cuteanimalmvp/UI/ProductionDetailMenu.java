/*
 * Builds a floating detail panel from the scene library entry "ProductionDetailMenu". The panel
 * shows an item's localized name, its production time, the stored quantity, and up to four
 * ingredient slots that read "stored/required". tryOpen is the entry point: it gets the stage's
 * shared instance, sets the item id and the owner actor, then calls refresh. refresh fills in the
 * labels and ends with updatePosition, which places the panel beside the owner and keeps it inside
 * the screen. The item id and the owner must be set before refresh, because refresh and
 * updatePosition both read them.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.Ingredient;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.List;

public class ProductionDetailMenu extends TableMenu {
    private CompositeActor rootActor;

    private Label nameText;
    private Label timeText;
    private Label qtyText;

    private CompositeActor[] ingredient;

    private com.badlogic.gdx.scenes.scene2d.Actor owner;
    private String itemId;

    private static final String name = "ProductionDetailMenu";

    public ProductionDetailMenu(SceneLoader sl){
        super(sl);
        setName(name);

        // Pads scale against a 1920 base width and other devices against 1280, so a 960-wide
        // non-pad screen gets a scale of 0.75.
        float scale = GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE ?
                ((float)GlobalVariable.graphicWidth / 1920.0f) :
                ((float)GlobalVariable.graphicWidth / 1280.0f);

        CompositeItemVO compositeItemVO = sl.loadVoFromLibrary("ProductionDetailMenu");

        rootActor = new CompositeActor(compositeItemVO, sl.getRm());
        // The origin is set at the panel's centre after sizing, so the scale applied next shrinks
        // or grows the panel around its middle.
        rootActor.setSize(compositeItemVO.width*100.0f,compositeItemVO.height*100.0f);
        rootActor.setOriginX(rootActor.getWidth()/2.0f);
        rootActor.setOriginY(rootActor.getHeight()/2.0f);
        rootActor.setScale(scale);
        add(rootActor);

        nameText = (Label) rootActor.getItem("name_text");
        timeText = (Label) rootActor.getItem("time_text");
        CompositeActor qtyPanel = (CompositeActor) rootActor.getItem("qty_panel");
        qtyText = (Label) qtyPanel.getItem("qty_text");

        // There are exactly four slots, so refresh requires an item to have at most four
        // ingredients; a fifth would index past the end of this array and throw.
        ingredient = new CompositeActor[4];
        ingredient[0] = (CompositeActor) rootActor.getItem("ingredient_1");
        ingredient[1] = (CompositeActor) rootActor.getItem("ingredient_2");
        ingredient[2] = (CompositeActor) rootActor.getItem("ingredient_3");
        ingredient[3] = (CompositeActor) rootActor.getItem("ingredient_4");

        // This centred position is only a starting value; every refresh moves the panel next to
        // its owner.
        setPosition(GlobalVariable.graphicWidth/2, GlobalVariable.graphicHeight/2);
    }

    @Override
    public void refresh(){
        // The text key is built from the item id, so an id "x" looks up "uiObject.x.name".
        nameText.setText(LanguageManager.getInstance().getStringByKey("uiObject." + itemId + ".name"));

        String prodTime = GeneralUtils.getTimeStringFromSecond(StaticDataManager.getInstance().getItemProduceDuration(itemId));
        timeText.setText(prodTime);

        qtyText.setText(String.valueOf(StorageDataManager.getInstance().getItemQtyByID(itemId)));

        List ingreList = StaticDataManager.getInstance().getItemIngredients(itemId);

        // Each ingredient's icon is fetched from the asset manager at "product/<id>.png", so that
        // texture must already be loaded. With 3 in storage and 5 required, the label reads "3/5"
        // and is drawn red because 3 < 5.
        for(int i = 0; i < ingreList.size(); i++){
            ingredient[i].setVisible(true);
            ((com.badlogic.gdx.scenes.scene2d.ui.Image) ingredient[i].getItem("ing_icon")).setDrawable(new SpriteDrawable(
                    new Sprite(((FarmGame)Gdx.app.getApplicationListener())
                    .getAssetManager().get("product/" +
                            ((Ingredient)ingreList.get(i)).consist_of_item_id + ".png", Texture.class))));
            ((Label) ingredient[i].getItem("ing_qty_text")).setText(StorageDataManager.getInstance().
                    getItemQtyByID(((Ingredient)ingreList.get(i)).consist_of_item_id) + "/" +
                    ((Ingredient)ingreList.get(i)).quantity);
            // Not enough stock is shown in a warning colour
            if(StorageDataManager.getInstance().getItemQtyByID(((Ingredient)ingreList.get(i)).consist_of_item_id) <
                    ((Ingredient)ingreList.get(i)).quantity){
                ((Label) ingredient[i].getItem("ing_qty_text")).setColor(com.badlogic.gdx.graphics.Color.RED);
            } else {
                ((Label) ingredient[i].getItem("ing_qty_text")).setColor(
                        new com.badlogic.gdx.graphics.Color(0.2784314f,0.09411765f,0.07450981f,1.0f));
            }
            ingredient[i].setVisible(true);
        }

        // Slots past the ingredient count are hidden, so an item with two ingredients hides slots
        // 2 and 3 left over from an earlier item.
        for(int i = ingreList.size(); i < 4; i ++){
            ingredient[i].setVisible(false);
        }

        updatePosition();
    }

    /**
     * Converts the owner's centre to screen coordinates, where y grows downward in libGDX. The
     * panel is shifted toward smaller y (above) when there is room, and otherwise below, by half
     * its scaled height plus 30% of the owner's height. For example, with scaled height 150, owner
     * height 100 and y = 400, the check is 400 − 180 > 0, so y becomes 295.
     */
    public void updatePosition(){
        float scale = rootActor.getScaleX();
        Vector2 localCoord = owner.localToStageCoordinates(Vector2Pool.obtainVec2().set(owner.getWidth() * 0.5f, owner.getHeight() * 0.5f));
        Vector2 screenCoord = UserInterfaceStage.getInstance().stageToScreenCoordinates(localCoord);

        float vertCheck = rootActor.getHeight() * scale + owner.getHeight() * 0.3f;
        float horiCheck = rootActor.getWidth() * scale * 0.5f;

        if(screenCoord.y - vertCheck > 0){
            screenCoord.y -= rootActor.getHeight() * scale * 0.5f + owner.getHeight() * 0.3f;
        } else {
            screenCoord.y += rootActor.getHeight() * scale * 0.5f + owner.getHeight() * 0.3f;
        }

        // The panel is moved sideways only if its scaled half-width would cross the right or left
        // screen edge; otherwise x stays at the owner's centre.
        if(screenCoord.x + horiCheck > GlobalVariable.graphicWidth){
            screenCoord.x -= rootActor.getWidth() * scale * 0.5f + owner.getWidth() * 0.3f;
        } else if (screenCoord.x - horiCheck < 0){
            screenCoord.x += rootActor.getWidth() * scale * 0.5f + owner.getWidth() * 0.3f;
        }

        localCoord = UserInterfaceStage.getInstance().screenToStageCoordinates(screenCoord);
        setPosition(localCoord.x, localCoord.y);

        // Each coordinate conversion writes into and returns the same pooled vector, so freeing
        // localCoord returns the one obtained above.
        Vector2Pool.freeVec2(localCoord);
    }

    public void setOwner(com.badlogic.gdx.scenes.scene2d.Actor owner){
        this.owner = owner;
    }

    public void setItemId(String itemId){
        this.itemId = itemId;
    }

    public static void tryOpen(com.badlogic.gdx.scenes.scene2d.Actor owner, String itemId){
        ProductionDetailMenu prodDetailMenu;
        // Both branches fetch the same shared instance. When the menu is already on the stage, it
        // is closed first and then set up again for the new item.
        if (!UserInterfaceStage.getInstance().isMenuExist(ProductionDetailMenu.name)){
            prodDetailMenu = UserInterfaceStage.getInstance().getProductionDetailMenu();
        } else {
            prodDetailMenu = UserInterfaceStage.getInstance().getProductionDetailMenu();
            prodDetailMenu.closeMenu();
        }
        // The id and the owner must be set before refresh, which reads both.
        prodDetailMenu.setItemId(itemId);
        prodDetailMenu.setOwner(owner);
        prodDetailMenu.refresh();
        UserInterfaceStage.getInstance().addActor(prodDetailMenu);
    }
}
