/*
 * Defines a 1x1 small tree obstacle that yields item "supply-01-a". A touch plays click once,
 * returns to idle and plays a tap sound. Removal plays the small-tree sound after the base
 * removal.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

public class TreeASmall extends Obstacle {
    public TreeASmall() {
        super(260, 300);
        worldObjectModelID = "obstacle-01-a";

        createSpineSkinFromAssetManager("env/tree_a_small");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1.0f);
        setGridSize(1, 1);

        itemID = "supply-01-a";
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        spineAnimationState.setAnimation(0, "click", false);
        // Queued with delay 0 on the same track, idle takes over exactly when the one-shot click
        // finishes.
        spineAnimationState.addAnimation(0, "idle", true, 0);

        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_treebush);
    }

    @Override
    public void removeObstacle() {
        super.removeObstacle();
        AudioManager.getInstance().playSound(AudioManager.SoundName.remove_small_tree);
    }
}
