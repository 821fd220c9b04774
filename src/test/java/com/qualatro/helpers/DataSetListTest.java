/*
 * Checks that DataSetList extracts the bare video ID from both long and short video links, drops
 * any query parameters after it, and gives null for a link that is not a video.
 */
package com.qualatro.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataSetListTest {

    /**
     * Only the link matters here; the other constructor arguments are fixed.
     */
    private static String videoId(String link) {
        return new DataSetList(link, "title", "", "news").getVideoId();
    }

    @Test
    public void videoIdIsTheIdAlone() {
        assertEquals("abc123", videoId("https://www.youtube.com/watch?v=abc123&t=10"));
        assertEquals("xyz789", videoId("https://youtu.be/xyz789?si=q"));
        assertNull(videoId("https://example.com/news/today"));
    }
}
