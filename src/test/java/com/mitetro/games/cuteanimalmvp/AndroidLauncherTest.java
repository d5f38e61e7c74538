/*
 * Robolectric runs the real AndroidLauncher through its start-up calls. The test then checks that
 * the activity became the libGDX application and that it runs a FarmGame. It also checks that each
 * of the four PlatformTool slots holds its Android implementation.
 */
package com.mitetro.games.cuteanimalmvp;

import com.badlogic.gdx.Gdx;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;
import com.mitetro.games.platformTool.AnalyticsTracker;
import com.mitetro.games.platformTool.AndroidLocalNotification;
import com.mitetro.games.platformTool.AndroidSendActionController;
import com.mitetro.games.platformTool.GooglePlayIap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    @Test
    public void launcherStartsTheGameWithThePlatformToolsInPlace() {
        // setup() drives the activity through onCreate and on to resume, so every tool has been
        // assigned by the time the asserts run.
        ActivityController<AndroidLauncher> launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();

        // initialize() in AndroidApplication makes the activity itself Gdx.app.
        assertSame(launcher.get(), Gdx.app);
        assertTrue(Gdx.app.getApplicationListener() instanceof FarmGame);
        assertTrue(PlatformTool.IAP instanceof GooglePlayIap);
        assertTrue(PlatformTool.localNotificationHandler instanceof AndroidLocalNotification);
        assertTrue(PlatformTool.sendActionServiceTool instanceof AndroidSendActionController);
        assertTrue(PlatformTool.DataTrackTool instanceof AnalyticsTracker);
        // Taking the activity down to destroy ends the libGDX application it started.
        launcher.pause().stop().destroy();
    }
}
