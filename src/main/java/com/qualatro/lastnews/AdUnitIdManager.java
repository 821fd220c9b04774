/*
 * Keeps ad unit IDs and a country code in static fields that a single GET of a resource-configured
 * URL fills, and reports the outcome through a ResponseCallback. It also holds at most one
 * AdvertHelper, created lazily by initializeAds and returned by getInitializedAd, with getInstance
 * handing out the shared manager.
 */
package com.qualatro.lastnews;

import android.app.Activity;
import android.content.Context;

import com.qualatro.helpers.AdvertHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdUnitIdManager {

    private static AdUnitIdManager instance;

    /**
     * Set true as soon as a fetch starts, not when it succeeds, so it does not show that the
     * static IDs were filled.
     */
    public boolean checkInitialization = false;

    /**
     * These static fields stay null until a response arrives; after one, any key missing from the
     * JSON becomes an empty string.
     */
    public static String ct;

    public static String banner_ad;

    public static String banner_ad_article;

    public static String banner_ad_suggestions;

    public static String banner_ad_suggestions_2;

    public static String interstitial_ad;

    public static String adUnitIdUrl = "";

    AdvertHelper advertHelper;

    private AdUnitIdManager() {
        // Private constructor to prevent instantiation
    }

    // Singleton instance getter
    public static AdUnitIdManager getInstance() {
        // The manager is created on the first call and the same object is returned after that.
        if (instance == null) {
            instance = new AdUnitIdManager();
        }
        return instance;
    }

    // Method to fetch data from the web and update ADS details
    public void fetchAdUnitIdFromWeb(Context context, final ResponseCallback callback) {
        checkInitialization = true;

        adUnitIdUrl = context.getString(R.string.ads_unit_url);

        RequestQueue requestQueue = Volley.newRequestQueue(context);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, adUnitIdUrl, null,
                response -> {
                    System.out.println("ADS server Response Body: " + response.toString());
                    // optString with a default of "" means an absent key clears the value from any
                    // earlier fetch rather than keeping it.
                    banner_ad = response.optString("banner_ad", "");
                    banner_ad_article = response.optString("banner_ad_article", "");
                    banner_ad_suggestions = response.optString("banner_ad_suggestions", "");
                    banner_ad_suggestions_2 = response.optString("banner_ad_suggestions_2", "");
                    interstitial_ad = response.optString("interstitial_ad", "");
                    ct = response.optString("ct", "");
                    // One request per queue, so its threads end with the answer.
                    requestQueue.stop();

                    // Notify the callback with the response
                    callback.onSuccess(response);
                },
                error -> {
                    // Throwable.getMessage can be null, in which case the line prints null.
                    System.out.println("ADS server Error: " + error.getMessage());
                    requestQueue.stop();
                    // Notify the callback with the error
                    callback.onError(error);
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-agent", context.getResources().getString(R.string.app_name) + "/89 " + System.getProperty("http.agent"));
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        requestQueue.add(request);

    }

    public void initializeAds(Activity activity) {
        // A helper already created is kept, so later calls with another activity reuse the first
        // one.
        if (advertHelper == null) {
            advertHelper = new AdvertHelper(activity);
        }
    }

    public boolean checkInitialization() {
        return checkInitialization;
    }

    // Callback interface
    public interface ResponseCallback {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }

    /**
     * adUnitName is ignored; before a successful fetch the result is null.
     */
    public String getAdUnitId(String adUnitName) {
        // Always returns the banner ad unit ID, whatever name is given
        return banner_ad;
    }

    /**
     * Returns null until initializeAds has run.
     */
    public AdvertHelper getInitializedAd() {
        return advertHelper;
    }

}
