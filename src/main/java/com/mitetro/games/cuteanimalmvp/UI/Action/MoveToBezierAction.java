/*
 * Moves an actor along a cubic Bézier curve over a set duration. setMoveData stores the two
 * control points and the end point in the target's parent coordinates. begin reads the target's
 * bottom-left corner as the start and turns the other three points into offsets from it. update
 * evaluates the curve from a zero start and adds the result back onto the start position.
 */
package com.mitetro.games.cuteanimalmvp.UI.Action;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class MoveToBezierAction extends TemporalAction {
    // bottom-left corner
    private int alignment = 12;
    private Vector2 startPosition;
    private Vector2 controlPoint1;
    private Vector2 controlPoint2;
    private Vector2 endPosition;

    public MoveToBezierAction() {
        startPosition = new Vector2();
        controlPoint1 = new Vector2();
        controlPoint2 = new Vector2();
        endPosition = new Vector2();
    }

    /**
     * Must be called before the action begins, because begin rewrites the stored points in place
     * into offsets.
     */
    public void setMoveData(float duration, Vector2 c1, Vector2 c2, Vector2 end) {
        setDuration(duration);
        controlPoint1.set(c1);
        controlPoint2.set(c2);
        endPosition.set(end);
        startPosition.set(0, 0);
    }

    @Override
    protected void begin() {
        super.begin();
        startPosition.x = target.getX(alignment);
        startPosition.y = target.getY(alignment);
        controlPoint1 = controlPoint1.sub(startPosition);
        controlPoint2 = controlPoint2.sub(startPosition);
        endPosition = endPosition.sub(startPosition);
    }

    @Override
    protected void update(float percent) {
        float c1x = controlPoint1.x;
        float c2x = controlPoint2.x;
        float ex = endPosition.x;
        float c1y = controlPoint1.y;
        float c2y = controlPoint2.y;
        float ey = endPosition.y;
        // At percent 0.5 the weights are 0.125, 0.375, 0.375 and 0.125; with c1x = c2x = 100 and
        // ex = 200 that gives x = 37.5 + 37.5 + 25 = 100.
        float x = bezierat(0, c1x, c2x, ex, percent);
        float y = bezierat(0, c1y, c2y, ey, percent);
        target.setPosition(startPosition.x + x, startPosition.y + y);
    }

    protected float bezierat(float s, float c1, float c2, float e, float t) {
        return (float)Math.pow(1.0 - t, 3) * s +
                3 * t * (float)Math.pow(1.0 - t, 2) * c1 +
                3 * (float)Math.pow(t, 2) * (1F - t) * c2 +
                (float)Math.pow(t, 3) * e;
    }
}
