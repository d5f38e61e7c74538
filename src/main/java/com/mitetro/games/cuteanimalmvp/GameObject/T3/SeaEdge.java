/*
 * Animates a background sea-edge object by swapping textures rather than by playing a Spine
 * animation. Every 0.16 seconds update shows the next of twelve atlas frames, running from the
 * first name to the last and back again in a ping-pong. setFrame switches the skeleton to a skin
 * named after the frame; on first use it builds that skin by copying the default skin's sea_edge
 * attachments with the frame's atlas region. The constructor fetches name + ".atlas" from the
 * game's AssetManager, and because get does not load assets, the atlas must already be loaded.
 */
package com.mitetro.games.cuteanimalmvp.GameObject.T3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.BackgroundObject;

public class SeaEdge extends BackgroundObject {

    /**
     * Atlas region names, also used as skin names; their order in the array is the playback order.
     */
    private static final String[] frameNames = new  String[]{"sea_edge01","sea_edge02","sea_edge03","sea_edge04","sea_edge05","sea_edge06","sea_edge07","sea_edge08","sea_edge09","sea_edge10","sea_edge11","sea_edge12"};
    private int frameIndex = 0;
    private float elapsedTime = 0f;
    /**
     * Seconds each frame stays up. elapsedTime resets to zero rather than carrying the extra time
     * over, so frames never change faster than this, and update advances at most one frame per
     * call.
     */
    private float frameDuration = 0.16f;
    /**
     * Step added to frameIndex after each frame change: +1 while counting up, -1 while counting
     * down.
     */
    private int dir = 1;
    private TextureAtlas textureAtlas;

    public SeaEdge(String name,BackgroundObjectType type){
        super(name,type);
        textureAtlas = ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get(name + ".atlas", TextureAtlas.class);
    }

    /**
     * Looks up the entry named after the current frame. On first use it builds that entry from
     * skeletonData.getDefaultSkin() and stores it, so each frame is built only once.
     */
    private void setFrame(){
        Skeleton skinNew = spineSkin;
        SkeletonData skeletonData = skinNew.getData();

        // The same frame name is both the skin name used for lookup and the atlas region to draw.
        String animationName = frameNames[frameIndex];
        String textureName = frameNames[frameIndex];

        Skin twain = skeletonData.findSkin(animationName);
        if(twain == null){
            Skin twainOld = skeletonData.getDefaultSkin();
            twain = new Skin(animationName);
            int slotIndex;
            Array<SlotData> slots = skeletonData.getSlots();
            for(int i=0,size=slots.size;i<size;i++){
                // Only slots whose name contains "sea_edge" get the texture of the current frame
                if(slots.get(i).getName().contains("sea_edge")) {
                    slotIndex = skeletonData.findSlot(slots.get(i).getName()).getIndex();
                    Attachment attachmentOld = twainOld.getAttachment(slotIndex,slots.get(i).getAttachmentName());

                    // Exact class match: only RegionAttachment and MeshAttachment are copied with
                    // the new region, and any other type is left out.
                    if (attachmentOld.getClass() == RegionAttachment.class) {
                        RegionAttachment regionOld = (RegionAttachment) attachmentOld;
                        RegionAttachment regionNew = new RegionAttachment(regionOld.getName());
                        regionNew.setRegion(textureAtlas.findRegion(textureName));
                        regionNew.setX(regionOld.getX());
                        regionNew.setY(regionOld.getY());
                        regionNew.setScaleX(regionOld.getScaleX());
                        regionNew.setScaleY(regionOld.getScaleY());
                        regionNew.setRotation(regionOld.getRotation());
                        regionNew.setWidth(regionOld.getWidth());
                        regionNew.setHeight(regionOld.getHeight());
                        // Recomputes the quad's corner offsets from the copied position, scale,
                        // rotation and size together with the new region.
                        regionNew.updateOffset();
                        twain.addAttachment(slotIndex, regionOld.getName(), regionNew);
                    } else if (attachmentOld.getClass() == MeshAttachment.class) {
                        MeshAttachment regionOld = (MeshAttachment) attachmentOld;
                        MeshAttachment regionNew = new MeshAttachment(regionOld.getName());
                        regionNew.setRegion(textureAtlas.findRegion(textureName));
                        regionNew.setRegionUVs(regionOld.getRegionUVs());
                        regionNew.setHullLength(regionOld.getHullLength());
                        regionNew.setEdges(regionOld.getEdges());
                        regionNew.setBones(regionOld.getBones());
                        regionNew.setVertices(regionOld.getVertices());
                        regionNew.setWorldVerticesLength(regionOld.getWorldVerticesLength());
                        regionNew.setTriangles(regionOld.getTriangles());
                        regionNew.setPath(regionOld.getPath());
                        // Recomputes the mesh's texture coordinates from the copied region UVs and
                        // the new atlas region.
                        regionNew.updateUVs();
                        twain.addAttachment(slotIndex, regionOld.getName(), regionNew);
                    }
                }
            }
            skinNew.setSkin(twain);
            skeletonData.getSkins().add(twain);
        }else{
            skinNew.setSkin(twain);
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        elapsedTime+=delta;
        if(elapsedTime >= frameDuration) {
            elapsedTime = 0f;
            setFrame();

            // Trace: indices run 0, 1, …, 11. dir turns -1 as soon as frameIndex reaches 11, so
            // the indices run back down to 0, where dir turns +1 again. Each end frame is shown
            // once per sweep.
            frameIndex += dir;
            if (frameIndex + 1 >= frameNames.length) {
                dir = -1;
            } else if (frameIndex - 1 < 0) {
                dir = 1;
            }
        }
    }
}
