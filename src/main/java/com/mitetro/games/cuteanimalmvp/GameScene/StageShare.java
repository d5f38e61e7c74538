/*
 * Shares state across stages as a singleton: a cache of loaded Tiled maps keyed by path and a
 * lazily created PolygonSpriteBatch. getMap loads a path once and then returns the same TiledMap.
 * clearInstance disposes the batch and every cached map, so no map obtained earlier may be used
 * after it.
 */
package com.mitetro.games.cuteanimalmvp.GameScene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import java.util.HashMap;
import java.util.Map;

public class StageShare {
    private static StageShare instance	= null;

    /**
     * The key is the exact path string, so two spellings of one file load two separate maps.
     */
    private Map <String, TiledMap> maps;
    private PolygonSpriteBatch polygonSpriteBatch;

    public static StageShare getInstance() {
        if(instance == null) {
            instance = new StageShare();
        }
        return instance;
    }
    public static void clearInstance() {
        if(instance != null) {
            if(instance.polygonSpriteBatch != null) {
                instance.polygonSpriteBatch.dispose();
            }
            // Cached maps are disposed and dropped here.
            for(TiledMap map : instance.maps.values()) {
                map.dispose();
            }
            instance.maps = null;
        }
        instance = null;
    }
    private StageShare() {
        maps = new HashMap<String, TiledMap>();
    }
    public TiledMap getMap(String path) {
        TiledMap map = maps.get(path);

        if(map == null) {
            TmxMapLoader.Parameters tmxMapLoaderParams = new TmxMapLoader.Parameters();
            // The MipMapLinearNearest min filter needs the generated mipmaps set below to sample
            // as intended.
            tmxMapLoaderParams.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
            tmxMapLoaderParams.textureMagFilter = Texture.TextureFilter.Linear;
            tmxMapLoaderParams.generateMipMaps = true;
            map = new TmxMapLoader().load(path, tmxMapLoaderParams);
            maps.put(path, map);
        }
        return map;
    }

    /**
     * Created on the first request and reused afterwards, until clearInstance disposes it.
     */
    public PolygonSpriteBatch getPolygonSpriteBatch() {
        if(polygonSpriteBatch == null) {
            polygonSpriteBatch = new PolygonSpriteBatch();
        }
        return polygonSpriteBatch;
    }
}
