/*
 * Builds one row of a language picker from an editor composite. The flag image is the sprite named
 * by the key plus "_icon" in the "flag/flag.atlas" atlas, and the label shows the language's
 * display name. The "isusing_icon" marker is shown only when the key equals LanguageManager's
 * current key. Touch handlers forward press, drag and release to a GameButton wrapping the row,
 * and a release inside the row asks the stage's language menu to change language. setIsUsing lets
 * that menu move the marker later, and getLanguageKey reports which language the row stands for.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

class LanguageMenuItem extends CompositeActor {

    private String languageKey;

    /**
     * Height of the composite as built by the superclass, taken before any other constructor step
     * runs; touchDown writes it back onto the button root after each press action.
     */
    private float heightBug = 0;
    private GameButton itemBtn;

    public LanguageMenuItem(CompositeItemVO itemVO, IResourceRetriever resourceRetriever, String countryName) {
        super(itemVO, resourceRetriever);
        heightBug = getHeight();

        languageKey = countryName;

        String flagIconName = countryName + "_icon";

        Sprite flagTexture = new Sprite(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("flag/flag.atlas", TextureAtlas.class).createSprite(flagIconName));
        ((Image) getItem("flag_icon")).setDrawable(new SpriteDrawable(flagTexture));

        ((Label) getItem("name_text")).setText(LanguageManager.getInstance().getLanguageName(countryName));
        getItem("flag_icon").setName(countryName);

        if(LanguageManager.getInstance().getCurLanguageKey().equals(countryName)){
            getItem("isusing_icon").setVisible(true);
        }else{
            getItem("isusing_icon").setVisible(false);
        }


        itemBtn = new GameButton(this);
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only the first pointer (index 0) is accepted; returning false for the others leaves
        // extra multi-touch presses ignored by this row.
        if (pointer > 0) return false;

        itemBtn.pressDownAction();
        itemBtn.getRoot().setHeight(heightBug);

        return true;
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        Vector2 tempVec2 = Vector2Pool.obtainVec2();
        // The position comes from Gdx.input, not from x and y, and is then converted from screen to
        // this actor's coordinates.
        tempVec2.set(Gdx.input.getX(), Gdx.input.getY());
        Vector2 transformPosVec2 = this.screenToLocalCoordinates(tempVec2);
        itemBtn.dragAction(transformPosVec2.x, transformPosVec2.y);
        // screenToLocalCoordinates converts the pooled vector in place and returns it, so this
        // frees the same vector obtained above.
        Vector2Pool.freeVec2(transformPosVec2);

    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        itemBtn.pressUpAction();
        // Determine if the mouse release point is in the actor's area.
        Vector2 tempMouseUpVec = Vector2Pool.obtainVec2();
        tempMouseUpVec.set(Gdx.input.getX(), Gdx.input.getY());

        Vector2 convertedVec2 = itemBtn.getRoot().screenToLocalCoordinates(tempMouseUpVec);
        // Strict bounds in the button root's local space: a release outside, or exactly on an
        // edge, only ends the press and does not switch language.
        if(convertedVec2.x > 0 && convertedVec2.x < itemBtn.getRoot().getWidth() && convertedVec2.y > 0 && convertedVec2.y < itemBtn.getRoot().getHeight()) {
            Vector2Pool.freeVec2(convertedVec2);


            UserInterfaceStage.getInstance().getLanguageMenu().changeLanguage();
        } else {
            Vector2Pool.freeVec2(convertedVec2);
        }

    }

    public void setIsUsing(boolean isUsing){
        if(isUsing){
            getItem("isusing_icon").setVisible(true);
        }else{
            getItem("isusing_icon").setVisible(false);
        }
    }

    public String getLanguageKey(){
        return languageKey;
    }
}
