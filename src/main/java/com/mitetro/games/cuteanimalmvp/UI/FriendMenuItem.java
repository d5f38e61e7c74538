package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.h.a.b.b_2;
import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.c.l;
import com.badlogic.gdx.h.a.f_2;
import com.badlogic.gdx.h.a.i;
import com.badlogic.gdx.math.p;
import com.mitetro.games.cuteanimalmvp.Data.FriendData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

class FriendMenuItem extends CompositeActor {
    GameButton itemBtn;
    private b_2 photoIcon;
    private c_2 nameText;
    private c_2 levelText;
    private String userId;

    public FriendMenuItem(CompositeItemVO baseVO, IResourceRetriever rm, FriendData friendData) {
        super(baseVO, rm);
        // The photo frame, level label and name label are made untouchable; the photo icon is left
        // as it is.
        setScale(0.8f);
        ((CompositeActor)getItem("photo")).getItem("photo_frame").setTouchable(i.disabled);
        ((CompositeActor)getItem("level_star")).getItem("level_text").setTouchable(i.disabled);
        nameText = (c_2)getItem("name_text");
        nameText.setTouchable(i.disabled);
        photoIcon = (b_2)((CompositeActor)getItem("photo")).getItem("photo_icon");
        levelText = (c_2)((CompositeActor)getItem("level_star")).getItem("level_text");
        levelText.setTouchable(i.disabled);

        // The photo, its icon and its frame take the friend's user id as their actor name, or an
        // empty name when there is no data.
        getItem("photo").setName(friendData == null ? "" : friendData.user_id);
        photoIcon.setName(friendData == null ? "" : friendData.user_id);

        // Only the default NPC entry has its photo replaced with a bundled image.
        if((friendData == null ? "" : friendData.user_id).equals("default-npc-peter")) {
            photoIcon.a(new l(new o(WorldObjectStage.getInstance().getAssetManager().a("ui_img/default-npc-peter.png", m.class))));
        }
        ((CompositeActor)getItem("photo")).getItem("photo_frame").setName(friendData == null ? "" : friendData.user_id);

        itemBtn = new GameButton(this);
        // userId, the name and the level are filled only when data is given.
        if(friendData != null) {
            userId = friendData.user_id;
            nameText.a(friendData.name);
            levelText.a(String.valueOf(friendData.user_level));
        }
    }

    /**
     * Only the first pointer presses the item; further fingers return false and are ignored.
     */
    public boolean touchDown(f_2 event, float x, float y, int pointer, int button) {
        if(pointer > 0) {
            return false;
        }

        itemBtn.pressDownAction();
        return true;
    }

    public void touchDragged(f_2 event, float x, float y, int pointer) {
        // Uses the current global pointer position rather than x and y, converted into the root's
        // local coordinates.
        p screenPos = Vector2Pool.obtainVec2().a(g_2.d.a(), g_2.d.b());
        p coorPos = itemBtn.getRoot().screenToLocalCoordinates(screenPos);
        itemBtn.dragAction(coorPos.d, coorPos.e);
        // screenToLocalCoordinates returns the vector it was given, so this frees the one taken
        // from the pool.
        Vector2Pool.freeVec2(coorPos);
    }

    public void touchUp(f_2 event, float x, float y, int pointer, int button) {
        itemBtn.pressUpAction();
        p screenPos = Vector2Pool.obtainVec2().a(g_2.d.a(), g_2.d.b());
        p coorPos = itemBtn.getRoot().screenToLocalCoordinates(screenPos);
        // A release counts only strictly inside the root's bounds. The menu closes and the
        // tutorial hears about the NPC photo before the world changes.
        if(coorPos.d > 0 && coorPos.d < itemBtn.getRoot().getWidth() && coorPos.e > 0 && coorPos.e < itemBtn.getRoot().getHeight()) {
            UserInterfaceStage.getInstance().getFriendMenu().closeMenu();
            if(userId.equals("default-npc-peter")) {
                TutorialManager.getInstance().onEvent(TutorialEvent.TAP_ON_NPC_PHOTO, null);
            }
            GameProcessUtils.changeToOtherWorld(userId);
        }
        Vector2Pool.freeVec2(coorPos);
    }

    public void highlightItem() {
        itemBtn.setItemHighlightAction();
    }

    public void stopHighlightItem() {
        itemBtn.stopItemHighlightAction();
    }
}
