/*
 * Pairs a pooled libGDX particle effect with the world it belongs to and a loop flag, all fixed at
 * construction. The two-argument constructor leaves the flag false, and free() is the only method
 * that acts on the effect.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T1;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.mitetro.games.cuteanimalmvp.World.World;

public class CustomParticleEffect {
    private World world;
    private ParticleEffectPool.PooledEffect effect;
    private boolean isEffectLoop;

    public CustomParticleEffect(World world, ParticleEffectPool.PooledEffect effect) {
        this.world = world;
        this.effect = effect;
        this.isEffectLoop = false;
    }

    public CustomParticleEffect(World world, ParticleEffectPool.PooledEffect effect, boolean isEffectLoop) {
        this.world = world;
        this.effect = effect;
        this.isEffectLoop = isEffectLoop;
    }

    public World getWorld() {
        return this.world;
    }

    public ParticleEffectPool.PooledEffect getEffect() {
        return this.effect;
    }

    public boolean getIsEffectLoop() {
        return this.isEffectLoop;
    }

    /**
     * Hands the effect back to its ParticleEffectPool, where a later obtain may give it out again,
     * so this wrapper's effect should not be drawn after this call.
     */
    public void free() {
        this.effect.free();
    }
}
