package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.h.a.b.b_2;
import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.c.f_2;
import com.badlogic.gdx.h.a.c.l;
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

/**
 * A confirmation dialog that lists up to four seed ids and queues a production job when confirmed.
 */
public class LastSeedMenu extends TableMenu {

    private static final String name = "LastSeedMenu";
    public static void tryOpen(ProductionMenu productionMenu, String productId, ArrayList<String> seedList, GameObject actionTarget) {
        LastSeedMenu lastSeedMenu = UserInterfaceStage.getInstance().getLastSeedMenu();

        // Closing first keeps the single shared instance from being added to the stage twice.
        if (UserInterfaceStage.getInstance().isMenuExist(name)) {
            lastSeedMenu.closeMenu();
        }

        // All four setters must run before refresh, because loadData reads seedList and confirm
        // uses owner, actionTarget and productId.
        lastSeedMenu.setOwner(productionMenu);
        lastSeedMenu.setProductId(productId);
        lastSeedMenu.setSeedItemList(seedList);
        lastSeedMenu.setActionTarget(actionTarget);
        lastSeedMenu.refresh();

        // The black screen is added before the menu so the menu is drawn above it.
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(lastSeedMenu);
    }

    private IResourceRetriever rm;
    private CompositeActor rootActor;

    private com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton closeBtn;
    private CompositeActor closeBtnActor;

    // Seed ids list
    private ArrayList<String> seedList;
    private CompositeActor itemList;
    private float itemScale;
    private float itemPosY;

    private ProductionMenu owner;
    private String productId;
    private GameObject actionTarget;


    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;
    private CompositeActor cancelBtnActor;
    private GameButton cancelBtn;

    private b_2[] lastSeedMenuItems;






    public LastSeedMenu(SceneLoader sceneLoader) {
        super(sceneLoader);

        setName(name);

        rm = sceneLoader.getRm();

        // Load layout
        CompositeItemVO itemVO = sceneLoader.loadVoFromLibrary(name);
        rootActor = new CompositeActor(itemVO, rm);
        // The layout has a fixed size. Its origin is set to the centre so the fit scale shrinks or
        // grows the panel around its middle.
        rootActor.setWidth(943);
        rootActor.setHeight(658);
        rootActor.setOriginX(rootActor.getWidth()/2);
        rootActor.setOriginY(rootActor.getHeight()/2);
        rootActor.setScale(getMenuFitScale(rootActor, GlobalVariable.deviceType));

        add(rootActor).d();

        // Get items
        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        itemList = (CompositeActor) rootActor.getItem("itemlist_page");
        b_2 seedLayout = (b_2) itemList.getItem("item");
        // The template "item" only supplies scale and height. It is removed so only the generated
        // icons stay in the list.
        itemScale = Math.max(seedLayout.getScaleX(), seedLayout.getScaleY());
        itemPosY = seedLayout.getY();
        itemList.removeActor(seedLayout);


        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);
        cancelBtnActor = (CompositeActor) rootActor.getItem("cancel_btn");
        cancelBtn = new GameButton(cancelBtnActor);


        // Construct items
        lastSeedMenuItems = new b_2[4];
        for(int i = 0; i< lastSeedMenuItems.length; i++){
            lastSeedMenuItems[i] = new b_2(
                    ((FarmGame)g_2.a.getApplicationListener()).getAssetManager().a("product/crop-01.png", m.class)
            );
        }

        // Center on screen
        setPosition(GlobalVariable.graphicWidth/2, GlobalVariable.graphicHeight/2);

        addTouchEvent();
    }

    public void addTouchEvent() {
        rootActor.addListener(new f_2(){

            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

        });

        closeBtn.getRoot().addListener(new f_2(){

            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                // Only the first pointer drives the close button; confirm and cancel use the same
                // guard.
                if(pointer > 0) return false;
                closeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchDragged(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                closeBtn.dragAction(x, y);
            }

            public void touchUp(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeBtn.pressUpAction();

                // Determine if the mouse release point is in the actor's area.
                if(closeBtn.isTouchInside(x, y)) {
                    // The menu closes only when the release lands inside the button, so dragging
                    // off the button drops the press.
                    closeMenu();
                }
            }

        });



        confirmBtn.getRoot().addListener(new f_2(){

            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;
                confirmBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchDragged(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            public void touchUp(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                confirmBtn.pressUpAction();

                // Determine if the mouse release point is in the actor's area.
                if(confirmBtn.isTouchInside(x, y)) {
                    // The menu stays open when addNewJob returns false.
                    boolean success = owner.addNewJob(actionTarget, productId, true, true);
                    if(success) closeMenu();
                }
            }

        });



        cancelBtn.getRoot().addListener(new f_2(){

            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;
                cancelBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchDragged(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                cancelBtn.dragAction(x, y);
            }

            public void touchUp(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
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
        // Every slot is hidden and detached first, so a shorter list leaves no icon behind from an
        // earlier opening.
        for(int i=0;i<lastSeedMenuItems.length;i++){
            lastSeedMenuItems[i].setVisible(false);
            itemList.removeActor(lastSeedMenuItems[i]);
        }
        // The texts are reloaded on each refresh, so they follow the current language.
        loadData();
    }

    public void loadData() {
        // Set data
        ((c_2) rootActor.getItem("description_text")).a(LanguageManager.getInstance().getStringByKey("normalPhase.lastItem"));
        ((c_2) confirmBtnActor.getItem("btn_text")).a(LanguageManager.getInstance().getStringByKey("normalPhase.confirm"));
        ((c_2) cancelBtnActor.getItem("btn_text")).a(LanguageManager.getInstance().getStringByKey("normalPhase.cancel"));

        // Add seed items
        int seedListAmount = seedList.size();
        // Icons are spread evenly: with n items, the centre of item i sits at width*(i+1)/(n+1).
        // For a 600-wide list and 2 seeds the centres are at 200 and 400. An empty list adds
        // nothing.
        float itemInterval = seedListAmount + 1;
        for(int i=0;i<seedList.size();i++){
            lastSeedMenuItems[i].setVisible(true);
            lastSeedMenuItems[i].setScale(itemScale);
            lastSeedMenuItems[i].setY(itemPosY);
            lastSeedMenuItems[i].setX((itemList.getWidth()*((float)i+1)/itemInterval) - lastSeedMenuItems[i].getWidth()*0.5f);
            // The texture path is built from the seed id, so id "seed_a" needs product/seed_a.png
            // to be loaded in the asset manager.
            lastSeedMenuItems[i].a(new l(new o(
                    ((FarmGame)g_2.a.getApplicationListener()).getAssetManager().a("product/"+seedList.get(i)+".png", m.class)
            )));

            itemList.addActor(lastSeedMenuItems[i]);
        }
    }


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
