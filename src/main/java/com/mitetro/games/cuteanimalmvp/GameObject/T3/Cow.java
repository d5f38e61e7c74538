/*
 * A ranch cow that loads its Spine skeleton, starts a looping walk and draws at half scale.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;

public class Cow extends RanchAnimal {

    public Cow() {
        super(70, 70);

        createSpineSkinFromAssetManager("ranch_animal/cow");
        spineAnimationState.setAnimation(0, "walk", true);
        setScale(0.5f);
    }
}
