/*
 * Tutorial step that leads the player to create an animal in a launched chicken house. star()
 * needs both a target house and a ranch with room; if either is missing it finishes at once.
 * Otherwise it shows the world arrow on the house and places the scarecrow beside it. onEvent ends
 * the step only for the matching event from that house, and finish hides the arrow and turns the
 * ranch animal house menu tutorial back off.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.ChickenHouseB;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;

import java.util.Collection;

public class CreateAnimalStep extends TutorialStep {
	private GameObject houseTarget;
	private GameObject ranchTarget;
	private WorldArrow worldArrow;
	private String scarecrowMessage;
	
	public CreateAnimalStep(String name, TutorialEvent event, String scarecrowMessage) {
		this(name, event, 0f, scarecrowMessage);
	}
	
	public CreateAnimalStep(String name, TutorialEvent event, float waitTime, String scarecrowMessage) {
		super(name, event, waitTime);
		this.scarecrowMessage = scarecrowMessage;
	}

	@Override
	public void onEvent(TutorialEvent event, GameObject obj) {
		if (this.event == event && houseTarget == obj) {
			finish();
		}
	}
	
	@Override
	public void update() {
	}

	@Override
	public void star() {
		Collection<GameObject> objs = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values();
		// The house is searched for only on CREATE_CHICKEN; for any other event houseTarget stays
		// null and the step finishes below.
		if (event == TutorialEvent.CREATE_CHICKEN) {
			for (GameObject obj : objs) {
				if (obj.getClass() == ChickenHouseB.class) {
					ChickenHouseB target = (ChickenHouseB)obj;
					// Only a house whose data has is_launched equal to 1 qualifies, and the menu
					// tutorial is set up for the first such house.
					if (target.getData().is_launched == 1) {
						houseTarget = target;
						UserInterfaceStage.getInstance().getRanchAnimalHouseMenu().tutorialSetUp();
						break;
					}
				}
			}
		}
		
		for (GameObject obj : objs) {
			if (obj instanceof NewRanch) {
				// Any NewRanch, subclasses included, qualifies if it holds fewer than 3 animals; a
				// ranch holding 2 qualifies, one holding 3 does not.
				if (((NewRanch) obj).getAnimalList().size() < 3) {
					ranchTarget = obj;
					break;
				}
			}
		}

		if (houseTarget == null || ranchTarget == null) {
			finish();
		} else {
			worldArrow = (WorldArrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("world_arrow");
			worldArrow.setVisible(true);
			worldArrow.setTargetObject(houseTarget, 0f, 150f);

			Scarecrow scarecrow = (Scarecrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
			if (scarecrow != null) {
				scarecrow.setVisible(true);
				scarecrow.setPosition(houseTarget.getX() + 130f, houseTarget.getY() + 50f);
				scarecrow.setMessage(scarecrowMessage);
				// The second flag is false here, while the other steps pass true.
				scarecrow.moveCameraToFocus(true, false);
			}
		}
	}

	@Override
	public void finish() {
		isFinish = true;
		if (worldArrow != null) {
			worldArrow.setVisible(false);
		}
		
		if (event == TutorialEvent.CREATE_CHICKEN) {
			UserInterfaceStage.getInstance().getRanchAnimalHouseMenu().tutorialOff();
		}
	}
}
