/*
 * Tutorial step that makes sure one of three request NPCs is in the current world and switches its
 * AI into tutorial mode. star() looks the NPC up by its model id and creates or requests it when
 * it is missing. If none can be found, star() finishes the step at once. Otherwise the step ends
 * only when onEvent receives its event from that same NPC object.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RequestNpc;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.RequestNpcA;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.RequestNpcB;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.RequestNpcC;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;

public class CallNpcStep extends TutorialStep {
	public enum NpcTarget {
		NPC_A,
		NPC_B,
		NPC_C,
	}
	private NpcTarget npcTarget;
	private GameObject target;

	public CallNpcStep(String name, TutorialEvent event, NpcTarget npcTarget) {
		this(name, event, 0f, npcTarget);
	}

	public CallNpcStep(String name, TutorialEvent event, float waitTime, NpcTarget npcTarget) {
		super(name, event, waitTime);
		this.npcTarget = npcTarget;
	}

	@Override
	public void onEvent(TutorialEvent event, GameObject obj) {
		// This is an identity check: the event must come from the exact NPC picked in star().
		if (this.event == event && target == obj) {
			finish();
		}
	}

	@Override
	public void update() {
	}

	@Override
	public void star() {
		if (npcTarget == NpcTarget.NPC_A) {
			target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(RequestManager.NPCReuestId.npc_01.getModelId());
			if (target == null) {
				target = createNpc(RequestManager.NPCReuestId.npc_01);
			}
		} else if (npcTarget == NpcTarget.NPC_B) {
			target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(RequestManager.NPCReuestId.npc_02.getModelId());
			if (target == null) {
				// Unlike A and C, NPC B is not built here; the request manager sets it up and the
				// world list is read again, so target stays null if that call adds nothing under
				// the key.
				RequestManager.getInstance().setupRequest(RequestManager.NPCReuestId.npc_02, true);
				target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(RequestManager.NPCReuestId.npc_02.getModelId());
			}
		} else if (npcTarget == NpcTarget.NPC_C) {
			target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(RequestManager.NPCReuestId.npc_03.getModelId());
			if (target == null) {
				target = createNpc(RequestManager.NPCReuestId.npc_03);
			}
		}

		// If the NPC is still missing the step ends; otherwise the found object is cast to
		// RequestNpc to reach its AI.
		if (target == null) {
			finish();
		} else {
			((RequestNpc) target).getAI().changeState(RequestNpc.RequestNPCState.TO_TUTORIAL_MODE);
		}
	}

	@Override
	public void finish() {
		isFinish = true;
	}

	private RequestNpc createNpc(RequestManager.NPCReuestId npcId) {
		RequestNpc npc = null;
		switch (npcId) {
			case npc_01:
				npc = new RequestNpcA();
				break;
			case npc_02:
				npc = new RequestNpcB();
				break;
			case npc_03:
				npc = new RequestNpcC();
				break;
			default:
				break;
		}

		// The NPC is named by its model id so that later lookups in the world object list under
		// that key find it.
		npc.setName(npcId.getModelId());
		npc.setCurWorld(WorldObjectManager.getInstance().getCurWorld());
		WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().put(npc.getName(), npc);
		// It is added to the render list as well as the object map, so it is drawn and not only
		// stored.
		WorldObjectManager.getInstance().getCurWorld().getRenderList().add(npc);

		return npc;
	}
}
