/*
 * Shows a popup over a ranch animal house that lets the player drag one item onto the house to
 * start producing an animal. The constructor builds two editor composites: a one-item production
 * panel and a capacity banner stacked above it. tryOpen clears other menus, binds the owner and
 * refreshes the menu. It then places the menu over the owner's on-screen position and adds it to
 * the UI stage. loadData reads the owner's product list, using index 0 as the displayed item and
 * index 1 as the product. A drop on the owner calls addNewJob, which consumes items through the
 * base class and registers a production task.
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
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimalHouse;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.ProdItemButton;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

public class RanchAnimalHouseMenu extends ProductionMenu {
    /**
     * Used as the actor name and as the key tryOpen passes to isMenuExist, so it must stay the
     * same in both places.
     */
    private static final String name = "NewRanchMenu";

    // top-left and bottom-right offsets of the menu's bounding box relative to its position
    private Vector2[] panelBoundingBox = new Vector2[] { new Vector2(), new Vector2() };

    private CompositeActor rootActor;
    private CompositeActor itemBoxActor;
    private CompositeActor itemIconActor;
    private ProdItemButton itemBtn;

    private CompositeActor qtyRootActor;
    private Label qtyLabel;

    /**
     * Must be set through setOwner before refresh or loadData runs, because loadData and the drag
     * listener both read it.
     */
    private RanchAnimalHouse owner;

    /**
     * Filled by loadData from index 1 of the owner's product list. addNewJob consumes resources
     * and schedules production with this value.
     */
    private String productID;

    public RanchAnimalHouseMenu(SceneLoader sl) {
        super(sl);
        setName(RanchAnimalHouseMenu.name);

        CompositeItemVO bin = sl.loadVoFromLibrary("ProdMenu_1item");
        rootActor = new CompositeActor(bin, sl.getRm());
        // Both composites use this scale, so every bounding-box offset below is computed in local
        // units and then multiplied by it.
        float scale = MainUI.referenceScale;
        rootActor.setScale(scale);

        com.badlogic.gdx.scenes.scene2d.Actor panelActor = rootActor.getItem("panel");
        // Top-left corner is the panel's left and top edges padded by 40 units. For example, a
        // panel at x=10, y=0 with height 100 at scale 0.5 gives (-15, 70).
        panelBoundingBox[0].set(
                (panelActor.getX() - 40) * scale,
                (panelActor.getY() + panelActor.getHeight() + 40) * scale
        );
        // Bottom-right corner is a fixed 40 units right of and below the menu origin, scaled.
        panelBoundingBox[1].set(
                40 * scale,
                -40 * scale
        );

        addActor(rootActor);
        // The panel sits at z-index 1 over the capacity banner at 0.
        rootActor.setZIndex(1);


        itemBoxActor = (CompositeActor)rootActor.getItem("item_1");
        itemIconActor = (CompositeActor)itemBoxActor.getItem("item");

        // Disabled so the drop icon does not catch touches meant for the item beneath it.
        itemBoxActor.getItem("drop_icon").setTouchable(Touchable.disabled);

        // Starts with an empty item ID; loadData sets the real one.
        itemBtn = new ProdItemButton(itemIconActor, "");

        CompositeItemVO nCompositeItemVo = sl.loadVoFromLibrary("RanchSpaceMenu");
        qtyRootActor = new CompositeActor(nCompositeItemVo, sl.getRm());
        qtyRootActor.setScale(scale);
        // Stacks the capacity banner directly above the scaled panel.
        qtyRootActor.setPosition(0, rootActor.getHeight()*scale);
        addActor(qtyRootActor);
        qtyRootActor.setZIndex(0);

        // Raises the top edge by the banner's scaled height so the bounding box covers both
        // composites.
        panelBoundingBox[0].y += qtyRootActor.getHeight()*scale;

        qtyLabel = (Label)qtyRootActor.getItem("ranchspace_text");

        addTouchEvent();
    }

    /**
     * Only one shared menu instance exists, taken from the UI stage, so reopening for another
     * house rebinds and reuses it.
     */
    public static void tryOpen(RanchAnimalHouse owner) {
        RanchAnimalHouseMenu menu = UserInterfaceStage.getInstance().getRanchAnimalHouseMenu();
        if (UserInterfaceStage.getInstance().isMenuExist(RanchAnimalHouseMenu.name)) {
            menu.closeMenu();
        }
        // Runs after closeMenu so no other menu stays on screen next to this one.
        UserInterfaceStage.getInstance().removeAllMenu();

        menu.setOwner(owner);
        menu.refresh();

        // The owner's world position is converted from world-stage to screen to UI-stage
        // coordinates before the menu is placed there.
        Vector2 screenPos =
                WorldObjectStage.getInstance().stageToScreenCoordinates(owner.getPosition(Vector2Pool.obtainVec2()));
        Vector2 stagePos = UserInterfaceStage.getInstance().screenToStageCoordinates(screenPos);
        menu.setPosition(stagePos.x, stagePos.y);

        Vector2 topLeftPos = Vector2Pool.obtainVec2();
        // The bounding offsets are made absolute by adding the menu's stage position. The pooled
        // vectors are returned once UIAction has used them.
        topLeftPos.set(stagePos.x + menu.panelBoundingBox[0].x, stagePos.y + menu.panelBoundingBox[0].y);
        Vector2 bttmRightPos = Vector2Pool.obtainVec2();
        bttmRightPos.set(stagePos.x + menu.panelBoundingBox[1].x, stagePos.y + menu.panelBoundingBox[1].y);
        UIAction.setMenuBoundingAction(menu, topLeftPos, bttmRightPos);

        Vector2Pool.freeVec2(topLeftPos);
        Vector2Pool.freeVec2(bttmRightPos);

        UserInterfaceStage.getInstance().addActor(menu);
    }

    public void addTouchEvent() {
        // Drag handling for the product icon. Dragging only works while the qty panel is visible,
        // which setFeedAvaliable uses as the availability switch.
        itemIconActor.getItem("product_icon").addListener(new DragListener() {
            Vector3 screenCoord = new Vector3();
            Vector3 worldCoord = new Vector3();

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer starts a drag, so a second finger cannot move the icon.
                if (pointer > 0) {
                    return false;
                }
                itemBtn.pressDownAction();
                worldCoord = screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                worldCoord = WorldObjectStage.getInstance().getCamera().unproject(worldCoord);

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) { super.touchDragged(event, x, y, pointer);
                // A hidden qty panel means the item is unavailable, so the icon does not move.
                if (itemIconActor.getItem("qty_panel").isVisible()) {
                    // Offsetting by half the icon size on each drag event keeps the icon centred
                    // under the touch point.
                    itemIconActor.moveBy(
                        x - itemIconActor.getWidth() / 2,
                        y - itemIconActor.getHeight() / 2
                    );

                    //相對應物件轉白色
                    itemBoxActor.getItem("drop_icon").setVisible(false);
                    worldCoord = screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    worldCoord = WorldObjectStage.getInstance().getCamera().unproject(worldCoord);
                    // The touch is unprojected with the world camera and hit-tested against the
                    // owner. While the finger is over the owner, it is drawn with a white base.
                    if (owner.hit(worldCoord) != null) {
                        WorldObjectManager.getInstance().getCurWorld().setToDrawWhiteBase(owner);
                    } else {
                        WorldObjectManager.getInstance().getCurWorld().setToDrawWhiteBase(null);
                    }
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                itemBtn.pressUpAction();
                itemBoxActor.getItem("drop_icon").setVisible(true);

                // A drop counts only while the item is available and the release point hits the
                // owner.
                if (itemIconActor.getItem("qty_panel").isVisible()) {
                    worldCoord = screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    worldCoord = WorldObjectStage.getInstance().getCamera().unproject(worldCoord);

                    //如果放置於對應馬廄上
                    if (owner.hit(worldCoord) != null) {
                        // When the house cannot take another animal, a localized "ranch full"
                        // popup appears at the owner's screen position and no job is added.
                        if (owner.isAbleToGenerateAnimal()) {
                            // Passes false for both player-pay and sell flags. The menu refreshes
                            // only on success, which updates the stored quantity and the capacity
                            // banner.
                            if (addNewJob(owner, productID, false, false)) {
                                refresh();
                            }
                        } else {
                            Vector2 worldPos = owner.getPosition(Vector2Pool.obtainVec2());
                            UIAction.createPopupMessage(
                                    LanguageManager.getInstance().getStringByKey("warning.ranchFull"),
                                    0,
                                    owner.getCurWorld().stageToScreenCoordinates(worldPos),
                                    null);
                        }
                    }
                }
                // Runs on every release, including drops that miss, so no white highlight stays
                // behind.
                WorldObjectManager.getInstance().getCurWorld().setToDrawWhiteBase(null);
            }
        });
    }

    public void setOwner(RanchAnimalHouse owner) {
        this.owner = owner;
    }

    /**
     * The texture path "product/<id>.png" must already be loaded in the game's AssetManager, or
     * get will fail.
     */
    public void loadData() {
        SpriteDrawable feedTexture = new SpriteDrawable(new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/"+owner.getProductList()[0]+".png", Texture.class)));
        ((com.badlogic.gdx.scenes.scene2d.ui.Image)itemIconActor.getItem("product_icon")).setDrawable(feedTexture);
        ((Label)((CompositeActor)itemIconActor.getItem("qty_panel")).getItem("qty_text")).setText(""+StorageDataManager.getInstance().getItemQtyByID(owner.getProductList()[0]));
        itemBtn.setItemID(owner.getProductList()[0]);

        productID = owner.getProductList()[1];

        // The banner totals animals and capacity over every NewRanch in the current world. For
        // example, ranches at 3/5 and 2/4 show "5/9".
        Array<NewRanch> ranchList = new Array<>();
        for (GameObject go : owner.getCurWorld().getWorldObjectList().values()) {
            if (go instanceof NewRanch) {
                ranchList.add((NewRanch) go);
            }
        }
        int animalCount = 0;
        int capacitySum = 0;
        for (int i = 0; i < ranchList.size; i++) {
            animalCount += ranchList.get(i).getAnimalList().size();
            capacitySum += ranchList.get(i).getCapacity();
        }

        qtyLabel.setText(animalCount + "/" + capacitySum);
    }

    @Override
    public void refresh() {
        loadData();
        itemBtn.reset();
        itemBtn.initAnimation();
        itemBoxActor.getItem("drop_icon").setVisible(true);
    }

    @Override
    public void closeMenu() {
        // Also clears any white-base highlight a drag left on the world.
        super.closeMenu();

        WorldObjectManager.getInstance().getCurWorld().setToDrawWhiteBase(null);
    }

    @Override
    public boolean addNewJob(final GameObject go, final String ID, boolean isPlayerPay, boolean isSendBySell) {
        if (!owner.isAbleToGenerateAnimal()) {
            return false;
        }
        boolean flag = false;

        ArrayList<ConsumeItem> pairList = getConsumeItemList(ID);

        // After items are consumed, each one plays a drop animation with its quantity negated,
        // staggered 0.5 apart by list index: the third item starts at 1.0.
        if (super.consumeResoureItem(go, productID, pairList, isPlayerPay, isSendBySell)) {
            for (ConsumeItem item : pairList) {
                UIAction.dropItem(
                    item.itemID, -item.qty,
                    0.8f, 0.5f*pairList.indexOf(item),
                    WorldObjectStage.getInstance().stageToScreenCoordinates(new Vector2(go.getX(), go.getY())),
                    null
                );
            }

            // Each job gets a new producer record with a fresh unique ID. The production record
            // links to it through world_object_id.
            ProducerData pdData = new ProducerData();
            pdData.world_object_model_id = owner.getProducerModelId();
            pdData.world_object_id = GeneralUtils.createAUniqueID();

            int duration = StaticDataManager.getInstance().getItemProduceDuration(productID);
            ProductionData prodData = new ProductionData();
            prodData.production_id = GeneralUtils.createAUniqueID();
            prodData.world_object_id = pdData.world_object_id;
            prodData.item_id = productID;
            prodData.world_id = GlobalVariable.worldID;
            // The duration is multiplied by 1000 before it is added to server time. For example, a
            // duration of 60 ends 60000 units after now.
            prodData.finish_time = ServerTimeManager.getInstance().getServerTime() + duration*1000;
            prodData.duration = duration;
            // go must be a RanchAnimalHouse; the method returns whether the task was accepted.
            flag = ((RanchAnimalHouse) go).addNewProductionTask(pdData, prodData);
        }


        return flag;
    }

    private boolean isFeedAvaliable() {
        return owner.isAbleToGenerateAnimal();
    }

    /**
     * Unavailable shows a grey icon and hides the qty panel, which disables dragging. It also
     * hides the drop icon and stops the scale animation; true restores all four.
     */
    private void setFeedAvaliable(boolean flag) {
        if (flag) {
            itemIconActor.getItem("product_icon").setColor(com.badlogic.gdx.graphics.Color.WHITE);
            itemIconActor.getItem("qty_panel").setVisible(true);
            itemBoxActor.getItem("drop_icon").setVisible(true);
            itemBtn.setIsPlayScaleAnimation(true);
        } else {
            itemIconActor.getItem("product_icon").setColor(com.badlogic.gdx.graphics.Color.GRAY);
            itemIconActor.getItem("qty_panel").setVisible(false);
            itemBoxActor.getItem("drop_icon").setVisible(false);
            itemBtn.setIsPlayScaleAnimation(false);
        }
    }

    /**
     * Starts the button's highlight action for the tutorial; tutorialOff stops it.
     */
    public void tutorialSetUp() {
        itemBtn.setItemHighlightAction();
    }

    public void tutorialOff() {
        itemBtn.stopItemHighlightAction();
    }
}
