package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.g2d.q;
import com.badlogic.gdx.h.a.b.b_2;
import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.c.l;
import com.badlogic.gdx.h.a.f_2;
import com.badlogic.gdx.math.p;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/**
 * A single row of the language menu, showing the flag, the name and an in-use mark for one
 * language key.
 */
class LanguageMenuItem extends CompositeActor {

    private String languageKey;

    private float heightBug = 0;
    private GameButton itemBtn;

    public LanguageMenuItem(CompositeItemVO itemVO, IResourceRetriever resourceRetriever, String countryName) {
        super(itemVO, resourceRetriever);
        // This is the height read right after the layout is built. touchDown sets the button root
        // back to it after the press action.
        heightBug = getHeight();

        languageKey = countryName;

        // The flag region is looked up by key plus "_icon", so key "en" needs a region named
        // "en_icon" in flag/flag.atlas.
        String flagIconName = countryName + "_icon";

        o flagTexture = new o(((FarmGame)g_2.a.getApplicationListener()).getAssetManager().a("flag/flag.atlas", q.class).b(flagIconName));
        ((b_2) getItem("flag_icon")).a(new l(flagTexture));

        ((c_2) getItem("name_text")).a(LanguageManager.getInstance().getLanguageName(countryName));
        getItem("flag_icon").setName(countryName);

        // The in-use mark shows only when this row's key equals the current language key.
        if(LanguageManager.getInstance().getCurLanguageKey().equals(countryName)){
            getItem("isusing_icon").setVisible(true);
        }else{
            getItem("isusing_icon").setVisible(false);
        }


        itemBtn = new GameButton(this);
    }

    public boolean touchDown(f_2 event, float x, float y, int pointer, int button) {
        // Only the first pointer presses the row; other fingers are refused.
        if (pointer > 0) return false;

        itemBtn.pressDownAction();
        itemBtn.getRoot().setHeight(heightBug);

        return true;
    }

    public void touchDragged(f_2 event, float x, float y, int pointer) {
        p tempVec2 = Vector2Pool.obtainVec2();
        // The position comes from g_2.d, not from x and y, and is then converted from screen to
        // this actor's coordinates.
        tempVec2.a(g_2.d.a(), g_2.d.b());
        p transformPosVec2 = this.screenToLocalCoordinates(tempVec2);
        itemBtn.dragAction(transformPosVec2.d, transformPosVec2.e);
        Vector2Pool.freeVec2(transformPosVec2);

    }

    public void touchUp(f_2 event, float x, float y, int pointer, int button) {
        itemBtn.pressUpAction();
        // Determine if the mouse release point is in the actor's area.
        p tempMouseUpVec = Vector2Pool.obtainVec2();
        tempMouseUpVec.a(g_2.d.a(), g_2.d.b());

        p convertedVec2 = itemBtn.getRoot().screenToLocalCoordinates(tempMouseUpVec);
        // The bounds are strict, so a release exactly on an edge does not change the language.
        if(convertedVec2.d > 0 && convertedVec2.d < itemBtn.getRoot().getWidth() && convertedVec2.e > 0 && convertedVec2.e < itemBtn.getRoot().getHeight()) {
            Vector2Pool.freeVec2(convertedVec2);


            UserInterfaceStage.getInstance().getLanguageMenu().changeLanguage();
        }
        Vector2Pool.freeVec2(convertedVec2);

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
