/*
 * Tutorial step that points the player at a world object and waits for that exact object to report
 * this step's event. On start it searches the current world for a target, shows the world arrow
 * and the scarecrow beside it, and for the chicken event also turns on the tutorial mode of the
 * product progress menu. Finishing hides the arrow and resets that menu state, so finish must run
 * for the menu's static tutorial flags to be cleared.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ProductProgressMenu;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import java.util.Collection;

public class InstantFinish extends TutorialStep{

    /**
     * Object the player must act on; it stays null when no match is found, which makes star finish
     * the step at once.
     */
    private GameObject target;
    private WorldArrow worldArrow;
    private String scarecrowMessage;

    public InstantFinish(String id, TutorialEvent event, String scarecrowMessage) {
        this(id, event, 0, scarecrowMessage);
    }

    public InstantFinish(String id, TutorialEvent event, float delay, String scarecrowMessage) {
        super(id, event, delay);
        this.scarecrowMessage = scarecrowMessage;
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // Both the event kind and the object identity must match, so the same event from another
        // animal is ignored.
        if(this.event == event && this.target == target) this.finish();
    }

    @Override
    public void star() {
        float arrowOffsetY = 100.0f;
        Vector2 vec2 = Vector2Pool.obtainVec2();
        Collection<GameObject> gameObjects = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values();
        // Only the chicken event has a search; for any other event no target is chosen here and
        // the step ends without showing anything.
        if(this.event == TutorialEvent.INSTANT_FINISH_CHICKEN) {
            for(GameObject object : gameObjects) {
                if(!(object instanceof NewRanch)) continue;
                NewRanch newRanch = (NewRanch) object;
                NewRanchAnimal newRanchAnimal = newRanch.getProducingAnimal();
                if(newRanchAnimal == null) continue;
                // The first ranch with a producing animal wins; the animal becomes the target
                // while the scarecrow is placed at that ranch's right grid point.
                this.target = newRanchAnimal;
                vec2.set(newRanch.getGridRight().x,newRanch.getGridRight().y);

                // These static fields tell the progress menu which object the tutorial is about;
                // finish resets them for this event.
                ProductProgressMenu.isTutorialOn = true;
                ProductProgressMenu.tutorialTarget = this.target;

                break;
            }
            // The arrow sits lower above an animal, 50 instead of the default 100.
            arrowOffsetY = 50.0f;
        }

        // With no target the step completes immediately, so a world without a producing animal
        // skips this step.
        if(this.target == null) this.finish();
        else {
            this.worldArrow = (WorldArrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("world_arrow");
            this.worldArrow.setVisible(true);
            this.worldArrow.setTargetObject(this.target, 0, arrowOffsetY);

            Scarecrow scarecrow = (Scarecrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
            if(scarecrow != null) {
                scarecrow.setVisible(true);
                scarecrow.setPosition(vec2.x, vec2.y);
                scarecrow.setMessage(this.scarecrowMessage);
                scarecrow.moveCameraToFocus(true, true);
            }
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void finish() {
        this.isFinish = true;
        if(this.worldArrow != null) this.worldArrow.setVisible(false);
        // Only the chicken event set the progress menu state in star, so only it is reset here.
        if(this.event == TutorialEvent.INSTANT_FINISH_CHICKEN) {
            ProductProgressMenu.isTutorialOn = false;
            ProductProgressMenu.tutorialTarget = null;
        }
    }
}
