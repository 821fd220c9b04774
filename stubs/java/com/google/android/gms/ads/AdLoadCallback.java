package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads load callback; the stand-in service fills every request. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }
}
