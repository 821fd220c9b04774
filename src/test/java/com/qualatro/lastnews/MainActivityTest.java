/*
 * Drives MainActivity and AdUnitIdManager against the local backend. One test follows a full
 * start: the config reaches DataSingleton and the ad unit fields, the device registration is
 * posted once, the buttons open the right screens, and a second start posts nothing more. The
 * other test checks the order inside fetchAdUnitIdFromWeb: the ad unit IDs are already set when
 * onSuccess runs, and a refused connection reaches only onError.
 */
package com.qualatro.lastnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startLoadsConfigRegistersOnceAndOpensScreens() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Both conditions are needed, because the config request and the registration finish
        // independently and in either order.
        waitFor(() -> DataSingleton.getInstance().getResponseData() != null && !Backend.registrations.isEmpty());

        assertEquals("AL", DataSingleton.getInstance().getCountry());
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdUnitIdManager.interstitial_ad);
        assertNotNull(AdUnitIdManager.getInstance().getInitializedAd());

        String[] registration = Backend.registrations.get(0);
        // The first element starts with the same agent prefix that the player puts on its WebView;
        // the second is the JSON body, and all three of its fields must be filled.
        assertTrue(registration[0].startsWith("Last News/89 "));
        JSONObject body = new JSONObject(registration[1]);
        assertFalse(body.getString("advertising_id").isEmpty());
        assertFalse(body.getString("token_id").isEmpty());
        assertTrue(body.getLong("timestamp") > 0);

        activity.findViewById(R.id.live).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("live", intent.getStringExtra("category"));
        activity.findViewById(R.id.zodiac).performClick();
        assertEquals(ZodiacActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second start with the same advertising ID and token posts nothing.
        DataSingleton.getInstance().setResponseData(null);
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> DataSingleton.getInstance().getResponseData() != null);
        // Waiting only for the config is not enough, because a registration could arrive later.
        // The extra second gives it time, and the count must still be one.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(1, Backend.registrations.size());
    }

    @Test
    public void adUnitIdsAreSetBeforeSuccessAndErrorsReachTheCallback() throws Exception {
        AtomicReference<String> seenInCallback = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        AdUnitIdManager.ResponseCallback callback = new AdUnitIdManager.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                seenInCallback.set(AdUnitIdManager.banner_ad);
            }

            @Override
            public void onError(VolleyError volleyError) {
                error.set(volleyError);
            }
        };
        AdUnitIdManager manager = AdUnitIdManager.getInstance();
        // Cleared, so a value seen in the callback can only have been set by this fetch.
        AdUnitIdManager.banner_ad = null;
        manager.fetchAdUnitIdFromWeb(RuntimeEnvironment.getApplication(), callback);
        // Asserted before the looper has run, so this holds before any answer has been delivered.
        assertTrue(manager.checkInitialization());
        waitFor(() -> seenInCallback.get() != null);
        assertEquals("ca-app-pub-3940256099942544/6300978111", seenInCallback.get());
        assertNull(error.get());

        // With the server stopped, the connection is refused. onSuccess must not run, so
        // seenInCallback stays null.
        server.stop(0);
        seenInCallback.set(null);
        manager.fetchAdUnitIdFromWeb(RuntimeEnvironment.getApplication(), callback);
        waitFor(() -> error.get() != null);
        assertNull(seenInCallback.get());
    }
}
