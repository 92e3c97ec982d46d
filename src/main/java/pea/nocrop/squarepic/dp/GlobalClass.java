package pea.nocrop.squarepic.dp;

import android.app.Application;

import com.google.android.gms.ads.LoadAdError;

import unnamed.AdRequest;
import unnamed.InterstitialAd;

/**
 * The application: holds the shared interstitial ad, the editing mode chosen on the home screen
 * ("drop" or "crop") and a status string.
 */
public class GlobalClass extends Application {

	private static GlobalClass instance;

	public InterstitialAd interstitialAd;
	private String status;
	private String mode;

	public static synchronized GlobalClass getInstanceSync() {
		return instance;
	}

	public static boolean isNullOrEmptyText(String text) {
		return text == null || text.isEmpty();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		loadInterstitialAd();
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	// Requests an interstitial; a loaded one is kept in interstitialAd, a failed load leaves it null.
	public void loadInterstitialAd() {
		InterstitialAd.load(this, getString(R.string.interstitial_ad), new AdRequest.Builder().build(),
				new InterstitialAd.LoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						interstitialAd = null;
					}
				});
	}
}
