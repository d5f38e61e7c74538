/*
 * Shows a blocking server-error dialog on the system UI stage and reloads the user world when it
 * is dismissed. tryOpen clears every menu on both UI stages, fills in the code and its localized
 * description, and refreshes the button texts. It then puts up a black screen, adds the dialog and
 * starts its open animation. The close and confirm buttons both go through closeMenu, which
 * removes the dialog and the black screen and switches the game state machine to
 * RELOAD_USER_WORLD. The exit button quits the application instead.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.SystemUIStage;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameState;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class ErrorMenu extends TableMenu{
    private static final String name = "ErrorMenu";

    /**
     * Holds the last code shown; the no-argument tryOpen reopens the dialog with it.
     */
    private String errorCode;

    private CompositeActor rootActor;
    private CompositeActor closeBtnActor;
    private GameButton closeBtn;
    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;
    private CompositeActor exitBtnActor;
    private GameButton exitBtn;

    private Label errorCodeText;
    private Label errorDescriptionText;

    /**
     * If the dialog is reported open, it is closed through closeMenu, which also switches to the
     * reload state before the new dialog is shown.
     */
    public static void tryOpen(String errorCode){
        ErrorMenu errorMenu = UserInterfaceStage.getInstance().getErrorMenu();

        // If menu already exists
        if(UserInterfaceStage.getInstance().isMenuExist(name)){
            errorMenu.closeMenu();
        }

        // Both stages are emptied so that the dialog and its black screen sit alone over the game.
        UserInterfaceStage.getInstance().removeAllMenu();
        SystemUIStage.getInstance().removeAllMenu();

        errorMenu.setErrorCodeText(errorCode);
        errorMenu.refresh();

        SystemUIStage.getInstance().addBlackScreen();
        SystemUIStage.getInstance().addActor(errorMenu);
        // Called only after the dialog is on the stage, with a 0.5 argument and the menu's current
        // scale.
        errorMenu.initAnimation(0.5f, errorMenu.getScaleX());
    }

    /**
     * Reopens the dialog with the stored code. Before any code has been set, that code is null,
     * and string concatenation then puts the text null into the code label and into the
     * description key.
     */
    public static void tryOpen(){
        ErrorMenu errorMenu = UserInterfaceStage.getInstance().getErrorMenu();
        tryOpen(errorMenu.errorCode);
    }

    /**
     * Sizes the composite to its library width and height times 100, centers its origin and
     * applies TableMenu's fit scale for the device type. grow lets its cell fill the table. It
     * then wraps the three button composites in GameButtons and looks up the two code labels.
     */
    public ErrorMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        CompositeItemVO menuComposite = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(menuComposite, sl.getRm());
        rootActor.setSize(menuComposite.width * 100f, menuComposite.height * 100f);
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
        add(rootActor).grow();

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);

        exitBtnActor = (CompositeActor) rootActor.getItem("exit_btn");
        exitBtn = new GameButton(exitBtnActor);

        errorCodeText = (Label) rootActor.getItem("code_text");
        errorDescriptionText = (Label) rootActor.getItem("description_text");

        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);
        addTouchEvent();
    }

    /**
     * Each button listener accepts only the first pointer, so a second finger cannot press it.
     * Press, drag and release update the button through GameButton. The action runs only if the
     * release point is still inside the button, so sliding off cancels it.
     */
    public void addTouchEvent(){
        // The panel listener returns DragListener's result, so the panel accepts presses that land
        // on it.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) {
                    return false;
                }else{
                    closeBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeBtn.pressUpAction();

                // Close and confirm both end in closeMenu, so either one reloads the user world.
                if(closeBtn.isTouchInside(x, y)){
                    closeMenu();
                }
            }
        });

        confirmBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) {
                    return false;
                }else{
                    confirmBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                confirmBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                confirmBtn.pressUpAction();

                if(confirmBtn.isTouchInside(x, y)){
                    closeMenu();
                }
            }
        });

        exitBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if(pointer > 0) {
                    return false;
                }else{
                    exitBtn.pressDownAction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                exitBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                exitBtn.pressUpAction();

                if(exitBtn.isTouchInside(x, y)){
                    // Quits the application.
                    Gdx.app.exit();
                }
            }
        });
    }

    /**
     * Sets the localized title and the two button labels; the exit button's label is also named
     * confirm_btn_text inside its own composite. The code labels are filled only by
     * setErrorCodeText, so tryOpen calls both.
     */
    @Override
    public void refresh(){
        Label title = (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");
        title.setText(LanguageManager.getInstance().getStringByKey("server.error.title"));

        Label confirm_text = (Label) confirmBtnActor.getItem("confirm_btn_text");
        LabelManager.getInstance().fitTextToSingleRow(confirm_text, confirm_text.getWidth(), LanguageManager.getInstance().getStringByKey("normalPhase.reconnect"));

        Label exit_text = (Label) exitBtnActor.getItem("confirm_btn_text");
        LabelManager.getInstance().fitTextToSingleRow(exit_text, exit_text.getWidth(), LanguageManager.getInstance().getStringByKey("normalPhase.exit"));
    }

    /**
     * For code 42, the code label reads the localized prefix, a space and 42, and the description
     * comes from the key server.error.code-42.
     */
    public void setErrorCodeText(String errorCode){
        this.errorCode = errorCode;
        errorCodeText.setText(LanguageManager.getInstance().getStringByKey("server.error.code.text") + " " + errorCode);
        errorDescriptionText.setText(LanguageManager.getInstance().getStringByKey("server.error.code-" + errorCode));
    }

    /**
     * Every dismissal path ends here, so closing the dialog always starts reloading the user
     * world.
     */
    @Override
    public void closeMenu(){
        remove();
        SystemUIStage.getInstance().removeBlackScreen();
        reconnectGame();
    }

    /**
     * This cast only works when the running ApplicationListener is a FarmGame.
     */
    private void reconnectGame(){
        ((FarmGame) Gdx.app.getApplicationListener()).getGameStateMachine().changeState(GameState.RELOAD_USER_WORLD);
    }
}
