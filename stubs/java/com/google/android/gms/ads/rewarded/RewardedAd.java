package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for the Google Mobile Ads rewarded ad (the ad service is not rebuilt here). Every
 * request is filled with a blank ad on the main thread; shown, it is dismissed at once and earns
 * no reward.
 */
public class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    /**
     * Shows nothing and never calls the listener; the real ad rewards through it.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
    }
}
