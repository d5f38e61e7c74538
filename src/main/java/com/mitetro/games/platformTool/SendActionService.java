/*
 * Runs SendActionManager updates every two seconds in a background service. The service stops
 * itself once the manager reports its action handled, no manager is set, 30 minutes pass, or an
 * update throws. The manager is held in a static field that AndroidSendActionController sets.
 */
package com.mitetro.games.platformTool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;

import java.util.Timer;
import java.util.TimerTask;

public class SendActionService extends Service
{
	private static SendActionManager sendActionManager = null;
	private long timeoutMs = 30 * 60 * 1000;
	private long elapsedMs = 0;
	private Timer timer = new Timer();
	private final int updateIntervalMs = 2000;
	private boolean updatesScheduled = false;

	public static synchronized void setManager (SendActionManager manager)
	{
		sendActionManager = manager;
	}
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent,  int flags, int startId)
	{
		if (intent != null)
		{
			String key = intent.getStringExtra("caller");
			// Only a start from the game keeps the manager. A system restart after START_STICKY
			// arrives with a null intent, so the manager is cleared and the first tick stops the
			// service.
			if (key == null || !key.equals("game"))
			{
				setManager(null);
			}
		}
		else
		{
			setManager(null);
		}
		scheduleUpdates();
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		timer.cancel();
		setManager(null);
	}

	private void scheduleUpdates()
	{
		// The flag keeps repeated start commands on the same instance from adding a second timer
		// task.
		if (updatesScheduled)
		{
			return;
		}
		updatesScheduled = true;
		final SendActionService spyThis = this;
		
		timer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					// With a 2000 ms interval, the limit of 1,800,000 ms is reached after 900
					// ticks.
					if (sendActionManager == null || elapsedMs >= timeoutMs)
					{
						spyThis.stopSelf();
					}
					else
					{
						// The manager is passed the interval in seconds, 2.0.
						sendActionManager.update(updateIntervalMs / 1000f);
						if (sendActionManager.getHandleActionSituation() == SendActionManager.HandleActionSituation.HANDLED_SUCCESS || sendActionManager
								.getHandleActionSituation() == SendActionManager.HandleActionSituation.HANDLED_FAILED)
						{
							spyThis.stopSelf();
						}
					}
				}
				catch (Exception e)
				{
					Log.e("SendActionService", "SendActionManager update failed", e);
					spyThis.stopSelf();
				}
				elapsedMs += updateIntervalMs;
			}
		}, 0, updateIntervalMs);
	}
		
}
