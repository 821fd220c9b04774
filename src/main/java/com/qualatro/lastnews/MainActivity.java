/*
 * The launcher's buttons open the video list, either unfiltered or filtered by a category, and the
 * zodiac screen. On create, the screen asks AdUnitIdManager for the config, stores the answer in
 * DataSingleton, and initialises ads only when that stored config allows them. It also starts the
 * advertising ID task, which runs independently of the config request. The saved language is
 * applied before the layout is inflated.
 */
package com.qualatro.lastnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.qualatro.helpers.GetAdvertisingIdTask;
import com.qualatro.helpers.LocaleHelper;

import org.json.JSONObject;

/**
 * Launcher screen. It fetches the server config, which fills the ad unit IDs and DataSingleton,
 * sets up the shared ad helper, registers the device, and opens the other screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so every string this screen reads is in the chosen language. "sq"
        // applies until the user saves another value.
        String language = PreferenceManager.getDefaultSharedPreferences(base).getString("language", "sq");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // No category lists every video; "BB" and "live" are the categories VideoActivity titles.
        findViewById(R.id.videos).setOnClickListener(view -> openVideos(null));
        findViewById(R.id.big_brother).setOnClickListener(view -> openVideos("BB"));
        findViewById(R.id.live).setOnClickListener(view -> openVideos("live"));
        findViewById(R.id.zodiac).setOnClickListener(view -> startActivity(new Intent(this, ZodiacActivity.class)));

        // The ad unit response is the whole server config, so DataSingleton keeps the same JSON.
        AdUnitIdManager.getInstance().fetchAdUnitIdFromWeb(this, new AdUnitIdManager.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stored before the check, because getAds reads this stored data. Storing it
                // second would test the old config.
                DataSingleton.getInstance().setResponseData(response.toString());
                if (DataSingleton.getInstance().getAds()) {
                    AdUnitIdManager.getInstance().initializeAds(MainActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure DataSingleton keeps whatever it held before, and ads are not
                // initialised from here.
                Log.d("AdMob Error", "Server config could not be loaded", error);
            }
        });

        // Runs alongside the config fetch. MainActivityTest shows that it posts one registration
        // to the backend and posts nothing on a later start with the same advertising ID and
        // token.
        new GetAdvertisingIdTask().execute(this);
    }

    /**
     * A null category leaves the extra out rather than storing a null value.
     */
    private void openVideos(String category) {
        Intent intent = new Intent(this, VideoActivity.class);
        if (category != null) {
            intent.putExtra("category", category);
        }
        startActivity(intent);
    }
}
