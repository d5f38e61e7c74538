/*
 * Runs a ranch pig's Spine clips, size and speed for each growth stage as its AI enters states.
 * The born and go-home-idle handlers play clips and then switch the AI to GoHome after their
 * summed lengths. Idle plays one to three random clips and then picks Walk or Run unless the pig
 * is at STAGE3. Walk, go-home and run set a looping clip and take their speed from walkSpeeds or
 * runSpeeds, indexed by the current stage. Harvest detaches the pig from its owner at once and,
 * after the tap clip, grants the item and removes the pig.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.AI.NewRanchAnimalState;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

import java.util.Random;

public class NewPig extends NewRanchAnimal
{
	/**
	 * Clip names for the go-home idle, one row per stage. Repeated names weight the pick: at stage
	 * one walk_eat and walk_sitdown each come up 2 times in 5, and walk_around 1 in 5.
	 */
	private static final String [][] goHomeIdleAniNames = {
		{"stage1_walk_around", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_walk_eat", "stage1_walk_sitdown"},
		{"stage2_idle", "stage2_idle_sleep"},
		{"stage3_idle"}
	};
	
	/**
	 * Clip names for idle, one row per stage. At stage one walk_around has chance 1/7, while
	 * walk_eat, walk_sitdown and stage1_idle each have 2/7 because they appear twice.
	 */
	private static final String [][] idleAniNames = {
		{"stage1_walk_around", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_idle", "stage1_walk_eat", "stage1_walk_sitdown", "stage1_idle"},
		{"stage2_idle", "stage2_idle_sleep"},
		{"stage3_idle"}
	};
	
	/**
	 * Width and height for each stage, read by the constructor and by matchAnimalSize.
	 */
	private static final Vector2 [] animalSizes = {
		new Vector2(80.0f, 70.0f),
		new Vector2(100.0f, 110.0f),
		new Vector2(120.0f, 250.0f)
	};
	
	public NewPig()
	{
		super(animalSizes[0].x, animalSizes[0].y);
		
		createSpineSkinFromAssetManager("new_ranch_animal/pig");
		spineAnimationState.setAnimation(0, "stage1_start", true);
		
		productID = "rawproduct-03";
		worldObjectModelID = "productproducer-03";
		
		rootOffestY = 0.0f;
		
		walkActionTimer = 3.0f;
		runActionTimer = 3.0f;
		
		boundingSphereRadius = 30.0f;
		hardOverlapRadius = 20.0f;
		
		// One entry per stage, indexed by Stage.getValue(), so a new pig starts at a walk speed of
		// 60.
		walkSpeeds = new float [] {60.0f, 50.0f, 50.0f};
		runSpeeds = new float [] {80.0f, 90.0f, 80.0f};
		speed = walkSpeeds[Stage.STAGE1.getValue()]; 
	}
	
	@Override
	public void touchUpAction()
	{
		super.touchUpAction();
		
		// Only STAGE1 uses the small tap sound; every later stage uses the normal one.
		if(curStage == Stage.STAGE1)
		{
			AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_pig_small);
		}else
		{
			AudioManager.getInstance().playSound(AudioManager.SoundName.tap_on_pig);
		}
	}
	
	@Override
	public void onBornAction()
	{
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			
			float length = 0.0f;
			// The end time of the non-looping start clip becomes the delay before the AI enters
			// GoHome.
			length += spineAnimationState.setAnimation(0, "stage1_start", false).getAnimationEnd();
			
			SequenceAction sequence = Actions.sequence();
			sequence.addAction(Actions.delay(length));
			sequence.addAction(Actions.run(new Runnable()
			{	
				@Override
				public void run()
				{
					ai.changeState(NewRanchAnimalState.GoHome);
				}
			}));
			
			actionActor.addAction(sequence);
		}
	}
	
	@Override
	public void onGoHomeAction()
	{
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_walk", true);
			
			speed = walkSpeeds[curStage.getValue()];
		}
	}
	
	@Override
	public void onGoHomeIdleAction()
	{
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			String [] aniNames = goHomeIdleAniNames[0];
			
			if(curStage == Stage.STAGE2)
			{
				aniNames = goHomeIdleAniNames[1];
				
			}else if(curStage == Stage.STAGE3)
			{
				aniNames = goHomeIdleAniNames[2];
			}
			
			// Math.random() is below 1, so the index runs from 0 to length - 1. At STAGE3 there is
			// one name, so the pick is always stage3_idle.
			String aniName = aniNames[(int)(Math.random()*aniNames.length)];
			float length = 0.0f;
			
			length += spineAnimationState.setAnimation(0, aniName, false).getAnimationEnd();
			
			// Up to two more names are added, each with chance 1/2, so one to three clips run.
			// length sums getAnimationEnd() of each, so GoHome is scheduled after all of them.
			for(int i = 0; i < 2; i++)
			{
				if(Math.random() > 0.5)
				{
					aniName = aniNames[(int)(Math.random()*aniNames.length)];
					length += spineAnimationState.addAnimation(0, aniName, false, 0.0f).getAnimationEnd();
				}
			}
			
			SequenceAction sequence = Actions.sequence();
			sequence.addAction(Actions.delay(length));
			sequence.addAction(Actions.run(new Runnable()
			{	
				@Override
				public void run()
				{
					ai.changeState(NewRanchAnimalState.GoHome);
				}
			}));
			
			actionActor.addAction(sequence);
		}
	}
	
	@Override
	public void onIdleAction()
	{
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			String [] aniNames = idleAniNames[0];
			
			if(curStage == Stage.STAGE2)
			{
				aniNames = idleAniNames[1];
				
			}else if(curStage == Stage.STAGE3)
			{
				aniNames = idleAniNames[2];
			}
			
			String aniName = aniNames[(int)(Math.random()*aniNames.length)];
			float length = 0.0f;
			
			length += spineAnimationState.setAnimation(0, aniName, false).getAnimationEnd();
			
			// Same chaining as the go-home idle: up to two more clips are added, each with chance
			// 1/2, and the delay sums all their ends.
			for(int i = 0; i < 2; i++)
			{
				if(Math.random() > 0.5)
				{
					aniName = aniNames[(int)(Math.random()*aniNames.length)];
					length += spineAnimationState.addAnimation(0, aniName, false, 0.0f).getAnimationEnd();
				}
			}
			
			SequenceAction sequence = Actions.sequence();
			sequence.addAction(Actions.delay(length));
			sequence.addAction(Actions.run(new Runnable()
			{	
				@Override
				public void run()
				{
					// At STAGE3 the callback changes no state, so no Walk or Run follows the idle
					// clips.
					if(curStage != Stage.STAGE3)
					{
						// Walk is chosen when the value exceeds 0.66, about 34% of the time, and
						// Run otherwise, about 66%.
						if(Math.random() > 0.66)
						{
							ai.changeState(NewRanchAnimalState.Walk);
						}else
						{
							ai.changeState(NewRanchAnimalState.Run);
						}	
					}
				}
			}));
			
			actionActor.addAction(sequence);
		}
	}
	
	@Override
	public void onWalkAction()
	{
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_walk", true);
			
			speed = walkSpeeds[curStage.getValue()];
		}
	}
	
	@Override
	public void onRunAction()
	{
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			
			// Only STAGE2 uses the run clip and run speed here. The other stages run with the walk
			// clip at walk speed; for example, STAGE3 moves at 50.
			if(curStage != Stage.STAGE2)
			{
				spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_walk", true);
				speed = walkSpeeds[curStage.getValue()];
			}else
			{
				spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_run", true);
				speed = runSpeeds[curStage.getValue()];
			}
			
		}
	}
	
	@Override
	public void onFinishAction()
	{
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			// The clip loops from a random start point, so pigs that finish together are not in
			// step.
			AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "stage3_idle", true);
			// Passes a random value between 0 and trackEntry.getAnimationEnd().
			trackEntry.setTrackTime((float)(Math.random()*trackEntry.getAnimationEnd()));
		}
	}
	
	@Override
	public void onHarvestAction()
	{
		// The sound plays even without a skin, but the clip, removal and achievement below all
		// need one.
		AudioManager.getInstance().playSound(AudioManager.SoundName.ballon_deflate);
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			new Random();
			float length = 0.0f;
			
			length += spineAnimationState.setAnimation(0, "stage4_tap", false).getAnimationEnd();
			
			// The owner drops the pig at once, while the tap clip is still playing.
			owner.removeAnimal(this);
			// Clearing pending actions stops a queued GoHome, Walk or Run change from firing
			// during the harvest clip.
			actionActor.clearActions();
			
			SequenceAction sequence = Actions.sequence();
			sequence.addAction(Actions.delay(length));
			sequence.addAction(Actions.run(new Runnable()
			{	
				@Override
				public void run()
				{
					// After the clip ends, the item is granted before the pig is removed.
					getItemAction();
					removeRanchAnimal();
				}
			}));
			
			actionActor.addAction(sequence);
			
			// Counts one bacon collection for each harvest that has a skin.
			AchievementManager.getInstance().increaseAchievementCount(AchievementManager.COLLECT_BACON, 1);
		}
	}
	
	@Override
	public void onEvolveAction()
	{
		super.onEvolveAction();
		
		// Runs after the base evolve step, so the size follows curStage as it stands then.
		matchAnimalSize();
	}
	
	@Override
	public void matchAnimalSize()
	{
		// STAGE1 and STAGE2 map to rows 0 and 1. Any other stage uses row 2, which is 120 by 250.
		if(curStage == Stage.STAGE1)
		{
			setSize(animalSizes[0].x, animalSizes[0].y);
		}else if(curStage == Stage.STAGE2)
		{
			setSize(animalSizes[1].x, animalSizes[1].y);
		}else
		{
			setSize(animalSizes[2].x, animalSizes[2].y);
		}
	}
	
	@Override
	public void onStopAction()
	{
		if(spineSkin != null)
		{
			// Dropping pending delayed state changes keeps a stopped pig from going home or
			// wandering off by itself.
			actionActor.clearActions();
			
			spineAnimationState.clearTracks();
			spineAnimationState.setAnimation(0, getAnimationNamePrefix() + "_idle", true);
		}
	}
}
