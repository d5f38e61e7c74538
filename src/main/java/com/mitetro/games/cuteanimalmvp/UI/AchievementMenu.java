package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.b.d_2;
import com.badlogic.gdx.h.a.b.g;
import com.badlogic.gdx.h.a.b_2;
import com.badlogic.gdx.h.a.c.f_2;
import com.badlogic.gdx.math.p;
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
    private static final String name = "AchievementMenu";

    private AchievementMenuItem curAchievementMenuItem;
    private float lastOpenedY = 0f;

    private IResourceRetriever rm;

    private CompositeActor rootActor;
    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private AchievementMenuItem achievementMenuItemTemplate;
    private CompositeActor listPage;
    private g achievementList;
    private d_2 scrollPane;

    public AchievementMenu(SceneLoader sl) {
        super(sl);
        setName(name);

        rm = sl.getRm();
        CompositeItemVO vo = sl.loadVoFromLibrary(name);
        rootActor = new CompositeActor(vo, rm);
        // The library sizes are multiplied by 100 before the centre is taken.
        rootActor.setWidth(vo.width * 100f);
        rootActor.setHeight(vo.height * 100f);
        // The origin is set to the centre so that scaling grows and shrinks the menu around its
        // middle.
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        rootActor.setScale(getMenuFitScale(rootActor, GlobalVariable.deviceType));
        add(rootActor).d();

        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        CompositeItemVO itemVo = sl.loadVoFromLibrary("achievementmenu_item");
        achievementMenuItemTemplate = new AchievementMenuItem(itemVo, rm, "");
        listPage = (CompositeActor) rootActor.getItem("itemlist_page");
        achievementList = new g();
        achievementList.columnDefaults(1);
        scrollPane = new d_2(new g());
        // Leaves a 12-unit margin at the top and bottom of the page. For example, a page 500 high
        // gives a pane 476 high, from y=12 to y=488.
        scrollPane.setBounds(0, 12f, listPage.getWidth(), listPage.getHeight() - 24f);
        scrollPane.a(true);
        scrollPane.b(false);
        listPage.addActor(scrollPane);

        createItemList();

        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);
        addTouchEvent();
    }

    public static void tryOpen(String open_achievementId) {
        AchievementMenu achievementMenu = UserInterfaceStage.getInstance().getAchievementMenu();
        // If the menu is already on stage, it is closed first so it can be added again. Closing
        // also saves the current scroll position.
        if (UserInterfaceStage.getInstance().isMenuExist(name))
            achievementMenu.closeMenu();

        // Must run before refresh(), because refresh scrolls to lastOpenedY. An empty id keeps the
        // last scroll position.
        if (!open_achievementId.equals(""))
            achievementMenu.setScrollTo(open_achievementId);
        achievementMenu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(achievementMenu);
        achievementMenu.initAnimation(0.5f, achievementMenu.getScaleX());
    }

    public static void tryOpen() {
        String awardAchievementId = AchievementManager.getInstance().getAwardAchievementId();
        // A null id is mapped to "" so the equals check in tryOpen(String) cannot be called on
        // null.
        if (awardAchievementId == null)
            awardAchievementId = "";
        tryOpen(awardAchievementId);
    }

    public void addTouchEvent() {
        rootActor.addListener(new f_2() {
            @Override
            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        closeBtn.getRoot().addListener(new f_2() {
            @Override
            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                // Only the first pointer is handled; other fingers are ignored.
                if (pointer > 0)
                    return false;
                closeBtn.pressDownAction();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                closeBtn.dragAction(x, y);
            }

            @Override
            public void touchUp(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                closeBtn.pressUpAction();
                // The menu closes only if the release is still over the button. Dragging off
                // cancels.
                if (closeBtn.isTouchInside(x, y))
                    closeMenu();
            }
        });
        scrollPane.addListener(new f_2() {
            @Override
            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;
                curAchievementMenuItem = null;
                // Claim and award button actors carry their achievement id as their name. Hitting
                // one therefore maps back to the row named "item_" + id. Any other hit finds no
                // row and falls through to normal scrolling.
                String itemName = scrollPane.hit(x, y, true).getName();
                curAchievementMenuItem = (AchievementMenuItem)achievementList.findActor("item_" + itemName);

                if (curAchievementMenuItem != null)
                    return curAchievementMenuItem.touchDown(event, x, y, pointer, button);
                else
                    return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (curAchievementMenuItem != null) {
                    // The drag is converted into the row's own coordinates before it is forwarded.
                    // The pooled vector is returned to the pool afterwards.
                    p itemCoord = curAchievementMenuItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().a(x, y));
                    curAchievementMenuItem.touchDragged(event, itemCoord.d, itemCoord.e, pointer);
                    Vector2Pool.freeVec2(itemCoord);
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (curAchievementMenuItem != null) {
                    p itemCoord = curAchievementMenuItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().a(x, y));
                    curAchievementMenuItem.touchUp(event, itemCoord.d, itemCoord.e, pointer, button);
                    Vector2Pool.freeVec2(itemCoord);
                }
                // Cleared so that the next touch hit-tests again instead of reusing this row.
                curAchievementMenuItem = null;
            }
        });
    }

    private void createItemList() {
        AchievementData achievementData = AchievementManager.getInstance().getAchievementData();
        for (int i = 0; i < achievementData.getAchievementList().size(); ++i) {
            AchievementMenuItem achievementMenuItem = new AchievementMenuItem(achievementMenuItemTemplate.getVo(), rm, achievementData.getAchievementList().get(i));
            // "item_" + id is the key used to find the row from touches and from setScrollTo.
            achievementMenuItem.setName("item_" + achievementData.getAchievementList().get(i));
            achievementList.add(achievementMenuItem).e().c().b().a(achievementMenuItem.getWidth());
            // Each row is as tall as its item.
            achievementList.row().b(achievementMenuItem.getHeight());
        }
        scrollPane.a(achievementList);
        scrollPane.layout();
        // A new list opens at the top.
        lastOpenedY = 0f;
    }

    @Override
    public void refresh() {
        closeBtn.reset();

        for (b_2 itemActor: achievementList.getChildren()) {
            AchievementMenuItem achievementMenuItem = (AchievementMenuItem)itemActor;
            achievementMenuItem.refresh();
        }

        CompositeActor titleWood = (CompositeActor)rootActor.getItem("title_wood");
        c_2 titleLabel = (c_2)titleWood.getItem("title_text");
        // The title is read again on every refresh, so a language change shows up on the next
        // open.
        titleLabel.a(LanguageManager.getInstance().getStringByKey("normalPhase.achievement"));

        scrollPane.layout();
        scrollPane.f(lastOpenedY);
    }

    @Override
    public void closeMenu() {
        // Saved so that the next refresh restores the same scroll position.
        float fromTop = scrollPane.h();
        lastOpenedY = fromTop;
        super.closeMenu();
    }

    /**
     * Stores the row's distance from the top of the list. For example, a list 1000 high with a row
     * at y=600 and height 150 has its top at 750, giving 250. An unknown id leaves the previous
     * position in place.
     */
    private void setScrollTo(String achievementId) {
        b_2 achievementMenuItem = achievementList.findActor("item_" + achievementId);
        if (achievementMenuItem != null) {
            float scrollPaneHeight = scrollPane.getPrefHeight();
            float menuItemTop = achievementMenuItem.getY() + achievementMenuItem.getHeight();
            lastOpenedY = scrollPaneHeight - menuItemTop;
        }
    }
}
