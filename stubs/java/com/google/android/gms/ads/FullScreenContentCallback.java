package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads callback of a full-screen ad. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
