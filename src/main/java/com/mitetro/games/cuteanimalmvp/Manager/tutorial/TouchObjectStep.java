/*
 * A tutorial step that points the player at one world object and waits for them to touch it. star
 * looks the object up in the current world according to the step's event. It then shows the world
 * arrow on that object. When a scarecrow exists, it also places the scarecrow at a focus point
 * with this step's message and moves the camera there. The manager forwards game events to
 * onEvent, which finishes the step only for the same event on the very same object. finish hides
 * the arrow and clears the scarecrow's message.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.WorldArrow;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class TouchObjectStep extends TutorialStep {
    private GameObject target;
    private WorldArrow worldArrow;
    private Scarecrow scarecrow;
    private String scarecrowMessage;

    public TouchObjectStep(String id, TutorialEvent event, String scarecrowMessage) {
        this(id, event, 0f, scarecrowMessage);
    }

    public TouchObjectStep(String id, TutorialEvent event, float delay, String scarecrowMessage) {
        super(id, event, delay);
        this.scarecrowMessage = scarecrowMessage;
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // This is a reference comparison, so touching a different object of the same event type
        // does not finish the step.
        if (this.event == event && this.target == target) {
            finish();
        }
    }

    @Override
    public void star() {
        // These are the arrow's offset and gap passed to setTargetObject. Only the roadside shop
        // overrides them, setting 50 and 250.
        float offsetY = 0f;
        float gap = 100f;
        Vector2 focusPos = Vector2Pool.obtainVec2();
        // The three NPC events find their NPC by model id and share one fixed focus point. The
        // shop and stand focus points are offsets from the object's own position; for example, a
        // stand at (1000, 500) puts the scarecrow at (1150, 600).
        if (event == TutorialEvent.TOUCH_NPC_A) {
            target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(RequestManager.NPCReuestId.npc_01.getModelId());
            focusPos.set(2600, 4860);
        } else if (event == TutorialEvent.TOUCH_NPC_B) {
            target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(RequestManager.NPCReuestId.npc_02.getModelId());
            focusPos.set(2600, 4860);
        } else if (event == TutorialEvent.TOUCH_NPC_C) {
            target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get(RequestManager.NPCReuestId.npc_03.getModelId());
            focusPos.set(2600, 4860);
        } else if (event == TutorialEvent.TOUCH_ROADSIDE_SHOP) {
            target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("roadside-shop");
            if (target != null) {
                offsetY = 50f;
                gap = 250f;
                focusPos.set(target.getX() + 240f, target.getY() + 200f);
            }
        } else if (event == TutorialEvent.TOUCH_NEWSPAPER_STAND) {
            target = WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("newspaper-stand");
            if (target != null) {
                focusPos.set(target.getX() + 150f, target.getY() + 100f);
            }
        }

        scarecrow = (Scarecrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
        // If no object was found, or the event matched no branch, the step finishes at once so the
        // manager moves on in the same frame. worldArrow then stays null, which finish checks.
        if (target == null) {
            finish();
        } else {
            worldArrow = (WorldArrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("world_arrow");
            worldArrow.setVisible(true);
            worldArrow.setTargetObject(target, offsetY, gap);
            if (scarecrow != null) {
                scarecrow.setVisible(true);
                scarecrow.setPosition(focusPos.x, focusPos.y);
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
        if (worldArrow != null) {
            worldArrow.setVisible(false);
        }

        if (scarecrow != null) {
            // The scarecrow stays visible; only its speech is cleared.
            scarecrow.setMessage("");
        }
    }
}
