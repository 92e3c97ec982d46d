package unnamed;

/** Stand-in for the ad SDK's native ad. The stand-in loader never delivers one. */
public class NativeAd {

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
