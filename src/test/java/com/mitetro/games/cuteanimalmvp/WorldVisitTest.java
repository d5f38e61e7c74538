/*
 * Visits other farms in the shared headless game and checks buying from their shops, the
 * newspaper's ads, following a farm, and a follow sent to the server by another player. A visit
 * starts with changeToOtherWorld and waits with reaches for the expected loop, the other-player
 * loop for friend ids and the NPC loop for NPC ids. Before every test backHome returns to the
 * player's own farm if an earlier test left the game elsewhere. Game-side reads and calls run in
 * onGameThread lambdas; effects that depend on the server answering are polled with waitFor for up
 * to ten seconds.
 */
package com.mitetro.games.cuteanimalmvp;

import com.mitetro.games.cuteanimalmvp.Data.PlayerRoadsideShopData.RoadsideShopType;
import com.mitetro.games.cuteanimalmvp.Data.SalesOrder;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AdvertisementManager;
import com.mitetro.games.cuteanimalmvp.Manager.FriendDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.SalesOrderManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.UI.NewsPaperMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Visits to other farms, their shops, the newspaper's ads, and following a farm. */
public class WorldVisitTest extends RunningGame {
    /**
     * Tests may end while visiting, so each one starts by going home and waiting up to a minute
     * for the farm loop.
     */
    @Before
    public void backHome() throws Exception {
        if (headless.state() != GameState.USER_WORLD_LOOP) {
            headless.onGameThread(() -> {
                headless.game.changeToPlayerWorld();
                return null;
            });
            assertTrue(headless.reaches(GameState.USER_WORLD_LOOP, 60));
        }
    }

    /**
     * Starts the visit and fails the test unless the given loop is reached within 60 seconds, so
     * callers state whether a player or an NPC farm is expected.
     */
    private static void visit(String userId, GameState loop) throws Exception {
        headless.onGameThread(() -> {
            headless.game.changeToOtherWorld(userId);
            return null;
        });
        assertTrue(headless.reaches(loop, 60));
    }

    @Test
    public void buyingFromAFriendsShopIsConfirmedByTheServer() throws Exception {
        visit("friend-anna", GameState.OTHER_WORLD_LOOP);
        // The visited farm's name and open shop confirm the visit before the balances are read and
        // slot 0 is bought.
        int[] before = headless.onGameThread(() -> {
            assertEquals("Anna", UserDataManager.getInstance().getFarmName(UserDataManager.DataOwner.PEER));
            assertTrue(UserInterfaceStage.getInstance().isMenuExist("RoadsideShopMenu"));
            int[] counts = {StorageDataManager.getInstance().getCoin(), StorageDataManager.getInstance().getSiloItemQtyByID("crop-02")};
            assertTrue(SalesOrderManager.getInstance().buyOrder(RoadsideShopType.Other, 0, GlobalVariable.userID));
            return counts;
        });
        // The goods arrive only after the server confirms, so crop-02 is polled: with 40 coins and
        // 3 crop-02 before, the result must be 20 coins and 8 crop-02.
        assertTrue(headless.waitFor(() -> StorageDataManager.getInstance().getSiloItemQtyByID("crop-02") == before[1] + 5, 10));
        assertEquals(before[0] - 20, (int) headless.onGameThread(() -> StorageDataManager.getInstance().getCoin()));
    }

    @Test
    public void aSlotSoldMeanwhileGivesTheCoinsBack() throws Exception {
        visit("friend-tom", GameState.OTHER_WORLD_LOOP);
        assertTrue(headless.onGameThread(() -> SalesOrderManager.getInstance().buyOrder(RoadsideShopType.Other, 0, GlobalVariable.userID)));
        // No pending buy orders means the server has answered the first buy, so the balances read
        // next already include it.
        assertTrue(headless.waitFor(() -> SalesOrderManager.getInstance().getPendingBuyOrders().isEmpty(), 10));
        int[] before = headless.onGameThread(() -> new int[] {StorageDataManager.getInstance().getCoin(), StorageDataManager.getInstance().getSiloItemQtyByID("crop-03")});
        // The same, now sold, slot is bought again; the call's result is not checked, only that
        // once the server has answered, coins and crop-03 equal the values read just before.
        headless.onGameThread(() -> SalesOrderManager.getInstance().buyOrder(RoadsideShopType.Other, 0, GlobalVariable.userID));
        assertTrue(headless.waitFor(() -> SalesOrderManager.getInstance().getPendingBuyOrders().isEmpty(), 10));
        headless.onGameThread(() -> {
            assertEquals(before[0], StorageDataManager.getInstance().getCoin());
            assertEquals(before[1], StorageDataManager.getInstance().getSiloItemQtyByID("crop-03"));
            return null;
        });
    }

    @Test
    public void theNpcStoreSellsAtOnce() throws Exception {
        visit("default-npc-peter", GameState.NPC_WORLD_LOOP);
        // NPC shop buys settle at once inside the same lambda with no waiting: slot 0 gives 10
        // crop-01 for 15 coins.
        headless.onGameThread(() -> {
            int coins = StorageDataManager.getInstance().getCoin();
            int wheat = StorageDataManager.getInstance().getSiloItemQtyByID("crop-01");
            assertTrue(SalesOrderManager.getInstance().buyOrder(RoadsideShopType.Npc, 0, GlobalVariable.userID));
            assertEquals(coins - 15, StorageDataManager.getInstance().getCoin());
            assertEquals(wheat + 10, StorageDataManager.getInstance().getSiloItemQtyByID("crop-01"));
            return null;
        });
    }

    @Test
    public void theNewspaperShowsTheFriendsAds() throws Exception {
        headless.onGameThread(() -> {
            boolean annasAd = false;
            // Every ad is scanned: at least one must come from the friend farm with the matching
            // seller name, and none may be the player's own.
            for (SalesOrder ad : AdvertisementManager.getInstance().getSalesOrders()) {
                annasAd |= ad.seller_user_id.equals("friend-anna") && ad.seller.name.equals("Anna");
                assertFalse(ad.seller_user_id.equals(GlobalVariable.userID));
            }
            assertTrue(annasAd);
            NewsPaperMenu.tryOpen();
            assertTrue(UserInterfaceStage.getInstance().isMenuExist("NewsPaperMenu"));
            return null;
        });
    }

    @Test
    public void theShopsArrowLeadsToTheNeighboursFarm() throws Exception {
        visit("friend-anna", GameState.OTHER_WORLD_LOOP);
        headless.onGameThread(() -> {
            // The shop's friend_next button must lead on to a farm whose loop is the NPC one.
            HeadlessGame.tap(UserInterfaceStage.getInstance().getRoadsideShopMenu().findActor("friend_next"));
            return null;
        });
        assertTrue(headless.reaches(GameState.NPC_WORLD_LOOP, 60));
    }

    /** A tap on the follow button of the farm being visited, once its shop is closed. */
    private static void tapFollow() throws Exception {
        headless.onGameThread(() -> {
            // The shop menu is closed before the button is tapped, and the queued action is pushed
            // so the server receives it for the checks that follow.
            UserInterfaceStage.getInstance().getRoadsideShopMenu().closeMenu();
            HeadlessGame.tap(UserInterfaceStage.getInstance().getMainUI().findActor("follow_btn"));
            ServerActionManager.getInstance().pushGeneralAction();
            return null;
        });
    }

    @Test
    public void theFollowButtonFollowsAndUnfollowsAFarm() throws Exception {
        visit("friend-tom", GameState.OTHER_WORLD_LOOP);
        tapFollow();
        // Exactly one follow action must have reached the server.
        assertTrue(headless.waitFor(() -> headless.server.received("follow").size() == 1, 10));
        headless.onGameThread(() -> {
            headless.game.changeToPlayerWorld();
            return null;
        });
        assertTrue(headless.reaches(GameState.USER_WORLD_LOOP, 60));
        // Going home and reloading makes the game fetch its follow data from the server, where the
        // visited farm must now count as followed.
        assertTrue(headless.reloadUserWorld());
        assertTrue(headless.onGameThread(() -> FriendDataManager.getInstance().isFollowedBy("friend-tom")));

        visit("friend-tom", GameState.OTHER_WORLD_LOOP);
        // On the second visit the follower frame is shown, and the same button now sends an
        // unfollow.
        assertTrue(headless.onGameThread(() -> UserInterfaceStage.getInstance().getMainUI().findActor("follower_frame").isVisible()));
        tapFollow();
        assertTrue(headless.waitFor(() -> headless.server.received("unfollow").size() == 1, 10));
    }

    @Test
    public void anotherPlayersFollowShowsAmongTheFollowers() throws Exception {
        String user = GlobalVariable.userID;
        // A raw action request as player-two, who registers and then follows the test player, is
        // posted as the form field d to the action endpoint.
        String body = "d={\"data\":{\"user_id\":\"player-two\",\"actions\":[{\"type\":\"register\",\"parameters\":{}},"
                + "{\"type\":\"follow\",\"parameters\":{\"followed_by\":\"" + user + "\"}}]}}";
        HttpURLConnection connection = (HttpURLConnection) new URL(GlobalVariable.serverDomain + "cartoon_1/action/1").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // A 200 only shows the server accepted the request; the reload is what brings the new
        // follower into FriendDataManager.
        assertEquals(200, connection.getResponseCode());
        assertTrue(headless.reloadUserWorld());
        assertTrue(headless.onGameThread(() -> FriendDataManager.getInstance().getFollower("player-two") != null));
    }
}
