/*
 * Wraps one libGDX AssetManager to load two groups of resources. The first is a fixed set of game
 * shaders, Spine skeletons with their atlases, textures, sounds and particle effects, queued by
 * initCustomerResources. The second is the Overlap2D project data that a SceneLoader later reads
 * back through the retriever getters. Each group has a queue step and a blocking finish step:
 * initCustomerResources then finishCustomAssetLoading, and initOverlap2DResources then
 * finishOverlap2DLoading, with update available in between for incremental progress. The Overlap2D
 * path reads project.dt and each scene's .dt file, collects the names its composites use into the
 * *ToLoad sets, and loadAssets turns those sets into loaded maps using the shared pack atlas.
 * Every font request is answered with one of two FreeType fonts loaded by reloadFontAsset, so that
 * method must run before fonts are loaded or fetched.
 */
package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.esotericsoftware.spine.SkeletonData;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.SkeletonDataLoader;
import com.mitetro.games.cuteanimalmvp.Utils.SkeletonDataLoader.SkeletonDataParameter;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.data.CompositeVO;
import com.uwsoft.editor.renderer.data.ProjectInfoVO;
import com.uwsoft.editor.renderer.data.ResolutionEntryVO;
import com.uwsoft.editor.renderer.data.SceneVO;
import com.uwsoft.editor.renderer.resources.FontSizePair;
import com.uwsoft.editor.renderer.resources.IResourceLoader;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.utils.CustomVariables;
import com.uwsoft.editor.renderer.utils.MySkin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as both the loader and the retriever handed to SceneLoader, so the maps filled by the
 * load methods are exactly what scenes read back; the two flags let callers skip a phase that has
 * already finished.
 */
public class GameAssetManager implements IResourceLoader, IResourceRetriever {
	// to know, if the class knows about a scene
	protected ArrayList<String> preparedSceneNames;
	/**
	 * Scene data keyed by scene name, filled by loadSceneVO; scheduleScene accepts a name only
	 * while it has an entry here, and prepareAssetsToLoad reads the entry of every scheduled name.
	 */
	protected HashMap<String, SceneVO> loadedSceneVOs;

	// shared texture atlas pack within the scenes data
	protected TextureAtlas mainPack;

	// components to load by extension
	protected HashSet<String> spriteAnimNamesToLoad;
	/**
	 * Unlike the other name sets, loadSpineAnimations removes already loaded names from this one,
	 * so after that call it holds only the names loaded in that pass until prepareAssetsToLoad
	 * rebuilds it.
	 */
	protected HashSet<String> spineAnimNamesToLoad;
	/**
	 * Names resolved to .scml file handles by loadSpriterAnimations; the files themselves are not
	 * read by this class.
	 */
	protected HashSet<String> spriterAnimNamesToLoad;
	/**
	 * Collected from the scheduled scenes and also from every library item in the project.
	 */
	protected HashSet<String> particleEffectNamesToLoad;
	/**
	 * Keyed by FontSizePair, so one font name at two sizes gives two entries, even though loadFont
	 * maps both to the same BitmapFont.
	 */
	protected HashSet<FontSizePair> fontsToLoad;
	/**
	 * Base names only; loadShaders appends .vert and .frag under shadersPath to find the sources.
	 */
	protected HashSet<String> shaderNamesToLoad;

	// resources loaded by the class to use
	protected HashMap<String, ParticleEffect> particleEffects;
	/**
	 * skeletonAtlases and skeletonJSON are kept in step by name: loadSpineAnimation adds to both
	 * and loadSpineAnimations removes from both.
	 */
	protected HashMap<String, TextureAtlas> skeletonAtlases;
	protected HashMap<String, FileHandle> skeletonJSON;
	/**
	 * These atlases are created directly rather than through assetManager, and
	 * loadSpriteAnimations disposes one when its name leaves the set.
	 */
	protected HashMap<String, TextureAtlas> spriteAnimations;
	/**
	 * Holds file handles only; a handle can point at a file that does not exist, and nothing fails
	 * until a reader opens it.
	 */
	protected HashMap<String, FileHandle> spriterAnimations;
	/**
	 * Every value here is the same increase_normal_36 font taken from assetManager, whatever the
	 * key's font name and size.
	 */
	protected HashMap<FontSizePair, BitmapFont> bitmapFonts;
	/**
	 * Shaders used by Overlap2D scenes and compiled by loadShaders; the three game shaders are
	 * held inside assetManager and are not in this map.
	 */
	protected HashMap<String, com.badlogic.gdx.graphics.glutils.ShaderProgram> shaderPrograms;
	
	/**
	 * Set by loadProjectVO; setWorkingResolution, prepareAssetsToLoad, loadFonts and
	 * getLoadedResolution all dereference it, so the project must be loaded before any of them
	 * runs.
	 */
	protected ProjectInfoVO projectVO;
	
	/**
	 * Ratio of the working resolution to the original one, recomputed on every font pass; it stays
	 * 1 when packResolutionName is orig.
	 */
	protected float resMultiplier;
	
	
	/**
	 * Set only by finishOverlap2DLoading and cleared only by setToReloadOverlap2DResource; this
	 * class never reads it, so it exists for callers deciding whether to run the Overlap2D phase
	 * again.
	 */
	private boolean hasLoadedOverlap2DResource = false;
	/**
	 * Set only by finishCustomAssetLoading and cleared only by setToReloadCustomerResource;
	 * callers read it to decide whether the game asset phase has to run again.
	 */
	private boolean hasLoadedCustomerResource = false;
	
	/**
	 * Public so callers can query progress or fetch assets directly. Every asset queued in this
	 * class goes through this one instance, so any finishLoading call completes all pending
	 * assets, not only the ones a given method queued.
	 */
	public AssetManager assetManager = new AssetManager();
	
	
	public boolean isHasLoadedOverlap2DResource() {
		return hasLoadedOverlap2DResource;
	}

	public boolean isHasLoadedCustomerResource() {
		return hasLoadedCustomerResource;
	}
	
	/**
	 * Only clears the flag; nothing is unloaded, so the caller must run initOverlap2DResources and
	 * finishOverlap2DLoading again.
	 */
	public void setToReloadOverlap2DResource(){
		hasLoadedOverlap2DResource = false;
	}
	/**
	 * Only clears the flag; the game assets stay loaded in assetManager.
	 */
	public void setToReloadCustomerResource(){
		hasLoadedCustomerResource = false;
	}
	/**
	 * Rebuilds the two label fonts from GlobalVariable.increaseFontFilename at size 36 and then
	 * blocks until the whole queue is empty. Because finishLoading drains everything pending,
	 * calling this while game or Overlap2D assets are queued also loads those. loadFont and both
	 * getBitmapFont methods fetch these keys with get, which throws when they are not loaded, so
	 * this must run before any of them.
	 */
	public void reloadFontAsset(){
		// Unloading first makes the load call below build the font again with the new parameters;
		// an asset that is still loaded would instead only gain a reference and keep its old
		// settings.
		if(assetManager.isLoaded(LabelManager.CustomLabelStyle.increase_normal_36.assetKey)){
			assetManager.unload(LabelManager.CustomLabelStyle.increase_normal_36.assetKey);
		}
		com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter = new com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParameter.fontFileName = GlobalVariable.increaseFontFilename;
        fontParameter.fontParameters.size = 36;
        fontParameter.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontParameter.fontParameters.magFilter = Texture.TextureFilter.Linear;
        // Incremental generation renders glyphs as text first needs them instead of building the
        // full glyph set up front.
        fontParameter.fontParameters.incremental = true;
        assetManager.load(LabelManager.CustomLabelStyle.increase_normal_36.assetKey, BitmapFont.class, fontParameter);
        
        
        // The outlined font is released and rebuilt the same way, so both styles always come from
        // the same font file.
        if(assetManager.isLoaded(LabelManager.CustomLabelStyle.increase_outdrop_36.assetKey)){
			assetManager.unload(LabelManager.CustomLabelStyle.increase_outdrop_36.assetKey);
		}
        
		// Outlined variant: same file and size as the plain one, plus a 1 pixel border and a
		// shadow offset by 2 pixels on each axis, with border and shadow in the same colour.
		com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter2 = new com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParameter2.fontFileName = GlobalVariable.increaseFontFilename;
        fontParameter2.fontParameters.size = 36;
        fontParameter2.fontParameters.borderWidth = 1;
        fontParameter2.fontParameters.borderColor = new com.badlogic.gdx.graphics.Color(0.281f, 0.094f, 0.07f, 1);
        fontParameter2.fontParameters.shadowColor = new com.badlogic.gdx.graphics.Color(0.281f, 0.094f, 0.07f, 1);
        fontParameter2.fontParameters.shadowOffsetX=2;
        fontParameter2.fontParameters.shadowOffsetY=2;
        fontParameter2.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontParameter2.fontParameters.magFilter = Texture.TextureFilter.Linear;
        fontParameter2.fontParameters.incremental = true;
        assetManager.load(LabelManager.CustomLabelStyle.increase_outdrop_36.assetKey, BitmapFont.class, fontParameter2);
        
       
        
        // Blocks the calling thread until every queued asset, not only these two fonts, has
        // finished loading.
        assetManager.finishLoading();
        
        
    }
	
	/**
	 * The three handler calls at the end belong in the constructor. They must come before any
	 * set*ToLoad or reloadFontAsset call that passes SkeletonData.class,
	 * FreeTypeFontGenerator.class or a ".ttf" key.
	 */
	public GameAssetManager(){
		//init package object
		mainPack = null;
		// Every collection starts empty so the load and retrieve methods can iterate over them
		// before any scene has been prepared.
		preparedSceneNames = new ArrayList<String>();
		loadedSceneVOs = new HashMap<String, SceneVO>();
		// component used info
		particleEffectNamesToLoad = new HashSet<String>();
		spineAnimNamesToLoad = new HashSet<String>(); 
		spriteAnimNamesToLoad = new HashSet<String>();
		spriterAnimNamesToLoad = new HashSet<String>();
		fontsToLoad = new HashSet<FontSizePair>();
		shaderNamesToLoad = new HashSet<String>();
		// component object
		particleEffects = new HashMap<String, ParticleEffect>();
		skeletonAtlases = new HashMap<String, TextureAtlas>();
		skeletonJSON = new HashMap<String, FileHandle>();
		spriteAnimations = new HashMap<String, TextureAtlas>();
		spriterAnimations = new HashMap<String, FileHandle>();
		bitmapFonts = new HashMap<FontSizePair, BitmapFont>();
		shaderPrograms = new HashMap<String, com.badlogic.gdx.graphics.glutils.ShaderProgram>();
		//custom loaders for skeleton data and freetype fonts
		assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
		// The FreeType BitmapFont loader depends on a FreeTypeFontGenerator asset for the same
		// font file, so a loader for the generator type is needed as well.
		assetManager.setLoader(com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        // Registered for the .ttf suffix only, so BitmapFont keys ending in .ttf are generated
        // with FreeType, while other BitmapFont keys still go to the default loader.
        assetManager.setLoader(BitmapFont.class, ".ttf", new com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
	}
	
	/**
	 * Only queues the game assets; none of them can be fetched until finishCustomAssetLoading or
	 * repeated update calls have drained the queue. The order of the calls here only sets the
	 * order of the queue.
	 */
	public void initCustomerResources(){
    	setShaderAssetToLoad();
		setGameObjectAssetToLoad();
		setUIAssetToLoad();
		setAudioToLoad();
		setParticleEffectToLoad();
	}
	
	/**
	 * AssetManager.get throws if the shader has not finished loading, so these three getters need
	 * the game asset phase completed first.
	 */
	public com.badlogic.gdx.graphics.glutils.ShaderProgram getWhiteShaderProgram(){
		return assetManager.get("shaders/whiteColorShader", com.badlogic.gdx.graphics.glutils.ShaderProgram.class);
	}
	
	/**
	 * The key carries no extension because the parameter object gives both source paths; it must
	 * match the key queued in setShaderAssetToLoad.
	 */
	public com.badlogic.gdx.graphics.glutils.ShaderProgram getGrayShaderProgram(){
        return assetManager.get("shaders/grayColorShader", com.badlogic.gdx.graphics.glutils.ShaderProgram.class);
    }
	
	public com.badlogic.gdx.graphics.glutils.ShaderProgram getShiningProgram(){
        return assetManager.get("shaders/shiningShader", com.badlogic.gdx.graphics.glutils.ShaderProgram.class);
    }
	/**
	 * Each program is keyed by its base path, and the vertex and fragment files are supplied
	 * through the parameter; the getters above fetch by these exact keys.
	 */
	private void setShaderAssetToLoad(){
		//load grayColorShader, whiteColorShader and shiningShader
        ShaderProgramLoader.ShaderProgramParameter gray_param = new ShaderProgramLoader.ShaderProgramParameter();
        gray_param.vertexFile = "shaders/grayColorShader.vert";
        gray_param.fragmentFile = "shaders/grayColorShader.frag";
        assetManager.load("shaders/grayColorShader", com.badlogic.gdx.graphics.glutils.ShaderProgram.class, gray_param);
        
        ShaderProgramLoader.ShaderProgramParameter white_param = new ShaderProgramLoader.ShaderProgramParameter();
        white_param.vertexFile = "shaders/whiteColorShader.vert";
        white_param.fragmentFile = "shaders/whiteColorShader.frag";
        assetManager.load("shaders/whiteColorShader", com.badlogic.gdx.graphics.glutils.ShaderProgram.class, white_param);
        
        ShaderProgramLoader.ShaderProgramParameter shining_param = new ShaderProgramLoader.ShaderProgramParameter();
        shining_param.vertexFile = "shaders/shiningShader.vert";
        shining_param.fragmentFile = "shaders/shiningShader.frag";
        assetManager.load("shaders/shiningShader", com.badlogic.gdx.graphics.glutils.ShaderProgram.class, shining_param);
	}
	
	/**
	 * The mipmapped texture parameters built here are used only by the kegs texture at the end.
	 * Every Spine skeleton below is queued right after the atlas whose path is passed in its
	 * parameter, and a key without extension is used for each skeleton.
	 */
	private void setGameObjectAssetToLoad(){
		com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter texture_param = new com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter();
        texture_param.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        texture_param.magFilter = Texture.TextureFilter.Linear;
        texture_param.genMipMaps = true;
		
        // home building
        assetManager.load("building/home.atlas", TextureAtlas.class);
        assetManager.load("building/home", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/home.atlas", false));
        
        assetManager.load("building/roadside_shop.atlas", TextureAtlas.class);
        assetManager.load("building/roadside_shop", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/roadside_shop.atlas", false));
       
        assetManager.load("building/order_board.atlas", TextureAtlas.class);
        assetManager.load("building/order_board", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/order_board.atlas", false));
       
        assetManager.load("building/newspaper_stand.atlas", TextureAtlas.class);
        assetManager.load("building/newspaper_stand", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/newspaper_stand.atlas", false));
       
        // crop FarmSlot
        assetManager.load("farm_slot/crops/farmSlotCombine.atlas", TextureAtlas.class);
        assetManager.load("farm_slot/crops/wheat", SkeletonData.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.load("farm_slot/crops/corn", SkeletonData.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.load("farm_slot/crops/sugarcane", SkeletonData.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.load("farm_slot/crops/soybean", SkeletonData.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.load("farm_slot/crops/carrot", SkeletonData.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.load("farm_slot/crops/indigo", SkeletonData.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        
    	// env obstacle 
        assetManager.load("env/obstacle_combine.atlas", TextureAtlas.class);
        assetManager.load("env/tree_a_big", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.load("env/tree_b_big", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.load("env/tree_a_small", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.load("env/tree_b_small", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.load("env/stone_a", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.load("env/stone_b", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.load("env/stone_c", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.load("env/pond", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        
        // background and buildings
        assetManager.load("env/home_bg.atlas", TextureAtlas.class);
        assetManager.load("env/home_bg", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/home_bg.atlas", false));
        
        assetManager.load("building/barn.atlas", TextureAtlas.class);
        assetManager.load("building/barn", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/barn.atlas", false));
        
        assetManager.load("building/silo.atlas", TextureAtlas.class);
        assetManager.load("building/silo", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/silo.atlas", false));
        
        assetManager.load("building/bakery.atlas", TextureAtlas.class);
        assetManager.load("building/bakery", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/bakery.atlas", false));
       
        assetManager.load("building/feedmill.atlas", TextureAtlas.class);
        assetManager.load("building/feedmill", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/feedmill.atlas", false));
       
        // The 3x3 and 2x2 construction skeletons, front and back, all take their images from this
        // single atlas.
        assetManager.load("building/construction3x3.atlas", TextureAtlas.class);
        assetManager.load("building/3x3_back", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/construction3x3.atlas", false));
        assetManager.load("building/3x3_front", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/construction3x3.atlas", false));
        assetManager.load("building/2x2_back", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/construction3x3.atlas", false));
        assetManager.load("building/2x2_front", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/construction3x3.atlas", false));
        
        assetManager.load("building/dairy.atlas", TextureAtlas.class);
        assetManager.load("building/dairy", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/dairy.atlas", false));
        
        assetManager.load("building/sugarmill.atlas", TextureAtlas.class);
        assetManager.load("building/sugarmill", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/sugarmill.atlas", false));
        
        assetManager.load("building/popcorn.atlas", TextureAtlas.class);
        assetManager.load("building/popcorn", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/popcorn.atlas", false));
        
        assetManager.load("building/bbq.atlas", TextureAtlas.class);
        assetManager.load("building/bbq", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/bbq.atlas", false));
        
        // ranch animals
        assetManager.load("new_ranch_animal/chicken.atlas", TextureAtlas.class);
        assetManager.load("new_ranch_animal/chicken", SkeletonData.class, new SkeletonDataParameter(1.0f, "new_ranch_animal/chicken.atlas", false));
        
        assetManager.load("new_ranch_animal/chicken_b.atlas", TextureAtlas.class);
        assetManager.load("new_ranch_animal/chicken_b", SkeletonData.class, new SkeletonDataParameter(1.0f, "new_ranch_animal/chicken_b.atlas", false));
        
        assetManager.load("new_ranch_animal/cow.atlas", TextureAtlas.class);
        assetManager.load("new_ranch_animal/cow", SkeletonData.class, new SkeletonDataParameter(1.0f, "new_ranch_animal/cow.atlas", false));
        
        assetManager.load("new_ranch_animal/pig.atlas", TextureAtlas.class);
        assetManager.load("new_ranch_animal/pig", SkeletonData.class, new SkeletonDataParameter(1.0f, "new_ranch_animal/pig.atlas", false));
       
        assetManager.load("building/chicken_house.atlas", TextureAtlas.class);
        assetManager.load("building/chicken_house", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/chicken_house.atlas", false));
        
        assetManager.load("building/cow_house.atlas", TextureAtlas.class);
        assetManager.load("building/cow_house", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/cow_house.atlas", false));
        
        assetManager.load("building/pig_house.atlas", TextureAtlas.class);
        assetManager.load("building/pig_house", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/pig_house.atlas", false));
        
        assetManager.load("building/animals_ranch.atlas", TextureAtlas.class);
        assetManager.load("building/animals_ranch", SkeletonData.class, new SkeletonDataParameter(1.0f, "building/animals_ranch.atlas", false));
        
        assetManager.load("env/road.atlas", TextureAtlas.class);
        assetManager.load("env/road", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/road.atlas", false));
      
        // cliff_r has no atlas of its own and takes its images from cliff_l.atlas.
        assetManager.load("env/cliff_l.atlas", TextureAtlas.class);
        assetManager.load("env/cliff_l", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/cliff_l.atlas", false));
        assetManager.load("env/cliff_r", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/cliff_l.atlas", false));
        
        assetManager.load("env/sea.atlas", TextureAtlas.class);
        assetManager.load("env/sea", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/sea.atlas", false));
        
        assetManager.load("env/river.atlas", TextureAtlas.class);
        assetManager.load("env/river", SkeletonData.class, new SkeletonDataParameter(1.0f, "env/river.atlas", false));
      
        assetManager.load("npc/truck.atlas", TextureAtlas.class);
        assetManager.load("npc/truck", SkeletonData.class, new SkeletonDataParameter(1.0f, "npc/truck.atlas", false));
       
        // The ui NPC skeletons are separate assets with their own atlases and their own parameter
        // values, apart from the in-world NPCs queued further down.
        assetManager.load("npc/npc_a_ui.atlas", TextureAtlas.class);
        assetManager.load("npc/npc_a_ui", SkeletonData.class, new SkeletonDataParameter(1.8f, "npc/npc_a_ui.atlas", false));
        
        assetManager.load("npc/npc_b_ui.atlas", TextureAtlas.class);
        assetManager.load("npc/npc_b_ui", SkeletonData.class, new SkeletonDataParameter(1.8f, "npc/npc_b_ui.atlas", false));
        
        assetManager.load("npc/npc_c_ui.atlas", TextureAtlas.class);
        assetManager.load("npc/npc_c_ui", SkeletonData.class, new SkeletonDataParameter(1.7f, "npc/npc_c_ui.atlas", false));
        
        assetManager.load("npc/scarecrow_ui.atlas", TextureAtlas.class);
        assetManager.load("npc/scarecrow_ui", SkeletonData.class, new SkeletonDataParameter(1.1f, "npc/scarecrow_ui.atlas", false));
        
        // In-world NPC skeletons; each pairs with its own atlas, separate from the ui versions
        // above.
        assetManager.load("npc/npc_a.atlas", TextureAtlas.class);
        assetManager.load("npc/npc_a", SkeletonData.class, new SkeletonDataParameter(0.8f, "npc/npc_a.atlas", false));
        
        assetManager.load("npc/npc_b.atlas", TextureAtlas.class);
        assetManager.load("npc/npc_b", SkeletonData.class, new SkeletonDataParameter(0.8f, "npc/npc_b.atlas", false));
        
        assetManager.load("npc/npc_c.atlas", TextureAtlas.class);
        assetManager.load("npc/npc_c", SkeletonData.class, new SkeletonDataParameter(0.8f, "npc/npc_c.atlas", false));
        
        assetManager.load("npc/scarecrow.atlas", TextureAtlas.class);
        assetManager.load("npc/scarecrow", SkeletonData.class, new SkeletonDataParameter(0.8f, "npc/scarecrow.atlas", false));
        
        assetManager.load("env_animal/gophers.atlas", TextureAtlas.class);
        assetManager.load("env_animal/gophers", SkeletonData.class, new SkeletonDataParameter(0.9f, "env_animal/gophers.atlas", false));
        
     // kegs
        assetManager.load("decoration/image/kegs.png",Texture.class, texture_param);
	}
	
	/**
	 * UI textures use linear filtering without mipmaps, and the same parameter object is reused
	 * for every texture queued in this method.
	 */
	private void setUIAssetToLoad(){
		
		com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter texture_param = new com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter();
        texture_param.minFilter = Texture.TextureFilter.Linear;
        texture_param.magFilter = Texture.TextureFilter.Linear;
        texture_param.genMipMaps = false;
        
       
        // Four of these UI keys are queued a second time further down with the same type.
        assetManager.load("ui_img/button_next_item.png",Texture.class, texture_param);
        assetManager.load("ui_img/button_takeout.png",Texture.class, texture_param);
        assetManager.load("ui_img/cursor.png", Texture.class, texture_param);
        assetManager.load("ui_img/selection.png", Texture.class, texture_param);
        assetManager.load("ui_img/light.png", Texture.class, texture_param);
        assetManager.load("ui_img/award_icon_achi.png", Texture.class, texture_param);
        assetManager.load("ui_img/loading.png", Texture.class, texture_param);
        assetManager.load("ui_img/default-npc-peter.png", Texture.class, texture_param);
        assetManager.load("ui_img/friendicon.png", Texture.class, texture_param);
        assetManager.load("ui_img/roadside_shop_alert.png", Texture.class, texture_param);
        // product icons
        assetManager.load("product/glow.png",Texture.class, texture_param);
        assetManager.load("product/empty.png",Texture.class, texture_param);
        assetManager.load("product/coin.png",Texture.class, texture_param);
        assetManager.load("product/premium-coin.png",Texture.class, texture_param);
        assetManager.load("product/exp.png",Texture.class, texture_param);
        assetManager.load("product/farm-collector.png",Texture.class, texture_param);
        
        assetManager.load("product/crop-01.png",Texture.class, texture_param);
        assetManager.load("product/crop-02.png",Texture.class, texture_param);
        assetManager.load("product/crop-03.png",Texture.class, texture_param);
        assetManager.load("product/crop-04.png",Texture.class, texture_param);
        assetManager.load("product/crop-05.png",Texture.class, texture_param);
        assetManager.load("product/crop-06.png",Texture.class, texture_param);
        
        assetManager.load("product/product-01-01.png",Texture.class, texture_param);
        assetManager.load("product/product-01-02.png",Texture.class, texture_param);
        assetManager.load("product/product-01-03.png",Texture.class, texture_param);
        
        assetManager.load("product/product-03-01.png",Texture.class, texture_param);
        assetManager.load("product/product-03-02.png",Texture.class, texture_param);
        assetManager.load("product/product-03-03.png",Texture.class, texture_param);
        
        assetManager.load("product/product-04-01.png",Texture.class, texture_param);
        assetManager.load("product/product-04-02.png",Texture.class, texture_param);
        assetManager.load("product/product-04-03.png",Texture.class, texture_param);
        
        assetManager.load("product/product-05-01.png",Texture.class, texture_param);
        
        assetManager.load("product/product-06-01.png",Texture.class, texture_param);
        assetManager.load("product/product-06-02.png",Texture.class, texture_param);
        
        assetManager.load("product/feed-01.png",Texture.class, texture_param);
        assetManager.load("product/feed-02.png",Texture.class, texture_param);
        assetManager.load("product/feed-03.png",Texture.class, texture_param);
        // raw products
        assetManager.load("product/rawproduct-01.png",Texture.class, texture_param);
        assetManager.load("product/rawproduct-02.png",Texture.class, texture_param);
        assetManager.load("product/rawproduct-03.png",Texture.class, texture_param);
        
        assetManager.load("product/parts-a-01.png",Texture.class, texture_param);
        assetManager.load("product/parts-a-02.png",Texture.class, texture_param);
        assetManager.load("product/parts-a-03.png",Texture.class, texture_param);
        
        assetManager.load("product/parts-b-01.png",Texture.class, texture_param);
        assetManager.load("product/parts-b-02.png",Texture.class, texture_param);
        assetManager.load("product/parts-b-03.png",Texture.class, texture_param);
        
        assetManager.load("product/supply-01-a.png",Texture.class, texture_param);
        assetManager.load("product/supply-01-b.png",Texture.class, texture_param);
        assetManager.load("product/supply-02-a.png",Texture.class, texture_param);
        assetManager.load("product/supply-02-b.png",Texture.class, texture_param);
        assetManager.load("product/supply-02-c.png",Texture.class, texture_param);
        // shop item icon
        assetManager.load("shop_item/empty.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-farm.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-01.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-02.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-03.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-04.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-05.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-06.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-07.png",Texture.class, texture_param);
        
        assetManager.load("shop_item/decoration-001.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-002.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-003.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-004.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-005.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-006.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-008.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-009.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-011.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-012.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-013.png",Texture.class, texture_param);
        assetManager.load("shop_item/decoration-014.png",Texture.class, texture_param);
        
        assetManager.load("shop_item/ranchbuilding-101.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-101.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-102.png",Texture.class, texture_param);
        assetManager.load("shop_item/productionbuilding-103.png",Texture.class, texture_param);
        
        // flag 
        assetManager.load("flag/flag.atlas",TextureAtlas.class);
      
        // add ui item 
        assetManager.load("ui_img/cursor.png",Texture.class, texture_param);
        // This key, cursor.png above, and the next two were already queued earlier in this method
        // with the same type. AssetManager counts each load call as a reference, so each of these
        // textures needs two unload calls before it is released.
        assetManager.load("ui_img/selection.png",Texture.class, texture_param);
        assetManager.load("ui_img/button_takeout.png",Texture.class, texture_param);
        assetManager.load("ui_img/button_next_item.png",Texture.class, texture_param);
        // spine levelup
        assetManager.load("ui_spine/levelup.atlas",TextureAtlas.class);
        // The level-up animation is a Spine skeleton paired with the atlas queued just above it.
        assetManager.load("ui_spine/levelup", SkeletonData.class, new SkeletonDataParameter(1.0f, "ui_spine/levelup.atlas", false));
        // cover tablet size
        assetManager.load("ui_img/cover_tabletsize.png",Texture.class, texture_param);
        
        // observe npc or animal
        assetManager.load("ui_img/npc_bubble.png",Texture.class, texture_param);
        assetManager.load("ui_img/msgbubble.png",Texture.class, texture_param);
        
        // iap item icons
        
        String[] IAPFiles = {"coin_a", "coin_b", "coin_c", "coin_d", "coin_e", "coin_f", "premium_coin_a", "premium_coin_b", "premium_coin_c", "premium_coin_d", "premium_coin_e", "premium_coin_f"};
        // Uses the same linear, non-mipmapped parameters as the other UI textures.
        for (String nm : IAPFiles){
        	assetManager.load("iap_item/"+nm+".png",Texture.class, texture_param);
        }
        
        assetManager.load("iap_item/iap_coin.png",Texture.class, texture_param);
        assetManager.load("iap_item/iap_diamond.png",Texture.class, texture_param);
        
        
        //===================tutorial=============================
        // tutorial_001_002
        assetManager.load("tutorial/tutorial_001-002.atlas", TextureAtlas.class);
        // Tutorial animations follow the same atlas-then-skeleton pattern as the game objects.
        assetManager.load("tutorial/tutorial_001-002",SkeletonData.class,new SkeletonDataParameter(1.0f, "tutorial/tutorial_001-002.atlas", false));
        // tutorial_farm
        assetManager.load("tutorial/tutorial_farm.atlas", TextureAtlas.class);
        assetManager.load("tutorial/tutorial_farm",SkeletonData.class,new SkeletonDataParameter(1.0f, "tutorial/tutorial_farm.atlas", false));
        // tutorial_003-006
        assetManager.load("tutorial/tutorial_003-006.atlas", TextureAtlas.class);
        // Two skeletons, tutorial_003-005 and tutorial_006, share the tutorial_003-006 atlas.
        assetManager.load("tutorial/tutorial_003-005",SkeletonData.class,new SkeletonDataParameter(1.0f, "tutorial/tutorial_003-006.atlas", false));
        assetManager.load("tutorial/tutorial_006",SkeletonData.class,new SkeletonDataParameter(1.0f, "tutorial/tutorial_003-006.atlas", false));
       // tutorial_arrow
        assetManager.load("tutorial/arrow.atlas", TextureAtlas.class);
        assetManager.load("tutorial/arrow",SkeletonData.class,new SkeletonDataParameter(0.8f, "tutorial/arrow.atlas", false));
       
	}
	/**
	 * The background track is loaded as Music, which libGDX streams from its file. Every other
	 * clip is a Sound, decoded fully into memory for short, repeatable playback.
	 */
	private void setAudioToLoad(){
		// sound load
		assetManager.load("audio/bgm/bgm.mp3", com.badlogic.gdx.audio.Music.class);
		
        // Environment loops are loaded as Sound, not Music, so they are held in memory like the
        // short effects.
        assetManager.load("audio/effect/background/bgm_environment_main.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/background/bgm_environment_chicken.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/background/bgm_environment_cow.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/background/bgm_environment_pig.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Crop/crop_harvest.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/General_sfx/general_coin_increase.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/General_sfx/general_fly_to_storage.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/General_sfx/general_high.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/General_sfx/general_low.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/General_sfx/general_xp_increase.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/General_sfx/general_levelup.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Remove/remove_pond.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Remove/remove_stone.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Remove/remove_tree.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Remove/remove_small_tree.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_farmplot.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_crop_sickle.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_chicken.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_cow.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_pig.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_construction.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_machine.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_machine_collectproduct.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_machine_product_icon.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_pond.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_stone.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_treebush.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_chicken_small.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_cow_small.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/tap_on_pig_small.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/ballon_deflate.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Tap_On/mouse.mp3",com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Produce/produce_chicken.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Produce/produce_cow.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Produce/produce_pig.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Produce/animal_to_ready.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Truck_order/truck_collect_order.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Truck_order/truck_engine_depart.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Truck_order/truck_engine_return.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Truck_order/truck_send_order.mp3", com.badlogic.gdx.audio.Sound.class);
        assetManager.load("audio/effect/Truck_order/truck_start_horn.mp3", com.badlogic.gdx.audio.Sound.class);
        
	}
	
	/**
	 * Each parameter names the atlas the effect's images are taken from. These effects are stored
	 * in assetManager under their keys and are not in the particleEffects map that Overlap2D
	 * scenes read.
	 */
	public void setParticleEffectToLoad(){
		// crop effect 
		ParticleEffectLoader.ParticleEffectParameter crop_param = new ParticleEffectLoader.ParticleEffectParameter();
        crop_param.atlasFile = "effect/crop_effect/crops_fx.atlas";
        // The effect file key has no extension; its images come from crops_fx.atlas through
        // crop_param.
        assetManager.load("effect/crop_effect/corn_stage4_fx", ParticleEffect.class, crop_param);
        
		// product effect 
        ParticleEffectLoader.ParticleEffectParameter product_param = new ParticleEffectLoader.ParticleEffectParameter();
        product_param.atlasFile = "effect/product_effect/product_effect_fx.atlas";
        // product_effect_a and product_effect_b share one parameter object and therefore one
        // atlas.
        assetManager.load("effect/product_effect/product_effect_a", ParticleEffect.class, product_param);
        assetManager.load("effect/product_effect/product_effect_b", ParticleEffect.class, product_param);
        // truck effect 
        ParticleEffectLoader.ParticleEffectParameter truck_param = new ParticleEffectLoader.ParticleEffectParameter();
        truck_param.atlasFile = "effect/truck_effect/truck_effect_fx.atlas";
        assetManager.load("effect/truck_effect/truck_effect", ParticleEffect.class, truck_param);
        // bomb effect 
        ParticleEffectLoader.ParticleEffectParameter bomb_param = new ParticleEffectLoader.ParticleEffectParameter();
        bomb_param.atlasFile = "effect/bomb_effect/bomb-effect.atlas";
        assetManager.load("effect/bomb_effect/bomb-effect", ParticleEffect.class, bomb_param);
        
        // use diamond effect 
        ParticleEffectLoader.ParticleEffectParameter dimond_param = new ParticleEffectLoader.ParticleEffectParameter();
        dimond_param.atlasFile = "effect/use_diamond_effect/use_diamond_fx.atlas";
        assetManager.load("effect/use_diamond_effect/use_diamond_effect", ParticleEffect.class, dimond_param);
        // levelup effect
        ParticleEffectLoader.ParticleEffectParameter levelup_param = new ParticleEffectLoader.ParticleEffectParameter();
        levelup_param.atlasFile = "effect/levelup_effect/levelup_effect_fx.atlas";
        assetManager.load("effect/levelup_effect/levelup_effect", ParticleEffect.class, levelup_param);
        
        // launch effect
        ParticleEffectLoader.ParticleEffectParameter launcheffect_param = new ParticleEffectLoader.ParticleEffectParameter();
        launcheffect_param.atlasFile = "effect/launch_effect/launch_effect_fx.atlas";
        assetManager.load("effect/launch_effect/launch_effect", ParticleEffect.class, launcheffect_param);
        
        
	}
	
	//========================================Loading progress===========================
	public void finishCustomAssetLoading(){
		// Blocks until the queue is empty. The flag is set only after that returns, so a true flag
		// means the game assets can be fetched with get.
		assetManager.finishLoading();// finish loading the asset;
		hasLoadedCustomerResource = true;
	}
	
	/**
	 * Blocks until the queue, including the pack atlas queued by prepareAssetsToLoad, is loaded,
	 * then fills the retriever maps and builds a SceneLoader over this object. It needs
	 * initOverlap2DResources or another prepare step first, because loadAtlasPack fetches the pack
	 * with get, and it needs reloadFontAsset first because loadFonts fetches the label font.
	 */
	public void finishOverlap2DLoading(){
		assetManager.finishLoading();// finish loading the asset;
    	loadAssets();
    	// Created only after loadAssets so the scene loader reads filled maps; each call replaces
    	// any earlier SceneLoader.
    	overlap2DSceneLoader = new SceneLoader(this);
    	
    	hasLoadedOverlap2DResource = true;
    }
	
	/**
	 * Null until finishOverlap2DLoading has run.
	 */
	private SceneLoader overlap2DSceneLoader;
	public SceneLoader getOverlap2DSceneLoader(){
		return overlap2DSceneLoader;
	}

    /**
     * Loads a step of the queue and returns true once nothing is left; calling this each frame
     * lets a loading screen show progress instead of blocking the thread.
     */
    public boolean update(){
    	return assetManager.update();
    }
    /**
     * Keeps loading for at least the given number of milliseconds before returning; returns true
     * when the queue is empty.
     */
    public boolean update(int millis){
    	return assetManager.update(millis);
    }    
    //======================================Loading section=====================================
    public String packResolutionName = "orig";
    /**
     * Switches only when the project has a resolution entry of that name, so an unknown name
     * leaves the current folder in place.
     */
    public void setWorkingResolution(String name)
	{
		// Needs projectVO loaded, and should run before prepareAssetsToLoad, since that queues the
		// pack atlas from this folder.
		ResolutionEntryVO res = this.getProjectVO().getResolution(name);
		if(res!=null){
			packResolutionName = name;
		}
	}
    
    /**
     * Folders the Overlap2D resources are read from:
     * scenes, particles, sprite_animations, spriter_animations,
     * spine_animations, freetypefonts and shaders
     */
    public String scenesPath = "scenes";
    /**
     * scenesPath and shadersPath are read from the asset root; sprite and spine atlases are read
     * under the resolution folder, while spriter files and spine JSON are read under orig.
     */
    public String particleEffectsPath = "particles";
    public String spriteAnimationsPath = "sprite_animations";
    public String spriterAnimationsPath = "spriter_animations";
    public String spineAnimationsPath = "spine_animations";
    public String fontsPath = "freetypefonts";
    public String shadersPath = "shaders";

    /**
     * Used to initial overlap2d resources, include project, scene info, asset
     */
    public void initOverlap2DResources(){
    	//first load project VO so we know everything about this project
    	loadProjectVO();
    	
    	// load all the scene VO data as well
    	for (int i = 0; i < projectVO.scenes.size(); i++)
    	{
    		// Each scene's data is read before it is scheduled, because scheduleScene ignores
    		// names that have no entry in loadedSceneVOs.
    		loadSceneVO(projectVO.scenes.get(i).sceneName);
    		// Calling initOverlap2DResources twice schedules every scene twice; the name sets
    		// collected from them stay the same because they are sets.
    		scheduleScene(projectVO.scenes.get(i).sceneName);
    	}

    	//prepare assets to be extracted from shared pack
    	prepareAssetsToLoad();
    }

    /**
     * this is a shortcut function that loads and schedules a scene,
     * then prepares and loads its assets.
     */
    public void initScene(String sceneName){
    	// Runs the whole Overlap2D path for one scene synchronously, but loadAssets still works
    	// from every scheduled scene, not only this one.
    	loadSceneVO(sceneName);
    	scheduleScene(sceneName);
    	prepareAssetsToLoad();
    	// The blocking finish is needed here because loadAtlasPack fetches the pack atlas with
    	// get.
    	assetManager.finishLoading();
    	loadAssets();
    }
    /**
     * Used to remove any schedule scene resources or data from the loader
     */
    public void unLoadScene(String sceneName){
    	// The name sets are not rebuilt here, so loadAssets works from the sets gathered by the
    	// last prepareAssetsToLoad call.
    	unScheduleScene(sceneName);
    	// The scene data is dropped after unscheduling, since prepareAssetsToLoad reads the data
    	// of every scheduled name.
    	loadedSceneVOs.remove(sceneName);
    	loadAssets();
    }

    /**
     * Used to add a scene that will have its resources loaded when you call {@link #loadAssets()}
     */
    public void scheduleScene(String sceneName){
    	// Scenes without loaded data are skipped with no error; a name that is already present is
    	// added again, as the list allows duplicates.
    	if(loadedSceneVOs.containsKey(sceneName)){
    		preparedSceneNames.add(sceneName);
    	}
    }
    /**
     * Used to remove a scene that will have its resources loaded when you call {@link #loadAssets()}
     * Notice: This function will only affect after you call {@link #prepareAssetsToLoad()}
     */
    public void unScheduleScene(String sceneName){
    	// ArrayList.remove drops only the first matching entry, so a scene scheduled twice stays
    	// scheduled once after one call.
    	preparedSceneNames.remove(sceneName);
    }

    /**
     * This loops through the added scenes and collects the resource names
     * so the {@link #loadAssets()} function knows what to load
     */
    public void prepareAssetsToLoad(){
    	// The sets are cleared first so names from scenes no longer scheduled drop out; the load
    	// methods then release map entries missing from the new sets.
    	particleEffectNamesToLoad.clear();
    	spineAnimNamesToLoad.clear();
    	spriteAnimNamesToLoad.clear();
    	spriterAnimNamesToLoad.clear();
    	fontsToLoad.clear();
    	shaderNamesToLoad.clear();

    	// With no scheduled scenes the loop body never runs, so the library items add nothing
    	// either and every set stays empty.
    	for (String cSceneName : preparedSceneNames)
    	{
    		// Every scheduled name must still have data in loadedSceneVOs at this point.
    		CompositeVO sceneComposite = loadedSceneVOs.get(cSceneName).composite;
    		// A scene with no composite adds no names at all.
    		if(sceneComposite == null) continue;

    		String[] particleNames = sceneComposite.getRecursiveParticleEffectsList();
    		String[] spineNames = sceneComposite.getRecursiveSpineAnimationList();
    		String[] spriteNames = sceneComposite.getRecursiveSpriteAnimationList();
    		String[] spriterNames = sceneComposite.getRecursiveSpriterAnimationList();
    		String[] shaderNames = sceneComposite.getRecursiveShaderList();
    		FontSizePair [] fontNames = sceneComposite.getRecursiveFontList();

    		//collect data from library items as well
    		for(CompositeItemVO library : this.projectVO.libraryItems.values()){
    			// Library items are scanned again for each scheduled scene; the sets absorb the
    			// repeats, and only fonts and particle effects are taken from them.
    			FontSizePair [] libraryFonts = library.composite.getRecursiveFontList();
    			Collections.addAll(fontsToLoad,libraryFonts);

    			String[] libraryParticles = library.composite.getRecursiveParticleEffectsList();
    			Collections.addAll(particleEffectNamesToLoad,libraryParticles);
    		}

    		// Collections.addAll into a set drops duplicate names, so an effect used by several
    		// scenes is loaded once.
    		Collections.addAll(particleEffectNamesToLoad,particleNames);
    		Collections.addAll(spineAnimNamesToLoad,spineNames);
    		Collections.addAll(spriteAnimNamesToLoad,spriteNames);
    		Collections.addAll(spriterAnimNamesToLoad,spriterNames);
    		Collections.addAll(fontsToLoad,fontNames);
    		Collections.addAll(shaderNamesToLoad,shaderNames);
    	}

		// Queued, not loaded: the atlas becomes available only after finishLoading or update
		// completes, which loadAtlasPack relies on. With packResolutionName orig the key is
		// orig/pack.atlas.
		assetManager.load(packResolutionName + "/pack.atlas", TextureAtlas.class);
    }
    
    /**
     * Queues each needed font as a FreeType BitmapFont sized for the working resolution; the .ttf
     * key routes it to the suffix loader registered in the constructor.
     */
    private void setToLoadOverlap2DFont(){
    	
    	// A name other than orig must have a resolution entry, because res is dereferenced in the
    	// branch below.
    	ResolutionEntryVO res = this.getProjectVO().getResolution(packResolutionName);
		resMultiplier = 1;
		// A resolution with base 0 scales by width and any other base by height. A base 0 entry of
		// width 1024 against an original width 2048 gives 0.5.
		if(!packResolutionName.equals("orig"))
			if(res.base==0)
				resMultiplier = (float)res.width/(float)this.getProjectVO().originalResolution.width;
			else
				resMultiplier = (float)res.height/(float)this.getProjectVO().originalResolution.height;

    	// loop through current assets if not in the new list remove it
    	Iterator<FontSizePair> fontIter = bitmapFonts.keySet().iterator();
    	// Drops map entries for fonts no longer needed; the fonts themselves are left in
    	// assetManager.
    	while (fontIter.hasNext()){
    		if(!fontsToLoad.contains(fontIter.next())) {
    			fontIter.remove();
    		}
    	}
    	
    	//load freetype fonts
    	for (FontSizePair font : fontsToLoad){
    		
    		// The font file is fontsPath/<font name>.ttf; the same path serves as both the asset
    		// key and the file to read.
    		String name = this.fontsPath + "/" + font.fontName + ".ttf";

    		com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter bitmapParam = new com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter();
            bitmapParam.fontFileName = name;
            // With a multiplier of 0.5 and font size 24 the size is 12; Math.round turns 12.5 into
            // 13 instead of truncating it.
            bitmapParam.fontParameters.size = Math.round(resMultiplier * (float)font.fontSize);

            // Two FontSizePair entries with the same name but different sizes share this key, so
            // the file is queued under one key for both.
            assetManager.load(name, BitmapFont.class, bitmapParam);
           
    	}

    }
    /**
     * loadAtlasPack must come first because loadParticleEffects reads mainPack for effect images.
     * Each later step prunes its map to the current sets and fills in what is missing.
     */
    public void loadAssets(){
    	loadAtlasPack();
    	loadParticleEffects();
    	loadSpineAnimations();
    	loadSpriteAnimations();
    	loadSpriterAnimations();
    	loadFonts();
    	this.loadShaders();
    }
    
    /**
     * Fetches the shared pack atlas that prepareAssetsToLoad queued, after the queue has finished.
     */
    @Override
    public void loadAtlasPack(){
    	// AssetManager.get throws when the pack is not loaded yet, so the queue from
    	// prepareAssetsToLoad must be finished first.
    	mainPack = assetManager.get(packResolutionName + "/pack.atlas", TextureAtlas.class);
    	if(mainPack==null){
    		System.out.println("mainPack is null");
    	}else{
    		System.out.println("mainPack is not null");
    	}
    }

    @Override
    public void loadParticleEffects(){
    	// loop through current assets if not in the new list remove it
    	Iterator<String> parIter = particleEffects.keySet().iterator();
    	// Drops entries whose names are no longer needed; the removed effects are not disposed
    	// here.
    	while (parIter.hasNext()){
    		if(!particleEffectNamesToLoad.contains(parIter.next())){
    			parIter.remove();
    		}
    	}

    	// make new particles not already loaded
    	for (String par : particleEffectNamesToLoad){
    		// Every name is loaded again, even if already present, and put replaces the earlier
    		// effect.
    		ParticleEffect parEffect = new ParticleEffect();
    		// The effect file is read from particleEffectsPath joined with File.separator, and its
    		// images come from mainPack with an empty region-name prefix.
    		parEffect.load(Gdx.files.internal(particleEffectsPath + File.separator + par), mainPack, "");
    		particleEffects.put(par,parEffect) ;
    	}
    }

    @Override
    public void loadSpriteAnimations(){
    	// loop through current assets if not in the new list remove it
    	Iterator<String> animIter = spriteAnimations.keySet().iterator();
    	// Walks the map through its iterator so entries can be removed during the walk.
    	while (animIter.hasNext()){
    		String anim = animIter.next();
    		if(!spriteAnimNamesToLoad.contains(anim)){
    			// These atlases are owned by this map, so each is disposed before its entry is
    			// removed.
    			spriteAnimations.get(anim).dispose();
    			animIter.remove();
    		}
    	}

    	// load the requested sprite animations
    	for (String anim : spriteAnimNamesToLoad){
    		// Names already loaded are skipped, so only new animations are read from disk.
    		if(spriteAnimations.containsKey(anim)) continue;
    		// An animation named walk with packResolutionName orig is read from
    		// orig/sprite_animations/walk/walk.atlas.
    		TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(packResolutionName + File.separator + spriteAnimationsPath + File.separator + anim + File.separator + anim + ".atlas"));
    		spriteAnimations.put(anim, atlas);
    	}
    }
    
    @Override
    public void loadSpriterAnimations(){
    	// loop through current assets if not in the new list remove it
    	Iterator<String> animIter = spriterAnimations.keySet().iterator();
    	// Removing an entry only drops the handle, as no file was opened for it.
    	while (animIter.hasNext()){
    		if(!spriterAnimNamesToLoad.contains(animIter.next())){
    			animIter.remove();
    		}
    	}

		// Every name gets a fresh handle, replacing any earlier one.
		for (String name : spriterAnimNamesToLoad) {
			// load spriter objects
			FileHandle file = Gdx.files.internal("orig" + File.separator + spriterAnimationsPath + File.separator + name + File.separator + name + ".scml");
			spriterAnimations.put(name, file);
		}
    }
    
    /**
     * The atlas comes from the working resolution folder and the JSON from orig, so every
     * resolution uses the same skeleton JSON. A name cat with packResolutionName orig gives
     * orig/spine_animations/cat/cat.atlas and cat.json in the same folder.
     */
    public void loadSpineAnimation(String name){
    	TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(packResolutionName + File.separator + spineAnimationsPath + File.separator + name + File.separator + name+ ".atlas"));
		skeletonAtlases.put(name,atlas);
		// Only a handle is stored; the JSON is parsed later by whoever reads it through
		// getSkeletonJSON.
		skeletonJSON.put(name,Gdx.files.internal("orig" + File.separator + spineAnimationsPath + File.separator + name + File.separator + name + ".json"));
    }

    @Override
    public void loadSpineAnimations(){
    	// loop through current assets if not in the new list remove it
		Iterator<Map.Entry<String, TextureAtlas>> iter = skeletonAtlases.entrySet().iterator();

		// Iterates the entry set so entries can be removed through the iterator while walking it.
		while(iter.hasNext()){
			Map.Entry<String, TextureAtlas> entry = iter.next();
			// Names already loaded are removed from the set so the loop below loads only new ones;
			// this consumes the set until prepareAssetsToLoad rebuilds it.
			if(spineAnimNamesToLoad.contains(entry.getKey())){
				spineAnimNamesToLoad.remove(entry.getKey());
			}else{
				// Removing from both maps keeps skeletonAtlases and skeletonJSON in step by name.
				iter.remove();
				skeletonJSON.remove(entry.getKey());
			}
		}

		// load the spine animations not already loaded
		for (String name : spineAnimNamesToLoad) {
			// Only names not loaded before remain in the set at this point.
			loadSpineAnimation(name);
		}
    }


    @Override
    public void loadFonts(){
    	
    	// resMultiplier is recomputed here the same way as in setToLoadOverlap2DFont; loadFont
    	// does not read it, since each font comes from assetManager already built.
    	ResolutionEntryVO res = this.getProjectVO().getResolution(packResolutionName);
		resMultiplier = 1;
		if(!packResolutionName.equals("orig"))
			if(res.base==0)
				resMultiplier = (float)res.width/(float)this.getProjectVO().originalResolution.width;
			else
				resMultiplier = (float)res.height/(float)this.getProjectVO().originalResolution.height;

    	// loop through current assets if not in the new list remove it
    	Iterator<FontSizePair> fontIter = bitmapFonts.keySet().iterator();
    	// Drops map entries for fonts no longer listed; the shared BitmapFont stays in
    	// assetManager.
    	while (fontIter.hasNext()){
    		if(!fontsToLoad.contains(fontIter.next())) {
    			fontIter.remove();
    		}
    	}
    	
    	//load fonts
    	for (FontSizePair font : fontsToLoad){
    		// Each pair maps to the same increase_normal_36 font.
    		loadFont(font);
    		
    	}

    }

    /**
     * assetManager.get throws unless reloadFontAsset has already loaded this font; all
     * FontSizePair keys end up sharing one BitmapFont instance.
     */
    public void loadFont(FontSizePair font){
    	// every font maps to the preloaded increase_normal_36 font
    	String name = LabelManager.CustomLabelStyle.increase_normal_36.assetKey;
    	bitmapFonts.put(font, assetManager.get(name, BitmapFont.class));
    }

    /**
     * Reads scenes/<name>.dt as JSON, so sceneName MainScene gives scenes/MainScene.dt; loading a
     * name again replaces its earlier data.
     */
    @Override
    public SceneVO loadSceneVO(String sceneName){
    	FileHandle sceneDataFile = Gdx.files.internal(scenesPath + File.separator + sceneName + ".dt");
    	// readString reads the whole file at once and Json fills a SceneVO from it; a missing file
    	// makes this call fail.
    	SceneVO sceneVO = new com.badlogic.gdx.utils.Json().fromJson(SceneVO.class,sceneDataFile.readString());
    	loadedSceneVOs.put(sceneName,sceneVO);
    	
    	return sceneVO;
    }

    /**
     * Unschedule a scene before removing its data, because prepareAssetsToLoad reads the data of
     * every scheduled name.
     */
    public void unLoadSceneVO(String sceneName){
    	loadedSceneVOs.remove(sceneName);
    }

	@Override
	public ProjectInfoVO loadProjectVO(){
		// project.dt sits at the asset root; its scenes list drives initOverlap2DResources and its
		// resolutions drive the font scaling.
		FileHandle projectDataFile = Gdx.files.internal("project.dt");
		projectVO = new com.badlogic.gdx.utils.Json().fromJson(ProjectInfoVO.class,projectDataFile.readString());
		return projectVO;
	}
    
	@Override
	public void loadShaders(){
    	// loop through current assets if not in the new list remove it
    	Iterator<String> shadIter = shaderPrograms.keySet().iterator();
    	// Shaders that are no longer needed are disposed and removed during the walk.
    	while (shadIter.hasNext()){
    		String shad = shadIter.next();
    		if(!shaderNamesToLoad.contains(shad)){
    			// Programs are owned by this map, so each is disposed when its name leaves the
    			// set.
    			shaderPrograms.get(shad).dispose();
    			shadIter.remove();
    		}
    	}
    	// Names already compiled are skipped, so only new shaders are built.
    	for (String shad : shaderNamesToLoad){
    		if(shaderPrograms.containsKey(shad)) continue;
    		// Creating the program compiles both sources at once, so this has to run on the thread
    		// that owns the GL context.
    		com.badlogic.gdx.graphics.glutils.ShaderProgram newShaderProgram =
    				new com.badlogic.gdx.graphics.glutils.ShaderProgram(Gdx.files.internal(shadersPath + File.separator + shad + ".vert"), Gdx.files.internal(shadersPath + File.separator + shad + ".frag"));
    		shaderPrograms.put(shad,newShaderProgram);
    	}
    }

    //===================================Getting object section========================================
    @Override
    public TextureRegion getTextureRegion(String itemName){
    	// Needs loadAtlasPack first; findRegion returns null when the pack has no region of that
    	// name.
    	return mainPack.findRegion(itemName);
    }
    @Override
    public ParticleEffect getParticleEffect(String itemName){
    	// Returns a copy built from the stored effect so each caller gets its own emitter state,
    	// and the stored effect stays untouched.
    	return new ParticleEffect(particleEffects.get(itemName));
    }
    @Override
    public TextureAtlas getSkeletonAtlas(String itemName){
    	// Null until loadSpineAnimations has loaded that name; the atlas pairs with the JSON
    	// handle under the same key.
    	return skeletonAtlases.get(itemName);
    }
    @Override
    public FileHandle getSkeletonJSON(String itemName){
    	// The handle points into orig regardless of the working resolution.
    	return skeletonJSON.get(itemName);
    }
    @Override
    public TextureAtlas getSpriteAnimation(String itemName){
    	// Null for names not collected by the last prepareAssetsToLoad.
    	return spriteAnimations.get(itemName);
    }
    @Override
    public BitmapFont getBitmapFont(String fontName,int fontSize){
    	// Name and size are ignored: the single size 36 label font is always returned.
    	return assetManager.get(LabelManager.CustomLabelStyle.increase_normal_36.assetKey, BitmapFont.class);
    }

    @Override
    public BitmapFont getBitmapFont(String fontName, int fontSize, CustomVariables customVariables) {
    	// customVariables must not be null; only the exact string true selects the outlined font,
    	// so a missing value or one in another case gives the plain font.
    	String outdrop = customVariables.getStringVariable("outdrop");
    	boolean isOutDrop = outdrop != null && outdrop.equals("true") ? true : false;
    	if(isOutDrop){
    		// Both fonts are built by reloadFontAsset; get throws if that has not run.
    		return assetManager.get(LabelManager.CustomLabelStyle.increase_outdrop_36.assetKey, BitmapFont.class);
    	}else{
    		return assetManager.get(LabelManager.CustomLabelStyle.increase_normal_36.assetKey, BitmapFont.class);
    	}
    	
    }

    @Override
    public MySkin getSkin() {
        // No skin is provided; callers receive null.
        return null;
    }

    @Override
    public FileHandle getSCMLFile(String itemName){
    	// Null for names not loaded by loadSpriterAnimations.
    	return spriterAnimations.get(itemName);
    }
    
    @Override
    public SceneVO getSceneVO(String sceneName){
    	// Null for scenes never loaded or already removed.
    	return loadedSceneVOs.get(sceneName);
    }
    @Override
    public ProjectInfoVO getProjectVO(){
    	return projectVO;
    }
    @Override
    public ResolutionEntryVO getLoadedResolution(){
    	// For orig the project's original resolution is returned; otherwise the entry for the
    	// working name.
    	return packResolutionName.equals("orig")?getProjectVO().originalResolution:getProjectVO().getResolution(packResolutionName);
    }
    /**
     * Disposes the pack atlas first, then assetManager together with the assets it holds.
     */
    public void dispose(){
    	if(mainPack!=null)
    		mainPack.dispose();
    	
    	// After this call assetManager cannot be used, so none of the getters that read from it
    	// will work.
    	assetManager.dispose();
    }
	@Override
	public com.badlogic.gdx.graphics.glutils.ShaderProgram getShaderProgram(String name) {
		// Returns null for any name that loadShaders has not compiled.
		return shaderPrograms.get(name);
	}
}
