/*
 * A brand-new device start: a fresh HeadlessGame with a mocked analytics tool must register a user
 * and reach its own farm within 120 s. Before the start, directories are made at the paths of the
 * user and config files, so those files can't be written. The checks then cover the user ID, the
 * farm's own object, coins, static data, silo capacity and the saved static data version. Account
 * creation and login must each be reported to analytics once.
 */
package com.mitetro.games.cuteanimalmvp;

import com.mitetro.games.cuteanimalmvp.Manager.ClientFileManager;
import com.mitetro.games.cuteanimalmvp.Manager.StaticDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Utils.DataTrackInterface;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

public class GameStartTest {
    @Test
    public void aNewUserRegistersAndTheGameReachesItsFarm() throws Exception {
        DataTrackInterface analytics = mock(DataTrackInterface.class);
        // on a device where the user and config files can't be written, the game goes on with what it has
        HeadlessGame headless = new HeadlessGame(() -> {
            // beforeStart runs after DesktopLauncher.fillPlatformTools, so this mock replaces the
            // analytics tool that was filled in. It runs after the local_file folder is deleted,
            // so the folders below are not removed again.
            PlatformTool.DataTrackTool = analytics;
            new File("local_file/userProperties.txt").mkdirs();
            new File("local_file/gameConfig.txt").mkdirs();
        });
        try {
            // The state is polled every 200 ms. false comes back if USER_WORLD_LOOP isn't reached
            // within 120 s.
            assertTrue(headless.reaches(GameState.USER_WORLD_LOOP, 120));
            headless.onGameThread(() -> {
                assertEquals(GlobalVariable.userID, UserDataManager.getInstance().getUserID(UserDataManager.DataOwner.OWN));
                // The farm's own object is keyed by the user ID plus "_dwost-a", so its presence
                // shows the user's world was loaded.
                assertTrue(WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().containsKey(GlobalVariable.userID + "_dwost-a"));
                assertTrue(StorageDataManager.getInstance().getCoin() > 0);
                assertTrue(StaticDataManager.getInstance().getItemStaticDatas().containsKey("crop-01"));
                // The 50 comes from the test server's data for a new silo.
                assertEquals(50, StorageDataManager.getInstance().getSiloInfoCapacity());
                // The version code the client keeps for its config matches the server's
                // STATICDATA_VERSION_CODE parameter, even though its file path is a directory.
                assertEquals(StaticDataManager.getInstance().getGameParameters().get("STATICDATA_VERSION_CODE").value,
                        ClientFileManager.getInstance().getGameConfigFile().getStaticDataVersionCode());
                return null;
            });
            // verify without a count means each call was made exactly once.
            verify(analytics).trackAccountCreation();
            verify(analytics).trackLogin();
        } finally {
            // This is in finally, so a failed assertion still exits the app and frees the server's
            // port.
            headless.stop();
        }
    }
}
