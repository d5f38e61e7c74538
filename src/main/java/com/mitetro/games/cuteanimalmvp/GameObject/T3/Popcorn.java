/*
 * Defines a 2 by 2 popcorn machine that makes product-05-01. idleAction and workingAction each run
 * the base step, reset track 0 to a looping clip, update the worker and return that clip's
 * duration.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.Machine;

public class Popcorn extends Machine
{
	public Popcorn()
	{
		super(306.0f, 288.0f);
		
		worldObjectModelID = "productionbuilding-05";
		productList = new String [] {"product-05-01"};
		createSpineSkinFromAssetManager("building/popcorn");
		
		spineAnimationState.setAnimation(0, "idle", true);
		setScale(1.0f);
		setGridSize(2, 2);
	}
	
	@Override
	public void touchUpAction()
	{
		super.touchUpAction();
		
		// Track 1 keeps the click clip separate from the state clip on track 0.
		spineAnimationState.setAnimation(1, "click", false);
	}
	
	@Override
	public float idleAction()
	{
		super.idleAction();
		
		spineAnimationState.clearTracks();
		spineAnimationState.setAnimation(0, "idle", true);
		workerIdleAction();
		
		// Returns getDuration() of the animation named "idle". The name must match the one set
		// above.
		return spineSkin.getData().findAnimation("idle").getDuration();
	}
	
	@Override
	public float workingAction()
	{
		super.workingAction();
		
		// Clearing every track also ends any click clip still playing on track 1.
		spineAnimationState.clearTracks();
		spineAnimationState.setAnimation(0, "working", true);
		workerWorkingAction();
		
		// The duration is read from the working clip set just above, so the two names must stay
		// the same.
		return spineSkin.getData().findAnimation("working").getDuration();
	}
}
