/*
 * Stores the user's language choice in preferences and applies it as the locale of a context's
 * resources and of the process default. changeLanguage writes or removes the choice and then
 * applies it. applyLanguage reads the choice back through getLocale, which falls back to the
 * system locale when nothing is stored.
 */
package com.torlerix.iotliving.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language: the chosen locale is kept in preferences and applied to the resources;
 * no choice (null) means the system's. applyLanguage puts the kept choice back at start.
 */
public class MultiLanguageUtils {
    private static final String PREFS = "MultiLanguageUtils";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    public static void changeLanguage(Context context, String language, String country) {
        // Null clears both keys, so getLocale goes back to the system locale.
        if (language == null) {
            SharePreUtils.removeKey(PREFS, context, KEY_LANGUAGE);
            SharePreUtils.removeKey(PREFS, context, KEY_COUNTRY);
        } else {
            SharePreUtils.putString(PREFS, context, KEY_LANGUAGE, language);
            // A null country is stored as empty, giving a language-only locale; for example ("zh",
            // null) becomes Locale("zh", "").
            SharePreUtils.putString(PREFS, context, KEY_COUNTRY, country == null ? "" : country);
        }
        applyLanguage(context);
        // The application context has its own Resources, so it is updated too, unless it is the
        // context just handled.
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            applyLanguage(context.getApplicationContext());
        }
    }

    /**
     * Applies the kept locale (or the system's) to the context's resources.
     */
    public static void applyLanguage(Context context) {
        Locale locale = getLocale(context);
        // Also changes the process default locale, which date and number formatting use.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration so that only the locale changes.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale getLocale(Context context) {
        // Only the language key decides whether a choice exists; changeLanguage always writes or
        // removes both keys together.
        if (!SharePreUtils.isHaveKey(PREFS, context, KEY_LANGUAGE)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        String language = SharePreUtils.getString(PREFS, context, KEY_LANGUAGE);
        String country = SharePreUtils.getString(PREFS, context, KEY_COUNTRY);
        return new Locale(language, country);
    }
}
