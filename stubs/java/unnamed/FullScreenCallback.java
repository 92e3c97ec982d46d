package unnamed;

import com.google.android.gms.ads.AdError;

/** Stand-in for the ad SDK's full-screen content callback of an interstitial. */
public abstract class FullScreenCallback {

    public void onAdDismissed() {
    }

    public void onAdFailedToShow(AdError adError) {
    }

    public void onAdShown() {
    }
}
