package com.mitetro.games.cuteanimalmvp.UI.ButtonComponent;

import com.badlogic.gdx.h.a.a.h;
import com.badlogic.gdx.h.a.a.m;
import com.badlogic.gdx.h.a.a.n;
import com.badlogic.gdx.h.a.b_2;
import com.badlogic.gdx.math.f_2;
import com.badlogic.gdx.math.p;

/**
 * Its root tilts while the order is active and can play a removal animation on the active actor.
 */
public class TruckOrderButton extends GameButton {
    private h removeAction;
    private com.badlogic.gdx.h.a.a.p rotationAction;

    private b_2 orderBtnActiveActor;
    private b_2 orderBtnInactiveActor;
    private p orderBtActiveActorInitPos = new p();

    public TruckOrderButton(b_2 newRoot, b_2 orderBtnActiveActor, b_2 orderBtnInactiveActor) {
        super(newRoot);
        this.orderBtnActiveActor = orderBtnActiveActor;
        this.orderBtnInactiveActor = orderBtnInactiveActor;
        // Overrides the centered origin from super. The pivot sits 20 units below the top, so
        // tilting swings the button from near its top.
        newRoot.setOrigin(newRoot.getWidth() / 2f, newRoot.getHeight() - 20f);

        // Captured once. reset() moves the active actor back to this x and y after the removal
        // animation has moved it.
        orderBtActiveActorInitPos.a(orderBtnActiveActor.getX(), orderBtnActiveActor.getY());

        rotationAction = new com.badlogic.gdx.h.a.a.p();
        // Four 0.4 s steps to 20, 0, -20 and back to 0, which is 1.6 s in total.
        m tiltRight = new m();
        tiltRight.setDuration(0.4f);
        tiltRight.a(20f);
        tiltRight.setInterpolation(f_2.x);
        m tiltCenter = new m();
        tiltCenter.setDuration(0.4f);
        tiltCenter.a(0f);
        tiltCenter.setInterpolation(f_2.w);
        m tiltLeft = new m();
        tiltLeft.setDuration(0.4f);
        tiltLeft.a(-20f);
        tiltLeft.setInterpolation(f_2.x);
        m tiltCenterAgain = new m();
        tiltCenterAgain.setDuration(0.4f);
        tiltCenterAgain.a(0f);
        tiltCenterAgain.setInterpolation(f_2.w);
        rotationAction.addAction(tiltRight);
        rotationAction.addAction(tiltCenter);
        rotationAction.addAction(tiltLeft);
        rotationAction.addAction(tiltCenterAgain);

        removeAction = new h();

        com.badlogic.gdx.h.a.a.p fadeActionSet = new com.badlogic.gdx.h.a.a.p();
        com.badlogic.gdx.h.a.a.f_2 moveAction = new com.badlogic.gdx.h.a.a.f_2();
        moveAction.setInterpolation(f_2.D);
        // Drops 200 units over 0.1 s.
        moveAction.a(0, -200);
        moveAction.setDuration(0.1f);
        com.badlogic.gdx.h.a.a.b_2 fadeAction = new com.badlogic.gdx.h.a.a.b_2();
        fadeAction.setDuration(0.1f);
        fadeAction.a(0);
        n setInvAction = new n();
        // Hides the active actor once fadeAction, which is added first, has run. reset() does not
        // make it visible again.
        setInvAction.a(new Runnable() {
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
        for (com.badlogic.gdx.h.a.a_2 action : root.getActions()) {
            if (action == rotationAction) {
                hasRotationAction = true;
                break;
            }
        }
        // A tap during a running tilt does not restart it.
        if (hasRotationAction) return;

        // Once the inactive actor is shown, which happens in showRemoveOrderAction, the button no
        // longer tilts.
        if (orderBtnInactiveActor.isVisible()) {
            return;
        }

        rotationAction.restart();
        root.addAction(rotationAction);
    }

    @Override
    public void reset() {
        super.reset();
        root.setRotation(0f);
        // Undoes the fade. Visibility of both actors is left as it is.
        orderBtnActiveActor.setColor(1f, 1f, 1f, 1f);
        orderBtnActiveActor.clearActions();
        orderBtnActiveActor.setPosition(orderBtActiveActorInitPos.d, orderBtActiveActorInitPos.e);
    }

    public void showRemoveOrderAction() {
        orderBtnActiveActor.clearActions();
        removeAction.restart();
        orderBtnActiveActor.addAction(removeAction);

        // Shown at once, not when the animation ends, so pressUpAction stops tilting immediately.
        orderBtnInactiveActor.setVisible(true);
    }
}
