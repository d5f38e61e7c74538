/*
 * Shows a modal warning that the barn or silo is full, with a button that leads to that storage
 * building's upgrade page. UserInterfaceStage owns one instance, and every opening reuses it.
 * tryOpen sets the storage type and calls refresh to swap the icon and texts. It then adds the
 * black screen and the menu and starts the opening scale animation. The change-page button closes
 * this menu, finds the first matching building in the current world and opens StorageMenu on its
 * upgrade page.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mitetro.games.cuteanimalmvp.Data.ItemData.StorageType;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.StorageBuilding;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Barn;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Silo;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.TrackEventManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class NotEnoughStorageMenu extends TableMenu {
    private static final String name = "NotEnoughStorageMenu";
    private CompositeActor rootActor;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private CompositeActor changePageActor;
    private GameButton changePageBtn;

    private Image siloIcon;
    private Image barnIcon;
    private Label descriptionText;

    /**
     * Decides which icon, title and description refresh shows and which building the change-page
     * button searches for. It stays BARN until setStorageType is called.
     */
    private StorageType storageType = StorageType.BARN;

    /**
     * Builds the layout from the library composite that has the menu's own name. The child items
     * close_btn, change_page_btn, silo_icon, barn_icon and description_text must exist with the
     * cast types, or the casts below fail.
     */
    public NotEnoughStorageMenu(SceneLoader sceneLoader) {
        super(sceneLoader);
        this.setName(name);

        CompositeItemVO itemVO = sceneLoader.loadVoFromLibrary(name);
        rootActor = new CompositeActor(itemVO, sceneLoader.getRm());

        rootActor.setWidth(1313);
        rootActor.setHeight(936);
        // A centered origin makes the fit scale and the open animation scale around the panel's
        // middle rather than its corner.
        rootActor.setOriginX(rootActor.getWidth()/2);
        rootActor.setOriginY(rootActor.getHeight()/2);
        rootActor.setScale(getMenuFitScale(rootActor, GlobalVariable.deviceType));

        add(rootActor).grow();


        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        changePageActor = (CompositeActor) rootActor.getItem("change_page_btn");
        changePageBtn = new GameButton(changePageActor);

        siloIcon = (Image) rootActor.getItem("silo_icon");
        barnIcon = (Image) rootActor.getItem("barn_icon");

        descriptionText = (Label) rootActor.getItem("description_text");
        // Wrapping lets a long translated description break onto several lines within the label's
        // width.
        descriptionText.setWrap(true);

        // Places the menu at the center of the graphics area.
        this.setPosition(GlobalVariable.graphicWidth/2, GlobalVariable.graphicHeight/2);
        addTouchEvent();
    }

    /**
     * Opens the shared menu for the given storage type and records which storage the player was
     * short of.
     */
    public static void tryOpen(StorageType type) {
        NotEnoughStorageMenu notEnoughStorageMenu = UserInterfaceStage.getInstance().getNotEnoughStorageMenu();
        // If a copy is already open, it is closed before it is refreshed and added again.
        if(UserInterfaceStage.getInstance().isMenuExist(name)) {
            notEnoughStorageMenu.closeMenu();
        }

        notEnoughStorageMenu.setStorageType(type);
        notEnoughStorageMenu.refresh();

        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(notEnoughStorageMenu);
        // Passes half the current scale and the current scale to initAnimation, e.g. 0.5 and 1.0
        // for an unscaled menu.
        notEnoughStorageMenu.initAnimation(notEnoughStorageMenu.getScaleX()*0.5f, notEnoughStorageMenu.getScaleX());
        // Only SILO and BARN send an analytics event. Any other type still opens the menu but
        // tracks nothing.
        if(type == StorageType.SILO) {
            TrackEventManager.getInstance().getTool().trackNeedSilo();
        } else if(type == StorageType.BARN) {
            TrackEventManager.getInstance().getTool().trackNeedBarn();
        }
    }

    public void addTouchEvent() {
        // This touchDown only defers to DragListener, so touches on the panel body are claimed by
        // rootActor.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can press the button. Extra fingers are refused, so a
                // second touch cannot trigger it.
                if(pointer > 0) return false;

                closeBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeBtn.pressUpAction();

                // The menu closes only when the finger is lifted inside the button, so dragging
                // off the button cancels the press.
                if(closeBtn.isTouchInside(x, y)) {
                    closeMenu();
                }
            }
        });

        changePageBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) return false;

                changePageBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                changePageBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                changePageBtn.pressUpAction();

                if(changePageBtn.isTouchInside(x, y)) {
                    // This menu is closed before StorageMenu is opened.
                    closeMenu();

                    // Looks for the first Barn or Silo in the current world that matches
                    // storageType. If there is none, or the type is neither BARN nor SILO,
                    // storageBuilding stays null and is passed to StorageMenu.tryOpen as null.
                    StorageBuilding storageBuilding = null;
                    for(GameObject gameObject : WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().values()) {
                        if(storageType == StorageType.BARN && gameObject instanceof Barn) {
                            storageBuilding = (StorageBuilding) gameObject;
                            break;
                        }
                        if(storageType == StorageType.SILO && gameObject instanceof Silo) {
                            storageBuilding = (StorageBuilding) gameObject;
                            break;
                        }
                    }

                    StorageMenu.tryOpen(storageType, storageBuilding, StorageMenu.Page.UPGRADEPAGE);
                }
            }
        });

    }

    @Override
    public void refresh() {
        if(storageType == StorageType.BARN) {
            barnIcon.setVisible(true);
            siloIcon.setVisible(false);

            ((Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text"))
                    .setText(LanguageManager.getInstance().getStringByKey("worldObject.storage-01.name")
                            + " " + LanguageManager.getInstance().getStringByKey("warning.notEnoughSpace").toLowerCase());

            descriptionText.setText(LanguageManager.getInstance().getStringByKey("warning.notEnoughSpace")+ ", " +
                    LanguageManager.getInstance().getStringByKey("uiObject.parts-a.description").toLowerCase()+".");
        } else {
            barnIcon.setVisible(false);
            siloIcon.setVisible(true);

            ((Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text"))
                    .setText(LanguageManager.getInstance().getStringByKey("worldObject.storage-02.name")
                            + " " + LanguageManager.getInstance().getStringByKey("warning.notEnoughSpace").toLowerCase());

            descriptionText.setText(LanguageManager.getInstance().getStringByKey("warning.notEnoughSpace")+ ", " +
                    LanguageManager.getInstance().getStringByKey("uiObject.parts-b.description").toLowerCase()+".");
        }

        ((Label) changePageActor.getItem("btn_text")).setText(
                LanguageManager.getInstance().getStringByKey("normalPhase.storageInButton"));
    }

    /**
     * Only stores the type. refresh must follow for the view to match it, as tryOpen does.
     */
    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }
}
