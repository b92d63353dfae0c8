package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the user's language ("en" or "ar") in the default preferences and applies it to a
 * context's resources. Activities and the application wrap their base context with it.
 */
public final class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    private LocaleHelper() {
    }

    /** The saved language, or the device language when none is saved. */
    public static String getSavedLanguage(Context context) {
        return getPersistedLanguage(context, Locale.getDefault().getLanguage());
    }

    public static String getPersistedLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    /** The language the app runs in now (sent with each request). */
    public static String getLocale(Context context) {
        return getSavedLanguage(context);
    }

    /** Saves the language and returns a context whose resources use it. */
    public static Context setLocale(Context context, String language) {
        persist(context, language);
        return updateResources(context, language);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(SELECTED_LANGUAGE, language).apply();
    }

    /** Sets the default locale and returns a context configured for the language. */
    public static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * The context to attach in place of base: the one configured for the language (from
     * updateResources), or base itself when there is none.
     */
    public static Context wrap(Context base, Context configured) {
        return configured != null ? configured : base;
    }
}
