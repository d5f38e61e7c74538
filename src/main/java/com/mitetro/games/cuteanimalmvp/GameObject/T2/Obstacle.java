package com.mitetro.games.cuteanimalmvp.GameObject.T2;

import com.badlogic.gdx.h.a.a.a_2;
import com.badlogic.gdx.h.a.b_2;
import com.badlogic.gdx.math.p;
import com.badlogic.gdx.math.q;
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

/**
 * A fixed map object that the player can clear once at level 5 or above.
 */
public class Obstacle extends MapObject {

    private static final int unLockLevel = 5;
    protected String itemID;
    protected b_2 actionActor;

    public Obstacle(float boundW, float boundH) {
        super();

        setSize(boundW, boundH);
        setIsTouchable(true);
        setIsMovable(false);

        actionActor = new b_2();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        actionActor.act(deltaTime);
    }

    @Override
    public GameObject hit(q touchPoint) {
        if (!isTouchable) return null;

        bounds.a(spineSkin, true);
        // bounds is rebuilt from spineSkin on every test, and both checks must pass.
        if (bounds.a(touchPoint.a, touchPoint.b) && bounds.b(touchPoint.a, touchPoint.b) != null){
            return this;
        }

        return null;
    }

    @Override
    public void touchUpAction() {
        // Below the unlock level only a popup is shown and no menu opens.
        if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) < unLockLevel) {
            p stagePoint = Vector2Pool.obtainVec2().a(getX(), getY());
            p screenPoint = curWorld.stageToScreenCoordinates(stagePoint);
            UIAction.createPopupMessage(LanguageManager.getInstance().getStringByKey("warning.unlock.clearland"), 0, screenPoint, null);
        }
        else {
            ObstacleMenu.tryOpen(this);
        }
    }

    @Override
    public void destory() {
        // The grid cell is released before the base destroy.
        setGridIsUsed(getMapCoordX(), getMapCoordY(), false);
        super.destory();
    }

    public void removeObstacle() {
        // Made untouchable at once so a second removal cannot start while the clip plays.
        isTouchable = false;

        com.c.a.b_2.b_3 trackEntry = spineAnimationState.a(0, "remove", false);

        com.badlogic.gdx.h.a.a.p addExpAction = a_2.a();
        // Destroy, experience and reward wait until the "remove" clip has finished.
        addExpAction.addAction(a_2.b(trackEntry.b()));
        addExpAction.addAction(a_2.a(new Runnable() {
            @Override
            public void run() {
                destory();

                // The position is still read after destory().
                p stagePoint = Vector2Pool.obtainVec2().a(getX(), getY());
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
