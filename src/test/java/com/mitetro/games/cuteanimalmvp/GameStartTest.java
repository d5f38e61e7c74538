package com.mitetro.games.cuteanimalmvp;

import com.mitetro.games.cuteanimalmvp.Manager.StorageDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.UserDataManager;
import com.mitetro.games.cuteanimalmvp.Manager.WorldObjectManager;
import com.mitetro.games.cuteanimalmvp.Utils.GlobalVariable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GameStartTest {
    @Test
    public void aNewUserRegistersAndTheGameReachesItsFarm() throws Exception {
        HeadlessGame headless = new HeadlessGame();
        try {
            assertTrue(headless.reaches(GameState.USER_WORLD_LOOP, 120));
            headless.onGameThread(() -> {
                assertEquals(GlobalVariable.userID, UserDataManager.getInstance().getUserID(UserDataManager.DataOwner.OWN));
                assertTrue(WorldObjectManager.getInstance().getCurWorld().getWorldObjectList().containsKey(GlobalVariable.userID + "_dwost-a"));
                assertTrue(StorageDataManager.getInstance().getCoin() > 0);
                return null;
            });
        } finally {
            headless.stop();
        }
    }
}
