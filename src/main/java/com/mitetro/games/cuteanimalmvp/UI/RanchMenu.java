/*
 * Shows a ranch's production popup with two draggable icons: one for feeding and one for
 * collecting. tryOpen binds the shared menu to a Ranch, rebuilds it through refresh and loadData,
 * and places it over the ranch. Dragging the feed icon over eligible animals calls addNewJob,
 * which consumes one item, attaches a ProductionData record and calls owner.feed. Dragging the
 * collector icon over finished animals calls owner.harvest. Each icon's enabled state is stored in
 * its colour and panel visibility, which the drag handlers read back. setOwner must run before
 * refresh, because loadData reads the owner's product list.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.AI.RanchAnimalState;
import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Ranch;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.ProdItemButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

public class RanchMenu extends ProductionMenu {
    private static final String name = "RanchMenu";

    /**
     * The menu is a single instance held by UserInterfaceStage, so if it is already on the stage
     * it is closed before being bound to the new owner and added again.
     */
    public static void tryOpen(Ranch owner) {
        RanchMenu menu = UserInterfaceStage.getInstance().getRanchMenu();

        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            menu.closeMenu();
        }

        menu.setOwner(owner);
        menu.refresh();

        // The ranch position goes from world-stage coordinates to screen coordinates and then into
        // UI-stage coordinates, so the menu's origin lands on the ranch even though the two stages
        // use different cameras.
        Vector2 position = WorldObjectStage.getInstance().stageToScreenCoordinates(owner.getPosition(Vector2Pool.obtainVec2()));
        position = UserInterfaceStage.getInstance().screenToStageCoordinates(position);
        menu.setPosition(position.x, position.y);

        UserInterfaceStage.getInstance().addActor(menu);
    }

    /**
     * Root composite built from the "ProdMenu_2item" library item; child "item_1" is the feed slot
     * and "item_2" is the collector slot.
     */
    private CompositeActor rootActor;

    private CompositeActor itemBoxActor;
    private CompositeActor itemIconActor;
    private ProdItemButton itemBtn;

    private CompositeActor collectorBoxActor;
    private CompositeActor collectorIconActor;
    private ProdItemButton collectorBtn;

    /**
     * Supplies the animal list and product ids that every handler and loadData use; it stays null
     * until setOwner is called.
     */
    private Ranch owner;

    public RanchMenu(SceneLoader sl) {
        super(sl);

        setName(name);

        CompositeItemVO compVO = sl.loadVoFromLibrary("ProdMenu_2item");
        rootActor = new CompositeActor(compVO, sl.getRm());
        addActor(rootActor);

        itemBoxActor = (CompositeActor)rootActor.getItem("item_1");
        itemIconActor = (CompositeActor)itemBoxActor.getItem("item");
        // The feed button starts with an empty item id, and loadData later sets it from product
        // list index 0.
        itemBtn = new ProdItemButton(itemIconActor, "");

        collectorBoxActor = (CompositeActor)rootActor.getItem("item_2");
        collectorIconActor = (CompositeActor)collectorBoxActor.getItem("item");
        collectorBtn = new ProdItemButton(collectorIconActor);

        addTouchEvent();
    }

    public void addTouchEvent() {
        itemIconActor.getItem("product_icon").addListener(new DragListener() {
            Vector3 screenCoord = new Vector3();
            Vector3 worldCoord = new Vector3();

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 can start a drag; returning false for other pointers keeps a
                // second finger from driving the icon.
                if (pointer > 0) {
                    return false;
                }
                else {
                    itemBtn.pressDownAction();

                    screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    // Camera.unproject converts screenCoord in place and returns it, so worldCoord
                    // ends up referring to the same vector.
                    worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord);

                    return super.touchDown(event, x, y, pointer, button);
                }

            }

            @Override
            public void touchDragged (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                // The quantity panel is visible only while setFeedAvaliable(true) is in effect, so
                // it acts as the feed icon's enabled flag.
                if (itemIconActor.getItem("qty_panel").isVisible()) {
                    CompositeActor child = (CompositeActor)itemIconActor.getItem("qty_panel");

                    // x and y are local to the icon, so this keeps the icon centred under the
                    // finger. For example, with width 80, a touch at x=50 moves it right by 10.
                    itemIconActor.moveBy(x - itemIconActor.getWidth()/2, y - itemIconActor.getHeight() / 2);
                    itemBoxActor.getItem("drop_icon").setVisible(false);

                    screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord);

                    // The ranch is hit-tested first, then each animal that is starving or active.
                    // A job is attempted on every drag event while the finger is over one of them.
                    if (owner.hit(worldCoord) != null) {
                        for (RanchAnimal animal: owner.getAnimalList()) {
                            if(animal.getAI().getCurrentState() == RanchAnimalState.Starve || animal.getAI().getCurrentState() == RanchAnimalState.Activate) {
                                if(animal.hit(worldCoord) != null) {
                                    addNewJob(animal, itemBtn.getItemID(), false, false);

                                    Label qtyText = (Label)child.getItem("qty_text");
                                    // The stored count is re-read after each attempt, so the label
                                    // shows what remains after any consumption.
                                    qtyText.setText("" + StorageDataManager.getInstance().getItemQtyByID(itemBtn.getItemID()));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void touchUp (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                itemBtn.pressUpAction();

                // When the finger is released inside the button while feeding is enabled,
                // availability is checked again, so the icon turns gray once no animal is
                // starving.
                if (itemBtn.isTouchInside(x, y)) {
                    CompositeActor child = (CompositeActor)itemIconActor.getItem("qty_panel");

                    if (child.isVisible()) {
                        setFeedAvaliable(isFeedAvaliable());
                    }
                }
            }
        });

        collectorIconActor.getItem("product_icon").addListener(new DragListener() {
            Vector3 screenCoord = new Vector3();
            Vector3 worldCoord = new Vector3();

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Same rule as the feed icon: only the first pointer starts a drag.
                if (pointer > 0) {
                    return false;
                }
                else {
                    collectorBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }

            }

            @Override
            public void touchDragged (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                // A greyed-out icon means nothing is ready to collect
                if (collectorIconActor.getItem("product_icon").getColor().r == Color.GRAY.r &&
                    collectorIconActor.getItem("product_icon").getColor().g == Color.GRAY.g &&
                    collectorIconActor.getItem("product_icon").getColor().b == Color.GRAY.b) {
                    return;
                }

                // Past the gray check, which compares only r, g and b with Color.GRAY and ignores
                // alpha, the icon follows the finger using the same centring as the feed icon.
                collectorIconActor.moveBy(x - collectorIconActor.getWidth()/2, y - collectorIconActor.getHeight() / 2);
                collectorBoxActor.getItem("drop_icon").setVisible(false);

                screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord);

                if (owner.hit(worldCoord) != null) {
                    for (RanchAnimal animal: owner.getAnimalList()) {
                        // Only animals in the Finish state can be harvested, and each hit triggers
                        // owner.harvest.
                        if(animal.getAI().getCurrentState() == RanchAnimalState.Finish) {
                            if(animal.hit(worldCoord) != null) {
                                owner.harvest(animal);
                            }
                        }
                    }
                }
            }

            @Override
            public void touchUp (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                collectorBtn.pressUpAction();

                // On release, the drop hint is shown again only if the collector icon is not gray,
                // which uses the same rgb test as the drag handler.
                if (collectorIconActor.getItem("product_icon").getColor().r == Color.GRAY.r &&
                    collectorIconActor.getItem("product_icon").getColor().g == Color.GRAY.g &&
                    collectorIconActor.getItem("product_icon").getColor().b == Color.GRAY.b) {
                    return;
                }

                collectorBoxActor.getItem("drop_icon").setVisible(true);
            }
        });
    }

    /**
     * Product list index 0 is the feed item and index 1 is the collected product. Each icon
     * texture comes from "product/<id>.png" through the game's AssetManager, whose get fails if
     * that asset is not loaded.
     */
    public void loadData() {
        com.badlogic.gdx.scenes.scene2d.ui.Image icon = (com.badlogic.gdx.scenes.scene2d.ui.Image)itemIconActor.getItem("product_icon");
        Sprite iconRegion = new Sprite(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("product/" + owner.getProductList()[0] + ".png", Texture.class));
        icon.setDrawable(new SpriteDrawable(iconRegion));

        CompositeActor itemCB = (CompositeActor)itemIconActor.getItem("qty_panel");
        Label qtyText = (Label)itemCB.getItem("qty_text");
        qtyText.setText("" + StorageDataManager.getInstance().getItemQtyByID(owner.getProductList()[0]));

        // This id is what the feed drag passes to addNewJob and uses for the quantity label.
        itemBtn.setItemID(owner.getProductList()[0]);
        itemBtn.reset();
        itemBtn.initAnimation();
        itemBoxActor.getItem("drop_icon").setVisible(true);

        // This runs after drop_icon is made visible, so a ranch with no starving animals hides the
        // hint again and grays the icon.
        setFeedAvaliable(isFeedAvaliable());


        icon = (com.badlogic.gdx.scenes.scene2d.ui.Image)collectorIconActor.getItem("product_icon");
        iconRegion = new Sprite(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("product/" + owner.getProductList()[1] + ".png", Texture.class));
        icon.setDrawable(new SpriteDrawable(iconRegion));

        // The collector button never gets an item id; only its icon and its availability state are
        // set.
        collectorBtn.reset();
        collectorBtn.initAnimation();
        collectorBoxActor.getItem("drop_icon").setVisible(true);

        setCollectorAvaliable(isCollectorAvaliable());
    }

    public void setOwner(Ranch r) {
        owner = r;
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public boolean addNewJob(GameObject target, String itemID, boolean cancelable, boolean isInterrupt) {
        boolean addResult = false;

        ArrayList<ConsumeItem> consumeList = new ArrayList<>();
        ConsumeItem item = new ConsumeItem();
        item.itemID = itemID;
        item.qty = 1;
        consumeList.add(item);

        // The target is cast to RanchAnimal, so passing any other GameObject throws
        // ClassCastException.
        if (super.consumeResoureItem(target, ((RanchAnimal)target).getProductID(), consumeList, cancelable, isInterrupt)) {
            for (ConsumeItem i: consumeList) {
                // Each consumed item floats up with a negative quantity, delayed by 0.5 s times
                // its list index; with the single item here the delay is 0.
                UIAction.dropItem(i.itemID, -i.qty, 1, 0.5f * consumeList.indexOf(i),
                                    WorldObjectStage.getInstance().stageToScreenCoordinates(new Vector2(target.getX(), target.getY())), null);
            }

            int produceDuration = StaticDataManager.getInstance().getItemProduceDuration(((RanchAnimal)target).getProductID());
            ProductionData production = new ProductionData();
            production.production_id = "testid";
            production.world_object_id = owner.getData().world_object_id;
            production.item_id = ((RanchAnimal)target).getProductID();
            production.world_id = GlobalVariable.worldID;
            // The duration is multiplied by 1000 before being added to the server time. For
            // example, a duration of 60 sets finish_time 60000 ahead.
            production.finish_time = ServerTimeManager.getInstance().getServerTime() + produceDuration * 1000;
            production.duration = produceDuration;
            ((RanchAnimal)target).getData().production = production;

            addResult = owner.feed((RanchAnimal)target);
        }

        return addResult;
    }

    /**
     * Returns true as soon as one animal is in the Starve state. Activate animals do not count,
     * and an empty animal list gives false.
     */
    public boolean isFeedAvaliable() {
        boolean avaliable = false;

        for (RanchAnimal animal: owner.getAnimalList()) {
            if(animal.getAI().getCurrentState() == RanchAnimalState.Starve) {
                avaliable = true;
                break;
            }
        }

        return avaliable;
    }

    /**
     * Writes the feed slot's enabled state into four places: icon colour, quantity panel, drop
     * hint and scale animation. The drag listener reads the panel visibility back later.
     */
    public void setFeedAvaliable(boolean avaliable) {
        if (avaliable) {
            itemIconActor.getItem("product_icon").setColor(Color.WHITE);
            itemIconActor.getItem("qty_panel").setVisible(true);
            itemBoxActor.getItem("drop_icon").setVisible(true);
            itemBtn.setIsPlayScaleAnimation(true);
        }
        else {
            itemIconActor.getItem("product_icon").setColor(Color.GRAY);
            itemIconActor.getItem("qty_panel").setVisible(false);
            itemBoxActor.getItem("drop_icon").setVisible(false);
            itemBtn.setIsPlayScaleAnimation(false);
        }
    }

    /**
     * Returns true if any animal is in the Finish state, and false for an empty list.
     */
    public boolean isCollectorAvaliable() {
        boolean avaliable = false;

        for (RanchAnimal animal: owner.getAnimalList()) {
            if(animal.getAI().getCurrentState() == RanchAnimalState.Finish) {
                avaliable = true;
                break;
            }
        }

        return avaliable;
    }

    /**
     * The white or gray colour set here is what the collector listeners compare against to decide
     * whether a drag or release does anything.
     */
    public void setCollectorAvaliable(boolean avaliable) {
        if (avaliable) {
            collectorIconActor.getItem("product_icon").setColor(Color.WHITE);
            collectorIconActor.getItem("qty_panel").setVisible(true);
            collectorBoxActor.getItem("drop_icon").setVisible(true);
        }
        else {
            collectorIconActor.getItem("product_icon").setColor(Color.GRAY);
            collectorIconActor.getItem("qty_panel").setVisible(false);
            collectorBoxActor.getItem("drop_icon").setVisible(false);
        }
    }
}
