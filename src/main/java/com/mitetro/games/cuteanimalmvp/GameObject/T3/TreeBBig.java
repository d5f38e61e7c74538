/*
 * Defines a tall 1x1 tree obstacle that yields "supply-02-a", the same item as TreeABig. A touch
 * plays click, then idle, with a tap sound. Removal adds the regular tree sound after the base
 * removal.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

public class TreeBBig extends Obstacle {
    public TreeBBig() {
        super(260, 460);
        worldObjectModelID = "obstacle-02-b";

        createSpineSkinFromAssetManager("env/tree_b_big");
        spineAnimationState.setAnimation(0, "idle", true);
        setScale(1.0f);
        setGridSize(1, 1);

        itemID = "supply-02-a";
    }

    @Override
    public void touchUpAction() {
        super.touchUpAction();
        spineAnimationState.setAnimation(0, "click", false);
        // Delay 0 chains the looping idle to the end of click on track 0, so the tree does not
        // hold the click's last frame.
        spineAnimationState.addAnimation(0, "idle", true, 0);

        AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_treebush);
    }

    @Override
    public void removeObstacle() {
        super.removeObstacle();
        AudioManager.getInstance().playSound(AudioManager.SoundName.remove_tree);
    }
}
