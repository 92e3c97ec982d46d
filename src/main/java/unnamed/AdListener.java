package unnamed;

/**
 * A listener for events in the ad's lifecycle. Every callback does nothing by default.
 */
public abstract class AdListener {

  public void onAdClicked() {}

  public void onAdLoaded() {}

  public void onAdClosed() {}

  /**
   * Receives the load error, which is never null.
   */
  public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {}

  public void onAdImpression() {}

  public void onAdOpened() {}
}
