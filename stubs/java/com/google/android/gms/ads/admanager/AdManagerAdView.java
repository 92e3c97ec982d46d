package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad SDK's banner view; it shows nothing. */
public class AdManagerAdView extends View {

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void destroy() {
    }
}
