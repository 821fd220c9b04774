/*
 * Wraps the ad SDK calls for one Activity. Banners load as they are handed in and are kept in two
 * sets, so that the activity's onPause, onResume and onDestroy reach every one of them. One
 * interstitial is loaded ahead of time into interstitialAd. A Runnable on the main thread reposts
 * itself every ads_interval seconds and shows that interstitial, and dismissing it loads the next
 * one, so at most one unshown ad is held at a time. While fullscreenMode is set, a tick skips
 * showing but keeps the loop alive, and the rewarded video is loaded and shown in one step.
 */
package com.qualatro.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.qualatro.lastnews.DataSingleton;
import com.qualatro.lastnews.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Loads and shows the app's ads for one Activity: AdMob and Audience Network banners, an
 * interstitial shown periodically while a screen is resumed, and a rewarded video.
 */
public class AdvertHelper {

    /**
     * The loop calls onClosed once a shown interstitial is dismissed. It calls onNotLoaded when a
     * tick finds no ad ready, for example while the load is still in flight or after it failed.
     */
    public interface InterstitialListener {
        void onClosed();

        void onNotLoaded();
    }

    private final Activity activity;
    /**
     * Bound to the main looper, so the loop's ticks and the show calls they make run on the UI
     * thread, whichever thread starts the loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every banner loaded through this helper, for onPause, onResume and onDestroy. A set, since
     * a recycled row loads its banner again.
     */
    private final Set<AdView> adViews = new LinkedHashSet<>();
    private final Set<com.facebook.ads.AdView> fbAdViews = new LinkedHashSet<>();

    /**
     * Kept so that a dismissed interstitial can load its successor with the same unit; it stays
     * null until initialiseInterstitialAd runs.
     */
    private String interstitialAdUnitId;
    /** The loaded interstitial that has not been shown yet, or null. */
    private InterstitialAd interstitialAd;
    private Runnable interstitialLoop;

    /** While a video plays fullscreen no interstitial is shown over it. */
    private boolean fullscreenMode = false;

    public AdvertHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The set ignores an AdView added a second time, but every call still sends a fresh request.
     */
    public void AdMobBanner(AdView adView, String adUnitId) {
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
        adViews.add(adView);
    }

    /**
     * Creates a new view on every call, so two calls for one container add two banners to it.
     */
    public void FbBanner(LinearLayout container, String placementId, AdSize adSize) {
        com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(activity, placementId, adSize);
        container.addView(fbAdView);
        fbAdView.loadAd();
        fbAdViews.add(fbAdView);
    }

    public void initialiseInterstitialAd(String adUnitId) {
        interstitialAdUnitId = adUnitId;
        // The load is asynchronous, so showInterstitial sees null until onAdLoaded runs. A failed
        // load never touches the field.
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Every ads_interval seconds shows the loaded interstitial, and loads the next one once it is
     * dismissed. A loop already running is replaced, so resuming twice does not double it.
     */
    public void openInterstitialAdPeriodically(InterstitialListener listener) {
        stopInterstitialAdLoop();
        // The 1000L makes the product a long. An ads_interval of 60 gives 60000 ms, and the first
        // show comes one full interval after this call, not at once.
        long interval = DataSingleton.getInstance().ads_interval(activity) * 1000L;
        interstitialLoop = new Runnable() {
            @Override
            public void run() {
                if (!fullscreenMode) {
                    showInterstitial(listener);
                }
                // Reposted whether or not an ad was shown, so the loop runs until
                // stopInterstitialAdLoop removes it.
                handler.postDelayed(this, interval);
            }
        };
        handler.postDelayed(interstitialLoop, interval);
    }

    private void showInterstitial(InterstitialListener listener) {
        if (interstitialAd == null) {
            listener.onNotLoaded();
            return;
        }
        InterstitialAd ad = interstitialAd;
        // Cleared before showing: an interstitial is shown only once.
        interstitialAd = null;
        // The next load starts only on dismissal, so no other interstitial is fetched while one is
        // on screen.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onClosed();
                initialiseInterstitialAd(interstitialAdUnitId);
            }
        });
        ad.show(activity);
    }

    public void stopInterstitialAdLoop() {
        if (interstitialLoop != null) {
            // removeCallbacks needs the same Runnable object that was posted, which is why the
            // field keeps it. Nulling it makes a second stop a no-op.
            handler.removeCallbacks(interstitialLoop);
            interstitialLoop = null;
        }
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    public void showRewardVideo() {
        // Loads and shows in one step, so the video appears whenever loading finishes. If loading
        // fails, nothing happens. The reward itself is only logged.
        RewardedAd.load(activity, activity.getString(R.string.reward_ad), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                ad.show(activity, rewardItem -> Log.d("AdMob", "AdMob reward earned"));
            }
        });
    }

    public void onPause() {
        for (AdView adView : adViews) {
            adView.pause();
        }
    }

    public void onResume() {
        for (AdView adView : adViews) {
            adView.resume();
        }
    }

    /**
     * Both sets are emptied after destroying, so a later onPause or onResume touches none of the
     * destroyed views.
     */
    public void onDestroy() {
        for (AdView adView : adViews) {
            adView.destroy();
        }
        for (com.facebook.ads.AdView fbAdView : fbAdViews) {
            fbAdView.destroy();
        }
        adViews.clear();
        fbAdViews.clear();
    }
}
