package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.g_2;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.glutils.q;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.h.a.b.c_2;
import com.badlogic.gdx.h.a.c.f_2;
import com.badlogic.gdx.h.a.c.l;
import com.badlogic.gdx.h.a.g;
import com.mitetro.games.cuteanimalmvp.Data.SalesOrder;
import com.mitetro.games.cuteanimalmvp.Data.SellerData;
import com.mitetro.games.cuteanimalmvp.FarmGame;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AdvertisementManager;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialEvent;
import com.mitetro.games.cuteanimalmvp.Manager.tutorial.TutorialManager;
import com.mitetro.games.cuteanimalmvp.UI.ButtonComponent.GameButton;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.uwsoft.editor.renderer.SceneLoader;
import com.uwsoft.editor.renderer.data.CompositeItemVO;
import com.uwsoft.editor.renderer.resources.IResourceRetriever;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

/**
 * Shows the current sales orders as slots spread over the pages of a GenericBook. All pages and
 * slots are built once here, and each refresh only refills and shows or hides the existing slots.
 */
public class NewsPaperMenu extends TableMenu {
    private static final String name = "NewsPaperMenu";
    private SceneLoader sceneLoader;
    private IResourceRetriever rm;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    private int slideNum;
    private int maxNumOfPageItems;
    private com.badlogic.gdx.math.p[] leftPageItemPos;
    private com.badlogic.gdx.math.p[] rightPageItemsPos;
    private com.badlogic.gdx.utils.a_2<NewsPaperMenuItem> menuItems;

    private GenericBook book;

    /**
     * If the menu is already on the stage it is closed first, so adding it again does not leave it
     * in two places. Refresh runs before it is added, so the first frame already shows the current
     * orders.
     */
    public static void tryOpen() {
        NewsPaperMenu newsPaperMenu = UserInterfaceStage.getInstance().getNewsPaperMenu();

        if (UserInterfaceStage.getInstance().isMenuExist("NewsPaperMenu"))
            newsPaperMenu.closeMenu();

        newsPaperMenu.refresh();

        // Add black screen behind the menu
        UserInterfaceStage.getInstance().addBlackScreen();
        UserInterfaceStage.getInstance().addActor(newsPaperMenu);
    }

    public NewsPaperMenu(SceneLoader sceneLoader) {
        super(sceneLoader);
        setName(name);
        this.sceneLoader = sceneLoader;
        this.rm = sceneLoader.getRm();

        // Both library layouts are looked up by a device-type suffix. The menu layout is only read
        // for sizes and positions; its own actors are never added to the stage.
        CompositeItemVO giftOrderMenuItemVO = sceneLoader.loadVoFromLibrary("NewsPaperMenu_" + GlobalVariable.deviceType.getValue());
        CompositeItemVO itemVO = sceneLoader.loadVoFromLibrary("newspapermenu_item_" + GlobalVariable.deviceType.getValue());
        CompositeActor giftOrderMenuItem = new CompositeActor(giftOrderMenuItemVO, rm);
        float menuScale = TableMenu.getMenuFitScale(giftOrderMenuItem, GlobalVariable.deviceType);

        CompositeActor closeBtnItem = (CompositeActor) giftOrderMenuItem.getItem("close_btn");
        closeBtnActor = new CompositeActor(closeBtnItem.getVo(), rm);
        // Places the close button in screen space. Its layout position is offset by (-30, -60),
        // scaled, then shifted by the margin that centres the scaled menu. Example: graphicWidth
        // 1024, menu width 800, scale 1 gives a margin of 112, so a button at x 700 lands at 670 +
        // 112 = 782.
        closeBtnActor.setPosition(
                (closeBtnItem.getX() - 30) * menuScale + (GlobalVariable.graphicWidth - giftOrderMenuItem.getWidth() * menuScale) * 0.5f,
                (closeBtnItem.getY() - 60) * menuScale + (GlobalVariable.graphicHeight - giftOrderMenuItem.getHeight() * menuScale) * 0.5f
        );
        closeBtnActor.setScale(menuScale);
        closeBtn = new GameButton(closeBtnActor);

        CompositeActor orderPage = (CompositeActor) giftOrderMenuItem.getItem("left_page");
        CompositeActor itemPage = (CompositeActor) giftOrderMenuItem.getItem("right_page");

        slideNum = 5;
        // Six slots per page on pads, two otherwise. Both page layouts must contain
        // newspaper_item_1 up to this count.
        maxNumOfPageItems = (GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE) ? 6 : 2;

        leftPageItemPos = new com.badlogic.gdx.math.p[maxNumOfPageItems];
        rightPageItemsPos = new com.badlogic.gdx.math.p[maxNumOfPageItems];

        for (int n = 0; n < maxNumOfPageItems; n++) {
            CompositeActor item = (CompositeActor) orderPage.getItem("newspaper_item_" + Integer.toString(n + 1));
            leftPageItemPos[n] = new com.badlogic.gdx.math.p(item.getX(), item.getY());
        }

        for (int n = 0; n < maxNumOfPageItems; n++) {
            CompositeActor item = (CompositeActor) itemPage.getItem("newspaper_item_" + Integer.toString(n + 1));
            rightPageItemsPos[n] = new com.badlogic.gdx.math.p(item.getX(), item.getY());
        }

        menuItems = new com.badlogic.gdx.utils.a_2<NewsPaperMenuItem>(60);

        float pageWidth = itemPage.getWidth() * menuScale;
        float pageHeight = itemPage.getHeight() * menuScale;
        book = new GenericBook(slideNum, pageWidth, pageHeight);

        // Note: Add Cover in Cover Page
        com.badlogic.gdx.h.a.b.b_2 bkCover = new com.badlogic.gdx.h.a.b.b_2(new l(new o(((FarmGame) g_2.a.getApplicationListener()).getAssetManager().a("ui_img/cover_tabletsize.png", m.class))));
        bkCover.setSize(pageWidth, pageHeight);
        // Index 0 holds the cover, so content pages run from 1 to slideNum * 2 - 1. With slideNum
        // 5 that is 9 pages: 54 slots on pads, 18 otherwise.
        book.addPageContent(0, bkCover);

        int slideEndPageIndex = slideNum * 2;
        for (int i = 1; i < slideEndPageIndex; i++) {
            CompositeActor pageContent;
            com.badlogic.gdx.math.p[] posRef;
            // Odd indices take the right-page layout and even indices the left-page layout, with
            // the cover at index 0.
            if (i % 2 == 0) {
                pageContent = new CompositeActor(orderPage.getVo(), rm);
                posRef = leftPageItemPos;
            } else {
                pageContent = new CompositeActor(itemPage.getVo(), rm);
                posRef = rightPageItemsPos;
            }

            // set page number
            c_2 pageNumLabel = (c_2) ((CompositeActor) (pageContent.getItem("page_panel"))).getItem("page_number");
            // The number shown is index + 1, so the cover counts as page 1.
            pageNumLabel.a(Integer.toString(i + 1));

            int amount = maxNumOfPageItems;
            for (int n = 0; n < amount; n++) {
                // The placeholder is removed and a real slot is put at the position recorded from
                // the template page. Positions are in unscaled layout units, because the scale is
                // applied to the whole page below.
                pageContent.removeActor((CompositeActor) pageContent.getItem("newspaper_item_" + Integer.toString(n + 1)));

                NewsPaperMenuItem menuItem = new NewsPaperMenuItem(itemVO, rm);
                menuItem.setOrigin(1);
                menuItem.setPosition(posRef[n].d, posRef[n].e);
                pageContent.addActor(menuItem);
                // Slots are collected in page order. Refresh fills them by index, so orders appear
                // from the first content page onward.
                menuItems.add(menuItem);
            }

            pageContent.setScale(menuScale);
            book.addPageContent(i, pageContent);
        }

        // Add book to center of Menu
        book.setPosition((GlobalVariable.graphicWidth - pageWidth * 2) * 0.5f, (GlobalVariable.graphicHeight - giftOrderMenuItem.getHeight() * menuScale) * 0.5f);
        addActor(book);
        addActor(closeBtnActor);

        addTouchEvent();
    }

    public void addTouchEvent() {
        closeBtn.getRoot().addListener(new f_2() {
            @Override
            public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                // Only the first pointer drives the close button.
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

                // Closes only when the touch is released inside the button.
                if (closeBtn.isTouchInside(x, y))
                    closeMenu();
            }
        });
    }

    @Override
    public void closeMenu() {
        super.closeMenu();

        // The tutorial is told after the menu has closed.
        TutorialManager.getInstance().onEvent(TutorialEvent.CLOSE_NEWSPAPER, null);
    }

    @Override
    public void refresh() {
        // All slots are hidden first, so slots filled by an earlier, longer order list do not stay
        // visible. Only min(slots, orders) slots are filled. Orders beyond the slot count are not
        // shown, and with no orders every slot stays hidden.
        closeBtn.reset();

        // Refresh book
        book.reset();

        com.badlogic.gdx.utils.a_2 salesOrders = AdvertisementManager.getInstance().getSalesOrders();

        // Hide all items first
        int itemNum = menuItems.size;
        for (int i = 0; i < itemNum; i++) {
            menuItems.get(i).setVisible(false);
        }

        int updateNum = (menuItems.size < salesOrders.size) ? menuItems.size : salesOrders.size;

        for (int i = 0; i < updateNum; i++) {
            SalesOrder salesOrder = (SalesOrder) salesOrders.get(i);
            SellerData sellerData = salesOrder.seller;
            NewsPaperMenuItem menuItem = menuItems.get(i);

            menuItem.setUserId(sellerData.user_id);
            menuItem.updateUI(sellerData.user_level, sellerData.name, salesOrder.item_id, salesOrder.quantity, salesOrder.price);
            menuItem.setVisible(true);
        }

        book.flipOnePage();
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {
        // The gray shader program is given to the batch only around this menu's draw. The null
        // call afterwards keeps it from carrying over to actors drawn later.
        batch.a(((FarmGame) g_2.a.getApplicationListener()).getGameAssetManager().getGrayShaderProgram());
        super.draw(batch, parentAlpha);
        batch.a((q) null);
    }

    /**
     * One sales-order slot. Releasing a touch inside it switches to the seller's world, using the
     * user id set by refresh.
     */
    public static class NewsPaperMenuItem extends CompositeActor {

        private String userId = "";

        private com.badlogic.gdx.h.a.b.b_2 itemIcon;
        private c_2 userLevelLabel;
        private c_2 userNameLabel;
        private c_2 itemNameLabel;
        private c_2 quantityLabel;
        private c_2 coinLabel;

        private com.badlogic.gdx.h.a.a.o touchDownAction;
        private com.badlogic.gdx.h.a.a.o touchUpAction;

        public NewsPaperMenuItem(CompositeItemVO vo, IResourceRetriever rm) {
            super(vo, rm);

            itemIcon = (com.badlogic.gdx.h.a.b.b_2) getItem("item_icon");
            userLevelLabel = (c_2) getItem("level_text");
            userNameLabel = (c_2) getItem("seller_name");
            itemNameLabel = (c_2) getItem("item_text");
            quantityLabel = (c_2) getItem("item_qty");
            coinLabel = (c_2) getItem("coin_qty");

            // The two actions are created once and reused on every touch, rather than allocated
            // each time.
            touchDownAction = new com.badlogic.gdx.h.a.a.o();
            touchDownAction.a(0.8f);
            touchDownAction.setDuration(0.1f);

            touchUpAction = new com.badlogic.gdx.h.a.a.o();
            touchUpAction.a(1f);
            touchUpAction.setDuration(0.1f);

            addListener(new g() {

                @Override
                public void touchDragged(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer) {

                }

                @Override
                public boolean touchDown(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                    onTouchDown();
                    // Returning true keeps this listener receiving the matching touchUp.
                    return true;
                }

                @Override
                public void touchUp(com.badlogic.gdx.h.a.f_2 event, float x, float y, int pointer, int button) {
                    onTouchUp();
                    // x and y are local to the slot, so a release dragged outside its bounds does
                    // not switch worlds.
                    if (isTouchInside(x, y)) {
                        ((FarmGame) g_2.a.getApplicationListener()).changeToOtherWorld(userId);
                    }
                }
            });
        }

        private void onTouchDown() {
            // Clearing first removes whichever of the two reused actions is still running before
            // the same instance is restarted and added again.
            clearActions();
            touchDownAction.restart();
            addAction(touchDownAction);
        }

        private void onTouchUp() {
            clearActions();
            touchUpAction.restart();
            addAction(touchUpAction);
        }

        private boolean isTouchInside(float x, float y) {
            // Bounds check in local coordinates; edges count as inside.
            return x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
        }

        public void updateUI(int userLevel, String userName, String itemId, int itemQty, int price) {
            // The icon path and the name key are both built from the item id. Example: id "x"
            // loads product/x.png and the key uiObject.x.name.
            itemIcon.a(new l(new o(((FarmGame) g_2.a.getApplicationListener()).getAssetManager().a("product/" + itemId + ".png", m.class))));
            String itemName = LanguageManager.getInstance().getStringByKey("uiObject." + itemId + ".name");
            userLevelLabel.a(Integer.toString(userLevel));
            userNameLabel.a(userName);
            itemNameLabel.a(itemName);
            quantityLabel.a(Integer.toString(itemQty));
            coinLabel.a(Integer.toString(price));
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public static class DailySaleItem extends CompositeActor {

        public DailySaleItem(CompositeItemVO vo, IResourceRetriever rm) {
            super(vo, rm);

        }
    }

    public static class LatestNewsItem extends CompositeActor {

        public LatestNewsItem(CompositeItemVO vo, IResourceRetriever rm) {
            super(vo, rm);

        }
    }
}
