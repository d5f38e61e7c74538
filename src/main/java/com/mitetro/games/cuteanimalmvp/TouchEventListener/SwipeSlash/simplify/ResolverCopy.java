/*
 * Passes a swipe's points through unchanged: out is emptied and then gets every point of in, in
 * order, so in and out must be different arrays.
 */
package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.simplify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.SwipeResolver;

public class ResolverCopy implements SwipeResolver {
    public ResolverCopy() {
    }

    @Override
    public void resolve(Array<Vector2> in, Array<Vector2> out) {
        out.clear();
        out.addAll(in);
    }
}
