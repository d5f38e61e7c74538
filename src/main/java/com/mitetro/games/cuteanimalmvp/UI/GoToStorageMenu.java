/*
 * A pop-up that shows a barn or silo icon, a fill bar and an items/capacity count. tryOpen sets
 * the storage type, reloads the counts from StorageDataManager and places the menu on the UI
 * stage. Callers register items in flight with addItemToCollect, call fakeIncreaseItemQuantity as
 * each one lands (this changes only the shown numbers) and then popItemsToCollect. When the list
 * empties, the menu waits 1 s, fades out over 0.5 s and closes itself. getItemDestinationInStage
 * gives the stage point at the icon's centre, where flying items should aim.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.UI.Action.IconScaleAction;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class GoToStorageMenu extends TableMenu {
    /**
     * This is used both as the actor name and as the key of the library composite that is loaded.
     */
    private final static String name = "GoToStorageMenu";

    private CompositeActor rootActor;
    private CompositeActor storageIconActor;
    private CompositeActor storageBarActor;
    private com.badlogic.gdx.scenes.scene2d.Actor currentIcon;
    /**
     * The centre of icon_bg, measured in storageIconActor's local coordinates.
     */
    private Vector2 itemDestination;  //calculated in the storage icon actor coord
    private Vector2 tempPosition = new Vector2();

    private com.badlogic.gdx.scenes.scene2d.ui.Image barIndicator;
    private float barDesignWidth = 0;
    private com.badlogic.gdx.utils.Array<String> itemsCollecting = new com.badlogic.gdx.utils.Array<>(50);
    private ItemData.StorageType storageType = ItemData.StorageType.BARN;
    private com.badlogic.gdx.scenes.scene2d.actions.SequenceAction disappearAction;

    private IconScaleAction iconAction = new IconScaleAction(1);
    private int currentNumOfItems;
    private int currentCapacity;

    public GoToStorageMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        canBeForceRemove = false;
        isUseBlackScreen = false;

        itemDestination = new Vector2();

        CompositeItemVO baseVO = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(baseVO, sl.getRm());
        rootActor.setScale(MainUI.referenceScale);

        addActor(rootActor);

        storageIconActor = (CompositeActor)rootActor.getItem("storage_icon");
        itemDestination.x = storageIconActor.getItem("icon_bg").getX() + storageIconActor.getItem("icon_bg").getWidth() * 0.5f;
        itemDestination.y = storageIconActor.getItem("icon_bg").getY() + storageIconActor.getItem("icon_bg").getHeight() * 0.5f;

        storageBarActor = (CompositeActor)rootActor.getItem("storage_bar");
        barIndicator = (com.badlogic.gdx.scenes.scene2d.ui.Image)storageBarActor.getItem("bar_indicator");
        // The full designed bar width is captured once, before loadData resizes the bar, so every
        // later width is a fraction of the original.
        barDesignWidth = storageBarActor.getItem("bar").getWidth();

        // Despite the name, this is a 1 s delay. The sequence is built once here and restarted
        // every time the list empties.
        DelayAction scaleAction = new DelayAction(1);
        com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeOutAction = new com.badlogic.gdx.scenes.scene2d.actions.AlphaAction();
        fadeOutAction.setAlpha(0);
        fadeOutAction.setDuration(0.5f);
        RunnableAction invokeAction = new RunnableAction();
        invokeAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                closeMenu();
            }
        });
        disappearAction = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
        disappearAction.addAction(scaleAction);
        disappearAction.addAction(fadeOutAction);
        disappearAction.addAction(invokeAction);
    }

    public static void tryOpen(ItemData.StorageType storageType) {
        GoToStorageMenu goToStorageMenu = UserInterfaceStage.getInstance().getGoToStorageMenu();
        goToStorageMenu.setStorageType(storageType);
        goToStorageMenu.refresh();
        // Screen y grows downward, so this point is centred horizontally and a quarter of the
        // height from the top.
        Vector2 pos = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2()
                .set(GlobalVariable.graphicWidth * 0.5f,
                        GlobalVariable.graphicHeight * 0.25f));

        goToStorageMenu.setPosition(pos.x, pos.y);
        Vector2Pool.freeVec2(pos);
        UserInterfaceStage.getInstance().addActor(goToStorageMenu);
    }

    public void loadData() {
        int items = StorageDataManager.getInstance().getNumOfItem(storageType);
        int capacity = 0;

        // Only BARN and SILO set an icon and a capacity; any other type leaves capacity at 0 and
        // currentIcon unchanged.
        if(storageType == ItemData.StorageType.BARN) {
            storageIconActor.getItem("barn_icon").setVisible(true);
            storageIconActor.getItem("silo_icon").setVisible(false);
            capacity = StorageDataManager.getInstance().getBarnInfoCapacity();
            currentIcon = storageIconActor.getItem("barn_icon");
        }

        if(storageType == ItemData.StorageType.SILO) {
            storageIconActor.getItem("barn_icon").setVisible(false);
            storageIconActor.getItem("silo_icon").setVisible(true);
            capacity = StorageDataManager.getInstance().getSiloInfoCapacity();
            currentIcon = storageIconActor.getItem("silo_icon");
        }

        // The bar never shows less than 10% or more than 100%. For example, 30/50 gives 0.6 of the
        // design width, and 2/50 gives 0.04, which is raised to 0.1.
        float perc = items / (float)capacity;
        float width = barDesignWidth * MathUtils.clamp(perc, 0.1f, 1f);
        storageBarActor.getItem("bar").setWidth(width);
        // The indicator is centred on the bar's right end.
        barIndicator.setX(storageBarActor.getItem("bar").getX() + storageBarActor.getItem("bar").getWidth() - barIndicator.getWidth() * 0.5f);

        Label text = (Label)storageBarActor.getItem("qty_text");
        text.setText(items + "/" + capacity);

        currentNumOfItems = items;
        currentCapacity = capacity;
    }

    /**
     * This repeats loadData's bar update with the local counters. The text can go past capacity
     * (e.g. 52/50) while the bar stays clamped at full.
     */
    public void fakeIncreaseItemQuantity(int items) {
        currentNumOfItems += items;
        float perc = currentNumOfItems / (float)currentCapacity;
        float width = barDesignWidth * MathUtils.clamp(perc, 0.1f, 1f);
        storageBarActor.getItem("bar").setWidth(width);
        barIndicator.setX(storageBarActor.getItem("bar").getX() + storageBarActor.getItem("bar").getWidth() - barIndicator.getWidth() * 0.5f);

        Label text = (Label)storageBarActor.getItem("qty_text");
        text.setText(currentNumOfItems + "/" + currentCapacity);

        // The shared pulse action is rewound and added only when the icon has no running action,
        // so quick arrivals do not stack pulses.
        if(currentIcon.getActions().size == 0) {
            iconAction.restart();
            currentIcon.addAction(iconAction);
        }
    }

    @Override
    public void closeMenu() {
        remove();
        itemsCollecting.clear();
    }

    /**
     * clearActions stops any pending disappear sequence, and the colour reset undoes a partial
     * fade before the data is reloaded.
     */
    @Override
    public void refresh() {
        clearActions();
        setColor(1, 1, 1, 1);
        loadData();
    }

    /**
     * The shared tempPosition is filled in place and returned, so callers must copy it before
     * calling again.
     */
    public Vector2 getItemDestinationInStage() {
        tempPosition.set(itemDestination);
        return storageIconActor.localToStageCoordinates(tempPosition);
    }

    public void setStorageType(ItemData.StorageType type) {
        storageType = type;
    }

    public void addItemToCollect(String item) {
        itemsCollecting.add(item);
    }

    /**
     * One entry is removed per call. When none remain, including when the list was already empty,
     * the disappear sequence starts over.
     */
    public void popItemsToCollect() {
        if(itemsCollecting.size > 0) {
            itemsCollecting.pop();
        }

        if(itemsCollecting.size <= 0) {
            clearActions();
            disappearAction.restart();
            addAction(disappearAction);
        }
    }

    public int getItemsToCollectSize() {
        return itemsCollecting.size;
    }
}
