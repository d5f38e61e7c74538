/*
 * Defines a larger 2×2 stone obstacle with its own model and item IDs. Tapping it plays a click
 * animation and a tap sound. When it is removed, the Obstacle removal runs first, followed by a
 * bomb particle effect at its position and the removal sound.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T1.CustomParticleEffect;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;

public class StoneC extends Obstacle {
    public StoneC(){
        super(300,360);
        worldObjectModelID = "obstacle-02-b";
        createSpineSkinFromAssetManager("env/stone_c");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1.0f);

        setGridSize(2,2);
        itemID = "supply-02-b";
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        // One-shot click on track 0, with the looping idle queued to follow it immediately.
        spineAnimationState.setAnimation(0, "click", false);
        spineAnimationState.addAnimation(0, "idle", true, 0f);
        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_stone);
    }

    @Override
    public void removeObstacle() {
        super.removeObstacle();

        // The effect is taken from the BOMB_EFFECT pool, set to the stone's x and y, started, and
        // registered with ParticleEffectManager so that it is drawn.
        CustomParticleEffect bombEffect = new CustomParticleEffect(curWorld, ParticleEffectManager.getInstance().getEffectPool(ParticleEffectManager.EffectName.BOMB_EFFECT).obtain());
        bombEffect.getEffect().setPosition(getX(),getY());
        bombEffect.getEffect().start();
        ParticleEffectManager.getInstance().addToNormalEffectRenderArray(bombEffect);

        AudioManager.getInstance().playSound(AudioManager.SoundName.remove_stone);
    }
}
