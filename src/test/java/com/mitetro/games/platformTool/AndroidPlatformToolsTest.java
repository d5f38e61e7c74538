/*
 * Starts the Android launcher under Robolectric before every test and checks the platform hooks it
 * puts on PlatformTool: the billing helper, local crop notifications through NotificationService,
 * and the send-action service that ticks actions while the game is paused. Services the code
 * starts are read back from the shadow application as intents and then built with Robolectric's
 * ServiceController, so each service's create, start command and destroy run inside the test. Work
 * posted to Gdx.app is run by hand with runGameRunnables, so listener callbacks happen before they
 * are verified.
 */
package com.mitetro.games.platformTool;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.Array;
import com.mitetro.games.cuteanimalmvp.AndroidLauncher;
import com.mitetro.games.cuteanimalmvp.Data.ProductionBuildingData;
import com.mitetro.games.cuteanimalmvp.Data.ProductionData;
import com.mitetro.games.cuteanimalmvp.GameObject.GameObject;
import com.mitetro.games.cuteanimalmvp.GameObject.T2.FarmSlot;
import com.mitetro.games.cuteanimalmvp.GameObject.T3.Crop;
import com.mitetro.games.cuteanimalmvp.Manager.LanguageManager;
import com.mitetro.games.cuteanimalmvp.Manager.LocalNotificationManager;
import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Manager.ServerTimeManager;
import com.mitetro.games.cuteanimalmvp.Utils.IAPInterface;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;
import com.mitetro.games.cuteanimalmvp.World.World;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

/** The platform tools as AndroidLauncher joins them to the game. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformToolsTest {
    private Application app;

    /**
     * Each test gets a fresh launcher activity, which sets the PlatformTool hooks the tests call.
     */
    @Before
    public void startLauncher() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The queue is copied and cleared before running, so runnables posted while these run wait for
     * a later call and the loop never walks a list that is changing.
     */
    private static void runGameRunnables() {
        Array<Runnable> queued = ((AndroidApplication) Gdx.app).getRunnables();
        Array<Runnable> runnables = new Array<Runnable>(queued);
        queued.clear();
        for (Runnable runnable : runnables) runnable.run();
    }

    @Test
    public void purchaseThroughTheBillingHelperEndsUnpaid() {
        IAPInterface.IAPResponseListener listener = mock(IAPInterface.IAPResponseListener.class);
        PlatformTool.IAP.init();
        PlatformTool.IAP.setListener(listener);
        PlatformTool.IAP.purchase("cartoon_com_playdaygames_coin_a");
        runGameRunnables();

        // The posted callback must report failure exactly once and never success.
        verify(listener).onFailure(any(IAPInterface.IAPProduct.class));
        verify(listener, never()).onSuccess(any(IAPInterface.IAPProduct.class));
    }

    @Test
    public void aGrowingCropIsNotifiedWhenItIsDueAndStoppingCancels() throws Exception {
        LanguageManager.getInstance().setCurLanguage("en");
        // One mock farm slot with a single production whose finish time is 1000 before the current
        // server time, so its notification is already due.
        long due = ServerTimeManager.getInstance().getServerTime() - 1000;
        World world = mock(World.class);
        FarmSlot slot = mock(FarmSlot.class);
        Crop crop = mock(Crop.class);
        ProductionBuildingData data = new ProductionBuildingData();
        ProductionData production = new ProductionData();
        production.finish_time = due;
        data.productions.add(production);
        when(slot.getCrop()).thenReturn(crop);
        when(slot.getData()).thenReturn(data);
        Map<String, GameObject> objects = new HashMap<String, GameObject>();
        objects.put("farm slot", slot);
        when(world.getWorldObjectList()).thenReturn(objects);

        LocalNotificationManager.getInstance().trySetNotification(world);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // The crop's entry is expected at index 1 of both extras, holding the due time and the
        // English cropReady text.
        assertEquals(due, started.getLongArrayExtra("endTimes")[1]);
        String message = LanguageManager.getInstance().getStringByKey("notification.cropReady");
        assertEquals(message, started.getStringArrayExtra("messages")[1]);

        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is not posted at once, so the test polls for up to five seconds, then
        // expects id 1 carrying the crop message.
        for (int i = 0; i < 50 && shadowOf(notifications).size() == 0; i++) Thread.sleep(100);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertNotNull(notification);
        assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // every slot has fired, so its timer has stopped; the game's next start schedules again
        notifications.cancelAll();
        Thread.sleep(200);
        LocalNotificationManager.getInstance().trySetNotification(world);
        // The same service takes a second start command with the newly scheduled intent, and a new
        // notification with id 1 must appear.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        for (int i = 0; i < 50 && shadowOf(notifications).size() == 0; i++) Thread.sleep(100);
        assertNotNull(shadowOf(notifications).getNotification(1));

        // Destroying the service must cancel every notification it posted.
        service.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pausedGameHandsItsActionsToTheServiceThatTicksThem() {
        SendActionManager manager = mock(SendActionManager.class);
        // The mocked manager reports its actions as handled; the service started from the intent
        // must then call update(2.0f) on it within three seconds.
        when(manager.getHandleActionSituation()).thenReturn(SendActionManager.HandleActionSituation.HANDLED_SUCCESS);

        PlatformTool.sendActionServiceTool.startSendActionService(manager);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SendActionService.class.getName(), started.getComponent().getClassName());
        ServiceController<SendActionService> service = Robolectric.buildService(SendActionService.class, started).create().startCommand(0, 1);
        verify(manager, timeout(3000)).update(2.0f);
        service.destroy();
    }
}
