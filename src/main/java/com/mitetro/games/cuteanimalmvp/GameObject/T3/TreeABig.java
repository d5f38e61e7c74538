/*
 * Defines a 1x1 tree obstacle that yields item "supply-02-a". Touching it plays the click
 * animation once, then idle again, with a tap sound. Removal plays a tree sound after the base
 * obstacle removal has run.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

public class TreeABig extends Obstacle {
    public TreeABig() {
        super(300, 360);
        worldObjectModelID = "obstacle-02-a";

        createSpineSkinFromAssetManager("env/tree_a_big");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1.0f);
        setGridSize(1, 1);

        itemID = "supply-02-a";
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        spineAnimationState.setAnimation(0, "click", false);
        // A delay of 0 starts the looping idle as soon as click ends, so the tree does not hold
        // the click's last frame.
        spineAnimationState.addAnimation(0, "idle", true, 0);

        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_treebush);
    }

    @Override
    public void removeObstacle() {
        super.removeObstacle();
        AudioManager.getInstance().playSound(AudioManager.SoundName.remove_tree);
    }
}
