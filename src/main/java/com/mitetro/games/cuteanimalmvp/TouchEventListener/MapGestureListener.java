/*
 * Turns touch gestures into camera moves for the current world from WorldObjectManager: a
 * one-finger pan drags the orthographic camera, a release may start an eased fling on the camera
 * actor, and a two-finger zoom rescales the camera about the fingers' midpoint. touchDown must
 * come first, since it records the start zoom, finger points, position and time and sets the flag
 * that pan, panStop and zoom check; panStop clears it. While the selected object is in MOVING mode
 * these handlers leave the camera alone. zoom stamps zoomExitTime, which panStop reads to skip a
 * fling right after a pinch.
 */
package com.mitetro.games.cuteanimalmvp.TouchEventListener;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.World.World;

public class MapGestureListener implements GestureDetector.GestureListener {

    /**
     * Set in touchDown and cleared only in panStop, so after a release pan and zoom do nothing
     * until the next touch.
     */
    private boolean touchDown = false;
    private long touchDownTime;
    /**
     * Zoom at the last touchDown; zoom adds the pinch delta to this, not to the current zoom, so
     * each zoom call recomputes from the gesture's start.
     */
    private float initialZoom = 1;
    /**
     * Time of the last zoom call in milliseconds; panStop skips the fling within 500 ms of it.
     */
    private long zoomExitTime = 0;
    /**
     * Camera delta of the latest pan step, later normalised and scaled into the fling distance by
     * panStop.
     */
    private Vector2 dir = new Vector2();
    private Vector2 touchDownPoint = new Vector2();
    /**
     * Finger positions with y flipped to grow upward, for pointer 0 and for any other pointer;
     * their midpoint is the zoom focus.
     */
    private Vector2 firstFingerPoint = new Vector2();
    private Vector2 secondFingerPoint = new Vector2();
    private Vector2 zoomOrigin = new Vector2();
    private Vector2 tempOrigin = new Vector2();
    /**
     * Reused buffers for left, bottom, right and top of the view relative to the focus point,
     * before and after scaling, so zooming allocates nothing.
     */
    private float[] corners = new float[4];
    private float[] newCorners = new float[4];

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        World curWorld = WorldObjectManager.getInstance().getCurWorld();

        // Stops any running fling or zoom bounce so the new touch takes the camera at once.
        curWorld.getCameraActor().clearActions();
        initialZoom = ((OrthographicCamera) curWorld.getCamera()).zoom;
        if (pointer == 0) {
            firstFingerPoint.set(x, GlobalVariable.graphicHeight - y);
        } else {
            secondFingerPoint.set(x, GlobalVariable.graphicHeight - y);
        }
        touchDownPoint.set(x, y);
        touchDownTime = System.currentTimeMillis();
        touchDown = true;
        // Returning false leaves the touch unhandled, so later input processors still receive it.
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        System.out.println("longpress");
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        boolean ret = false;

        if (touchDown) {

            boolean notDragSwipe = true;
            /* Check if no object selected before moving camera. */
            World curWorld = WorldObjectManager.getInstance().getCurWorld();
            // A selected object in MOVING mode owns the drag and the camera stays put; any other
            // selected object only has its menu closed, the camera still pans, and the event is
            // then reported unhandled.
            if (curWorld.getCurSelectedObject() != null) {

                if (curWorld.getCurSelectedObject().getObjectMode() == GameObject.ObjectMode.MOVING) {
                    return ret;
                } else {
                    /** Close the GameObject menu. **/
                    UserInterfaceStage.getInstance().getLongpressMenu().closeMenu();
                    notDragSwipe = false;
                }
            }

            // Screen diagonal in pixels; dividing the device size by it gives inches per pixel, so
            // pan speed follows physical finger travel rather than resolution.
            float pixelsPerInch = Vector2.dst(0, 0, GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);

            float inchesPerPixel = GlobalVariable.deviceSizeInInches / pixelsPerInch;

            float curZoom = ((OrthographicCamera) curWorld.getCamera()).zoom;

            // Example: on a 1280x720 screen (diagonal about 1468.6) and a 5-inch device, a
            // 10-pixel drag at zoom 1 gives 10 * 0.0034 * 500, about 17 units.
            float deltaMoveX = deltaX * inchesPerPixel * (500.0f) * curZoom;

            // x is negated when translating so content follows the finger; y is not, because
            // screen y grows downward while camera y grows upward.
            float deltaMoveY = deltaY * inchesPerPixel * (500.0f) * curZoom;

            /* Offset camera faster when zoomed in. */
            ((OrthographicCamera) curWorld.getCamera()).translate(-1.0f * deltaMoveX,
                    deltaMoveY, 0);

            // Kept for panStop, which takes the fling direction from this last step only.
            dir.set(deltaMoveX, deltaMoveY);

            ret = notDragSwipe;
        }

        return ret;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        if (touchDown) {

            World curWorld = WorldObjectManager.getInstance().getCurWorld();
            if (curWorld.getCurSelectedObject() != null) {

                if (curWorld.getCurSelectedObject().getObjectMode() == GameObject.ObjectMode.MOVING) {
                    return false;
                }
            }

            // A fling needs the last pan step to exceed 3 units on some axis; a slow finish leaves
            // the camera where it is.
            final boolean isSwipe = Math.abs(dir.x) > 3.0f || Math.abs(dir.y) > 3.0f;

            float deltaDistance = touchDownPoint.dst(x, y);

            // Seconds from touchDown to release; speed is the straight-line distance from the
            // touchDown point over this time, capped at 3000 pixels per second.
            float time = (System.currentTimeMillis() - touchDownTime) / 1000f;

            float deltaSwipeVelocity = (deltaDistance / time);

            final float mag = MathUtils.clamp(deltaSwipeVelocity, 0f, 3000f);

            // Share of the screen diagonal covered, kept within 0.4 to 1. Example: 400 pixels in
            // 0.2 s is 2000 px/s, and 400 / 1468.6 is about 0.27, raised to 0.4, so the fling
            // length is 800.
            final float magD = MathUtils.clamp(
                    (deltaDistance / Vector2.dst(0, 0,
                            GlobalVariable.graphicWidth, GlobalVariable.graphicHeight)), 0.4f, 1f);

            // Vector2.nor leaves a zero vector unchanged, so a pan with no movement gives no
            // fling.
            dir.nor();

            final float MAGNITUDE = magD * mag;

            dir.set(dir.x * MAGNITUDE,
                    dir.y * MAGNITUDE);

            /* Only allow swipe if not just finished stretch zooming. */
            if (isSwipe && System.currentTimeMillis() - zoomExitTime > 500) {
                // Moves the camera actor over 1 second with exp5Out easing, fast at first and then
                // slowing; x is negated as in pan.
                MoveByAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(
                        (-1.0f) * dir.x,
                        dir.y, 1,
                        com.badlogic.gdx.math.Interpolation.exp5Out);

                // Replaces any running action so only this fling drives the actor.
                curWorld.getCameraActor().clearActions();
                curWorld.getCameraActor().addAction(action);

            }

            OrthographicCamera camera = (OrthographicCamera) curWorld.getCamera();

            Vector2 curMinMaxZoom = curWorld.getCameraMinMaxZoom();
            // Bounce from the zoom bounds: at or below the minimum (x) the actor scales to zoom +
            // 0.15 over 0.3 s, and at or above the maximum (y) to zoom - 0.2. These are added
            // without clearing, so they run alongside a fling.
            if (camera.zoom <= curMinMaxZoom.x) {

                ScaleToAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(
                        camera.zoom + 0.15f,
                        camera.zoom + 0.15f, 0.3f);
                curWorld.getCameraActor().addAction(action);
            } else if (camera.zoom >= curMinMaxZoom.y) {

                ScaleToAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(
                        camera.zoom - 0.2f,
                        camera.zoom - 0.2f, 0.3f);
                curWorld.getCameraActor().addAction(action);
            }

            touchDown = false;
        }

        return false;
    }


    @Override
    public boolean zoom(float initialDistance, float distance) {

        boolean ret = false;
        if (touchDown) {

            World curWorld = WorldObjectManager.getInstance().getCurWorld();

            // As in pan, a selected object in MOVING mode blocks the zoom and the event is left
            // unhandled.
            if (curWorld.getCurSelectedObject() != null) {

                if (WorldObjectManager.getInstance().getCurWorld().getCurSelectedObject().getObjectMode()
                        == GameObject.ObjectMode.MOVING) {
                    return ret;
                } else {
                    /**
                     * Soft canceling touchdown and setting touch to be canceled.
                     **/
                    curWorld.getCurSelectedObject().cancelTouch();
                }
            }

            // Runs on every zoom step, whether or not an object is selected.
            UserInterfaceStage.getInstance().getLongpressMenu().closeMenu();


            OrthographicCamera camera = (OrthographicCamera) WorldObjectManager.getInstance().getCurWorld().getCamera();


            float pixelsPerInch = Vector2.dst(0, 0, GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);

            float inchesPerPixel = GlobalVariable.deviceSizeInInches / pixelsPerInch;

            // A pinch-in (distance below initialDistance) gives a positive delta and raises
            // targetZoom. The result goes through MathUtils.clamp with the world's x and y zoom
            // bounds.
            float deltaDistanceZoom = (initialDistance - distance) * inchesPerPixel * curWorld.getReferenceScale();

            // Example: with a 1280x720 screen, a 5-inch device and reference scale 1, fingers
            // going from 300 to 200 pixels apart add 100 * 0.0034, about 0.34, to initialZoom
            // before clamping.
            float targetZoom = MathUtils.clamp(initialZoom + deltaDistanceZoom,
                    curWorld.getCameraMinMaxZoom().x, curWorld.getCameraMinMaxZoom().y);

            // The focus is the midpoint of the fingers' touchDown positions in y-up screen pixels;
            // it does not follow the fingers during the pinch.
            zoomOrigin.set((firstFingerPoint.x + secondFingerPoint.x) * 0.5f, (firstFingerPoint.y + secondFingerPoint.y) * 0.5f);

            // This must run before camera.zoom is replaced, because it divides targetZoom by the
            // old zoom.
            zoomCameraWithFocusPoint(camera, targetZoom, zoomOrigin);

            camera.zoom = targetZoom;

            // Read by panStop to suppress a fling straight after a pinch.
            zoomExitTime = System.currentTimeMillis();

            // True consumes the event.
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean pinch(Vector2 initPointer1, Vector2 initPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    /**
     * Shifts the camera so the point under origin stays put while zoom changes to targetZoom. With
     * d = origin minus the viewport centre and ratio = targetZoom / old zoom, the camera moves by
     * (1 - ratio) * d. Example: viewport 800x480, origin (600, 240) and ratio 0.5 give d = (200,
     * 0); corners (-600, -240, 200, 240) become (-300, -120, 100, 120), and the camera moves by
     * (100, 0). The old zoom must be nonzero.
     */
    private void zoomCameraWithFocusPoint(OrthographicCamera camera, float targetZoom, Vector2 origin) {

        float focusFactor = 0.5f;
        tempOrigin.x = camera.viewportWidth * focusFactor;
        tempOrigin.y = camera.viewportHeight * focusFactor;

        float dx = origin.x - tempOrigin.x;
        float dy = origin.y - tempOrigin.y;

        float frustumRatio = targetZoom / camera.zoom;

        corners[0] = -tempOrigin.x - dx;
        corners[1] = -tempOrigin.y - dy;
        corners[2] = tempOrigin.x - dx;
        corners[3] = tempOrigin.y - dy;

        newCorners[0] = corners[0] * frustumRatio;
        newCorners[1] = corners[1] * frustumRatio;
        newCorners[2] = corners[2] * frustumRatio;
        newCorners[3] = corners[3] * frustumRatio;

        // The shift is the change in the centre of the scaled box; y uses the same formula as x.
        camera.translate(
                0.5f * (newCorners[2] + newCorners[0]) - 0.5f * (corners[2] + corners[0]),
                0.5f * (newCorners[3] + newCorners[1]) - 0.5f * (corners[3] + corners[1])
        );

    }
}
