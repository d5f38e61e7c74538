/*
 * Defines a ranch building of 720 by 360 on a 4 by 4 grid that loads the animals_ranch skin and
 * loops its idle clip.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;

public class NewRanchA extends NewRanch
{
	public NewRanchA()
	{
		super(720.0f, 360.0f);
		
		worldObjectModelID = "ranchbuilding-101";
		
		createSpineSkinFromAssetManager("building/animals_ranch");
		setGridSize(4, 4);
		spineAnimationState.setAnimation(0, "idle", true);
	}
}
