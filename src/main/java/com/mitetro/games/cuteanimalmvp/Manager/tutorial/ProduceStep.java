/*
 * Tutorial step that leads the player to start a production, either planting wheat in an empty
 * farm slot or baking bread in an idle bakery. On start it picks the first matching object, turns
 * on the tutorial mode of the plant menu or machine menu, and shows the world arrow over the
 * target. The step ends when that same object reports this step's event, or at once if nothing
 * matches. Finishing hides the arrow and undoes the menu state; for bread it also moves the
 * machine menu's highlight to its instant-finish button.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.MachineMenu;

import java.util.Collection;

public class ProduceStep extends TutorialStep {

    /**
     * Object chosen in star; onEvent requires this exact instance.
     */
    private GameObject target;
    private WorldArrow worldArrow;
    private String scarecrowMessage;

    public ProduceStep(String id, TutorialEvent event, String scarecrowMessage) {
        this(id, event, 0, scarecrowMessage);
    }

    public ProduceStep(String id, TutorialEvent event, float delay, String scarecrowMessage) {
        super(id, event, delay);
        this.scarecrowMessage = scarecrowMessage;
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // A production started on a different slot or bakery does not count.
        if(this.event == event && this.target == target) this.finish();
    }

    @Override
    public void star() {
        float arrowOffsetY = 100.0f;
        Collection<GameObject> gameObjects = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values();
        if(this.event == TutorialEvent.PRODUCE_WHEAT) {
            for(GameObject object : gameObjects) {
                if(object.getClass() == FarmSlot.class) {
                    FarmSlot farmSlot = (FarmSlot) object;
                    // Only a slot with no crop is picked, so the player is sent to a slot that can
                    // be planted.
                    if(farmSlot.getCrop() == null) {
                        this.target = object;
                        // The plant menu is prepared for the tutorial once a slot is found; finish
                        // calls tutorialOff for this event.
                        UserInterfaceStage.getInstance().getFarmSlotPlantMenu().tutorialSetUp();
                        break;
                    }
                }
            }
        } else if(this.event == TutorialEvent.PRODUCE_BREAD) {
            // The arrow sits higher over a bakery, 200 instead of 100.
            arrowOffsetY = 200.0f;
            for(GameObject object : gameObjects) {
                if(object.getClass() == Bakery.class) {
                    Bakery bakery = (Bakery) object;
                    // Only a bakery with an empty production list is chosen, so one already busy
                    // is skipped.
                    if(bakery.getData().productions.size() == 0) {
                        this.target = object;
                        MachineMenu.isProduceTutorialOn = true;
                        MachineMenu.produceTutorialTarget = this.target;
                        break;
                    }
                }
            }
        }

        // No free slot or idle bakery means the step ends here; finish still runs its menu
        // cleanup.
        if(this.target == null) this.finish();
        else {
            this.worldArrow = (WorldArrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("world_arrow");
            this.worldArrow.setVisible(true);
            this.worldArrow.setTargetObject(this.target, 0, arrowOffsetY);

            // Only the bread case shows the scarecrow; planting wheat uses the arrow alone.
            if(this.event == TutorialEvent.PRODUCE_BREAD) {
                Scarecrow scarecrow = (Scarecrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
                if(scarecrow != null) {
                    scarecrow.setVisible(true);
                    scarecrow.setPosition(
                            this.target.getX() + 120,
                            this.target.getY()
                    );
                    scarecrow.setMessage(this.scarecrowMessage);
                }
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
        // Runs even when star found no target, so the plant menu's tutorial mode is turned off
        // either way.
        if(this.event == TutorialEvent.PRODUCE_WHEAT) {
            UserInterfaceStage.getInstance().getFarmSlotPlantMenu().tutorialOff();
        } else if(this.event == TutorialEvent.PRODUCE_BREAD) {
            MachineMenu.isProduceTutorialOn = false;
            MachineMenu.produceTutorialTarget = null;
            // Item highlights are stopped before the instant-finish button is highlighted.
            UserInterfaceStage.getInstance().getMachineMenu().stopHighlightItems();
            UserInterfaceStage.getInstance().getMachineMenu().highlightInstantFinishBtn();
        }
    }
}
