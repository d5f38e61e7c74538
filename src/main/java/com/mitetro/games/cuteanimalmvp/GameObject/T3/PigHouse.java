/*
 * Defines a 2 by 2 pig production building with a feed product and a raw product and with producer
 * model productproducer-03. A tap layers a click clip over the idle clip. generateAnimal plays the
 * working clip, runs the base generation and sets isWorking. After the clip's length it restores
 * idle and calls doneOnGenerateAnimal.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.esotericsoftware.spine.AnimationState;
import com.mitetro.games.cuteanimalmvp.Data.ProducerData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimalHouse;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;

public class PigHouse extends RanchAnimalHouse
{
	public PigHouse()
	{
		super(540.0f, 270.0f);
		
		worldObjectModelID = "productionbuilding-103";
		productList = new String [] {"feed-03", "rawproduct-03"};
		createSpineSkinFromAssetManager("building/pig_house");
		
		spineAnimationState.setAnimation(0, "idle", true);
		producerModelId = "productproducer-03";
		setScale(1.0f);
		setGridSize(2, 2);
	}
	
	@Override
	public void touchUpAction()
	{
		super.touchUpAction();
		
		// The click clip goes on track 1, so the clip on track 0 keeps playing beneath it.
		spineAnimationState.setAnimation(1, "click", false);
	}
	
	@Override
	protected boolean generateAnimal(ProducerData producerData, ProductionData curProductionData)
	{
		// The sound plays before the skin check, so it is heard even when generation fails.
		AudioManager.getInstance().playSound(AudioManager.SoundName.produce_pig);
		boolean validAction = true;
		
		if(spineSkin != null)
		{
			spineAnimationState.clearTracks();
			// The entry is kept so its getAnimationEnd() sets the wait before idle returns and
			// doneOnGenerateAnimal runs.
			AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "working", false);
			super.generateAnimal(producerData, curProductionData);
			isWorking = true;
			
			SequenceAction sequence = Actions.sequence();

			sequence.addAction(Actions.delay(trackEntry.getAnimationEnd()));
			sequence.addAction(Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					spineAnimationState.setAnimation(0, "idle", true);
					doneOnGenerateAnimal();
				}

			}));
			
			actionActor.addAction(sequence);
			
		}else
		{
			// Without a skin, no clip plays, the base generateAnimal is not called, and false is
			// returned.
			validAction = false;
		}
		
		return validAction;
	}
}
