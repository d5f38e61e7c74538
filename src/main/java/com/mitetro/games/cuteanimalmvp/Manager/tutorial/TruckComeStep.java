/*
 * A tutorial step that brings the truck in and pans the camera onto it. star switches the truck's
 * AI to its tutorial arrival state, shows the truck, locks game control and closes all menus.
 * update then runs a three-phase camera pan tracked in step. The step ends when onEvent receives
 * its event for this truck object, and finish releases the control lock.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Truck;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class TruckComeStep extends TutorialStep {
    private GameObject target;
    /**
     * The camera phase: 0 measures the starting distance, 1 pans toward the truck, and 2 follows
     * it.
     */
    private int step = 0;
    private float initialLength;
    /**
     * The camera-minus-truck offset at the moment the pan ends. Phase 2 keeps the camera at this
     * offset.
     */
    private float diffX, diffY;

    public TruckComeStep(String id, TutorialEvent event) {
        super(id, event);
    }

    public TruckComeStep(String id, TutorialEvent event, float delay) {
        super(id, event, delay);
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        if (this.event == event && this.target == target) {
            finish();
        }
    }

    @Override
    public void star() {
        Truck truck = (Truck) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("truck");
        if (truck != null) {
            target = truck;
            truck.getAI().changeState(Truck.TruckState.TUTORIAL_COME);
            truck.setVisible(true);
            ((FarmGame) Gdx.app.getApplicationListener()).setLockGameControl(true);
            UserInterfaceStage.getInstance().removeAllMenu();
        } else {
            // With no truck, the step finishes right away. The manager checks the flag before it
            // would call update, so update never runs with a null target.
            finish();
        }
    }

    @Override
    public void update() {
        // Frame time is capped at 0.05 s so that one long frame cannot throw the camera far past
        // the truck.
        float maxDeltaTime = 0.05f;
        if (step == 0) {
            Camera camera = WorldObjectManager.getInstance().getCurWorld().getCamera();
            Vector2 initVector = Vector2Pool.obtainVec2();
            initVector.set(target.getX() - camera.position.x, target.getY() - camera.position.y);
            initialLength = initVector.len();
            step = 1;
        } else if (step == 1) {
            float realDelta = Gdx.graphics.getDeltaTime();
            if (realDelta > maxDeltaTime) {
                realDelta = maxDeltaTime;
            }
            Camera camera = WorldObjectManager.getInstance().getCurWorld().getCamera();

            Vector2 diffVector = Vector2Pool.obtainVec2();
            diffVector.set(target.getX() - camera.position.x, target.getY() - camera.position.y);

            // Speed scales with the fraction of the first distance still remaining. At the start,
            // a capped 0.05 s frame moves the camera 4000 × 0.05 × 1 = 200 units; at half the
            // distance it moves 100 units, so the pan slows as it arrives.
            float speedMultiple = realDelta * (diffVector.len() / initialLength);
            diffVector.nor();
            camera.position.set(4000 * diffVector.x * speedMultiple + camera.position.x
                    , 4000 * diffVector.y * speedMultiple + camera.position.y, camera.position.z);

            diffX = camera.position.x - target.getX();
            diffY = camera.position.y - target.getY();
            // Once the camera is within 100 units on both axes, the pan switches to following.
            if (Math.abs(diffX) < 100 && Math.abs(diffY) < 100) {
                step = 2;
            }
        } else if (step == 2) {
            Camera camera = WorldObjectManager.getInstance().getCurWorld().getCamera();
            // The camera tracks the moving truck, holding the offset it had when the pan ended.
            camera.position.set(target.getX() + diffX, target.getY() + diffY, camera.position.z);
        }
    }

    @Override
    public void finish() {
        isFinish = true;
        ((FarmGame) Gdx.app.getApplicationListener()).setLockGameControl(false);
    }
}
