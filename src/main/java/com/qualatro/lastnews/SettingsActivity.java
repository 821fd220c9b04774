/*
 * Shows the preference screen from R.xml.preferences in a fragment, under a toolbar whose up arrow
 * acts as back. Screens read the language in attachBaseContext only when they are created. A new
 * value therefore takes effect on screens opened after the change, and this screen keeps its
 * current language until it is recreated.
 */
package com.qualatro.lastnews;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.qualatro.helpers.LocaleHelper;

/**
 * Settings: the app language, stored under "language". Screens apply it when they are created.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Same key and default as the other screens, so they all agree before any choice is saved.
        String language = PreferenceManager.getDefaultSharedPreferences(base).getString("language", "sq");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.action_settings));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Public and static, so the fragment manager can recreate it by its class after a
     * configuration change.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
