/*
 * Tutorial step that opens the farm-name menu when started and completes as soon as its own event
 * kind is reported.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.UI.FarmNameMenu;

public class InputFarmStep extends TutorialStep {
    public InputFarmStep(String id, TutorialEvent event) {
        super(id, event);
    }

    public InputFarmStep(String id, TutorialEvent event, float delay) {
        super(id, event, delay);
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // Any target object is accepted here; only the event kind must equal the one given at
        // construction.
        if(this.event == event) this.finish();
    }

    @Override
    public void star() {
        FarmNameMenu.tryOpen();
    }

    @Override
    public void update() {

    }

    @Override
    public void finish() {
        isFinish = true;
    }
}
