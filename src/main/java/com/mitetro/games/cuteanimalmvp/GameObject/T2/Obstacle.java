/*
 * A fixed, touchable map obstacle that the player can clear only from user level 5 upward. Below
 * that level a touch shows a localized warning popup; otherwise it opens the obstacle menu.
 * removeObstacle plays the "remove" animation, and the queued action then destroys the obstacle,
 * frees its grid cell, and grants experience and a reward roll at its position.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T1.MapObject;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.RewardManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.ObstacleMenu;
import com.mitetro.games.cuteanimalmvp.UI.UIAction;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;

public class Obstacle extends MapObject {

    /**
     * Minimum own user level at which a touch opens the clearing menu instead of the warning.
     */
    private static final int unLockLevel = 5;
    protected String itemID;
    protected Actor actionActor;

    public Obstacle(float boundW, float boundH) {
        super();

        setSize(boundW, boundH);
        setIsTouchable(true);
        setIsMovable(false);

        actionActor = new Actor();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        actionActor.act(deltaTime);
    }

    @Override
    public GameObject hit(Vector3 touchPoint) {
        if (!isTouchable) return null;

        // The bounds are refreshed from the current skeleton pose; the box test rejects cheaply
        // before the exact polygon test.
        bounds.update(spineSkin, true);
        if (bounds.aabbContainsPoint(touchPoint.x, touchPoint.y) && bounds.containsPoint(touchPoint.x, touchPoint.y) != null){
            return this;
        }

        return null;
    }

    @Override
    public void touchUpAction() {
        if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < unLockLevel) {
            Vector2 stagePoint = Vector2Pool.obtainVec2().set(getX(), getY());
            Vector2 screenPoint = curWorld.stageToScreenCoordinates(stagePoint);
            UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.unlock.clearland"), 0, screenPoint, null);
        }
        else {
            ObstacleMenu.tryOpen(this);
        }
    }

    @Override
    public void destory() {
        // The occupied grid cell is released before the base teardown, so the tile becomes usable
        // again.
        setGridIsUsed(getMapCoordX(), getMapCoordY(), false);
        super.destory();
    }

    public void removeObstacle() {
        // Touch is disabled at once so the menu cannot reopen while the remove animation plays.
        isTouchable = false;

        com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry = spineAnimationState.setAnimation(0, "remove", false);

        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction addExpAction = Actions.sequence();
        // The delay equals the remove animation's end time, so the rewards appear when the
        // animation finishes.
        addExpAction.addAction(Actions.delay(trackEntry.getAnimationEnd()));
        addExpAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                destory();

                Vector2 stagePoint = Vector2Pool.obtainVec2().set(getX(), getY());
                stagePoint = curWorld.stageToScreenCoordinates(stagePoint);

                int decorationExp = StaticDataManager.getInstance().getWorldObjectExp(worldObjectModelID);
                UIAction.getExp(decorationExp, MainUI.referenceScale, 0, stagePoint, null);

                RewardManager.getInstance().tryGetRewardItem(decorationExp, getX(), getY());
            }
        }));

        actionActor.addAction(addExpAction);
    }

    public String getItemID() {
        return itemID;
    }
}
