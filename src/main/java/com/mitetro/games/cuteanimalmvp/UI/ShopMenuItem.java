/*
 * An editor-built shop entry for one world object ID: it shows the item's name, description,
 * price, stored count and current/max quantity, and enables or greys itself out according to the
 * user's level and the count limit. A press on an item that is for sale starts a drag. Once the
 * pointer crosses 78% of the shop menu's width, a world object is created at the pointer's tile in
 * buying mode and the shop menu closes. On release the object reports whether placement succeeded;
 * on success coins are charged (zero when the decoration came from storage), server actions are
 * queued, and achievement, tutorial and tracking events fire. The fields obj, isCreateObject and
 * isFromStore carry state across a single touchDown → touchDragged → touchUp sequence, and
 * refresh() must be called again whenever counts or the user's level change, because the touch
 * handlers depend on the isForSale flag it sets.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mitetro.games.cuteanimalmvp.Data.CostInfo;
import com.mitetro.games.cuteanimalmvp.Data.DecorationData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.WorldObjectData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Decoration;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimalHouse;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.CowHouse;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Feedmill;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ShopManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.UI.CustomCompositeActor.ShaderCompositeActor;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.List;

//商店小物件
class ShopMenuItem extends CompositeActor {
    /**
     * isForSale gates all three touch handlers and is set only by setItemAvaliable; isCreateObject
     * makes sure one press spawns at most one world object.
     */
    private boolean isForSale, isCreateObject;
    /**
     * The object being placed during the current press; it stays null until the drag crosses the
     * threshold and is cleared again on touchDown and at the end of touchUp.
     */
    private GameObject obj;
    /**
     * Coin cost of the next purchase as computed by loadData; touchUp charges it unless
     * isFromStore is set.
     */
    private int price = 0;
    // Set when the last drag took a decoration out of storage, which costs nothing.
    private boolean isFromStore = false;
    private String itemID;
    /**
     * Stage coordinates of the pointer, overwritten with the result of screenToStageCoordinates on
     * every drag or release event.
     */
    private Vector2 menuPosition;
    /**
     * Raw screen pixels from Gdx.input, reused on each event and passed to createGameObject.
     */
    private Vector2 screenPosition;

    private CompositeActor detailBoxActor;
    private GameButton itemBtn;
    private ShaderCompositeActor itemBoxActor;
    private ShaderProgram itemBoxShader;
    private Label qtyTextActor;

    public ShopMenuItem(CompositeItemVO vo, IResourceRetriever rm, String ID) {
        super(vo, rm);
        this.isForSale = false;
        this.isCreateObject = false;

        this.menuPosition = new Vector2();
        this.screenPosition = new Vector2();
        this.itemID = ID;

        // The casts here and below require the named editor children to have exactly these actor
        // types.
        detailBoxActor = (CompositeActor) this.getItem("detail_box");

        Label nameTextActor = (Label) detailBoxActor.getItem("name_text");
        // The name comes from the localization key "worldObject.<id>.name" and is shrunk to fit on
        // one row of the label's width.
        LabelManager.getInstance().fitTextToSingleRow(nameTextActor, nameTextActor.getWidth(), LanguageManager.getInstance().getStringByKey("worldObject." + itemID + ".name"));

        ((Label) detailBoxActor.getItem("unlock_detail_text")).setText(LanguageManager.getInstance().getStringByKey("worldObject." + itemID + ".description"));

        // Editor dimensions are scaled by 100, so a 2.4 × 3.0 item becomes 240 × 300.
        float targetHeight = vo.height * 100;
        float targetWidth = vo.width * 100;

        this.setSize(targetWidth, targetHeight);

        itemBoxActor = (ShaderCompositeActor) this.getItem("item_box");
        // The gray shader is kept so that it can be applied only while the item is level-locked.
        itemBoxShader = ((FarmGame) Gdx.app.getApplicationListener()).getGameAssetManager().getGrayShaderProgram();

        // All press, drag and highlight visuals go through this button, which wraps the icon
        // rather than the whole entry.
        this.itemBtn = new GameButton(itemBoxActor.getItem("item_icon"));

        //set item icon image
        if (!itemID.isEmpty()) {
            ((Image) itemBoxActor.getItem("item_icon")).setDrawable(new SpriteDrawable(new Sprite(WorldObjectStage.getInstance().getAssetManager().get("shop_item/" + this.itemID + ".png", Texture.class))));
        }
        itemBoxActor.getItem("item_icon").setName(this.itemID);

        qtyTextActor = (Label) this.getItem("qty_text");

        // Fills the labels and the availability state once at construction; later changes need
        // another refresh().
        refresh();
    }

    //更新按鈕資料與可用性
    public void refresh() {
        // Each call reads the placed count and the user level fresh, so it is safe to call after
        // any purchase or level-up.
        loadData();
        setItemAvaliable();
    }

    //取得建築物目前數量與價格
    public void loadData() {
        // The number of objects with this ID already placed in the current world.
        int curNum = WorldObjectManager.getInstance().getCurWorld().getNumOfObject(itemID);
        int maxNum = StaticDataManager.getInstance().getMaxWorldObjectNum(this.itemID, UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN));

        price = 0;
        if (!this.itemID.isEmpty()) {
            // The nth purchase uses cost entry curNum; at the cap the last bought entry is shown
            // instead. For example, maxNum 3 and curNum 3 give index 2, while maxNum 0 and curNum
            // 0 give −1, which is clamped to 0.
            int costIndex = curNum;
            if (curNum >= maxNum) {
                costIndex--;
            }

            if (costIndex < 0) {
                costIndex = 0;
            }

            List<CostInfo> costList = StaticDataManager.getInstance().getWorldObjectConstructCost(this.itemID, costIndex);
            // An empty cost list leaves the price at 0, and only the quantity of the first
            // CostInfo is used.
            if (costList.size() > 0) {
                price = costList.get(0).quantity;
            }
        }
        ((Label) detailBoxActor.getItem("price_text")).setText("" + price);

        int numOfStore = ShopManager.getInstance().getNumOfDecorationInStore(this.itemID);
        ((Label) detailBoxActor.getItem("stored_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.inStorage") + numOfStore);

        // Shown as current/max, for example "2/5".
        qtyTextActor.setText(curNum + "/" + maxNum);

        this.setNewIconVisible();
    }

    public void setNewIconVisible() {
        // The "new" badge stays visible until touchDown marks the item as known.
        if (ShopManager.getInstance().getLevelUpNewItemIsKnown(itemID))
            this.getItem("new_icon").setVisible(false);
        else
            this.getItem("new_icon").setVisible(true);
    }

    //設定按鈕可用狀態
    public void setItemAvaliable() {
        // Exactly one of three states applies: available, locked by level, or at the cap. The
        // level check comes first, so an item that is locked by level and also at the cap shows as
        // locked.
        int curLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        int requiredLevel = StaticDataManager.getInstance().getWorldObjectUnlockLevel(itemID);
        int curNum = WorldObjectManager.getInstance().getCurWorld().getNumOfObject(itemID);
        int maxNum = StaticDataManager.getInstance().getMaxWorldObjectNum(this.itemID, curLevel);

        // For decorations with stored copies, the stored count replaces the price, because the
        // drag will take a copy from storage for free.
        if (curLevel >= requiredLevel && curNum < maxNum) {
            if(itemID.contains("decoration-")) {
                if(ShopManager.getInstance().getNumOfDecorationInStore(this.itemID) > 0) {
                    detailBoxActor.getItem("price_text").setVisible(false);
                    detailBoxActor.getItem("coin_icon").setVisible(false);
                    detailBoxActor.getItem("stored_text").setVisible(true);
                } else {
                    detailBoxActor.getItem("price_text").setVisible(true);
                    detailBoxActor.getItem("coin_icon").setVisible(true);
                    detailBoxActor.getItem("stored_text").setVisible(false);
                }
            }
            else {
                detailBoxActor.getItem("price_text").setVisible(true);
                detailBoxActor.getItem("coin_icon").setVisible(true);
                detailBoxActor.getItem("stored_text").setVisible(false);
            }
            ((Label) detailBoxActor.getItem("unlock_detail_text")).setText(LanguageManager.getInstance().getStringByKey("worldObject." + itemID + ".description"));
            qtyTextActor.setVisible(true);

            itemBoxActor.getItem("item_icon").setColor(Color.WHITE);
            itemBoxActor.getItem("drop_icon").setVisible(true);
            isForSale = true;
            itemBoxActor.setShader(null);
        }
        else if (curLevel < requiredLevel) {
            detailBoxActor.getItem("price_text").setVisible(false);
            detailBoxActor.getItem("coin_icon").setVisible(false);
            detailBoxActor.getItem("stored_text").setVisible(false);

            ((Label) detailBoxActor.getItem("unlock_detail_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.unlockAt.head") + " " +
                    requiredLevel + " " +
                    LanguageManager.getInstance().getStringByKey("normalPhase.unlockAt.tail"));
            qtyTextActor.setVisible(false);

            itemBoxActor.getItem("item_icon").setColor(Color.GRAY);
            itemBoxActor.getItem("drop_icon").setVisible(false);
            isForSale = false;
            itemBoxActor.setShader(itemBoxShader);
        }
        else if (curNum >= maxNum) {
            detailBoxActor.getItem("price_text").setVisible(true);
            detailBoxActor.getItem("coin_icon").setVisible(true);
            detailBoxActor.getItem("stored_text").setVisible(false);

            ((Label) detailBoxActor.getItem("unlock_detail_text")).setText(LanguageManager.getInstance().getStringByKey("worldObject." + itemID + ".description"));
            qtyTextActor.setVisible(true);

            itemBoxActor.getItem("item_icon").setColor(Color.GRAY);
            itemBoxActor.getItem("drop_icon").setVisible(false);
            isForSale = false;
            itemBoxActor.setShader(null);
        }
    }

    //create a new game object
    public void createGameObject(Vector2 screenPos) {
        // The pointer's y is mirrored against GlobalVariable.graphicHeight before it is
        // unprojected through the world stage camera.
        Vector3 tmpPos = WorldObjectStage.getInstance().getCamera().unproject(new Vector3(screenPos.x, GlobalVariable.graphicHeight - screenPos.y, 0));
        // The world position is then converted to tile coordinates using the map layer's height
        // and the fixed arguments 180 and 90.
        Vector2 stordPos = GeneralUtils.convertToTileCoord(WorldObjectStage.getInstance().getCurMapLayer().getHeight(), 180, 90, new Vector2(tmpPos.x, tmpPos.y));

        // The new object is bound to the world stage and placed at the tile before its instance
        // data is created.
        this.obj = WorldObjectManager.getInstance().createWorldObject(itemID);
        this.obj.setCurWorld(WorldObjectStage.getInstance());

        this.obj.setMapCoord((int)stordPos.x, (int)stordPos.y);

        // A decoration is built from a stored copy when one exists; isFromStore records this so
        // that touchUp charges 0.
        if(itemID.contains("decoration-")) {
            DecorationData dclDat = ShopManager.getInstance().getDecorationFromStore(itemID);
            isFromStore = dclDat != null;
            if(dclDat != null)
                ((Decoration) this.obj).createNewInstanceByDataClassFromStore(WorldObjectManager.getInstance().getCurWorld(), dclDat);
            else
                this.obj.createNewInstance();
        }
        else {
            this.obj.createNewInstance();
        }

        // While dragged, the object is rendered in the fixed layer, kept in buying mode and
        // registered as the stage's current buy object until touchUp clears it.
        WorldObjectStage.getInstance().addToFixRender((MapObject) this.obj);
        this.obj.enterBuyingAction();
        this.obj.setIsTouched(true);

        WorldObjectStage.getInstance().setCurBuyObject(this.obj);
    }

    //使用者按下按鈕時觸發
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only the first pointer (index 0 or below) reacts.
        boolean handled = false;
        if (pointer <= 0) {
            // Any first touch marks the item as known and updates the new-item counters in the
            // shop and the main UI, even when the item is not for sale.
            if(!ShopManager.getInstance().getLevelUpNewItemIsKnown(itemID)) {
                ShopManager.getInstance().setLevelUpNewItemIsKnown(itemID, true);
                setNewIconVisible();
                UserInterfaceStage.getInstance().getShopMenu().setNumOfNewItemIsKnown();
                UserInterfaceStage.getInstance().getMainUI().updateShopMenuNewIcon();
            }

            // Resets the per-press state so that this drag can spawn a fresh object.
            if (isForSale == true) {
                itemBtn.pressDownAction();
                handled = true;
                isCreateObject = false;
                this.obj = null;
            }
        }

        return handled;
    }

    //使用者拖曳時觸發
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // After the object has been created, this handler stops moving the button.
        if (isForSale && !isCreateObject) {
            // Uses Gdx.input screen coordinates instead of the event's local x and y; the pooled
            // vector is returned to the pool right after use.
            Vector2 dragCoords = Vector2Pool.obtainVec2().set(Gdx.input.getX(), Gdx.input.getY());
            dragCoords = itemBtn.getRoot().screenToLocalCoordinates(dragCoords);

            itemBtn.dragAction(dragCoords.x, dragCoords.y);
            Vector2Pool.freeVec2(dragCoords);

            screenPosition.set(Gdx.input.getX(), Gdx.input.getY());
            menuPosition = UserInterfaceStage.getInstance().screenToStageCoordinates(screenPosition);

            // For example, with a shop menu 1000 wide, the object spawns once the stage x exceeds
            // 780, and the menu plays its close animation.
            if (!isCreateObject && menuPosition.x > UserInterfaceStage.getInstance().getShopMenu().getWidth() * 0.78f) {
                isCreateObject = true;
                createGameObject(screenPosition);
                UserInterfaceStage.getInstance().getShopMenu().closeAnimation();
            }
        }
    }

    //使用者放開時觸發
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (isForSale) {
            itemBtn.pressUpAction();

            screenPosition.set(Gdx.input.getX(), Gdx.input.getY());
            menuPosition = UserInterfaceStage.getInstance().screenToStageCoordinates(screenPosition);

            // obj is non-null only if this press crossed the spawn threshold.
            if (this.obj != null) {
                this.obj.setIsTouched(false);
                // exitBuyingAction reports whether the placement was accepted; the object leaves
                // the fixed render layer either way.
                boolean isBiuingSuccess = this.obj.exitBuyingAction();

                WorldObjectStage.getInstance().removeFromFixRender((MapObject)this.obj);

                if (isBiuingSuccess) {
                    // Stored decorations cost 0; otherwise the loaded price is subtracted from the
                    // coins.
                    int cost = isFromStore ? 0 : price;
                    GameProcessUtils.changeCoinProcess(cost * -1);
                    // Refreshing after the purchase updates the count, the next price and the
                    // for-sale state.
                    this.refresh();

                    WorldObjectData data = this.obj.getWorldObjectData();
                    // Production buildings send their finish_time with the construct action; all
                    // other objects send 0.
                    long startTime = 0;
                    if(data instanceof ProductionBuildingData)
                        startTime = ((ProductionBuildingData)data).finish_time;
                    ServerActionManager.getInstance().insertConstructAction(this.obj.getWorldObjectData(), startTime);

                    // This is an exact class check, so subclasses of FarmSlot are excluded. Half
                    // of new farm slots are mirrored, and the flip is sent to the server as 1
                    // (flipped) or 0.
                    if (this.obj.getClass() == FarmSlot.class) {
                        if (Math.random() > 0.5) {
                            this.obj.flipX();
                            WorldObjectData dat = this.obj.getWorldObjectData();
                            if (dat != null) {
                                int isFlip = 0;
                                if (this.obj.getFlipX())
                                    isFlip = 1;
                                ServerActionManager.getInstance().insertRotateAction(dat.world_object_id, dat.sub_class, isFlip);
                            }
                        }
                    }

                    // Ranch animal houses also queue a launch action for the current user.
                    if(this.obj instanceof RanchAnimalHouse) {
                        ServerActionManager.getInstance().insertLaunchAction(data.world_object_id, GlobalVariable.userID, data.world_object_model_id, data.sub_class);
                    }
                    if(this.obj instanceof Machine) {
                        AchievementManager.getInstance().increaseAchievementCount(AchievementManager.GET_MACHINE, 1);
                    }

                    // Tutorial events also match exact classes only.
                    if (this.obj.getClass() == Bakery.class) {
                        TutorialManager.getInstance().onEvent(TutorialEvent.BUY_BAKERY, null);
                    } else if (this.obj.getClass() == Feedmill.class) {
                        TutorialManager.getInstance().onEvent(TutorialEvent.BUY_FEEDMILL, null);
                    } else if (this.obj.getClass() == FarmSlot.class) {
                        TutorialManager.getInstance().onEvent(TutorialEvent.BUY_FARMSLOT, null);
                    } else if (this.obj.getClass() == CowHouse.class) {
                        TutorialManager.getInstance().onEvent(TutorialEvent.BUY_COW_HOUSE, null);
                    }

                    // Tracking lowers the user's required-coin figure by the amount actually
                    // charged.
                    TrackEventManager.getInstance().setCurrentUserRequireCoin(TrackEventManager.getInstance().getCurrentUserRequireCoin() - cost);
                    TrackEventManager.getInstance().getTool().trackBuyBuilding(this.obj.getWorldObjectModelID(), cost, 0);
                }

                // The shop menu reopens whether or not placement succeeded.
                UserInterfaceStage.getInstance().getShopMenu().initAnimation();
                this.obj = null;
            }

            // Cleared even when no object was created during this press.
            WorldObjectStage.getInstance().setCurBuyObject(null);
        }
    }

    //以下為其它視覺特效
    public void highlightItem() {
        // Highlighting is delegated to the icon button.
        itemBtn.setItemHighlightAction();
    }

    public void stopHighlightItem() {
        itemBtn.stopItemHighlightAction();
    }
}
