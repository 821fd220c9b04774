/*
 * Tests the player screen: what it loads and shows for ordinary and live categories, and how back
 * walks the page's history before closing. It also checks whether banners are requested according
 * to the ads flag, and how the periodic interstitial behaves while the page plays fullscreen and
 * after the screen pauses. Interstitials are counted through the log line the screen writes when
 * one closes.
 */
package com.qualatro.lastnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.qualatro.helpers.AdvertHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoFullScreenTest extends AppTestBase {

    /**
     * setup takes the activity to resumed, where the interstitial loop runs. The controller is
     * returned so a test can pause the activity later.
     */
    private static ActivityController<VideoFullScreen> player(String category, String title) {
        Intent intent = new Intent()
                .putExtra("link", "https://www.youtube.com/embed/liveNews01")
                .putExtra("title", title)
                .putExtra("category", category);
        return Robolectric.buildActivity(VideoFullScreen.class, intent).setup();
    }

    /**
     * ShadowLog keeps every line logged during the test, so counting one message gives the number
     * of closed interstitials.
     */
    private static int interstitialsClosed() {
        return (int) ShadowLog.getLogsForTag("AdMob").stream()
                .filter(log -> log.msg.equals("AdMob Interstitial closed successfully.")).count();
    }

    @Test
    public void playerLoadsTheLinkAndBackGoesThroughHistory() {
        VideoFullScreen activity = player("news", null).get();
        assertEquals("Video", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        Button fullscreen = activity.findViewById(R.id.fullscreen);
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        assertEquals("Ekran i plotë", fullscreen.getText().toString());
        WebView webView = activity.findViewById(R.id.full_video);
        assertEquals("https://www.youtube.com/embed/liveNews01", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("ca-app-pub-3940256099942544/6300978111", ((AdView) activity.findViewById(R.id.adView)).getAdUnitId());
        // For a non-live category only the AdMob banner loads, and the Audience Network container
        // stays empty.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.fb_banner)).getChildCount());

        // Back steps the page back while it has history, and only closes the screen once there is
        // none.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void livePlayerHidesFullscreenButtonAndSetsUserAgent() {
        VideoFullScreen activity = player("live", "Live: evening news").get();
        assertEquals("Live: evening news", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreen).getVisibility());
        WebView webView = activity.findViewById(R.id.full_video);
        // Live pages get the app's agent prefix in front of the system agent.
        assertEquals("Last News/89 " + System.getProperty("http.agent"), webView.getSettings().getUserAgentString());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.fb_banner)).getChildCount());

        // With ads off in the server config no ad is requested.
        DataSingleton.getInstance().setResponseData("{\"ads\":\"0\"}");
        activity = player("live", "Live: evening news").get();
        // A new activity reads the ads flag when it is created, and neither banner container gets
        // an ad.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.fb_banner)).getChildCount());
        assertNull(((AdView) activity.findViewById(R.id.adView)).getAdUnitId());
    }

    @Test
    public void interstitialLoopShowsWhileResumedAndNotInFullscreen() {
        // A two-second interval keeps the test short, since each two-second idleFor is one tick of
        // the loop.
        DataSingleton.getInstance().setResponseData("{\"ads_interval\":2}");
        ActivityController<VideoFullScreen> controller = player("news", "title");
        VideoFullScreen activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, interstitialsClosed());

        // The page's fullscreen view covers the window, and no interstitial is shown over it.
        WebChromeClient chrome = shadowOf((WebView) activity.findViewById(R.id.full_video)).getWebChromeClient();
        View video = new View(activity);
        AtomicInteger hidden = new AtomicInteger();
        chrome.onShowCustomView(video, hidden::incrementAndGet);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertNotNull(chrome.getDefaultVideoPoster());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Four seconds is two ticks, and both are skipped. The count stays at one even though the
        // loop keeps running, as the close after leaving fullscreen shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, interstitialsClosed());
        // Leaving fullscreen detaches the view, calls the page's callback once and clears the
        // fullscreen flag, so the next tick shows an interstitial again.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden.get());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, interstitialsClosed());

        // Pausing stops the loop, so ten seconds, which is five intervals, pass with no further
        // close.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, interstitialsClosed());

        // A helper that has loaded no interstitial says so when its time comes.
        AtomicInteger notLoaded = new AtomicInteger();
        // initialiseInterstitialAd is never called on this new helper, so interstitialAd is null.
        // With ads_interval still 2, its first tick comes two seconds later and reports
        // onNotLoaded.
        new AdvertHelper(activity).openInterstitialAdPeriodically(new AdvertHelper.InterstitialListener() {
            @Override
            public void onClosed() {
            }

            @Override
            public void onNotLoaded() {
                notLoaded.incrementAndGet();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, notLoaded.get());
    }
}
