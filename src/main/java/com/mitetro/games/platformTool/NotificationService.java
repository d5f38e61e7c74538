/*
 * A background service that posts local notifications when their end times pass. onStartCommand
 * takes a start time, one end time per notification slot and the matching messages. A timer then
 * ticks every five seconds and advances its own copy of the server time. On each tick it posts and
 * zeroes every slot whose end time has passed, and it stops itself once all slots are zero.
 * Destroying the service cancels the timer and the notification id of every NotificationName.
 */
package com.mitetro.games.platformTool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import android.graphics.BitmapFactory;
import com.mitetro.games.cuteanimalmvp.AndroidLauncher;
import com.mitetro.games.cuteanimalmvp.R;
import com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service
{
	private final int intervalMs = 5000;
	private NotificationManager notificationManager = null;
	private Timer timer = new Timer();
	
	private long serverTime =  0;
	private long[] endTimes;
	private int endTimeCount = 0;
	private String[] messages = null;
	
	private String[] defaultMessages = {"All crops are ready to be harvested!",
										"Eggs are ready to be collected!",
										"Milk is ready to be collected!",
										"Bacon is ready to be collected!",
			                            "Wool is ready to be collected!",
										"Goat milk is ready to be collected!",
			                            "Machine Construction finished!",
			                            "Train has arrived! Start filling up crates now!",
			                            "Hurry up! The train is departing soon!",
			                            "Honeycombs are ready to be collected!",
			                            "Your fishing spot is ready for fishing!"};
	
	@Override
	public int onStartCommand(Intent intent,  int flags, int startId)
	{
		serverTime = intent.getLongExtra("serverTime", System.currentTimeMillis());
		endTimes = intent.getLongArrayExtra("endTimes");
		messages = intent.getStringArrayExtra("messages");
		// A missing schedule becomes eleven zero slots, one per default message, so nothing is
		// posted and the first tick cancels the timer.
		if (endTimes == null)
		{
			endTimes = new long[11];
			for (int i = 0; i < endTimes.length; i++)
			{
				endTimes[i] = 0;
			}
		}
		endTimeCount = endTimes.length;
		
		if (messages == null) messages = defaultMessages;
		scheduleNotificationChecks();
		// If the system kills the service, it restarts it with this same intent, so the schedule
		// starts again from the original server time.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy()
	{
		timer.cancel();
		
		LocalNotificationInterface.NotificationName[] allNotifications = LocalNotificationInterface.NotificationName.values();
		for (LocalNotificationInterface.NotificationName node : allNotifications)
		{
			notificationManager.cancel(node.getIndex());
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	private void showNotification(int index)
	{
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		Notification.Builder mBuilder =
			new Notification.Builder(this)
				.setSmallIcon(getNotificationIcon())
				.setLargeIcon(bm)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(messages[index])
				.setAutoCancel(true);
		
		Intent intent = new Intent(this, AndroidLauncher.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent;
		// tapping any of them brings the existing launcher activity to the top.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		
		Notification notification = mBuilder.build();
		notification.defaults = Notification.DEFAULT_VIBRATE;
		// The slot index is also the notification id, so a later post for the same slot replaces
		// the earlier one.
		notificationManager.notify(index, notification);
	}
	
	/**
	 * Get appropriate icon for the notification to display in system bar.
	 * @return The Icon ID
	 */
	private int getNotificationIcon()
	{
		boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.notification_icon : R.drawable.ic_launcher;
	}
	
	private void scheduleNotificationChecks()
	{
		// A cancelled Timer cannot be scheduled again, so a new one replaces it. currentTimer lets
		// the task cancel the timer it runs on even after a later call swaps the field.
		timer.cancel();
		timer = new Timer();
		final Timer currentTimer = timer;
		timer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < endTimeCount; i++)
				{
					// Example: with serverTime 1,000,000 and an end time of 1,012,000, the checks
					// run at 1,000,000, 1,005,000, 1,010,000 and 1,015,000, so the post happens on
					// the fourth tick, about fifteen seconds in.
					if ((serverTime > endTimes[i]) && (endTimes[i] != 0))
					{
						showNotification(i);
						endTimes[i] = 0;
					}
				}
				
				// Stop the timer once every notification has been shown
				for (int i = 0; i < endTimeCount; i++)
				{
					if (endTimes[i] != 0)
					{
						break;
					}
					else
					{
						if (i == endTimeCount - 1) currentTimer.cancel();
					}
				}
				
				// Time advances by the interval rather than by the device clock, so the schedule
				// is measured from the serverTime the caller sent.
				serverTime += intervalMs;
			}
		}, 0, intervalMs);
	}
	
}
