/*
 * Turns an order button into a swinging sign with an active face and an inactive face. On release
 * it runs the base release. Then, if no swing is running and the inactive face is hidden, it rocks
 * the root 20 degrees right, back, 20 degrees left and back over 1.6 seconds.
 * showRemoveOrderAction slides the active face down while fading and hiding it, and shows the
 * inactive face, which blocks swings while it stays visible. reset undoes the rotation and
 * restores the active face's color, actions and position.
 */
package com.mitetro.games.cuteanimalmvp.UI.ButtonComponent;

import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class TruckOrderButton extends GameButton {
    private ParallelAction removeAction;
    private com.badlogic.gdx.scenes.scene2d.actions.SequenceAction rotationAction;

    private Actor orderBtnActiveActor;
    private Actor orderBtnInactiveActor;
    /**
     * Stored at construction so reset can return the active face to this position after the remove
     * animation has moved it.
     */
    private Vector2 orderBtActiveActorInitPos = new Vector2();

    public TruckOrderButton(Actor newRoot, Actor orderBtnActiveActor, Actor orderBtnInactiveActor) {
        super(newRoot);
        this.orderBtnActiveActor = orderBtnActiveActor;
        this.orderBtnInactiveActor = orderBtnInactiveActor;
        // Replaces the centred origin set by the base constructor. The pivot sits 20 units below
        // the top edge, so rotation swings the button as if hung from there, and scale actions use
        // this point too.
        newRoot.setOrigin(newRoot.getWidth() / 2f, newRoot.getHeight() - 20f);

        orderBtActiveActorInitPos.set(orderBtnActiveActor.getX(), orderBtnActiveActor.getY());

        rotationAction = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
        RotateToAction tiltRight = new RotateToAction();
        tiltRight.setDuration(0.4f);
        tiltRight.setRotation(20f);
        tiltRight.setInterpolation(Interpolation.sineOut);
        RotateToAction tiltCenter = new RotateToAction();
        tiltCenter.setDuration(0.4f);
        tiltCenter.setRotation(0f);
        tiltCenter.setInterpolation(Interpolation.sineIn);
        RotateToAction tiltLeft = new RotateToAction();
        tiltLeft.setDuration(0.4f);
        tiltLeft.setRotation(-20f);
        tiltLeft.setInterpolation(Interpolation.sineOut);
        RotateToAction tiltCenterAgain = new RotateToAction();
        tiltCenterAgain.setDuration(0.4f);
        tiltCenterAgain.setRotation(0f);
        tiltCenterAgain.setInterpolation(Interpolation.sineIn);
        rotationAction.addAction(tiltRight);
        rotationAction.addAction(tiltCenter);
        rotationAction.addAction(tiltLeft);
        rotationAction.addAction(tiltCenterAgain);

        // The 200-unit drop and the fade both take 0.1 s and run in parallel. The runnable comes
        // after the fade in its sequence, so the active face is hidden only once it is fully
        // transparent.
        removeAction = new ParallelAction();

        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction fadeActionSet = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
        com.badlogic.gdx.scenes.scene2d.actions.MoveByAction moveAction = new com.badlogic.gdx.scenes.scene2d.actions.MoveByAction();
        moveAction.setInterpolation(Interpolation.exp5Out);
        moveAction.setAmount(0, -200);
        moveAction.setDuration(0.1f);
        com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeAction = new com.badlogic.gdx.scenes.scene2d.actions.AlphaAction();
        fadeAction.setDuration(0.1f);
        fadeAction.setAlpha(0);
        RunnableAction setInvAction = new RunnableAction();
        setInvAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                orderBtnActiveActor.setVisible(false);
            }
        });
        fadeActionSet.addAction(fadeAction);
        fadeActionSet.addAction(setInvAction);


        removeAction.addAction(moveAction);
        removeAction.addAction(fadeActionSet);
    }

    @Override
    public void pressUpAction() {
        super.pressUpAction();

        boolean hasRotationAction = false;
        for (com.badlogic.gdx.scenes.scene2d.Action action : root.getActions()) {
            if (action == rotationAction) {
                hasRotationAction = true;
                break;
            }
        }
        // Restarting a swing that is still running would jump it back to its start, so a running
        // swing is left to finish.
        if (hasRotationAction) return;

        if (orderBtnInactiveActor.isVisible()) {
            return;
        }

        rotationAction.restart();
        root.addAction(rotationAction);
    }

    @Override
    public void reset() {
        super.reset();
        // The base reset does not touch rotation, so it is cleared here. Full opacity undoes the
        // fade from the remove animation.
        root.setRotation(0f);
        orderBtnActiveActor.setColor(1f, 1f, 1f, 1f);
        orderBtnActiveActor.clearActions();
        orderBtnActiveActor.setPosition(orderBtActiveActorInitPos.x, orderBtActiveActorInitPos.y);
    }

    public void showRemoveOrderAction() {
        // Clearing first stops a remove animation that is still running, so restart begins the
        // shared action fresh from the face's current position.
        orderBtnActiveActor.clearActions();
        removeAction.restart();
        orderBtnActiveActor.addAction(removeAction);

        orderBtnInactiveActor.setVisible(true);
    }
}
