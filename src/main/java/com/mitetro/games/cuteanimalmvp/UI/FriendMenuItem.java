/*
 * A touchable row in the friend menu that shows one friend's photo, name and level, filled from a
 * FriendData. Press, drag and release are passed to a GameButton wrapping this actor, which runs
 * the button feedback. A release inside the button root's bounds closes the friend menu and
 * switches to that friend's world. A release outside the bounds only ends the press.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Vector2;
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
    private Image photoIcon;
    private Label nameText;
    private Label levelText;
    private String userId;

    public FriendMenuItem(CompositeItemVO baseVO, IResourceRetriever rm, FriendData friendData) {
        super(baseVO, rm);
        setScale(0.8f);
        ((CompositeActor)getItem("photo")).getItem("photo_frame").setTouchable(Touchable.disabled);
        ((CompositeActor)getItem("level_star")).getItem("level_text").setTouchable(Touchable.disabled);
        // The photo frame, the level text and the name label are made untouchable, so a hit on
        // them is not taken by the decoration and lands on the item beneath it.
        nameText = (Label)getItem("name_text");
        nameText.setTouchable(Touchable.disabled);
        photoIcon = (Image)((CompositeActor)getItem("photo")).getItem("photo_icon");
        levelText = (Label)((CompositeActor)getItem("level_star")).getItem("level_text");
        levelText.setTouchable(Touchable.disabled);

        // The photo group, its icon and its frame all take the friend's user id as their actor
        // name; with null data each gets an empty name.
        getItem("photo").setName(friendData == null ? "" : friendData.user_id);
        photoIcon.setName(friendData == null ? "" : friendData.user_id);

        // Only this exact id swaps in a bundled picture, fetched from the world stage's asset
        // manager, so that texture must already be loaded there.
        if((friendData == null ? "" : friendData.user_id).equals("default-npc-peter")) {
            photoIcon.setDrawable(new SpriteDrawable(new Sprite(WorldObjectStage.getInstance().getAssetManager().get("ui_img/default-npc-peter.png", Texture.class))));
        }
        ((CompositeActor)getItem("photo")).getItem("photo_frame").setName(friendData == null ? "" : friendData.user_id);

        itemBtn = new GameButton(this);
        // With null data, userId stays null and both labels keep the text they were designed with.
        if(friendData != null) {
            userId = friendData.user_id;
            nameText.setText(friendData.name);
            levelText.setText(String.valueOf(friendData.user_level));
        }
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only the first pointer (index 0) starts a press; any other finger is refused.
        if(pointer > 0) {
            return false;
        }

        itemBtn.pressDownAction();
        return true;
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // This reads the raw Gdx.input position instead of the event's x/y and converts it into
        // the button root's local space. screenToLocalCoordinates fills and returns the same
        // pooled vector, so freeing coorPos also frees screenPos.
        Vector2 screenPos = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
        Vector2 coorPos = itemBtn.getRoot().screenToLocalCoordinates(screenPos);
        itemBtn.dragAction(coorPos.x, coorPos.y);
        Vector2Pool.freeVec2(coorPos);
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        itemBtn.pressUpAction();
        Vector2 screenPos = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
        Vector2 coorPos = itemBtn.getRoot().screenToLocalCoordinates(screenPos);
        // The bounds test is strict: for a root 200 wide, x = 150 counts as a tap, while x = 0 or
        // x = 200 counts as a cancelled press.
        if(coorPos.x > 0 && coorPos.x < itemBtn.getRoot().getWidth() && coorPos.y > 0 && coorPos.y < itemBtn.getRoot().getHeight()) {
            // The menu is closed first, then the tutorial is told about a tap on the NPC photo
            // (only for that id), and the world change comes last.
            UserInterfaceStage.getInstance().getFriendMenu().closeMenu();
            if("default-npc-peter".equals(userId)) {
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
