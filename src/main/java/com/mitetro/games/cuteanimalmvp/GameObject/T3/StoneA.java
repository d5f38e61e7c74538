/*
 * Defines a 1×1 stone obstacle. Touching it plays a tap animation and sound, and removing it plays
 * a bomb particle effect at its position along with a removal sound. The removal itself is left to
 * Obstacle and happens before the effect starts.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T1.CustomParticleEffect;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;

public class StoneA extends Obstacle {
    public StoneA(){
        super(300,360);
        worldObjectModelID = "obstacle-01-b";
        createSpineSkinFromAssetManager("env/stone_a");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1.0f);

        setGridSize(1,1);
        itemID = "supply-01-b";
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        // The click plays once, and the looping idle is queued to resume as soon as it ends.
        spineAnimationState.setAnimation(0, "click", false);
        spineAnimationState.addAnimation(0, "idle", true, 0f);
        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_stone);
    }

    @Override
    public void removeObstacle() {
        super.removeObstacle();

        // The effect instance comes from the BOMB_EFFECT pool rather than being created here. It
        // is placed at the stone's position and started, then handed to ParticleEffectManager so
        // that it gets rendered.
        CustomParticleEffect bombEffect = new CustomParticleEffect(curWorld, ParticleEffectManager.getInstance().getEffectPool(ParticleEffectManager.EffectName.BOMB_EFFECT).obtain());
        bombEffect.getEffect().setPosition(getX(),getY());
        bombEffect.getEffect().start();
        ParticleEffectManager.getInstance().addToNormalEffectRenderArray(bombEffect);

        AudioManager.getInstance().playSound(AudioManager.SoundName.remove_stone);
    }
}
