/*
 * Grows one crop on a farm slot as a Spine skeleton that moves through stages a to d by comparing
 * the slot's first production against server time, then plays a harvest animation and hands out
 * the item. update must be called every frame. It advances the skeleton only while the slot is on
 * screen, and it calls playAnimation until the crop is ripe. Once ripe it loops the sparkle effect
 * instead. It also ticks actionActor, which runs the delayed step queued by harvestAction.
 * getItemAction ends the cycle by removing the production and the crop from the slot and releasing
 * the particle effect.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.CustomParticleEffect;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.Manager.RewardManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class Crop {
    private AnimationState spineAnimationState;
    private Skeleton spineSkin;
    private Vector2 position = new Vector2();
    private FarmSlot owner;
    /**
     * Stage thresholds, compared against the whole-second remaining time computed in
     * playAnimation; setStageChangeDuration overrides both.
     */
    private long durationAtoB = 2; //stage A to B
    private long durationBtoC = 2; //stage B to C
    private String cropID;
    /**
     * Highest stage already started: 0 none, 1 a, 2 b, 3 c, 4 ripe. playAnimation only ever raises
     * it, so each stage animation is set once and never replayed.
     */
    private int animationTag = 0;
    private boolean isReadyForHarvest = false;
    /**
     * Used only as a timer for scene2d actions and not added to a stage, so the act call in update
     * is what drives it.
     */
    protected Actor actionActor;

    protected CustomParticleEffect additiveParticleEffect;

    public Crop(FarmSlot o, String id) {
        owner = o;
        cropID = id;
        createSkin();
        actionActor = new Actor();
        // The effect is taken from the shared crop effect pool; getItemAction frees it back.
        additiveParticleEffect = new CustomParticleEffect(o.getCurWorld(), ParticleEffectManager.getInstance().getEffectPool(ParticleEffectManager.EffectName.CROP_EFFECT).obtain());
    }

    public void setStageChangeDuration(int at, int bt) {
        durationAtoB = at;
        durationBtoC = bt;
    }

    public void createSkin() {
        // Maps the crop id to its asset folder name; the skeleton data must already be loaded in
        // the game's asset manager, or get throws.
        String skinName = cropID.equals("crop-01") ? "wheat" : cropID.equals("crop-02") ? "corn"
                : cropID.equals("crop-03") ? "soybean" : cropID.equals("crop-04") ? "sugarcane"
                : cropID.equals("crop-05") ? "carrot" : cropID.equals("crop-06") ? "indigo" : "";

        SkeletonData skeletonData = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("farm_slot/crops/" + skinName, SkeletonData.class);
        AnimationStateData stateData = new AnimationStateData(skeletonData);

        spineSkin = new Skeleton(skeletonData);
        spineAnimationState = new AnimationState(stateData);

        // Starts on stage_a without looping; playAnimation sets it again on its first call that
        // has a production.
        spineAnimationState.setAnimation(0, "stage_a", false);
    }

    public CustomParticleEffect getParticleEffect() {
        return additiveParticleEffect;
    }

    public void update(float delta) {
        //check if animation needs to be changed
        if (!owner.getIsOutOfScreen()) {
            spineAnimationState.update(delta);
            spineAnimationState.apply(spineSkin);
            spineSkin.updateWorldTransform();
        }

        //if time is up, change crop skin and play particle effect
        if (!isReadyForHarvest) {
            playAnimation();
        } else {
            if (!owner.getIsOutOfScreen()) {
                additiveParticleEffect.getEffect().update(delta);
                // Restarting a finished effect keeps the ripe sparkle looping.
                if (additiveParticleEffect.getEffect().isComplete()) {
                    additiveParticleEffect.getEffect().start();
                }
            }
        }
        // Runs the delayed harvest sequence; without this call getItemAction never fires.
        actionActor.act(delta);
    }

    public void playAnimation() {
        // Without a production there is nothing to time, so the stage is left as it is.
        if (owner.getData().productions.size() <= 0) return;
        // Remaining time in whole seconds, from millisecond timestamps. The long division
        // truncates toward zero, so 999 ms left gives 0 and already counts as ripe.
        int remainTime = (int) ((owner.getData().productions.get(0).finish_time - ServerTimeManager.getInstance().getServerTime()) / 1000L);
        // Branches go from the latest stage to the earliest, so a crop first seen late jumps
        // straight to its current stage. Example with duration 10 and both thresholds 2: remaining
        // 9 means 1 elapsed, giving stage_a; remaining 7 means 3 elapsed, which is more than 2,
        // giving stage_b; remaining 5 means 5 elapsed, more than 4, giving stage_c; remaining 0
        // gives stage_d and ready.
        if (animationTag <= 3 && remainTime <= 0) {
            spineAnimationState.setAnimation(0, "stage_d", true);
            additiveParticleEffect.getEffect().start();
            // The effect is placed half a slot width to the left and 96 above the crop;
            // setPosition uses the slot height instead of 96.
            additiveParticleEffect.getEffect().setPosition(getPosition().x - owner.getWidth() * 0.5f, getPosition().y + 96f);
            // Tag 4 blocks every branch, so after harvestAction clears the ready flag, these
            // checks no longer overwrite stage_e.
            animationTag = 4;
            isReadyForHarvest = true;
        } else if (remainTime > 0 && animationTag <= 2 && owner.getData().productions.get(0).duration - remainTime > durationAtoB + durationBtoC) {
            spineAnimationState.setAnimation(0, "stage_c", false);
            animationTag = 3;
        } else if (remainTime > 0 && animationTag <= 1 && owner.getData().productions.get(0).duration - remainTime > durationAtoB) {
            spineAnimationState.setAnimation(0, "stage_b", false);
            animationTag = 2;
        } else if (remainTime > 0 && animationTag <= 0) {
            spineAnimationState.setAnimation(0, "stage_a", false);
            animationTag = 1;
        }
    }

    public void setFlipX(boolean flip) {
        if (spineSkin != null) this.spineSkin.setFlipX(flip);
    }

    /**
     * Returns the length of stage_e in seconds so the caller can wait for it; the item is granted
     * only when that delay ends.
     */
    public float harvestAction() {
        float duration;
        isReadyForHarvest = false;
        // The item id is read now because getItemAction later removes this production from the
        // list.
        final String itemID = owner.getData().productions.get(0).item_id;
        GameProcessUtils.harvestItemProcess(owner.getData().productions.get(0).production_id,
                owner.getData().productions.get(0).world_object_id,
                itemID, 2);
        AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "stage_e", false);
        SequenceAction sequenceAction = Actions.sequence();
        sequenceAction.addAction(Actions.delay(trackEntry.getAnimationEnd()));
        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                getItemAction(itemID);
            }
        }));
        actionActor.addAction(sequenceAction);
        duration = trackEntry.getAnimationEnd();

        return duration;
    }

    private void getItemAction(String itemID) {
        // The fly-in animations start at the screen position of the slot's vertical middle.
        Vector2 pos = owner.getCurWorld().stageToScreenCoordinates(Vector2Pool.obtainVec2().set(owner.getX(), owner.getY() + owner.getHeight() * 0.5f));
        UIAction.getItem(itemID, 2, MainUI.referenceScale, 0.2f, pos, null);
        int exp = StaticDataManager.getInstance().getItemExp(itemID);
        UIAction.getExp(exp, MainUI.referenceScale, 0.2f, pos, null);
        RewardManager.getInstance().tryGetRewardItem(exp, owner.getX(), owner.getY() + owner.getHeight() * 0.5f);
        // Drops the harvested production, which is the head of the list that playAnimation and
        // harvestAction read.
        owner.getData().productions.remove(0);
        owner.removeCrop();

        additiveParticleEffect.free();
        // Nulling lets setPosition skip the freed effect.
        additiveParticleEffect = null;
    }

    public Skeleton getSpineSkin() {
        return spineSkin;
    }

    public AnimationState getSpineAnimationState() {
        return spineAnimationState;
    }

    public String getCropID() {
        return cropID;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
        if (spineSkin != null) {
            spineSkin.setX(x);
            spineSkin.setY(y);
        }
        if (additiveParticleEffect != null) {
            additiveParticleEffect.getEffect().setPosition(getPosition().x - owner.getWidth() * 0.5f, getPosition().y + owner.getHeight());
        }
    }

    public boolean getIsReadyForHarvest() {
        return isReadyForHarvest;
    }

    public void setIsReadyForHarvest(boolean b) {
        isReadyForHarvest = b;
    }
}
