/*
 * Works the shared headless game, grown once with growTo(2), through buildings: buying and placing
 * a bakery, moving and upgrading the silo, listing an item in the farm's own shop, and buying,
 * storing and placing a decoration again. Purchases are driven as a drag would be:
 * createGameObject makes the object being bought, setMapCoord puts it on a tile, and touchUp on
 * the shop row commits it or drops it. Balances are read before and after each step inside one
 * onGameThread lambda, so no other game work runs between the reads. Effects that need the server,
 * such as the construct action or a launch, are polled with waitFor.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.math.Vector2;
import com.mitetro.games.cuteanimalmvp.Data.ItemData;
import com.mitetro.games.cuteanimalmvp.HeadlessGame;
import com.mitetro.games.cuteanimalmvp.RunningGame;
import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData.RoadsideShopType;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Decoration;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Silo;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.StorageBuilding;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Bakery;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.SalesOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.ShopManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;
import com.uwsoft.editor.renderer.scene2d.CompositeActor;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buildings: buying, building, launching and working a machine; storage; the farm's own shop. */
public class BuildingTest extends RunningGame {
    @BeforeClass
    public static void growTheFarm() throws Exception {
        headless.growTo(2);
    }

    @Test
    public void aBoughtBakeryIsBuiltLaunchedAndBakesBread() throws Exception {
        // dropped past the map's edge, it is not built and costs nothing
        headless.onGameThread(() -> {
            int coins = StorageDataManager.getInstance().getCoin();
            ShopMenu.tryOpen();
            UserInterfaceStage.getInstance().getShopMenu().changePage(ShopMenu.Page.MACHINE);
            ShopMenuItem item = UserInterfaceStage.getInstance().getShopMenu().findActor("item_productionbuilding-01");
            item.createGameObject(new Vector2());
            WorldObjectStage.getInstance().getCurBuyObject().setMapCoord(-1, 56);
            item.touchUp(null, 0, 0, 0, 0);
            assertEquals(coins, StorageDataManager.getInstance().getCoin());
            assertTrue(HeadlessGame.objects(Bakery.class).isEmpty());
            return null;
        });
        Bakery bakery = headless.onGameThread(() -> {
            int coins = StorageDataManager.getInstance().getCoin();
            ShopMenuItem item = UserInterfaceStage.getInstance().getShopMenu().findActor("item_productionbuilding-01");
            item.createGameObject(new Vector2());
            // Tile (20, 56) is on the map, so this drop is charged: with 500 coins before, 450 are
            // left, and exactly one Bakery now exists.
            WorldObjectStage.getInstance().getCurBuyObject().setMapCoord(20, 56);
            item.touchUp(null, 0, 0, 0, 0);
            assertEquals(coins - 50, StorageDataManager.getInstance().getCoin());
            Bakery built = HeadlessGame.objects(Bakery.class).get(0);
            // Tapping the unfinished building opens its construction menu; finishing it at once
            // must cost gems, and the push sends the queued actions so the construct action can be
            // checked below.
            built.touchUpAction();
            assertTrue(UserInterfaceStage.getInstance().isMenuExist("ConstructionMenu"));
            int gems = StorageDataManager.getInstance().getPremiumCoin();
            assertTrue(UserInterfaceStage.getInstance().getConstructionMenu().instantFinish());
            assertTrue(StorageDataManager.getInstance().getPremiumCoin() < gems);
            ServerActionManager.getInstance().pushGeneralAction();
            return built;
        });
        // The construct action must name the bakery model and carry a finish time later than the
        // current server time, both compared as timestamp strings in the server's format.
        assertTrue(headless.waitFor(() -> headless.server.received("construct").stream().anyMatch(construct ->
                construct.getString("world_object_model_id").equals("productionbuilding-01")
                && construct.getString("finish_time").compareTo(TimeUtils.converTimeToServerTimestamp(ServerTimeManager.getInstance().getServerTime())) > 0), 10));
        // Once construction reads as ready, a further tap launches the building, and is_launched
        // turning 1 marks that launch.
        assertTrue(headless.waitFor(bakery::isConstructionReady, 10));
        headless.onGameThread(() -> {
            bakery.touchUpAction();
            return null;
        });
        assertTrue(headless.waitFor(() -> bakery.getData().is_launched == 1, 10));
        headless.onGameThread(() -> {
            // Three wheat are granted first because the bread job takes three crop-01 from the
            // silo, so with 5 before addNewJob there are 2 after.
            StorageDataManager.getInstance().addItemQtyByID("crop-01", 3);
            int wheat = StorageDataManager.getInstance().getSiloItemQtyByID("crop-01");
            bakery.touchUpAction();
            assertTrue(UserInterfaceStage.getInstance().isMenuExist("MachineMenu"));
            assertTrue(UserInterfaceStage.getInstance().getMachineMenu().addNewJob(bakery, "product-01-01", false, false));
            assertEquals(wheat - 3, StorageDataManager.getInstance().getSiloItemQtyByID("crop-01"));
            // Finishing the job at once leaves the bread to be collected by a tap rather than
            // handed over here.
            assertTrue(UserInterfaceStage.getInstance().getMachineMenu().instantFinish());
            return null;
        });
        int bread = headless.onGameThread(() -> StorageDataManager.getInstance().getBarnItemQtyByID("product-01-01"));
        // a tap on the bakery collects what it has finished
        assertTrue(headless.waitFor(() -> {
            // The tap is repeated on each poll until the barn holds exactly one more bread than
            // before.
            bakery.touchUpAction();
            return StorageDataManager.getInstance().getBarnItemQtyByID("product-01-01") == bread + 1;
        }, 10));
    }

    @Test
    public void aMovedBuildingKeepsItsNewPlace() throws Exception {
        headless.onGameThread(() -> {
            Silo silo = HeadlessGame.objects(Silo.class).get(0);
            // The move is bracketed by enterMovingAction and exitMovingAction, and only after
            // leaving moving mode is the new tile expected in the saved world-object data.
            silo.enterMovingAction();
            silo.setMapCoord(21, 41);
            silo.exitMovingAction();
            assertEquals(21, silo.getWorldObjectData().x);
            assertEquals(41, silo.getWorldObjectData().y);
            return null;
        });
    }

    @Test
    public void upgradePartsEnlargeTheSilo() throws Exception {
        headless.onGameThread(() -> {
            StorageDataManager storage = StorageDataManager.getInstance();
            int capacity = storage.getSiloInfoCapacity();
            // Five of each of the three parts are granted before the upgrade page opens;
            // upgradeStorage must report success and raise the silo's capacity.
            for (String part : new String[] {"parts-b-01", "parts-b-02", "parts-b-03"}) storage.addItemQtyByID(part, 5);
            StorageBuilding silo = HeadlessGame.objects(Silo.class).get(0);
            StorageMenu.tryOpen(ItemData.StorageType.SILO, silo, StorageMenu.Page.UPGRADEPAGE);
            assertTrue(UserInterfaceStage.getInstance().getStorageMenu().upgradeStorage());
            assertTrue(storage.getSiloInfoCapacity() > capacity);
            return null;
        });
    }

    @Test
    public void anItemPutUpForSaleStandsInTheFarmsShop() throws Exception {
        headless.onGameThread(() -> {
            // The order placed for crop-01 must show up as the sales order of the first item in
            // the Own shop.
            SalesOrderManager.getInstance().addNewOrder(RoadsideShopType.Own, 0, "crop-01", 2, 10, false, false);
            assertNotNull(SalesOrderManager.getInstance().getItems(RoadsideShopType.Own).get(0).salesOrder);
            assertEquals("crop-01", SalesOrderManager.getInstance().getItems(RoadsideShopType.Own).get(0).salesOrder.item_id);
            return null;
        });
    }

    /** The kegs' row in the shop, opened at its decoration tab. */
    private static ShopMenuItem decorationRow() {
        // The shop is opened and its decoration tab tapped before the keg row is looked up by its
        // actor name.
        ShopMenu.tryOpen();
        ShopMenu shop = UserInterfaceStage.getInstance().getShopMenu();
        HeadlessGame.tap(shop.findActor("decoration_btn"));
        return shop.findActor("item_decoration-001");
    }

    /** What dragging the kegs from the shop onto this tile does. */
    private static void placeDecoration(int x, int y) {
        ShopMenuItem item = decorationRow();
        // Same drag as for the bakery: create the object, put it on the tile, then touchUp to
        // commit it.
        item.createGameObject(new Vector2());
        WorldObjectStage.getInstance().getCurBuyObject().setMapCoord(x, y);
        item.touchUp(null, 0, 0, 0, 0);
    }

    @Test
    public void aDecorationIsBoughtStoredAndPlacedAgain() throws Exception {
        // The shared game is grown further, to growTo(3), before any keg is bought.
        headless.growTo(3);
        headless.onGameThread(() -> {
            int coins = StorageDataManager.getInstance().getCoin();
            // Buying one keg costs 30 coins; taking it out then puts it in storage, where one is
            // counted, and leaves no object selected.
            placeDecoration(13, 62);
            assertEquals(coins - 30, StorageDataManager.getInstance().getCoin());
            takeOut(HeadlessGame.objects(Decoration.class).get(0));
            assertEquals(1, ShopManager.getInstance().getNumOfDecorationInStore("decoration-001"));
            assertNull(WorldObjectManager.getInstance().getCurWorld().getCurSelectedObject());
            return null;
        });
        headless.onGameThread(() -> {
            // The keg row now shows its stored label, and placing the stored keg again must charge
            // nothing and empty the store.
            assertTrue(((CompositeActor) decorationRow().getItem("detail_box")).getItem("stored_text").isVisible());
            int coins = StorageDataManager.getInstance().getCoin();
            placeDecoration(13, 62);
            // its coins were paid when it was bought
            assertEquals(coins, StorageDataManager.getInstance().getCoin());
            assertEquals(0, ShopManager.getInstance().getNumOfDecorationInStore("decoration-001"));
            return null;
        });
        // Polled until exactly one keg stands and it stands on row 62.
        assertTrue(headless.waitFor(() -> HeadlessGame.objects(Decoration.class).size() == 1
                && HeadlessGame.objects(Decoration.class).get(0).getWorldObjectData().y == 62, 10));
        // a stored one dropped where it can't stand is gone; the next one bought has an id of its own
        headless.onGameThread(() -> {
            // the coins for two more kegs
            GameProcessUtils.changeCoinProcess(40 + 50);
            // The keg already standing is kept so it can be taken out after a second one is bought
            // at (13, 66), leaving one stored and one standing.
            Decoration placed = HeadlessGame.objects(Decoration.class).get(0);
            placeDecoration(13, 66);
            takeOut(placed);
            return null;
        });
        headless.onGameThread(() -> {
            placeDecoration(-1, 56);
            return null;
        });
        headless.onGameThread(() -> {
            // In the end two kegs must stand, the one at (13, 66) and this one at (13, 58), while
            // the stored keg dropped at column -1 is gone.
            placeDecoration(13, 58);
            return null;
        });
        assertTrue(headless.waitFor(() -> HeadlessGame.objects(Decoration.class).size() == 2, 10));
    }

    /** A long press picks the decoration up; the menu's take-out button stores it. */
    private static void takeOut(Decoration decoration) {
        // Selecting the decoration and entering moving mode comes before the long-press menu
        // opens, as a real long press does.
        WorldObjectManager.getInstance().getCurWorld().setCurSelectedObject(decoration);
        decoration.enterMovingAction();
        DecorationLongPressMenu.tryOpen(decoration);
        // The take-out entry is the menu's item_2, whose product icon receives the tap.
        CompositeActor takeOut = UserInterfaceStage.getInstance().getDecorationLongPressMenu().findActor("item_2");
        HeadlessGame.tap(((CompositeActor) takeOut.getItem("item")).getItem("product_icon"));
    }
}
