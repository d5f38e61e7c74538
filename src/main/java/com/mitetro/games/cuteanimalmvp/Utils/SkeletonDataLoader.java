/*
 * Loads Spine skeleton data through libGDX's AssetManager. loadAsync fetches a TextureAtlas the
 * manager has already loaded, named by the parameter or by fileName + ".txt". It then reads either
 * fileName + ".skel" as binary or fileName + ".json", at the parameter's scale. loadSync then
 * returns what loadAsync stored. getDependencies returns null, so the atlas is never queued
 * automatically: it must be loaded before this asset, or manager.get throws.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;

public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataParameter>{
    /**
     * Carries the result from loadAsync to loadSync; one field per loader instance.
     */
    private SkeletonData skeletonData = null;
    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(com.badlogic.gdx.assets.AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, SkeletonDataParameter parameter) {
        TextureAtlas atlas = null;
        // A null parameter or an empty atlasName falls back to the atlas named after the asset.
        if(parameter != null && !parameter.atlasName.equals("")){
            atlas = manager.get(parameter.atlasName, TextureAtlas.class);
        }else {
            atlas = manager.get(fileName + ".txt", TextureAtlas.class);
        }
        // Binary loading needs a parameter with isBinary set; everything else is read as JSON, and
        // scale is applied only when a parameter is given.
        if(parameter != null && parameter.isBinary){
            SkeletonBinary binary = new SkeletonBinary(atlas);
            binary.setScale(parameter.scale);
            // Files are opened with Gdx.files.internal, not through the resolver or the file
            // argument.
            skeletonData = binary.readSkeletonData(Gdx.files.internal(fileName + ".skel"));
        }else {
            com.esotericsoftware.spine.SkeletonJson json = new com.esotericsoftware.spine.SkeletonJson(atlas);
            if(parameter != null) json.setScale(parameter.scale);
            skeletonData = json.readSkeletonData(Gdx.files.internal(fileName + ".json"));
        }
    }

    @Override
    public SkeletonData loadSync(com.badlogic.gdx.assets.AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, SkeletonDataParameter parameter) {
        return skeletonData;
    }

    @Override
    public com.badlogic.gdx.utils.Array<com.badlogic.gdx.assets.AssetDescriptor> getDependencies(String fileName, com.badlogic.gdx.files.FileHandle file, SkeletonDataParameter parameter) {
        return null;
    }

    /**
     * Loader options: skeleton scale, atlas name (an empty string selects the default name), and
     * binary versus JSON format.
     */
    public static class SkeletonDataParameter extends AssetLoaderParameters<SkeletonData> {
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
