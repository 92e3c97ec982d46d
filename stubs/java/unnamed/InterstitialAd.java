package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ad SDK's interstitial. No ad network can be reached here, so load always ends
 * in onAdFailedToLoad and no interstitial is ever handed out.
 */
public class InterstitialAd {

    private FullScreenCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, LoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(0, "No ad network here.")));
    }

    public void setFullScreenContentCallback(FullScreenCallback callback) {
        this.callback = callback;
    }

    /** Shows nothing; like the real ad, it reports shown and dismissed later, to the callback set by then. */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShown();
                callback.onAdDismissed();
            }
        });
    }

    public abstract static class LoadCallback {
        public void onAdLoaded(InterstitialAd interstitialAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
