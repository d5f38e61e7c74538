/*
 * Runs the game's top-level flow as libGDX AI states of FarmGame: startup configuration, loading
 * of the user's, an NPC's or another player's world, a language reload, and a per-frame loop for
 * each world. Each loading state clears the render stages on enter, gives the loading stage a
 * logic object and shows it with the system UI; its update then polls until loading finishes and
 * changes to the matching loop state. Loop states install their world, interface and system UI
 * stages on enter and tick managers every frame. INITIAL, INITIAL_CONFIG and RELOAD_LANGUAGE each
 * move on at their first update.
 */
package com.mitetro.games.cuteanimalmvp;

import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.math.Interpolation;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData;
import com.mitetro.games.cuteanimalmvp.GameScene.LoadingStage;
import com.mitetro.games.cuteanimalmvp.GameScene.NPCWorldStage;
import com.mitetro.games.cuteanimalmvp.GameScene.OtherWorldStage;
import com.mitetro.games.cuteanimalmvp.GameScene.SystemUIStage;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.AdvertisementManager;
import com.mitetro.games.cuteanimalmvp.Manager.IAPManager;
import com.mitetro.games.cuteanimalmvp.Manager.ItemIconManager;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.SalesOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.SendErrorManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.TruckOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialGroup;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.RoadsideShopMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.World.World;

/**
 * Constants override only what they need; the shared defaults at the bottom do nothing, and
 * onMessage returns false for every telegram.
 */
public enum GameState implements State<FarmGame> {

	INITIAL {
		@Override
		public void update(FarmGame owner) {
			// No work of its own: the first update moves straight to configuration.
			owner.getGameStateMachine().changeState(INITIAL_CONFIG);
		}
	},

	INITIAL_CONFIG {
		@Override
		public void enter(FarmGame owner) {
			// init all global resource in init procedure
			owner.initGameTools();
			owner.getGameAssetManager().reloadFontAsset();
			// Recorded so RELOAD_USER_WORLD can skip repeating this setup.
			owner.setHasPassConfig(true);
		}

		@Override
		public void update(FarmGame owner) {
			owner.getGameStateMachine().changeState(LOAD_USER_WORLD);
		}
	},

	LOAD_USER_WORLD {
		@Override
		public void enter(final FarmGame owner) {
			// Drops whatever was drawn before, leaving only the loading screen and system UI.
			owner.clearRenderStages();

			owner.getLoadingStage().refresh();
			owner.getLoadingStage().setLoadingLogic(new LoadingStage.LoadUserWorldLogic());
			owner.addStage(owner.getLoadingStage());
			owner.addStage(owner.getSystemUIStage());
		}

		@Override
		public void update(final FarmGame owner) {
			// wait for loading finish
			if(owner.getLoadingStage().getIsLoadFinished()) {
				// Debug events fire once per run; each flag is cleared right after its event.
				if(GlobalVariable.isNewAccountDebug01) {
					TrackEventManager.getInstance().getTool().trackGeneralEvent("debug_01");
					GlobalVariable.isNewAccountDebug01 = false;
				}

				// Changing to the loop state comes first; control is then locked until the intro
				// zoom below completes.
				owner.getGameStateMachine().changeState(USER_WORLD_LOOP);
				owner.setLockGameControl(true);

				final World curWorld = WorldObjectManager.getInstance().getCurWorld();

				final float defaultZoom = curWorld.getDefaultZoom();
				// Zoomed-out starting value: default zoom 1.0 with reference scale 0.5 gives 1.35.
				final float maxZoom = defaultZoom + curWorld.getReferenceScale() * 0.7f;

				// camera zoom in
				ScaleToAction camZoom = Actions.scaleTo(defaultZoom, defaultZoom, 1);
				// Eases to the default zoom over one second with sine-out interpolation.
				camZoom.setInterpolation(Interpolation.sineOut);

				SequenceAction seqAction = Actions.sequence();
				seqAction.addAction(camZoom);
				// Appended after the zoom so input is unlocked only once the zoom finishes.
				seqAction.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						((FarmGame) Gdx.app.getApplicationListener()).setLockGameControl(false);
					}
				}));
				((OrthographicCamera) curWorld.getCamera()).zoom = maxZoom;
				curWorld.getCameraActor().addAction(seqAction);

				if(GlobalVariable.isNewAccountDebug02) {
					TrackEventManager.getInstance().getTool().trackGeneralEvent("debug_02");
					GlobalVariable.isNewAccountDebug02 = false;
				}

				// Login is tracked each time this load completes.
				TrackEventManager.getInstance().getTool().trackLogin();

				// track level
				if(GlobalVariable.isNewAccount) {
					// Counts a new account as reaching level 1, once.
					TrackEventManager.getInstance().getTool().trackLevelUp(1);
					GlobalVariable.isNewAccount = false;
				}
			}
		}
	},

	LOAD_NPC_WORLD {
		@Override
		public void enter(FarmGame owner) {
			owner.clearRenderStages();

			owner.getLoadingStage().refresh();
			// The target user id is read once, when loading starts.
			owner.getLoadingStage().setLoadingLogic(new LoadingStage.LoadNpcWorldLogic(owner.getChangedUserId()));
			owner.addStage(owner.getLoadingStage());
			owner.addStage(owner.getSystemUIStage());
			// Unlocks input here, unlike LOAD_USER_WORLD, which locks it for its intro zoom.
			owner.setLockGameControl(false);
		}

		@Override
		public void update(FarmGame owner) {
			if(owner.getLoadingStage().getIsLoadFinished()) {
				owner.getGameStateMachine().changeState(NPC_WORLD_LOOP);
			}
		}
	},

	LOAD_OTHER_WORLD {
		@Override
		public void enter(FarmGame owner) {
			owner.clearRenderStages();

			owner.getLoadingStage().refresh();
			owner.getLoadingStage().setLoadingLogic(new LoadingStage.LoadOtherWorldLogic(owner.getChangedUserId()));
			owner.addStage(owner.getLoadingStage());
			owner.addStage(owner.getSystemUIStage());
			owner.setLockGameControl(false);
		}

		@Override
		public void update(FarmGame owner) {
			if(owner.getLoadingStage().getIsLoadFinished()) {
				owner.getGameStateMachine().changeState(OTHER_WORLD_LOOP);
				// Runs after the change to the loop state, so the other world's stages are already
				// installed.
				RoadsideShopMenu.tryOpen(PlayerRoadsideShopData.RoadsideShopType.Other);
			}
		}
	},

	LOAD_BACK_USER_WORLD {
		@Override
		public void enter(FarmGame owner) {
			owner.clearRenderStages();
			// Discards the visited worlds' stage singletons before returning home.
			NPCWorldStage.clearInstance();
			OtherWorldStage.clearInstance();

			owner.getLoadingStage().refresh();
			owner.getLoadingStage().setLoadingLogic(new LoadingStage.LoadBackToUserWorldLogic());
			owner.addStage(owner.getLoadingStage());
			owner.addStage(owner.getSystemUIStage());
			owner.setLockGameControl(false);
		}

		@Override
		public void update(FarmGame owner) {
			if(owner.getLoadingStage().getIsLoadFinished()) {
				owner.getGameStateMachine().changeState(USER_WORLD_LOOP);
			}
		}
	},



	RELOAD_LANGUAGE {
		@Override
		public void enter(FarmGame owner) {
			// upload all actions first
			ServerActionManager.getInstance().pushTransitionAction();
			// Pending actions are queued and sent before singletons and resources are torn down.
			ServerActionManager.getInstance().pushGeneralAction();
			SendActionManager.getInstance().sendAction();

			// clear singleton instances
			LoadingStage.clearInstance();
			SystemUIStage.clearInstance();
			ItemIconManager.clearInstance();

			// Re-generate resource
			owner.getGameAssetManager().setToReloadCustomerResource();
			owner.getGameAssetManager().setToReloadOverlap2DResource();
			owner.getGameAssetManager().reloadFontAsset();
		}

		@Override
		public void update(FarmGame owner) {
			// Always hands over to RELOAD_USER_WORLD on the next update.
			owner.getGameStateMachine().changeState(RELOAD_USER_WORLD);
		}
	},

	RELOAD_USER_WORLD {
		@Override
		public void enter(FarmGame owner) {
			// This state can be reached without INITIAL_CONFIG having run, so it repeats that
			// setup when the flag is unset.
			if(!owner.isHasPassConfig()) {
				owner.initGameTools();
				owner.getGameAssetManager().reloadFontAsset();
				owner.setHasPassConfig(true);
			}

			// clear singleton rendering stages
			TutorialManager.clearInstance();
			// Cleared before the user world loads again.
			UserInterfaceStage.clearInstance();
			WorldObjectStage.clearInstance();
			owner.clearRenderStages();

			owner.getLoadingStage().refresh();
			owner.getLoadingStage().setLoadingLogic(new LoadingStage.LoadUserWorldLogic());
			owner.addStage(owner.getLoadingStage());
			owner.addStage(owner.getSystemUIStage());
			owner.setLockGameControl(false);
		}

		@Override
		public void update(FarmGame owner) {
			if(owner.getLoadingStage().getIsLoadFinished()) {
				owner.getGameStateMachine().changeState(USER_WORLD_LOOP);
			}
		}
	},



	USER_WORLD_LOOP {
		@Override
		public void enter(FarmGame owner) {
			// Replaces the loading stages added by whichever load state came before.
			owner.clearRenderStages();
			owner.addStage(WorldObjectStage.getInstance());
			owner.addStage(UserInterfaceStage.getInstance());
			owner.addStage(owner.getSystemUIStage());
		}

		@Override
		public void update(FarmGame owner) {
			// One frame delta shared by every manager ticked below.
			float delta = Gdx.graphics.getDeltaTime();

			ServerActionManager.getInstance().update(delta);
			SendActionManager.getInstance().update(delta);
			SendErrorManager.getInstance().update(delta);
			TruckOrderManager.getInstance().update(delta);
			AdvertisementManager.getInstance().update(delta);
			SalesOrderManager.getInstance().update(delta);
			RequestManager.getInstance().update(delta);
			// IAPManager takes no delta.
			IAPManager.getInstance().update();

			// Runs only tutorial steps grouped for the main world.
			TutorialManager.getInstance().update(TutorialGroup.GroupType.MAIN_WORLD);
		}
	},

	NPC_WORLD_LOOP {
		@Override
		public void enter(FarmGame owner) {
			owner.clearRenderStages();
			owner.addStage(NPCWorldStage.getInstance());
			owner.addStage(UserInterfaceStage.getInstance());
			owner.addStage(owner.getSystemUIStage());
		}

		@Override
		public void update(FarmGame owner) {
			float delta = Gdx.graphics.getDeltaTime();

			// Only the network and error senders tick here; truck, advertisement, sales, request
			// and in-app purchase managers are not updated while visiting an NPC.
			ServerActionManager.getInstance().update(delta);
			SendActionManager.getInstance().update(delta);
			SendErrorManager.getInstance().update(delta);

			TutorialManager.getInstance().update(TutorialGroup.GroupType.NPC_WORLD);
		}
	},

	OTHER_WORLD_LOOP {
		@Override
		public void enter(FarmGame owner) {
			owner.clearRenderStages();
			owner.addStage(OtherWorldStage.getInstance());
			owner.addStage(UserInterfaceStage.getInstance());
			owner.addStage(owner.getSystemUIStage());
		}

		@Override
		public void update(FarmGame owner) {
			// Same three managers as the NPC loop, but no tutorial update in another player's
			// world.
			float delta = Gdx.graphics.getDeltaTime();

			ServerActionManager.getInstance().update(delta);
			SendActionManager.getInstance().update(delta);
			SendErrorManager.getInstance().update(delta);
		}
	},

	ERROR {
		// Adds no stages and changes to no other state; only error sending keeps running each
		// frame.
		@Override
		public void enter(FarmGame owner) {
		}

		@Override
		public void update(FarmGame owner) {
			float delta = Gdx.graphics.getDeltaTime();
			SendErrorManager.getInstance().update(delta);
		}
	};



	@Override
	public void enter(FarmGame entity) { }
	@Override
	public void update(FarmGame entity) { }
	@Override
	public void exit(FarmGame entity) {  }
	public boolean onMessage(FarmGame entity, com.badlogic.gdx.ai.msg.Telegram telegram) { return false; }
}
