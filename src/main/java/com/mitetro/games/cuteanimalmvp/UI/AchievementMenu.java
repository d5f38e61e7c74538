/*
 * Builds a scrollable achievement menu from a library composite, with one row per achievement id
 * in AchievementData, a title and a close button, inside a ScrollPane placed on the itemlist_page
 * child. The static tryOpen methods get the single instance through UserInterfaceStage. They can
 * aim the scroll at one achievement, then refresh every row and add the menu to the stage. Touches
 * on the ScrollPane are routed by hand to the row under the finger, and that row then works its
 * own buttons through down, drag and up. lastOpenedY carries the scroll offset from closing to
 * reopening.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.AchievementData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

public class AchievementMenu extends TableMenu {
    /**
     * Used as the actor name, the library item key and the key tryOpen checks with isMenuExist.
     */
    private static final String name = "AchievementMenu";

    private AchievementMenuItem curAchievementMenuItem;
    /**
     * Scroll offset that refresh restores; closeMenu stores the current offset here, and
     * setScrollTo stores a target row's offset.
     */
    private float lastOpenedY = 0f;

    private IResourceRetriever rm;

    private CompositeActor rootActor;
    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private AchievementMenuItem achievementMenuItemTemplate;
    private CompositeActor listPage;
    private Table achievementList;
    private ScrollPane scrollPane;

    public AchievementMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        rm = sl.getRm();
        CompositeItemVO vo = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(vo, rm);
        rootActor.setWidth(vo.width * 100f);
        rootActor.setHeight(vo.height * 100f);
        // Centring the origin makes the fit scale act around the middle of the menu.
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        rootActor.setScale(getMenuFitScale(rootActor, GlobalVariable.deviceType));
        add(rootActor).grow();

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        CompositeItemVO itemVo = sl.loadVoFromLibrary("achievementmenu_item");
        // Built only so its VO can be reused for every row in createItemList; it is never added to
        // the list itself.
        achievementMenuItemTemplate = new AchievementMenuItem(itemVo, rm, "");
        listPage = (CompositeActor) rootActor.getItem("itemlist_page");
        achievementList = new Table();
        achievementList.columnDefaults(1);
        // The empty Table is a placeholder until createItemList installs achievementList as the
        // scrolled actor.
        scrollPane = new ScrollPane(new Table());
        // Insets the pane 12 units from the bottom and from the top of the page; a page 500 high
        // gives a pane from y 12 to 488.
        scrollPane.setBounds(0, 12f, listPage.getWidth(), listPage.getHeight() - 24f);
        scrollPane.setFadeScrollBars(true);
        // With false, starting a flick scroll does not cancel touch focus, so a row or button that
        // got the touch-down is not sent an early touch-up.
        scrollPane.setCancelTouchFocus(false);
        listPage.addActor(scrollPane);

        createItemList();

        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);
        addTouchEvent();
    }

    /**
     * Closing first, when the menu is already shown, saves its scroll offset before setScrollTo
     * can set a target, so the target is not overwritten. setScrollTo must also run before
     * refresh, which applies lastOpenedY. An empty id keeps the saved offset, and the id must not
     * be null.
     */
    public static void tryOpen(String open_achievementId) {
        AchievementMenu achievementMenu = UserInterfaceStage.getInstance().getAchievementMenu();
        if (UserInterfaceStage.getInstance().isMenuExist(name))
            achievementMenu.closeMenu();

        if (!open_achievementId.equals(""))
            achievementMenu.setScrollTo(open_achievementId);
        achievementMenu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(achievementMenu);
        achievementMenu.initAnimation(0.5f, achievementMenu.getScaleX());
    }

    public static void tryOpen() {
        // A null award id becomes the empty string, so the menu opens at its saved offset.
        String awardAchievementId = AchievementManager.getInstance().getAwardAchievementId();
        if (awardAchievementId == null)
            awardAchievementId = "";
        tryOpen(awardAchievementId);
    }

    public void addTouchEvent() {
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer can work the close button.
                if (pointer > 0)
                    return false;
                closeBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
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
                // The menu closes only when the finger is lifted inside the button, so sliding off
                // first cancels the close.
                if (closeBtn.isTouchInside(x, y))
                    closeMenu();
            }
        });
        scrollPane.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;
                curAchievementMenuItem = null;
                // A row's button actors and their children are named by achievement id, so the
                // name of the deepest hit actor leads back to the row named item_ plus that id.
                String itemName = scrollPane.hit(x, y, true).getName();
                curAchievementMenuItem = (AchievementMenuItem)achievementList.findActor("item_" + itemName);

                // A row's touchDown returns true here, so this listener keeps getting the rest of
                // the gesture; when no row matches, the default drag handling runs.
                if (curAchievementMenuItem != null)
                    return curAchievementMenuItem.touchDown(event, x, y, pointer, button);
                else
                    return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (curAchievementMenuItem != null) {
                    // The row reads the pointer from Gdx.input for its own tests, so these
                    // converted coordinates are only passed along; the pooled vector is freed
                    // right after.
                    Vector2 itemCoord = curAchievementMenuItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curAchievementMenuItem.touchDragged(event, itemCoord.x, itemCoord.y, pointer);
                    Vector2Pool.freeVec2(itemCoord);
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (curAchievementMenuItem != null) {
                    Vector2 itemCoord = curAchievementMenuItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curAchievementMenuItem.touchUp(event, itemCoord.x, itemCoord.y, pointer, button);
                    Vector2Pool.freeVec2(itemCoord);
                }
                // Cleared so the next gesture has to find its row again.
                curAchievementMenuItem = null;
            }
        });
    }

    private void createItemList() {
        AchievementData achievementData = AchievementManager.getInstance().getAchievementData();
        // Rows follow the order of getAchievementList, each in its own table row sized to the
        // item.
        for (int i = 0; i < achievementData.getAchievementList().size(); ++i) {
            AchievementMenuItem achievementMenuItem = new AchievementMenuItem(achievementMenuItemTemplate.getVo(), rm, achievementData.getAchievementList().get(i));
            achievementMenuItem.setName("item_" + achievementData.getAchievementList().get(i));
            achievementList.add(achievementMenuItem).expand().left().top().width(achievementMenuItem.getWidth());
            achievementList.row().height(achievementMenuItem.getHeight());
        }
        scrollPane.setActor(achievementList);
        // Layout now gives the rows the positions and heights that setScrollTo reads.
        scrollPane.layout();
        // A newly built list opens at the top.
        lastOpenedY = 0f;
    }

    @Override
    public void refresh() {
        closeBtn.reset();

        for (Actor itemActor: achievementList.getChildren()) {
            // The cast holds because createItemList adds only AchievementMenuItem rows to
            // achievementList.
            AchievementMenuItem achievementMenuItem = (AchievementMenuItem)itemActor;
            achievementMenuItem.refresh();
        }

        CompositeActor titleWood = (CompositeActor)rootActor.getItem("title_wood");
        Label titleLabel = (Label)titleWood.getItem("title_text");
        titleLabel.setText(LanguageManager.getInstance().getStringByKey("normalPhase.achievement"));

        // Layout runs first, so the content size is current when the saved offset is applied.
        scrollPane.layout();
        scrollPane.setScrollY(lastOpenedY);
    }

    @Override
    public void closeMenu() {
        // Saved before the base close, so the next refresh reopens at the same spot.
        float fromTop = scrollPane.getScrollY();
        lastOpenedY = fromTop;
        super.closeMenu();
    }

    private void setScrollTo(String achievementId) {
        Actor achievementMenuItem = achievementList.findActor("item_" + achievementId);
        if (achievementMenuItem != null) {
            // Scroll Y counts down from the top of the content while actor y counts up from the
            // bottom, so the preferred height minus the row's top is the offset that puts the row
            // at the top of the view; a height of 1000 and a row top at 700 give 300. Unknown ids
            // leave the offset as it was.
            float scrollPaneHeight = scrollPane.getPrefHeight();
            float menuItemTop = achievementMenuItem.getY() + achievementMenuItem.getHeight();
            lastOpenedY = scrollPaneHeight - menuItemTop;
        }
    }
}
