package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.c.f_2;
import com.badlogic.gdx.h.a.c.l;
import com.badlogic.gdx.math.p;
import com.badlogic.gdx.math.q;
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
     * Any open copy is closed before reuse, so the single shared instance is never added to the
     * stage twice.
     */
    public static void tryOpen(Ranch owner) {
        RanchMenu menu = UserInterfaceStage.getInstance().getRanchMenu();

        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            menu.closeMenu();
        }

        menu.setOwner(owner);
        menu.refresh();

        // The ranch position goes from world-stage coordinates to screen coordinates, then into
        // UI-stage coordinates, so the menu sits over the ranch at any camera pan or zoom.
        p position = WorldObjectStage.getInstance().stageToScreenCoordinates(owner.getPosition(Vector2Pool.obtainVec2()));
        position = UserInterfaceStage.getInstance().screenToStageCoordinates(position);
        menu.setPosition(position.d, position.e);

        UserInterfaceStage.getInstance().addActor(menu);
    }

    private CompositeActor rootActor;

    private CompositeActor itemBoxActor;
    private CompositeActor itemIconActor;
    private ProdItemButton itemBtn;

    private CompositeActor collectorBoxActor;
    private CompositeActor collectorIconActor;
    private ProdItemButton collectorBtn;

    private Ranch owner;

    /**
     * The layout needs children "item_1" and "item_2", each holding an "item" composite; the first
     * is the feed button, the second the collector.
     */
    public RanchMenu(SceneLoader sl) {
        super(sl);

        setName(name);

        CompositeItemVO compVO = sl.loadVoFromLibrary("ProdMenu_2item");
        rootActor = new CompositeActor(compVO, sl.getRm());
        addActor(rootActor);

        itemBoxActor = (CompositeActor)rootActor.getItem("item_1");
        itemIconActor = (CompositeActor)itemBoxActor.getItem("item");
        itemBtn = new ProdItemButton(itemIconActor, "");

        collectorBoxActor = (CompositeActor)rootActor.getItem("item_2");
        collectorIconActor = (CompositeActor)collectorBoxActor.getItem("item");
        collectorBtn = new ProdItemButton(collectorIconActor);

        addTouchEvent();
    }

    public void addTouchEvent() {
        itemIconActor.getItem("product_icon").addListener(new f_2() {
            q screenCoord = new q();
            q worldCoord = new q();

            @Override
            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                // Only the first pointer can start a drag. Later fingers are refused, so a second
                // touch cannot feed or harvest at the same time.
                if (pointer > 0) {
                    return false;
                }
                else {
                    itemBtn.pressDownAction();

                    screenCoord.a(g_2.d.a(), g_2.d.b(), 0);
                    worldCoord = WorldObjectStage.getInstance().getCamera().a(screenCoord);

                    return super.touchDown(event, x, y, pointer, button);
                }

            }

            @Override
            public void touchDragged (com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                // "qty_panel" is visible only while setFeedAvaliable(true) is in effect, so this
                // check stops dragging when no animal is starving.
                if (itemIconActor.getItem("qty_panel").isVisible()) {
                    CompositeActor child = (CompositeActor)itemIconActor.getItem("qty_panel");

                    itemIconActor.moveBy(x - itemIconActor.getWidth()/2, y - itemIconActor.getHeight() / 2);
                    itemBoxActor.getItem("drop_icon").setVisible(false);

                    screenCoord.a(g_2.d.a(), g_2.d.b(), 0);
                    worldCoord = WorldObjectStage.getInstance().getCamera().a(screenCoord);

                    // Animals are hit-tested only while the pointer is over the ranch. Every
                    // animal under the pointer in a valid state is fed, and the count is redrawn
                    // after each one.
                    if (owner.hit(worldCoord) != null) {
                        for (RanchAnimal animal: owner.getAnimalList()) {
                            // Feeding accepts Starve and Activate animals, but isFeedAvaliable
                            // only looks for Starve.
                            if(animal.getAI().getCurrentState() == RanchAnimalState.Starve || animal.getAI().getCurrentState() == RanchAnimalState.Activate) {
                                if(animal.hit(worldCoord) != null) {
                                    addNewJob(animal, itemBtn.getItemID(), false, false);

                                    c_2 qtyText = (c_2)child.getItem("qty_text");
                                    qtyText.a("" + StorageDataManager.getInstance().getItemQtyByID(itemBtn.getItemID()));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void touchUp (com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                itemBtn.pressUpAction();

                // A release inside the button re-checks availability and restores the icon's
                // colour and visibility.
                if (itemBtn.isTouchInside(x, y)) {
                    CompositeActor child = (CompositeActor)itemIconActor.getItem("qty_panel");

                    if (child.isVisible()) {
                        setFeedAvaliable(isFeedAvaliable());
                    }
                }
            }
        });

        collectorIconActor.getItem("product_icon").addListener(new f_2() {
            q screenCoord = new q();
            q worldCoord = new q();

            @Override
            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                else {
                    collectorBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }

            }

            @Override
            public void touchDragged (com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                // A greyed-out icon means nothing is ready to collect
                if (collectorIconActor.getItem("product_icon").getColor().I == b_2.e.I &&
                    collectorIconActor.getItem("product_icon").getColor().J == b_2.e.J &&
                    collectorIconActor.getItem("product_icon").getColor().K == b_2.e.K) {
                    return;
                }

                collectorIconActor.moveBy(x - collectorIconActor.getWidth()/2, y - collectorIconActor.getHeight() / 2);
                collectorBoxActor.getItem("drop_icon").setVisible(false);

                screenCoord.a(g_2.d.a(), g_2.d.b(), 0);
                worldCoord = WorldObjectStage.getInstance().getCamera().a(screenCoord);

                if (owner.hit(worldCoord) != null) {
                    for (RanchAnimal animal: owner.getAnimalList()) {
                        // Only animals in Finish are harvested.
                        if(animal.getAI().getCurrentState() == RanchAnimalState.Finish) {
                            if(animal.hit(worldCoord) != null) {
                                owner.harvest(animal);
                            }
                        }
                    }
                }
            }

            @Override
            public void touchUp (com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                collectorBtn.pressUpAction();

                // The drop hint is shown again only while something is ready. Otherwise it stays
                // hidden, as setCollectorAvaliable(false) left it.
                if (collectorIconActor.getItem("product_icon").getColor().I == b_2.e.I &&
                    collectorIconActor.getItem("product_icon").getColor().J == b_2.e.J &&
                    collectorIconActor.getItem("product_icon").getColor().K == b_2.e.K) {
                    return;
                }

                collectorBoxActor.getItem("drop_icon").setVisible(true);
            }
        });
    }

    public void loadData() {
        com.badlogic.gdx.h.a.b.b_2 icon = (com.badlogic.gdx.h.a.b.b_2)itemIconActor.getItem("product_icon");
        // getProductList() must have at least two entries. Index 0 is the feed item, whose ID
        // drives itemBtn; index 1 is only the collector's icon.
        o iconRegion = new o(((FarmGame)g_2.a.getApplicationListener()).getAssetManager().a("product/" + owner.getProductList()[0] + ".png", m.class));
        icon.a(new l(iconRegion));

        CompositeActor itemCB = (CompositeActor)itemIconActor.getItem("qty_panel");
        c_2 qtyText = (c_2)itemCB.getItem("qty_text");
        qtyText.a("" + StorageDataManager.getInstance().getItemQtyByID(owner.getProductList()[0]));

        itemBtn.setItemID(owner.getProductList()[0]);
        itemBtn.reset();
        itemBtn.initAnimation();
        itemBoxActor.getItem("drop_icon").setVisible(true);

        // This must run after the defaults above, because it may hide "drop_icon" and the qty
        // panel again.
        setFeedAvaliable(isFeedAvaliable());


        icon = (com.badlogic.gdx.h.a.b.b_2)collectorIconActor.getItem("product_icon");
        iconRegion = new o(((FarmGame)g_2.a.getApplicationListener()).getAssetManager().a("product/" + owner.getProductList()[1] + ".png", m.class));
        icon.a(new l(iconRegion));

        collectorBtn.reset();
        collectorBtn.initAnimation();
        collectorBoxActor.getItem("drop_icon").setVisible(true);

        // This runs last for the same reason: it overrides the collector's default visibility.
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
        // Each feeding uses exactly one unit of the dragged item.
        item.qty = 1;
        consumeList.add(item);

        if (super.consumeResoureItem(target, ((RanchAnimal)target).getProductID(), consumeList, cancelable, isInterrupt)) {
            for (ConsumeItem i: consumeList) {
                // The negative quantity shows the unit leaving storage. Delays step by 0.5 per
                // list index, so item 0 drops at 0 and item 1 at 0.5.
                UIAction.dropItem(i.itemID, -i.qty, 1, 0.5f * consumeList.indexOf(i),
                                    WorldObjectStage.getInstance().stageToScreenCoordinates(new p(target.getX(), target.getY())), null);
            }

            int produceDuration = StaticDataManager.getInstance().getItemProduceDuration(((RanchAnimal)target).getProductID());
            ProductionData production = new ProductionData();
            production.production_id = "testid";
            production.world_object_id = owner.getData().world_object_id;
            production.item_id = ((RanchAnimal)target).getProductID();
            production.world_id = GlobalVariable.worldID;
            // With a produce duration of 30, finish_time is 30000 past getServerTime(), so server
            // time runs in units 1000 times finer than duration.
            production.finish_time = ServerTimeManager.getInstance().getServerTime() + produceDuration * 1000;
            production.duration = produceDuration;
            ((RanchAnimal)target).getData().production = production;

            addResult = owner.feed((RanchAnimal)target);
        }

        return addResult;
    }

    public boolean isFeedAvaliable() {
        boolean avaliable = false;

        // An empty animal list yields false.
        for (RanchAnimal animal: owner.getAnimalList()) {
            if(animal.getAI().getCurrentState() == RanchAnimalState.Starve) {
                avaliable = true;
                break;
            }
        }

        return avaliable;
    }

    public void setFeedAvaliable(boolean avaliable) {
        if (avaliable) {
            itemIconActor.getItem("product_icon").setColor(b_2.c);
            itemIconActor.getItem("qty_panel").setVisible(true);
            itemBoxActor.getItem("drop_icon").setVisible(true);
            itemBtn.setIsPlayScaleAnimation(true);
        }
        else {
            itemIconActor.getItem("product_icon").setColor(b_2.e);
            itemIconActor.getItem("qty_panel").setVisible(false);
            itemBoxActor.getItem("drop_icon").setVisible(false);
            itemBtn.setIsPlayScaleAnimation(false);
        }
    }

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

    public void setCollectorAvaliable(boolean avaliable) {
        if (avaliable) {
            collectorIconActor.getItem("product_icon").setColor(b_2.c);
            collectorIconActor.getItem("qty_panel").setVisible(true);
            collectorBoxActor.getItem("drop_icon").setVisible(true);
        }
        else {
            collectorIconActor.getItem("product_icon").setColor(b_2.e);
            collectorIconActor.getItem("qty_panel").setVisible(false);
            collectorBoxActor.getItem("drop_icon").setVisible(false);
        }
    }
}
