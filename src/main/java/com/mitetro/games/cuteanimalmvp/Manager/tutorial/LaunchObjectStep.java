/*
 * Tutorial step that asks the player to launch a building that has not been launched yet. On start
 * it finds the first matching chicken house or bakery in the current world, shows the world arrow
 * above it and places the scarecrow beside it with a message. The step ends when that same object
 * reports this step's event, or at once when no such building exists. For the bakery it also sets
 * the construction menu's static tutorial state, which finish clears again.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.ChickenHouseB;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ConstructionMenu;

import java.util.Collection;

public class LaunchObjectStep extends TutorialStep {

    /**
     * Building chosen in star; it is compared by identity in onEvent.
     */
    private GameObject target;
    private WorldArrow worldArrow;
    private String scarecrowMessage;

    public LaunchObjectStep(String id, TutorialEvent event, String scarecrowMessage) {
        this(id, event, 0, scarecrowMessage);
    }

    public LaunchObjectStep(String id, TutorialEvent event, float delay, String scarecrowMessage) {
        super(id, event, delay);
        this.scarecrowMessage = scarecrowMessage;
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // An event from a different building of the same kind does not finish the step.
        if(this.event == event && this.target == target) this.finish();
    }

    @Override
    public void star() {
        Collection<GameObject> gameObjects = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values();
        if(this.event == TutorialEvent.LAUNCH_CHICKEN_HOUSE) {
            for(GameObject object : gameObjects) {
                // The class check is exact, so subclasses of the chicken house are not picked.
                if(object.getClass() == ChickenHouseB.class) {
                    ChickenHouseB chickenHouseB = (ChickenHouseB) object;
                    // A house is skipped when it is already launched or its construction is open,
                    // so only one still waiting to be launched is chosen.
                    if(chickenHouseB.getData().is_launched == 0
                            && !chickenHouseB.isConstructionOpening()) {
                        this.target = object;
                        break;
                    }
                }
            }
        } else if(this.event == TutorialEvent.LAUNCH_BAKERY) {
            for(GameObject object : gameObjects) {
                if(object.getClass() == Bakery.class) {
                    Bakery bakery = (Bakery) object;
                    if(bakery.getData().is_launched == 0) {
                        this.target = object;
                        // Only the bakery case marks the construction menu, pointing it at the
                        // chosen bakery.
                        ConstructionMenu.isTutorialOn = true;
                        ConstructionMenu.tutorialTarget = this.target;
                        break;
                    }
                }
            }
        }

        // When no unlaunched building is found the step finishes without showing the arrow or
        // scarecrow.
        if(this.target == null) this.finish();
        else {
            this.worldArrow = (WorldArrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("world_arrow");
            this.worldArrow.setVisible(true);
            // The arrow is drawn 180 units above the target.
            this.worldArrow.setTargetObject(this.target, 0, 180);

            Scarecrow scarecrow = (Scarecrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
            if(scarecrow != null) {
                scarecrow.setVisible(true);
                // The scarecrow stands 130 to the right of and 50 above the target's origin, e.g.
                // a bakery at (1000, 600) puts it at (1130, 650).
                scarecrow.setPosition(
                        this.target.getX() + 130,
                        this.target.getY() + 50
                );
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
        // Resets the construction menu state only for the event that set it in star.
        if(this.event == TutorialEvent.LAUNCH_BAKERY) {
            ConstructionMenu.isTutorialOn = false;
            ConstructionMenu.tutorialTarget = null;
        }
    }
}
