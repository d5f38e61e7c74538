/*
 * Defines an NPC that walks in along fixed waypoints, wanders among three home points and leaves
 * along another path; its base-class state machine picks the path and action methods. Each path
 * method clears the shared path list and fills it with static points. getRandomPoint always moves
 * the NPC to a home point other than the current one. A tap on an arrived NPC opens its order
 * menu, or in tutorial mode reports the touch and sends the NPC to LEAVE.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RequestNpc;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.NpcOrderMenu;

public class RequestNpcA extends RequestNpc
{
	private static final Vector2 [] walkInPath = {
		new Vector2(-112.0f, 4529.0f),
		new Vector2(1073.0f, 3986.0f),
		new Vector2(2521.0f, 4677.0f),
	};
	
	private static final Vector2 [] leavePath = {
		new Vector2(2820.0f, 4822.0f),
		new Vector2(6026.0f, 6414.0f)
	};
	
	private static final Vector2 [] randomPoints = {
		new Vector2(2340.0f, 4767.0f),
		new Vector2(2155.0f, 4774.0f),
		new Vector2(2622.0f, 4915.0f)
	};
	
	private static final Vector2 [] tutorialPath = {
		new Vector2(1991.0f, 4417.0f),
		new Vector2(2521.0f, 4677.0f)
	};

	/**
	 * Home point the NPC was last sent to or placed at. It is compared by reference with the
	 * entries of randomPoints.
	 */
	private Vector2 randomPoint;
	
	public RequestNpcA()
	{
		super(60.0f, 150.0f);
		
		worldObjectModelID = RequestManager.NPCReuestId.npc_01.getModelId();
		createSpineSkinFromAssetManager("npc/npc_a");
		setSpeed(100.0f);
	}
	
	@Override
	public void touchUpAction()
	{
		super.touchUpAction();
		
		// Taps before arrival do nothing beyond the base tap handling.
		if(isArrived() && !isOnTutorialMode())
		{
			NpcOrderMenu.tryOpen(NpcOrderMenu.Npc.NPC_01);
		}else if(isArrived() && isOnTutorialMode())
		{
			TutorialManager.getInstance().onEvent(TutorialEvent.TOUCH_NPC_A, this);
			npcStateMachine.changeState(RequestNPCState.LEAVE);
		}
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		
		// The item bubble sits 120 to the left of and 130 above the NPC, and this override keeps
		// it attached on every move.
		itemBubble.setPosition(x - 120.0f, 130.0f + y);
	}
	
	@Override
	public void onIdleAction()
	{
		// Half the time the NPC waves hi once and then loops idle; otherwise it loops idle at
		// once.
		if(Math.random() > 0.5)
		{
			spineAnimationState.setAnimation(0, "idle", true);
		}else
		{
			spineAnimationState.setAnimation(0, "hi", false);
			spineAnimationState.addAnimation(0, "idle", true, 0.0f);
		}
	}
	
	@Override
	public void onWalkToHomeAction()
	{
		spineAnimationState.setAnimation(0, "walk", true);
	}
	
	@Override
	public void onAcceptOrderAction()
	{		
		// LEAVE is entered after the getAnimationEnd() value of the "good" clip.
		float animationLength = spineAnimationState.setAnimation(0, "good", false).getAnimationEnd();
		
		SequenceAction sequece = Actions.sequence();
		sequece.addAction(Actions.delay(animationLength));
		sequece.addAction(Actions.run(new Runnable(){

			@Override
			public void run()
			{
				// Entering LEAVE here is what starts the NPC's exit after it accepts the order.
				npcStateMachine.changeState(RequestNPCState.LEAVE);
			}
		}));
		
		actionActor.addAction(sequece);
	}
	
	@Override
	public void onLeaveAction()
	{
		spineAnimationState.setAnimation(0, "walk", true);
	}
	
	@Override
	public void onRandomMoveAction()
	{
		spineAnimationState.setAnimation(0, "walk", true);
	}

	@Override
	public void searchWalkInPath()
	{
		path.clear();
		
		for(Vector2 point : walkInPath)
		{
			path.add(point);
		}
	}

	@Override
	public void searchLeavePath()
	{
		path.clear();
		
		for(Vector2 point : leavePath)
		{
			path.add(point);
		}
	}

	@Override
	public void getRandomPoint()
	{
		path.clear();
		Vector2 nextPoint;
		// With three points and one excluded, each draw succeeds with chance 2/3. When randomPoint
		// is null, the first draw always succeeds.
		do
		{
			nextPoint = randomPoints[(int)(Math.random()*randomPoints.length)];
		}while(nextPoint == randomPoint);
		
		randomPoint = nextPoint;
		path.add(randomPoint);
	}

	@Override
	public void searchTutorialPath()
	{
		path.clear();
		
		for(Vector2 point : tutorialPath)
		{
			path.add(point);
		}
	}

	@Override
	public void putToHome()
	{
		// Recording the start point makes the next getRandomPoint pick a different one.
		randomPoint = randomPoints[(int)(Math.random()*randomPoints.length)];
		setPosition(randomPoint.x, randomPoint.y);
		setIsArrived(true);
		// Placing the NPC, marking it arrived and entering IDLE skips the walk-in entirely.
		getAI().changeState(RequestNPCState.IDLE);
		
	}
}
