/*
 * Shows a confirmation panel listing up to four seed images; confirming asks the owning
 * ProductionMenu to add a job for the chosen product and target. The single instance is fetched
 * from UserInterfaceStage. tryOpen fills in its owner, product id, seed list and target, rebuilds
 * the contents through refresh, then places it over a black screen on the stage. The constructor
 * loads the "LastSeedMenu" layout once and keeps four reusable Image slots. Each refresh hides and
 * detaches those slots before loadData lays out one per seed id. Close and cancel only close the
 * panel, while confirm closes it only when addNewJob reports success.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.ArrayList;

public class LastSeedMenu extends TableMenu {

    private static final String name = "LastSeedMenu";
    /**
     * An instance already on the stage is closed first, so reopening starts from a fresh state.
     * The setters must run before refresh, since loadData reads the seed list; a null list would
     * fail there.
     */
    public static void tryOpen(ProductionMenu productionMenu, String productId, ArrayList<String> seedList, GameObject actionTarget) {
        LastSeedMenu lastSeedMenu = UserInterfaceStage.getInstance().getLastSeedMenu();

        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            lastSeedMenu.closeMenu();
        }

        lastSeedMenu.setOwner(productionMenu);
        lastSeedMenu.setProductId(productId);
        lastSeedMenu.setSeedItemList(seedList);
        lastSeedMenu.setActionTarget(actionTarget);
        lastSeedMenu.refresh();

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(lastSeedMenu);
    }

    private IResourceRetriever rm;
    private CompositeActor rootActor;

    private com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton closeBtn;
    private CompositeActor closeBtnActor;

    // Seed ids list
    private ArrayList<String> seedList;
    /**
     * Page inside the layout that holds the seed images; its width sets their spacing.
     */
    private CompositeActor itemList;
    /**
     * Scale and Y position are copied from the layout's "item" image, which is then removed so
     * only the slot images are shown.
     */
    private float itemScale;
    private float itemPosY;

    /**
     * Receives addNewJob when confirm is released inside its button.
     */
    private ProductionMenu owner;
    private String productId;
    private GameObject actionTarget;


    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;
    private CompositeActor cancelBtnActor;
    private GameButton cancelBtn;

    /**
     * Four fixed slots reused across openings; loadData indexes them by seed position, so a seed
     * list longer than four throws ArrayIndexOutOfBoundsException.
     */
    private Image[] lastSeedMenuItems;






    public LastSeedMenu(SceneLoader sceneLoader) {
        super(sceneLoader);

        setName(name);

        rm = sceneLoader.getRm();

        // Load layout
        CompositeItemVO itemVO = sceneLoader.loadVoFromLibrary(name);
        rootActor = new CompositeActor(itemVO, rm);
        rootActor.setWidth(943);
        rootActor.setHeight(658);
        // Origin at the centre, so the scale from getMenuFitScale shrinks or grows the panel
        // around its middle.
        rootActor.setOriginX(rootActor.getWidth()/2);
        rootActor.setOriginY(rootActor.getHeight()/2);
        rootActor.setScale(getMenuFitScale(rootActor, GlobalVariable.deviceType));

        add(rootActor).grow();

        // Get items
        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        itemList = (CompositeActor) rootActor.getItem("itemlist_page");
        Image seedLayout = (Image) itemList.getItem("item");
        // The larger of the template's two scales is applied to both axes, so slot images keep
        // their aspect ratio even if the template was stretched.
        itemScale = Math.max(seedLayout.getScaleX(), seedLayout.getScaleY());
        itemPosY = seedLayout.getY();
        itemList.removeActor(seedLayout);


        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);
        cancelBtnActor = (CompositeActor) rootActor.getItem("cancel_btn");
        cancelBtn = new GameButton(cancelBtnActor);


        // Construct items
        lastSeedMenuItems = new Image[4];
        // Every slot starts with the same crop texture; loadData swaps in the seed's own texture
        // before a slot is shown.
        for(int i = 0; i< lastSeedMenuItems.length; i++){
            lastSeedMenuItems[i] = new Image(
                    ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("product/crop-01.png", Texture.class)
            );
        }

        // Center on screen
        setPosition(GlobalVariable.graphicWidth/2, GlobalVariable.graphicHeight/2);

        addTouchEvent();
    }

    public void addTouchEvent() {
        rootActor.addListener(new DragListener(){

            // Does no work of its own; returns DragListener's touchDown result for the panel body.
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

        });

        closeBtn.getRoot().addListener(new DragListener(){

            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Presses from pointers above 0 are refused, so only the first finger drives the
                // button.
                if(pointer > 0) return false;
                closeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // Unlike LanguageMenuItem, the listener's own local x and y are used here rather
                // than Gdx.input.
                closeBtn.dragAction(x, y);
            }

            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeBtn.pressUpAction();

                // Determine if the mouse release point is in the actor's area.
                if(closeBtn.isTouchInside(x, y)) {
                    // Closes only when the release lands inside the button; a drag that leaves it
                    // ends as a plain release.
                    closeMenu();
                }
            }

        });



        confirmBtn.getRoot().addListener(new DragListener(){

            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;
                confirmBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                confirmBtn.pressUpAction();

                // Determine if the mouse release point is in the actor's area.
                if(confirmBtn.isTouchInside(x, y)) {
                    // If addNewJob returns false the panel stays open, so the player can confirm
                    // again or cancel.
                    boolean success = owner.addNewJob(actionTarget, productId, true, true);
                    if(success) closeMenu();
                }
            }

        });



        cancelBtn.getRoot().addListener(new DragListener(){

            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;
                cancelBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                cancelBtn.dragAction(x, y);
            }

            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                cancelBtn.pressUpAction();

                // Determine if the mouse release point is in the actor's area.
                if(cancelBtn.isTouchInside(x, y)) {
                    closeMenu();
                }
            }

        });
    }

    @Override
    public void refresh() {
        // Reset the layout
        closeBtn.reset();
        confirmBtn.reset();
        cancelBtn.reset();
        // All four slots are hidden and detached first, so a shorter seed list leaves no images
        // from an earlier opening.
        for(int i=0;i<lastSeedMenuItems.length;i++){
            lastSeedMenuItems[i].setVisible(false);
            itemList.removeActor(lastSeedMenuItems[i]);
        }
        loadData();
    }

    public void loadData() {
        // Set data
        ((Label) rootActor.getItem("description_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.lastItem"));
        ((Label) confirmBtnActor.getItem("btn_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.confirm"));
        ((Label) cancelBtnActor.getItem("btn_text")).setText(LanguageManager.getInstance().getStringByKey("normalPhase.cancel"));

        // Add seed items
        int seedListAmount = seedList.size();
        // Slots are spaced evenly, with slot i centred at width*(i+1)/(n+1). With a 600-wide page
        // and two seeds, n+1 is 3, giving centres 200 and 400; an image 100 wide then sits at x
        // 150 and 350.
        float itemInterval = seedListAmount + 1;
        for(int i=0;i<seedList.size();i++){
            lastSeedMenuItems[i].setVisible(true);
            lastSeedMenuItems[i].setScale(itemScale);
            lastSeedMenuItems[i].setY(itemPosY);
            lastSeedMenuItems[i].setX((itemList.getWidth()*((float)i+1)/itemInterval) - lastSeedMenuItems[i].getWidth()*0.5f);
            // The texture "product/<seed id>.png" must already be loaded in the game's
            // AssetManager, whose get throws otherwise.
            lastSeedMenuItems[i].setDrawable(new SpriteDrawable(new Sprite(
                    ((FarmGame)Gdx.app.getApplicationListener()).getAssetManager().get("product/"+seedList.get(i)+".png", Texture.class)
            )));

            itemList.addActor(lastSeedMenuItems[i]);
        }
    }


    /**
     * Plain setters; tryOpen calls all four before refresh.
     */
    public void setOwner(ProductionMenu owner){
        this.owner = owner;
    }
    public void setProductId(String productId){
        this.productId = productId;
    }
    public void setSeedItemList(ArrayList<String> seedList){
        this.seedList = seedList;
    }
    public void setActionTarget(GameObject actionTarget){
        this.actionTarget = actionTarget;
    }
}
