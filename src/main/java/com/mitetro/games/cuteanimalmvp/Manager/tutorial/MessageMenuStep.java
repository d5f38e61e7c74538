/*
 * Tutorial step that opens an NPC message dialog with a fixed text and finishes when its event
 * kind arrives. Starting it also clears the scarecrow's speech, so the dialog is the only message
 * on screen.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.NpcMessageMenu;

public class MessageMenuStep extends TutorialStep{
    private String message;
    private NpcMessageMenu.Npc npc;

    public MessageMenuStep(String id, TutorialEvent event, String message, NpcMessageMenu.Npc npc) {
        this(id, event, 0, message, npc);
    }

    public MessageMenuStep(String id, TutorialEvent event, float delay, String message, NpcMessageMenu.Npc npc) {
        super(id, event, delay);
        this.message = message;
        this.npc = npc;
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // The target object is not checked; any report of this event kind completes the step.
        if(this.event == event) this.finish();
    }

    @Override
    public void star() {
        NpcMessageMenu.tryOpen(this.npc, this.message);

        Scarecrow scarecrow = (Scarecrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
        if(scarecrow != null) {
            // The scarecrow keeps its visibility and position; only its message is emptied.
            scarecrow.setMessage("");
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void finish() {
        this.isFinish = true;
    }
}
