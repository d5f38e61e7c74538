/*
 * Tutorial step that moves the scarecrow next to a world object, or to a given point, and shows a
 * message there. The position comes from the constructor or is worked out on start from a
 * PositionTarget; once set it is kept, so a later start reuses it. The step finishes within star
 * itself, so inside a sequence the next step begins on the following update.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Feedmill;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

import java.util.Collection;

public class PlaceScarecrowStep extends TutorialStep{

    /**
     * Places that star knows how to turn into a scarecrow position; which constructor was used
     * decides whether this or a fixed point applies.
     */
    public enum PositionTarget {
        FARM_SLOT,
        BAKERY,
        FEEDMILL,
        ORDER_BOARD,
        HOME,
        ROADSIDE_SHOP
    }

    private Scarecrow scarecrow;
    private String message;
    /**
     * Either passed in or computed in star; a non-null value means star skips the lookup.
     */
    private Vector2 position;
    private PositionTarget positionTarget;

    public PlaceScarecrowStep(String id, TutorialEvent event, String message, Vector2 position) {
        this(id, event, 0, message, position);
    }

    public PlaceScarecrowStep(String id, TutorialEvent event, float delay, String message, Vector2 position) {
        super(id, event, delay);
        this.message = message;
        this.position = position;
    }

    public PlaceScarecrowStep(String id, TutorialEvent event, String message, PositionTarget positionTarget) {
        this(id, event, 0, message, positionTarget);
    }

    public PlaceScarecrowStep(String id, TutorialEvent event, float delay, String message, PositionTarget positionTarget) {
        super(id, event, delay);
        this.message = message;
        this.positionTarget = positionTarget;
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        if(this.event == event) this.finish();
    }

    @Override
    public void star() {
        Collection<GameObject> gameObjects = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values();
        // Takes the first object whose class is exactly Scarecrow; if none exists nothing is
        // shown, but the step still finishes.
        for(GameObject object : gameObjects) {
            if(object.getClass() == Scarecrow.class) {
                this.scarecrow = (Scarecrow) object;
                break;
            }
        }

        // The lookup runs only when no position was passed in or found on an earlier start.
        if(this.position == null) {
            if(this.positionTarget == PositionTarget.FARM_SLOT) {
                for(GameObject object : gameObjects) {
                    if(object.getClass() == FarmSlot.class) {
                        // The scarecrow is placed 200 to the right of the first farm slot, e.g. a
                        // slot at (400, 900) gives (600, 900); bakery and feedmill use the same
                        // offset.
                        this.position = Vector2Pool.obtainVec2().set(
                                object.getX() + 200.0f, object.getY()
                        );
                        break;
                    }
                }
            } else if(this.positionTarget == PositionTarget.BAKERY) {
                for(GameObject object : gameObjects) {
                    if(object.getClass() == Bakery.class) {
                        this.position = Vector2Pool.obtainVec2().set(
                                object.getX() + 200.0f, object.getY()
                        );
                        break;
                    }
                }
            } else if(this.positionTarget == PositionTarget.FEEDMILL) {
                for(GameObject object : gameObjects) {
                    if(object.getClass() == Feedmill.class) {
                        this.position = Vector2Pool.obtainVec2().set(
                                object.getX() + 200.0f, object.getY()
                        );
                        break;
                    }
                }
            } else if(this.positionTarget == PositionTarget.ORDER_BOARD) {
                // Named objects are fetched by key; when the key is absent the position stays null
                // and the scarecrow is not moved.
                GameObject orderBoard = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("order-board");
                if(orderBoard != null) {
                    this.position = Vector2Pool.obtainVec2().set(
                            orderBoard.getX() + 240,
                            orderBoard.getY() + 120
                    );
                }
            } else if(this.positionTarget == PositionTarget.HOME){
                GameObject home = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("home");
                if(home != null) {
                    // Unlike the other targets this point does not depend on where the home is;
                    // the home's presence only decides whether the point is used.
                    this.position = Vector2Pool.obtainVec2().set(2666.0f,4817.0f);
                }
            } else if(this.positionTarget == PositionTarget.ROADSIDE_SHOP) {
                GameObject shop = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("roadside-shop");
                if(shop != null) {
                    this.position = Vector2Pool.obtainVec2().set(
                            shop.getX() + 260,
                            shop.getY() + 200
                    );
                }
            }
        }

        // Both pieces are needed; with either one missing the step shows nothing.
        if(this.scarecrow != null && this.position != null) {
            this.scarecrow.setVisible(true);
            this.scarecrow.setMessage(this.message);
            this.scarecrow.setPosition(
                    this.position.x,
                    this.position.y
            );
            this.scarecrow.moveCameraToFocus(true, true);
        }

        // Finishing right away means this step never waits for its event, though onEvent could
        // also end it.
        this.finish();
    }

    @Override
    public void update() {

    }

    @Override
    public void finish() {
        this.isFinish = true;
    }
}
