/*
 * Shows a banner for an achievement that was just unlocked. tryOpen clears the other menus, stores
 * the id, fills the title from the language table, adds the banner to the UI stage and starts a
 * slide up from below the screen. The stage may not force-remove the banner until the slide ends.
 * Any tap on the banner closes it and opens the achievement menu for the same id.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/**
 * This class is used for showing achievement you just finished.
 * Usually create an instance of this class to user interface
 * then call method refresh() to update content to correct display.
 */
public class AchievementUnlockedMenu extends GroupMenu {
    private static final String name = "AchievementUnlockedMenu";

    /**
     * Order matters here: the id is stored before refresh because refresh builds its text key from
     * it, and initAnimation runs only after the banner is on the stage.
     */
    public static void tryOpen(String achievementId) {
        AchievementUnlockedMenu achievementUnlockedMenu = UserInterfaceStage.getInstance().getAchievementUnlockedMenu();

        UserInterfaceStage.getInstance().removeAllMenu();

        achievementUnlockedMenu.setAchievementId(achievementId);
        achievementUnlockedMenu.refresh();

        UserInterfaceStage.getInstance().addActor(achievementUnlockedMenu);
        achievementUnlockedMenu.initAnimation();
    }

    //add actor
    private CompositeActor rootActor;
    private Label achievementTitle;

    private String achievementId;

    //animation
    private SequenceAction sequenceAction;
    private MoveToAction moveToAction;

    public AchievementUnlockedMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        //load vo and item
        CompositeItemVO vo = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(vo, sl.getRm());
        rootActor.setSize(vo.width*100.0f, vo.height*100.0f);

        float scale = TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType);
        rootActor.setScale(scale);
        addActor(rootActor);

        //get message text from item
        achievementTitle = (Label) rootActor.getItem("achievement_text");

        //Animation
        sequenceAction = new SequenceAction();
        moveToAction = new MoveToAction();

        // The group takes the scaled size of the root item, so the centring below uses the
        // on-screen width; a graphic width of 720 and a scaled width of 600 gives x = 60.
        setSize(rootActor.getWidth()*scale, rootActor.getHeight()*scale);

        this.setPosition((GlobalVariable.graphicWidth-this.getWidth())*0.5f, 0);

        addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, which is what lets touchUp below be called at
                // all.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closeMenu();
            }
        });
    }

    /**
     * The key is achievementId + ".title"; if no id has been set, string concatenation makes the
     * key "null.title".
     */
    public void refresh() {
        //set text that  matches with your current language mode
        achievementTitle.setText(LanguageManager.getInstance().getStringByKey(achievementId+".title"));
    }

    /**
     * After the usual close, AchievementMenu is opened with the same id.
     */
    public void closeMenu() {
        super.closeMenu();
        AchievementMenu.tryOpen(achievementId);
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public void initAnimation() {
        super.canBeForceRemove = false;
        // Dropping running actions stops an earlier slide from running alongside the new one when
        // the banner is reopened partway through.
        clearActions();

        //Calculate start position
        this.setY(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType) * (-1) * rootActor.getHeight());

        //Animation
        sequenceAction.reset();
        // The group starts at minus its scaled height, fully below the bottom edge, and the reused
        // move action is reset and aimed at y = 0 with the current x. A banner 300 pixels tall
        // therefore rises 300 pixels in 0.2 seconds.
        moveToAction.reset();

        moveToAction.setX(this.getX());
        moveToAction.setY(0);
        moveToAction.setDuration(0.2f);
        sequenceAction.addAction(moveToAction);

        RunnableAction enableForceRemoveAction = new RunnableAction();
        enableForceRemoveAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                // The stage may force-remove the banner only after the slide ends; initAnimation
                // clears this flag before starting the slide.
                canBeForceRemove = true;
            }
        });
        sequenceAction.addAction(enableForceRemoveAction);

        addAction(sequenceAction);
    }
}
