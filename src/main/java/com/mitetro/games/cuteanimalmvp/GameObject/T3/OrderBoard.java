/*
 * Defines a truck order board that, when tapped, collects an order or opens the order menu, and
 * that mirrors nine order slots onto its Spine slots. update checks one slot per second through
 * updateOrderBoardOneByOne and cycles checkIndex from 0 to 8, so the whole board refreshes every
 * nine seconds. updateOrderBoard refreshes all nine slots at once.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.TruckOrderData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Building;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Truck;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.TruckOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.OrderBoardMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class OrderBoard extends Building
{
	/**
	 * Seconds gathered since the last slot check.
	 */
	private float updateTimer;
	/**
	 * Next slot to check, always kept within 0 to 8.
	 */
	private int checkIndex;
	
	public OrderBoard()
	{
		super(300.0f, 300.0f);
		
		updateTimer = 0.0f;
		checkIndex = 0;
		
		worldObjectModelID = "order-board";
		name = "order-board";
		createSpineSkinFromAssetManager("building/order_board");
		
		spineAnimationState.setAnimation(0, "idle", true);
		setScale(1.0f);
		
		setGridSize(1, 3);
	}
	
	@Override
	public void touchUpAction()
	{
		super.touchUpAction();
		
		// Players below level 4 get only a locked message.
		if(UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < 4)
		{
			Vector2 posOnScreen = curWorld.stageToScreenCoordinates(Vector2Pool.obtainVec2().set(getX(), getY()));
			UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.unlock.truckboard"), 0, posOnScreen, null);
		}else
		{
			Truck truck = (Truck)curWorld.getWorldObjectList().get("truck");
			
			// Collecting is tried only when a truck exists and its AI getCurrentState() is IDLE. In
			// every other case the menu opens.
			if(truck != null && truck.getAI().getCurrentState() == Truck.TruckState.IDLE)
			{
				if(TruckOrderManager.getInstance().tryCollectOrder())
				{
					// After a successful collect, the truck enters its IDLE state again even
					// though it was already IDLE.
					truck.getAI().changeState(Truck.TruckState.IDLE);			
					AudioManager.getInstance().playSound(AudioManager.SoundName.truck_collect_order);
				}else
				{
					OrderBoardMenu.tryOpen();
				}
			}else
			{
				OrderBoardMenu.tryOpen();
			}	
		}
		
	}
	
	/**
	 * Slot names are 1-based while taskIndex is 0-based, so index 0 drives order1 and done1. An
	 * alpha of 1 shows a mark and 0 hides it.
	 */
	private void setTaskVisibility(int taskIndex, boolean visibility, boolean done)
	{
		if(spineSkin != null)
		{
			float taskAlpha = 0.0f;
			float doneAlpha = 0.0f;
			
			if(visibility)
			{
				taskAlpha = 1.0f;
			}
			
			spineSkin.findSlot("order" + (taskIndex+1)).getColor().set(1.0f,1.0f,1.0f,taskAlpha);
			
			if(done)
			{
				doneAlpha = 1.0f;
			}
			
			spineSkin.findSlot("done" + (taskIndex+1)).getColor().set(1.0f, 1.0f, 1.0f, doneAlpha);
		}
	}
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		
		updateTimer += deltaTime;
		
		// The timer is set back to zero rather than reduced, so any time past one second is
		// dropped.
		if(updateTimer >= 1.0f)
		{
			updateTimer = 0.0f;
			updateOrderBoardOneByOne();
		}
	}
	
	public void updateOrderBoard()
	{
		// Nine calls step checkIndex through every slot once and leave it at the index where it
		// started.
		for(int i = 0; i < 9; i++)
		{
			updateOrderBoardOneByOne();
		}
	}
	
	public void updateOrderBoardOneByOne()
	{
		TruckOrderData truckOrderData = TruckOrderManager.getInstance().getTruckOrderData();
		
		// An empty slot hides both marks. A filled slot shows its order mark and shows the done
		// mark only when the mission is fulfilled.
		if(truckOrderData.isEmptySlot(checkIndex))
		{
			setTaskVisibility(checkIndex, false, false);
		}else
		{
			setTaskVisibility(checkIndex, true, truckOrderData.getTruckMission(checkIndex).isFulfill());
		}
		
		checkIndex++;
		// After slot 8 the index wraps: 9 % 9 gives 0.
		checkIndex %= 9;
	}
}
