/*
 * Tutorial step that points the player at the truck to collect a finished order. star() finishes
 * at once when the truck, the order board or a collectable order is missing. Otherwise it aims the
 * world arrow at the truck and puts the scarecrow beside the order board. update() shows the arrow
 * only once the truck is idle, and finish hides it.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Truck;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.Manager.TruckOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;

public class CollectOrderStep extends TutorialStep {
	private Truck truck;
	private WorldArrow worldArrow;
	private String scarecrowMessage;
	
	public CollectOrderStep(String name, TutorialEvent event, String scarecrowMessage) {
		this(name, event, 0f, scarecrowMessage);
	}
	
	public CollectOrderStep(String name, TutorialEvent event, float waitTime, String scarecrowMessage) {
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
		// The arrow aimed in star() stays hidden until the truck's AI reaches IDLE, and after that
		// it stays shown until finish.
		if (truck.getAI().getCurrentState() == Truck.TruckState.IDLE) {
			worldArrow.setVisible(true);
		}
	}

	@Override
	public void star() {
		truck = (Truck)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("truck");
		GameObject orderBoard = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("order-board");
		if (truck == null || orderBoard == null 
				|| !TruckOrderManager.getInstance().hasOrderToCollect()) {
			finish();
		} else {
			worldArrow = (WorldArrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("world_arrow");
			worldArrow.setTargetObject(truck, 80f, 200f);
			
			Scarecrow scarecrow = (Scarecrow)WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
			if (scarecrow != null) {
				scarecrow.setVisible(true);
				// The scarecrow is placed 240 along x and 120 along y from the board's position,
				// the same offsets FinishOrderStep uses.
				scarecrow.setPosition(orderBoard.getX() + 240f, orderBoard.getY() + 120f);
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
