/*
 * Runs the game's libGDX application lifecycle. It builds the shared input multiplexer, gesture
 * detector and capture listener, runs a gdx-ai state machine once per frame, and then updates and
 * draws each registered stage in insertion order. The public init methods clear the multiplexer
 * and refill it in a fixed order for the loading screen, the player's own world, another player's
 * world or an NPC world. Pause flushes queued server actions and hands them to a background
 * service. Resume stops that service and reloads the user world after a long absence. Dispose
 * clears every manager and stage singleton.
 */
package com.mitetro.games.cuteanimalmvp;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.InputMultiplexer;
import com.mitetro.games.cuteanimalmvp.GameScene.LoadingStage;
import com.mitetro.games.cuteanimalmvp.GameScene.NPCWorldStage;
import com.mitetro.games.cuteanimalmvp.GameScene.OtherWorldStage;
import com.mitetro.games.cuteanimalmvp.GameScene.StageShare;
import com.mitetro.games.cuteanimalmvp.GameScene.SystemUIStage;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.AdvertisementManager;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.FriendDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.GameAssetManager;
import com.mitetro.games.cuteanimalmvp.Manager.IAPManager;
import com.mitetro.games.cuteanimalmvp.Manager.ItemIconManager;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.LocalNotificationManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.RewardManager;
import com.mitetro.games.cuteanimalmvp.Manager.SalesOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.SendErrorManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.ShopManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.TruckOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.TouchEventListener.CaptureListener;
import com.mitetro.games.cuteanimalmvp.TouchEventListener.MapGestureListener;
import com.mitetro.games.cuteanimalmvp.UI.ErrorMenu;
import com.mitetro.games.cuteanimalmvp.UI.ExitMenu;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;
import com.badlogic.gdx.graphics.GL20;

public class FarmGame extends ApplicationAdapter {
	
	/**
	 * Only stored and returned through setHasPassConfig and isHasPassConfig; nothing else in this
	 * class reads it.
	 */
	private boolean hasPassConfig = false;

	// General
	private SpriteBatch batch;
	private BitmapFont fps;
	
	// Game Manager
	private GameAssetManager gameAssetManager;
	
	// Control
	private com.badlogic.gdx.ai.fsm.StateMachine<FarmGame,GameState> gameStateMachine;
	/**
	 * Stages are acted and drawn in insertion order, so a stage added later draws on top; addStage
	 * keeps entries unique by identity.
	 */
	private com.badlogic.gdx.utils.Array<Stage> renderStages;
	/**
	 * Installed once in create as the Gdx input processor; screen switches clear and refill this
	 * same object instead of replacing it.
	 */
	private InputMultiplexer inputMultiplexer;
	private GestureDetector gestureDetector;
	/**
	 * It sits right after the system UI stage and before the game UI, gestures and world stage, so
	 * whatever it consumes never reaches those while system menus still get events first.
	 */
	private CaptureListener captureListener; // For disable player touch event
	
	// World Stages
	private UserInterfaceStage userInterfaceStage;
	private WorldObjectStage worldObjectStage;
	private OtherWorldStage otherWorldStage;
	private NPCWorldStage npcWorldStage;
	
	// Parameter: For pause game timer
	private long pauseTime;
	
	// Parameter: For change to other player world, save user id
	private String changeToWorldUserId;
	
	
	
	//--------------------------------------------------
	// Override Function
	//--------------------------------------------------
	
	@Override
	public void create() {
		
		// Inintial General
		batch = new SpriteBatch(10);
		fps = new BitmapFont();
		// Initial capacity only; the array grows as stages are added.
		renderStages = new com.badlogic.gdx.utils.Array<Stage>(2);
		
		// Initial Control
		gameStateMachine = new com.badlogic.gdx.ai.fsm.DefaultStateMachine<FarmGame,GameState>(this, GameState.INITIAL);
		gameStateMachine.changeState(GameState.INITIAL);
		inputMultiplexer = new InputMultiplexer();
		// Gestures reach this detector only when the UI stage ahead of it in the multiplexer has
		// not consumed them, and before the world stage does.
		gestureDetector = new GestureDetector(new MapGestureListener());
		captureListener = new CaptureListener();
		// Set once here; later screen changes only alter the multiplexer's contents.
		Gdx.input.setInputProcessor(inputMultiplexer);
		
		// Initial Game Resources Manager
		gameAssetManager = new GameAssetManager();
		
		// Initial IAP Manager
		try {
			// Turns off HTTP keep-alive for the JVM's URL connections before the IAP manager is
			// created; a SecurityException from setProperty is ignored so startup continues.
			System.setProperty("http.keepAlive", "false");
		} catch (Exception e) {}
		IAPManager.getInstance();
	}

	/**
	 * Calling getInstance forces each singleton to be constructed now; the log line after each one
	 * shows how far startup got if a constructor fails.
	 */
	public void initGameTools() {
		
	    // Init Label Manager
	    LabelManager.getInstance();
        GeneralUtils.log("Passes LabelManager");
		
		// Init Language File
        LanguageManager.getInstance();
        GeneralUtils.log("Passed LanguageManager");
        
	}
	
	/**
	 * During loading, only the system UI and loading stages receive input, and the system UI gets
	 * each event first.
	 */
	public void initLoadingScreen() {
		
		inputMultiplexer.clear();
		
		// Initial System UI Stage
		inputMultiplexer.addProcessor(SystemUIStage.getInstance());
		
		// Initial Loading Stage
		inputMultiplexer.addProcessor(LoadingStage.getInstance());
		
	}
	
	/**
	 * Managers are created before the stages. AudioManager and WorldObjectStage load through the
	 * shared AssetManager. userInterfaceStage is assigned only here, so initOtherGameScreen,
	 * initNPCGameScreen and initBackGameScreen must run after this method or they fail with a
	 * NullPointerException.
	 */
	public void initGameScreen() {
		
		// Init World Object Manager
		WorldObjectManager.getInstance();
		GeneralUtils.log("Passed WorldObjectManager");
		
		// Init Item Icon Manager
		ItemIconManager.getInstance();
		GeneralUtils.log("Passed ItemIconManager");
		
		// Init Particle Manager
		ParticleEffectManager.getInstance();
		GeneralUtils.log("Passed ParticleEffectManager");
		
		// Init Audio Manager
		AudioManager.getInstance().init(gameAssetManager.assetManager);
		GeneralUtils.log("Passed AudioManager");
		
		// Init Client File Manager
		ClientFileManager.getInstance();
		GeneralUtils.log("Passed ClientFileManager");
		
		// Init Shop Manager
		ShopManager.getInstance();
		GeneralUtils.log("Passed ShopManager");
		
		// Init Tutorial Manager
		TutorialManager.getInstance().initTutorial();
		GeneralUtils.log("Passed TutorialManager");
		
		// Init Reward Manager
		RewardManager.getInstance();
		GeneralUtils.log("Passed RewardManager");
		
		// Init Game Stage
		worldObjectStage = WorldObjectStage.getInstance();
		worldObjectStage.init(gameAssetManager.assetManager);
		userInterfaceStage = UserInterfaceStage.getInstance();
		userInterfaceStage.init(gameAssetManager, gameAssetManager.getOverlap2DSceneLoader());
		
		// Init Game Input Control
		inputMultiplexer.clear();
		inputMultiplexer.addProcessor(SystemUIStage.getInstance());
		inputMultiplexer.addProcessor(captureListener);
		inputMultiplexer.addProcessor(userInterfaceStage);
		inputMultiplexer.addProcessor(gestureDetector);
		inputMultiplexer.addProcessor(worldObjectStage);
		
	}
	
	public void setHasPassConfig(boolean check) {
		hasPassConfig = check;
	}
	
	public boolean isHasPassConfig() {
		return hasPassConfig;
	}

	/**
	 * Same input order as the own-world screen, but the other player's stage replaces the world
	 * stage and the main UI switches to its OTHER page.
	 */
	public void initOtherGameScreen() {
		
		// Init Game Stage
		otherWorldStage = OtherWorldStage.getInstance();
		otherWorldStage.init(gameAssetManager.assetManager);
		
		// Update Main UI Page
		userInterfaceStage.getMainUI().changePage(MainUI.Page.OTHER);
		
		// Init Game Input Control
		inputMultiplexer.clear();
		inputMultiplexer.addProcessor(SystemUIStage.getInstance());
		inputMultiplexer.addProcessor(captureListener);
		inputMultiplexer.addProcessor(userInterfaceStage);
		inputMultiplexer.addProcessor(gestureDetector);
		inputMultiplexer.addProcessor(otherWorldStage);
	}
	
	/**
	 * Mirrors initOtherGameScreen with the NPC world stage as the last input processor.
	 */
	public void initNPCGameScreen() {
		
		// Init Game Stage
		npcWorldStage = NPCWorldStage.getInstance();
		npcWorldStage.init(gameAssetManager.assetManager);
		
		// Update Main UI Page
		userInterfaceStage.getMainUI().changePage(MainUI.Page.OTHER);
		
		// Init Game Input Control
		inputMultiplexer.clear();
		inputMultiplexer.addProcessor(SystemUIStage.getInstance());
		inputMultiplexer.addProcessor(captureListener);
		inputMultiplexer.addProcessor(userInterfaceStage);
		inputMultiplexer.addProcessor(gestureDetector);
		inputMultiplexer.addProcessor(npcWorldStage);
	}
	
	/**
	 * Only the other-player stage singleton is cleared here. Input is rebuilt around the existing
	 * worldObjectStage field, and the main UI returns to the PLAYER page.
	 */
	public void initBackGameScreen() {
		
		// Dispose Other Game Stage
		OtherWorldStage.clearInstance();
		
		// Update Main UI Page
		userInterfaceStage.getMainUI().changePage(MainUI.Page.PLAYER);
		
		// Init Game Input Control
		inputMultiplexer.clear();
		inputMultiplexer.addProcessor(SystemUIStage.getInstance());
		inputMultiplexer.addProcessor(captureListener);
		inputMultiplexer.addProcessor(userInterfaceStage);
		inputMultiplexer.addProcessor(gestureDetector);
		inputMultiplexer.addProcessor(worldObjectStage);
	}
	
	public SystemUIStage getSystemUIStage() {
		return SystemUIStage.getInstance();
	}
	
	public LoadingStage getLoadingStage() {
		return LoadingStage.getInstance();
	}
	
	/**
	 * Uses identity comparison, so adding the same stage twice is ignored and its original draw
	 * position is kept.
	 */
	public void addStage(Stage stage) {
		boolean canAdd = true;
		for (int i=0; i<renderStages.size; i++) {
			if (stage == renderStages.get(i)) {
				canAdd = false;
				break;
			}
		}
		if (canAdd) {
			renderStages.add(stage);
		}
	}
	
	public void clearRenderStages() {
		renderStages.clear();
	}
	
	/**
	 * Identity check, so an equal but distinct Stage object is not reported as present.
	 */
	public boolean isRenderStagesContain(Stage stage) {
		boolean result = false;
		for (int i=0; i<renderStages.size; i++) {
			if (renderStages.get(i) == stage) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public com.badlogic.gdx.ai.fsm.StateMachine<FarmGame,GameState> getGameStateMachine() {
		return gameStateMachine;
	}
	
	/**
	 * Besides toggling capture, it sends a touchUp at (0,0) for pointer 0 and cancels touch focus
	 * on the current world and on the UI stage. A drag or press that was in progress then ends
	 * instead of staying active while input is blocked. The world branch checks WorldObjectStage
	 * but acts on whatever world WorldObjectManager currently holds.
	 */
	public void setLockGameControl(boolean isLock) {
		captureListener.setCaptureAllInput(isLock);
		if (WorldObjectStage.isCreatedInstance()) {
			WorldObjectManager.getInstance().getCurWorld().touchUp(0, 0, 0, 0);
			WorldObjectManager.getInstance().getCurWorld().cancelTouchFocus();
		}
		if (UserInterfaceStage.isCreatedInstance()) {
			UserInterfaceStage.getInstance().cancelTouchFocus();
		}
	}

	
	@Override
	public void resize(int width, int height) {
		
		// Update Width And Height (always landscape)
		int realWidth = width > height? width: height;
		int realHeight = height < width? height: width;
		
		// Update Graphic Width And Height
		super.resize(realWidth, realHeight);
		
		// Update Global Variable
		GlobalVariable.graphicWidth = realWidth;
		GlobalVariable.graphicHeight = realHeight;
		
		// Log to Testify
		GeneralUtils.log("Game resize: " + width + ", " + height);
		GeneralUtils.log("Game real resize: " + realWidth + ", " + realHeight);

		// Game Resize
		if (LoadingStage.isCreatedInstance()) {
			LoadingStage.getInstance().getViewport().update(realWidth, realHeight, true);
		}
		if (SystemUIStage.isCreatedInstance()) {
			SystemUIStage.getInstance().getViewport().update(realWidth, realHeight, true);
		}
		if (UserInterfaceStage.isCreatedInstance()) {
			UserInterfaceStage.getInstance().getViewport().update(realWidth, realHeight, true);
		}
		if (NPCWorldStage.isCreatedInstance()) {
			NPCWorldStage.getInstance().getViewport().update(realWidth, realHeight, false);
		}
		if (OtherWorldStage.isCreatedInstance()) {
			OtherWorldStage.getInstance().getViewport().update(realWidth, realHeight, false);
		}
		if (WorldObjectStage.isCreatedInstance()) {
			WorldObjectStage.getInstance().getViewport().update(realWidth, realHeight, false);
		}
		
	}

	@Override
	public void render() {
		// Clear The Screen (color buffer bit)
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Game Machine State Update
		gameStateMachine.update();
		
		// Stages Update and Draw
		int size = renderStages.size;
		for (int i=0; i<size; i++) {
			if (renderStages.get(i) != null) {
				renderStages.get(i).act();
				renderStages.get(i).draw();
			}
		}
	}
	
	@Override
	public void resume() {
		GeneralUtils.log("Game resume");
		
		// Stop Notification
		LocalNotificationManager.getInstance().tryStopNotification();
		
		// Need Reload A User World
		boolean needReloadUserWorld = false;
		// 180000 ms is 3 minutes. For example, a pause followed by a resume 200 s later gives
		// 200000 > 180000, so the user world reloads and the send manager is set to DISPOSE. A 60
		// s gap keeps it in RUN mode.
		if (System.currentTimeMillis() - pauseTime > 180000L) {
			needReloadUserWorld = true;
		}
		
		// Change to Load Game
		if (needReloadUserWorld) {
			gameStateMachine.changeState(GameState.RELOAD_USER_WORLD);
		}
		
		// Wake up Send Action Manager
		if (needReloadUserWorld) {
			SendActionManager.getInstance().setSendActionManagerMode(SendActionManager.SendActionManagerMode.DISPOSE);
		} else {
			SendActionManager.getInstance().setSendActionManagerMode(SendActionManager.SendActionManagerMode.RUN);
		}
		
		// Stop Send Action Service
		PlatformTool.sendActionServiceTool.stopSendActionService();
	}
	
	@Override
	public void pause() {
		GeneralUtils.log("Game pause");
		
		// Force Push Left Actions
		ServerActionManager.getInstance().pushTransitionAction();
		ServerActionManager.getInstance().pushGeneralAction();
		
		// Force Send All Actions
		SendActionManager.getInstance().sendAction();
		
		// Set Local Notification
		LocalNotificationManager.getInstance().trySetNotification(worldObjectStage);
		
		// Set Pause Time
		pauseTime = System.currentTimeMillis();
		
		// Set Send Action Manager Pause
		SendActionManager.getInstance().setSendActionManagerMode(SendActionManager.SendActionManagerMode.PAUSE);
		
		// Start Send Action Service
		PlatformTool.sendActionServiceTool.startSendActionService(SendActionManager.getInstance());
		
		// Save Tutorial Key Data
		TutorialManager.getInstance().writeTutorialFile();
		
		// Force Save Game Setting
		ClientFileManager.getInstance().getGameSettingPreferences().flush();
	}

	/**
	 * The send manager is set to DISPOSE before the managers are cleared. The stages are cleared
	 * next, then the input processor is detached so Gdx stops delivering events to cleared stages.
	 * The asset manager is disposed last, after everything that loaded through it.
	 */
	@Override
	public void dispose() {
		GeneralUtils.log("Game dispose");
		
		// General Dispose
		batch.dispose();
		fps.dispose();
		
		// Dispose Client Tool
		TutorialManager.clearInstance();
		
		// Dispose Manager
		SendActionManager.getInstance().setSendActionManagerMode(SendActionManager.SendActionManagerMode.DISPOSE);
		AchievementManager.clearInstance();
		AdvertisementManager.clearInstance();
		AudioManager.clearInstance();
		ClientFileManager.clearInstance();
		FriendDataManager.clearInstance();
		IAPManager.clearInstance();
		ItemIconManager.clearInstance();
		LabelManager.clearInstance();
		LanguageManager.clearInstance();
		ParticleEffectManager.clearInstance();
		RequestManager.clearInstance();
		RewardManager.clearInstance();
		SalesOrderManager.clearInstance();
		SendErrorManager.clearInstance();
		ServerActionManager.clearInstance();
		ServerConnectionManager.clearInstance();
		ServerTimeManager.clearInstance();
		ShopManager.clearInstance();
		StaticDataManager.clearInstance();
		StorageDataManager.clearInstance();
		TrackEventManager.clearInstance();
		TruckOrderManager.clearInstance();
		UserDataManager.clearInstance();
		WorldObjectManager.clearInstance();
		
		// Dispose Stage
		SystemUIStage.clearInstance();
		LoadingStage.clearInstance();
		NPCWorldStage.clearInstance();
		OtherWorldStage.clearInstance();
		StageShare.clearInstance();
		UserInterfaceStage.clearInstance();
		WorldObjectStage.clearInstance();
		
		// Reset Control
		inputMultiplexer.clear();
		Gdx.input.setInputProcessor(null);
		
		// Set Parameters to null
		batch = null;
		fps = null;
		worldObjectStage = null;
		userInterfaceStage = null;
		otherWorldStage = null;
		npcWorldStage = null;
		changeToWorldUserId = null;
		inputMultiplexer = null;
		gestureDetector = null;
		gameStateMachine = null;
		renderStages = null;
		
		// Dispose Game Resources Manager
		gameAssetManager.dispose();
		gameAssetManager = null;
		
	}
	
	//--------------------------------------------------
	// Special Get Parameter
	//--------------------------------------------------
	
	public GameAssetManager getGameAssetManager() {
		return gameAssetManager;
	}
	
	/**
	 * Exposes the raw libGDX AssetManager held inside GameAssetManager; it fails with a
	 * NullPointerException after dispose.
	 */
	public AssetManager getAssetManager() {
		return gameAssetManager.assetManager;
	}
	
	//--------------------------------------------------
	// Special Game Screen
	//--------------------------------------------------
	
	public void initPlayerWorld() {
		worldObjectStage = WorldObjectStage.getInstance();
		WorldObjectManager.getInstance().setCurWorld(worldObjectStage);
	}
	
	public void initOtherPlayerWorld() {
		otherWorldStage = OtherWorldStage.getInstance();
		WorldObjectManager.getInstance().setCurWorld(otherWorldStage);
	}
	
	public void initNpcPlayerWorld() {
		npcWorldStage = NPCWorldStage.getInstance();
		WorldObjectManager.getInstance().setCurWorld(npcWorldStage);
	}
	
	public void initBackPlayerWorld() {
		worldObjectStage = WorldObjectStage.getInstance();
		WorldObjectManager.getInstance().setCurWorld(worldObjectStage);
	}
	
	/**
	 * The id is saved before changeState, so code reached from the new state's enter can read it
	 * through getChangedUserId. Any id containing "npc" anywhere, such as "npc_01", loads the NPC
	 * world. A null id throws at contains after it has already been stored.
	 */
	public void changeToOtherWorld(String userId) {
		
		// Save User ID
		changeToWorldUserId = userId;

		// Clear Buttons And Menu
		UserInterfaceStage.getInstance().removeAllMenu();
		
		// Change to Other User World
		if (userId.contains("npc")) {
			gameStateMachine.changeState(GameState.LOAD_NPC_WORLD);
		} else {
			gameStateMachine.changeState(GameState.LOAD_OTHER_WORLD);
		}

	}
	
	/**
	 * Open menus are removed before the state change so none stay on screen over the reloaded
	 * player world.
	 */
	public void changeToPlayerWorld() {
		
		// Clear Buttons And Menu
		UserInterfaceStage.getInstance().removeAllMenu();

		// Change to Player World
		gameStateMachine.changeState(GameState.LOAD_BACK_USER_WORLD);
	}
	
	public String getChangedUserId() {
		return changeToWorldUserId;
	}
	
	//--------------------------------------------------
	// Special Function for Back Key
	//--------------------------------------------------
	
	public void onBackPress() {
		
		// In the ERROR state, the back key opens the error menu only when the system UI does not
		// already show one. In every other state it tries to open the exit menu.
		if (gameStateMachine.getCurrentState() == GameState.ERROR) {
			if (!SystemUIStage.getInstance().isMenuExist("ErrorMenu")) {
				ErrorMenu.tryOpen();
			}
		} else {
			ExitMenu.tryOpen();
		}
		
		// Force Send All Actions
		ServerActionManager.getInstance().pushTransitionAction();
		ServerActionManager.getInstance().pushGeneralAction();
		SendActionManager.getInstance().sendAction();
	}

}
