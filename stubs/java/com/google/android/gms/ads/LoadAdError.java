package com.google.android.gms.ads;

/** Stand-in for the ad SDK's load error, which the stand-in loaders report for every request. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
