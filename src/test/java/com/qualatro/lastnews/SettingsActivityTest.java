/*
 * Checks the language path from end to end. The video list's title starts in the default language,
 * and the settings fragment shows and stores the chosen value under "language". A video screen
 * created afterwards then picks up English.
 */
package com.qualatro.lastnews;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Creates a new activity on each call, so attachBaseContext reads the preference as it stands
     * at that moment.
     */
    private static CharSequence videoTitle() {
        VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void chosenLanguageIsStoredAndApplied() {
        assertEquals("Video", videoTitle());

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        ListPreference language = fragment.findPreference("language");
        assertEquals("sq", language.getValue());
        // setValue writes through to the default shared preferences, which is where the screens
        // read the language.
        language.setValue("en");
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("language", null));

        assertEquals("Videos", videoTitle());
    }
}
