/*
 * Keeps a single shared registry of particle effect pools and draws pooled effects for the game
 * world and for the UI each frame. The constructor fetches eight already loaded ParticleEffect
 * templates from the game's AssetManager and wraps each in a pool; callers obtain effects from
 * getEffectPool and register them in one of four persistent render lists. Each draw method updates
 * every registered effect by the frame's delta time and draws the additive group under a swapped
 * blend function, then the normal group. After the batch ends, it frees finished non-looping
 * effects and drops them from their lists.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.CustomParticleEffect;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.graphics.GL20;

public class ParticleEffectManager {
    /**
     * Created lazily by getInstance; clearInstance discards it so the next getInstance builds a
     * new manager and new pools, forgetting every registered effect.
     */
    private static ParticleEffectManager instance = null;

    public enum EffectName{
        CROP_EFFECT,
        PRODUCT_EFFECT_A,
        PRODUCT_EFFECT_B,
        TRUCK_EFFECT,
        BOMB_EFFECT,
        USE_DIAMOND_EFFECT,
        LEVELUP_EFFECT,
        LAUNCH_EFFECT
    }

    /**
     * Per-frame draw lists: they are filled during a draw call, or by the drawXInThisFrame
     * methods, and cleared before that draw call ends.
     */
    private Array<CustomParticleEffect> worldAdditiveEffects = new Array<CustomParticleEffect>(100);
    private Array<CustomParticleEffect> worldNormalEffects = new Array<CustomParticleEffect>(100);

    private Array<CustomParticleEffect> uiAdditiveEffects = new Array<CustomParticleEffect>(20);
    private Array<CustomParticleEffect> uiNormalEffects = new Array<CustomParticleEffect>(20);

    /**
     * Persistent render lists: an effect stays registered across frames until it completes without
     * looping or is removed explicitly.
     */
    private Array<CustomParticleEffect> worldAdditiveEffectsRenderList = new Array<CustomParticleEffect>(20);
    private Array<CustomParticleEffect> worldNormalEffectsRenderList = new Array<CustomParticleEffect>(20);
    private Array<CustomParticleEffect> uiAdditiveEffectsRenderList = new Array<CustomParticleEffect>(20);
    private Array<CustomParticleEffect> uiNormalEffectsRenderList = new Array<CustomParticleEffect>(20);

    /**
     * Scratch lists for completed non-looping effects, shared by drawUIEffect and drawWorldEffect;
     * each call empties them before returning.
     */
    private Array<CustomParticleEffect> tempListA = new Array<CustomParticleEffect>(20);
    private Array<CustomParticleEffect> tempListB = new Array<CustomParticleEffect>(20);

    /**
     * One pool per EffectName; the constructor fills all eight, so a lookup with any non-null enum
     * value finds a pool.
     */
    private Map<EffectName, ParticleEffectPool> effectMap;

    public static ParticleEffectManager getInstance() {
        if (instance == null) {
            instance = new ParticleEffectManager();
        }
        return instance;
    }

    public static void clearInstance(){
        instance = null;
    }

    private ParticleEffectManager() {
        // AssetManager.get needs each path to be loaded already, so this manager can only be
        // created after asset loading has finished.
        AssetManager assetManager = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager();
        ParticleEffect cropEffect = assetManager.get("effect/crop_effect/corn_stage4_fx",ParticleEffect.class);
        // Stops emitters from resetting the batch's blend function after they draw, so the blend
        // set once per group in the draw methods stays in force for the whole group.
        cropEffect.setEmittersCleanUpBlendFunction(false);

        ParticleEffect productEffectA = assetManager.get("effect/product_effect/product_effect_a",ParticleEffect.class);
        productEffectA.setEmittersCleanUpBlendFunction(false);

        ParticleEffect productEffectB = assetManager.get("effect/product_effect/product_effect_b",ParticleEffect.class);
        productEffectB.setEmittersCleanUpBlendFunction(false);

        ParticleEffect truckEffect = assetManager.get("effect/truck_effect/truck_effect",ParticleEffect.class);
        truckEffect.setEmittersCleanUpBlendFunction(false);

        ParticleEffect bombEffect = assetManager.get("effect/bomb_effect/bomb-effect",ParticleEffect.class);
        bombEffect.setEmittersCleanUpBlendFunction(false);

        ParticleEffect useDiamondEffect = assetManager.get("effect/use_diamond_effect/use_diamond_effect",ParticleEffect.class);
        useDiamondEffect.setEmittersCleanUpBlendFunction(false);

        ParticleEffect levelUpEffect = assetManager.get("effect/levelup_effect/levelup_effect",ParticleEffect.class);
        levelUpEffect.setEmittersCleanUpBlendFunction(false);

        ParticleEffect launchEffect = assetManager.get("effect/launch_effect/launch_effect",ParticleEffect.class);
        launchEffect.setEmittersCleanUpBlendFunction(false);

        effectMap = new HashMap<EffectName, ParticleEffectPool>(10);

        // The third argument is the pool's maximum count of freed effects kept for reuse;
        // CROP_EFFECT keeps up to 50, while TRUCK, LEVELUP and LAUNCH keep one each.
        effectMap.put(EffectName.CROP_EFFECT,new ParticleEffectPool(cropEffect,1,50));
        effectMap.put(EffectName.PRODUCT_EFFECT_A,new ParticleEffectPool(productEffectA,1,5));
        effectMap.put(EffectName.PRODUCT_EFFECT_B,new ParticleEffectPool(productEffectB,1,5));
        effectMap.put(EffectName.TRUCK_EFFECT,new ParticleEffectPool(truckEffect,1,1));
        effectMap.put(EffectName.BOMB_EFFECT,new ParticleEffectPool(bombEffect,1,2));
        effectMap.put(EffectName.USE_DIAMOND_EFFECT,new ParticleEffectPool(useDiamondEffect,1,2));
        effectMap.put(EffectName.LEVELUP_EFFECT,new ParticleEffectPool(levelUpEffect,1,1));
        effectMap.put(EffectName.LAUNCH_EFFECT,new ParticleEffectPool(launchEffect,1,1));
    }

    /**
     * Adds the effect only to this frame's world additive draw list. drawWorldEffect neither
     * updates it nor keeps it, so it must be added again every frame it should appear.
     */
    public void drawAdditiveEffectsInThisFrame(CustomParticleEffect effect){
        worldAdditiveEffects.add(effect);
    }

    public void drawNormalEffectsInThisFrame(CustomParticleEffect effect){
        worldNormalEffects.add(effect);
    }

    public void addToAdditiveEffectRenderArray(CustomParticleEffect effect){
        worldAdditiveEffectsRenderList.add(effect);
    }

    /**
     * Frees the effect before removing it from the list. The removal matches by identity, and
     * removing an effect that is absent leaves the list unchanged.
     */
    public void removeFromAdditiveEffectsRenderArray(CustomParticleEffect effect){
        effect.free();
        worldAdditiveEffectsRenderList.removeValue(effect,true);

    }

    public void addToNormalEffectRenderArray(CustomParticleEffect effect){
        worldNormalEffectsRenderList.add(effect);
    }

    public void removeFromNormalEffectsRenderArray(CustomParticleEffect effect){
        effect.free();
        worldNormalEffectsRenderList.removeValue(effect,true);
    }

    public void addToUiAdditiveEffectsRenderArray(CustomParticleEffect effect){
        uiAdditiveEffectsRenderList.add(effect);
    }

    public void removeFromUiAdditiveEffectsRenderArray(CustomParticleEffect effect){
        effect.free();
        uiAdditiveEffectsRenderList.removeValue(effect,true);
    }

    public void addToUiNormalEffectsRenderArray(CustomParticleEffect effect){
        uiNormalEffectsRenderList.add(effect);
    }

    public void removeUiFromNormalEffectsRenderArray(CustomParticleEffect effect){
        effect.free();
        uiNormalEffectsRenderList.removeValue(effect,true);
    }

    /**
     * Opens and closes the batch itself, so the batch must not already be between begin and end.
     * UI effects are drawn without any world check.
     */
    public void drawUIEffect(Batch batch){
        float dt = Gdx.graphics.getDeltaTime();
        batch.begin();

        // The size is read once and nothing is removed inside the loop. Finished effects are only
        // collected here, because removing during the loop would shift indices past the cached
        // size.
        int uiAdditiveEffectsRenderListSize = uiAdditiveEffectsRenderList.size;
        for(int i=0;i<uiAdditiveEffectsRenderListSize;i++){
            CustomParticleEffect particleEffect = uiAdditiveEffectsRenderList.get(i);
            particleEffect.getEffect().update(dt);

            if(particleEffect.getEffect().isComplete()) {
                // Looping effects get start() and stay in the render list. Non-looping ones are
                // removed after batch.end().
                if(particleEffect.getIsEffectLoop()){
                    particleEffect.getEffect().start();
                    uiAdditiveEffects.add(particleEffect);
                }
                else{
                    // Deferred so that the effect is neither drawn nor freed while the batch is
                    // open. It is freed after batch.end() below.
                    tempListA.add(particleEffect);
                }
            }
            else{
                uiAdditiveEffects.add(particleEffect);
            }
        }

        // Saves the caller's blend function so that the normal group, and whatever draws after
        // this method, use it again.
        int saveSrc = batch.getBlendSrcFunc(),saveDst = batch.getBlendDstFunc();
        // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        int uiAdditiveEffectsSize = uiAdditiveEffects.size;
        // Draws in reverse order of registration, so earlier-registered effects end up on top. For
        // a render list [A, B, C] where B has finished without looping, C is drawn first, then A,
        // and B is freed after the batch ends.
        for(int i=uiAdditiveEffectsSize-1;i>=0;i--) {
            uiAdditiveEffects.get(i).getEffect().draw(batch);
        }

        // Restored before the normal loop so that normal effects blend with the caller's settings
        // rather than the additive pair.
        batch.setBlendFunction(saveSrc, saveDst);

        int uiNormalEffectsRenderListSize = uiNormalEffectsRenderList.size;
        for(int i=0;i<uiNormalEffectsRenderListSize;i++){
            CustomParticleEffect particleEffect = uiNormalEffectsRenderList.get(i);
            particleEffect.getEffect().update(dt);

            if(particleEffect.getEffect().isComplete()) {
                if(particleEffect.getIsEffectLoop()){
                    particleEffect.getEffect().start();
                    uiNormalEffects.add(particleEffect);
                }
                else{
                    tempListB.add(particleEffect);
                }
            }
            else{
                uiNormalEffects.add(particleEffect);
            }
        }

        int uiNormalEffectsSize = uiNormalEffects.size;
        for(int i=uiNormalEffectsSize-1;i>=0;i--) {
            uiNormalEffects.get(i).getEffect().draw(batch);
        }

        // These lists only hold references for this frame; clearing them keeps effects from being
        // drawn twice next frame.
        uiAdditiveEffects.clear();
        uiNormalEffects.clear();

        batch.end();

        // Each removal calls free on the effect and then removes it from
        // uiAdditiveEffectsRenderList, which is safe now that iteration has finished.
        int tempListASize = tempListA.size;
        for(int i=0;i<tempListASize;i++){
            removeFromUiAdditiveEffectsRenderArray(tempListA.get(i));
        }
        tempListA.clear();

        int tempListBSize = tempListB.size;
        for(int i=0;i<tempListBSize;i++){
            removeUiFromNormalEffectsRenderArray(tempListB.get(i));
        }
        tempListB.clear();

    }

    /**
     * Same update, draw and cleanup sequence as drawUIEffect, applied to the world lists. Effects
     * registered through drawAdditiveEffectsInThisFrame or drawNormalEffectsInThisFrame are
     * already in the draw lists and are drawn together with the active render-list effects.
     */
    public void drawWorldEffect(Batch batch){
        float dt = Gdx.graphics.getDeltaTime();
        batch.begin();

        // Every registered effect is updated, including those belonging to a world that is not
        // current. They keep running and finish even though they are not drawn.
        int worldAdditiveEffectsRenderListSize = worldAdditiveEffectsRenderList.size;
        for(int i=0;i<worldAdditiveEffectsRenderListSize;i++){
            CustomParticleEffect particleEffect = worldAdditiveEffectsRenderList.get(i);
            particleEffect.getEffect().update(dt);

            if(particleEffect.getEffect().isComplete()) {
                if(particleEffect.getIsEffectLoop()){
                    particleEffect.getEffect().start();
                    worldAdditiveEffects.add(particleEffect);
                }
                else{
                    tempListA.add(particleEffect);
                }
            }
            else{
                worldAdditiveEffects.add(particleEffect);
            }
        }

        // Same premultiplied-alpha pair as in drawUIEffect, saved and restored around the additive
        // group.
        int saveSrc = batch.getBlendSrcFunc(),saveDst = batch.getBlendDstFunc();
        // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        int worldAdditiveEffectsSize = worldAdditiveEffects.size;
        for(int i=worldAdditiveEffectsSize-1;i>=0;i--) {
            // Compares worlds by reference. Effects whose world is not the one WorldObjectManager
            // reports as current are skipped for drawing but stay registered.
            if(worldAdditiveEffects.get(i).getWorld() == WorldObjectManager.getInstance().getCurWorld()) {
                worldAdditiveEffects.get(i).getEffect().draw(batch);
            }
        }

        batch.setBlendFunction(saveSrc, saveDst);

        // Normal world effects are updated and sorted only after the additive group has been
        // drawn. Additive effects therefore always sit underneath normal ones in the frame.
        int worldNormalEffectsRenderListSize = worldNormalEffectsRenderList.size;
        for(int i=0;i<worldNormalEffectsRenderListSize;i++){
            CustomParticleEffect particleEffect = worldNormalEffectsRenderList.get(i);
            particleEffect.getEffect().update(dt);

            if(particleEffect.getEffect().isComplete()) {
                if(particleEffect.getIsEffectLoop()){
                    particleEffect.getEffect().start();
                    worldNormalEffects.add(particleEffect);
                }
                else{
                    tempListB.add(particleEffect);
                }
            }
            else{
                worldNormalEffects.add(particleEffect);
            }
        }

        int worldNormalEffectsSize = worldNormalEffects.size;
        for(int i=worldNormalEffectsSize-1;i>=0;i--) {
            if(worldNormalEffects.get(i).getWorld() == WorldObjectManager.getInstance().getCurWorld()) {
                worldNormalEffects.get(i).getEffect().draw(batch);
            }
        }

        // Clearing these also discards anything passed in through the drawXInThisFrame methods,
        // which is what limits those effects to one frame.
        worldAdditiveEffects.clear();
        worldNormalEffects.clear();

        batch.end();

        // Completed world effects are freed and unregistered only after batch.end(). Their scratch
        // lists are then cleared, so the next draw call starts with them empty.
        int tempListASize = tempListA.size;
        for(int i=0;i<tempListASize;i++){
            removeFromAdditiveEffectsRenderArray(tempListA.get(i));
        }
        tempListA.clear();

        int tempListBSize = tempListB.size;
        for(int i=0;i<tempListBSize;i++){
            removeFromNormalEffectsRenderArray(tempListB.get(i));
        }
        tempListB.clear();
    }

    /**
     * Returns the pool registered for the name, or null for a null name. Effects obtained from it
     * are expected to be registered in a render list and are freed by this manager when they
     * finish without looping.
     */
    public ParticleEffectPool getEffectPool(EffectName effectName){
        return effectMap.get(effectName);
    }

}
