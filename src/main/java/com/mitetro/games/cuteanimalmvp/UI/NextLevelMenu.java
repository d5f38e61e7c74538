/*
 * Shows a next-level rewards menu with the farm name, a banner, and a vertically scrolling grid of
 * what the player gets on reaching the next level. The grid is built from static level-up data for
 * the current level plus one. It is rebuilt only when refresh sees that the user level has
 * changed. The scroll pane's listener finds the item under a touch by name and forwards the
 * touch-down, drag and release to it, holding that item for the rest of the gesture. The scroll
 * position is saved on close and restored on the next refresh.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.mitetro.games.cuteanimalmvp.Data.LevelUpStaticData;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.Vector2Pool;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import java.util.LinkedHashMap;
import java.util.Map;

public class NextLevelMenu extends TableMenu {
    private static final String name = "NextLevelMenu";

    /**
     * Scroll Y saved on close and restored on refresh; it is reset to 0 whenever the grid is
     * rebuilt.
     */
    private float lastOpenedY = 0;

    private IResourceRetriever rm;

    private CompositeActor rootActor;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private Label farmNameTextActor;

    private CompositeActor nextLevelPage;
    private ScrollPane scrollPane;

    /**
     * Built with an empty id and 0 only to supply the entry VO that each grid item copies.
     */
    private NextLevelMenuItem nextLevelMenuItemTemplate;
    private Table nextLevelItemList;
    /**
     * The grid item that receives forwarded touches during the current gesture, or null.
     */
    private NextLevelMenuItem curSelectedNextLevelItem;

    /**
     * The level the grid was built for; refresh compares it with the live level.
     */
    private int curUserLevel;
    /**
     * Maps each reward id to its displayed quantity. Insertion order sets the grid order.
     */
    LinkedHashMap<String, Integer> itemList;

    public static void tryOpen() {
        NextLevelMenu nextLevelMenu = UserInterfaceStage.getInstance().getNextLevelMenu();
        UserInterfaceStage.getInstance().removeAllMenu();
        nextLevelMenu.refresh();
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(nextLevelMenu);
        // Every other menu is removed before this one is refreshed and added, and it then animates
        // in from half its current scale.
        nextLevelMenu.initAnimation(nextLevelMenu.getScaleX() * 0.5f, nextLevelMenu.getScaleX());
    }

    public NextLevelMenu(SceneLoader sceneLoader) {
        super(sceneLoader);
        setName(name);

        rm = sceneLoader.getRm();

        CompositeItemVO rootVO = sceneLoader.loadVoFromLibrary("NextLevelMenu");
        rootActor = new CompositeActor(rootVO, rm);
        // The origin is at the centre so the fit scale shrinks the layout around its middle.
        rootActor.setOriginX(rootActor.getWidth() / 2f);
        rootActor.setOriginY(rootActor.getHeight() / 2f);
        rootActor.setScale(TableMenu.getMenuFitScale(rootActor, GlobalVariable.deviceType));
        add(rootActor).grow();

        // Unlike a copied actor, this close button is the layout's own child, so it moves and
        // scales with the root.
        closeBtnActor = (CompositeActor) rootActor.getItem("close_btn");
        closeBtn = new GameButton(closeBtnActor);

        farmNameTextActor = (Label) ((CompositeActor) rootActor.getItem("title_wood")).getItem("title_text");

        nextLevelPage = (CompositeActor) rootActor.getItem("nextlv_page");

        // Create scroll pane
        Table itemPool = new Table();
        scrollPane = new ScrollPane(itemPool);
        // Scrolling is vertical only, in an area as wide as page_panel and 150 shorter than the
        // page.
        scrollPane.setBounds(0, 0, rootActor.getItem("page_panel").getWidth(), nextLevelPage.getHeight() - 150);
        scrollPane.setFadeScrollBars(true);
        scrollPane.setPosition(0, 0);
        scrollPane.setTransform(true);
        // With touch-focus cancelling turned off, starting a scroll does not cancel the touches
        // this menu forwards to grid items.
        scrollPane.setCancelTouchFocus(false);
        scrollPane.setScrollingDisabled(true, false);
        nextLevelPage.addActor(scrollPane);

        CompositeItemVO itemTemplate = sceneLoader.loadVoFromLibrary("nextlevelmenu_item");
        nextLevelMenuItemTemplate = new NextLevelMenuItem(itemTemplate, rm, "", 0);

        nextLevelItemList = new Table();
        nextLevelItemList.columnDefaults(1);

        curUserLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
        itemList = new LinkedHashMap<String, Integer>();
        createItemList();

        setPosition(GlobalVariable.graphicWidth / 2, GlobalVariable.graphicHeight / 2);
        addTouchEvent();
    }

    @Override
    public void refresh() {
        closeBtn.reset();
        farmNameTextActor.setText(UserDataManager.getInstance().getFarmName(UserDataManager.DataOwner.OWN));
        // Rebuilding only on a level change keeps the scroll position across openings at the same
        // level.
        if (UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN) != curUserLevel) {
            curUserLevel = UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN);
            createItemList();
        }

        ((Label)((CompositeActor)nextLevelPage.getItem("banner")).getItem("text")).setText(LanguageManager.getInstance().getStringByKey("ui.levelInfo.levelup.title.head"));
        // Layout runs first so the scroll range is current, because setScrollY clamps to it.
        // updateVisualScroll then snaps the view to the position instead of easing towards it.
        scrollPane.layout();
        scrollPane.setScrollY(lastOpenedY);
        scrollPane.updateVisualScroll();
    }

    public void addTouchEvent() {
        // DragListener's default touchDown claims presses on the root; nothing else is done with
        // them.
        rootActor.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Extra fingers are refused, so only the first pointer drives the close button.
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

                if (closeBtn.isTouchInside(x, y))
                    closeMenu();
            }
        });

        scrollPane.addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0)
                    return false;

                curSelectedNextLevelItem = null;
                // Reads the name of the deepest touchable actor under the point, then looks up a
                // grid item named item_ followed by that name.
                String name = scrollPane.hit(x, y, true).getName();

                curSelectedNextLevelItem = (NextLevelMenuItem) nextLevelItemList.findActor("item_" + name);
                if (curSelectedNextLevelItem != null) {
                    // A touch on an item is passed to that item and its result is returned;
                    // otherwise the pane's own drag handling takes the touch.
                    return curSelectedNextLevelItem.touchDown(event, x, y, pointer, button);
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if (curSelectedNextLevelItem != null) {
                    // The point is converted through the item's parent-to-local transform using a
                    // pooled vector, which is freed right after the call.
                    com.badlogic.gdx.math.Vector2 scrolledInitPosition = curSelectedNextLevelItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curSelectedNextLevelItem.touchDragged(event, scrolledInitPosition.x, scrolledInitPosition.y, pointer);
                    Vector2Pool.freeVec2(scrolledInitPosition);
                }
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (curSelectedNextLevelItem != null) {
                    com.badlogic.gdx.math.Vector2 scrolledInitPosition = curSelectedNextLevelItem.parentToLocalCoordinates(Vector2Pool.obtainVec2().set(x, y));
                    curSelectedNextLevelItem.touchUp(event, scrolledInitPosition.x, scrolledInitPosition.y, pointer, button);
                    Vector2Pool.freeVec2(scrolledInitPosition);
                }
                // Cleared so the next gesture starts with no forwarded item.
                curSelectedNextLevelItem = null;
            }
        });
    }

    /**
     * Builds the reward map for curUserLevel + 1 in this order. Bonus items come first with their
     * quantity, then unlocked products with 0 unless already listed. Unlocked world objects
     * follow, with their quantity only when the id contains -farm and 0 otherwise; these replace
     * any earlier value but keep its place. Coin and premium coin are added last, each only when
     * above 0.
     */
    public void createItemList() {
        itemList.clear();
        nextLevelItemList.clear();
        nextLevelItemList.left().top();

        System.out.println("curUserLevel: " + curUserLevel);
        LevelUpStaticData levelUpStaticData = StaticDataManager.getInstance().getLevelUpStaticData(curUserLevel + 1);

        for (int n = 0; n < levelUpStaticData.bonusItems.size(); n++) {
            itemList.put(levelUpStaticData.bonusItems.get(n).item_id, levelUpStaticData.bonusItems.get(n).quantity);
        }

        for (int n = 0; n < levelUpStaticData.unlockProducts.size(); n++) {
            if (!itemList.containsKey(levelUpStaticData.unlockProducts.get(n).item_id))
                itemList.put(levelUpStaticData.unlockProducts.get(n).item_id, 0);
        }

        for (int n = 0; n < levelUpStaticData.unlockWorldObjects.size(); n++) {
            itemList.put(levelUpStaticData.unlockWorldObjects.get(n).item_id,
                    (levelUpStaticData.unlockWorldObjects.get(n).item_id.contains("-farm")) ? levelUpStaticData.unlockWorldObjects.get(n).quantity : 0);
        }

        if (levelUpStaticData.coin > 0)
            itemList.put("coin", levelUpStaticData.coin);

        if (levelUpStaticData.premium_coin > 0)
            itemList.put("premium-coin", levelUpStaticData.premium_coin);


        int itemNumOnARow = 0;

        // Each row holds three cells, each padded 20 on the right. After every third cell a new
        // row starts with the last item's height, so 7 rewards give rows of 3, 3 and 1.
        for (Map.Entry<String, Integer> entry : itemList.entrySet()) {
            NextLevelMenuItem tmpItem = new NextLevelMenuItem(nextLevelMenuItemTemplate.getVo(), rm, entry.getKey(), entry.getValue());
            tmpItem.setName("item_" + entry.getKey());

            nextLevelItemList.add(tmpItem).left().top().width(tmpItem.getWidth()).padRight(20.0f);
            itemNumOnARow++;

            if (itemNumOnARow >= 3) {
                nextLevelItemList.row().height(tmpItem.getHeight());
                itemNumOnARow = 0;
            }
        }

        // The rebuilt table replaces the pane's content, and the saved scroll restarts at the top.
        scrollPane.setActor(nextLevelItemList);
        lastOpenedY = 0;
    }

    @Override
    public void closeMenu() {
        // The scroll position is saved before the base close so the next refresh can restore it.
        lastOpenedY = scrollPane.getScrollY();
        super.closeMenu();
    }
}
