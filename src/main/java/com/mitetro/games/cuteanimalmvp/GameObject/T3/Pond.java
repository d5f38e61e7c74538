/*
 * Defines a 3 by 3 pond obstacle that yields supply-02-c. A tap plays the click clip once and then
 * the looping idle; removal plays its own sound after the base removal.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

public class Pond extends Obstacle
{
	public Pond()
	{
		super(300.0f, 360.0f);
		
		worldObjectModelID = "obstacle-02-c";
		createSpineSkinFromAssetManager("env/pond");
		spineAnimationState.setAnimation(0, "idle", true);
		
		setScale(1.0f);
		setGridSize(3, 3);
		
		itemID = "supply-02-c";
	}
	
	@Override
	public void touchUpAction()
	{
		super.touchUpAction();
		
		spineAnimationState.setAnimation(0, "click", false);
		// The idle clip is queued behind click on track 0, so the pond loops again after the
		// click.
		spineAnimationState.addAnimation(0, "idle", true, 0.0f);
		
		AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_pond);
	}
	
	@Override
	public void removeObstacle()
	{
		super.removeObstacle();
		
		AudioManager.getInstance().playSound(AudioManager.SoundName.remove_pond);
	}
}
