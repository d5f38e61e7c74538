/*
 * Tutorial step that points at the order board until its event arrives. star() finishes at once
 * when no "order-board" object exists. Otherwise it shows the world arrow over the board and
 * places the scarecrow beside it, and finish hides the arrow again.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;

public class FinishOrderStep extends TutorialStep {
	private GameObject target;
	private WorldArrow worldArrow;
	private String scarecrowMessage;
	
	public FinishOrderStep(String name, TutorialEvent event, String scarecrowMessage) {
		this(name, event, 0f, scarecrowMessage);
	}
	
	public FinishOrderStep(String name, TutorialEvent event, float waitTime, String scarecrowMessage) {
		super(name, event, waitTime);
		this.scarecrowMessage = scarecrowMessage;
	}
	
	@Override
	public void onEvent(TutorialEvent event, GameObject obj) {
		// Any arrival of the step's event ends it, without checking which object sent it.
		if (this.event == event) {
			finish();
		}
	}
	
	@Override
	public void update() {
	}

	@Override
	public void star() {
		target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("order-board");
		Scarecrow scarecrow = (Scarecrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
		if (target == null) {
			finish();
		} else {
			worldArrow = (WorldArrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("world_arrow");
			worldArrow.setVisible(true);
			worldArrow.setTargetObject(target, 80f, 200f);
			
			if (scarecrow != null) {
				scarecrow.setVisible(true);
				// The offsets are 240 in x and 120 in y from the board, matching CollectOrderStep.
				scarecrow.setPosition(target.getX() + 240f, target.getY() + 120f);
				scarecrow.setMessage(scarecrowMessage);
				scarecrow.moveCameraToFocus(true, true);
			}
		}

	}

	@Override
	public void finish() {
		isFinish = true;
		if (worldArrow != null) {
			worldArrow.setVisible(false);
		}
	}

}
