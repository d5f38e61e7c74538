/*
 * Tutorial step that guides the player to buy a building for one of four purchase events. star()
 * picks the shop model id and a map position for the event, then checks whether the goal is
 * already met. If it is, the step finishes; if not, star() places the scarecrow with its message
 * and opens the shop on that item. Any onEvent with the step's own event finishes it, and finish
 * clears the scarecrow message and stops the shop highlight for the chosen model id.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.CowHouse;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Feedmill;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ShopMenu;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import java.util.Collection;

public class BuyObjectStep extends TutorialStep {
	private Scarecrow scarecrow;
	private String scarecrowMessage;

	/**
	 * Chosen in star() and used again by finish() to stop the matching shop highlight.
	 */
	private String objectModelId;
	
	public BuyObjectStep(String name, TutorialEvent event, String scarecrowMessage) {
		this(name, event, 0f, scarecrowMessage);
	}

	public BuyObjectStep(String name, TutorialEvent event, float waitTime, String scarecrowMessage) {
		super(name, event, waitTime);
		this.scarecrowMessage = scarecrowMessage;
	}

	@Override
	public void onEvent(TutorialEvent event, GameObject obj) {
		if (this.event == event) {
			finish();
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void star() {
		boolean isGoalCompleted = false;
		Vector2 targetPosition = Vector2Pool.obtainVec2();

		Collection<GameObject> objs = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values();
		if (event == TutorialEvent.BUY_BAKERY) {
			objectModelId = "productionbuilding-01";
			targetPosition.set(3000f, 4684f);
			for (GameObject obj : objs) {
				// This is an exact class match, so subclasses of Bakery do not count as owning
				// one.
				if (obj.getClass() == Bakery.class) {
					isGoalCompleted = true;
					break;
				}
			}
		} else if (event == TutorialEvent.BUY_FEEDMILL) {
			objectModelId = "productionbuilding-02";
			targetPosition.set(3000f, 4684f);
			for (GameObject obj : objs) {
				if (obj.getClass() == Feedmill.class) {
					isGoalCompleted = true;
					break;
				}
			}
		} else if (event == TutorialEvent.BUY_FARMSLOT) {
			objectModelId = "productionbuilding-farm";
			targetPosition.set(3000f, 4684f);
			// The farm-slot goal counts as met only when the number already placed reaches the
			// maximum allowed at the player's current level; for example, with 4 placed and a
			// limit of 4 the step finishes at once.
			if (WorldObjectManager.getInstance().getCurWorld().getNumOfObject(objectModelId) 
					>= StaticDataManager.getInstance().getMaxWorldObjectNum(
							objectModelId, 
							UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN))) {
				isGoalCompleted = true;
			}

		} else if (event == TutorialEvent.BUY_COW_HOUSE) {
			objectModelId = "productionbuilding-102";
			targetPosition.set(3000f, 4684f);
			for (GameObject obj : objs) {
				if (obj.getClass() == CowHouse.class) {
					isGoalCompleted = true;
					break;
				}
			}
		}
		
		if (isGoalCompleted) {
			finish();
		} else {
			// The scarecrow is optional; the shop still opens when it is absent.
			scarecrow = (Scarecrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
			if (scarecrow != null) {
				scarecrow.setVisible(true);
				scarecrow.setPosition(targetPosition.x, targetPosition.y);
				scarecrow.setMessage(scarecrowMessage);
				scarecrow.moveCameraToFocus(true, true);
			}
			ShopMenu.tryOpen(objectModelId);
		}
	}

	@Override
	public void finish() {
		isFinish = true;
		if (scarecrow != null) {
			// This is cleared only if star() found a scarecrow, which happens only when the goal
			// was not already met.
			scarecrow.setMessage("");
		}
		UserInterfaceStage.getInstance().getShopMenu().stopItemHighlight(objectModelId);
	}

}
