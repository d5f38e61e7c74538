/*
 * Builds and runs a full-screen newspaper menu that shows current sales orders as tappable seller
 * entries on the pages of a flippable book. The constructor builds everything once. It reads entry
 * slot positions from the left and right page templates, fills pages 1 to 9 with fresh entries in
 * slot order, and collects them in one list. tryOpen reuses the single instance held by the UI
 * stage, and refresh hides every entry and then fills the first ones, in list order, from the
 * advertisement manager's orders. Tapping an entry switches the game to that seller's world by
 * user id, and the close button closes the menu and notifies the tutorial.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.InputListener;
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

public class NewsPaperMenu extends TableMenu {
    private static final String name = "NewsPaperMenu";
    private SceneLoader sceneLoader;
    private IResourceRetriever rm;

    private CompositeActor closeBtnActor;
    private GameButton closeBtn;

    /**
     * Slide count passed to GenericBook. Pages 0 to slideNum * 2 - 1 are filled, so 5 gives the
     * cover plus pages 1 to 9.
     */
    private int slideNum;
    /**
     * Entry slots per page: 6 on pad devices and 2 otherwise. The page templates must contain
     * newspaper_item_1 up to this number.
     */
    private int maxNumOfPageItems;
    /**
     * Slot positions read from the templates in unscaled template units, indexed by slot number
     * minus one.
     */
    private com.badlogic.gdx.math.Vector2[] leftPageItemPos;
    private com.badlogic.gdx.math.Vector2[] rightPageItemsPos;
    /**
     * Every entry across all pages, in page order and then slot order. Refresh maps sales order i
     * to entry i, so this order decides where each order appears.
     */
    private com.badlogic.gdx.utils.Array<NewsPaperMenuItem> menuItems;

    private GenericBook book;

    /**
     * If the menu is already open, it is closed first, which also sends the CLOSE_NEWSPAPER
     * tutorial event. The data is then refreshed before the menu is added back on top of a black
     * screen.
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

        // The layout and entry templates are chosen per device type by appending its value to the
        // library names.
        CompositeItemVO giftOrderMenuItemVO = sceneLoader.loadVoFromLibrary("NewsPaperMenu_" + GlobalVariable.deviceType.getValue());
        CompositeItemVO itemVO = sceneLoader.loadVoFromLibrary("newspapermenu_item_" + GlobalVariable.deviceType.getValue());
        CompositeActor giftOrderMenuItem = new CompositeActor(giftOrderMenuItemVO, rm);
        float menuScale = TableMenu.getMenuFitScale(giftOrderMenuItem, GlobalVariable.deviceType);

        CompositeActor closeBtnItem = (CompositeActor) giftOrderMenuItem.getItem("close_btn");
        closeBtnActor = new CompositeActor(closeBtnItem.getVo(), rm);
        // The close button copy sits at its template spot nudged 30 left and 60 down, is scaled,
        // and is then shifted by half the unused screen space so it follows the centred menu. For
        // example, x 900, menu width 1000, scale 1 and screen width 1280 give 870 + 140 = 1010.
        closeBtnActor.setPosition(
                (closeBtnItem.getX() - 30) * menuScale + (GlobalVariable.graphicWidth - giftOrderMenuItem.getWidth() * menuScale) * 0.5f,
                (closeBtnItem.getY() - 60) * menuScale + (GlobalVariable.graphicHeight - giftOrderMenuItem.getHeight() * menuScale) * 0.5f
        );
        closeBtnActor.setScale(menuScale);
        closeBtn = new GameButton(closeBtnActor);

        CompositeActor orderPage = (CompositeActor) giftOrderMenuItem.getItem("left_page");
        CompositeActor itemPage = (CompositeActor) giftOrderMenuItem.getItem("right_page");

        slideNum = 5;
        maxNumOfPageItems = (GlobalVariable.deviceType == GlobalVariable.DeviceType.PAD_TYPE) ? 6 : 2;

        leftPageItemPos = new com.badlogic.gdx.math.Vector2[maxNumOfPageItems];
        rightPageItemsPos = new com.badlogic.gdx.math.Vector2[maxNumOfPageItems];

        for (int n = 0; n < maxNumOfPageItems; n++) {
            CompositeActor item = (CompositeActor) orderPage.getItem("newspaper_item_" + Integer.toString(n + 1));
            leftPageItemPos[n] = new com.badlogic.gdx.math.Vector2(item.getX(), item.getY());
        }

        for (int n = 0; n < maxNumOfPageItems; n++) {
            CompositeActor item = (CompositeActor) itemPage.getItem("newspaper_item_" + Integer.toString(n + 1));
            rightPageItemsPos[n] = new com.badlogic.gdx.math.Vector2(item.getX(), item.getY());
        }

        // A capacity of 60 covers 9 filled pages times 6 slots (54) on pads; other devices use 18.
        menuItems = new com.badlogic.gdx.utils.Array<NewsPaperMenuItem>(60);

        float pageWidth = itemPage.getWidth() * menuScale;
        float pageHeight = itemPage.getHeight() * menuScale;
        book = new GenericBook(slideNum, pageWidth, pageHeight);

        // Note: Add Cover in Cover Page
        com.badlogic.gdx.scenes.scene2d.ui.Image bkCover = new com.badlogic.gdx.scenes.scene2d.ui.Image(new SpriteDrawable(new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("ui_img/cover_tabletsize.png", Texture.class))));
        bkCover.setSize(pageWidth, pageHeight);
        // Page 0 is the cover, so no entries are placed on it.
        book.addPageContent(0, bkCover);

        int slideEndPageIndex = slideNum * 2;
        for (int i = 1; i < slideEndPageIndex; i++) {
            CompositeActor pageContent;
            com.badlogic.gdx.math.Vector2[] posRef;
            // Even pages use the left-page template and odd pages the right one, each paired with
            // slot positions from the same side.
            if (i % 2 == 0) {
                pageContent = new CompositeActor(orderPage.getVo(), rm);
                posRef = leftPageItemPos;
            } else {
                pageContent = new CompositeActor(itemPage.getVo(), rm);
                posRef = rightPageItemsPos;
            }

            // set page number
            Label pageNumLabel = (Label) ((CompositeActor) (pageContent.getItem("page_panel"))).getItem("page_number");
            // The label shows i + 1 because the cover counts as the first page, so page index 1
            // reads 2.
            pageNumLabel.setText(Integer.toString(i + 1));

            int amount = maxNumOfPageItems;
            for (int n = 0; n < amount; n++) {
                // The template's placeholder slot is removed and a live entry is placed at its
                // stored position. Each page then holds only entries that refresh can fill or
                // hide.
                pageContent.removeActor((CompositeActor) pageContent.getItem("newspaper_item_" + Integer.toString(n + 1)));

                NewsPaperMenuItem menuItem = new NewsPaperMenuItem(itemVO, rm);
                // Alignment 1 is centre in libGDX, so the press animation shrinks the entry around
                // its middle.
                menuItem.setOrigin(1);
                menuItem.setPosition(posRef[n].x, posRef[n].y);
                pageContent.addActor(menuItem);
                menuItems.add(menuItem);
            }

            // Page content is laid out in template units and scaled as a whole, while the cover
            // was sized directly in scaled units.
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
        closeBtn.getRoot().addListener(new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer presses the button; extra fingers are refused so a second
                // touch cannot restart the press.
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

                // The menu closes only if the finger is released still inside the button, so
                // dragging off cancels the tap.
                if (closeBtn.isTouchInside(x, y))
                    closeMenu();
            }
        });
    }

    @Override
    public void closeMenu() {
        super.closeMenu();

        // Sent after the base class has closed the menu.
        TutorialManager.getInstance().onEvent(TutorialEvent.CLOSE_NEWSPAPER, null);
    }

    /**
     * Resets the button and book, then shows min(entries, orders) entries. For example, with 18
     * entries and 5 orders, entries 0 to 4 are filled (pages 1 and 2, then one slot on page 3) and
     * the other 13 stay hidden.
     */
    @Override
    public void refresh() {
        closeBtn.reset();

        // Refresh book
        book.reset();

        com.badlogic.gdx.utils.Array salesOrders = AdvertisementManager.getInstance().getSalesOrders();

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

        // Flipped after the reset, so each opening starts one page past the book's reset position.
        book.flipOnePage();
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // The whole menu, children included, is drawn with the game's gray shader. The batch
        // shader is set back to the default afterwards so later drawing is not grayed.
        batch.setShader(((FarmGame) Gdx.app.getApplicationListener()).getGameAssetManager().getGrayShaderProgram());
        super.draw(batch, parentAlpha);
        batch.setShader((ShaderProgram) null);
    }

    /**
     * A single seller entry that shows the order's seller and item, shrinks while pressed, and
     * opens the seller's world when a press ends inside it.
     */
    public static class NewsPaperMenuItem extends CompositeActor {

        /**
         * Seller user id handed to changeToOtherWorld; it stays empty until refresh sets it.
         */
        private String userId = "";

        private com.badlogic.gdx.scenes.scene2d.ui.Image itemIcon;
        private Label userLevelLabel;
        private Label userNameLabel;
        private Label itemNameLabel;
        private Label quantityLabel;
        private Label coinLabel;

        private com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction touchDownAction;
        private com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction touchUpAction;

        public NewsPaperMenuItem(CompositeItemVO vo, IResourceRetriever rm) {
            super(vo, rm);

            itemIcon = (com.badlogic.gdx.scenes.scene2d.ui.Image) getItem("item_icon");
            userLevelLabel = (Label) getItem("level_text");
            userNameLabel = (Label) getItem("seller_name");
            itemNameLabel = (Label) getItem("item_text");
            quantityLabel = (Label) getItem("item_qty");
            coinLabel = (Label) getItem("coin_qty");

            // Pressing scales the entry to 0.8 over 0.1 s and releasing scales it back to 1. Both
            // actions are created once and reused.
            touchDownAction = new com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction();
            touchDownAction.setScale(0.8f);
            touchDownAction.setDuration(0.1f);

            touchUpAction = new com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction();
            touchUpAction.setScale(1f);
            touchUpAction.setDuration(0.1f);

            addListener(new InputListener() {

                @Override
                public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {

                }

                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    onTouchDown();
                    // Returning true keeps this listener receiving the matching touchUp.
                    return true;
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    onTouchUp();
                    // The world switch happens only when the release falls inside the entry's own
                    // bounds.
                    if (isTouchInside(x, y)) {
                        ((FarmGame) Gdx.app.getApplicationListener()).changeToOtherWorld(userId);
                    }
                }
            });
        }

        private void onTouchDown() {
            // Clearing first stops any half-run scale. The restart is needed because a reused
            // action that has already finished would otherwise do nothing when added again.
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
            // x and y are local coordinates, so the bounds run from 0 to width and 0 to height,
            // inclusive.
            return x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
        }

        public void updateUI(int userLevel, String userName, String itemId, int itemQty, int price) {
            // The icon texture is fetched from the asset manager by the path product/<itemId>.png,
            // and the name by the key uiObject.<itemId>.name.
            itemIcon.setDrawable(new SpriteDrawable(new Sprite(((FarmGame) Gdx.app.getApplicationListener()).getAssetManager().get("product/" + itemId + ".png", Texture.class))));
            String itemName = LanguageManager.getInstance().getStringByKey("uiObject." + itemId + ".name");
            userLevelLabel.setText(Integer.toString(userLevel));
            userNameLabel.setText(userName);
            itemNameLabel.setText(itemName);
            quantityLabel.setText(Integer.toString(itemQty));
            coinLabel.setText(Integer.toString(price));
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Wraps a CompositeActor built from the given VO, with no behaviour of its own.
     */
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
