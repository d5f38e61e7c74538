package com.mitetro.games.platformTool;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.mitetro.games.cuteanimalmvp.AndroidLauncher;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The analytics client is one per process, started by AndroidLauncher with the first activity, so
 * this test has a class (and a JVM) of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    @Test
    public void trackedEventsReachTheAnalyticsClient() throws Exception {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        PlatformTool.DataTrackTool.trackLogin();

        boolean logged = false;
        for (int i = 0; i < 50 && !logged; i++) {
            Thread.sleep(100);
            if (!app.getDatabasePath("com.amplitude.api").exists()) continue;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("com.amplitude.api").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor events = db.rawQuery("SELECT event FROM events", null)) {
                while (events.moveToNext()) logged |= events.getString(0).contains("\"event_type\":\"login\"");
            } catch (SQLiteException notYetCreated) {
                // the client creates its tables on its own thread
            } finally {
                db.close();
            }
        }
        assertTrue(logged);
    }
}
