package com.mitetro.games.cuteanimalmvp.Manager;

import com.badlogic.gdx.b.a.i;
import com.badlogic.gdx.b.a.k;
import com.badlogic.gdx.b.e_2;
import com.badlogic.gdx.d.a_2;
import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.g2d.c_2;
import com.badlogic.gdx.graphics.g2d.freetype.b_2;
import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.g2d.q;
import com.badlogic.gdx.graphics.g2d.r;
import com.badlogic.gdx.graphics.m;
import com.c.a.p;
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
 * Serves as both the loader and the retriever for the Overlap2D runtime, alongside the game's own
 * fixed asset keys. The two tracks are independent: the fixed keys come from initCustomerResources
 * and the set*ToLoad methods, while the Overlap2D assets come from project.dt and the scene files.
 * Each track has its own flag, set by its finish method and cleared by its setToReload method.
 */
public class GameAssetManager implements IResourceLoader, IResourceRetriever {
	// to know, if the class knows about a scene
	protected ArrayList<String> preparedSceneNames;
	protected HashMap<String, SceneVO> loadedSceneVOs;

	// shared texture atlas pack within the scenes data
	protected q mainPack;

	// components to load by extension
	protected HashSet<String> spriteAnimNamesToLoad;
	protected HashSet<String> spineAnimNamesToLoad;
	protected HashSet<String> spriterAnimNamesToLoad;
	protected HashSet<String> particleEffectNamesToLoad;
	protected HashSet<FontSizePair> fontsToLoad;
	protected HashSet<String> shaderNamesToLoad;

	// resources loaded by the class to use
	protected HashMap<String, g> particleEffects;
	protected HashMap<String, q> skeletonAtlases;
	protected HashMap<String, a_2> skeletonJSON;
	protected HashMap<String, q> spriteAnimations;
	protected HashMap<String, a_2> spriterAnimations;
	protected HashMap<FontSizePair, c_2> bitmapFonts;
	protected HashMap<String, com.badlogic.gdx.graphics.glutils.q> shaderPrograms;
	
	protected ProjectInfoVO projectVO;
	
	protected float resMultiplier;
	
	
	private boolean hasLoadedOverlap2DResource = false;
	private boolean hasLoadedCustomerResource = false;
	
	public e_2 assetManager = new e_2();
	
	
	public boolean isHasLoadedOverlap2DResource() {
		return hasLoadedOverlap2DResource;
	}

	public boolean isHasLoadedCustomerResource() {
		return hasLoadedCustomerResource;
	}
	
	public void setToReloadOverlap2DResource(){
		hasLoadedOverlap2DResource = false;
	}
	public void setToReloadCustomerResource(){
		hasLoadedCustomerResource = false;
	}
	public void reloadFontAsset(){
		// When the c check passes for this key, b is called on it before the key is given new
		// parameters. The same happens for the second key below.
		if(assetManager.c(LabelManager.CustomLabelStyle.increase_normal_36.assetKey)){
			assetManager.b(LabelManager.CustomLabelStyle.increase_normal_36.assetKey);
		}
		com.badlogic.gdx.graphics.g2d.freetype.c_2.a_2 fontParameter = new com.badlogic.gdx.graphics.g2d.freetype.c_2.a_2();
        fontParameter.a = GlobalVariable.increaseFontFilename;
        fontParameter.b.a = 36;
        fontParameter.b.u = m.a_2.Linear;
        fontParameter.b.v = m.a_2.Linear;
        fontParameter.b.w = true;
        assetManager.a(LabelManager.CustomLabelStyle.increase_normal_36.assetKey, c_2.class, fontParameter);
        
        
        if(assetManager.c(LabelManager.CustomLabelStyle.increase_outdrop_36.assetKey)){
			assetManager.b(LabelManager.CustomLabelStyle.increase_outdrop_36.assetKey);
		}
        
		// The second style uses the same file and size 36 as the first. It adds the same RGBA
		// color (0.281, 0.094, 0.07, 1) to two fields and sets k and l to 2.
		com.badlogic.gdx.graphics.g2d.freetype.c_2.a_2 fontParameter2 = new com.badlogic.gdx.graphics.g2d.freetype.c_2.a_2();
        fontParameter2.a = GlobalVariable.increaseFontFilename;
        fontParameter2.b.a = 36;
        fontParameter2.b.g = 1;
        fontParameter2.b.h = new com.badlogic.gdx.graphics.b_2(0.281f, 0.094f, 0.07f, 1);
        fontParameter2.b.m_2 = new com.badlogic.gdx.graphics.b_2(0.281f, 0.094f, 0.07f, 1);
        fontParameter2.b.k=2;
        fontParameter2.b.l=2;
        fontParameter2.b.u = m.a_2.Linear;
        fontParameter2.b.v = m.a_2.Linear;
        fontParameter2.b.w = true;
        assetManager.a(LabelManager.CustomLabelStyle.increase_outdrop_36.assetKey, c_2.class, fontParameter2);
        
       
        
        // This runs once, after both keys are set up. It is the same call that
        // finishCustomAssetLoading and finishOverlap2DLoading start with.
        assetManager.b();
        
        
    }
	
	/**
	 * The three handler calls at the end belong in the constructor. They must come before any
	 * set*ToLoad or reloadFontAsset call that passes p.class, c_2.class or a ".ttf" key.
	 */
	public GameAssetManager(){
		//init package object
		mainPack = null;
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
		particleEffects = new HashMap<String, g>();
		skeletonAtlases = new HashMap<String, q>();
		skeletonJSON = new HashMap<String, a_2>();
		spriteAnimations = new HashMap<String, q>();
		spriterAnimations = new HashMap<String, a_2>();
		bitmapFonts = new HashMap<FontSizePair, c_2>();
		shaderPrograms = new HashMap<String, com.badlogic.gdx.graphics.glutils.q>();
		//custom loaders for skeleton data and freetype fonts
		assetManager.a(p.class, new SkeletonDataLoader(new com.badlogic.gdx.b.a.a.a_2()));
		assetManager.a(com.badlogic.gdx.graphics.g2d.freetype.a_2.class, new b_2(new com.badlogic.gdx.b.a.a.a_2()));
        assetManager.a(c_2.class, ".ttf", new com.badlogic.gdx.graphics.g2d.freetype.c_2(new com.badlogic.gdx.b.a.a.a_2()));
	}
	
	/**
	 * The shader keys come first. setParticleEffectToLoad is public and can also be called on its
	 * own.
	 */
	public void initCustomerResources(){
    	setShaderAssetToLoad();
		setGameObjectAssetToLoad();
		setUIAssetToLoad();
		setAudioToLoad();
		setParticleEffectToLoad();
	}
	
	/**
	 * These three keys must match the ones in setShaderAssetToLoad exactly. Renaming one side
	 * means renaming the other.
	 */
	public com.badlogic.gdx.graphics.glutils.q getWhiteShaderProgram(){
		return assetManager.a("shaders/whiteColorShader", com.badlogic.gdx.graphics.glutils.q.class);
	}
	
	public com.badlogic.gdx.graphics.glutils.q getGrayShaderProgram(){
        return assetManager.a("shaders/grayColorShader", com.badlogic.gdx.graphics.glutils.q.class);
    }
	
	public com.badlogic.gdx.graphics.glutils.q getShiningProgram(){
        return assetManager.a("shaders/shiningShader", com.badlogic.gdx.graphics.glutils.q.class);
    }
	/**
	 * Each key is the shader path without an extension. The .vert and .frag files are named
	 * through the parameter object.
	 */
	private void setShaderAssetToLoad(){
		//load grayColorShader, whiteColorShader and shiningShader
        k.a_2 gray_param = new k.a_2();
        gray_param.a = "shaders/grayColorShader.vert";
        gray_param.b = "shaders/grayColorShader.frag";
        assetManager.a("shaders/grayColorShader", com.badlogic.gdx.graphics.glutils.q.class, gray_param);
        
        k.a_2 white_param = new k.a_2();
        white_param.a = "shaders/whiteColorShader.vert";
        white_param.b = "shaders/whiteColorShader.frag";
        assetManager.a("shaders/whiteColorShader", com.badlogic.gdx.graphics.glutils.q.class, white_param);
        
        k.a_2 shining_param = new k.a_2();
        shining_param.a = "shaders/shiningShader.vert";
        shining_param.b = "shaders/shiningShader.frag";
        assetManager.a("shaders/shiningShader", com.badlogic.gdx.graphics.glutils.q.class, shining_param);
	}
	
	/**
	 * Each atlas key comes before the skeleton entries that name it. The atlas path in
	 * SkeletonDataParameter must equal that key string. Several skeletons share one atlas.
	 */
	private void setGameObjectAssetToLoad(){
		// Game-object textures use a mipmap filter with the flag set to true. UI textures use
		// Linear with false.
		com.badlogic.gdx.b.a.p.b_2 texture_param = new com.badlogic.gdx.b.a.p.b_2();
        texture_param.e = m.a_2.MipMapLinearNearest;
        texture_param.f = m.a_2.Linear;
        texture_param.b = true;
		
        // home building
        assetManager.b("building/home.atlas", q.class);
        assetManager.a("building/home", p.class, new SkeletonDataParameter(1.0f, "building/home.atlas", false));
        
        assetManager.b("building/roadside_shop.atlas", q.class);
        assetManager.a("building/roadside_shop", p.class, new SkeletonDataParameter(1.0f, "building/roadside_shop.atlas", false));
       
        assetManager.b("building/order_board.atlas", q.class);
        assetManager.a("building/order_board", p.class, new SkeletonDataParameter(1.0f, "building/order_board.atlas", false));
       
        assetManager.b("building/newspaper_stand.atlas", q.class);
        assetManager.a("building/newspaper_stand", p.class, new SkeletonDataParameter(1.0f, "building/newspaper_stand.atlas", false));
       
        // crop FarmSlot
        assetManager.b("farm_slot/crops/farmSlotCombine.atlas", q.class);
        assetManager.a("farm_slot/crops/wheat", p.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.a("farm_slot/crops/corn", p.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.a("farm_slot/crops/sugarcane", p.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.a("farm_slot/crops/soybean", p.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.a("farm_slot/crops/carrot", p.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        assetManager.a("farm_slot/crops/indigo", p.class, new SkeletonDataParameter(1.0f, "farm_slot/crops/farmSlotCombine.atlas", false));
        
    	// env obstacle 
        assetManager.b("env/obstacle_combine.atlas", q.class);
        assetManager.a("env/tree_a_big", p.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.a("env/tree_b_big", p.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.a("env/tree_a_small", p.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.a("env/tree_b_small", p.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.a("env/stone_a", p.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.a("env/stone_b", p.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.a("env/stone_c", p.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        assetManager.a("env/pond", p.class, new SkeletonDataParameter(1.0f, "env/obstacle_combine.atlas", false));
        
        // background and buildings
        assetManager.b("env/home_bg.atlas", q.class);
        assetManager.a("env/home_bg", p.class, new SkeletonDataParameter(1.0f, "env/home_bg.atlas", false));
        
        assetManager.b("building/barn.atlas", q.class);
        assetManager.a("building/barn", p.class, new SkeletonDataParameter(1.0f, "building/barn.atlas", false));
        
        assetManager.b("building/silo.atlas", q.class);
        assetManager.a("building/silo", p.class, new SkeletonDataParameter(1.0f, "building/silo.atlas", false));
        
        assetManager.b("building/bakery.atlas", q.class);
        assetManager.a("building/bakery", p.class, new SkeletonDataParameter(1.0f, "building/bakery.atlas", false));
       
        assetManager.b("building/feedmill.atlas", q.class);
        assetManager.a("building/feedmill", p.class, new SkeletonDataParameter(1.0f, "building/feedmill.atlas", false));
       
        // The 3x3 and 2x2 front and back skeletons all read construction3x3.atlas.
        assetManager.b("building/construction3x3.atlas", q.class);
        assetManager.a("building/3x3_back", p.class, new SkeletonDataParameter(1.0f, "building/construction3x3.atlas", false));
        assetManager.a("building/3x3_front", p.class, new SkeletonDataParameter(1.0f, "building/construction3x3.atlas", false));
        assetManager.a("building/2x2_back", p.class, new SkeletonDataParameter(1.0f, "building/construction3x3.atlas", false));
        assetManager.a("building/2x2_front", p.class, new SkeletonDataParameter(1.0f, "building/construction3x3.atlas", false));
        
        assetManager.b("building/dairy.atlas", q.class);
        assetManager.a("building/dairy", p.class, new SkeletonDataParameter(1.0f, "building/dairy.atlas", false));
        
        assetManager.b("building/sugarmill.atlas", q.class);
        assetManager.a("building/sugarmill", p.class, new SkeletonDataParameter(1.0f, "building/sugarmill.atlas", false));
        
        assetManager.b("building/popcorn.atlas", q.class);
        assetManager.a("building/popcorn", p.class, new SkeletonDataParameter(1.0f, "building/popcorn.atlas", false));
        
        assetManager.b("building/bbq.atlas", q.class);
        assetManager.a("building/bbq", p.class, new SkeletonDataParameter(1.0f, "building/bbq.atlas", false));
        
        // ranch animals
        assetManager.b("new_ranch_animal/chicken.atlas", q.class);
        assetManager.a("new_ranch_animal/chicken", p.class, new SkeletonDataParameter(1.0f, "new_ranch_animal/chicken.atlas", false));
        
        assetManager.b("new_ranch_animal/chicken_b.atlas", q.class);
        assetManager.a("new_ranch_animal/chicken_b", p.class, new SkeletonDataParameter(1.0f, "new_ranch_animal/chicken_b.atlas", false));
        
        assetManager.b("new_ranch_animal/cow.atlas", q.class);
        assetManager.a("new_ranch_animal/cow", p.class, new SkeletonDataParameter(1.0f, "new_ranch_animal/cow.atlas", false));
        
        assetManager.b("new_ranch_animal/pig.atlas", q.class);
        assetManager.a("new_ranch_animal/pig", p.class, new SkeletonDataParameter(1.0f, "new_ranch_animal/pig.atlas", false));
       
        assetManager.b("building/chicken_house.atlas", q.class);
        assetManager.a("building/chicken_house", p.class, new SkeletonDataParameter(1.0f, "building/chicken_house.atlas", false));
        
        assetManager.b("building/cow_house.atlas", q.class);
        assetManager.a("building/cow_house", p.class, new SkeletonDataParameter(1.0f, "building/cow_house.atlas", false));
        
        assetManager.b("building/pig_house.atlas", q.class);
        assetManager.a("building/pig_house", p.class, new SkeletonDataParameter(1.0f, "building/pig_house.atlas", false));
        
        assetManager.b("building/animals_ranch.atlas", q.class);
        assetManager.a("building/animals_ranch", p.class, new SkeletonDataParameter(1.0f, "building/animals_ranch.atlas", false));
        
        assetManager.b("env/road.atlas", q.class);
        assetManager.a("env/road", p.class, new SkeletonDataParameter(1.0f, "env/road.atlas", false));
      
        assetManager.b("env/cliff_l.atlas", q.class);
        // cliff_r has no atlas of its own and reads cliff_l.atlas.
        assetManager.a("env/cliff_l", p.class, new SkeletonDataParameter(1.0f, "env/cliff_l.atlas", false));
        assetManager.a("env/cliff_r", p.class, new SkeletonDataParameter(1.0f, "env/cliff_l.atlas", false));
        
        assetManager.b("env/sea.atlas", q.class);
        assetManager.a("env/sea", p.class, new SkeletonDataParameter(1.0f, "env/sea.atlas", false));
        
        assetManager.b("env/river.atlas", q.class);
        assetManager.a("env/river", p.class, new SkeletonDataParameter(1.0f, "env/river.atlas", false));
      
        assetManager.b("npc/truck.atlas", q.class);
        assetManager.a("npc/truck", p.class, new SkeletonDataParameter(1.0f, "npc/truck.atlas", false));
       
        assetManager.b("npc/npc_a_ui.atlas", q.class);
        // The _ui variants pass 1.8, 1.7 or 1.1 as the first argument, while the same characters
        // in the world use 0.8.
        assetManager.a("npc/npc_a_ui", p.class, new SkeletonDataParameter(1.8f, "npc/npc_a_ui.atlas", false));
        
        assetManager.b("npc/npc_b_ui.atlas", q.class);
        assetManager.a("npc/npc_b_ui", p.class, new SkeletonDataParameter(1.8f, "npc/npc_b_ui.atlas", false));
        
        assetManager.b("npc/npc_c_ui.atlas", q.class);
        assetManager.a("npc/npc_c_ui", p.class, new SkeletonDataParameter(1.7f, "npc/npc_c_ui.atlas", false));
        
        assetManager.b("npc/scarecrow_ui.atlas", q.class);
        assetManager.a("npc/scarecrow_ui", p.class, new SkeletonDataParameter(1.1f, "npc/scarecrow_ui.atlas", false));
        
        assetManager.b("npc/npc_a.atlas", q.class);
        assetManager.a("npc/npc_a", p.class, new SkeletonDataParameter(0.8f, "npc/npc_a.atlas", false));
        
        assetManager.b("npc/npc_b.atlas", q.class);
        assetManager.a("npc/npc_b", p.class, new SkeletonDataParameter(0.8f, "npc/npc_b.atlas", false));
        
        assetManager.b("npc/npc_c.atlas", q.class);
        assetManager.a("npc/npc_c", p.class, new SkeletonDataParameter(0.8f, "npc/npc_c.atlas", false));
        
        assetManager.b("npc/scarecrow.atlas", q.class);
        assetManager.a("npc/scarecrow", p.class, new SkeletonDataParameter(0.8f, "npc/scarecrow.atlas", false));
        
        assetManager.b("env_animal/gophers.atlas", q.class);
        assetManager.a("env_animal/gophers", p.class, new SkeletonDataParameter(0.9f, "env_animal/gophers.atlas", false));
        
     // kegs
        assetManager.a("decoration/image/kegs.png",m.class, texture_param);
	}
	
	private void setUIAssetToLoad(){
		
		com.badlogic.gdx.b.a.p.b_2 texture_param = new com.badlogic.gdx.b.a.p.b_2();
        texture_param.e = m.a_2.Linear;
        texture_param.f = m.a_2.Linear;
        texture_param.b = false;
        
       
        assetManager.a("ui_img/button_next_item.png",m.class, texture_param);
        assetManager.a("ui_img/button_takeout.png",m.class, texture_param);
        assetManager.a("ui_img/cursor.png", m.class, texture_param);
        assetManager.a("ui_img/selection.png", m.class, texture_param);
        assetManager.a("ui_img/light.png", m.class, texture_param);
        assetManager.a("ui_img/award_icon_achi.png", m.class, texture_param);
        assetManager.a("ui_img/loading.png", m.class, texture_param);
        assetManager.a("ui_img/default-npc-peter.png", m.class, texture_param);
        assetManager.a("ui_img/friendicon.png", m.class, texture_param);
        assetManager.a("ui_img/roadside_shop_alert.png", m.class, texture_param);
        // product icons
        assetManager.a("product/glow.png",m.class, texture_param);
        assetManager.a("product/empty.png",m.class, texture_param);
        assetManager.a("product/coin.png",m.class, texture_param);
        assetManager.a("product/premium-coin.png",m.class, texture_param);
        assetManager.a("product/exp.png",m.class, texture_param);
        assetManager.a("product/farm-collector.png",m.class, texture_param);
        
        assetManager.a("product/crop-01.png",m.class, texture_param);
        assetManager.a("product/crop-02.png",m.class, texture_param);
        assetManager.a("product/crop-03.png",m.class, texture_param);
        assetManager.a("product/crop-04.png",m.class, texture_param);
        assetManager.a("product/crop-05.png",m.class, texture_param);
        assetManager.a("product/crop-06.png",m.class, texture_param);
        
        assetManager.a("product/product-01-01.png",m.class, texture_param);
        assetManager.a("product/product-01-02.png",m.class, texture_param);
        assetManager.a("product/product-01-03.png",m.class, texture_param);
        
        assetManager.a("product/product-03-01.png",m.class, texture_param);
        assetManager.a("product/product-03-02.png",m.class, texture_param);
        assetManager.a("product/product-03-03.png",m.class, texture_param);
        
        assetManager.a("product/product-04-01.png",m.class, texture_param);
        assetManager.a("product/product-04-02.png",m.class, texture_param);
        assetManager.a("product/product-04-03.png",m.class, texture_param);
        
        assetManager.a("product/product-05-01.png",m.class, texture_param);
        
        assetManager.a("product/product-06-01.png",m.class, texture_param);
        assetManager.a("product/product-06-02.png",m.class, texture_param);
        
        assetManager.a("product/feed-01.png",m.class, texture_param);
        assetManager.a("product/feed-02.png",m.class, texture_param);
        assetManager.a("product/feed-03.png",m.class, texture_param);
        // raw products
        assetManager.a("product/rawproduct-01.png",m.class, texture_param);
        assetManager.a("product/rawproduct-02.png",m.class, texture_param);
        assetManager.a("product/rawproduct-03.png",m.class, texture_param);
        
        assetManager.a("product/parts-a-01.png",m.class, texture_param);
        assetManager.a("product/parts-a-02.png",m.class, texture_param);
        assetManager.a("product/parts-a-03.png",m.class, texture_param);
        
        assetManager.a("product/parts-b-01.png",m.class, texture_param);
        assetManager.a("product/parts-b-02.png",m.class, texture_param);
        assetManager.a("product/parts-b-03.png",m.class, texture_param);
        
        assetManager.a("product/supply-01-a.png",m.class, texture_param);
        assetManager.a("product/supply-01-b.png",m.class, texture_param);
        assetManager.a("product/supply-02-a.png",m.class, texture_param);
        assetManager.a("product/supply-02-b.png",m.class, texture_param);
        assetManager.a("product/supply-02-c.png",m.class, texture_param);
        // shop item icon
        assetManager.a("shop_item/empty.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-farm.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-01.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-02.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-03.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-04.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-05.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-06.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-07.png",m.class, texture_param);
        
        assetManager.a("shop_item/decoration-001.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-002.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-003.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-004.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-005.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-006.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-008.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-009.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-011.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-012.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-013.png",m.class, texture_param);
        assetManager.a("shop_item/decoration-014.png",m.class, texture_param);
        
        assetManager.a("shop_item/ranchbuilding-101.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-101.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-102.png",m.class, texture_param);
        assetManager.a("shop_item/productionbuilding-103.png",m.class, texture_param);
        
        // flag 
        assetManager.b("flag/flag.atlas",q.class);
      
        // add ui item 
        assetManager.a("ui_img/cursor.png",m.class, texture_param);
        assetManager.a("ui_img/selection.png",m.class, texture_param);
        assetManager.a("ui_img/button_takeout.png",m.class, texture_param);
        assetManager.a("ui_img/button_next_item.png",m.class, texture_param);
        // spine levelup
        assetManager.b("ui_spine/levelup.atlas",q.class);
        assetManager.a("ui_spine/levelup", p.class, new SkeletonDataParameter(1.0f, "ui_spine/levelup.atlas", false));
        // cover tablet size
        assetManager.a("ui_img/cover_tabletsize.png",m.class, texture_param);
        
        // observe npc or animal
        assetManager.a("ui_img/npc_bubble.png",m.class, texture_param);
        assetManager.a("ui_img/msgbubble.png",m.class, texture_param);
        
        // iap item icons
        
        String[] IAPFiles = {"coin_a", "coin_b", "coin_c", "coin_d", "coin_e", "coin_f", "premium_coin_a", "premium_coin_b", "premium_coin_c", "premium_coin_d", "premium_coin_e", "premium_coin_f"};
        // This gives twelve keys such as "iap_item/coin_a.png" and "iap_item/premium_coin_f.png".
        for (String nm : IAPFiles){
        	assetManager.a("iap_item/"+nm+".png",m.class, texture_param);
        }
        
        assetManager.a("iap_item/iap_coin.png",m.class, texture_param);
        assetManager.a("iap_item/iap_diamond.png",m.class, texture_param);
        
        
        //===================tutorial=============================
        // tutorial_001_002
        assetManager.b("tutorial/tutorial_001-002.atlas", q.class);
        assetManager.a("tutorial/tutorial_001-002",p.class,new SkeletonDataParameter(1.0f, "tutorial/tutorial_001-002.atlas", false));
        // tutorial_farm
        assetManager.b("tutorial/tutorial_farm.atlas", q.class);
        assetManager.a("tutorial/tutorial_farm",p.class,new SkeletonDataParameter(1.0f, "tutorial/tutorial_farm.atlas", false));
        // tutorial_003-006
        assetManager.b("tutorial/tutorial_003-006.atlas", q.class);
        // The keys tutorial_003-005 and tutorial_006 both read the tutorial_003-006 atlas.
        assetManager.a("tutorial/tutorial_003-005",p.class,new SkeletonDataParameter(1.0f, "tutorial/tutorial_003-006.atlas", false));
        assetManager.a("tutorial/tutorial_006",p.class,new SkeletonDataParameter(1.0f, "tutorial/tutorial_003-006.atlas", false));
       // tutorial_arrow
        assetManager.b("tutorial/arrow.atlas", q.class);
        assetManager.a("tutorial/arrow",p.class,new SkeletonDataParameter(0.8f, "tutorial/arrow.atlas", false));
       
	}
	private void setAudioToLoad(){
		// sound load
		assetManager.b("audio/bgm/bgm.mp3", com.badlogic.gdx.c.a_2.class);
		
        assetManager.b("audio/effect/background/bgm_environment_main.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/background/bgm_environment_chicken.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/background/bgm_environment_cow.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/background/bgm_environment_pig.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Crop/crop_harvest.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/General_sfx/general_coin_increase.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/General_sfx/general_fly_to_storage.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/General_sfx/general_high.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/General_sfx/general_low.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/General_sfx/general_xp_increase.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/General_sfx/general_levelup.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Remove/remove_pond.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Remove/remove_stone.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Remove/remove_tree.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Remove/remove_small_tree.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_farmplot.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_crop_sickle.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_chicken.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_cow.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_pig.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_construction.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_machine.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_machine_collectproduct.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_machine_product_icon.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_pond.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_stone.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_treebush.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_chicken_small.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_cow_small.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/tap_on_pig_small.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/ballon_deflate.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Tap_On/mouse.mp3",com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Produce/produce_chicken.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Produce/produce_cow.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Produce/produce_pig.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Produce/animal_to_ready.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Truck_order/truck_collect_order.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Truck_order/truck_engine_depart.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Truck_order/truck_engine_return.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Truck_order/truck_send_order.mp3", com.badlogic.gdx.c.b_2.class);
        assetManager.b("audio/effect/Truck_order/truck_start_horn.mp3", com.badlogic.gdx.c.b_2.class);
        
	}
	
	public void setParticleEffectToLoad(){
		// crop effect 
		i.a_2 crop_param = new i.a_2();
        crop_param.a = "effect/crop_effect/crops_fx.atlas";
        assetManager.a("effect/crop_effect/corn_stage4_fx", g.class, crop_param);
        
		// product effect 
        i.a_2 product_param = new i.a_2();
        product_param.a = "effect/product_effect/product_effect_fx.atlas";
        // Both product effects share one parameter object, and so the same atlas.
        assetManager.a("effect/product_effect/product_effect_a", g.class, product_param);
        assetManager.a("effect/product_effect/product_effect_b", g.class, product_param);
        // truck effect 
        i.a_2 truck_param = new i.a_2();
        truck_param.a = "effect/truck_effect/truck_effect_fx.atlas";
        assetManager.a("effect/truck_effect/truck_effect", g.class, truck_param);
        // bomb effect 
        i.a_2 bomb_param = new i.a_2();
        bomb_param.a = "effect/bomb_effect/bomb-effect.atlas";
        assetManager.a("effect/bomb_effect/bomb-effect", g.class, bomb_param);
        
        // use diamond effect 
        i.a_2 dimond_param = new i.a_2();
        dimond_param.a = "effect/use_diamond_effect/use_diamond_fx.atlas";
        assetManager.a("effect/use_diamond_effect/use_diamond_effect", g.class, dimond_param);
        // levelup effect
        i.a_2 levelup_param = new i.a_2();
        levelup_param.a = "effect/levelup_effect/levelup_effect_fx.atlas";
        assetManager.a("effect/levelup_effect/levelup_effect", g.class, levelup_param);
        
        // launch effect
        i.a_2 launcheffect_param = new i.a_2();
        launcheffect_param.a = "effect/launch_effect/launch_effect_fx.atlas";
        assetManager.a("effect/launch_effect/launch_effect", g.class, launcheffect_param);
        
        
	}
	
	//========================================Loading progress===========================
	public void finishCustomAssetLoading(){
		assetManager.b();// finish loading the asset;
		// The flag is raised only after the b call has returned.
		hasLoadedCustomerResource = true;
	}
	
	/**
	 * The order matters here. The b call comes first, then loadAssets, which reads the pack and
	 * the increase_normal_36 font through assetManager. Next the SceneLoader is built with this
	 * manager, and only then is the flag raised.
	 */
	public void finishOverlap2DLoading(){
		assetManager.b();// finish loading the asset;
    	loadAssets();
    	overlap2DSceneLoader = new SceneLoader(this);
    	
    	// The flag is set last, so a true isHasLoadedOverlap2DResource also means
    	// getOverlap2DSceneLoader is non-null.
    	hasLoadedOverlap2DResource = true;
    }
	
	/**
	 * Stays null until finishOverlap2DLoading has run.
	 */
	private SceneLoader overlap2DSceneLoader;
	public SceneLoader getOverlap2DSceneLoader(){
		return overlap2DSceneLoader;
	}

    public boolean update(){
    	return assetManager.a();
    }
    public boolean update(int millis){
    	return assetManager.a(millis);
    }    
    //======================================Loading section=====================================
    public String packResolutionName = "orig";
    /**
     * getProjectVO() is only set by loadProjectVO, so that must run before this call or the lookup
     * throws NullPointerException. A name with no matching resolution leaves packResolutionName
     * unchanged. Call this before prepareAssetsToLoad, since that method builds the pack key from
     * the name.
     */
    public void setWorkingResolution(String name)
	{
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
     * These are relative folders joined with File.separator. scenesPath, shadersPath and
     * particleEffectsPath are used without a resolution prefix.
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
    		// The scene VO is loaded before it is scheduled, because scheduleScene ignores names
    		// missing from loadedSceneVOs. prepareAssetsToLoad runs only after every scene is
    		// scheduled, and loadAssets is left to finishOverlap2DLoading.
    		loadSceneVO(projectVO.scenes.get(i).sceneName);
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
    	// Same order as initOverlap2DResources, followed by an immediate loadAssets.
    	loadSceneVO(sceneName);
    	scheduleScene(sceneName);
    	prepareAssetsToLoad();
    	loadAssets();
    }
    /**
     * Used to remove any schedule scene resources or data from the loader
     */
    public void unLoadScene(String sceneName){
    	// Only the scene list and the VO change here. The collected name sets are not rebuilt, so
    	// assets gathered for this scene stay in them until prepareAssetsToLoad runs again.
    	unScheduleScene(sceneName);
    	loadedSceneVOs.remove(sceneName);
    	loadAssets();
    }

    /**
     * Used to add a scene that will have its resources loaded when you call {@link #loadAssets()}
     */
    public void scheduleScene(String sceneName){
    	// A scene is scheduled only if its VO is loaded. The list is not checked for duplicates,
    	// so scheduling twice adds the name twice.
    	if(loadedSceneVOs.containsKey(sceneName)){
    		preparedSceneNames.add(sceneName);
    	}
    }
    /**
     * Used to remove a scene that will have its resources loaded when you call {@link #loadAssets()}
     * Notice: This function will only affect after you call {@link #prepareAssetsToLoad()}
     */
    public void unScheduleScene(String sceneName){
    	// ArrayList.remove drops only the first occurrence, so a name scheduled twice needs two
    	// calls.
    	preparedSceneNames.remove(sceneName);
    }

    /**
     * This loops through the added scenes and collects the resource names
     * so the {@link #loadAssets()} function knows what to load
     */
    public void prepareAssetsToLoad(){
    	// This clears the name sets before collecting, so each call rebuilds them from the
    	// currently scheduled scenes.
    	particleEffectNamesToLoad.clear();
    	spineAnimNamesToLoad.clear();
    	spriteAnimNamesToLoad.clear();
    	spriterAnimNamesToLoad.clear();
    	fontsToLoad.clear();
    	shaderPrograms.clear();

    	for (String cSceneName : preparedSceneNames)
    	{
    		// Every scheduled name must still have a VO. If unLoadSceneVO removes a VO while its
    		// name stays scheduled, get returns null and reading composite throws
    		// NullPointerException. Scenes whose composite is null are skipped.
    		CompositeVO sceneComposite = loadedSceneVOs.get(cSceneName).composite;
    		if(sceneComposite == null) continue;

    		String[] particleNames = sceneComposite.getRecursiveParticleEffectsList();
    		String[] spineNames = sceneComposite.getRecursiveSpineAnimationList();
    		String[] spriteNames = sceneComposite.getRecursiveSpriteAnimationList();
    		String[] spriterNames = sceneComposite.getRecursiveSpriterAnimationList();
    		String[] shaderNames = sceneComposite.getRecursiveShaderList();
    		FontSizePair [] fontNames = sceneComposite.getRecursiveFontList();

    		//collect data from library items as well
    		for(CompositeItemVO library : this.projectVO.libraryItems.values()){
    			// Library items are gathered once per scheduled scene, and the sets absorb the
    			// repeats. With no scheduled scenes, no library fonts or particles are collected
    			// at all.
    			FontSizePair [] libraryFonts = library.composite.getRecursiveFontList();
    			Collections.addAll(fontsToLoad,libraryFonts);

    			String[] libraryParticles = library.composite.getRecursiveParticleEffectsList();
    			Collections.addAll(particleEffectNamesToLoad,libraryParticles);
    		}

    		Collections.addAll(particleEffectNamesToLoad,particleNames);
    		Collections.addAll(spineAnimNamesToLoad,spineNames);
    		Collections.addAll(spriteAnimNamesToLoad,spriteNames);
    		Collections.addAll(spriterAnimNamesToLoad,spriterNames);
    		Collections.addAll(fontsToLoad,fontNames);
    		Collections.addAll(shaderNamesToLoad,shaderNames);
    	}

		// The pack key is packResolutionName plus "/pack.atlas", for example "orig/pack.atlas".
		// loadAtlasPack reads the same key, so packResolutionName must not change between the two
		// calls.
		assetManager.b(packResolutionName + "/pack.atlas", q.class);
    }
    
    private void setToLoadOverlap2DFont(){
    	
    	// A name other than "orig" is dereferenced through res, so it must resolve in the project
    	// VO. Base 0 scales by width and any other base by height. For example, width 1024 against
    	// an original 2048 gives 0.5.
    	ResolutionEntryVO res = this.getProjectVO().getResolution(packResolutionName);
		resMultiplier = 1;
		if(!packResolutionName.equals("orig"))
			if(res.base==0)
				resMultiplier = (float)res.width/(float)this.getProjectVO().originalResolution.width;
			else
				resMultiplier = (float)res.height/(float)this.getProjectVO().originalResolution.height;

    	// loop through current assets if not in the new list remove it
    	Iterator<FontSizePair> fontIter = bitmapFonts.keySet().iterator();
    	while (fontIter.hasNext()){
    		if(!fontsToLoad.contains(fontIter.next())) {
    			fontIter.remove();
    		}
    	}
    	
    	//load freetype fonts
    	for (FontSizePair font : fontsToLoad){
    		
    		// The key holds only the font name, so two FontSizePairs that share a font but differ
    		// in size are given the same key.
    		String name = this.fontsPath + "/" + font.fontName + ".ttf";

    		com.badlogic.gdx.graphics.g2d.freetype.c_2.a_2 bitmapParam = new com.badlogic.gdx.graphics.g2d.freetype.c_2.a_2();
            bitmapParam.a = name;
            // Math.round rounds half up: at 0.5, size 36 becomes 18 and size 25 (12.5) becomes 13.
            bitmapParam.b.a = Math.round(resMultiplier * (float)font.fontSize);

            assetManager.a(name, c_2.class, bitmapParam);
           
    	}

    }
    public void loadAssets(){
    	// loadAtlasPack must stay first, because loadParticleEffects passes mainPack into every
    	// effect it builds.
    	loadAtlasPack();
    	loadParticleEffects();
    	loadSpineAnimations();
    	loadSpriteAnimations();
    	loadSpriterAnimations();
    	loadFonts();
    	this.loadShaders();
    }
    
    @Override
    public void loadAtlasPack(){
    	mainPack = assetManager.a(packResolutionName + "/pack.atlas", q.class);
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
    	while (parIter.hasNext()){
    		if(!particleEffectNamesToLoad.contains(parIter.next())){
    			parIter.remove();
    		}
    	}

    	// make new particles not already loaded
    	for (String par : particleEffectNamesToLoad){
    		// Every requested name is rebuilt and replaces any existing entry, not only the new
    		// ones.
    		g parEffect = new g();
    		// The path is particlesPath plus the separator plus the name. mainPack is null if
    		// loadAtlasPack has not run or the pack was missing.
    		parEffect.a(g_2.e.b(particleEffectsPath + File.separator + par), mainPack, "");
    		particleEffects.put(par,parEffect) ;
    	}
    }

    @Override
    public void loadSpriteAnimations(){
    	// loop through current assets if not in the new list remove it
    	Iterator<String> animIter = spriteAnimations.keySet().iterator();
    	while (animIter.hasNext()){
    		if(!spriteAnimNamesToLoad.contains(animIter.next())){
    			animIter.remove();
    		}
    	}

    	// load the requested sprite animations
    	for (String anim : spriteAnimNamesToLoad){
    		// For anim "run" at "orig", this reads "orig/sprite_animations/run/run.atlas", taken
    		// from the resolution folder.
    		q atlas = new q(g_2.e.b(packResolutionName + File.separator + spriteAnimationsPath + File.separator + anim + File.separator + anim + ".atlas"));
    		spriteAnimations.put(anim, atlas);
    	}
    }
    
    @Override
    public void loadSpriterAnimations(){
    	// loop through current assets if not in the new list remove it
    	Iterator<String> animIter = spriterAnimations.keySet().iterator();
    	while (animIter.hasNext()){
    		if(!spriterAnimNamesToLoad.contains(animIter.next())){
    			animIter.remove();
    		}
    	}

		// SCML files are always read from the "orig" folder, whatever packResolutionName is.
		for (String name : spriterAnimNamesToLoad) {
			// load spriter objects
			a_2 file = g_2.e.b("orig" + File.separator + spriterAnimationsPath + File.separator + name + File.separator + name + ".scml");
			spriterAnimations.put(name, file);
		}
    }
    
    public void loadSpineAnimation(String name){
    	// The atlas follows packResolutionName, while the JSON always comes from "orig". For name
    	// "hero" at "orig", the paths are "orig/spine_animations/hero/hero.atlas" and
    	// "orig/spine_animations/hero/hero.json".
    	q atlas = new q(g_2.e.b(packResolutionName + File.separator + spineAnimationsPath + File.separator + name + File.separator + name+ ".atlas"));
		skeletonAtlases.put(name,atlas);
		skeletonJSON.put(name,g_2.e.b("orig" + File.separator + spineAnimationsPath + File.separator + name + File.separator + name + ".json"));
    }

    @Override
    public void loadSpineAnimations(){
    	// loop through current assets if not in the new list remove it
		Iterator<Map.Entry<String, q>> iter = skeletonAtlases.entrySet().iterator();

		while(iter.hasNext()){
			Map.Entry<String, q> entry = iter.next();
			// This pass consumes spineAnimNamesToLoad: names already loaded are taken out of the
			// set. Afterwards the set holds only the names loaded fresh below. A second pass
			// without prepareAssetsToLoad in between will therefore treat the kept names as
			// unrequested and remove them.
			if(spineAnimNamesToLoad.contains(entry.getKey())){
				spineAnimNamesToLoad.remove(entry.getKey());
			}else{
				iter.remove();
				// skeletonAtlases and skeletonJSON are always keyed by the same names.
				// loadSpineAnimation writes both, so both must be dropped together here.
				skeletonJSON.remove(entry.getKey());
			}
		}

		// load the spine animations not already loaded
		for (String name : spineAnimNamesToLoad) {
			loadSpineAnimation(name);
		}
    }


    @Override
    public void loadFonts(){
    	
    	// Same multiplier rule as setToLoadOverlap2DFont: 1 for "orig", otherwise the width or
    	// height ratio chosen by res.base.
    	ResolutionEntryVO res = this.getProjectVO().getResolution(packResolutionName);
		resMultiplier = 1;
		if(!packResolutionName.equals("orig"))
			if(res.base==0)
				resMultiplier = (float)res.width/(float)this.getProjectVO().originalResolution.width;
			else
				resMultiplier = (float)res.height/(float)this.getProjectVO().originalResolution.height;

    	// loop through current assets if not in the new list remove it
    	Iterator<FontSizePair> fontIter = bitmapFonts.keySet().iterator();
    	while (fontIter.hasNext()){
    		if(!fontsToLoad.contains(fontIter.next())) {
    			fontIter.remove();
    		}
    	}
    	
    	//load fonts
    	for (FontSizePair font : fontsToLoad){
    		loadFont(font);
    		
    	}

    }

    public void loadFont(FontSizePair font){
    	// every font maps to the preloaded increase_normal_36 font
    	String name = LabelManager.CustomLabelStyle.increase_normal_36.assetKey;
    	// Every FontSizePair gets the object stored under the increase_normal_36 key, whatever its
    	// name or size. That key has to be set up, as in reloadFontAsset, before loadAssets
    	// reaches loadFonts.
    	bitmapFonts.put(font, assetManager.a(name, c_2.class));
    }

    @Override
    public SceneVO loadSceneVO(String sceneName){
    	// For "MainScene", this reads "scenes/MainScene.dt". A second load replaces the stored VO
    	// for that name.
    	a_2 sceneDataFile = g_2.e.b(scenesPath + File.separator + sceneName + ".dt");
    	SceneVO sceneVO = new com.badlogic.gdx.utils.q().fromJson(SceneVO.class,sceneDataFile.n());
    	loadedSceneVOs.put(sceneName,sceneVO);
    	
    	return sceneVO;
    }

    public void unLoadSceneVO(String sceneName){
    	loadedSceneVOs.remove(sceneName);
    }

	@Override
	public ProjectInfoVO loadProjectVO(){
		// project.dt is read from the root, not from scenesPath.
		a_2 projectDataFile = g_2.e.b("project.dt");
		projectVO = new com.badlogic.gdx.utils.q().fromJson(ProjectInfoVO.class,projectDataFile.n());
		return projectVO;
	}
    
	@Override
	public void loadShaders(){
    	// loop through current assets if not in the new list remove it
    	Iterator<String> shadIter = shaderPrograms.keySet().iterator();
    	while (shadIter.hasNext()){
    		String shad = shadIter.next();
    		if(!shaderNamesToLoad.contains(shad)){
    			// Programs dropped from the request are disposed before removal. Programs kept in
    			// the map are not rebuilt disposed.
    			shaderPrograms.get(shad).dispose();
    			shadIter.remove();
    		}
    	}
    	for (String shad : shaderNamesToLoad){
    		com.badlogic.gdx.graphics.glutils.q newShaderProgram =
    				new com.badlogic.gdx.graphics.glutils.q(g_2.e.b(shadersPath + File.separator + shad + ".vert"), g_2.e.b(shadersPath + File.separator + shad + ".frag"));
    		shaderPrograms.put(shad,newShaderProgram);
    	}
    }

    //===================================Getting object section========================================
    @Override
    public r getTextureRegion(String itemName){
    	// This throws NullPointerException until loadAtlasPack has set mainPack.
    	return mainPack.a(itemName);
    }
    @Override
    public g getParticleEffect(String itemName){
    	// Each call constructs a new object from the stored effect.
    	return new g(particleEffects.get(itemName));
    }
    @Override
    public q getSkeletonAtlas(String itemName){
    	return skeletonAtlases.get(itemName);
    }
    @Override
    public a_2 getSkeletonJSON(String itemName){
    	return skeletonJSON.get(itemName);
    }
    @Override
    public q getSpriteAnimation(String itemName){
    	return spriteAnimations.get(itemName);
    }
    @Override
    public c_2 getBitmapFont(String fontName,int fontSize){
    	// The arguments are ignored. Every request gets the increase_normal_36 font.
    	return assetManager.a(LabelManager.CustomLabelStyle.increase_normal_36.assetKey, c_2.class);
    }

    @Override
    public c_2 getBitmapFont(String fontName, int fontSize, CustomVariables customVariables) {
    	String outdrop = customVariables.getStringVariable("outdrop");
    	// Only the exact string "true" selects the outdrop font. A missing variable gives the
    	// normal one, and a null customVariables throws.
    	boolean isOutDrop = outdrop != null && outdrop.equals("true") ? true : false;
    	if(isOutDrop){
    		return assetManager.a(LabelManager.CustomLabelStyle.increase_outdrop_36.assetKey, c_2.class);
    	}else{
    		return assetManager.a(LabelManager.CustomLabelStyle.increase_normal_36.assetKey, c_2.class);
    	}
    	
    }

    @Override
    public MySkin getSkin() {
        // Always returns null.
        return null;
    }

    @Override
    public a_2 getSCMLFile(String itemName){
    	return spriterAnimations.get(itemName);
    }
    
    @Override
    public SceneVO getSceneVO(String sceneName){
    	return loadedSceneVOs.get(sceneName);
    }
    @Override
    public ProjectInfoVO getProjectVO(){
    	return projectVO;
    }
    @Override
    public ResolutionEntryVO getLoadedResolution(){
    	// "orig" maps to originalResolution, and any other name is looked up in the project.
    	return packResolutionName.equals("orig")?getProjectVO().originalResolution:getProjectVO().getResolution(packResolutionName);
    }
    public void dispose(){
    	// mainPack is null until loadAtlasPack has run.
    	if(mainPack!=null)
    		mainPack.dispose();
    	
    	assetManager.dispose();
    }
	@Override
	public com.badlogic.gdx.graphics.glutils.q getShaderProgram(String name) {
		// This reads only the scene shaders in shaderPrograms. The three fixed shaders are reached
		// through their own getters.
		return shaderPrograms.get(name);
	}
}
