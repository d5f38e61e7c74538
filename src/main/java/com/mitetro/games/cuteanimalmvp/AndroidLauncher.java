package com.mitetro.games.cuteanimalmvp;

import android.content.Intent;
import android.os.Bundle;

import com.amplitude.api.Amplitude;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.mitetro.games.cuteanimalmvp.Utils.PlatformTool;
import com.mitetro.games.platformTool.AnalyticsTracker;
import com.mitetro.games.platformTool.AndroidLocalNotification;
import com.mitetro.games.platformTool.AndroidSendActionController;
import com.mitetro.games.platformTool.GooglePlayIap;

/**
 * The game's activity on Android. The four platform tools are in PlatformTool before the game is
 * created, because FarmGame.create already uses them.
 */
public class AndroidLauncher extends AndroidApplication {
	private GooglePlayIap googlePlayIap;
	private FarmGame farmGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Amplitude.getInstance().initialize(this, getString(R.string.amplitude_api_key));

		googlePlayIap = new GooglePlayIap(this);
		PlatformTool.IAP = googlePlayIap;
		PlatformTool.localNotificationHandler = new AndroidLocalNotification(this);
		PlatformTool.sendActionServiceTool = new AndroidSendActionController(this);
		PlatformTool.DataTrackTool = new AnalyticsTracker();

		farmGame = new FarmGame();
		initialize(farmGame, new AndroidApplicationConfiguration());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase results go to the billing helper first.
		if (!googlePlayIap.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The game decides what Back does (the exit or error menu), on its own thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				farmGame.onBackPress();
			}
		});
	}
}
