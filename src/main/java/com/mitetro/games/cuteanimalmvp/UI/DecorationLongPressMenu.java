/*
 * Shows a long-press popup over a decoration with two icon buttons built from a two-item menu
 * layout: one flips the decoration horizontally, the other takes it off the map and closes the
 * menu. tryOpen binds the shared menu to the decoration, resets both buttons, places it at the
 * decoration's position converted from world stage to UI stage coordinates and adds it to the UI
 * stage. act repeats that conversion every frame while an owner is set, so the menu follows the
 * decoration. Both buttons act on release only when the touch ends inside the button.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Decoration;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class DecorationLongPressMenu extends TableMenu {
    private static final String name = "DecorationLongPressMenu";

    private CompositeActor rootActor;

    private CompositeActor rotationBoxActor;
    private CompositeActor rotationIconActor;
    private GameButton rotationBtn;

    private CompositeActor collectorBoxActor;
    private CompositeActor collectorIconActor;
    private GameButton collectorBtn;

    // Reference info
    private Decoration owner;

    public static void tryOpen(Decoration target) {
        DecorationLongPressMenu menu = UserInterfaceStage.getInstance().getDecorationLongPressMenu();

        System.out.println("GG");

        menu.setOwner(target);
        menu.refresh();

        // calculate the proper position of the menu UI
        Vector2 tempPos = WorldObjectStage.getInstance().stageToScreenCoordinates(target.getPosition(Vector2Pool.obtainVec2()));
        Vector2 temp_v2 = UserInterfaceStage.getInstance().screenToStageCoordinates(tempPos);
        menu.setPosition(temp_v2.x, temp_v2.y);

        // add menu actor
        UserInterfaceStage.getInstance().addActor(menu);
    }

    /**
     * Builds the menu from the two-item layout: each slot loses its drop icon and quantity panel,
     * and its product image is replaced by a button texture sized to that texture.
     */
    public DecorationLongPressMenu(SceneLoader sl) {
        super(sl);

        // initialize
        setName(name);

        // get root actor of the scene
        CompositeItemVO revItem = sl.loadVoFromLibrary("ProdMenu_2item");
        rootActor = new CompositeActor(revItem, sl.getRm());
        addActor(rootActor);

        // rotation part
        rotationBoxActor = (CompositeActor)rootActor.getItem("item_1");
        // Removing these children leaves only the icon in the slot.
        rotationBoxActor.getItem("drop_icon").remove();
        rotationIconActor = (CompositeActor)rotationBoxActor.getItem("item");
        rotationIconActor.getItem("qty_panel").remove();
        rotationBtn = new GameButton(rotationIconActor);

        // The texture comes from the game's asset manager; libGDX's AssetManager.get throws if the
        // file has not been loaded yet.
        Texture tempTexture = ((FarmGame) Gdx.app.getApplicationListener())
                .getAssetManager().get("ui_img/button_next_item.png", Texture.class);
        Sprite tempTextureRegion = new Sprite(tempTexture);
        ((com.badlogic.gdx.scenes.scene2d.ui.Image)rotationIconActor.getItem("product_icon")).setDrawable(new SpriteDrawable(tempTextureRegion));
        // The image actor is resized to the sprite so the new icon shows at its own size rather
        // than the layout's original icon size.
        rotationIconActor.getItem("product_icon").setWidth(tempTextureRegion.getWidth());
        rotationIconActor.getItem("product_icon").setHeight(tempTextureRegion.getHeight());

        // takeout part
        collectorBoxActor = (CompositeActor)rootActor.getItem("item_2");
        collectorBoxActor.getItem("drop_icon").remove();
        collectorIconActor = (CompositeActor)collectorBoxActor.getItem("item");
        collectorIconActor.getItem("qty_panel").remove();
        collectorBtn = new GameButton(collectorIconActor);

        tempTexture = ((FarmGame) Gdx.app.getApplicationListener())
                .getAssetManager().get("ui_img/button_takeout.png", Texture.class);
        tempTextureRegion = new Sprite(tempTexture);
        ((com.badlogic.gdx.scenes.scene2d.ui.Image)collectorIconActor.getItem("product_icon")).setDrawable(new SpriteDrawable(
                new Sprite(tempTextureRegion)));
        // Size is read from the texture itself, which equals the size of a sprite covering the
        // whole texture.
        collectorIconActor.getItem("product_icon").setWidth(tempTexture.getWidth());
        collectorIconActor.getItem("product_icon").setHeight(tempTexture.getHeight());

        // Add button listener
        addTouchEvent();
    }

    /**
     * Method where all touch event happened.
     */
    public void addTouchEvent() {
        // The listener sits on the icon image, so only touches on the icon itself reach this
        // button.
        rotationIconActor.getItem("product_icon").addListener(new DragListener() {
            Vector3 screenCoord = new Vector3();
            Vector3 worldCoord = new Vector3();

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can press; extra fingers are rejected.
                if (pointer > 0) return false;
                rotationBtn.pressDownAction();
                worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                rotationBtn.pressUpAction();
                // Flipping leaves the menu open, so each further tap released inside the icon
                // flips the decoration again.
                if (rotationBtn.isTouchInside(x, y)) {
                    owner.flipX();
                }
            }
        });
        collectorIconActor.getItem("product_icon").addListener(new DragListener() {
            Vector3 screenCoord = new Vector3();
            Vector3 worldCoord = new Vector3();

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can press; extra fingers are rejected.
                if (pointer > 0) return false;
                collectorBtn.pressDownAction();
                worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                collectorBtn.pressUpAction();
                // The menu closes right after the decoration is taken off the map, since it no
                // longer has anything on the map to sit over.
                if (collectorBtn.isTouchInside(x, y)) {
                    owner.retrieveFromMap();
                    closeMenu();
                }
            }
        });
    }

    /*
     * Override method.
     */
    @Override
    public void act(float dt) {
        super.act(dt);

        // act may run before an owner is set, so positioning is skipped until then.
        if (owner != null) {
            Vector2 tempPos = WorldObjectStage.getInstance().stageToScreenCoordinates(owner.getPosition(Vector2Pool.obtainVec2()));
            Vector2 temp_v2 = UserInterfaceStage.getInstance().screenToStageCoordinates(tempPos);
            setPosition(temp_v2.x, temp_v2.y);
        }
    }

    public void setOwner(Decoration target) {
        owner = target;
    }

    @Override
    public void refresh() {
        // Only the press state of both buttons is reset; the menu shows no data that would need
        // reloading.
        rotationBtn.reset();
        collectorBtn.reset();
    }
}
