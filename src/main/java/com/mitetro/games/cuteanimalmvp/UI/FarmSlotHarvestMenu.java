/*
 * A popup at a farm slot whose single collector icon the player drags across the world to harvest
 * crops. tryOpen clears every other menu, converts the slot's world position to UI-stage
 * coordinates, places the menu there and passes the panel's bounds, offset by that position, to
 * UIAction.setMenuBoundingAction. During a drag, the first ready FarmSlot under the finger on each
 * move adds two of its crop to storage and is harvested. If storage refuses, the silo-full menu
 * opens instead. A per-crop tally is cleared on touch-down, added to while dragging and reported
 * to event tracking on release.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.ProdItemButton;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.mitetro.games.cuteanimalmvp.World.World;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class FarmSlotHarvestMenu extends ProductionMenu {
    private static final String name = "FarmSlotHarvestMenu";

    public static void tryOpen(FarmSlot slot) {
        FarmSlotHarvestMenu menu = UserInterfaceStage.getInstance().getFarmSlotHarvestMenu();
        if (UserInterfaceStage.getInstance().isMenuExist(FarmSlotHarvestMenu.name)) {
            menu.closeMenu();
        }

        UserInterfaceStage.getInstance().removeAllMenu();

        menu.setOwner(slot);
        menu.refresh();

        // The world and UI stages use different cameras, so the slot's position goes through
        // screen coordinates to reach UI-stage coordinates.
        Vector2 slotScreen = WorldObjectStage.getInstance().stageToScreenCoordinates(slot.getPosition(Vector2Pool.obtainVec2()));
        Vector2 targetStagePosition = UserInterfaceStage.getInstance().screenToStageCoordinates(slotScreen);
        menu.setPosition(targetStagePosition.x, targetStagePosition.y);

        // panelBoundingBox holds offsets from the menu's origin. Adding the menu position turns
        // them into stage-space corners.
        Vector2 boxTopLeftBound = Vector2Pool.obtainVec2().set(menu.panelBoundingBox[0].x + targetStagePosition.x, menu.panelBoundingBox[0].y + targetStagePosition.y);
        Vector2 boxBottomRightBound = Vector2Pool.obtainVec2().set(menu.panelBoundingBox[1].x + targetStagePosition.x, menu.panelBoundingBox[1].y + targetStagePosition.y);

        UIAction.setMenuBoundingAction(menu, boxTopLeftBound, boxBottomRightBound);

        Vector2Pool.freeVec2(boxTopLeftBound);
        Vector2Pool.freeVec2(boxBottomRightBound);

        UserInterfaceStage.getInstance().addActor(menu);
    }

    private FarmSlot owner;

    /**
     * Element 0 is the top-left corner offset and element 1 the bottom-right, both already
     * multiplied by the root scale.
     */
    private Vector2[] panelBoundingBox = new Vector2[]{new Vector2(), new Vector2()};

    private CompositeActor rootActor;

    private CompositeActor collectorBoxActor;
    private CompositeActor collectorIconActor;
    private ProdItemButton collectorBtn;
    /**
     * Indexed by the number after the dash in a crop ID, holding how many of that crop were
     * collected in the current drag.
     */
    private int[] cropHarvestCounts = new int[20];  //for tracking event logic

    public FarmSlotHarvestMenu(SceneLoader sl) {
        super(sl);

        setName(FarmSlotHarvestMenu.name);

        // Init root actor
        CompositeItemVO vo = sl.loadVoFromLibrary("ProdMenu_1item");
        rootActor = new CompositeActor(vo, sl.getRm());

        float rootScale = MainUI.referenceScale;
        rootActor.setScale(rootScale);

        //Set panel pixel border
        Actor panelActor = rootActor.getItem("panel");
        // The top-left corner is 40 units left of the panel and 40 above its top. The bottom-right
        // is fixed 40 right of and 40 below the root origin. At scale 1, a panel at x -300, y 0
        // with height 200 gives (-340, 240) and (40, -40).
        panelBoundingBox[0].set((panelActor.getX() - 40.0f) * rootScale, (panelActor.getY() + panelActor.getHeight() + 40.0f) * rootScale);
        panelBoundingBox[1].set((40.0f) * rootScale, (-40.0f) * rootScale);

        addActor(rootActor);

        collectorBoxActor = (CompositeActor) rootActor.getItem("item_1");
        collectorIconActor = (CompositeActor) collectorBoxActor.getItem("item");
        collectorIconActor.getItem("qty_panel").setVisible(false);
        // The drop icon is made untouchable so it cannot catch touches meant for the product icon
        // beneath it.
        collectorBoxActor.getItem("drop_icon").setTouchable(Touchable.disabled);
        collectorBtn = new ProdItemButton(collectorIconActor, "");
        ((Image)collectorIconActor.getItem("product_icon")).setDrawable(new TextureRegionDrawable(new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/farm-collector.png", Texture.class))));

        addTouchEvent();
    }

    public void addTouchEvent() {
        collectorIconActor.getItem("product_icon").addListener(new DragListener() {
            Vector3 screenCoord = new Vector3();
            Vector3 worldCoord = new Vector3();

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                collectorBtn.pressDownAction();
                // Swipe mode stays on for the whole drag. It and the drop icon are restored in
                // touchUp only when the release lands inside the button.
                UserInterfaceStage.getInstance().setIsUseSwipe(true);

                //Reset for tracking event
                int length = cropHarvestCounts.length;
                for(int i = 0; i < length; i++) {
                    cropHarvestCounts[i] = 0;
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y,
                                     int pointer) {
                super.touchDragged(event, x, y, pointer);
                // x and y are the touch point relative to the icon, so moving by their offset from
                // its centre keeps the icon centred under the finger. Example: width 100 and a
                // touch at x 70 moves it 20 units right.
                collectorIconActor.moveBy(x - collectorIconActor.getWidth() / 2.0f, y - collectorIconActor.getHeight() / 2.0f);
                collectorBoxActor.getItem("drop_icon").setVisible(false);

                // check is hit the slot
                screenCoord.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                // Unprojecting the raw screen point through the world camera gives the world
                // position to test each slot against.
                worldCoord = WorldObjectStage.getInstance().getCamera().unproject(screenCoord);  // get the point position in the world

                // The loop stops at the first ready slot that is hit, so each drag event harvests
                // at most one slot.
                for (GameObject obj : WorldObjectStage.getInstance().getRenderList()) {
                    if (!(obj instanceof FarmSlot)) {
                        continue;
                    }
                    FarmSlot fs = (FarmSlot)obj;
                    if (obj.hit(worldCoord) != null && fs.isReadyForHarvest()) {
                        if (UserInterfaceStage.getInstance().isMenuExist(getName())) {
                            // Harvesting only goes ahead if storage accepts two units of the crop.
                            // Otherwise the silo-full menu opens and this menu closes.
                            if (StorageDataManager.getInstance().tryAddItemQtyByID(fs.getCrop().getCropID(), 2)) {
                                ((FarmSlot) obj).harvest();

                                //for tracking event
                                String temp = fs.getCrop().getCropID().split("-")[1];
                                // The second dash-separated part of the crop ID is parsed as the
                                // index: "crop-03" adds 2 to entry 3.
                                cropHarvestCounts[Integer.parseInt(temp)] = cropHarvestCounts[Integer.parseInt(temp)] + 2;
                            } else {
                                NotEnoughStorageMenu.tryOpen(ItemData.StorageType.SILO);
                                closeMenu();
                            }
                        } else {
                            closeMenu();
                        }
                        break;
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                collectorBtn.pressUpAction();
                if (collectorBtn.isTouchInside(x, y)) {
                    collectorBoxActor.getItem("drop_icon").setVisible(true);
                    UserInterfaceStage.getInstance().setIsUseSwipe(false);
                }

                // Tracking Event
                String temp;
                int length = cropHarvestCounts.length;
                // Only crops collected in this drag are reported, and the ID is rebuilt with two
                // digits: index 3 becomes "crop-03", index 12 becomes "crop-12".
                for(int i = 0; i < length; i++) {
                    if (cropHarvestCounts[i] != 0) {
                        temp = Integer.toString(i);
                        if (i < 10) {
                            temp = "0" + temp;
                        }
                        TrackEventManager.getInstance().getTool().trackCropsCollect("crop-" + temp, cropHarvestCounts[i]);
                    }
                }
            }
        });
    }

    public void setOwner(FarmSlot owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        collectorBtn.reset();
        // The drop icon is hidden while dragging, so a refresh shows it again and resets the
        // button's pressed state.
        collectorBoxActor.getItem("drop_icon").setVisible(true);
    }

    @Override
    public void closeMenu() {
        super.closeMenu();

        World curWorld = WorldObjectManager.getInstance().getCurWorld();
        // Closing also clears the world's white-base drawing target by passing null.
        curWorld.setToDrawWhiteBase(null);
    }

    public void tutorialSetUp() {
        // Starts the collector highlight for the tutorial. tutorialOff stops it.
        collectorBtn.setItemHighlightAction();
    }

    public void tutorialOff() {
        collectorBtn.stopItemHighlightAction();
    }
}
