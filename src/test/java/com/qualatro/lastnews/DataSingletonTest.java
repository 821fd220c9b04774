/*
 * Pins down how DataSingleton reads the stored server config. It covers the value each flag and
 * interval falls back to when the config is absent or a field is unusable, and how menu entries
 * are parsed. The singleton is shared across tests, so each test first sets the config it needs.
 */
package com.qualatro.lastnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualatro.helpers.ResultObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSingletonTest {
    private final DataSingleton data = DataSingleton.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flagsFollowTheirDefaults() {
        // A null config must make every reader fall back to its default rather than fail.
        data.setResponseData(null);
        assertTrue(data.getAds());
        assertFalse(data.getNotification());
        assertEquals("", data.getCountry());
        assertEquals(60, data.ads_interval(context));
        assertEquals(60, data.ads_scroll(context));

        // An update of "2" still reads false. A non-numeric ads_scroll falls back to 60, while the
        // numeric ads_interval is taken as given.
        data.setResponseData("{\"ct\":\"XK\",\"notification\":\"1\",\"consent\":\"1\",\"ads\":\"0\",\"update\":\"2\","
                + "\"ads_interval\":15,\"ads_scroll\":\"many\"}");
        assertEquals("XK", data.getCountry());
        assertTrue(data.getNotification());
        assertTrue(data.getConsent());
        assertFalse(data.getAds());
        assertFalse(data.getUpdate());
        assertEquals(15, data.ads_interval(context));
        assertEquals(60, data.ads_scroll(context));

        // An unrecognised ads value keeps ads on: "no" reads true here, while "0" above read
        // false.
        data.setResponseData("{\"ads\":\"no\"}");
        assertTrue(data.getAds());
    }

    @Test
    public void menuEntriesAreReadOrZeroed() {
        // Each label holds a backslash followed by n. The button label turns it into a real line
        // break, while the menu label keeps the two characters. "bad" has a non-numeric menu
        // status.
        data.setResponseData("{\"BB\":{\"status\":1,\"button\":{\"status\":2,\"label\":\"a\\\\nb\"},"
                + "\"menu\":{\"status\":3,\"label\":\"c\\\\nd\"}},\"bad\":{\"status\":1,\"menu\":{\"status\":\"x\"}}}");
        ResultObject menu = data.getObjApi("BB");
        assertEquals(1, menu.getStatus());
        assertEquals(2, menu.getButtonStatus());
        assertEquals("a\nb", menu.getButtonLabel());
        assertEquals(3, menu.getMenuStatus());
        assertEquals("c\\nd", menu.getMenuLabel());

        // "bad" has a status of 1, yet its getStatus returns 0. One unparsable field therefore
        // zeroes the whole entry, exactly as a key missing from the config does.
        for (String key : new String[]{"bad", "absent"}) {
            ResultObject empty = data.getObjApi(key);
            assertEquals(0, empty.getStatus());
            assertEquals("", empty.getButtonLabel());
            assertEquals(0, empty.getMenuStatus());
        }
    }
}
