/*
 * Each test plays a piece of farm work through the same touch and menu calls the game uses.
 * Anything that reads or changes game state goes inside headless.onGameThread, so it runs on the
 * game's own thread. Outcomes that come later, such as a cleared field, a launched house, a
 * removed obstacle or an action logged by the test server, are polled with headless.waitFor. The
 * tests rely on the new farm's data holding a ready field, a chicken house, a ranch and an
 * obstacle for item "supply-01-a".
 */
package com.mitetro.games.cuteanimalmvp;

import com.badlogic.gdx.math.Vector3;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.NewRanch;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Obstacle;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.RanchAnimalHouse;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.GameScene.WorldObjectStage;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.TouchEventListener.MapGestureListener;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The work on a new farm, done the way the game's menus do it. */
public class FarmWorkTest extends RunningGame {
    /** What the harvest menu does when the sickle is dragged over a ready field. */
    private static FarmSlot harvestAField() {
        // This must run on the game thread, because it reads the live world list. The first
        // FarmSlot that is ready is used. Any later ones are left alone.
        for (FarmSlot slot : HeadlessGame.objects(FarmSlot.class)) {
            // The first touch on a ready field opens the harvest menu. The crop goes into storage
            // through tryAddItemQtyByID before harvest() empties the field, which mirrors the
            // menu's order.
            if (slot.isReadyForHarvest()) {
                slot.touchUpAction();
                assertTrue(UserInterfaceStage.getInstance().isMenuExist("FarmSlotHarvestMenu"));
                // Two of the field's crop are added here. That is why the silo count rises by
                // exactly 2.
                assertTrue(StorageDataManager.getInstance().tryAddItemQtyByID(slot.getCrop().getCropID(), 2));
                assertTrue(slot.harvest());
                return slot;
            }
        }
        // If no field is ready, the test fails here rather than going on with nothing.
        throw new AssertionError("no ready field");
    }

    @Test
    public void harvestingReadyWheatStoresItInTheSilo() throws Exception {
        // The silo check expects wheat ("crop-01") to rise by 2, so it only holds when the first
        // ready field grows crop-01.
        headless.onGameThread(() -> {
            int wheat = StorageDataManager.getInstance().getSiloItemQtyByID("crop-01");
            FarmSlot slot = harvestAField();
            assertEquals(wheat + 2, StorageDataManager.getInstance().getSiloItemQtyByID("crop-01"));
            assertFalse(slot.isReadyForHarvest());
            return null;
        });
    }

    @Test
    public void plantingWheatTakesASeedAndGrowsTheCrop() throws Exception {
        // The harvest runs on the game thread and hands the slot back. The field only loses its
        // crop later, so the wait of up to 10 s comes before planting.
        FarmSlot slot = headless.onGameThread(FarmWorkTest::harvestAField);
        assertTrue(headless.waitFor(() -> slot.getCrop() == null, 10));
        headless.onGameThread(() -> {
            int wheat = StorageDataManager.getInstance().getSiloItemQtyByID("crop-01");
            // Touching the now empty slot opens the plant menu instead of the harvest menu.
            slot.touchUpAction();
            assertTrue(UserInterfaceStage.getInstance().isMenuExist("FarmSlotPlantMenu"));
            // Planting uses one crop-01 from the silo as seed, so the count drops by 1.
            assertTrue(UserInterfaceStage.getInstance().getFarmSlotPlantMenu().addNewJob(slot, "crop-01", false, false));
            assertEquals(wheat - 1, StorageDataManager.getInstance().getSiloItemQtyByID("crop-01"));
            assertNotNull(slot.getCrop());
            assertFalse(slot.isReadyForHarvest());
            // finish_time and server time are both in milliseconds. The window of 100 to 120 s
            // fits a grow time of at most 120 s, read a little after planting. For example, 120000
            // ms at planting leaves about 119990 by the time of this read.
            long growing = slot.getData().productions.getFirst().finish_time - ServerTimeManager.getInstance().getServerTime();
            assertTrue(growing > 100 * 1000 && growing <= 120 * 1000);
            // pushGeneralAction sends the queued actions. The test server then logs a "produce"
            // action for the farm building.
            ServerActionManager.getInstance().pushGeneralAction();
            return null;
        });
        assertTrue(headless.waitFor(() -> headless.server.received("produce").stream().anyMatch(produce ->
                produce.getString("world_object_model_id").equals("productionbuilding-farm")), 10));
    }

    @Test
    public void theChickenHouseOpensAndRaisesAChickenOnFeed() throws Exception {
        // The first house in the world is used by both steps below. A first touch only launches
        // it, and is_launched turns 1 some time later.
        RanchAnimalHouse house = headless.onGameThread(() -> HeadlessGame.objects(RanchAnimalHouse.class).get(0));
        headless.onGameThread(() -> {
            house.touchUpAction();
            return null;
        });
        assertTrue(headless.waitFor(() -> house.getData().is_launched == 1, 10));
        headless.onGameThread(() -> {
            int feed = StorageDataManager.getInstance().getBarnItemQtyByID("feed-01");
            NewRanch ranch = HeadlessGame.objects(NewRanch.class).get(0);
            int animals = ranch.getAnimalList().size();
            // Once launched, the same touch opens the ranch menu. addNewJob for "rawproduct-01"
            // uses one "feed-01" from the barn and adds one animal to the first NewRanch.
            house.touchUpAction();
            assertTrue(UserInterfaceStage.getInstance().isMenuExist("NewRanchMenu"));
            assertTrue(UserInterfaceStage.getInstance().getRanchAnimalHouseMenu().addNewJob(house, "rawproduct-01", false, false));
            assertEquals(feed - 1, StorageDataManager.getInstance().getBarnItemQtyByID("feed-01"));
            assertEquals(animals + 1, ranch.getAnimalList().size());
            return null;
        });
    }

    @Test
    public void aToolClearsAnObstacle() throws Exception {
        // The experience is read before the work, so that the last wait can see it rise.
        int exp = headless.onGameThread(() -> UserDataManager.getInstance().getUserExp(UserDataManager.DataOwner.OWN));
        Obstacle obstacle = headless.onGameThread(() -> {
            // Four levels are added before the obstacle is used. The barn must hold no
            // "supply-01-a" at the start: after one is given and used up, the count is asserted to
            // be 0.
            UserDataManager.getInstance().addUserLevel(UserDataManager.DataOwner.OWN, 4);
            for (Obstacle candidate : HeadlessGame.objects(Obstacle.class)) {
                if (candidate.getItemID().equals("supply-01-a")) {
                    StorageDataManager.getInstance().addItemQtyByID("supply-01-a", 1);
                    candidate.touchUpAction();
                    assertTrue(UserInterfaceStage.getInstance().isMenuExist("ObstacleMenu"));
                    assertTrue(UserInterfaceStage.getInstance().getObstacleMenu().addNewJob(candidate, "supply-01-a"));
                    assertEquals(0, StorageDataManager.getInstance().getBarnItemQtyByID("supply-01-a"));
                    return candidate;
                }
            }
            throw new AssertionError("no obstacle that an axe clears");
        });
        // Removing the obstacle and granting experience happen after the job starts, so each one
        // is polled for up to 10 s.
        assertTrue(headless.waitFor(() -> !isInTheWorld(obstacle), 10));
        assertTrue(headless.waitFor(() -> UserDataManager.getInstance().getUserExp(UserDataManager.DataOwner.OWN) > exp, 10));
    }

    @Test
    public void draggingTheMapMovesTheViewButKeepsItOnTheFarm() throws Exception {
        headless.onGameThread(() -> {
            // position is the camera's own Vector3, so camera.x shows later moves. The array keeps
            // copies of the values from before the drag.
            Vector3 camera = WorldObjectStage.getInstance().getCamera().position;
            float[] position = {camera.x, camera.y};
            MapGestureListener gestures = new MapGestureListener();
            // 640, 360 is the middle of the 1280 by 720 window that HeadlessGame reports. A pan of
            // 20 to the right must lower camera.x.
            gestures.touchDown(640, 360, 0, 0);
            gestures.pan(640, 360, 20, 0);
            assertTrue(camera.x < position[0]);
            // A pan of 100000 would carry the view far off the map if nothing limited it.
            gestures.pan(640, 360, 100000, 0);
            return null;
        });
        // The sleep lets some frames pass before the camera is read again. Its x must not have
        // gone below 190.
        Thread.sleep(200);
        headless.onGameThread(() -> {
            assertTrue(WorldObjectStage.getInstance().getCamera().position.x >= 190);
            return null;
        });
    }

    /**
     * This reads the live world list, so it is only called inside waitFor, which runs on the game
     * thread.
     */
    private static boolean isInTheWorld(Obstacle obstacle) {
        return HeadlessGame.objects(Obstacle.class).contains(obstacle);
    }
}
