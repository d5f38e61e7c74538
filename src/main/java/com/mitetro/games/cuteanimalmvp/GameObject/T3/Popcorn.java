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
		
		spineAnimationState.a(0, "idle", true);
		setScale(1.0f);
		setGridSize(2, 2);
	}
	
	@Override
	public void touchUpAction()
	{
		super.touchUpAction();
		
		spineAnimationState.a(1, "click", false);
	}
	
	@Override
	public float idleAction()
	{
		super.idleAction();
		
		spineAnimationState.a();
		spineAnimationState.a(0, "idle", true);
		workerIdleAction();
		
		// Returns a() of the animation named "idle". The name must match the one set above.
		return spineSkin.c().g("idle").a();
	}
	
	@Override
	public float workingAction()
	{
		super.workingAction();
		
		spineAnimationState.a();
		spineAnimationState.a(0, "working", true);
		workerWorkingAction();
		
		// Same as idleAction, but for the "working" animation.
		return spineSkin.c().g("working").a();
	}
}
