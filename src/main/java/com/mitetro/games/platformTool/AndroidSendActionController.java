/*
 * Starts and stops SendActionService for the game. The manager goes through the service's static
 * setter before the start, and the caller extra "game" is what lets the service keep it.
 */
package com.mitetro.games.platformTool;

import android.app.Activity;
import android.content.Intent;

import com.mitetro.games.cuteanimalmvp.Manager.SendActionManager;
import com.mitetro.games.cuteanimalmvp.Utils.SendActionServiceInterface;

public class AndroidSendActionController implements SendActionServiceInterface
{
	private Activity activity;
	
	public AndroidSendActionController (Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void startSendActionService (SendActionManager manager)
	{		
		SendActionService.setManager(manager);
		Intent intent = new Intent(activity.getApplicationContext(), SendActionService.class);
		intent.putExtra("caller", "game");
		// Stop then start gives a fresh service instance, whose elapsed-time counter and update
		// timer begin again from zero.
		activity.stopService(intent);
		activity.startService(intent);
	}

	@Override
	public void stopSendActionService ()
	{
		Intent intent = new Intent(activity.getApplicationContext(), SendActionService.class);
		activity.stopService(intent);
	}
}
