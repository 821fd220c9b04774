/*
 * Full-screen video screen that shows the link passed in by VideoAdapter in a WebView, with the
 * passed title on the toolbar, and adds banner and interstitial ads when ads are enabled. onCreate
 * must run initViews first, because initToolbar, loadWebView and handleAds read the title,
 * category, WebView and ad flag it sets. After each page loads, WebClient runs a script that
 * clicks the page's video controls. WebChromeClient spreads any fullscreen view over the whole
 * window and tells AdvertHelper when fullscreen starts and ends. The interstitial loop runs
 * between onResume and onPause.
 */
package com.qualatro.lastnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.qualatro.helpers.AdvertHelper;
import com.qualatro.helpers.LocaleHelper;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

public class VideoFullScreen extends AppCompatActivity {
    private WebView webView;
    /**
     * These hold the Intent extras. A category of "live" hides the fullscreen button, changes the
     * user agent and adds a Facebook banner.
     */
    String link;
    String title;
    String category;


    private AdvertHelper advertHelper;
    private AdView mAdView;
    private LinearLayout FBadContainer;

    /**
     * Copied from DataSingleton in initViews. When it is false, advertHelper stays null and every
     * ad call in the lifecycle methods is skipped.
     */
    private boolean getAds;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language (default "sq") before the activity uses
        // it, so resources and layouts come out in that language.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(base);
        String language = sharedPref.getString("language", "sq");
        Context updatedContext = LocaleHelper.setLocale(base, language);
        super.attachBaseContext(updatedContext);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_fullscreen);
        initViews();
        initToolbar();
        loadWebView();
        handleAds();
    }

    private void initViews(){
        getAds = DataSingleton.getInstance().getAds();
        webView = findViewById(R.id.full_video);
        title = getIntent().getStringExtra("title");
        category = getIntent().getStringExtra("category");
    }
    private void initToolbar() {
      Toolbar toolbar = findViewById(R.id.toolbar);
        if (title != null) {
            toolbar.setTitle(title);
        } else {
            toolbar.setTitle(getString(R.string.video_title));
        }

    setSupportActionBar(toolbar);
    // requireNonNull throws right away if setSupportActionBar left no action bar, and the next
    // line relies on one being there.
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // Set the navigation click listener
     toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // For live streams the fullscreen button is emptied and hidden. Any other or missing
        // category gets the localized label.
        Button fullScreenButton = findViewById(R.id.fullscreen);
    if (category != null && category.equals("live")) {
        fullScreenButton.setText("");
        fullScreenButton.setVisibility(View.GONE);
    } else {
        fullScreenButton.setText(getString(R.string.video_fullscreen_desc));
    }
}


    private void loadWebView() {
        link = getIntent().getStringExtra("link");
        // With no link extra, the WebView stays blank and gets no clients or settings.
        if(link != null){
            webView.loadUrl(link);
            webView.setWebViewClient(new VideoFullScreen.WebClient());
            webView.setWebChromeClient(new VideoFullScreen.WebChromeClient());
            // Returns true only for ACTION_MOVE. Drag moves are consumed before the WebView sees
            // them, so the page cannot be scrolled, while taps still reach it.
            webView.setOnTouchListener((view, motionEvent) -> (motionEvent.getAction() == MotionEvent.ACTION_MOVE));
            // JavaScript must be on for the script WebClient injects after each page load.
            webView.getSettings().setJavaScriptEnabled(true);
            if (category != null && category.equals("live")) {
                String appName = getApplicationContext().getResources().getString(R.string.app_name);
                // The user agent becomes the app name, a slash and 89, followed by the system's
                // http.agent value. Other categories keep the WebView's default.
                String userAgent = appName + "/" + 89 + " " + System.getProperty("http.agent");
                webView.getSettings().setUserAgentString(userAgent);
            }
        }

    }
    private void handleAds() {
        if (getAds) {
            advertHelper = AdUnitIdManager.getInstance().getInitializedAd();
            if (advertHelper == null) {
                advertHelper = new AdvertHelper(this);
            }
            mAdView = findViewById(R.id.adView);


            // Each ad call has its own try block, so a failed banner does not stop the next ad
            // from being set up.
            try {
                // Initialize and load AdMob banner ad
                advertHelper.AdMobBanner(mAdView, getString(R.string.banner_ad_article));
            } catch (Exception e) {
                Log.d("AdMob Error", "An error occurred while initializing or showing AdMob banner", e);
            }
            // The Facebook rectangle banner is added only for live streams.
            if (category != null && category.equals("live")) {
                FBadContainer = findViewById(R.id.fb_banner);
                try {
                    // Initialize and load Facebook banner ad
                    advertHelper.FbBanner(FBadContainer, getString(R.string.fb_native_ad), AdSize.RECTANGLE_HEIGHT_250);
                } catch (Exception e) {
                    Log.d("Facebook Error", "An error occurred while initializing or showing Facebook banner", e);
                }
            }

            try {
                // Initialize Interstitial ad
                advertHelper.initialiseInterstitialAd(getString(R.string.interstitial_ad));
            } catch (Exception e) {
                Log.d("AdMob Error", "An error occurred while showing AdMob Interstitial", e);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (advertHelper != null) {
            // Starts AdvertHelper's periodic interstitial with a listener that only logs.
            // advertHelper is non-null only after handleAds has run with ads on.
            advertHelper.openInterstitialAdPeriodically(new AdvertHelper.InterstitialListener() {
                @Override
                public void onClosed() {
                    Log.d("AdMob", "AdMob Interstitial closed successfully.");
                }

                @Override
                public void onNotLoaded() {
                    Log.d("AdMob", "Interstitial AdMob not loaded.");
                }
            });
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stop the interstitial ad loop
        if (advertHelper != null) {
            // Stopping here as well as in onDestroy keeps the interstitial loop from running while
            // the activity is not in front.
            advertHelper.stopInterstitialAdLoop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop the ad loop
        if (advertHelper != null) {
            advertHelper.stopInterstitialAdLoop();
        }
    }

    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                      // Returning false keeps every navigation inside this WebView instead of
                      // handing it to another app.
                      return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If the page has a video element, the script waits 500 ms, clicks the first video,
            // then the element with class fullscreen-icon, then the video again. Nothing runs on
            // pages without a video.
            webView.loadUrl("javascript:(function() { " +
                    "var video = document.querySelector('video');" +
                    "if (video) { " +
                    " setTimeout(function(){ " +
                                    "document.getElementsByTagName('video')[0].click(); " +
                    "document.querySelector('.fullscreen-icon').click(); " +
                                    "document.getElementsByTagName('video')[0].click(); " +
         "}, 500); " +
                    " } " +
                    "})()");

        }
    }

    /**
     * Moves the WebView's fullscreen video view onto the window's decor view and restores the
     * window afterwards. A non-null customView marks fullscreen as active. The saved UI flags and
     * orientation are only meaningful while it is set.
     */
    class WebChromeClient extends android.webkit.WebChromeClient {
        private View customView;
        private int originalOrientation;
        private int originalSystemVisibility;
        private CustomViewCallback customViewCallback;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // No poster is supplied outside fullscreen; during fullscreen the app logo is used.
            if (customView == null) {
                return null;
            }

            return BitmapFactory.decodeResource(webView.getContext().getResources(), R.drawable.main_display_logo);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            // Clearing customView marks fullscreen as ended, so the next onShowCustomView takes
            // the normal path instead of hiding again.
            customView = null;

            getWindow().getDecorView().setSystemUiVisibility(originalSystemVisibility);
            setRequestedOrientation(originalOrientation);

            // Tells the WebView the custom view is gone, then drops the callback stored by
            // onShowCustomView.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            Log.d("WebView", "Exited fullscreen mode");
            if (advertHelper != null) {
                advertHelper.setFullscreenMode(false);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);


            // A custom view is already shown, so leave fullscreen instead
            if (customView != null) {
                onHideCustomView();
                return;
            }

            customView = view;
            // The window's UI flags and requested orientation are saved before they change, so
            // onHideCustomView can put them back.
            originalSystemVisibility = getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = getRequestedOrientation();

            customViewCallback = callback;

            ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Hides the status and navigation bars while keeping a stable layout. IMMERSIVE keeps
            // the bars hidden across touches until the user swipes from an edge.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                Log.d("WebView", "Entered fullscreen mode");
                if (advertHelper != null) {
                    // AdvertHelper learns the fullscreen state: true here, false in
                    // onHideCustomView.
                    advertHelper.setFullscreenMode(true);
                }
        }

    }
}
