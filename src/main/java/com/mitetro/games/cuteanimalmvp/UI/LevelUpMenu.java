/*
 * Shows the level-up reward panel: a Spine banner, a particle burst, animated congratulation texts
 * and up to six reward slots filled from the static level-up data for the player's current level.
 * tryOpen clears other menus, refreshes this shared instance and adds it behind a black screen.
 * refresh resets the buttons and hides every slot, then loadData fills slots in a fixed order:
 * bonus items, unlocked products, unlocked world objects, coins, premium coins. The arrays
 * levelUpItem, levelUpItemId and levelUpItemBtn share one index per slot, and the touch listeners
 * read the ids that setUpItem writes there. The confirm button closes the menu, which hides the
 * slots and stops their looping animations.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.mitetro.games.cuteanimalmvp.Data.LevelUpStaticData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.CustomParticleEffect;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;
import com.badlogic.gdx.graphics.GL20;

public class LevelUpMenu extends TableMenu {
    private static final String name = "LevelUpMenu";
    /**
     * Number of reward slots; the layout must contain children named item_1 to item_6, one per
     * slot.
     */
    private final int maxItemsOnScreen = 6;
    /**
     * Seconds each slot and "new" badge take to grow from scale 0 to 1; setUpItem's 0.5 s offset
     * for the looping animations matches it.
     */
    private final float durationOfInitAction = 0.5f;

    // Root
    private CompositeActor rootActor;

    // Confirm Button
    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;
    /**
     * Slot actors, indexed the same as levelUpItemId and levelUpItemBtn.
     */
    private CompositeActor[] levelUpItem;
    /**
     * Item id shown in each slot; "" until setUpItem fills it, and it keeps its old value after
     * the slot is hidden.
     */
    private String[] levelUpItemId;
    private GameButton[] levelUpItemBtn;

    // Spine
    private Skeleton spineSkin;
    private com.esotericsoftware.spine.AnimationState spineAnimationState;
    private com.esotericsoftware.spine.utils.SkeletonActor levelUpSpineActor;

    public LevelUpMenu(SceneLoader sl) {
        super(sl);

        this.setName(name);
        this.canBeForceRemove = false;

        // Get Root
        CompositeItemVO compositeItemVO = sl.loadVoFromLibrary(name);
        // The root gets a fixed 980x880 size with a centred origin, so the fit scale shrinks or
        // grows it about its middle.
        this.rootActor = new CompositeActor(compositeItemVO, sl.getRm());
        rootActor.setWidth(980f);
        rootActor.setHeight(880f);
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
        this.add(rootActor);

        // Get Confirm Button
        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);

        // Get Item Layout
        levelUpItem = new CompositeActor[maxItemsOnScreen];
        levelUpItemId = new String[levelUpItem.length];
        levelUpItemBtn = new GameButton[levelUpItem.length];
        // Slot i uses the child named "item_" + (i + 1), so index 0 maps to item_1.
        for (int i = 0; i < levelUpItem.length; i++) {
            levelUpItem[i] = (CompositeActor) rootActor.getItem("item_" + (i + 1));
            levelUpItemId[i] = "";
            levelUpItemBtn[i] = new GameButton(levelUpItem[i]);
        }

        // Init Spine
        SkeletonData ps = ((FarmGame)(Gdx.app.getApplicationListener())).getAssetManager().get("ui_spine/levelup", SkeletonData.class);
        AnimationStateData spineJson = new AnimationStateData(ps);
        spineSkin = new Skeleton(ps);
        spineAnimationState = new com.esotericsoftware.spine.AnimationState(spineJson);
        spineAnimationState.setAnimation(0, "levelup", false);
        levelUpSpineActor = new com.esotericsoftware.spine.utils.SkeletonActor(UserInterfaceStage.getInstance().getSkeletonMeshRenderer(), spineSkin, spineAnimationState);
        rootActor.addActor(levelUpSpineActor);
        // Anchors the banner at the horizontal centre of the top edge of congra_text. For example,
        // text at x=100, width 400, y=500 and height 80 gives (300, 580).
        levelUpSpineActor.setPosition(rootActor.getItem("congra_text").getX() + rootActor.getItem("congra_text").getWidth() * 0.5f, rootActor.getItem("congra_text").getY() + rootActor.getItem("congra_text").getHeight());

        // Set Position
        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);
        addTouchEvent();
    }

    /**
     * Opens the shared instance. removeAllMenu runs first so no earlier menu stays on screen with
     * it. The open animation starts at half the current scale; at scale 1 it grows from 0.5 to 1.
     */
    public static void tryOpen() {
        LevelUpMenu levelUpMenu = UserInterfaceStage.getInstance().getLevelUpMenu();
        UserInterfaceStage.getInstance().removeAllMenu();

        // Refreshing before addActor fills the slots and restarts their animations before the
        // first frame is drawn.
        levelUpMenu.refresh();

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(levelUpMenu);
        AudioManager.getInstance().playSound(AudioManager.SoundName.general_levelup);

        levelUpMenu.initAnimation(levelUpMenu.getScaleX() * 0.5f, levelUpMenu.getScaleX());
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        batch.end();
        batch.begin();
        super.draw(batch, parentAlpha);
        batch.end();

        // Recover draw mode
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.begin();
    }

    public void addTouchEvent() {
        // Listener on the whole panel whose touchDown only defers to DragListener.
        rootActor.addListener(new DragListener() {
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // The confirm button shows its pressed state on touch-down, follows drags, and closes the
        // menu only when the finger is lifted inside the button. Dragging off the button before
        // release cancels the close.
        confirmBtn.getRoot().addListener(new DragListener() {
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    // Only allow single touch
                    return false;
                }
                confirmBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                confirmBtn.pressUpAction();
                if (confirmBtn.isTouchInside(x, y)) {
                    closeMenu();
                }
            }
        });

        for (int i = 0; i < levelUpItemBtn.length; i++) {
            final int index = i;
            levelUpItemBtn[i].getRoot().addListener(new DragListener() {
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer > 0) {
                        // Only allow single touch
                        return false;
                    }
                    levelUpItemBtn[index].pressDownAction();

                    // Coin and premium-coin slots get no detail box; every other slot opens
                    // DetailBoxMenu for its item while the finger is down.
                    if (levelUpItemId[index] != "coin" && levelUpItemId[index] != "premium-coin") {
                        DetailBoxMenu.tryOpen(levelUpItemBtn[index].getRoot(), levelUpItemId[index], false);
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }

                public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    levelUpItemBtn[index].dragAction(x, y);
                }

                // Releasing the finger closes any open DetailBoxMenu, so the detail box is shown
                // only while a slot is held.
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    levelUpItemBtn[index].pressUpAction();

                    Menu detailBox = UserInterfaceStage.getInstance().getMenuByName("DetailBoxMenu");
                    if (detailBox != null) {
                        detailBox.closeMenu();
                    }
                }
            });
        }
    }

    @Override
    public void closeMenu() {
        super.closeMenu();

        for (int i = 0; i < levelUpItem.length; i++) {
            levelUpItem[i].setVisible(false);
            levelUpItem[i].getItem("item_bg").clearActions();
        }

        TutorialManager.getInstance().onEvent(TutorialEvent.BLOCK_BY_LEVEL_UP_MENU, null);
    }

    /**
     * Resets the confirm button and every slot button, and hides every slot. loadData then makes
     * visible only the slots it fills, so slots from a previous level do not linger.
     */
    @Override
    public void refresh() {
        confirmBtn.reset();

        for (int i = 0; i < levelUpItemBtn.length; i++) {
            levelUpItemBtn[i].reset();
        }

        for (int i = 0; i < levelUpItem.length; i++) {
            levelUpItem[i].setVisible(false);
        }

        loadData();
    }

    public void loadData() {
        // Plays the "levelup" animation once, then loops "levelup_idle" on the same track after it
        // finishes.
        levelUpSpineActor.getAnimationState().setAnimation(0, "levelup", false);
        levelUpSpineActor.getAnimationState().addAnimation(0, "levelup_idle", true, 0);

        // Takes a level-up particle effect from its pool, starts it at the screen centre and hands
        // it to the manager's additive UI render list.
        CustomParticleEffect effect = new CustomParticleEffect(WorldObjectManager.getInstance().getCurWorld(), ParticleEffectManager.getInstance().getEffectPool(ParticleEffectManager.EffectName.LEVELUP_EFFECT).obtain());
        effect.getEffect().setPosition(GlobalVariable.graphicWidth * 0.5f, GlobalVariable.graphicHeight * 0.5f);
        effect.getEffect().start();
        ParticleEffectManager.getInstance().addToUiAdditiveEffectsRenderArray(effect);

        int curItemIndex = 0;

        // Reward data is looked up by the player's level at the time of the call, so the user data
        // must already hold the new level.
        int curLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        LevelUpStaticData data = StaticDataManager.getInstance().getLevelUpStaticData(curLevel);

        // Set Congratulation text
        ((com.badlogic.gdx.scenes.scene2d.ui.Label)((CompositeActor) rootActor.getItem("congra_text")).getItem("text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.congratulation"));
        // The congratulation text grows in at once, and the level text follows after a 0.5 s
        // delay.
        setTextAction(rootActor.getItem("congra_text"), 0.8f, 0);

        // Set Level up text
        ((com.badlogic.gdx.scenes.scene2d.ui.Label)((CompositeActor) rootActor.getItem("levelup_text")).getItem("text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.levelup.head") + " " + UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) + " " + LanguageManager.getInstance().getStringByKey("normalPhase.levelup.tail"));
        setTextAction(rootActor.getItem("levelup_text"), 0.5f, 0.5f);

        // Load bonus items
        int itemCnt = 0;
        // Each reward group takes at most the slots still free. For example, 8 bonus items fill
        // all 6 slots and leave none for later groups.
        if (data.bonusItems.size() < levelUpItem.length - curItemIndex) {
            itemCnt = data.bonusItems.size();
        } else {
            itemCnt = levelUpItem.length - curItemIndex;
        }
        for (int i = 0; i < itemCnt; i++) {
            setUpItem(curItemIndex, data.bonusItems.get(i).item_id, "product/" + data.bonusItems.get(i).item_id + ".png", "+" + data.bonusItems.get(i).quantity, false);
            curItemIndex++;
        }

        // Load product unlock
        if (data.unlockProducts.size() < levelUpItem.length - curItemIndex) {
            itemCnt = data.unlockProducts.size();
        } else {
            itemCnt = levelUpItem.length - curItemIndex;
        }
        for (int i = 0; i < itemCnt; i++) {
            boolean duplicateItem = false;

            int duplicateCheckCnt = 0;
            // The duplicate check compares against at most the first six bonus items. Only those
            // six can be on screen, so a product also given as a bonus shows once, as the bonus.
            if (data.bonusItems.size() < levelUpItem.length) {
                duplicateCheckCnt = data.bonusItems.size();
            } else {
                duplicateCheckCnt = levelUpItem.length;
            }

            for (int j = 0; j < duplicateCheckCnt; j++) {
                if (data.bonusItems.get(j).item_id.equals(data.unlockProducts.get(i).item_id)) {
                    duplicateItem = true;
                }
            }
            if (duplicateItem == false) {
                setUpItem(curItemIndex, data.unlockProducts.get(i).item_id, "product/" + data.unlockProducts.get(i).item_id + ".png", "", true);
                curItemIndex++;
            }
        }

        // Load world object unlock
        if (data.unlockWorldObjects.size() < levelUpItem.length - curItemIndex) {
            itemCnt = data.unlockWorldObjects.size();
        } else {
            itemCnt = levelUpItem.length - curItemIndex;
        }
        for (int i = 0; i < itemCnt; i++) {
            boolean isNew = true;
            // World objects unlocked at an earlier level are still listed, but without the "new"
            // badge. For example, at level 7 an object with level 5 gets isNew false.
            if (data.unlockWorldObjects.get(i).level < UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN)) {
                // The object should not considered as new (not added in this level up)
                isNew = false;
            }

            // Hardcoded: object with "-farm" is not new
            if (data.unlockWorldObjects.get(i).item_id.contains("-farm")) {
                isNew = false;
            }

            String qtyText = "";
            // The quantity is shown only above 1, so a single unlocked object has an empty count
            // label.
            if (data.unlockWorldObjects.get(i).quantity > 1) {
                qtyText = "+" + data.unlockWorldObjects.get(i).quantity;
            }

            setUpItem(curItemIndex, data.unlockWorldObjects.get(i).item_id, "shop_item/" + data.unlockWorldObjects.get(i).item_id + ".png", qtyText, isNew);
            curItemIndex++;
        }

        // Load coin
        if (data.coin > 0 && curItemIndex < levelUpItem.length) {
            setUpItem(curItemIndex, "coin", "product/coin.png", "+" + data.coin, false);
            curItemIndex++;
        }

        // Load premium coin
        if (data.premium_coin > 0 && curItemIndex < levelUpItem.length) {
            setUpItem(curItemIndex, "premium-coin", "product/premium-coin.png", "+" + data.premium_coin, false);
            curItemIndex++;
        }
    }

    /**
     * Fills slot index and makes it visible. The icon texture must already be loaded in the asset
     * manager at iconPath. Animations are staggered by 0.1 s per slot: slot 2 starts growing at
     * 0.2 s, and its badge and background start at 0.7 s, after the slot has finished its 0.5 s
     * grow.
     */
    public void setUpItem(int index, String itemId, String iconPath, String quantity, boolean isNew) {
        levelUpItemId[index] = itemId;
        ((com.badlogic.gdx.scenes.scene2d.ui.Image)(levelUpItem[index]).getItem("item_icon")).setDrawable(new SpriteDrawable(new Sprite(((FarmGame)(Gdx.app.getApplicationListener())).getAssetManager().get(iconPath, com.badlogic.gdx.graphics.Texture.class))));
        ((com.badlogic.gdx.scenes.scene2d.ui.Label)(levelUpItem[index]).getItem("qty_text")).setText(quantity);
        levelUpItem[index].getItem("new_icon").setVisible(isNew);

        setItemInitAction(levelUpItem[index], index * 0.1f);
        setNewIconAction(levelUpItem[index].getItem("new_icon"), index * 0.1f + 0.5f);
        setIconBgAction(levelUpItem[index].getItem("item_bg"), index * 0.1f + 0.5f);

        levelUpItem[index].setVisible(true);
    }

    /**
     * Resets the actor to scale 0 about its centre, waits delay seconds, then grows it to scale 1
     * over 0.7 s. clearActions drops any animation left from an earlier open.
     */
    public void setTextAction(com.badlogic.gdx.scenes.scene2d.Actor iconBg, float scale, float delay) {
        iconBg.setOrigin(iconBg.getWidth() * 0.5f, iconBg.getHeight() * 0.5f);
        iconBg.setScale(0f);

        com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction textScale = new com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction();
        textScale.setScale(1);
        textScale.setDuration(0.7f);

        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction textAction = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction(new DelayAction(delay), textScale);

        iconBg.clearActions();
        iconBg.addAction(textAction);
    }

    /**
     * Same pop-in as setTextAction, but it uses durationOfInitAction for the grow; the slot stays
     * invisible in size until its delay has passed.
     */
    public void setItemInitAction(com.badlogic.gdx.scenes.scene2d.Actor iconBg, float delay) {
        iconBg.setOrigin(iconBg.getWidth() * 0.5f, iconBg.getHeight() * 0.5f);
        iconBg.setScale(0f);

        com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction scale = new com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction();
        scale.setScale(1);
        scale.setDuration(durationOfInitAction);

        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction itemInitAction = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction(new DelayAction(delay), scale);

        iconBg.clearActions();
        iconBg.addAction(itemInitAction);
    }

    /**
     * Loops forever (count -1) without resetting the scale first. Because the delay sits inside
     * the repeated sequence, each cycle waits again: slot 0 pulses to 1.3 and back every 0.5 + 0.8
     * + 0.8 = 2.1 s. closeMenu must clear it, or the loop keeps running on hidden slots.
     */
    public void setIconBgAction(com.badlogic.gdx.scenes.scene2d.Actor iconBg, float delay) {
        com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction toBigger = new com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction();
        toBigger.setScale(1.3f);
        toBigger.setDuration(0.8f);

        com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction toSmaller = new com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction();
        toSmaller.setScale(1f);
        toSmaller.setDuration(0.8f);

        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction scaleSequence = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction(new DelayAction(delay), toBigger, toSmaller);
        RepeatAction infinitAction = new RepeatAction();
        infinitAction.setAction(scaleSequence);
        infinitAction.setCount(-1);

        iconBg.clearActions();
        iconBg.addAction(infinitAction);
    }

    /**
     * Pops the "new" badge in from scale 0 after delay. It animates even when setUpItem has hidden
     * the badge, which has no visible effect.
     */
    public void setNewIconAction(com.badlogic.gdx.scenes.scene2d.Actor newIcon, float delay) {
        newIcon.setOrigin(newIcon.getWidth() * 0.5f, newIcon.getHeight() * 0.5f);
        newIcon.setScale(0f);

        com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction scale = new com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction();
        scale.setScale(1);
        scale.setDuration(durationOfInitAction);

        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction newIconAction = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction(new DelayAction(delay), scale);

        newIcon.clearActions();
        newIcon.addAction(newIconAction);
    }
}
