/*
 * Shows a splash for six seconds, then picks the next screen from two saved flags and moves there.
 * When the shared GlobalClass instance has a full-screen ad loaded, that ad is shown first. The
 * flags are read once in onCreate, so changes made while the splash is up are not seen.
 */
package pea.nocrop.squarepic.dp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdError;

import unnamed.FullScreenCallback;

public class SplashActivity extends BaseActivity {

	public SharedPreferences prefs;
	public boolean installed = false;
	public boolean permissionGranted = false;
	public GlobalClass globalApp;
	public Intent nextIntent;
	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		globalApp = GlobalClass.getInstanceSync();
		globalApp.setStatus(String.valueOf(true));

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Both flags default to false, so a first run goes to Disclaim_act.
		installed = prefs.getBoolean("inst", false);
		permissionGranted = prefs.getBoolean("per", false);

		handler = new Handler();
		handler.postDelayed(new Runnable() {

			// Using handler with postDelayed called runnable run method

			@Override
			public void run() {
				// With no inst flag the next screen is Disclaim_act, with inst but no per it is
				// Permission_act, and with both it is MainActivity.
				if (installed) {
					if (permissionGranted) {
						nextIntent = new Intent(SplashActivity.this.getApplicationContext(), MainActivity.class);
						nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						showAdAndNavigate(nextIntent);
					} else {
						nextIntent = new Intent(SplashActivity.this.getApplicationContext(), Permission_act.class);
						nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						showAdAndNavigate(nextIntent);
					}
				} else {
					nextIntent = new Intent(SplashActivity.this.getApplicationContext(), Disclaim_act.class);
					nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					showAdAndNavigate(nextIntent);
				}
			}
		}, 6 * 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving before the delay ends cancels the move to the next screen.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Navigates only after the ad is gone: on dismissal or on a failure to show, it clears the
	 * used ad, starts loading another, then opens intent and finishes. With no ad loaded it moves
	 * on at once.
	 */
	public void showAdAndNavigate(Intent intent) {
		if (globalApp.interstitialAd != null) {
			globalApp.interstitialAd.show(SplashActivity.this);

			globalApp.interstitialAd.setFullScreenContentCallback(new FullScreenCallback() {
				@Override
				public void onAdDismissed() {
					globalApp.interstitialAd = null;
					globalApp.loadInterstitialAd();
					startActivity(intent);
					finish();
					Log.d("TAG", "The ad was dismissed.");
				}

				@Override
				public void onAdFailedToShow(AdError adError) {
					globalApp.interstitialAd = null;
					globalApp.loadInterstitialAd();
					startActivity(intent);
					finish();
					Log.d("TAG", "The ad failed to show.");
				}

				@Override
				public void onAdShown() {
					// Clears the reference as soon as the ad appears so the same ad is not shown
					// again; navigation still waits for dismissal.
					globalApp.interstitialAd = null;
					Log.d("TAG", "The ad was shown.");
				}
			});
		} else {
			startActivity(intent);
			finish();
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}
}
