/*
 * Shows a one-item panel beside an obstacle, and dragging the item icon onto that obstacle spends
 * one of the item to remove it. The static tryOpen method closes other menus, binds the obstacle
 * as owner, refreshes the panel and places it at the obstacle's screen position. The drag listener
 * from addTouchEvent moves the icon, unprojects the touch into world coordinates and, when the
 * obstacle's hit test succeeds, calls addNewJob. addNewJob consumes the item through the parent
 * menu, plays the drop animation, removes the obstacle and queues a destruct action for the
 * server.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.ProdItemButton;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

public class ObstacleMenu extends ProductionMenu {
    private static final String name = "ObstacleMenu";
    /**
     * Corner offsets of the panel relative to the menu origin; tryOpen adds the menu's stage
     * position to turn them into the area passed to UIAction.setMenuBoundingAction.
     */
    private Vector2 panelBoundingBox[] = {new Vector2(), new Vector2()};
    private CompositeActor rootActor;

    private Obstacle owner;

    private CompositeActor itemBoxActor;
    private CompositeActor itemIconActor;
    private ProdItemButton itemBtn;

    public ObstacleMenu(SceneLoader sl) {
        super(sl);
        this.setName(name);

        CompositeItemVO vo = sl.loadVoFromLibrary("ProdMenu_1item");
        rootActor = new CompositeActor(vo, sl.getRm());

        float scale = MainUI.referenceScale;
        rootActor.setScale(scale);

        com.badlogic.gdx.scenes.scene2d.Actor item = rootActor.getItem("panel");
        // Set bounding box
        panelBoundingBox[0].set((item.getX() - 40) * scale, (item.getY() + item.getHeight() + 40) * scale);
        // The second corner is a fixed (40, -40) offset from the origin, multiplied by the same
        // scale.
        panelBoundingBox[1].set(40 * scale, scale * -40);

        this.addActor(rootActor);

        itemBoxActor = (CompositeActor) rootActor.getItem("item_1");
        itemIconActor = (CompositeActor) itemBoxActor.getItem("item");
        // drop icon does not take touches
        itemBoxActor.getItem("drop_icon").setTouchable(Touchable.disabled);

        // The button starts with an empty item ID; loadData sets the real one from the owner
        // before the menu is shown.
        itemBtn = new ProdItemButton(itemIconActor, "");

        addTouchEvent();
    }

    /**
     * setOwner must run before refresh, because loadData reads the owner's item ID to pick the
     * icon, the button ID and the stored quantity.
     */
    public static void tryOpen(Obstacle owner) {
        ObstacleMenu obstacleMenu = UserInterfaceStage.getInstance().getObstacleMenu();

        // remove if menu exists
        if(UserInterfaceStage.getInstance().isMenuExist(name)) {
            obstacleMenu.closeMenu();
        }

        //disable coliding menu
        UserInterfaceStage.getInstance().removeAllMenu();

        obstacleMenu.setOwner(owner);
        obstacleMenu.refresh();

        // Set menu position
        Vector2 screenPos = WorldObjectStage.getInstance().stageToScreenCoordinates(owner.getPosition(Vector2Pool.obtainVec2()));
        // The obstacle's world position is turned into screen coordinates and then into UI stage
        // coordinates, so the menu opens over the obstacle whatever the world camera shows.
        Vector2 stagePos = UserInterfaceStage.getInstance().screenToStageCoordinates(screenPos);
        obstacleMenu.setPosition(stagePos.x, stagePos.y);

        Vector2 menuBoundingBox1 = Vector2Pool.obtainVec2().set(obstacleMenu.panelBoundingBox[0].x + stagePos.x,
                obstacleMenu.panelBoundingBox[0].y + stagePos.y);
        Vector2 menuBoundingBox2 = Vector2Pool.obtainVec2().set(obstacleMenu.panelBoundingBox[1].x + stagePos.x,
                obstacleMenu.panelBoundingBox[1].y + stagePos.y);
        UIAction.setMenuBoundingAction(obstacleMenu, menuBoundingBox1, menuBoundingBox2);
        // The two pooled vectors go back to the pool right after setMenuBoundingAction uses them.
        Vector2Pool.freeVec2(menuBoundingBox1);
        Vector2Pool.freeVec2(menuBoundingBox2);

        UserInterfaceStage.getInstance().addActor(obstacleMenu);
    }

    public void addTouchEvent() {
        itemIconActor.getItem("product_icon").addListener(new DragListener() {
            Vector3 screenCoord = new Vector3();
            Vector3 worldCoord = new Vector3();

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer starts a drag; touches from other fingers are refused, so
                // they get no later drag or up events.
                if(pointer > 0) return false;

                itemBtn.pressDownAction();
                worldCoord = WorldObjectStage.getInstance().getCamera().unproject(
                        screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // The icon moves by the touch offset minus half its size, so it keeps following
                // the finger while dragging.
                itemIconActor.moveBy(x - itemIconActor.getWidth() / 2, y - itemIconActor.getHeight() / 2);
                itemBoxActor.getItem("drop_icon").setVisible(false);

                // The raw input position is unprojected through the world camera, so owner.hit is
                // tested in world coordinates rather than UI coordinates.
                worldCoord = WorldObjectStage.getInstance().getCamera().unproject(
                        screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                // check if product place is correct
                if(UserInterfaceStage.getInstance().isMenuExist(getName())) {
                    if (owner.hit(worldCoord) != null) {
                        closeMenu();
                        addNewJob(owner, owner.getItemID());
                    }
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                itemBtn.pressUpAction();
                // The drop icon, hidden while dragging, is shown again on release whether or not
                // the drop succeeded.
                itemBoxActor.getItem("drop_icon").setVisible(true);
            }
        });
    }

    public void loadData() {
        ((com.badlogic.gdx.scenes.scene2d.ui.Image) itemIconActor.getItem("product_icon")).setDrawable(
                new SpriteDrawable(new Sprite(
                        ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().
                                get("product/" + owner.getItemID() + ".png", Texture.class))));

        itemBtn.setItemID(owner.getItemID());

        ((Label)((CompositeActor)itemIconActor.getItem("qty_panel")).getItem("qty_text"))
                .setText("" + StorageDataManager.getInstance().getItemQtyByID(itemBtn.getItemID()));
    }

    public void setOwner(Obstacle owner) {
        this.owner = owner;
    }

    /**
     * Besides reloading data, refresh resets the button, restarts its animation and shows the drop
     * icon again.
     */
    @Override
    public void refresh() {
        loadData();
        itemBtn.reset();
        itemBtn.initAnimation();
        itemBoxActor.getItem("drop_icon").setVisible(true);
    }

    @Override
    public boolean addNewJob(GameObject obj, String itemID, boolean dimentionShrink, boolean shiftQuality) {
        // Calls the two-argument version; the dimentionShrink and shiftQuality flags have no
        // effect for obstacles.
        return addNewJob(obj, itemID);
    }

    /**
     * Builds a material list holding only the given item with quantity 1 and asks the parent
     * consumeResoureItem to spend it; nothing else happens if that returns false.
     */
    public boolean addNewJob(GameObject obj, String itemID) {
        boolean success = false;

        ArrayList<ConsumeItem> materialList = new ArrayList<>();

        ConsumeItem consumeItem = new ConsumeItem();
        consumeItem.itemID = itemID;
        consumeItem.qty = 1;

        materialList.add(consumeItem);
        success = super.consumeResoureItem(obj, itemID, materialList);
        if(success){
            for(ConsumeItem item : materialList){
                // Each consumed item plays a drop animation showing a negative quantity at the
                // object's screen position, delayed by 0.5 seconds per list index.
                UIAction.dropItem(item.itemID, -item.qty, MainUI.referenceScale, materialList.indexOf(item) * .5f,
                        WorldObjectStage.getInstance().stageToScreenCoordinates(new Vector2(obj.getX(), obj.getY())), null);
            }

            // destruct demolition object
            owner.removeObstacle();

            //insert destruct action
            String worldObjName = owner.getName();
            // The server action gets the second dot-separated part of the owner's actor name, so
            // the name needs at least one dot or args[1] throws.
            String[] args = worldObjName.split("\\.");
            ServerActionManager.getInstance().insertDestructAction(GeneralUtils.createAUniqueID(),
                    args[1], owner.getItemID(), GlobalVariable.worldID,
                    owner.getWorldObjectModelID());
        }

        return success;
    }
}
