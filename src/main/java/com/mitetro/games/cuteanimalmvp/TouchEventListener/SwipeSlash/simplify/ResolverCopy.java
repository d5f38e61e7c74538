package com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.simplify;

import com.badlogic.gdx.math.p;
import com.badlogic.gdx.utils.a_2;
import com.mitetro.games.cuteanimalmvp.TouchEventListener.SwipeSlash.SwipeResolver;

public class ResolverCopy implements SwipeResolver {
    public ResolverCopy() {
    }

    /**
     * Replaces out entirely, so anything left in out from an earlier call is dropped. in is not
     * modified.
     */
    @Override
    public void resolve(a_2<p> in, a_2<p> out) {
        out.clear();
        out.addAll(in);
    }
}
