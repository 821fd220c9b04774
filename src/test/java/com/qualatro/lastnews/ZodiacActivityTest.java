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
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

public class ZodiacActivityTest extends AppTestBase {

    @Test
    public void signTapShowsItsPageAndBackShowsTheGrid() {
        // Frames only when the clock moves: each star's animation starts the next as it ends, and
        // an idle looper would otherwise run them without end.
        ShadowChoreographer.setPaused(true);
        ZodiacActivity activity = Robolectric.setupActivity(ZodiacActivity.class);
        View grid = activity.findViewById(R.id.zodiac_all_signs);

        activity.findViewById(R.id.scorpio).performClick();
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
    }
}
