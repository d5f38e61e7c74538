package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.c.a.a.b_2;
import com.c.a.a.f_2;
import com.c.a.a.h;
import com.c.a.m;
import com.c.a.p;
import com.c.a.t;
import com.c.a.v;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.BackgroundObject;

/**
 * Background object animated by swapping textures: every frameDuration it moves to the next of 12
 * frames, running forward and then back.
 */
public class SeaEdge extends BackgroundObject {

    private static final String[] frameNames = new  String[]{"sea_edge01","sea_edge02","sea_edge03","sea_edge04","sea_edge05","sea_edge06","sea_edge07","sea_edge08","sea_edge09","sea_edge10","sea_edge11","sea_edge12"};
    private int frameIndex = 0;
    private float elapsedTime = 0f;
    private float frameDuration = 0.16f;
    private int dir = 1;
    private TextureAtlas textureAtlas;

    public SeaEdge(String name,BackgroundObjectType type){
        super(name,type);
        // The atlas is loaded from name + ".atlas", and its region names must match the entries in
        // frameNames.
        textureAtlas = ((FarmGame)Gdx.a.getApplicationListener()).getAssetManager().a(name + ".atlas", TextureAtlas.class);
    }

    /**
     * Looks up the entry named after the current frame. On first use it builds that entry from
     * skeletonData.b() and stores it, so each frame is built only once.
     */
    private void setFrame(){
        m skinNew = spineSkin;
        p skeletonData = skinNew.c();

        String animationName = frameNames[frameIndex];
        String textureName = frameNames[frameIndex];

        t twain = skeletonData.e(animationName);
        if(twain == null){
            t twainOld = skeletonData.b();
            twain = new t(animationName);
            int slotIndex;
            Array<v> slots = skeletonData.a();
            for(int i=0,size=slots.size;i<size;i++){
                // Only slots whose name contains "sea_edge" get the texture of the current frame
                if(slots.get(i).a().contains("sea_edge")) {
                    slotIndex = skeletonData.d(slots.get(i).a());
                    b_2 attachmentOld = twainOld.a(slotIndex,slots.get(i).c());

                    // Exact class match: only h and f_2 attachments are copied with the new
                    // region, and any other type is left out.
                    if (attachmentOld.getClass() == h.class) {
                        h regionOld = (h) attachmentOld;
                        h regionNew = new h(regionOld.a());
                        regionNew.a(textureAtlas.a(textureName));
                        regionNew.a(regionOld.d());
                        regionNew.b(regionOld.e());
                        regionNew.c(regionOld.f());
                        regionNew.d(regionOld.g());
                        regionNew.e(regionOld.h());
                        regionNew.f(regionOld.i());
                        regionNew.g(regionOld.j());
                        regionNew.b();
                        twain.a(slotIndex, regionOld.a(), regionNew);
                    } else if (attachmentOld.getClass() == f_2.class) {
                        f_2 regionOld = (f_2) attachmentOld;
                        f_2 regionNew = new f_2(regionOld.a());
                        regionNew.a(textureAtlas.a(textureName));
                        regionNew.b(regionOld.m());
                        regionNew.b(regionOld.i());
                        regionNew.b(regionOld.k());
                        regionNew.a(regionOld.h());
                        regionNew.a(regionOld.g());
                        regionNew.a(regionOld.e());
                        regionNew.a(regionOld.d());
                        regionNew.a(regionOld.j());
                        regionNew.c();
                        twain.a(slotIndex, regionOld.a(), regionNew);
                    }
                }
            }
            skinNew.a(twain);
            skeletonData.c().add(twain);
        }else{
            skinNew.a(twain);
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        elapsedTime+=delta;
        // elapsedTime is reset, not reduced, so leftover time is dropped and at most one frame
        // advances per update.
        if(elapsedTime >= frameDuration) {
            elapsedTime = 0f;
            setFrame();

            // The index runs 0..11, then 10..1, then back, showing each end once: 22 steps × 0.16
            // s = 3.52 s per cycle.
            frameIndex += dir;
            if (frameIndex + 1 >= frameNames.length) {
                dir = -1;
            } else if (frameIndex - 1 < 0) {
                dir = 1;
            }
        }
    }
}
