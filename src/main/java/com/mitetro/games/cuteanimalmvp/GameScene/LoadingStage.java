/*
 * Shows the loading screen as a singleton stage: a background image, a looping Spine animation,
 * and a progress bar with a "connecting" message whose dots cycle. A pluggable LoadingLogic is
 * advanced once per act(), and the float it returns becomes the bar's fill. Each logic is a step
 * machine of boolean flags in which a single branch runs per call, so loading spreads over many
 * frames. Callers poll getIsLoadFinished to learn when the target screen has been set up. Four
 * logics cover loading the own world, a friend's world, an NPC world and going back to the own
 * world.
 */
package com.mitetro.games.cuteanimalmvp.GameScene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.mitetro.games.cuteanimalmvp.AI.ServerConnectionState;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.UI.Menu;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

public class LoadingStage extends Stage {
    /**
     * Created lazily by getInstance and dropped by clearInstance. The stage draws with the polygon
     * batch taken from StageShare instead of creating its own.
     */
    private static LoadingStage instance = null;

    private LoadingBar loadingBar;
    private TextureAtlas bgTextureAtlas;
    private Image bgImg;
    private com.esotericsoftware.spine.utils.SkeletonActor bgActor;

    public static LoadingStage getInstance() {
        if (instance == null) {
            instance = new LoadingStage();
        }
        return instance;
    }

    /**
     * The atlas is disposed explicitly before the stage itself. The reference is then reset, so a
     * later getInstance builds a new stage. If no instance exists, only the reference is reset.
     */
    public static void clearInstance() {
        if (instance != null) {
            if (instance.bgTextureAtlas != null) {
                instance.bgTextureAtlas.dispose();
            }
            instance.dispose();
        }
        instance = null;
    }

    public static boolean isCreatedInstance() {
        return instance != null;
    }

    private LoadingStage() {
        // Fill scaling keeps the graphicWidth x graphicHeight world covering the whole screen at
        // its aspect ratio, cropping any overflow instead of adding bars.
        super(new ScalingViewport(Scaling.fill, GlobalVariable.graphicWidth, GlobalVariable.graphicHeight,
                new OrthographicCamera()), StageShare.getInstance().getPolygonSpriteBatch());

        float width = GlobalVariable.graphicWidth;
        float height = GlobalVariable.graphicHeight;

        // Centring the camera on half the viewport puts world (0,0) at the bottom-left corner, so
        // the actor positions below are screen-space.
        getCamera().position.set(getCamera().viewportWidth / 2, getCamera().viewportHeight / 2, 0);

        // Skeleton units are scaled against a 720 height: graphicHeight 1080 gives 1.5.
        // SkeletonJson applies the scale while reading, so setScale must come before
        // readSkeletonData.
        float scale = GlobalVariable.graphicHeight / 720.0f;
        bgTextureAtlas = new TextureAtlas(Gdx.files.internal("ui_spine/loading.atlas"));
        com.esotericsoftware.spine.SkeletonJson loadingJson = new com.esotericsoftware.spine.SkeletonJson(bgTextureAtlas);
        loadingJson.setScale(scale);
        SkeletonData loadingData = loadingJson.readSkeletonData(Gdx.files.internal("ui_spine/loading.json"));
        Skeleton loadingSkeleton = new Skeleton(loadingData);
        AnimationStateData loadingAnimationStateData = new AnimationStateData(loadingData);
        com.esotericsoftware.spine.AnimationState loadingAnimationState = new com.esotericsoftware.spine.AnimationState(loadingAnimationStateData);

        // The "bg" region is stretched to the full world size and added first, so it is drawn
        // behind the animation and the bar.
        bgImg = new Image(bgTextureAtlas.findRegion("bg"));
        bgImg.setSize(GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);
        this.addActor(bgImg);

        SkeletonRenderer<PolygonSpriteBatch> customRenderer = new SkeletonMeshRenderer();
        // Premultiplied alpha here pairs with the ONE / ONE_MINUS_SRC_ALPHA blend that
        // LoadingImageActor sets while drawing.
        customRenderer.setPremultipliedAlpha(true);

        bgActor = new LoadingImageActor(customRenderer, loadingSkeleton, loadingAnimationState);
        bgActor.getAnimationState().setAnimation(0, "animation", true);
        // The skeleton is drawn around its root, so this anchors the animation at the bottom
        // centre of the screen.
        bgActor.setPosition(GlobalVariable.graphicWidth*0.5f, 0);

        this.addActor(bgActor);

        loadingBar = new LoadingBar(bgTextureAtlas);
        // The bar scale follows screen width, with a 1280 base on phones and 1920 elsewhere. At
        // width 1920 that gives 1.5 on a phone and 1.0 otherwise. The next line centres the scaled
        // width horizontally.
        float loadingBarSize = GlobalVariable.graphicWidth/ 1920.0f;
        loadingBar.setScale(GlobalVariable.deviceType == GlobalVariable.DeviceType.PHONE_TYPE ?
                GlobalVariable.graphicWidth/1280.0f: loadingBarSize);
        loadingBar.setPosition((width - loadingBar.getWidth() * loadingBar.getScaleX()) * 0.5f, 0);
        this.addActor(loadingBar);
    }

    /**
     * Drops the current logic. A new one must be set with setLoadingLogic before act() or
     * getIsLoadFinished runs, since both call into it.
     */
    public void refresh() {
        loadingLogic = null;
    }

    public void setLoadingLogic(LoadingLogic _loadingLogic) {
        loadingLogic = _loadingLogic;
    }

    public boolean getIsLoadFinished() {
        return loadingLogic.isFinished();
    }

    private LoadingLogic loadingLogic;


    /**
     * Walks backwards because remove() shrinks the actor array; going forwards would skip the
     * actor after each removed Menu.
     */
    public void removeAllMenu(){
        for(int i = this.getActors().size - 1; i >= 0; i--){
            Actor uiObj = this.getActors().get(i);
            if(uiObj instanceof Menu)
                uiObj.remove();
        }
    }

    @Override
    public void act() {
        // Actors act first, so the bar animates with the progress set on the previous frame; then
        // the logic takes one step and its result is stored for the next act.
        super.act();
        loadingBar.setProgress(loadingLogic.update());
    }

    @Override
    public void draw() {
        // Each frame starts from standard alpha blending on the shared batch, whatever mode
        // earlier drawing left on it.
        this.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        super.draw();
    }

    private static class LoadingImageActor extends com.esotericsoftware.spine.utils.SkeletonActor {
        public LoadingImageActor(SkeletonRenderer customRenderer, Skeleton skeleton, com.esotericsoftware.spine.AnimationState state) {
            super(customRenderer, skeleton, state);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Draws the skeleton with premultiplied-alpha blending, then restores standard alpha
            // blending so the bar and label drawn afterwards blend normally.
            batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
            super.draw(batch, parentAlpha);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }


    private static class LoadingBar extends Group {
        private Image loadingBarBgImg;
        private Image loadingBarImg;

        /**
         * Full fill width in bar units. act() uses the literal 570 as well, so both must change
         * together.
         */
        private final float baseBarWidth = 570;

        private com.badlogic.gdx.scenes.scene2d.ui.Label loadingMessage;
        private String baseStr;
        private String [] dots = new String[]{".", "..", "..."};
        private int dotIndex = 0;
        private float dotTime = 0;

        private float assetLoadingProgress;

        public LoadingBar(TextureAtlas linkTextureAtlas) {
            // The group is 600x200 in its own units; LoadingStage scales it and centres it from
            // this width.
            setSize(600, 200);

            // The nine-patch keeps 46-unit left and right ends fixed while the middle stretches to
            // the 600 width.
            loadingBarBgImg = new Image(
                    new com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable(new NinePatch(
                            linkTextureAtlas.findRegion("scorebara"), 46, 46, 10, 10)));
            loadingBarBgImg.setWidth(600);
            loadingBarBgImg.setPosition((this.getWidth() - loadingBarBgImg.getWidth())*0.5f, 120);
            this.addActor(loadingBarBgImg);

            loadingBarImg = new Image(
                    new com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable(new NinePatch(
                            linkTextureAtlas.findRegion("scorebarb"), 13, 13, 1, 1)));
            loadingBarImg.setWidth(baseBarWidth);
            // The fill sits 13 units in from the frame's left edge and 19 up, so at full width 570
            // it ends 17 units short of the frame's right edge.
            loadingBarImg.setPosition(loadingBarBgImg.getX() + 13, loadingBarBgImg.getY() + 19);
            this.addActor(loadingBarImg);

            // The localized text is kept as the base onto which the cycling dots are appended.
            baseStr = LanguageManager.getInstance().getStringByKey("normalPhase.connecting");
            loadingMessage = LabelManager.getInstance().createLabel(
                    36,
                    com.badlogic.gdx.graphics.Color.WHITE,
                    LabelManager.CustomLabelStyle.increase_outdrop_36);
            loadingMessage.setText(baseStr);
            // Centred using its preferred width at creation. The dots do not re-centre it, so the
            // text grows to the right.
            loadingMessage.setPosition((this.getWidth() - loadingMessage.getPrefWidth()) *0.5f, 100);
            this.addActor(loadingMessage);
        }

        public void setProgress(float progress) {
            assetLoadingProgress = progress;
        }

        public void act(float delta) {
            super.act(delta);

            // Clamping to at least 0.1 keeps a visible sliver before any progress. For example, 0
            // gives width 57, 0.5 gives 285 and 1.0 gives 570.
            loadingBarImg.setWidth(570 * com.badlogic.gdx.math.MathUtils.clamp(assetLoadingProgress, 0.1f, 1.0f));

            // Uses the global frame delta rather than the delta argument. Every half second the
            // index advances, and the modulo cycles ".", "..", "..." and back.
            dotTime += Gdx.graphics.getDeltaTime();
            if(dotTime >= 0.5f) {
                dotTime = 0;
                dotIndex++;
            }
            loadingMessage.setText(baseStr + dots[dotIndex % dots.length]);
        }
    }

    /**
     * Contract between the stage and a loader: update is called once per act and returns the bar's
     * fill fraction, and isFinished turns true once the target screen is initialized.
     */
    interface LoadingLogic {
        float update();
        boolean isFinished();
    }

    /**
     * Loads the own world in order: Overlap2D resources, server data, custom assets, then the game
     * screen. Each call runs only the first branch whose condition holds, so every step takes at
     * least one frame.
     */
    public static class LoadUserWorldLogic implements LoadingLogic {
        protected boolean isInit = false;
        protected boolean isOverlap2DLoadStarted = false;
        protected boolean isOverlap2DLoaded = false;
        protected boolean isAssetLoadStarted = false;
        protected boolean isAssetLoaded = false;
        protected boolean isDataLoaded = false;
        protected boolean isStartConnectServer = false;
        protected boolean isLoadFinished = false;

        boolean debugCheckPoint = true;

        public float update() {
            FarmGame game = (FarmGame)Gdx.app.getApplicationListener();

            // On the first call, resources that were already loaded earlier mark their steps as
            // done so they are skipped. The exit and error menu is still built from the existing
            // scene loader.
            if(isInit == false) {
                isInit = true;
                game.initLoadingScreen();

                if (game.getGameAssetManager().isHasLoadedOverlap2DResource()) {
                    isOverlap2DLoadStarted = true;
                    isOverlap2DLoaded = true;
                    UserInterfaceStage.getInstance().initExitAndErrorMenu(game.getGameAssetManager(), game.getGameAssetManager().getOverlap2DSceneLoader());
                }

                if (game.getGameAssetManager().isHasLoadedCustomerResource()) {
                    isAssetLoadStarted = true;
                    isAssetLoaded = true;
                }
            }

            //start to load overlap 2d resource
            else if(isInit && isOverlap2DLoadStarted == false) {
                // Queues the Overlap2D resources; the next branch pumps the shared AssetManager
                // until they are loaded.
                game.getGameAssetManager().initOverlap2DResources();
                isOverlap2DLoadStarted = true;
            }

            //wait for load overlap 2d resource done
            else if(isOverlap2DLoadStarted && isOverlap2DLoaded == false && game.getAssetManager().update(10)) {
                isOverlap2DLoaded = true;

                game.getGameAssetManager().finishOverlap2DLoading();
                UserInterfaceStage.getInstance().initExitAndErrorMenu(game.getGameAssetManager(), game.getGameAssetManager().getOverlap2DSceneLoader());
            }

            //start to connect server
            else if(isOverlap2DLoaded && isStartConnectServer == false) {
                //set default user state to get game parameter state
                ServerConnectionManager.getInstance().getServerConnectionAI().changeState(ServerConnectionState.GetGameParameterState);
                // Points the connection state machine at fetching game parameters before building
                // the world. The next branch then ticks ServerConnectionManager each call.
                game.initPlayerWorld();
                isStartConnectServer = true;
            }

            //wait connect server done
            else if(isStartConnectServer && isDataLoaded == false) {
                ServerConnectionManager.getInstance().update(Gdx.graphics.getDeltaTime());

                //if connection is ended, data is loaded
                if(ServerConnectionManager.getInstance().getServerConnectionAI().getCurrentState() == ServerConnectionState.ServerIdleState) {
                    // Returning to ServerIdleState is taken as the sign that the server exchange
                    // has ended and the data is in.
                    isDataLoaded = true;
                }
            }

            //start load custom assets
            else if(isDataLoaded && isAssetLoadStarted == false) {
                // Custom assets are queued only after the server data has loaded, and are pumped
                // with the same 10 ms budget in the next branch.
                game.getGameAssetManager().initCustomerResources();
                isAssetLoadStarted = true;
            }

            //wait custom assets loaded
            else if(isAssetLoadStarted && isAssetLoaded == false && game.getAssetManager().update(10)) {
                game.getGameAssetManager().finishCustomAssetLoading();
                isAssetLoaded = true;
            }

            //all data and assets should be ready, init game screen
            else if(isOverlap2DLoaded && isAssetLoaded && isDataLoaded && isLoadFinished == false) {
                // Runs on a call after the last load step, because branches are exclusive. The
                // load_assets event is tracked once and its flag cleared, so a later load does not
                // track it again.
                game.initGameScreen();
                isLoadFinished = true;

                if(GlobalVariable.isNewAccountLoadAssets) {
                    TrackEventManager.getInstance().getTool().trackGeneralEvent("load_assets");
                    GlobalVariable.isNewAccountLoadAssets = false;
                }
            }

            // The bar shows 0 until custom asset loading starts, then the AssetManager's overall
            // progress. If those assets were already loaded, the flag is set on the first call, so
            // progress is reported at once.
            return isAssetLoadStarted ? game.getAssetManager().getProgress() : 0.0f;
        }

        @Override
        public boolean isFinished() {
            return isLoadFinished;
        }
    }

    /**
     * Loads a friend's world: it sets the friend id, switches the connection to fetching that
     * world's bundle, waits for idle, then builds the other-world screen. The bar is held full
     * because no asset loading is tracked.
     */
    public static class LoadOtherWorldLogic implements LoadingLogic {
        protected boolean isInit = false;
        protected boolean isDataLoaded = false;
        protected boolean isStartConnectServer = false;
        protected boolean isLoadFinished = false;

        private String targetUserId;

        public LoadOtherWorldLogic(String userId) {
            targetUserId = userId;
        }

        public float update() {
            FarmGame game = (FarmGame)Gdx.app.getApplicationListener();

            if(isInit == false) {
                isInit = true;
                game.initLoadingScreen();
            }

            //start to connect server
            else if(isInit && isStartConnectServer == false) {
                ServerConnectionManager.getInstance().setFriendUserId(targetUserId);
                ServerConnectionManager.getInstance().getServerConnectionAI().changeState(ServerConnectionState.GetFriendWorldBundleDataState);
                game.initOtherPlayerWorld();
                isStartConnectServer = true;
            }

            //wait connect server done
            else if(isStartConnectServer && isDataLoaded == false) {
                ServerConnectionManager.getInstance().update(Gdx.graphics.getDeltaTime());

                //if connection is ended, data is loaded
                if(ServerConnectionManager.getInstance().getServerConnectionAI().getCurrentState() == ServerConnectionState.ServerIdleState) {
                    isDataLoaded = true;
                }
            }

            //all data should be ready, init game screen
            else if(isDataLoaded && isLoadFinished == false) {
                game.initOtherGameScreen();
                isLoadFinished = true;
            }

            return 1.0f;
        }

        @Override
        public boolean isFinished() {
            return isLoadFinished;
        }
    }

    /**
     * Follows the same steps as LoadOtherWorldLogic, but with an NPC id, the NPC bundle state, and
     * the NPC world and screen setup.
     */
    public static class LoadNpcWorldLogic implements LoadingLogic {
        protected boolean isInit = false;
        protected boolean isDataLoaded = false;
        protected boolean isStartConnectServer = false;
        protected boolean isLoadFinished = false;

        private String targetUserId;

        public LoadNpcWorldLogic(String userId) {
            targetUserId = userId;
        }

        public float update() {
            FarmGame game = (FarmGame)Gdx.app.getApplicationListener();

            if(isInit == false) {
                isInit = true;
                game.initLoadingScreen();
            }

            //start to connect server
            else if(isInit && isStartConnectServer == false) {
                ServerConnectionManager.getInstance().setNpcUserId(targetUserId);
                ServerConnectionManager.getInstance().getServerConnectionAI().changeState(ServerConnectionState.GetNPCWorldBundleDataState);
                game.initNpcPlayerWorld();
                isStartConnectServer = true;
            }

            //wait connect server done
            else if(isStartConnectServer && isDataLoaded == false) {
                ServerConnectionManager.getInstance().update(Gdx.graphics.getDeltaTime());

                //if connection is ended, data is loaded
                if(ServerConnectionManager.getInstance().getServerConnectionAI().getCurrentState() == ServerConnectionState.ServerIdleState) {
                    isDataLoaded = true;
                }
            }

            //all data should be ready, init game screen
            else if(isDataLoaded && isLoadFinished == false) {
                game.initNPCGameScreen();
                isLoadFinished = true;
            }

            return 1.0f;
        }

        @Override
        public boolean isFinished() {
            return isLoadFinished;
        }
    }

    /**
     * Returns to the own world: pending actions are pushed once, the send manager is ticked on
     * every call, and the load finishes once enough time has passed and the send succeeded.
     */
    public static class LoadBackToUserWorldLogic implements LoadingLogic {
        protected boolean isInit = false;
        private float time = 0;
        private boolean hasPushAction = false;
        protected boolean isLoadFinished = false;


        public float update() {
            FarmGame game = (FarmGame)Gdx.app.getApplicationListener();

            if(isInit == false) {
                isInit = true;
                game.initLoadingScreen();
            }

            // Time starts accumulating on the same call that runs the init, so the 2-second count
            // includes the first frame.
            float dt = Gdx.graphics.getDeltaTime();
            time += dt;

            // Guarded so that repeated update calls push the general and transition actions only
            // once.
            if(!hasPushAction) {
                hasPushAction = true;
                ServerActionManager.getInstance().pushGeneralAction();
                ServerActionManager.getInstance().pushTransitionAction();
            }

            SendActionManager.getInstance().update(dt);

            // Both conditions must hold. For example, a success after 0.5 s still waits until time
            // reaches 2, so the loading screen stays up for at least 2 seconds.
            if(time >= 2 && SendActionManager.getInstance().getHandleActionSituation() == SendActionManager.HandleActionSituation.HANDLED_SUCCESS) {
                game.initBackPlayerWorld();
                game.initBackGameScreen();
                isLoadFinished = true;
            }

            return 1.0f;
        }

        @Override
        public boolean isFinished() {
            return isLoadFinished;
        }
    }
}
