/*
 * Builds a full-screen overlay with a spinning loading icon that takes the touches aimed at the
 * screen while it is shown. The static tryOpen fetches the one instance held by
 * UserInterfaceStage, restarts its spin through refresh, and adds the black screen before the menu
 * so the menu lies above it. tryClose passes that same instance to closeMenu. The rotation is set
 * up once in the constructor and reattached on every refresh.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;

public class ScreenLockMenu extends GroupMenu{
    private static final String name = "ScreenLockMenu";
    private Actor rootActor;
    private com.badlogic.gdx.scenes.scene2d.ui.Image loadingIcon;
    /**
     * A single RepeatAction kept for the life of the menu; refresh gives it a new rotation and
     * attaches it again instead of building a new repeat.
     */
    private RepeatAction rotateAction;

    public static void tryOpen() {
        ScreenLockMenu menu = UserInterfaceStage.getInstance().getScreenLockMenu();
        menu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(menu);
    }

    public static void tryClose() {
        UserInterfaceStage.getInstance().getScreenLockMenu().closeMenu();
    }

    public ScreenLockMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        setWidth(GlobalVariable.graphicWidth);
        setHeight(GlobalVariable.graphicHeight);

        rootActor = new Actor();
        rootActor.setWidth(GlobalVariable.graphicWidth);
        rootActor.setHeight(GlobalVariable.graphicHeight);
        addActor(rootActor);

        // Fit scale worked out from the screen-sized rootActor and the device type; only the icon
        // uses it.
        float scaleVal = TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType);

        // loading icon
        loadingIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/loading.png", Texture.class));
        // A centred origin makes both the spin and the later setScale act about the icon's middle,
        // so the icon stays centred once scaled.
        loadingIcon.setOrigin(loadingIcon.getWidth() * 0.5f, loadingIcon.getHeight() * 0.5f);
        loadingIcon.setPosition((getWidth() * 0.5f - loadingIcon.getWidth() * 0.5f), (getHeight() * 0.5f - loadingIcon.getHeight() * 0.5f));
        loadingIcon.setScale(scaleVal);
        // Disabled so hits pass through the icon to rootActor beneath it, whose listener takes
        // them.
        loadingIcon.setTouchable(Touchable.disabled);
        addActor(loadingIcon);

        rotateAction = new RepeatAction();
        // A count of -1 repeats without end; each pass turns 360 degrees in 0.8 seconds.
        rotateAction.setCount(-1);
        rotateAction.setAction(Actions.rotateBy(360.0f, 0.8f));
        loadingIcon.addAction(rotateAction);

        this.setPosition(0.0f, 0.0f);

        addTouchEvent();
    }

    @Override
    public void refresh() {
        // Clearing first means the single rotateAction instance is attached at most once, however
        // often the menu is reopened.
        // Clearing also hands its pooled rotation back to the pool, so it gets a new one.
        loadingIcon.clearActions();
        rotateAction.setAction(Actions.rotateBy(360.0f, 0.8f));
        loadingIcon.addAction(rotateAction);
    }

    public void addTouchEvent() {
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("ScreenLockMenu TouchDown");
                // Returning true claims the press on the full-screen rootActor, so it is handled
                // by the lock and does not reach the game below.
                return true;
            }
        });
    }
}
