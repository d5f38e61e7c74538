/*
 * Starts a headless game of its own, not the shared one, so the first tutorial message is still
 * pending. Once the farm loop runs and the message is shown, a tap closes it, and pausing must
 * then have written intro_message into local_file/tutorialData.txt.
 */
package com.mitetro.games.cuteanimalmvp;

import com.mitetro.games.cuteanimalmvp.GameScene.UserInterfaceStage;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TutorialTest {
    @Test
    public void theFirstLessonEndsWhenItsMessageIsClosedAndIsKept() throws Exception {
        HeadlessGame headless = new HeadlessGame();
        try {
            assertTrue(headless.reaches(GameState.USER_WORLD_LOOP, 120));
            assertTrue(headless.waitFor(() -> UserInterfaceStage.getInstance().isMenuExist("NpcMessageMenu"), 10));
            Thread.sleep(1100);
            headless.onGameThread(() -> {
                HeadlessGame.tap(UserInterfaceStage.getInstance().getNpcMessageMenu());
                assertFalse(UserInterfaceStage.getInstance().isMenuExist("NpcMessageMenu"));
                return null;
            });
            Thread.sleep(500);
            headless.onGameThread(() -> {
                headless.game.pause();
                return null;
            });
            assertTrue(new String(Files.readAllBytes(Paths.get("local_file", "tutorialData.txt"))).contains("intro_message"));
        } finally {
            // Runs even when an assertion fails, so this game does not outlive the test.
            headless.stop();
        }
    }
}
