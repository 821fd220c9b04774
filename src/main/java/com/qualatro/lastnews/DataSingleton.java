/*
 * Holds one raw JSON configuration string and answers typed questions about it, re-parsing the
 * whole string on every call rather than caching the parsed object. Each getter falls back to a
 * fixed default when the string is null or empty, the key is missing, or parsing fails; getAds
 * defaults to true while the other flags default to false. getObjApi reads a nested block for a
 * given key into a ResultObject. Nothing is read until setResponseData has stored the string.
 */
package com.qualatro.lastnews;

import android.content.Context;
import android.util.Log;

import com.qualatro.helpers.ResultObject;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSingleton {

    private static DataSingleton instance;
    private String responseData;

    private DataSingleton() {
        // Private constructor to prevent instantiation
    }

    /**
     * Synchronized, so two threads calling at once still get the same single instance.
     */
    public static synchronized DataSingleton getInstance() {
        if (instance == null) {
            instance = new DataSingleton();
        }
        return instance;
    }

    public String getCountry() {
        if (responseData != null && !responseData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // A missing ct key throws JSONException, which is printed, and the method falls
                // through to the empty string.
                return jsonObject.getString("ct");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    public boolean getNotification() {
        if (responseData != null && !responseData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                String notification = jsonObject.getString("notification");
                // Only the exact string "1" turns this on; any other value, such as "0" or "yes",
                // gives false.
                if (notification.equals("1")) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean getConsent() {
        if (responseData != null && !responseData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                String get_consent = jsonObject.getString("consent");
                if (get_consent.equals("1")) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean getAds() {
        if (responseData != null && !responseData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                String getAds = jsonObject.getString("ads");
                // The opposite default: ads are on unless the value is exactly "0", so a missing
                // key or unparseable data still returns true.
                if (getAds.equals("0")) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean getUpdate() {
        if (responseData != null && !responseData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                String update = jsonObject.getString("update");
                if (update.equals("1")) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int ads_interval(Context context) {

        if (responseData != null && !responseData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // A missing or non-integer value falls back to the resource integer below.
                return jsonObject.getInt("ads_interval");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return context.getResources().getInteger(R.integer.ad_shows_after_X_clicks);

    }

    public int ads_scroll(Context context) {

        if (responseData != null && !responseData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                return jsonObject.getInt("ads_scroll");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 10 is used only if reading the resource integer throws; ads_scroll shares its fallback
        // resource with ads_interval.
        int display_ad_after = 10;

        try {
            display_ad_after = context.getResources().getInteger(R.integer.ad_shows_after_X_clicks);

        } catch (Exception exception) {
            Log.e("AdMob Error", "Error ads_scroll:", exception);
        }

        return display_ad_after;

    }

    /**
     * Missing keys leave their zero or empty defaults. For data
     * {"home":{"status":1,"button":{"label":"Go"}}} and menu "home" the result is status 1, button
     * status 0, button label Go, menu status 0 and menu label empty.
     */
    public ResultObject getObjApi(String menu) {
        int status = 0;
        int button_status = 0;
        int menu_status = 0;
        String button_label = "";
        String menu_label = "";

        try {
            if (responseData != null && !responseData.isEmpty()) {

                JSONObject rootObject = new JSONObject(responseData);

                // Check if the 'menu' key exists in the JSON
                if (rootObject.has(menu)) {
                    JSONObject menuObject = rootObject.getJSONObject(menu);

                    if (menuObject.has("status")) {
                        status = menuObject.getInt("status");
                    }

                    // Check if the 'button' key exists in the 'menu'
                    if (menuObject.has("button")) {
                        JSONObject buttonObject = menuObject.getJSONObject("button");
                        if (buttonObject.has("status")) {
                            button_status = buttonObject.getInt("status");
                        }
                        if (buttonObject.has("label")) {
                            // Only the button label turns each two-character backslash-n sequence
                            // into a real line break; the menu label below is kept as is.
                            button_label = buttonObject.getString("label").replace("\\n", "\n");
                        }
                    }

                    // Check if the nested 'menu' key exists in the 'menu'
                    if (menuObject.has("menu")) {
                        JSONObject newMenuObject = menuObject.getJSONObject("menu");
                        if (newMenuObject.has("status")) {
                            menu_status = newMenuObject.getInt("status");
                        }
                        if (newMenuObject.has("label")) {
                            menu_label =  newMenuObject.getString("label");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse error, such as a present key whose value is not an object, discards values
            // already read and returns all defaults.
            return new ResultObject(0, 0, "", 0, "");
        }

        // Return the result as a ResultObject instance
        return new ResultObject(status, button_status, button_label, menu_status, menu_label);
    }

    public String getResponseData() {
        return responseData;
    }

    /**
     * Replacing the string changes every later getter result, as nothing parsed is cached.
     */
    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

}
