/*
 * Tutorial step that opens the order menu of the second NPC when started and finishes when its
 * event kind is reported.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.UI.NpcOrderMenu;

public class OpenNpcBRequestMeun extends TutorialStep {
    public OpenNpcBRequestMeun(String id, TutorialEvent event) {
        super(id, event);
    }

    public OpenNpcBRequestMeun(String id, TutorialEvent event, float delay) {
        super(id, event, delay);
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // The event's target is ignored; matching the event kind alone completes the step.
        if(this.event == event) this.finish();
    }

    @Override
    public void star() {
        NpcOrderMenu.tryOpen(NpcOrderMenu.Npc.NPC_02);
    }

    @Override
    public void update() {

    }

    @Override
    public void finish() {
        this.isFinish = true;
    }
}
