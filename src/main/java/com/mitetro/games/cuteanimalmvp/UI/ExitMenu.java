/*
 * A confirmation dialog for leaving the game, shown alone over a black screen on the system UI
 * stage. tryOpen empties both UI stages and refreshes the dialog's buttons and texts. It then adds
 * the black screen and the dialog and starts its open animation. Confirming quits the application.
 * The close button goes through closeMenu, which only removes the dialog and the black screen, so
 * the game keeps running.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.mitetro.games.cuteanimalmvp.GameScene.SystemUIStage;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LabelManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class ExitMenu extends TableMenu{
    private static final String name = "ExitMenu";

    private CompositeActor rootActor;
    private CompositeActor closeBtnActor;
    private GameButton closeBtn;
    private CompositeActor confirmBtnActor;
    private GameButton confirmBtn;

    /**
     * If the dialog is reported open, it is removed first, together with its black screen, before
     * it is shown again.
     */
    public static void tryOpen(){
        ExitMenu exitMenu = UserInterfaceStage.getInstance().getExitMenu();

        // If menu already exists
        if(UserInterfaceStage.getInstance().isMenuExist(name)){
            exitMenu.closeMenu();
        }

        UserInterfaceStage.getInstance().removeAllMenu();
        SystemUIStage.getInstance().removeAllMenu();

        // refresh runs before the dialog is added, so the texts and button states are set before
        // the animation starts.
        exitMenu.refresh();
        SystemUIStage.getInstance().addBlackScreen();
        SystemUIStage.getInstance().addActor(exitMenu);
        exitMenu.initAnimation(0.5f, exitMenu.getScaleX());
    }

    public ExitMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        CompositeItemVO menuComposite = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(menuComposite, sl.getRm());
        rootActor.setSize(menuComposite.width * 100f, menuComposite.height * 100f);
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        // Uses the same layout steps as the error dialog: library size times 100, a centered
        // origin, TableMenu's fit scale for the device, and a growing cell.
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
        add(rootActor).grow();

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        confirmBtnActor = (CompositeActor) rootActor.getItem("confirm_btn");
        confirmBtn = new GameButton(confirmBtnActor);

        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);
        addTouchEvent();
    }

    /**
     * Resets both buttons on every opening, then sets the localized title, body text and confirm
     * label, fitting the label to a single row.
     */
    @Override
    public void refresh(){
        closeBtn.reset();
        confirmBtn.reset();

        Label title = (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");
        title.setText(LanguageManager.getInstance().getStringByKey("normalPhase.exit"));

        Label content = (Label) rootActor.getItem("content_text");
        content.setText(LanguageManager.getInstance().getStringByKey("normalPhase.exitGame"));

        Label confirm_text = (Label) confirmBtnActor.getItem("confirm_btn_text");
        LabelManager.getInstance().fitTextToSingleRow(confirm_text, confirm_text.getWidth(), LanguageManager.getInstance().getStringByKey("normalPhase.ok"));
    }

    /**
     * Both button listeners take only the first pointer and act only when the release lands inside
     * the button. The panel listener logs each press and accepts it.
     */
    public void addTouchEvent(){
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("ExitMenu TouchDown");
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

                // Dismisses the dialog without quitting and without any change of game state.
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

                // Quits only when the release lands inside the confirm button.
                if(confirmBtn.isTouchInside(x, y)){
                    Gdx.app.exit();
                }
            }
        });
    }

    /**
     * Unlike the error dialog's close, this one does not change the game state; it only detaches
     * the dialog and lifts the black screen.
     */
    @Override
    public void closeMenu(){
        remove();
        SystemUIStage.getInstance().removeBlackScreen();
    }
}
