/*
 * Hands a schedule of end times and messages to NotificationService through an Intent, starting
 * the service only when at least one end time is nonzero; stopNotificationService stops it.
 */
package com.mitetro.games.platformTool;

import android.app.Activity;
import android.content.Intent;

import com.mitetro.games.cuteanimalmvp.Utils.LocalNotificationInterface;

public class AndroidLocalNotification implements LocalNotificationInterface
{
	private Activity activity;
	
	public AndroidLocalNotification(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Copies are taken index by index over endTimes, so messages must be at least as long as
	 * endTimes. A zero end time means nothing is pending, so a null endTimes or a schedule of all
	 * zeros sends nothing.
	 */
	@Override
	public void startNotificationService(long serverTime, long[] endTimes, String[] messages)
	{
		// Just create a copy of these values
		if (endTimes != null)
		{
			long[] tempEndTimes = new long[endTimes.length];
			String[] tempMessages = new String[messages.length];
					
			for (int i = 0, ii = tempEndTimes.length; i < ii; i++)
			{
				tempEndTimes[i] = endTimes[i];
				tempMessages[i] = messages[i];
			}
			
			// Determine if there are any remaining end time
			boolean hasEndTimes = false;
			for (int i = 0; i < endTimes.length; i++)
			{
				if (endTimes[i] != 0)
				{
					hasEndTimes = true;
					break;
				}
			}
			
			// Only send NS when there are at least one end time
			if (hasEndTimes)
			{
				Intent intent = new Intent(activity.getApplicationContext(), NotificationService.class);
				intent.putExtra("serverTime", serverTime);
				intent.putExtra("endTimes", tempEndTimes);
				intent.putExtra("messages", tempMessages);
				// When the service is running, stopping it first runs its onDestroy, which cancels
				// the old timer and every notification it posted before the new schedule starts.
				activity.stopService(intent);
				activity.startService(intent);
			}
		}
	}

	@Override
	public void stopNotificationService()
	{
		Intent intent = new Intent(activity.getApplicationContext(), NotificationService.class);
		if (intent != null)
		{
			activity.stopService(intent);  
		}
	}
}
