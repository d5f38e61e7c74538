package com.mitetro.games.cuteanimalmvp;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import static org.junit.Assert.assertTrue;

/** Test base: one game per test class, started as a new user and on its farm. */
public abstract class RunningGame {
    protected static HeadlessGame headless;

    @BeforeClass
    public static void startGame() throws Exception {
        headless = new HeadlessGame();
        assertTrue(headless.reaches(GameState.USER_WORLD_LOOP, 120));
    }

    @AfterClass
    public static void stopGame() {
        headless.stop();
    }
}
