/*
 * Thins a swipe path and then rounds its corners. resolve first drops points that lie within a
 * radial tolerance of the last kept point, then runs Chaikin corner cutting a set number of times.
 * The two tuning values are static, so every instance shares them. Each instance's tmp array
 * carries the simplified or previous-pass points between steps. Paths of two or fewer points are
 * copied unchanged.
 */
package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.simplify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.SwipeResolver;

public class ResolverRadialChaikin implements SwipeResolver {
    public static int iterations = 2;
    public static float simplifyTolerance = 35f;

    private Array<Vector2> tmp = new Array<Vector2>(Vector2.class);

    public ResolverRadialChaikin() {
    }

    @Override
    public void resolve(Array<Vector2> in, Array<Vector2> out) {
        out.clear();
        if (in.size <= 2) {
            out.addAll(in);
            return;
        }

        if (simplifyTolerance > 0f && in.size > 3) {
            // The squared tolerance lets distSq be compared without a square root; a tolerance of
            // 35 gives 1225.
            simplify(in, simplifyTolerance * simplifyTolerance, tmp);
            in = tmp;
        }

        if (iterations <= 0) {
            out.addAll(in);
        } else if (iterations == 1) {
            smooth(in, out);
        } else {
            // Each pass smooths the previous pass's result
            int iterations = ResolverRadialChaikin.iterations;
            do {
                smooth(in, out);

                tmp.clear();
                tmp.addAll(out);
                in = tmp;
            } while (--iterations > 0);
        }
    }

    /**
     * Each segment a to b becomes two points, one a quarter and one three quarters of the way
     * along, and both path ends are kept, so n points become 2n; (0,0),(4,0) gives
     * (0,0),(1,0),(3,0),(4,0). in must hold at least one point.
     */
    public static void smooth(Array<Vector2> in, Array<Vector2> out) {
        out.clear();
        out.ensureCapacity(in.size * 2);

        out.add(in.get(0));

        for (int i = 0; i < in.size - 1; ++i) {
            Vector2 a = in.get(i);
            Vector2 b = in.get(i + 1);

            Vector2 na = new Vector2(a.x * 0.75f + b.x * 0.25f, a.y * 0.75f + b.y * 0.25f);
            Vector2 nb = new Vector2(a.x * 0.25f + b.x * 0.75f, a.y * 0.25f + b.y * 0.75f);
            out.add(na);
            out.add(nb);
        }

        out.add(in.get(in.size - 1));
    }

    public static void simplify(Array<Vector2> points, float squaredDistance, Array<Vector2> newPoints) {
        //>> Radial Distance
        final int len = points.size;
        Vector2 point = new Vector2();
        Vector2 prev = points.get(0);
        newPoints.clear();
        newPoints.add(prev);
        for (int i = 1; i < len; i++) {
            point = points.get(i);
            // A point is kept only if it is strictly farther than the tolerance, so a point
            // exactly at the tolerance is dropped.
            if (distSq(point, prev) > squaredDistance) {
                newPoints.add(point);
                prev = point;
            }
        }

        // After the loop, point is the last input point; it is appended unless it was the last one
        // kept, so the path end survives.
        if (!prev.equals(point)) {
            newPoints.add(point);
        }
    }

    public static float distSq(Vector2 a, Vector2 b) {
        float ddx = a.x - b.x;
        float ddy = a.y - b.y;
        return ddx * ddx + ddy * ddy;
    }
}
