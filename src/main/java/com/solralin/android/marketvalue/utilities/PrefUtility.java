/*
 * Wraps two SharedPreferences stores in static helpers. The app's default preferences hold session
 * times, expiration minutes and a guest view URL, while the private PREF_LOGIN file holds the
 * logout and remember-me flags, page size, culture, locale and user fields. Getters fall back to
 * the DEFAULT_ constants when a key is missing. The culture and locale defaults are mutable
 * statics that setDefaultLocale sets from the device language, so it has to run before the
 * user-setting getters or saveDefaultUserSettings if those defaults should follow the device.
 */
package com.solralin.android.marketvalue.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class PrefUtility {

    // Login preferences name
    public static final String PREF_LOGIN = "loginPrefs";

    // Preferences (keys)
    public static final String APP_PREFIX = "IAAMarketValue";

    /**
     * Keys built from APP_PREFIX live in the default preferences, not in PREF_LOGIN, so clearing
     * the login file leaves them in place.
     */
    public static final String PREF_TIME_WHEN_STOPPED = APP_PREFIX + "_time_when_stopped";
    public static final String PREF_SESSION_START_TIME = APP_PREFIX + "_sessionStartTime";
    public static final String PREF_SESSION_EXPIRATION_MIN = APP_PREFIX + "_sessionExpirationMin";
    public static final String PREF_REMEMBER_ME_EXPIRATION_MIN = APP_PREFIX + "_rememberMeExpirationMin";
    public static final String PREF_SEARCH_RESULT_GUEST_VIEW_URL = APP_PREFIX + "_searchResultGuestViewUrl";
    // Default values
    public static final int DEFAULT_SESSION_EXPIRATION_MIN = 240;
    /**
     * Both defaults are in minutes: 240 is 4 hours, and 21600 is 15 days (21600 / 1440).
     */
    public static final int DEFAULT_REMEMBER_ME_EXPIRATION_MIN = 21600;
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * These unprefixed keys belong to the PREF_LOGIN file. clearLoginSharedPreferences writes the
     * literal "logout", which must stay equal to P_LOGOUT.
     */
    public static final String P_LOGOUT = "logout";
    public static final String P_REMEMBER_ME = "rememberMe";
    public static final String P_PAGE_SIZE = "pageSize";

    public static final String P_CULTURE_ID = "cultureId";
    public static final String P_LOCALE = "locale";
    public static final String P_LOCALE_ABBR = "localeAbbr";
    // Default values
    public static String DEFAULT_CULTURE_ID = "1";
    public static String DEFAULT_LOCALE = "en-ca";
    public static String DEFAULT_LOCALE_ABBR = "en";

    /**
     * Values are in milliseconds, 60,000 and 86,400,000; both products fit in int range before
     * widening to long.
     */
    public static long oneMinute = 60 * 1000;
    public static long oneDay = 24 * 60 * 60 * 1000;

    public static void saveTimeWhenStoppedPreference(Context c, long timeWhenStopped) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_TIME_WHEN_STOPPED, timeWhenStopped).apply();
        editor.commit();
    }

    public static long getTimeWhenStoppedPreference(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns 0 when nothing was saved, which callers cannot tell apart from an explicitly
        // saved 0.
        long timeWhenStopped = pref.getLong(PREF_TIME_WHEN_STOPPED, 0);
        return timeWhenStopped;
    }

    public static void saveLogoutPreference(Context c, boolean logout) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = c.getSharedPreferences(PREF_LOGIN, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(P_LOGOUT, logout).apply();
        editor.commit();
    }

    public static boolean getLogoutPreference(Context c) {
        SharedPreferences pref = c.getSharedPreferences(PREF_LOGIN, 0);
        // Defaults to true, so with no stored value the user counts as logged out.
        boolean logout = pref.getBoolean(P_LOGOUT, true);
        return logout;
    }

    public static void saveSessionStartTimePreference(Context c, long sesstionStartTime) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_SESSION_START_TIME, sesstionStartTime).apply();
        editor.commit();
    }

    public static long getSessionStartTimePreference(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        long startTime = pref.getLong(PREF_SESSION_START_TIME, 0);
        return startTime;
    }

    public static int getSessionExpirationMin(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        int sessionExpirationMin = pref.getInt(PREF_SESSION_EXPIRATION_MIN, DEFAULT_SESSION_EXPIRATION_MIN);
        return sessionExpirationMin;
    }

    public static int getRememberMeExpirationMin(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        int rememberMeExpirationMin = pref.getInt(PREF_REMEMBER_ME_EXPIRATION_MIN, DEFAULT_REMEMBER_ME_EXPIRATION_MIN);
        return rememberMeExpirationMin;
    }

    public static String getSearchResultGuestViewUrl(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        String searchResultGuestViewUrl = pref.getString(PREF_SEARCH_RESULT_GUEST_VIEW_URL, "");
        return searchResultGuestViewUrl;
    }

    /**
     * Writes all three configuration values through one editor, replacing any earlier values.
     */
    public static void saveConfiguration(Context c, String searchResultGuestViewUrl, int sessionExpirationMin, int rememberMeExpirationMin) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_SEARCH_RESULT_GUEST_VIEW_URL, searchResultGuestViewUrl).apply();
        editor.putInt(PREF_SESSION_EXPIRATION_MIN, sessionExpirationMin).apply();
        editor.putInt(PREF_REMEMBER_ME_EXPIRATION_MIN, rememberMeExpirationMin).apply();
        editor.commit();
    }

    /**
     * Resets the same three keys as saveConfiguration to an empty URL and the 240 and 21600 minute
     * defaults.
     */
    public static void saveDefaultConfiguration(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_SEARCH_RESULT_GUEST_VIEW_URL, "").apply();
        editor.putInt(PREF_SESSION_EXPIRATION_MIN, DEFAULT_SESSION_EXPIRATION_MIN).apply();
        editor.putInt(PREF_REMEMBER_ME_EXPIRATION_MIN, DEFAULT_REMEMBER_ME_EXPIRATION_MIN).apply();
        editor.commit();

    }

    /**
     * Marks the user logged out and blanks the stored user fields with 0 or empty strings instead
     * of removing them; the remember-me, page size, culture and locale keys are kept.
     */
    public static void clearLoginSharedPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PrefUtility.PREF_LOGIN, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("logout", true);
        editor.putInt("userId", 0);
        editor.putString("userName", "");
        editor.putString("firstName", "");
        editor.putString("lastName", "");
        editor.putString("companyName", "");
        editor.putString("token", "");
        editor.putString("userEmail", "");
        editor.putString("userPhone", "");
        editor.putString("userPhoneExt", "");
        editor.putInt("visionParentSellerId", 0);
        editor.putString("userPassword", "");
        editor.commit();
    }

    /**
     * Falls back to 20 when no page size is stored.
     */
    public static int getPageSizePreference(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN, 0);
        int pageSizeSP = pref.getInt(P_PAGE_SIZE, DEFAULT_PAGE_SIZE);
        return pageSizeSP;
    }

    public static String getUserCultureId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN, 0);
        String cultureIdSP = pref.getString(P_CULTURE_ID, DEFAULT_CULTURE_ID);
        return cultureIdSP;
    }

    public static String getUserLocale(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN, 0);
        String localeSP = pref.getString(P_LOCALE, DEFAULT_LOCALE);
        return localeSP;
    }

    public static String getUserLocaleAbbreviation(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN, 0);
        String localeAbbrSP = pref.getString(P_LOCALE_ABBR, DEFAULT_LOCALE_ABBR);
        return localeAbbrSP;
    }

    /**
     * Stores the four user settings together in the PREF_LOGIN file; the getters above read them
     * back by the same keys.
     */
    public static void saveUserSettings(Context context, String cultureId, String locale, String localeAbbr, int pageSize) {
        SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(P_PAGE_SIZE, pageSize).apply();
        editor.putString(P_CULTURE_ID, cultureId).apply();
        editor.putString(P_LOCALE, locale).apply();
        editor.putString(P_LOCALE_ABBR, localeAbbr).apply();
        editor.commit();
    }

    public static void saveDefaultUserSettings(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN, 0);
        SharedPreferences.Editor editor = pref.edit();
        // Each key is rewritten with its current value, or with the default when missing, so only
        // absent settings change. After setDefaultLocale on a French device, an empty store gets
        // locale fr-ca, culture 2 and abbreviation fr, while a stored en-ca stays.
        editor.putInt(P_PAGE_SIZE, pref.getInt(P_PAGE_SIZE, DEFAULT_PAGE_SIZE)).apply();
        editor.putString(P_CULTURE_ID, pref.getString(P_CULTURE_ID, DEFAULT_CULTURE_ID)).apply();
        editor.putString(P_LOCALE, pref.getString(P_LOCALE, DEFAULT_LOCALE)).apply();
        editor.putString(P_LOCALE_ABBR, pref.getString(P_LOCALE_ABBR, DEFAULT_LOCALE_ABBR)).apply();
        editor.commit();

    }

    /**
     * Replaces the locale in the resources' current configuration and pushes it back, so strings
     * loaded from these resources afterwards use lang, e.g. "fr".
     */
    public static void setApplicationLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Only an abbreviation equal to fr, ignoring case, gives French Canada; en, any other value
     * and the en default all format as English Canada.
     */
    public static Locale getLocaleForCurrencyFormat(Context c) {
        if (getUserLocaleAbbreviation(c).equalsIgnoreCase("fr")) {
            return Locale.CANADA_FRENCH;
        } else {
            return Locale.CANADA;
        }
    }

    /**
     * Returns false when never set, so remember-me is off by default.
     */
    public static boolean getRememberMe(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN, 0);
        boolean rememberMe = pref.getBoolean(P_REMEMBER_ME, false);
        return rememberMe;
    }

    /**
     * Reads the device's primary locale and sets the three culture defaults from its language. It
     * stores nothing, so it only affects later lookups that fall back to defaults.
     */
    public static void setDefaultLocale(Context c) {
        Locale currentLocale;
        // From API 24 the configuration holds a locale list and index 0 is the primary one; older
        // versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = c.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            currentLocale = c.getResources().getConfiguration().locale;
        }
        Locale frenchLocale = new Locale("fr");
        // French device language selects the French Canada defaults, anything else English Canada
        if (currentLocale.getLanguage().equals(frenchLocale.getLanguage())) {
            DEFAULT_LOCALE = "fr" + "-ca";
            DEFAULT_CULTURE_ID = "2";
            DEFAULT_LOCALE_ABBR = "fr";
        } else {
            DEFAULT_LOCALE = "en" + "-ca";
            DEFAULT_CULTURE_ID = "1";
            DEFAULT_LOCALE_ABBR = "en";
        }
    }

}
