/*
 * Progress checks, each built on the running game reached through the inherited headless field.
 * They raise the farm with growTo, act on the game thread, and then poll the game or the test
 * server's user record for the results. The features covered are level-ups, truck orders,
 * visitors' requests and achievements.
 */
package com.mitetro.games.cuteanimalmvp;

import com.mitetro.games.cuteanimalmvp.Data.TruckOrderData;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.Truck;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AchievementManager;
import com.mitetro.games.cuteanimalmvp.Manager.RequestManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.TruckOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.DetailBoxMenu;
import com.mitetro.games.cuteanimalmvp.UI.OrderBoardMenu;
import com.mitetro.games.cuteanimalmvp.Utils.TimeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Levels, truck orders, visitors' requests and achievements, as a farm grows. */
public class ProgressTest extends RunningGame {
    @Test
    public void aLevelUpRewardsTheFarmAndReachesTheServer() throws Exception {
        // The level and coins before growing are returned together in one array from the game
        // thread.
        int[] before = headless.onGameThread(() -> new int[] {UserDataManager.getInstance().getUserLevel(UserDataManager.DataOwner.OWN), StorageDataManager.getInstance().getCoin()});
        headless.growTo(before[0] + 1);
        headless.onGameThread(() -> {
            // The coin reward is read from the level-up data of the level reached. For example,
            // going from 3 to 4 with 500 coins, and 20 coins in the level-4 entry, the coins must
            // become 520.
            int reward = StaticDataManager.getInstance().getLevelUpStaticData(before[0] + 1).coin;
            assertEquals(before[1] + reward, StorageDataManager.getInstance().getCoin());
            ServerActionManager.getInstance().pushGeneralAction();
            return null;
        });
        // The server's user record is polled up to 50 times, 200 ms apart, for about 10 s. The
        // assert after it gives a clear failure if the level never arrives.
        for (int i = 0; i < 50 && headless.serverUser().getInt("user_level") != before[0] + 1; i++) Thread.sleep(200);
        assertEquals(before[0] + 1, headless.serverUser().getInt("user_level"));
    }

    @Test
    public void aFilledTruckOrderIsSentAndItsRewardCollected() throws Exception {
        // Truck orders are only checked once the farm is level 4. Slot 0 may fill some time later,
        // so it is polled for up to 20 s.
        headless.growTo(4);
        assertTrue(headless.waitFor(() -> !TruckOrderManager.getInstance().getTruckOrderData().isEmptySlot(0), 20));
        int[] rewardAndCoins = headless.onGameThread(() -> {
            TruckOrderData.TruckMission mission = TruckOrderManager.getInstance().getTruckOrderData().getTruckMission(0);
            int[] stock = new int[mission.items.size];
            for (int i = 0; i < mission.items.size; i++) {
                // Stock is recorded before the top-up. For example, with 5 in stock and an order
                // for 3, 4 are added to make 9, and delivering leaves 6, which is the stock plus
                // 1.
                stock[i] = StorageDataManager.getInstance().getItemQtyByID(mission.items.get(i).item_id);
                // one more than asked for: the game warns before the last seeds go
                StorageDataManager.getInstance().addItemQtyByID(mission.items.get(i).item_id, mission.items.get(i).quantity + 1);
            }
            // The board is opened and its first order tile tapped as a finger would. The tap only
            // reaches the tile if nothing that takes touches lies over it.
            OrderBoardMenu.tryOpen();
            OrderBoardMenu menu = UserInterfaceStage.getInstance().getOrderBoardMenu();
            HeadlessGame.tap(menu.findActor("order_1"));
            // a box shown before without its time doesn't hide the time of an item asked for
            DetailBoxMenu.tryOpen(menu, mission.items.get(0).item_id, false);
            UserInterfaceStage.getInstance().getDetailBoxMenu().closeMenu();
            HeadlessGame.tap(menu.findActor("taskitem_1"));
            assertTrue(UserInterfaceStage.getInstance().getDetailBoxMenu().findActor("time_text").isVisible());
            // Sending the first truck takes each asked-for quantity out of storage.
            assertTrue(menu.addNewJob(HeadlessGame.objects(Truck.class).get(0), "", false, false));
            for (int i = 0; i < mission.items.size; i++) {
                assertEquals(stock[i] + 1, StorageDataManager.getInstance().getItemQtyByID(mission.items.get(i).item_id));
            }
            int coins = StorageDataManager.getInstance().getCoin();
            // The reward is paid only after collecting. The coins before that are returned, so the
            // wait below can expect them to rise by reward_coin.
            assertTrue(TruckOrderManager.getInstance().tryCollectOrder());
            return new int[] {mission.reward_coin, coins};
        });
        assertTrue(headless.waitFor(() -> StorageDataManager.getInstance().getCoin() == rewardAndCoins[1] + rewardAndCoins[0], 10));
        // a trashed order tells the server when its countdown ends
        assertTrue(headless.waitFor(() -> !TruckOrderManager.getInstance().getTruckOrderData().isEmptySlot(1), 20));
        String now = headless.onGameThread(() -> {
            // The order in slot 1 is trashed and the actions pushed. The server time read now, in
            // the server's timestamp format, must come before the trash end time the server logs.
            assertTrue(TruckOrderManager.getInstance().trashOrder(1));
            ServerActionManager.getInstance().pushGeneralAction();
            return TimeUtils.converTimeToServerTimestamp(ServerTimeManager.getInstance().getServerTime());
        });
        // The timestamps are compared as strings, lexicographically.
        assertTrue(headless.waitFor(() -> headless.server.received("trash-mission").stream().anyMatch(trash ->
                trash.getString("trash_end_timestamp").compareTo(now) > 0), 10));
    }

    @Test
    public void aVisitorsRequestIsPaidWhenItIsServed() throws Exception {
        // A level of 5 is reached before the request for npc_01 is set up.
        headless.growTo(5);
        int[] paid = headless.onGameThread(() -> {
            RequestManager requests = RequestManager.getInstance();
            requests.setupRequest(RequestManager.NPCReuestId.npc_01, false);
            assertNotNull(requests.getRequestData(RequestManager.NPCReuestId.npc_01));
            int[] priceAndCoins = {requests.getRequestData(RequestManager.NPCReuestId.npc_01).price, StorageDataManager.getInstance().getCoin()};
            // Finishing the request clears its data at once. The payment reaches the coins later,
            // so it is polled for up to 10 s.
            requests.finishRequest(RequestManager.NPCReuestId.npc_01);
            assertEquals(null, requests.getRequestData(RequestManager.NPCReuestId.npc_01));
            return priceAndCoins;
        });
        assertTrue(headless.waitFor(() -> StorageDataManager.getInstance().getCoin() == paid[1] + paid[0], 10));
    }

    @Test
    public void anAchievementReachedIsClaimedForItsReward() throws Exception {
        // Achievements are used only once the farm is at AchievementManager.unlockLevel.
        headless.growTo(AchievementManager.unlockLevel);
        headless.onGameThread(() -> {
            AchievementManager achievements = AchievementManager.getInstance();
            // The count for COLLECT_EGG is raised by exactly the first tier's amount. That must
            // show the unlocked menu and allow one claim.
            int target = StaticDataManager.getInstance().getAchievementStaticDatas().get(AchievementManager.COLLECT_EGG).datas.get(0).amount;
            achievements.increaseAchievementCount(AchievementManager.COLLECT_EGG, target);
            assertTrue(UserInterfaceStage.getInstance().isMenuExist("AchievementUnlockedMenu"));
            assertTrue(achievements.claimAchievementReward(AchievementManager.COLLECT_EGG, new com.badlogic.gdx.math.Vector2()));
            // A claim moves the entry to tier 2. With no more eggs counted, a second claim is
            // refused.
            assertEquals(2, achievements.getAchievementData().getAchievementEntry(AchievementManager.COLLECT_EGG).tier);
            assertFalse(achievements.claimAchievementReward(AchievementManager.COLLECT_EGG, new com.badlogic.gdx.math.Vector2()));
            return null;
        });
    }
}
