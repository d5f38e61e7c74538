/*
 * Static helpers that build scene2d action animations on the UI stage: reward icons flying to the
 * HUD, currency being spent, decorations returning to the shop, light flashes, floating text, and
 * shifting an off-screen menu back into view. The gain methods (getItem, getExp, getCoin,
 * getPremiumCoin) fade an icon in, fly it along a bezier path to a MainUI or storage-menu target,
 * then run the caller's callback before their own bookkeeping callback, which credits the value
 * and refreshes the HUD. The spend methods flash a light image and move a shrinking, fading icon
 * onto the given point. Positions arrive in screen coordinates and are converted to UI stage
 * coordinates, with temporary vectors taken from and returned to Vector2Pool. The three static
 * flying counters are the only state shared between calls.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.CustomParticleEffect;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ItemIconManager;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.Action.MoveToBezierAction;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.badlogic.gdx.utils.Align;

/**
 * All members are static, so this class only groups functions; the counters below are the only
 * mutable state it keeps between calls.
 */
public class UIAction {

    /**
     * Raised by quantity when getExp launches an icon and lowered by the same amount inside its
     * arrival callback, so in between it holds experience that is on screen but not yet credited;
     * e.g. launches of 10 and 5 give 15, then 5 after the first lands.
     */
    public static int flyingExp = 0;
    /**
     * Same bookkeeping as flyingExp, done by getCoin for ordinary coins.
     */
    public static int flyingCoin = 0;
    /**
     * Same bookkeeping as flyingExp, done by getPremiumCoin for premium coins.
     */
    public static int flyingPremiumCoin = 0;

    /**
     * Flies an item icon from a screen point to the storage menu's target when that menu is open,
     * otherwise to a fixed upper-centre spot. Timeline: delay, 0.3s fade-in, 1.5s bezier move,
     * caller runnable, storage update, 0.1s fade-out, removal, so the icon leaves the stage delay
     * + 1.9s after the call.
     */
    public static void getItem(String itemName, int quantity, float scale, float delay, Vector2 needConvertV, final Runnable runnable){
        final Actor itemIconImg = ItemIconManager.getInstance().getItemIcon(itemName, quantity);
        // The icon starts fully transparent so the later alpha(1, 0.3f) fades it in rather than
        // showing it at once.
        itemIconImg.setColor(1, 1, 1, 0);
        // Drops any actions already on the returned actor so only the sequence built below drives
        // it.
        itemIconImg.clearActions();
        itemIconImg.setName("itemIcon");
        itemIconImg.setScale(scale);

        // The caller's point is copied into a pooled vector before conversion, so needConvertV
        // itself is not the vector handed to the conversion.
        Vector2 pos = Vector2Pool.obtainVec2().set(needConvertV);
        Vector2 nextAnimationStartPos = UserInterfaceStage.getInstance().screenToStageCoordinates(pos);
        itemIconImg.setX(nextAnimationStartPos.x);
        itemIconImg.setY(nextAnimationStartPos.y);

        UserInterfaceStage.getInstance().addActor(itemIconImg);

        final GoToStorageMenu gotoStorageMenu = UserInterfaceStage.getInstance().getGoToStorageMenu();
        // Whether the storage menu is currently shown decides both the destination and whether a
        // storage update runs on arrival.
        boolean gotoStorageMenuVis = UserInterfaceStage.getInstance().isMenuExist(gotoStorageMenu.getName());

        RunnableAction storageItemChange = null;
        if(gotoStorageMenu != null && gotoStorageMenuVis){
            storageItemChange = new RunnableAction();
            storageItemChange.setRunnable(new Runnable() {
                @Override
                public void run() {
                    AudioManager.getInstance().playSound(AudioManager.SoundName.general_fly_to_storage);
                    // The pending-items count is checked before popping, so the displayed quantity
                    // is raised by this call's amount only while an entry is waiting; the pop then
                    // removes one entry either way.
                    if(gotoStorageMenu.getItemsToCollectSize()>0)
                        gotoStorageMenu.fakeIncreaseItemQuantity(quantity);
                    gotoStorageMenu.popItemsToCollect();
                }

            });
        }
        Vector2 destinationPos = Vector2Pool.obtainVec2();
        if(gotoStorageMenu != null && gotoStorageMenuVis){
            destinationPos.set(gotoStorageMenu.getItemDestinationInStage());
        }else {
            // Fallback target when the storage menu is not shown: horizontal centre, 200 units
            // below the top; e.g. a 1080 by 1920 graphic size gives (540, 1720).
            destinationPos.x = GlobalVariable.graphicWidth/2;
            destinationPos.y = GlobalVariable.graphicHeight-200;
        }
        MoveToBezierAction bezierMove = new MoveToBezierAction();
        // The middle point shares the destination's x and the start's y; e.g. start (200, 300) and
        // destination (540, 1720) give (540, 300), passed as the middle point of the 1.5s bezier
        // move.
        Vector2 midPos = Vector2Pool.obtainVec2().set(destinationPos.x,nextAnimationStartPos.y);
        bezierMove.setMoveData(1.5f,nextAnimationStartPos,midPos, destinationPos);
        AlphaAction appearAction = Actions.alpha(1,0.3f);
        AlphaAction disappearAction = Actions.alpha(0,0.1f);
        SequenceAction sequence = Actions.sequence(Actions.delay(delay), appearAction, bezierMove);
        // The caller's runnable runs before the storage update, so it sees the menu before
        // fakeIncreaseItemQuantity and popItemsToCollect are applied.
        if(runnable!=null) sequence.addAction(Actions.run(runnable));
        if(storageItemChange != null) sequence.addAction(storageItemChange);
        sequence.addAction(disappearAction);
        sequence.addAction(Actions.removeActor(itemIconImg));
        itemIconImg.addAction(sequence);
        Vector2Pool.freeVec2(nextAnimationStartPos);
        Vector2Pool.freeVec2(destinationPos);
        Vector2Pool.freeVec2(midPos);
    }

    /**
     * Drops an item icon onto a screen point: it starts 200 screen units off the point, then over
     * 0.8s moves onto it while halving its scale and fading to transparent, after which the
     * optional runnable runs and the icon is removed.
     */
    public static void dropItem(String itemName, int quantity, float scale, float delay, Vector2 needConvertV, final Runnable runnable){
        final Actor itemIconImg = ItemIconManager.getInstance().getItemIcon(itemName, quantity);
        itemIconImg.clearActions();
        itemIconImg.setName("itemIcon");
        itemIconImg.setScale(scale);

        // Subtracting 200 from screen y puts the start above the point under libGDX's downward
        // screen y; e.g. point (400, 900) starts from screen (400, 700) before conversion.
        Vector2 nextAnimationStartPos = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(needConvertV.x,needConvertV.y-200));
        itemIconImg.setX(nextAnimationStartPos.x);
        itemIconImg.setY(nextAnimationStartPos.y);

        UserInterfaceStage.getInstance().addActor(itemIconImg);

        SequenceAction sequence = Actions.sequence();
        DelayAction delayAction = Actions.delay(delay);
        sequence.addAction(delayAction);

        Vector2 destinationPos = UserInterfaceStage.getInstance().screenToStageCoordinates(needConvertV);
        MoveToAction moveAction = Actions.moveTo(destinationPos.x,destinationPos.y,0.8f);
        // The icon shrinks to half the given scale; e.g. scale 2 ends at 1 when the 0.8s move
        // finishes.
        ScaleToAction changeAction = Actions.scaleTo(scale*0.5f,scale*0.5f,0.8f);
        AlphaAction disappearAction = Actions.alpha(0,0.8f);

        // Move, shrink and fade run together, so the icon reaches the point at the same moment it
        // becomes invisible.
        ParallelAction parallel = new ParallelAction();

        parallel.addAction(moveAction);
        parallel.addAction(changeAction);
        parallel.addAction(disappearAction);

        sequence.addAction(parallel);

        // The runnable is added only when given and runs after the parallel block, i.e. once the
        // icon has landed and faded.
        if(runnable!=null){
            RunnableAction sequenceAction = new RunnableAction();
            sequenceAction.setRunnable(runnable);
            sequence.addAction(sequenceAction);
        }

        sequence.addAction(Actions.removeActor(itemIconImg));
        itemIconImg.addAction(sequence);

        Vector2Pool.freeVec2(nextAnimationStartPos);
    }

    /**
     * Flies an experience icon to the MainUI experience target, or to the upper-centre fallback
     * without a MainUI, and on arrival credits the experience and handles a pending level-up.
     * Timing matches getItem: delay, 0.3s fade-in, 1.5s move, callbacks, 0.1s fade-out, removal.
     */
    public static void getExp(final int quantity, float scale, float delay, Vector2 needConvertV, final Runnable runnable){
        // Counted as in flight as soon as the icon is launched, before any delay has passed.
        flyingExp += quantity;
        final Actor itemIconImg = ItemIconManager.getInstance().getItemIcon("exp", quantity);
        itemIconImg.setColor(1, 1, 1, 0);
        itemIconImg.clearActions();
        itemIconImg.setName("expIcon");
        itemIconImg.setScale(scale);

        Vector2 pos = Vector2Pool.obtainVec2().set(needConvertV);
        Vector2 nextAnimationStartPos = UserInterfaceStage.getInstance().screenToStageCoordinates(pos);
        itemIconImg.setX(nextAnimationStartPos.x);
        itemIconImg.setY(nextAnimationStartPos.y);

        UserInterfaceStage.getInstance().addActor(itemIconImg);

        final MainUI mainUI = UserInterfaceStage.getInstance().getMainUI();
        RunnableAction storageItemChange = null;
        // The crediting callback exists only with a MainUI present, because it updates MainUI's
        // experience bar and level.
        if(mainUI != null){
            storageItemChange = new RunnableAction();
            storageItemChange.setRunnable(new Runnable() {
                @Override
                public void run() {
                    flyingExp -= quantity;
                    // Experience is added before the bar is refreshed so the bar shows the new
                    // total; the level-up flag is read afterwards.
                    UserDataManager.getInstance().addExp(UserDataManager.DataOwner.OWN, quantity);
                    mainUI.updateExpBar();
                    AudioManager.getInstance().playSound(AudioManager.SoundName.general_xp_increase);
                    // The flag is cleared after LevelUpMenu.tryOpen, so the level update and menu
                    // opening run once per raised flag.
                    if(GlobalVariable.isLevelUp){
                        mainUI.updateLevel();
                        LevelUpMenu.tryOpen();
                        GlobalVariable.isLevelUp = false;
                    }
                }
            });
        }
        Vector2 destinationPos = Vector2Pool.obtainVec2();
        if(mainUI != null){
            destinationPos.set(mainUI.getExpDestinationInStage());
        }else {
            destinationPos.x = GlobalVariable.graphicWidth/2;
            destinationPos.y = GlobalVariable.graphicHeight-200;
        }

        MoveToBezierAction bezierMove = new MoveToBezierAction();
        Vector2 midPos = Vector2Pool.obtainVec2().set(destinationPos.x,nextAnimationStartPos.y);
        // The middle point passed here is a new Vector2 with the same values as midPos: the
        // destination's x and the start's y.
        bezierMove.setMoveData(1.5f,nextAnimationStartPos,new Vector2(destinationPos.x,nextAnimationStartPos.y), destinationPos);
        AlphaAction appearAction = Actions.alpha(1,0.3f);
        AlphaAction disappearAction = Actions.alpha(0,0.1f);
        SequenceAction sequence = Actions.sequence();
        sequence.addAction(new DelayAction(delay));
        sequence.addAction(appearAction);
        sequence.addAction(bezierMove);
        if(runnable!=null) sequence.addAction(Actions.run(runnable));
        if(storageItemChange != null) sequence.addAction(storageItemChange);
        sequence.addAction(disappearAction);
        sequence.addAction(Actions.removeActor(itemIconImg));
        itemIconImg.addAction(sequence);
        Vector2Pool.freeVec2(nextAnimationStartPos);
        Vector2Pool.freeVec2(midPos);
        Vector2Pool.freeVec2(destinationPos);
    }

    /**
     * Flies a coin icon to the MainUI coin target, or to a fallback near the top-right, and on
     * arrival adds the coins to storage, refreshes the coin display and plays the coin sound, with
     * the same 1.9s-plus-delay timeline as getItem.
     */
    public static void getCoin(final int quantity, float scale, float delay, Vector2 needConvertV, final Runnable runnable){
        flyingCoin += quantity;
        final Actor itemIconImg = ItemIconManager.getInstance().getItemIcon("coin", quantity);
        itemIconImg.setColor(1, 1, 1, 0);
        itemIconImg.clearActions();
        itemIconImg.setName("coinIcon");
        itemIconImg.setScale(scale);

        Vector2 pos = Vector2Pool.obtainVec2().set(needConvertV);
        Vector2 nextAnimationStartPos = UserInterfaceStage.getInstance().screenToStageCoordinates(pos);
        itemIconImg.setX(nextAnimationStartPos.x);
        itemIconImg.setY(nextAnimationStartPos.y);

        UserInterfaceStage.getInstance().addActor(itemIconImg);

        final MainUI mainUI = UserInterfaceStage.getInstance().getMainUI();
        RunnableAction storageItemChange = null;
        if(mainUI != null){
            storageItemChange = new RunnableAction();
            storageItemChange.setRunnable(new Runnable() {
                @Override
                public void run() {
                    flyingCoin -= quantity;
                    // The coins are credited only when the icon arrives, not at the call, so
                    // storage and display change together.
                    StorageDataManager.getInstance().addCoin(quantity);
                    mainUI.updateCoin();
                    AudioManager.getInstance().playSound(AudioManager.SoundName.general_coin_increase);
                }
            });
        }
        Vector2 destinationPos = Vector2Pool.obtainVec2();
        if(mainUI != null){
            destinationPos.set(mainUI.getCoinDestinationInStage());
        }else {
            // Fallback target 100 units in from the right edge and 200 below the top; e.g. 1080 by
            // 1920 gives (980, 1720).
            destinationPos.x = GlobalVariable.graphicWidth-100;
            destinationPos.y = GlobalVariable.graphicHeight-200;
        }

        MoveToBezierAction bezierMove = new MoveToBezierAction();
        Vector2 midPos = Vector2Pool.obtainVec2().set(destinationPos.x,nextAnimationStartPos.y);
        bezierMove.setMoveData(1.5f,nextAnimationStartPos, midPos, destinationPos);
        AlphaAction appearAction = Actions.alpha(1,0.3f);
        AlphaAction disappearAction = Actions.alpha(0,0.1f);
        SequenceAction sequence = Actions.sequence();
        sequence.addAction(Actions.delay(delay));
        sequence.addAction(appearAction);
        sequence.addAction(bezierMove);
        if(runnable!=null) sequence.addAction(Actions.run(runnable));
        if(storageItemChange != null) sequence.addAction(storageItemChange);
        sequence.addAction(disappearAction);
        sequence.addAction(Actions.removeActor(itemIconImg));
        itemIconImg.addAction(sequence);
        Vector2Pool.freeVec2(nextAnimationStartPos);
        Vector2Pool.freeVec2(midPos);
        Vector2Pool.freeVec2(destinationPos);
    }

    /**
     * Flies a premium-coin icon to MainUI's premium-coin target, or to the same top-right fallback
     * as getCoin, and on arrival adds premium coins to storage and refreshes their display; unlike
     * getCoin it plays no sound.
     */
    public static void getPremiumCoin(final int quantity, float scale, float delay, Vector2 needConvertV, final Runnable runnable){
        flyingPremiumCoin += quantity;
        final Actor itemIconImg = ItemIconManager.getInstance().getItemIcon("premium-coin", quantity);
        itemIconImg.setColor(1, 1, 1, 0);
        itemIconImg.clearActions();
        itemIconImg.setName("coinIcon");
        itemIconImg.setScale(scale);

        Vector2 pos = Vector2Pool.obtainVec2().set(needConvertV);
        Vector2 nextAnimationStartPos = UserInterfaceStage.getInstance().screenToStageCoordinates(pos);
        itemIconImg.setX(nextAnimationStartPos.x);
        itemIconImg.setY(nextAnimationStartPos.y);

        UserInterfaceStage.getInstance().addActor(itemIconImg);

        final MainUI mainUI = UserInterfaceStage.getInstance().getMainUI();
        RunnableAction storageItemChange = null;
        if(mainUI != null){
            storageItemChange = new RunnableAction();
            storageItemChange.setRunnable(new Runnable() {
                @Override
                public void run() {
                    flyingPremiumCoin -= quantity;
                    StorageDataManager.getInstance().addPremiumCoin(quantity);
                    mainUI.updatePremiumCoin();
                }
            });
        }
        Vector2 destinationPos = Vector2Pool.obtainVec2();
        if(mainUI != null) {
            destinationPos.set(mainUI.getPremiumCoinDestinationInStage());
        }else {
            destinationPos.x = GlobalVariable.graphicWidth-100;
            destinationPos.y = GlobalVariable.graphicHeight-200;
        }

        MoveToBezierAction bezierMove = new MoveToBezierAction();
        Vector2 midPos = Vector2Pool.obtainVec2().set(destinationPos.x,nextAnimationStartPos.y);
        bezierMove.setMoveData(1.5f,nextAnimationStartPos, midPos, destinationPos);
        AlphaAction appearAction = Actions.alpha(1,0.3f);
        AlphaAction disappearAction = Actions.alpha(0,0.1f);
        SequenceAction sequence = Actions.sequence();
        sequence.addAction(Actions.delay(delay));
        sequence.addAction(appearAction);
        sequence.addAction(bezierMove);
        if(runnable!=null) sequence.addAction(Actions.run(runnable));
        if(storageItemChange != null) sequence.addAction(storageItemChange);
        sequence.addAction(disappearAction);
        sequence.addAction(Actions.removeActor(itemIconImg));
        itemIconImg.addAction(sequence);
        Vector2Pool.freeVec2(nextAnimationStartPos);
        Vector2Pool.freeVec2(midPos);
        Vector2Pool.freeVec2(destinationPos);

    }

    // Plays the animation of coins being spent at the given screen position.
    public static void useCoin(int quantity, float scale, float delay, Vector2 needConvertV, final Runnable runnable){
        // The light image is fetched from the game's AssetManager, whose get fails when the
        // texture has not been loaded.
        Image light = new Image(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/light.png", Texture.class));
        Vector2 needConvertV2 = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(needConvertV));
        // The light is centred horizontally on the point with its bottom edge at the point's y;
        // usePremiumCoin centres it on both axes instead.
        light.setX(needConvertV2.x - 0.5f*light.getWidth());
        light.setY(needConvertV2.y);
        // Disabled touch keeps the flash from catching input meant for the UI beneath it.
        light.setTouchable(Touchable.disabled);
        UserInterfaceStage.getInstance().addActor(light);

        // The flash fades over 0.2s and removes itself independently of the icon's own sequence.
        SequenceAction lightAppearAction = new SequenceAction();
        lightAppearAction.addAction(Actions.fadeOut(0.2f));
        lightAppearAction.addAction(Actions.removeActor(light));
        light.addAction(lightAppearAction);

        // The icon shows quantity exactly as passed, with no sign change.
        final Actor itemIconImg = ItemIconManager.getInstance().getItemIcon("coin", quantity);
        itemIconImg.clearActions();
        itemIconImg.setName("CoinIcon");
        itemIconImg.setScale(scale);

        Vector2 nextAnimationStartPos = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(needConvertV.x,needConvertV.y-200));
        itemIconImg.setX(nextAnimationStartPos.x);
        itemIconImg.setY(nextAnimationStartPos.y);


        UserInterfaceStage.getInstance().addActor(itemIconImg);

        final MainUI mainUI = UserInterfaceStage.getInstance().getMainUI();
        // This action is added to the sequence every time; its runnable is set only when a MainUI
        // exists.
        RunnableAction storageItemChange = new RunnableAction();
        if(mainUI != null)
            storageItemChange.setRunnable(new Runnable() {
                @Override
                public void run() {
                    mainUI.updatePremiumCoin();

                    AudioManager.getInstance().playSound(AudioManager.SoundName.general_coin_increase);
                }
            });

        SequenceAction sequence = new SequenceAction();
        DelayAction delayAction = new DelayAction(delay);
        sequence.addAction(delayAction);

        Vector2 destinationPos = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(needConvertV));
        MoveToAction moveAction = Actions.moveTo(destinationPos.x, destinationPos.y, 0.8f);
        // The icon shrinks to 70% of its scale; e.g. scale 1 ends at 0.7 after the 0.8s move.
        ScaleToAction changeAction = Actions.scaleTo(scale*0.7f, scale*0.7f, 0.8f);
        AlphaAction disappearAction = Actions.alpha(0, 0.8f);

        ParallelAction parallel = new ParallelAction();

        parallel.addAction(moveAction);
        parallel.addAction(changeAction);
        parallel.addAction(disappearAction);

        sequence.addAction(parallel);
        // Here the HUD update runs before the caller's runnable, the opposite order to the gain
        // methods.
        sequence.addAction(storageItemChange);

        if(runnable != null){
            RunnableAction sequenceAction = new RunnableAction();
            sequenceAction.setRunnable(runnable);
            sequence.addAction(sequenceAction);
        }

        sequence.addAction(Actions.removeActor(itemIconImg));
        itemIconImg.addAction(sequence);

        Vector2Pool.freeVec2(needConvertV2);
        Vector2Pool.freeVec2(nextAnimationStartPos);
        Vector2Pool.freeVec2(destinationPos);

    }

    /**
     * Plays the premium-coin spend animation at a screen point: records the spend with the
     * tracking tool, flashes a light, starts a particle effect, then moves a negative-amount icon
     * onto the point while shrinking and fading it, refreshing the premium-coin display
     * afterwards.
     */
    public static void usePremiumCoin(int quantity, float scale, float delay, Vector2 needConvertV, final Runnable runnable, final String trackEventActionName, final PremiumUseDescribe premiumUseDescribe){
        // The tracking call runs first and receives the absolute amount, so 5 and -5 are both
        // recorded as 5.
        TrackEventManager.getInstance().getTool().trackConsumeDiamond(trackEventActionName, premiumUseDescribe.getDescribe(), Math.abs(quantity));
        Image light = new Image(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/light.png", Texture.class));
        Vector2 needConvertV2 = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(needConvertV));
        light.setX(needConvertV2.x -0.5f*light.getWidth());
        light.setY(needConvertV2.y -0.5f*light.getHeight());
        light.setTouchable(Touchable.disabled);
        UserInterfaceStage.getInstance().addActor(light);

        SequenceAction lightAppearAction = new SequenceAction();
        lightAppearAction.addAction(Actions.fadeOut(0.2f));
        lightAppearAction.addAction(Actions.removeActor(light));
        light.addAction(lightAppearAction);

        Vector2 particlePos = Vector2Pool.obtainVec2().set(needConvertV);
        Vector2 particlePos2 = UserInterfaceStage.getInstance().screenToStageCoordinates(particlePos);
        // The particle effect comes from the manager's pool for the diamond-use effect and is
        // drawn through the UI additive render list rather than the world.
        CustomParticleEffect useDiamondEffect = new CustomParticleEffect(WorldObjectManager.getInstance().getCurWorld(), ParticleEffectManager.getInstance().getEffectPool(ParticleEffectManager.EffectName.USE_DIAMOND_EFFECT).obtain());
        useDiamondEffect.getEffect().setPosition(particlePos2.x, particlePos2.y );
        useDiamondEffect.getEffect().start();
        ParticleEffectManager.getInstance().addToUiAdditiveEffectsRenderArray(useDiamondEffect);

        // the icon always shows a negative amount
        int fixedQuantity = quantity;
        // E.g. 5 becomes -5, -5 stays -5 and 0 stays 0.
        if(quantity >= 0) fixedQuantity = -fixedQuantity;

        final Actor itemIconImg = ItemIconManager.getInstance().getItemIcon("premium-coin", fixedQuantity);
        itemIconImg.clearActions();
        itemIconImg.setName("premiumCoinIcon");
        itemIconImg.setScale(scale);

        Vector2 nextAnimationStartPos = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(needConvertV.x,needConvertV.y-200));
        itemIconImg.setX(nextAnimationStartPos.x);
        itemIconImg.setY(nextAnimationStartPos.y);


        UserInterfaceStage.getInstance().addActor(itemIconImg);

        final MainUI mainUI = UserInterfaceStage.getInstance().getMainUI();
        RunnableAction storageItemChange = new RunnableAction();
        if(mainUI != null)
            storageItemChange.setRunnable(new Runnable() {
                @Override
                public void run() {
                    mainUI.updatePremiumCoin();
                }
            });

        SequenceAction sequence = new SequenceAction();
        DelayAction delayAction = new DelayAction(delay);
        sequence.addAction(delayAction);

        Vector2 destinationPos = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(needConvertV));
        MoveToAction moveAction = Actions.moveTo(destinationPos.x, destinationPos.y, 0.8f);
        ScaleToAction changeAction = Actions.scaleTo(scale*0.7f, scale*0.7f, 0.8f);
        AlphaAction disappearAction = Actions.alpha(0, 0.8f);

        ParallelAction parallel = new ParallelAction();

        parallel.addAction(moveAction);
        parallel.addAction(changeAction);
        parallel.addAction(disappearAction);

        sequence.addAction(parallel);
        // The display refresh runs after the icon has landed and before the caller's runnable.
        sequence.addAction(storageItemChange);

        if(runnable != null){
            RunnableAction sequenceAction = new RunnableAction();
            sequenceAction.setRunnable(runnable);
            sequence.addAction(sequenceAction);
        }

        sequence.addAction(Actions.removeActor(itemIconImg));
        itemIconImg.addAction(sequence);

        Vector2Pool.freeVec2(needConvertV2);
        Vector2Pool.freeVec2(nextAnimationStartPos);
        Vector2Pool.freeVec2(destinationPos);
        Vector2Pool.freeVec2(particlePos2);

    }

    /**
     * Fixed labels passed to the tracking tool as the description of what premium currency was
     * spent on; getDescribe returns the lower-case string each constant was built with.
     */
    public enum PremiumUseDescribe{
        TIME("time"),
        TICKET("ticket"),
        WHEEL("wheel"),
        CHEST("chest"),
        MACHINE_SLOT("machine_slot"),
        MARKET_SLOT("market_slot"),
        ITEM("item"),
        ADVERTISEMENT("advertisement");

        private final String describe;

        PremiumUseDescribe(String describe){
            this.describe = describe;
        }

        public String getDescribe(){
            return describe;
        }
    }


    /**
     * Flies a decoration image from a screen point towards MainUI's shop target, or to the stage's
     * top-left corner without a MainUI, over a 1.5s bezier path after the given delay, and removes
     * it on arrival without fading.
     */
    public static void retrieveDecoration(String name, float scale, float delay, Vector2 needConvertV){
        // The texture path is built as "shop_item/" + name + ".png", so name must match a loaded
        // asset file.
        Image decorationImg = new Image(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("shop_item/" + name + ".png", Texture.class));
        decorationImg.setName("decorationIcon");
        // Centring the origin makes setScale grow or shrink the image around its middle rather
        // than its bottom-left corner.
        decorationImg.setOrigin(decorationImg.getWidth()*0.5f, decorationImg.getHeight()*0.5f);

        decorationImg.setScale(scale);

        Vector2 nextAnimationStartPos = UserInterfaceStage.getInstance().screenToStageCoordinates(needConvertV);
        // The image is centred horizontally on the converted point, with its bottom edge at the
        // point's y.
        decorationImg.setPosition(nextAnimationStartPos.x - 0.5f*decorationImg.getWidth(), nextAnimationStartPos.y);

        UserInterfaceStage.getInstance().addActor(decorationImg);

        MainUI mainUI = UserInterfaceStage.getInstance().getMainUI();
        Vector2 decorationF = new Vector2();
        if(mainUI != null){
            decorationF = mainUI.getShopDestinationInStage();

        }else {
            // Fallback destination (0, graphicHeight) is the top-left corner in stage units.
            decorationF.x = 0;
            decorationF.y = GlobalVariable.graphicHeight;
        }
        System.out.println("X: "+decorationF.x + "Y: "+ decorationF.y);
        MoveToBezierAction moveAction = new MoveToBezierAction();
        // As in the other flights, the middle point takes the destination's x and the start's y.
        moveAction.setMoveData(1.5f, nextAnimationStartPos, new Vector2(decorationF.x,nextAnimationStartPos.y), decorationF);
        SequenceAction sequence = Actions.sequence();
        sequence.addAction(Actions.delay(delay));
        sequence.addAction(moveAction);
        sequence.addAction(Actions.removeActor(decorationImg));

        decorationImg.addAction(sequence);
    }

    /**
     * Plays a short highlight at a screen point: a pooled particle effect in the UI additive
     * render list plus a light image centred on the point that fades over 0.2s and removes itself.
     */
    public static void getItemLightingEffect(Vector2 needconvertv){
        Vector2 leffectpos = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(needconvertv));
        // This effect is built with a null world and a false flag, unlike the one in
        // usePremiumCoin.
        final CustomParticleEffect customParticleEffect = new CustomParticleEffect(null, ParticleEffectManager.getInstance().getEffectPool(ParticleEffectManager.EffectName.PRODUCT_EFFECT_B).obtain(), false);
        customParticleEffect.getEffect().setPosition(leffectpos.x, leffectpos.y);
        customParticleEffect.getEffect().start();
        ParticleEffectManager.getInstance().addToUiAdditiveEffectsRenderArray(customParticleEffect);

        Image light = new Image(((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/light.png", Texture.class));
        light.setX(leffectpos.x - 0.5f*light.getWidth());
        light.setY(leffectpos.y - 0.5f*light.getHeight());
        UserInterfaceStage.getInstance().addActor(light);

        SequenceAction lightAppearAction = Actions.sequence();
        lightAppearAction.addAction(Actions.fadeOut(0.2f));
        lightAppearAction.addAction(Actions.removeActor(light));
        light.addAction(lightAppearAction);
        Vector2Pool.freeVec2(leffectpos);
    }

    /**
     * Nudges a menu back inside the graphic area when its corners spill over, and moves the world
     * camera actor by a matching amount over 0.5s with a sine-out ease. leftTop and rightBottom
     * are the menu's corners in the same units as GlobalVariable.graphicWidth and graphicHeight.
     */
    public static void setMenuBoundingAction(TableMenu menu, Vector2 leftTop, Vector2 rightBottom){
        Vector2 boundDiff = Vector2Pool.obtainVec2().set(0,0);

        // Only one side per axis is recorded: an overflow past the left edge takes priority over
        // one past the right.
        if(leftTop.x <0 )                           {boundDiff.x = leftTop.x;}
        else if (rightBottom.x > GlobalVariable.graphicWidth)    {boundDiff.x = rightBottom.x;}

        // Y grows upward here: a top corner above graphicHeight or a bottom corner below zero
        // counts as overflow.
        if(leftTop.y > GlobalVariable.graphicHeight)             {boundDiff.y = leftTop.y;}
        else if (rightBottom.y < 0)                {boundDiff.y = rightBottom.y;}

        // These flags record which axes overflowed; they later choose which camera axes move.
        boolean xf = boundDiff.x != 0;
        boolean yf = boundDiff.y != 0;
        if(xf || yf){
            float xh = boundDiff.x;
            float yh = boundDiff.y;
            // The shift is the overflow itself; e.g. leftTop.x = -50 gives xh = -50, negated to
            // +50, moving the menu 50 units right, while rightBottom.x = 1200 with width 1080
            // gives 1200 - 1080 = 120, negated to -120.
            if (xh <0) xh = boundDiff.x;
            else if (xh > GlobalVariable.graphicWidth) xh = boundDiff.x - GlobalVariable.graphicWidth;
            else xh = 0;

            if (yh<0) yh = boundDiff.y;
            else if (yh > GlobalVariable.graphicHeight) yh = boundDiff.y - GlobalVariable.graphicHeight;
            else yh = 0;

            xh = -xh;
            yh = -yh;

            // The shift is added to the menu's current position, so it moves only as far as needed
            // to bring the overflowing edge back onto the graphic area.
            xh += menu.getX();
            yh += menu.getY();
            menu.setPosition(xh, yh);

            // For the camera, the overflow point is converted to screen coordinates, and
            // restriction2 is set to the screen edge it passed, 0 or the graphic size, staying 0
            // when it lies inside the range.
            Vector2 restriction = UserInterfaceStage.getInstance().stageToScreenCoordinates(boundDiff);
            Vector2 restriction2 = Vector2Pool.obtainVec2().set(0,0);

            if (restriction.x <0) restriction2.x = 0;
            else if (restriction.x > GlobalVariable.graphicWidth) restriction2.x = GlobalVariable.graphicWidth;

            if (restriction.y<0) restriction2.y = 0;
            else if (restriction.y > GlobalVariable.graphicHeight) restriction2.y = GlobalVariable.graphicHeight;

            boundDiff = WorldObjectManager.getInstance().getCurWorld().screenToStageCoordinates(restriction);
            Vector2 stageRestriction2 = WorldObjectManager.getInstance().getCurWorld().screenToStageCoordinates(restriction2);
            // Both points are converted into world stage coordinates and the camera moves by their
            // difference, only on axes whose flag is set, over 0.5s.
            MoveByAction move = Actions.moveBy(xf ? boundDiff.x - stageRestriction2.x : 0, yf ? boundDiff.y - stageRestriction2.y:0, 0.5f, Interpolation.sineOut);

            WorldObjectManager.getInstance().getCurWorld().getCameraActor().addAction(move);
        }

        Vector2Pool.freeVec2(boundDiff);

    }


    /**
     * Shows floating text centred on a screen point that, after the delay, rises 120 units over 1s
     * while fading to transparent, then runs onComplete if given and removes the label.
     */
    public static void createPopupMessage(String msg, float delay, Vector2 screenPos, Runnable onComplete){
        // The font size scales with MainUI.referenceScale and is truncated to an int; e.g. a scale
        // of 1.5 gives 54.
        final Label labelText = LabelManager.getInstance().createLabel((int)(36 * MainUI.referenceScale), Color.WHITE, LabelManager.CustomLabelStyle.increase_outdrop_36);
        // The label is named after its own text, so two popups with the same message share a name
        // on the stage.
        labelText.setName(msg);
        labelText.setText(msg);
        labelText.setAlignment(Align.center);
        Vector2 buttonPos = UserInterfaceStage.getInstance().screenToStageCoordinates(Vector2Pool.obtainVec2().set(screenPos.x, screenPos.y));
        // Centring uses the label's width at this point, after the text has been set.
        labelText.setPosition(buttonPos.x - labelText.getWidth()/2, buttonPos.y);
        UserInterfaceStage.getInstance().addActor(labelText);

        SequenceAction sequence = Actions.sequence();
        DelayAction delayAction = Actions.delay(delay);
        sequence.addAction(delayAction);
        Vector2 to = Vector2Pool.obtainVec2().set(buttonPos.x, buttonPos.y + 120);
        MoveToAction moveTo = Actions.moveTo(to.x, to.y, 1f);
        // The fade lasts 0.8s while the rise lasts 1s, so the text is invisible for the last 0.2s
        // of its movement.
        AlphaAction fadeAction = Actions.alpha(0, 0.8f);
        ParallelAction parallel = new ParallelAction();
        parallel.addAction(moveTo);
        parallel.addAction(fadeAction);
        sequence.addAction(parallel);

        if(onComplete != null){
            RunnableAction task = new RunnableAction();
            task.setRunnable(onComplete);
            sequence.addAction(task);
        }

        sequence.addAction(Actions.removeActor(labelText));
        labelText.addAction(sequence);

        // free position vector
        Vector2Pool.freeVec2(to);
        Vector2Pool.freeVec2(buttonPos);
    }





}
