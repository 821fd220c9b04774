/*
 * Exercises VideoActivity against the paged video feed from the backend. For paging, it checks
 * that scrolling to the last row fetches the next page through the activity's own Volley queue,
 * and that a page whose request failed is asked for again on a later scroll. It also covers the
 * empty view when the first page fails, the row contents, the banner on alternate rows, the player
 * intent, and every options menu entry.
 */
package com.qualatro.lastnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import backend.Backend;

public class VideoActivityTest extends AppTestBase {

    /**
     * The category goes in as an extra, the way MainActivity passes it, and setup takes the
     * activity through to resumed.
     */
    private static VideoActivity open(String category) {
        Intent intent = new Intent().putExtra("category", category);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void categoryListLoadsNextPageAtTheEnd() throws Exception {
        VideoActivity activity = open("BB");
        assertEquals("Big Brother", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // This data serves four items per page for the category, so a count of four means the
        // first page has been bound.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        // Captured after the first page, so the later check compares against threads that already
        // existed.
        Set<Thread> dispatchers = volleyDispatchers();

        // Position 3 is the last row of the first page, and bringing it into view is what requests
        // the next page.
        list.scrollToPosition(3);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        // Index 7 is the last item of the second page, and it still carries the requested
        // category.
        assertEquals("BB", activity.arrayList.get(7).getCategory());
        assertEquals("https://www.youtube.com/watch?v=bbEpisode08", activity.arrayList.get(7).getLink());
        // The next page went through the screen's own queue: no new dispatcher threads.
        assertTrue(dispatchers.containsAll(volleyDispatchers()));
    }

    /**
     * Volley's NetworkDispatcher is a Thread subclass, and every started RequestQueue adds its
     * own, so this set grows if another queue is created.
     */
    private static Set<Thread> volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).collect(Collectors.toSet());
    }

    @Test
    public void failedLaterPageIsAskedForAgainOnTheNextScroll() throws Exception {
        VideoActivity activity = open("BB");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        // With the server down, the request for page two is refused.
        server.stop(0);
        list.scrollToPosition(3);
        // Time for the refused connection's error to arrive.
        long failed = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > failed);
        // A failure after the first page must not cover the rows already loaded with the empty
        // view.
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        // Started again on the same port, because the retry goes to the same address.
        server = Backend.start(Backend.PORT, Path.of("stubs/server/data"));
        // Scrolling away and idling lets the list settle, so the next scroll to 3 reaches the end
        // afresh.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(3);
        waitFor(() -> list.getAdapter().getItemCount() > 4);
        assertEquals(8, list.getAdapter().getItemCount());
        // Index 4 is the first item of page two, which shows that the retry asked for page two
        // again rather than skipping to page three.
        assertEquals("https://www.youtube.com/watch?v=bbEpisode05", activity.arrayList.get(4).getLink());
    }

    @Test
    public void failedFirstPageShowsTheEmptyView() throws Exception {
        // Stopped before the activity opens, so the very first request fails.
        server.stop(0);
        VideoActivity activity = open("live");
        // The title comes from the category even when loading fails.
        assertEquals("Drejtpërdrejt", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        View empty = activity.findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // No adapter is attached when nothing has loaded.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter());
    }

    @Test
    public void rowTapOpensThePlayerWithTheRowAndEverySecondRowHasABanner() throws Exception {
        VideoActivity activity = open("live");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The live category has two items in this data.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Robolectric does not lay out views on its own. Measuring and laying out creates the
        // holders that findViewHolderForAdapterPosition returns.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        VideoViewHolder first = (VideoViewHolder) list.findViewHolderForAdapterPosition(0);
        VideoViewHolder second = (VideoViewHolder) list.findViewHolderForAdapterPosition(1);

        assertEquals("Live: evening news", first.textViewDescription.getText().toString());
        // Row 0 shows a generated page holding the thumbnail image, while row 1 loads the embed
        // address itself.
        assertTrue(shadowOf(first.webView).getLastLoadDataWithBaseURL().data.contains("liveNews01/hqdefault.jpg"));
        assertEquals("https://www.youtube.com/embed/liveStudio2", shadowOf(second.webView).getLastLoadedUrl());
        // Only position 0 gets an ad unit; position 1 has none, and its banner is gone.
        assertEquals("ca-app-pub-3940256099942544/6300978111", first.adView.getAdUnitId());
        assertNull(second.adView.getAdUnitId());
        assertEquals(View.GONE, second.adView.getVisibility());
        // A recycled row hides its banner at a position with none, and shows it again at one.
        activity.videoAdapter.onBindViewHolder(first, 1);
        assertEquals(View.GONE, first.adView.getVisibility());
        activity.videoAdapter.onBindViewHolder(first, 0);
        assertEquals(View.VISIBLE, first.adView.getVisibility());

        // Tapping the thumbnail and tapping the fullscreen button start the same player. The
        // intent carries the row's embed link, title, thumbnail image and category.
        first.imageView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFullScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.youtube.com/embed/liveNews01", intent.getStringExtra("link"));
        assertEquals("Live: evening news", intent.getStringExtra("title"));
        assertEquals("https://img.youtube.com/vi/liveNews01/hqdefault.jpg", intent.getStringExtra("img"));
        assertEquals("live", intent.getStringExtra("category"));
        second.fullscreenButton.performClick();
        assertEquals("https://www.youtube.com/embed/liveStudio2", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void menuItemsStartTheirScreens() throws Exception {
        VideoActivity activity = open("BB");
        ShadowActivity shadow = shadowOf(activity);

        // Share wraps a plain send intent in a chooser, and the text is the store link string
        // resource.
        assertTrue(shadow.clickMenuItem(R.id.share));
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.rate_playstore_link), send.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(shadow.clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // CLEAR_TOP is the only flag, so an existing launcher instance is brought forward and the
        // screens above it are closed.
        assertTrue(shadow.clickMenuItem(R.id.home));
        Intent home = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

        // Rate first targets the store app's scheme. Robolectric starts it without checking that
        // anything resolves it.
        assertTrue(shadow.clickMenuItem(R.id.rate));
        assertEquals("market://details?id=com.qualatro.lastnews", shadow.getNextStartedActivity().getDataString());

        // Without a store app the web page opens instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.qualatro.lastnews"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertTrue(shadow.clickMenuItem(R.id.rate));
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());
    }
}
