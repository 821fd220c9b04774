/*
 * Drives ZodiacActivity under Robolectric with frames paused, moving the main looper's clock by
 * hand. A tap on a sign must put a ZoodiacFragment for that sign in the page container and hide
 * the grid. Back must remove the fragment and show the grid again, and destroying the activity
 * must freeze the stars.
 */
package com.qualatro.lastnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

public class ZodiacActivityTest extends AppTestBase {

    @Test
    public void signTapShowsItsPageAndBackShowsTheGrid() {
        // Frames only when the clock moves: each star's animation starts the next as it ends, and
        // an idle looper would otherwise run them without end.
        ShadowChoreographer.setPaused(true);
        ActivityController<ZodiacActivity> controller = Robolectric.buildActivity(ZodiacActivity.class).setup();
        ZodiacActivity activity = controller.get();
        View grid = activity.findViewById(R.id.zodiac_all_signs);

        activity.findViewById(R.id.scorpio).performClick();
        // Moves the clock one second, so the posted fragment transaction and the frames due in
        // that second run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.zodiac_all);
        assertTrue(page instanceof ZoodiacFragment);
        assertEquals("scorpio", page.requireArguments().getString("sign"));
        assertEquals("http://localhost:8089/zodiac/scorpio", shadowOf((WebView) page.getView()).getLastLoadedUrl());
        assertEquals(View.GONE, grid.getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.zodiac_all));

        // Once the screen is gone its stars stop where they are.
        View star = activity.findViewById(R.id.starImageView1);
        controller.pause().stop().destroy();
        float x = star.getX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // A delta of 0 means that after 31 seconds of clock the star's x must match exactly, not
        // just closely.
        assertEquals(x, star.getX(), 0);
    }
}
