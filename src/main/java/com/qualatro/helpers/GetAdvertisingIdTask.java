/*
 * Reads the device advertising ID on a background thread, then on the main thread compares it with
 * the copy kept in default shared preferences. Only when it differs is it saved and the Firebase
 * messaging token requested; only when that token also differs from its stored copy are both
 * values posted as JSON to the URL held in a string resource. mContext is set in doInBackground
 * and used by every later step, and preferences is set in onPostExecute before any helper reads
 * it, so the task must be executed with a Context as its first argument.
 */
package com.qualatro.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.qualatro.lastnews.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAdvertisingIdTask extends AsyncTask<Context, Void, String> {
    private Context mContext;

    SharedPreferences preferences;

    @Override
    protected String doInBackground(Context... params) {
        // The first argument is kept for the main-thread steps; executing with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        mContext = params[0];
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure of the lookup ends as a null ID, which onPostExecute only logs.
        return null;
    }

    @Override
    protected void onPostExecute(String advertisingId) {
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        if (advertisingId != null) {
            String storedAdvertisingId = getStoredAdvertisingId();

            // The stored default is an empty string, so on first run any obtained ID counts as
            // new; an unchanged ID stops the chain here, so no token check or request follows.
            if (!advertisingId.equals(storedAdvertisingId)) {
                saveAdvertisingId(advertisingId);

                Log.d("AdMob","AdMob adv_id: " + advertisingId);

                // Retrieve FCM token asynchronously and use the advertisingId in the callback
                retrieveAndUseFCMToken(advertisingId);
            }
        } else {
            Log.d("AdMob","AdMob uid cannot be obtained");
        }
    }

    private void retrieveAndUseFCMToken(final String advertisingId) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // The token is handled only when the task succeeded with a non-null result; a
                    // failure is logged and nothing is stored.
                    if (task.isSuccessful() && task.getResult() != null) {
                        String tokenId = task.getResult();

                        String storedTokenId = getStoredTokenId();

                        // A token equal to the stored one sends nothing, even though a new
                        // advertising ID was just saved.
                        if (tokenId != null && !tokenId.equals(storedTokenId)) {
                            saveTokenId(tokenId);

                            Log.d("AdMob","AdMob fcm_id: "+ tokenId);

                            // Now make the request with the obtained FCM token
                            makeApiRequest(advertisingId, tokenId);
                        }
                    } else {
                        // Failed to retrieve token
                        Log.d("AdMob","AdMob Firebase token_id not success: ");
                    }
                });
    }

    private String getStoredAdvertisingId() {
        return preferences.getString("advertising_id", "");
    }

    private String getStoredTokenId() {
        return preferences.getString("token_id", "");
    }

    private void saveAdvertisingId(String advertisingId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("advertising_id", advertisingId);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // with no result to check.
        editor.apply();
    }

    private void saveTokenId(String tokenId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token_id", tokenId);
        editor.apply();
    }

    private void makeApiRequest(String advertisingId, String tokenId) {
        // Create a JsonObjectRequest
        String apiUrl = mContext.getResources().getString(R.string.advertising_uid);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("advertising_id", advertisingId);
            jsonObject.put("token_id", tokenId);
            // The timestamp is epoch milliseconds taken when the payload is built; a failed put is
            // only printed, so the body may lack the fields after it.
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (Exception e){
            e.printStackTrace();
        }

        // A new queue is created for every request, and stopped once its answer arrives.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                apiUrl,
                jsonObject,
                response -> {
                    // Handle the response from the API
                    Log.d("AdMob","AdMob register subscriber response: " + response.toString());
                    requestQueue.stop();
                },
                error -> {
                    // Handle the error
                    Log.d("AdMob","AdMob register subscriber Failed");
                    requestQueue.stop();
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The User-agent value is the app name, the fixed text "/89 " and the http.agent
                // system property, joined in that order.
                headers.put("User-agent", mContext.getResources().getString(R.string.app_name) + "/89 " + System.getProperty("http.agent"));
                return headers;
            }
        };

        // Add the request to the RequestQueue
        requestQueue.add(jsonObjectRequest);
    }

}
