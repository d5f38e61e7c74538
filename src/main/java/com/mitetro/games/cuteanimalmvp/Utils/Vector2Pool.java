/*
 * Keeps one process-wide libGDX Pool of Vector2 behind static obtainVec2/freeVec2, so callers
 * borrow and return vectors instead of allocating them.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class Vector2Pool extends Pool<Vector2> {
    private static Vector2Pool instance = new Vector2Pool();

    private Vector2Pool() {
    }

    public static Vector2 obtainVec2() {
        return instance.obtain();
    }

    public static void freeVec2(Vector2 vec2) {
        instance.free(vec2);
    }

    @Override
    protected Vector2 newObject() {
        // Called by Pool.obtain only when no freed vector is waiting.
        return new Vector2();
    }

}
