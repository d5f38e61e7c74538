/*
 * Lazily created singleton scene2d stage that holds the main UI, one instance of each menu type, a
 * group for collected items and a dimming black screen, all drawn through the polygon sprite batch
 * shared via StageShare. After getInstance, init builds the menus from a SceneLoader but adds only
 * the main UI and the group; other code adds menus and fetches them through the getters.
 * addBlackScreen fades the layer in or moves it up one slot, and removeBlackScreen removes it or
 * moves it down one slot, depending on whether neighbouring menus use the black screen. A touch on
 * the layer closes force-removable menus above it, behind an 800 ms guard.
 */
package com.mitetro.games.cuteanimalmvp.GameScene;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.mitetro.games.cuteanimalmvp.Manager.GameAssetManager;
import com.mitetro.games.cuteanimalmvp.Manager.ParticleEffectManager;
import com.mitetro.games.cuteanimalmvp.UI.AchievementMenu;
import com.mitetro.games.cuteanimalmvp.UI.AchievementUnlockedMenu;
import com.mitetro.games.cuteanimalmvp.UI.AdvanceSettingMenu;
import com.mitetro.games.cuteanimalmvp.UI.ConstructionMenu;
import com.mitetro.games.cuteanimalmvp.UI.DecorationLongPressMenu;
import com.mitetro.games.cuteanimalmvp.UI.DetailBoxMenu;
import com.mitetro.games.cuteanimalmvp.UI.ErrorMenu;
import com.mitetro.games.cuteanimalmvp.UI.ExitMenu;
import com.mitetro.games.cuteanimalmvp.UI.FarmNameMenu;
import com.mitetro.games.cuteanimalmvp.UI.FarmSlotHarvestMenu;
import com.mitetro.games.cuteanimalmvp.UI.FarmSlotPlantMenu;
import com.mitetro.games.cuteanimalmvp.UI.FriendMenu;
import com.mitetro.games.cuteanimalmvp.UI.GoToStorageMenu;
import com.mitetro.games.cuteanimalmvp.UI.IAPMenu;
import com.mitetro.games.cuteanimalmvp.UI.LanguageMenu;
import com.mitetro.games.cuteanimalmvp.UI.LastSeedMenu;
import com.mitetro.games.cuteanimalmvp.UI.LevelUpMenu;
import com.mitetro.games.cuteanimalmvp.UI.LongpressMenu;
import com.mitetro.games.cuteanimalmvp.UI.MachineMenu;
import com.mitetro.games.cuteanimalmvp.UI.MainUI;
import com.mitetro.games.cuteanimalmvp.UI.Menu;
import com.mitetro.games.cuteanimalmvp.UI.NewRanchMenu;
import com.mitetro.games.cuteanimalmvp.UI.NewsPaperMenu;
import com.mitetro.games.cuteanimalmvp.UI.NextLevelMenu;
import com.mitetro.games.cuteanimalmvp.UI.NotEnoughResMenu;
import com.mitetro.games.cuteanimalmvp.UI.NotEnoughStorageMenu;
import com.mitetro.games.cuteanimalmvp.UI.NpcMessageMenu;
import com.mitetro.games.cuteanimalmvp.UI.NpcOrderMenu;
import com.mitetro.games.cuteanimalmvp.UI.ObstacleMenu;
import com.mitetro.games.cuteanimalmvp.UI.OrderBoardMenu;
import com.mitetro.games.cuteanimalmvp.UI.ProductProgressMenu;
import com.mitetro.games.cuteanimalmvp.UI.ProductionDetailMenu;
import com.mitetro.games.cuteanimalmvp.UI.ProductionMenu;
import com.mitetro.games.cuteanimalmvp.UI.RanchAnimalHouseMenu;
import com.mitetro.games.cuteanimalmvp.UI.RanchMenu;
import com.mitetro.games.cuteanimalmvp.UI.RoadsideShopEditPopupMenu;
import com.mitetro.games.cuteanimalmvp.UI.RoadsideShopMenu;
import com.mitetro.games.cuteanimalmvp.UI.RoadsideShopSellPopupMenu;
import com.mitetro.games.cuteanimalmvp.UI.RotationMenu;
import com.mitetro.games.cuteanimalmvp.UI.ScreenLockMenu;
import com.mitetro.games.cuteanimalmvp.UI.SettingMenu;
import com.mitetro.games.cuteanimalmvp.UI.ShopMenu;
import com.mitetro.games.cuteanimalmvp.UI.StorageMenu;
import com.mitetro.games.cuteanimalmvp.UI.TutorialMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.badlogic.gdx.graphics.GL20;

public final class UserInterfaceStage extends Stage{

    static UserInterfaceStage instance=null;
    /**
     * Reused for every fade-in of the black screen; configured at the end of the constructor and
     * rearmed by addBlackScreen.
     */
    private ColorAction blackscreenPopUpAction;
    /**
     * Built on first call; the constructor reads GlobalVariable's graphic size and the batch from
     * StageShare, so both have to be ready by then.
     */
    public static UserInterfaceStage getInstance(){
        if(instance==null){
            instance=new UserInterfaceStage();
        }
        return instance;
    }

    /**
     * Only the black screen texture is disposed here; the next getInstance builds a new stage,
     * whose menu getters return null until init runs again.
     */
    public static void clearInstance(){
        if(instance!=null && instance.backScreenTexture!=null)
            instance.backScreenTexture.dispose();
        instance=null;
    }

    public static boolean isCreatedInstance(){
        return instance!=null;
    }

    /**
     * Added last in init, so it is drawn above the main UI and below any menu added afterwards.
     */
    private Group collectingItems = new Group();

    /**
     * Millisecond time of the last addBlackScreen call; starting at zero means the first touch on
     * the layer is never held back by the 800 ms guard.
     */
    private long addBlackScreenTime=0;

    public SkeletonMeshRenderer getSkeletonMeshRenderer() {
        return skeletonMeshRenderer;
    }

    protected SkeletonMeshRenderer skeletonMeshRenderer;

    private Texture backScreenTexture;
    private Image blackScreenActor;

    private UserInterfaceStage(){
        super(new com.badlogic.gdx.utils.viewport.ScalingViewport(
                Scaling.fill, GlobalVariable.graphicWidth, GlobalVariable.graphicHeight, new OrthographicCamera()
                ),
                StageShare.getInstance().getPolygonSpriteBatch()
                );
        getCamera().position.set(getCamera().viewportWidth/2,getCamera().viewportHeight/2,0);
        skeletonMeshRenderer = new SkeletonMeshRenderer();
        // Skeleton drawing is set to premultiplied alpha; the renderer is handed out through
        // getSkeletonMeshRenderer.
        skeletonMeshRenderer.setPremultipliedAlpha(true);

        Pixmap processMap;
        // A 100x100 texture is stretched to the full graphic size by the image, and the pixmap is
        // released once the texture holds its pixels.
        processMap=new Pixmap(100,100, Pixmap.Format.RGBA4444);
        // opaque white texture; the pop-up action tints it to half transparent black
        processMap.setColor(1,1,1,1);
        processMap.fill();
        backScreenTexture=new Texture(processMap);
        blackScreenActor=new Image(backScreenTexture);
        blackScreenActor.setSize(GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);
        blackScreenActor.setZIndex(1);
        processMap.dispose();

        blackScreenActor.addListener(new DragListener(){
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Any touch on the dimming layer tries to close the menus above it; returning true
                // keeps the touch from reaching actors underneath.
                removeMenuByClickingBlackScreen();
                return true;
            }
        });

        // Fades the layer's tint over 0.25 s to black at half alpha; the start colour is read from
        // the actor when the action begins, which addBlackScreen sets to fully transparent.
        blackscreenPopUpAction = new ColorAction();
        blackscreenPopUpAction.setDuration(0.25f);
        blackscreenPopUpAction.setEndColor(new com.badlogic.gdx.graphics.Color(0,0,0,0.5f));
    }

    /**
     * Stored by init and returned by getResourceManager; initExitAndErrorMenu leaves it unset.
     */
    private GameAssetManager resourceManager;

    private MainUI mainUI;
    private ExitMenu exitMenu;
    private ObstacleMenu obstacleMenu;
    private FarmSlotPlantMenu farmSlotPlantMenu;
    private FarmSlotHarvestMenu farmSlotHarvestMenu;
    private MachineMenu machineMenu;
    private RanchMenu ranchMenu;
    private GoToStorageMenu goToStorageMenu;
    private StorageMenu storageMenu;
    private LongpressMenu longpressMenu;
    private RotationMenu rotationMenu;
    private ProductProgressMenu productProgressMenu;
    private ShopMenu shopMenu;
    private ConstructionMenu constructionMenu;
    private RoadsideShopMenu roadsideShopMenu;
    private RoadsideShopSellPopupMenu roadsideShopSellPopupMenu;
    private RoadsideShopEditPopupMenu roadsideShopEditPopupMenu;
    private RanchAnimalHouseMenu ranchAnimalHouseMenu;
    private SettingMenu settingMenu;
    private FriendMenu friendMenu;
    private LanguageMenu languageMenu;
    private FarmNameMenu farmNameMenu;
    private AdvanceSettingMenu advanceSettingMenu;
    private DetailBoxMenu detailBoxMenu;
    private ProductionDetailMenu productionDetailMenu;
    private IAPMenu iapMenu;
    private NotEnoughResMenu notEnoughResMenu;
    private NotEnoughStorageMenu notEnoughStorageMenu;
    private DecorationLongPressMenu decorationLongPressMenu;
    private AchievementMenu achievementMenu;
    private OrderBoardMenu orderBoardMenu;
    private LastSeedMenu lastSeedMenu;
    private LevelUpMenu levelUpMenu;
    private NextLevelMenu nextLevelMenu;
    private NewsPaperMenu newsPaperMenu;
    private NpcOrderMenu npcOrderMenu;
    private NpcMessageMenu npcMessageMenu;
    private ScreenLockMenu screenLockMenu;
    private ErrorMenu errorMenu;
    private TutorialMenu tutorialMenu;
    private AchievementUnlockedMenu achievementUnlockedMenu;
    private NewRanchMenu newRanchMenu;

    /**
     * Builds only the exit and error menus, so those two exist before the full init; init later
     * replaces both with new instances.
     */
    public void initExitAndErrorMenu(GameAssetManager resourceManager, SceneLoader sceneLoader){
        exitMenu=new ExitMenu(sceneLoader);
        errorMenu=new ErrorMenu(sceneLoader);
    }

    /**
     * Has to run before any menu getter is used. Only the main UI and the collecting group are put
     * on the stage here; every menu is built but left off the stage for other code to add.
     */
    public void init(GameAssetManager resourceManager, SceneLoader sceneLoader){
        this.resourceManager=resourceManager;

        mainUI=new MainUI(sceneLoader);
        // Added first, so the main UI is drawn beneath everything added later.
        mainUI.setZIndex(0);
        addActor(mainUI);

        exitMenu=new ExitMenu(sceneLoader);
        obstacleMenu=new ObstacleMenu(sceneLoader);
        farmSlotPlantMenu=new FarmSlotPlantMenu(sceneLoader);
        farmSlotHarvestMenu=new FarmSlotHarvestMenu(sceneLoader);
        machineMenu=new MachineMenu(sceneLoader);
        ranchMenu=new RanchMenu(sceneLoader);
        goToStorageMenu=new GoToStorageMenu(sceneLoader);
        storageMenu=new StorageMenu(sceneLoader);
        longpressMenu=new LongpressMenu(sceneLoader);
        rotationMenu=new RotationMenu(sceneLoader);
        productProgressMenu=new ProductProgressMenu(sceneLoader);
        shopMenu=new ShopMenu(sceneLoader);
        constructionMenu=new ConstructionMenu(sceneLoader);
        roadsideShopMenu=new RoadsideShopMenu(sceneLoader);
        roadsideShopSellPopupMenu=new RoadsideShopSellPopupMenu(sceneLoader);
        roadsideShopEditPopupMenu=new RoadsideShopEditPopupMenu(sceneLoader);
        ranchAnimalHouseMenu=new RanchAnimalHouseMenu(sceneLoader);
        settingMenu=new SettingMenu(sceneLoader);
        friendMenu=new FriendMenu(sceneLoader);
        languageMenu=new LanguageMenu(sceneLoader);
        farmNameMenu=new FarmNameMenu(sceneLoader);
        advanceSettingMenu=new AdvanceSettingMenu(sceneLoader);
        detailBoxMenu=new DetailBoxMenu(sceneLoader);
        productionDetailMenu=new ProductionDetailMenu(sceneLoader);
        iapMenu=new IAPMenu(sceneLoader);
        notEnoughResMenu=new NotEnoughResMenu(sceneLoader);
        notEnoughStorageMenu=new NotEnoughStorageMenu(sceneLoader);
        decorationLongPressMenu=new DecorationLongPressMenu(sceneLoader);
        achievementMenu=new AchievementMenu(sceneLoader);
        orderBoardMenu = new OrderBoardMenu(sceneLoader);
        lastSeedMenu = new LastSeedMenu(sceneLoader);
        levelUpMenu = new LevelUpMenu(sceneLoader);
        nextLevelMenu = new NextLevelMenu(sceneLoader);
        newsPaperMenu = new NewsPaperMenu(sceneLoader);
        npcOrderMenu = new NpcOrderMenu(sceneLoader);
        npcMessageMenu = new NpcMessageMenu(sceneLoader);
        screenLockMenu = new ScreenLockMenu(sceneLoader);
        errorMenu=new ErrorMenu(sceneLoader);
        tutorialMenu = new TutorialMenu(sceneLoader);
        achievementUnlockedMenu = new AchievementUnlockedMenu(sceneLoader);
        newRanchMenu = new NewRanchMenu(sceneLoader);

        addActor(collectingItems);
    }

    public boolean isUseSwipe(){
        return false;
    }
    public void setIsUseSwipe(boolean p){
    }

    public ExitMenu getExitMenu(){
        return exitMenu;
    }

    public MainUI getMainUI(){
        return mainUI;
    }

    public ObstacleMenu getObstacleMenu(){
        return obstacleMenu;
    }

    public FarmSlotPlantMenu getFarmSlotPlantMenu(){
        return farmSlotPlantMenu;
    }

    public FarmSlotHarvestMenu getFarmSlotHarvestMenu(){
        return farmSlotHarvestMenu;
    }

    public MachineMenu getMachineMenu(){
        return machineMenu;
    }

    public RanchMenu getRanchMenu(){
        return ranchMenu;
    }

    public GoToStorageMenu getGoToStorageMenu(){
        return goToStorageMenu;
    }

    public StorageMenu getStorageMenu(){
        return storageMenu;
    }

    public LongpressMenu getLongpressMenu() {
        return longpressMenu;
    }

    public RotationMenu getRotationMenu(){
        return rotationMenu;
    }

    public ProductProgressMenu getProductProgressMenu() {
        return productProgressMenu;
    }

    public ShopMenu getShopMenu() {
        return shopMenu;
    }

    public ConstructionMenu getConstructionMenu(){
        return constructionMenu;
    }

    public RoadsideShopMenu getRoadsideShopMenu(){
        return roadsideShopMenu;
    }

    public RoadsideShopSellPopupMenu getRoadsideShopSellPopupMenu(){
        return roadsideShopSellPopupMenu;
    }

    public RoadsideShopEditPopupMenu getRoadsideShopEditPopupMenu(){
        return roadsideShopEditPopupMenu;
    }

    public RanchAnimalHouseMenu getRanchAnimalHouseMenu(){
        return ranchAnimalHouseMenu;
    }

    public SettingMenu getSettingMenu(){
        return settingMenu;
    }

    public FriendMenu getFriendMenu(){
        return friendMenu;
    }

    public LanguageMenu getLanguageMenu(){
        return languageMenu;
    }

    public FarmNameMenu getFarmNameMenu(){
        return farmNameMenu;
    }

    public AdvanceSettingMenu getAdvanceSettingMenu(){
        return advanceSettingMenu;
    }

    public DetailBoxMenu getDetailBoxMenu(){
        return detailBoxMenu;
    }

    public ProductionDetailMenu getProductionDetailMenu(){
        return productionDetailMenu;
    }

    public IAPMenu getIAPMenu(){
        return iapMenu;
    }

    public NotEnoughResMenu getNotEnoughResMenu(){
        return notEnoughResMenu;
    }

    public NotEnoughStorageMenu getNotEnoughStorageMenu(){
        return notEnoughStorageMenu;
    }

    public DecorationLongPressMenu getDecorationLongPressMenu() {
        return decorationLongPressMenu;
    }

    public AchievementMenu getAchievementMenu(){
        return achievementMenu;
    }

    public AchievementUnlockedMenu getAchievementUnlockedMenu(){
        return achievementUnlockedMenu;
    }

    public OrderBoardMenu getOrderBoardMenu(){
        return orderBoardMenu;
    }

    public LastSeedMenu getLastSeedMenu(){
        return lastSeedMenu;
    }

    public LevelUpMenu getLevelUpMenu(){
        return levelUpMenu;
    }

    public NextLevelMenu getNextLevelMenu(){
        return nextLevelMenu;
    }

    public NewsPaperMenu getNewsPaperMenu(){
        return newsPaperMenu;
    }

    public NpcOrderMenu getNpcOrderMenu(){
        return npcOrderMenu;
    }

    public NpcMessageMenu getNpcMessageMenu() {
        return npcMessageMenu;
    }

    public ScreenLockMenu getScreenLockMenu(){
        return screenLockMenu;
    }

    public ErrorMenu getErrorMenu(){
        return errorMenu;
    }

    public TutorialMenu getTutorialMenu(){
        return tutorialMenu;
    }

    public NewRanchMenu getNewRanchMenu(){
        return newRanchMenu;
    }

    @Override
    public void draw() {
        // Straight alpha blending is set each frame because the batch is shared; UI particle
        // effects are drawn after the actors, so they appear over the whole UI.
        getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        super.draw();
        ParticleEffectManager.getInstance().drawUIEffect(getBatch());
    }

    /**
     * Substring match on actor names, first hit wins; unnamed actors are skipped.
     */
    public boolean isMenuExist(String menuName){
        boolean isMenuExist=false;
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
            if(actor.getName()!=null && actor.getName().contains(menuName)){
                isMenuExist=true;
                break;
            }
        }

        return isMenuExist;
    }

    //clear all menu
    public void removeAllMenu(){
        // Actors are copied first because closing a menu may change the stage's actor list while
        // it is being walked.
        Array<com.badlogic.gdx.scenes.scene2d.Actor> actorsCopy=new Array<com.badlogic.gdx.scenes.scene2d.Actor>(5);
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
            actorsCopy.add(actor);
        }

        int actorSize=actorsCopy.size;
        for(int i=0;i<actorSize;i++){
            com.badlogic.gdx.scenes.scene2d.Actor actor=actorsCopy.get(i);
            if(actor instanceof Menu){

                // These are exact class comparisons, so subclasses of the three menu types fall
                // through to the plain closeMenu branch.
                if(actor.getClass() == ShopMenu.class){
                    ((ShopMenu) actor).closeMenuAndPlayCloseAnimation();
                }
                else if(actor.getClass() == FriendMenu.class){
                    ((FriendMenu) actor).closeMenuAndPlayCloseAnimation();
                }
                else if(actor.getClass() == GoToStorageMenu.class){
                    // GoToStorageMenu stays open
                }
                else
                    ((Menu) actor).closeMenu();
            }
        }
    }

    private void removeMenuByClickingBlackScreen(){
        // ignore touches within 800 ms after the black screen was added
        if(System.currentTimeMillis()-addBlackScreenTime<800){
            return;
        }

        // Only the black screen and the actors after it in draw order are collected, i.e. those
        // drawn over it; menus below the layer stay open.
        boolean isAfterBlackScreen=false;
        Array<com.badlogic.gdx.scenes.scene2d.Actor> actorsCopy=new Array<com.badlogic.gdx.scenes.scene2d.Actor>(5);
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
            if(actor==blackScreenActor){
                isAfterBlackScreen=true;
            }
            if(isAfterBlackScreen)
                actorsCopy.add(actor);
        }

        int actorSize=actorsCopy.size;
        for(int i=0;i<actorSize;i++){
            com.badlogic.gdx.scenes.scene2d.Actor actor=actorsCopy.get(i);
            if(actor instanceof Menu){
                // Menus that report they can't be force-removed stay open even though the touch
                // landed on the layer.
                if(((Menu) actor).getCanBeForceRemove()){
                    ((Menu) actor).closeMenu();
                }
            }
        }

        // Runs after closing, so removeBlackScreen sees which black-screen menus remain and either
        // removes the layer or moves it down one slot.
        removeBlackScreen();
    }

    public void removeAllProductionMenu(){
        Array<com.badlogic.gdx.scenes.scene2d.Actor> actorsCopy=new Array<com.badlogic.gdx.scenes.scene2d.Actor>(5);
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
            actorsCopy.add(actor);
        }

        int actorSize=actorsCopy.size;
        for(int i=0;i<actorSize;i++){
            com.badlogic.gdx.scenes.scene2d.Actor actor=actorsCopy.get(i);
            // Uses instanceof, so every subclass of ProductionMenu is closed too.
            if(actor instanceof ProductionMenu){
                ((ProductionMenu) actor).closeMenu();
            }
        }
    }

    /**
     * Returns the first actor in draw order whose name contains menuName, or null if none matches;
     * the match is cast to Menu, so names searched for here have to belong to Menu actors.
     */
    public Menu getMenuByName(String menuName){
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
            if(actor.getName()!=null && actor.getName().contains(menuName)){
                return (Menu)actor;
            }
        }
        return null;
    }

    public GameAssetManager getResourceManager() {
        return resourceManager;
    }

    public void addBlackScreen(){
        // Production menus are closed before any dimming, whether the layer is new or already
        // present.
        removeAllProductionMenu();
        if(blackScreenActor.getStage()!= this){
            // Starting from transparent black lets the pop-up action fade alpha from 0 to 0.5;
            // clearActions drops a fade still running, and restart rearms the action after it has
            // completed once.
            blackScreenActor.setColor(0,0,0,0);
            addActor(blackScreenActor);
            blackScreenActor.clearActions();
            blackscreenPopUpAction.restart();
            blackScreenActor.addAction(blackscreenPopUpAction);
        }else {
            // The layer is already present, so its index i among the root's children is found
            // first.
            int i=-1;
            int j=0;
            for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
                if(actor==blackScreenActor){
                    i=j;
                }
                ++j;
            }

            // If the actor right above the layer is a menu that uses the black screen, the two
            // swap so the layer moves one slot up and covers that menu. Example: [mainUI, group,
            // A, layer, B] becomes [mainUI, group, A, B, layer].
            if(i+1<getActors().size && getActors().get(i+1) instanceof Menu && ((Menu) getActors().get(i+1)).getIsUseBlackScreen()){
                getRoot().swapActor(getActors().get(i+1),blackScreenActor);
            }
        }

        // Recorded on both paths, so each call restarts the 800 ms touch guard.
        addBlackScreenTime=System.currentTimeMillis();
    }
    public void removeBlackScreen(){
        // Any Menu still on the stage that uses the black screen keeps the layer; it is removed
        // only when none does.
        boolean noMenuHasBlackScreen=true;
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
            if(!(actor instanceof Menu))
                continue;

            if(((Menu)actor).getIsUseBlackScreen()){
                noMenuHasBlackScreen=false;
                break;
            }
        }

        if(noMenuHasBlackScreen){
            blackScreenActor.remove();
        }else {

            int i=-1;
            int j=0;
            for (com.badlogic.gdx.scenes.scene2d.Actor actor : getActors()) {
                if(actor==blackScreenActor){
                    i=j;
                }
                ++j;
            }

            // Moves the layer one slot down past a black-screen menu directly below it. Example:
            // [mainUI, group, A, layer, B] becomes [mainUI, group, layer, A, B], so A is shown
            // above the dimming again. Nothing moves if the layer is first, isn't on the stage (i
            // stays -1), or the actor below doesn't qualify.
            if(i>0 && getActors().get(i-1) instanceof Menu && ((Menu) getActors().get(i-1)).getIsUseBlackScreen()){
                getRoot().swapActor(getActors().get(i-1),blackScreenActor);
            }
        }
    }
}
