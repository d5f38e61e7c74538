/*
 * Tutorial step that guides one harvest of wheat, eggs or bread. star() finds the first world
 * object ready for the event and finishes at once if there is none. Otherwise it shows the world
 * arrow on that object and, for eggs and bread, places the scarecrow nearby. Wheat and bread also
 * switch on a menu tutorial mode, and finish undoes exactly the mode that event set, hides the
 * arrow and clears the scarecrow message. The step ends only when onEvent gets its event from the
 * chosen target.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.MachineMenu;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import java.util.Collection;

public class HarvestStep extends TutorialStep {
	/**
	 * For eggs this is the finished animal, not the ranch, so the harvest event must come from the
	 * animal itself.
	 */
	private GameObject target;
	private WorldArrow worldArrow;
	private Scarecrow scarecrow;
	private String scarecrowMessage;

	public HarvestStep(String name, TutorialEvent event, String scarecrowMessage) {
		this(name, event, 0f, scarecrowMessage);
	}

	public HarvestStep(String name, TutorialEvent event, float waitTime, String scarecrowMessage) {
		super(name, event, waitTime);
		this.scarecrowMessage = scarecrowMessage;
	}

	@Override
	public void onEvent(TutorialEvent event, GameObject obj) {
		if (this.event == event && target == obj) {
			finish();
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void star() {
		Vector2 targetPosition = Vector2Pool.obtainVec2();
		Collection<GameObject> list = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values();
		if (event == TutorialEvent.HARVEST_WHEAT) {
			for (GameObject obj : list) {
				// This is an exact class match on FarmSlot, and the farm slot harvest menu
				// tutorial is set up only once a ready slot is found.
				if (obj.getClass() == FarmSlot.class) {
					FarmSlot temp = (FarmSlot)obj;
					if (temp.isReadyForHarvest()) {
						target = temp;
						UserInterfaceStage.getInstance().getFarmSlotHarvestMenu().tutorialSetUp();
						break;
					}
				}
			}
		} else if (event == TutorialEvent.HARVEST_EGG) {
			for (GameObject obj : list) {
				if (obj instanceof NewRanch) {
					NewRanch tempRanch = (NewRanch)obj;
					NewRanchAnimal temp = tempRanch.getFinishAnimal();
					if (temp != null) {
						target = temp;
						// The scarecrow goes to the ranch's right grid point rather than next to
						// the animal.
						targetPosition.set(tempRanch.getGridRight().x, tempRanch.getGridRight().y);
						break;
					}
				}
			}
		} else if (event == TutorialEvent.HARVEST_BREAD) {
			for (GameObject obj : list) {
				if (obj.getClass() == Bakery.class) {
					Bakery temp = (Bakery)obj;
					// Only a bakery with at least one production qualifies; its instant-finish
					// tutorial is signalled through static MachineMenu fields that finish resets.
					if (temp.getData().productions.size() > 0) {
						target = temp;
						targetPosition.set(target.getX() + 120f, target.getY());
						MachineMenu.isInstantTutorialOn = true;
						MachineMenu.instantTutorialTarget = target;
						break;
					}
				}
			}
		}

		if (target == null) {
			finish();
		} else {
			worldArrow = (WorldArrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("world_arrow");
			worldArrow.setVisible(true);
			worldArrow.setTargetObject(target, 0f, 100f);
			
			// Wheat gets the arrow only, and its targetPosition is never set.
			if (event == TutorialEvent.HARVEST_BREAD || event == TutorialEvent.HARVEST_EGG) {
				scarecrow = (Scarecrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
				if (scarecrow != null) {
					scarecrow.setVisible(true);
					scarecrow.setPosition(targetPosition.x, targetPosition.y);
					scarecrow.setMessage(scarecrowMessage);
					scarecrow.moveCameraToFocus(true, true);
				}
			}
		}
	}

	@Override
	public void finish() {
		isFinish = true;
		if (worldArrow != null) {
			worldArrow.setVisible(false);
		}
		
		if (scarecrow != null) {
			scarecrow.setMessage("");
		}
		
		if (event == TutorialEvent.HARVEST_WHEAT) {
			UserInterfaceStage.getInstance().getFarmSlotHarvestMenu().tutorialOff();
		} else if (event == TutorialEvent.HARVEST_BREAD) {
			// These static fields are shared rather than owned by this step, so they are reset
			// here together with the button highlight.
			MachineMenu.isInstantTutorialOn = false;
			MachineMenu.instantTutorialTarget = null;
			UserInterfaceStage.getInstance().getMachineMenu().stopHighlightInstantFinishBtn();
		}
	}
}
