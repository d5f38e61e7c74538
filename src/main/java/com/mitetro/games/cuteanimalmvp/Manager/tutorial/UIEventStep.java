/*
 * A tutorial step that waits for a UI action. star prepares the UI for the friend-bar and
 * NPC-photo events. finish undoes that preparation and clears the scarecrow's message. onEvent
 * finishes the step on its event, whatever the target.
 */
package com.mitetro.games.cuteanimalmvp.Manager.tutorial;

import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Scarecrow;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.FriendMenu;

public class UIEventStep extends TutorialStep {
    public UIEventStep(String id, TutorialEvent event) {
        super(id, event);
    }

    public UIEventStep(String id, TutorialEvent event, float delay) {
        super(id, event, delay);
    }

    @Override
    public void onEvent(TutorialEvent event, GameObject target) {
        // The target is ignored; matching the event type alone is enough.
        if (this.event == event) {
            finish();
        }
    }

    @Override
    public void star() {
        if (event == TutorialEvent.OPEN_FRIEND_BAR) {
            UserInterfaceStage.getInstance().getMainUI().highlightFriendMenuBtn();
            UserInterfaceStage.getInstance().getFriendMenu().setCurPage(FriendMenu.Page.FRIEND);
        } else if (event == TutorialEvent.TAP_ON_NPC_PHOTO) {
            UserInterfaceStage.getInstance().getFriendMenu().tutorialSetUp();
        } else if (event == TutorialEvent.CLOSE_NPC_WORLD_ROADSIDEMENU) {

        } else if (event == TutorialEvent.CLOSE_ROADSIDEMENU) {

        } else if (event == TutorialEvent.CLOSE_NEWSPAPER) {

        }
    }

    @Override
    public void update() {

    }

    @Override
    public void finish() {
        isFinish = true;

        if (event == TutorialEvent.OPEN_FRIEND_BAR) {
            UserInterfaceStage.getInstance().getMainUI().stopHighlightFriendMenuBtn();
        } else if (event == TutorialEvent.TAP_ON_NPC_PHOTO) {
            UserInterfaceStage.getInstance().getFriendMenu().tutorialOff();
        }

        // The scarecrow is looked up again here because this step keeps no reference to it. Its
        // message is cleared for every event type.
        Scarecrow scarecrow = (Scarecrow) WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().get("scarecrow");
        if (scarecrow != null) {
            scarecrow.setMessage("");
        }
    }
}
