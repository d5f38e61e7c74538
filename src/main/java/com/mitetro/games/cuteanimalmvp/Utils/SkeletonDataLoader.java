package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.b.a.b_2;
import com.badlogic.gdx.b.a.e_2;
import com.badlogic.gdx.b.c_2;
import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.g2d.q;
import com.c.a.n;
import com.c.a.p;

/**
 * The data built in loadAsync is kept in a field and returned by loadSync, so one instance serves
 * one load at a time.
 */
public class SkeletonDataLoader extends b_2<p, SkeletonDataLoader.SkeletonDataParameter>{
    private p skeletonData = null;
    public SkeletonDataLoader(e_2 resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(com.badlogic.gdx.b.e_2 manager, String fileName, com.badlogic.gdx.d.a_2 file, SkeletonDataParameter parameter) {
        q atlas = null;
        // A non-empty atlasName picks that atlas; otherwise fileName + ".txt" is used. For
        // example, "hero" gives "hero.txt", then "hero.skel" or "hero.json".
        if(parameter != null && !parameter.atlasName.equals("")){
            atlas = manager.a(parameter.atlasName, q.class);
        }else {
            atlas = manager.a(fileName + ".txt", q.class);
        }
        if(parameter.isBinary){
            n binary = new n(atlas);
            binary.a(parameter.scale);
            // The file argument is not used; data is read from fileName plus the extension.
            skeletonData = binary.a(g_2.e.b(fileName + ".skel"));
        }else {
            com.c.a.q json = new com.c.a.q(atlas);
            json.a(parameter.scale);
            skeletonData = json.a(g_2.e.b(fileName + ".json"));
        }
    }

    @Override
    public p loadSync(com.badlogic.gdx.b.e_2 manager, String fileName, com.badlogic.gdx.d.a_2 file, SkeletonDataParameter parameter) {
        return skeletonData;
    }

    @Override
    public com.badlogic.gdx.utils.a_2<com.badlogic.gdx.b.a_2> getDependencies(String fileName, com.badlogic.gdx.d.a_2 file, SkeletonDataParameter parameter) {
        // No dependencies are declared here.
        return null;
    }

    /**
     * atlasName must be non-null, since equals is called on it.
     */
    public static class SkeletonDataParameter extends c_2<p> {
        public final float scale;
        public final String atlasName;
        public final boolean isBinary;

        public SkeletonDataParameter (float scale, String atlasName, boolean isBinary) {
            this.scale = scale;
            this.atlasName = atlasName;
            this.isBinary = isBinary;
        }
    }
}
