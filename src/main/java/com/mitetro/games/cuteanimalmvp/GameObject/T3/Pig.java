/*
 * Defines an older ranch pig of 66 by 68, shown at 0.4 scale and looping production_look.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimal;

public class Pig extends RanchAnimal
{
	public Pig()
	{
		super(66.0f, 68.0f);
		
		createSpineSkinFromAssetManager("ranch_animal/pig");
		spineAnimationState.setAnimation(0, "production_look", true);
		setScale(0.4f);
	}
}
