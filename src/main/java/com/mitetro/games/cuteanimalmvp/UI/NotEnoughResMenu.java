/*
 * Shows up to four missing ingredients, each with a quantity, plus a total diamond price, and lets
 * the player buy them all at once to start a production job. tryOpen fills owner, product ID,
 * missing list and target on a single shared instance, then calls refresh. refresh clears the old
 * slots, and loadData rebuilds them and recomputes totalDiamondRequired before the menu is shown
 * over a black screen. The confirm button needs checkDoubleTab to pass. It then spends the
 * diamonds, adds every item to storage with a server action and a tracking event for each, closes
 * the menu and calls owner.addNewJob. If the spend fails, all menus are cleared and the diamond
 * store opens.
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
import com.mitetro.games.cuteanimalmvp.Data.ConsumeItem;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;
import java.util.UUID;

public class NotEnoughResMenu extends TableMenu {
    private static final String name = "NotEnoughResMenu";

    private IResourceRetriever rm;

    private ProductionMenu owner;
    private GameObject actionTarget;
    private String productId;
    private ArrayList<ConsumeItem> missingItemList;

    private CompositeActor rootActor;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private CompositeActor itemList;
    private float itemScale, itemPosY;
    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;

    /**
     * Four slots built once and reused on every opening. loadData indexes them by list position,
     * so the missing list must have at most four entries.
     */
    private CompositeActor[] notEnoungResMenuItems;
    private GameButton[] notEnoungResMenuItemsBtn;

    /**
     * The sum of qty times the instant-buy premium for each missing item. refresh resets it to
     * zero and loadData builds it up again.
     */
    private int totalDiamondRequired;

    /**
     * The instance comes from UserInterfaceStage. If it is already on stage, it is closed first,
     * so opening again resets its state before new data is set.
     */
    public static void tryOpen(ProductionMenu owner, String productID, ArrayList<ConsumeItem> requiredList, GameObject target) {
        NotEnoughResMenu instance = UserInterfaceStage.getInstance().getNotEnoughResMenu();
        if(UserInterfaceStage.getInstance().isMenuExist(NotEnoughResMenu.name))
            instance.closeMenu();

        instance.setOwner(owner);
        instance.setProductId(productID);
        instance.setMissingItemList(requiredList);
        instance.setActionTarget(target);

        // The setters above must run before refresh, because loadData reads missingItemList.
        instance.refresh();

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(instance);
        // Passes half the current scale and the current scale to the animation, for example 0.5
        // and 1.0.
        instance.initAnimation(instance.getScaleX() * 0.5f, instance.getScaleX());
    }

    public NotEnoughResMenu(SceneLoader sl) {
        super(sl);

        setName(NotEnoughResMenu.name);

        rm = sl.getRm();
        CompositeItemVO vo = sl.loadVoFromLibrary(NotEnoughResMenu.name);
        rootActor = new CompositeActor(vo, rm);
        // The panel has a fixed design size. Its origin is centred so that the fit scale shrinks
        // or grows it around its middle.
        rootActor.setWidth(943);
        rootActor.setHeight(658);
        rootActor.setOriginX(rootActor.getWidth() / 2);
        rootActor.setOriginY(rootActor.getHeight() / 2);
        rootActor.setScale(getMenuFitScale(rootActor, GlobalVariable.deviceType));
        add(rootActor).grow();

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        itemList = (CompositeActor) rootActor.getItem("itemlist_page");
        // The template "item" in the layout is read only for its scale and Y position, then
        // removed. The slots reuse those values, and the scale takes the larger of X and Y.
        CompositeActor tempItem = (CompositeActor) itemList.getItem("item");
        itemScale = Math.max(tempItem.getScaleX(), tempItem.getScaleY());
        itemPosY = tempItem.getY();
        itemList.removeActor(tempItem);
        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);

        notEnoungResMenuItems = new CompositeActor[4];
        notEnoungResMenuItemsBtn = new GameButton[4];
        vo = sl.loadVoFromLibrary("notenoughresmenu_item");
        for(int i = 0; i < notEnoungResMenuItems.length; ++i) {
            notEnoungResMenuItems[i] = new CompositeActor(vo, rm);
            // Each slot's button wraps only its icon, so slot touches are handled on the icon.
            notEnoungResMenuItemsBtn[i] = new GameButton(notEnoungResMenuItems[i].getItem("item_icon"));
        }

        // The menu is placed at the centre of the graphic area.
        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);

        addTouchEvent();
    }

    public void addTouchEvent() {
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is handled; other fingers get false.
                if(pointer > 0)
                    return false;

                closeBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeBtn.pressUpAction();
                // The menu closes only if the release is still over the button, so dragging off
                // cancels.
                if(closeBtn.isTouchInside(x, y))
                    NotEnoughResMenu.this.closeMenu();
            }
        });

        for(int i = 0; i < notEnoungResMenuItems.length; ++i) {
            // The loop index is copied to a final local so that each anonymous listener keeps its
            // own slot. Only slots below the list size are visible, so missingItemList.get(index)
            // stays in range for a touchable slot.
            final int index = i;
            notEnoungResMenuItemsBtn[i].getRoot().addListener(new DragListener() {
                @Override
                public boolean touchDown (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    if(pointer > 0)
                        return false;

                    notEnoungResMenuItemsBtn[index].pressDownAction();
                    DetailBoxMenu.tryOpen(notEnoungResMenuItems[index], missingItemList.get(index).itemID, false);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    notEnoungResMenuItemsBtn[index].dragAction(x, y);
                }

                @Override
                public void touchUp (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    notEnoungResMenuItemsBtn[index].pressUpAction();

                    // Releasing a slot closes the detail box that its press opened.
                    Menu detailBoxMenu = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
                    if(detailBoxMenu != null)
                        detailBoxMenu.closeMenu();
                }
            });
        }

        confirmBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0)
                    return false;

                confirmBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            @Override
            public void touchUp (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                confirmBtn.pressUpAction();
                if(confirmBtn.isTouchInside(x, y)) {
                    // A single tap only animates the button; the purchase needs checkDoubleTab to
                    // pass.
                    if(confirmBtn.checkDoubleTab()) {
                        // The total is passed as a negative amount. A true result leads to the
                        // purchase branch; false leads to the diamond store.
                        if(StorageDataManager.getInstance().tryAddPremiumCoin(-totalDiamondRequired)) {
                            GameProcessUtils.changePremiumCoinProcess(-totalDiamondRequired);
                            // Each item is added to storage and logged as a server action with a
                            // fresh UUID. Its diamond cost is tracked separately: a qty of 3 at a
                            // premium of 2 records 6.
                            for(int i = 0; i < missingItemList.size(); ++i) {
                                StorageDataManager.getInstance().addItemQtyByID(missingItemList.get(i).itemID, missingItemList.get(i).qty);
                                ServerActionManager.getInstance().insertInstantBuyAction(UUID.randomUUID().toString(), missingItemList.get(i).itemID, missingItemList.get(i).qty);

                                int consumeDiamond = StaticDataManager.getInstance().getInstantBuyItemPremium(missingItemList.get(i).itemID) * missingItemList.get(i).qty;
                                TrackEventManager.getInstance().getTool().trackConsumeDiamond(missingItemList.get(i).itemID, UIAction.PremiumUseDescribe.ITEM.getDescribe(), consumeDiamond);
                            }

                            // The menu closes before the job is queued.
                            NotEnoughResMenu.this.closeMenu();

                            Vector2 worldPos = Vector2.Zero;
                            if(actionTarget != null) {
                                worldPos = WorldObjectStage.getInstance().stageToScreenCoordinates(new Vector2(actionTarget.getX(), actionTarget.getY()));
                                actionTarget.getWorldObjectModelID();
                            }
                            else {
                                worldPos = WorldObjectStage.getInstance().stageToScreenCoordinates(new Vector2(owner.getX(), owner.getY()));
                            }
                            // Starts the job for the product. actionTarget may be null here, in
                            // which case the owner's position is used above.
                            owner.addNewJob(actionTarget, productId, true, true);
                        }
                        else {
                            //Go to diamond store
                            UserInterfaceStage.getInstance().removeAllMenu();
                            IAPMenu.tryOpen(IAPMenu.IAPType.PREMIUMCOIN);
                            // Tracks the shortfall: a total of 12 with 5 owned records 7.
                            TrackEventManager.getInstance().getTool().trackNeedGem(totalDiamondRequired - StorageDataManager.getInstance().getPremiumCoin());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Clears press state left over from the previous opening.
        closeBtn.reset();
        confirmBtn.reset();

        // Resets the total, re-enables and re-tints the confirm button, and hides and detaches all
        // four slots. Without this, slots from a longer earlier list would stay visible.
        totalDiamondRequired = 0;
        confirmBtnActor.setTouchable(Touchable.enabled);
        confirmBtnActor.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        for(int i = 0; i < notEnoungResMenuItems.length; ++i) {
            notEnoungResMenuItems[i].setVisible(false);
            itemList.removeActor(notEnoungResMenuItems[i]);
        }

        loadData();
    }

    public void loadData() {
        Label titleText = (Label) ((CompositeActor)rootActor.getItem("title_wood")).getItem("title_text");
        titleText.setText(LanguageManager.getInstance().getStringByKey("normalPhase.notEnoughResources"));
        Label descriptionText = (Label) rootActor.getItem("description");
        descriptionText.setText(LanguageManager.getInstance().getStringByKey("normalPhase.instantBuy"));
        Label confirmBtnText = (Label) ((CompositeActor) rootActor.getItem("confirm_btn")).getItem("btn_text");
        confirmBtnText.setText(LanguageManager.getInstance().getStringByKey("normalPhase.toStartAction"));


        // For n items the list width is split into n+1 equal gaps, and slot i sits at
        // width*(i+1)/(n+1). Three items on a width of 600 land at x 150, 300 and 450. An empty
        // list places no slots and leaves the total at 0.
        float spaceAmount = missingItemList.size() + 1;
        for(int i = 0; i < missingItemList.size(); ++i) {
            notEnoungResMenuItems[i].setVisible(true);
            notEnoungResMenuItems[i].setScale(itemScale);
            notEnoungResMenuItems[i].setY(itemPosY);
            notEnoungResMenuItems[i].setX(itemList.getWidth() * (i + 1.0f) / spaceAmount);

            com.badlogic.gdx.scenes.scene2d.ui.Image image = (com.badlogic.gdx.scenes.scene2d.ui.Image) notEnoungResMenuItems[i].getItem("item_icon");
            // Icons come only from the "product" folder and must already be loaded in the asset
            // manager.
            SpriteDrawable imageRegion = new SpriteDrawable(new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + missingItemList.get(i).itemID + ".png", Texture.class)));
            image.setDrawable(imageRegion);

            Label numText = (Label) notEnoungResMenuItems[i].getItem("qty_text");
            numText.setText(String.valueOf(missingItemList.get(i).qty));

            itemList.addActor(notEnoungResMenuItems[i]);

            // Adds this item's qty times its instant-buy premium to the total shown on the confirm
            // button.
            totalDiamondRequired += (missingItemList.get(i).qty * StaticDataManager.getInstance().getInstantBuyItemPremium(missingItemList.get(i).itemID));
        }

        Label num = (Label) confirmBtnActor.getItem("qty_text");
        num.setText(String.valueOf(totalDiamondRequired));
    }

    public void setOwner(ProductionMenu owner) {
        this.owner = owner;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The list is kept by reference; loadData and the confirm handler read it later.
     */
    public void setMissingItemList(ArrayList<ConsumeItem> itemList) {
        this.missingItemList = itemList;
    }

    public void setActionTarget(GameObject target) {
        this.actionTarget = target;
    }

}
