/*
 * Defines a 1x1 small tree obstacle of the B variant that yields "supply-01-a". A touch plays
 * click once, returns to idle and sounds a tap. Removal adds the small-tree sound after the base
 * obstacle removal.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

public class TreeBSmall extends Obstacle {
    public TreeBSmall() {
        super(220, 340);
        worldObjectModelID = "obstacle-01-b";

        createSpineSkinFromAssetManager("env/tree_b_small");
        spineAnimationState.setAnimation(0,"idle", true);
        setScale(1.0f);
        setGridSize(1, 1);

        itemID = "supply-01-a";
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        spineAnimationState.setAnimation(0, "click", false);
        // With delay 0, idle is queued to start right when the non-looping click ends.
        spineAnimationState.addAnimation(0, "idle", true, 0);

        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_treebush);
    }

    @Override
    public void removeObstacle() {
        super.removeObstacle();
        AudioManager.getInstance().playSound(AudioManager.SoundName.remove_small_tree);
    }
}
