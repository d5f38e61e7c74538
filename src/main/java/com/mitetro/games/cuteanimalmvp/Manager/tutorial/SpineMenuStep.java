/*
 * Tutorial step that opens the tutorial menu with the given content and finishes when its event
 * kind is reported. Starting it also empties the scarecrow's message so it does not show while the
 * menu is open.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.TutorialMenu;

public class SpineMenuStep extends TutorialStep{
    private TutorialMenu.TutorialContent tutorialContent;

    public SpineMenuStep(String id, TutorialEvent event, TutorialMenu.TutorialContent tutorialContent) {
        this(id, event, 0 , tutorialContent);
    }

    public SpineMenuStep(String id, TutorialEvent event, float delay, TutorialMenu.TutorialContent tutorialContent) {
        super(id, event, delay);
        this.tutorialContent = tutorialContent;
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // Any target is accepted; only the event kind must match the one given at construction.
        if(this.event == event) this.finish();
    }

    @Override
    public void star() {
        TutorialMenu.tryOpen(this.tutorialContent);

        Scarecrow scarecrow = (Scarecrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
        if(scarecrow != null) {
            // Only the scarecrow's text is cleared; it stays visible where it was.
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
