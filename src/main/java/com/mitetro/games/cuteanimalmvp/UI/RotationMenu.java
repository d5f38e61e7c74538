/*
 * Shows a one-button menu above a map object that flips the object horizontally when tapped.
 * tryOpen reuses the menu held by UserInterfaceStage, binds it to the object and resets the
 * button. It then positions the menu by converting the object's world position to screen and then
 * UI stage coordinates, sets the menu's bounds and adds it to the UI stage. act repeats the same
 * conversion every frame, so the menu follows the object. A tap flips the object and queues a
 * rotate action on the server with the new direction.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class RotationMenu extends TableMenu {

    private static final String name="RotationMenu";

    private CompositeActor rootActor;
    private CompositeActor rotationBoxActor;
    private CompositeActor rotationIconActor;
    private GameButton rotationBtn;

    /**
     * Object the menu acts on, set by tryOpen and null before then; act skips repositioning while
     * it is null.
     */
    private MapObject owner;

    /**
     * Panel bounds relative to the menu position: [0] is the panel's top-left corner widened by 40
     * units each way, and [1] is an offset of 40 units right and 40 down, both multiplied by the
     * scale.
     */
    private Vector2[] panelBoundingBox = {new Vector2(), new Vector2()};

    public RotationMenu(SceneLoader sl) {
        super(sl);

        setName(name);

//        Build the menu panel from the library VO
        CompositeItemVO referenceVo = sl.loadVoFromLibrary("ProdMenu_1item");
        rootActor = new CompositeActor(referenceVo, sl.getRm());

        float scale = MainUI.referenceScale;
        rootActor.setScale(scale);

        Actor panel = rootActor.getItem("panel");

        // For example, with scale 1 and a panel at x -100, y 20 and height 60, the corners become
        // (-140, 120) and (40, -40); tryOpen then adds the menu position to both.
        panelBoundingBox[0].set((panel.getX() - 40f) * scale, (panel.getY() + panel.getHeight() + 40f) * scale);
        panelBoundingBox[1].set(40f * scale, -40f * scale);
        this.addActor(rootActor);

        // Reuses the product-menu layout: the drop icon and quantity panel are removed, and the
        // product icon becomes the next-item button image at 80% of the texture's size, with its
        // origin set from its layout size before the resize.
        rotationBoxActor = (CompositeActor)rootActor.getItem("item_1");
        rotationBoxActor.getItem("drop_icon").remove();
        rotationIconActor = (CompositeActor)rotationBoxActor.getItem("item");
        rotationIconActor.getItem("qty_panel").remove();
        rotationBtn = new GameButton(rotationIconActor);

        rotationIconActor.getItem("product_icon").setOrigin(rotationIconActor.getItem("product_icon").getWidth()*0.5f, rotationIconActor.getItem("product_icon").getHeight()*0.5f);
        AssetManager assetManager = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager();
        Texture imgContext = assetManager.get("ui_img/button_next_item.png", Texture.class);
        TextureRegion btnTr = new TextureRegion(imgContext);
        ((Image)rotationIconActor.getItem("product_icon")).setDrawable(new TextureRegionDrawable(btnTr));
        rotationIconActor.getItem("product_icon").setSize(btnTr.getRegionWidth()*0.8f, btnTr.getRegionHeight()*0.8f);

        addTouchEvent();
    }

    public static void tryOpen(MapObject owner) {
        RotationMenu menu = UserInterfaceStage.getInstance().getRotationMenu();
        menu.setOwner(owner);
        menu.refresh();

//		set position to owner's location
        Vector2 relativePos = WorldObjectStage.getInstance().stageToScreenCoordinates(owner.getPosition(Vector2Pool.obtainVec2()));
        relativePos = UserInterfaceStage.getInstance().screenToStageCoordinates(relativePos);
        menu.setPosition(relativePos.x, relativePos.y);

        // Both corners are shifted by the menu's UI stage position before being passed to
        // setMenuBoundingAction, and the pooled vectors are freed afterwards.
        Vector2 point1 = Vector2Pool.obtainVec2().set(menu.panelBoundingBox[0].x + relativePos.x, menu.panelBoundingBox[0].y + relativePos.y);
        Vector2 point2 = Vector2Pool.obtainVec2().set(menu.panelBoundingBox[1].x + relativePos.x, menu.panelBoundingBox[1].y + relativePos.y);
        UIAction.setMenuBoundingAction(menu, point1, point2);
        Vector2Pool.freeVec2(point1);
        Vector2Pool.freeVec2(point2);


        UserInterfaceStage.getInstance().addActor(menu);
    }

    public void addTouchEvent() {
        rotationIconActor.getItem("product_icon").addListener(new ClickListener() {

            Vector3 screenCoord = new Vector3();
            Vector3 worldCoord = new Vector3();

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                rotationBtn.pressDownAction();

                worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Each touch up flips the owner, so tryOpen must have set the owner before the
                // button is tapped.
                super.touchUp(event, x, y, pointer, button);
                rotationBtn.pressUpAction();

                owner.flipX();

                WorldObjectData objectData = owner.getWorldObjectData();

                // The direction is read after the flip, so 1 means flipped and 0 means not
                // flipped. An object without world object data is flipped locally only.
                if (objectData != null) {
                    int newDirection = (owner.getFlipX()) ? 1 : 0;
                    ServerActionManager.getInstance().insertRotateAction(objectData.world_object_id, objectData.sub_class, newDirection);
                }
            }

        });
    }


    @Override
    public void act(float dt) {
        super.act(dt);

        if (this.owner != null) {
//			update position to owner's location
            Vector2 relativePos = WorldObjectStage.getInstance().stageToScreenCoordinates(owner.getPosition(Vector2Pool.obtainVec2()));
            relativePos = UserInterfaceStage.getInstance().screenToStageCoordinates(relativePos);
            setPosition(relativePos.x, relativePos.y);
            // libGDX stageToScreenCoordinates and screenToStageCoordinates convert the vector in
            // place and return it, so freeing relativePos returns the same pooled vector obtained
            // above.
            Vector2Pool.freeVec2(relativePos);
        }
    }


    public void setOwner(MapObject obj) {
        owner = obj;
    }

    @Override
    public void refresh() {
        // Refreshing only resets the button's press state.
        rotationBtn.reset();
    }

}
