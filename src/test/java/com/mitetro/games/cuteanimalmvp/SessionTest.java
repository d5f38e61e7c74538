/*
 * Drives one running headless game, shared by the whole class through RunningGame, through session
 * events: pausing and resuming, the Back key, the music switch, a purchase with no store, spending
 * that must outlast a reload, and the server going away and coming back. Each test runs its
 * game-side steps inside headless.onGameThread lambdas, whose return value carries numbers such as
 * balances out to the test thread. It then waits for server or state changes with waitFor and
 * reaches. Because the game is shared, tests undo what they change, such as turning music back on,
 * closing the menus they open and restarting the server on its old port.
 */
package com.mitetro.games.cuteanimalmvp;

import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameScene.SystemUIStage;
import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;
import com.mitetro.games.cuteanimalmvp.Manager.AudioManager;
import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.IAPManager;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerConnectionManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.UI.SettingMenu;
import com.mitetro.games.cuteanimalmvp.Utils.GameProcessUtils;
import com.mitetro.games.cuteanimalmvp.Utils.GeneralUtils;
import com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;
import com.mitetro.games.cuteanimalmvp.Utils.SendActionServiceInterface;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

/** Pausing and resuming, Back, settings, purchases, and losing the server. */
public class SessionTest extends RunningGame {
    @Test
    public void pausingHandsTheCropScheduleAndTheActionsToThePhone() throws Exception {
        // The platform hooks are replaced with mocks before pausing, so the calls that pause makes
        // on them can be verified afterwards.
        LocalNotificationInterface notifications = mock(LocalNotificationInterface.class);
        SendActionServiceInterface sender = mock(SendActionServiceInterface.class);
        headless.onGameThread(() -> {
            PlatformTool.localNotificationHandler = notifications;
            PlatformTool.sendActionServiceTool = sender;
            // Harvests at most one slot: the && chain breaks only at the first slot that is ready,
            // whose two crop-01 fit into storage and whose harvest succeeds.
            for (FarmSlot slot : HeadlessGame.objects(FarmSlot.class)) {
                if (slot.isReadyForHarvest() && StorageDataManager.getInstance().tryAddItemQtyByID("crop-01", 2) && slot.harvest()) break;
            }
            headless.game.pause();
            return null;
        });
        ArgumentCaptor<long[]> endTimes = ArgumentCaptor.forClass(long[].class);
        ArgumentCaptor<String[]> messages = ArgumentCaptor.forClass(String[].class);
        // Only the hand-over itself is checked; the captured end times and messages are not
        // inspected further.
        verify(notifications).startNotificationService(anyLong(), endTimes.capture(), messages.capture());
        verify(sender).startSendActionService(SendActionManager.getInstance());
        // Resuming must stop both hand-overs and leave the shared game back in its farm loop for
        // the tests after this one.
        headless.onGameThread(() -> {
            headless.game.resume();
            return null;
        });
        verify(notifications).stopNotificationService();
        verify(sender).stopSendActionService();
        assertEquals(GameState.USER_WORLD_LOOP, headless.state());
    }

    @Test
    public void backOffersToLeaveTheGame() throws Exception {
        headless.onGameThread(() -> {
            headless.game.onBackPress();
            // Back on the farm opens the exit prompt on the system stage; the prompt is closed
            // again through the user-interface stage so later tests do not start with it open.
            assertTrue(SystemUIStage.getInstance().isMenuExist("ExitMenu"));
            UserInterfaceStage.getInstance().getExitMenu().closeMenu();
            return null;
        });
    }

    @Test
    public void switchingTheMusicOffIsKept() throws Exception {
        headless.onGameThread(() -> {
            SettingMenu.tryOpen();
            // The switch is checked both in the audio manager and in the saved preference, read
            // with true as its default, so a missing key fails the assertion too; music is then
            // turned back on for the rest of the class.
            UserInterfaceStage.getInstance().getSettingMenu().turnOnOffMusic(false);
            assertFalse(AudioManager.getInstance().isMusicOnOff());
            assertFalse(ClientFileManager.getInstance().getGameSettingPreferences().getBoolean(ClientFileManager.PreferenceKey.MUSIC_ON_OFF.getKey(), true));
            UserInterfaceStage.getInstance().getSettingMenu().turnOnOffMusic(true);
            return null;
        });
    }

    @Test
    public void aPurchaseWithoutAStoreGrantsNothing() throws Exception {
        int[] before = headless.onGameThread(() -> {
            // Both balances are taken in the same lambda that starts the purchase, so nothing can
            // change them between the read and the call.
            int[] balance = {StorageDataManager.getInstance().getCoin(), StorageDataManager.getInstance().getPremiumCoin()};
            IAPManager.getInstance().purchase("cartoon_com_playdaygames_premium_coin_a");
            return balance;
        });
        // The half second gives a delayed purchase result time to arrive before the balances are
        // compared and the screen lock is checked to be gone.
        Thread.sleep(500);
        headless.onGameThread(() -> {
            assertEquals(before[0], StorageDataManager.getInstance().getCoin());
            assertEquals(before[1], StorageDataManager.getInstance().getPremiumCoin());
            assertFalse(UserInterfaceStage.getInstance().isMenuExist("ScreenLockMenu"));
            return null;
        });
    }

    @Test
    public void spentCoinsAndGemsStaySpentAfterANewStart() throws Exception {
        int[] left = headless.onGameThread(() -> {
            // an instant buy: wheat for gems, and coins spent on the side
            GameProcessUtils.changeCoinProcess(-7);
            GameProcessUtils.changePremiumCoinProcess(-2);
            StorageDataManager.getInstance().addItemQtyByID("crop-01", 1);
            // The instant buy is queued under a fresh unique id and pushed at once, so the server
            // gets the spending before the reload below.
            ServerActionManager.getInstance().insertInstantBuyAction(GeneralUtils.createAUniqueID(), "crop-01", 1);
            ServerActionManager.getInstance().pushGeneralAction();
            return new int[] {StorageDataManager.getInstance().getCoin(), StorageDataManager.getInstance().getPremiumCoin()};
        });
        // Reloading is held back until the server's user record shows the new coin count, so the
        // reload reads the spent balance rather than an older one.
        assertTrue(headless.waitFor(() -> headless.serverUser().getInt("coin") == left[0], 10));
        assertTrue(headless.reloadUserWorld());
        headless.onGameThread(() -> {
            assertEquals(left[0], StorageDataManager.getInstance().getCoin());
            assertEquals(left[1], StorageDataManager.getInstance().getPremiumCoin());
            // Coins are only a balance; after the reload no barn item with that id may appear.
            assertEquals(0, StorageDataManager.getInstance().getBarnItemQtyByID("coin"));
            return null;
        });
    }

    @Test
    public void losingTheServerShowsTheErrorAndReconnectingReloadsTheFarm() throws Exception {
        // The port is kept so the server can be started again at the same address the game was
        // using.
        int port = headless.server.getPort();
        headless.server.stop();
        headless.onGameThread(() -> {
            // A drop action pushed while the server is down is what drives the game into its error
            // state.
            StorageDataManager.getInstance().addItemQtyByID("crop-01", 1);
            ServerActionManager.getInstance().insertDropItemAction("crop-01");
            ServerActionManager.getInstance().pushGeneralAction();
            return null;
        });
        assertTrue(headless.reaches(GameState.ERROR, 90));
        assertTrue(headless.onGameThread(() -> SystemUIStage.getInstance().isMenuExist("ErrorMenu")));
        // trying again while the server is still away uses up the reload's retries
        headless.onGameThread(() -> {
            // Closing the error menu is the Reconnect, which with the server still away must end
            // in the error menu again.
            UserInterfaceStage.getInstance().getErrorMenu().closeMenu();
            return null;
        });
        assertTrue(headless.waitFor(() -> SystemUIStage.getInstance().isMenuExist("ErrorMenu"), 90));
        // the next Reconnect starts with its full retries
        assertEquals(0, (int) headless.onGameThread(() -> ServerConnectionManager.getInstance().getRetryCount()));
        // long enough for an error report to fail on its way
        Thread.sleep(4000);

        // The server comes back on its old port before the second Reconnect.
        headless.server.start(port);
        headless.onGameThread(() -> {
            UserInterfaceStage.getInstance().getErrorMenu().closeMenu();
            return null;
        });
        // The reconnect must bring the farm loop back with the retry count at zero, and at least
        // one report-error action must then reach the server.
        assertTrue(headless.reaches(GameState.USER_WORLD_LOOP, 90));
        assertEquals(0, (int) headless.onGameThread(() -> ServerConnectionManager.getInstance().getRetryCount()));
        assertTrue(headless.waitFor(() -> !headless.server.received("report-error").isEmpty(), 30));
    }
}
