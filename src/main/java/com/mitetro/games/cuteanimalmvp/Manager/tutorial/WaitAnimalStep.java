/*
 * A tutorial step that waits while a newly created ranch animal heads home. star finds the ranch,
 * then an animal that is being born or going home. If there is none, the step finishes at once.
 * Otherwise it parks the scarecrow beside the ranch with the step's message and moves the camera
 * there. The step then ends when its event arrives, whatever the target.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.AI.NewRanchAnimalState;
import com.mitetro.games.cuteanimalmvp.AI.State;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanchAnimal;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.NewRanchA;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;

import java.util.ArrayList;

public class WaitAnimalStep extends TutorialStep {
    private String scarecrowMessage;
    /**
     * Used only to record whether a waiting animal was found; onEvent does not compare against it.
     */
    private GameObject target;

    public WaitAnimalStep(String id, TutorialEvent event, String scarecrowMessage){
        this(id, event, 0f, scarecrowMessage);
    }

    public WaitAnimalStep(String id, TutorialEvent event, float delay, String scarecrowMessage) {
        super(id, event, delay);
        this.scarecrowMessage = scarecrowMessage;
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        if (this.event == event) {
            finish();
        }
    }

    @Override
    public void star() {
        NewRanchA newRanchA = null;
        for (GameObject gameObject : WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values()) {
            // This is an exact class match, so subclasses of NewRanchA are not taken. The first
            // match in the map's iteration order wins.
            if (gameObject.getClass() == NewRanchA.class) {
                newRanchA = (NewRanchA) gameObject;
                break;
            }
        }

        ArrayList<NewRanchAnimal> animalList = null;
        if (newRanchA != null) {
            animalList = newRanchA.getAnimalList();
            int len = animalList.size();
            for (int i = 0; i < len; i++) {
                State<NewRanchAnimal> state = animalList.get(i).getAI().getCurrentState();
                // Only these three states count as still on the way home; an animal in any other
                // state is not waited for.
                if (state == NewRanchAnimalState.GoHome ||
                        state == NewRanchAnimalState.Born ||
                        state == NewRanchAnimalState.GoHomeIdle) {
                    target = animalList.get(i);
                    break;
                }
            }
        }

        // target is set only after newRanchA was found, so newRanchA is non-null in the else
        // branch.
        if (target == null) {
            finish();
        } else {
            Scarecrow scarecrow = (Scarecrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
            if (scarecrow != null) {
                // The scarecrow stands at the ranch's right grid point rather than on the animal
                // itself.
                Vector2 gridRight = newRanchA.getGridRight();
                scarecrow.setVisible(true);
                scarecrow.setPosition(gridRight.x, gridRight.y);
                scarecrow.setMessage(scarecrowMessage);
                scarecrow.moveCameraToFocus(true, true);
            }
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void finish() {
        isFinish = true;
    }
}
