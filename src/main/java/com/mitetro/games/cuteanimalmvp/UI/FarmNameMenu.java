/*
 * A modal panel where the player types their own farm name. tryOpen closes the settings menu and
 * any copy of this menu already registered, reloads the stored name through refresh, then adds a
 * black backdrop and the panel, plays the open animation and gives the text field keyboard focus
 * with the on-screen keyboard shown. The constructor builds the panel from the library composite
 * and lays a text field over its name box. The button listeners and the text listener decide when
 * the panel may be closed, and confirming saves the name locally and queues a rename with the
 * server. Every close, by either button, hides the keyboard and sends the tutorial farm-name
 * event.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;
import com.badlogic.gdx.utils.Align;

public class FarmNameMenu extends GroupMenu {
    private static final String name = "FarmNameMenu";

    public static void tryOpen() {
        UserInterfaceStage.getInstance().getSettingMenu().closeMenu();

        FarmNameMenu menu = UserInterfaceStage.getInstance().getFarmNameMenu();
        if (UserInterfaceStage.getInstance().isMenuExist(FarmNameMenu.name)) {
            menu.closeMenu();
        }
        // refresh sets which buttons are visible from the stored name, so it runs before the panel
        // is shown.
        menu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(menu);
        menu.initAnimation(0.5f, menu.getScaleX());
        Gdx.input.setOnscreenKeyboardVisible(true);
        // getStage() is only set once the menu has been added to the stage above, so focus has to
        // be given after addActor.
        menu.getStage().setKeyboardFocus(menu.farmNameTextField);
    }

    private CompositeActor rootActor;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;

    private TextField farmNameTextField;

    public FarmNameMenu(SceneLoader sl) {
        super(sl);

        setName(FarmNameMenu.name);
        setSize(GlobalVariable.graphicWidth, GlobalVariable.graphicHeight);

        // Init root actor
        CompositeItemVO vo = sl.loadVoFromLibrary(FarmNameMenu.name);
        rootActor = new CompositeActor(vo, sl.getRm());
        // The library item's size is multiplied by 100 to give the actor size, which the fit scale
        // and both position sums below read.
        rootActor.setWidth(vo.width * 100.0f);
        rootActor.setHeight(vo.height * 100.0f);
        rootActor.setScale(GroupMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));

        float menuY;
        if(GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE) {
            // On pads the panel is vertically centred: its bottom sits at half the free space.
            // With graphicHeight 1080 and a scaled height of 600, that is 240.
            // On other devices the panel's top sits 50 units below the screen top.
            menuY = (GlobalVariable.graphicHeight - rootActor.getHeight() * rootActor.getScaleY()) * 0.5f;
        } else {
            menuY = GlobalVariable.graphicHeight - rootActor.getHeight() * rootActor.getScaleY() - 50.0f;
        }
        // Centres the scaled panel horizontally: with graphicWidth 1920 and a scaled width of
        // 1200, x is (1920 - 1200) / 2 = 360.
        rootActor.setPosition((GlobalVariable.graphicWidth - rootActor.getWidth() * rootActor.getScaleX()) * 0.5f, menuY);

        addActor(rootActor);

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        /** textField */
        Image nameBox = (Image) rootActor.getItem("name_box");
        BitmapFont font = ((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get(LabelManager.CustomLabelStyle.increase_normal_36.assetKey, BitmapFont.class);
        TextureRegion barrelCursorRegion = new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/cursor.png", Texture.class));
        TextureRegion barrelSelectionRegion = new TextureRegion(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/selection.png", Texture.class));

        TextField.TextFieldStyle style = new TextField.TextFieldStyle(font, Color.WHITE, new TextureRegionDrawable(barrelCursorRegion), new TextureRegionDrawable(barrelSelectionRegion), null);
        farmNameTextField = new TextField("", style);
        farmNameTextField.setAlignment(Align.center);
        farmNameTextField.setWidth(720.0f);
        farmNameTextField.setHeight(70.0f);
        // Centres the 720-wide field over the name box: a box at x 100 with width 800 gives 100 +
        // (800 - 720) / 2 = 140. Its bottom lines up with the box's bottom.
        farmNameTextField.setX(nameBox.getX() + (nameBox.getWidth() - farmNameTextField.getWidth()) * 0.5f);
        farmNameTextField.setY(nameBox.getY());
        // Input stops at 20 characters, so saved names are never longer than that.
        farmNameTextField.setMaxLength(20);
        rootActor.addActor(farmNameTextField);

        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);

        // With the origin at the screen centre, any scaling of the full-screen group pivots around
        // the middle of the screen.
        this.setOrigin(GlobalVariable.graphicWidth * 0.5f, GlobalVariable.graphicHeight * 0.5f);
        this.setPosition(0.0f, 0.0f);

        addTouchEvent();
    }

    public void addTouchEvent() {
        // Returning the DragListener result makes the panel accept touch-downs itself, though it
        // does nothing with them.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        /** Close btn event */
        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Only the first pointer is handled, so a second finger cannot press the button
                // too.
                if (pointer > 0) {
                    return false;
                }
                closeBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y,
                                     int pointer) {
                super.touchDragged(event, x, y, pointer);
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                closeBtn.pressUpAction();
                // The menu closes only when the finger is released inside the button, so sliding
                // off it cancels the press.
                if (closeBtn.isTouchInside(x, y)) {
                    closeMenu();
                }
            }
        });

        confirmBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (pointer > 0) {
                    return false;
                }
                confirmBtn.pressDownAction();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y,
                                     int pointer) {
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                confirmBtn.pressUpAction();
                if (confirmBtn.isTouchInside(x, y)) {
                    // The name is saved locally first, then the menu closes, which also sends the
                    // tutorial event, and then the server rename is queued with the same text. The
                    // text is not trimmed.
                    UserDataManager.getInstance().setFarmName(UserDataManager.DataOwner.OWN, farmNameTextField.getText());
                    closeMenu();
                    ServerActionManager.getInstance().insertRenameAction(farmNameTextField.getText());
                }
            }
        });

        farmNameTextField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // keyTyped runs after the text has changed. A first-time player (blank stored
                // name) who has typed something sees only confirm, and canBeForceRemove stays
                // false, so they must confirm. With a stored name, non-blank text shows both
                // buttons. Blank text hides both. Example: stored "" and typed "Sunny" gives
                // confirm only.
                if (UserDataManager.getInstance().getFarmName(UserDataManager.DataOwner.OWN).trim().equals("") && !textField.getText().trim().equals("")) {
                    confirmBtnActor.setVisible(true);
                    canBeForceRemove = false;
                } else if (!textField.getText().trim().equals("")) {
                    closeBtnActor.setVisible(true);
                    confirmBtnActor.setVisible(true);
                    canBeForceRemove = true;
                } else {
                    closeBtnActor.setVisible(false);
                    confirmBtnActor.setVisible(false);
                    canBeForceRemove = false;
                }

                // Enter only hides the keyboard and drops focus. It does not confirm the name.
                if(c == '\n' || c == '\r') {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    textField.getStage().setKeyboardFocus(null);
                }
            }
        });
    }

    @Override
    public void refresh() {
        closeBtn.reset();
        confirmBtn.reset();

        // The field starts with the current stored name, so an existing name can be edited in
        // place.
        farmNameTextField.setText(UserDataManager.getInstance().getFarmName(UserDataManager.DataOwner.OWN));

        // A blank stored name hides both buttons until the player types. They appear again through
        // the keyTyped rules.
        if(UserDataManager.getInstance().getFarmName(UserDataManager.DataOwner.OWN).trim().equals("")) {
            closeBtnActor.setVisible(false);
            confirmBtnActor.setVisible(false);
            canBeForceRemove = false;
        } else {
            closeBtnActor.setVisible(true);
            confirmBtnActor.setVisible(true);
            canBeForceRemove = true;
        }

        // Set title text
        Label title = (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");
        title.setText(LanguageManager.getInstance().getStringByKey("ui.farmNameInput"));

        // Set btn text
        Label text = (Label) confirmBtnActor.getItem("btn_text");
        text.setText(LanguageManager.getInstance().getStringByKey("normalPhase.confirm"));
    }

    @Override
    public void closeMenu() {
        // The keyboard is hidden and focus cleared before super.closeMenu, while getStage() is
        // still read from the menu.
        Gdx.input.setOnscreenKeyboardVisible(false);
        getStage().setKeyboardFocus(null);
        super.closeMenu();
        // This runs on every close, so the tutorial hears of both cancel and confirm.
        TutorialManager.getInstance().onEvent(TutorialEvent.INPUT_FARM_NAME, null);
    }
}
