/*
 * Builds a context for the chosen language tag and also sets the process-wide default locale.
 */
package com.qualatro.helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app language chosen in Settings to a context, for the screens' attachBaseContext.
 */
public class LocaleHelper {

    /**
     * Returns a context whose resources use the given language, and makes it the default locale so
     * that formatting follows it too.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);

        // The configuration is copied, so the incoming context's own configuration is left
        // unchanged and only the returned context carries the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
