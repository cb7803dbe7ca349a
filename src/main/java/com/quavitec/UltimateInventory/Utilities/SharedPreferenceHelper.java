/*
 * Every accessor opens the same private preference file by name, so a value a setter writes is
 * read back by the getters from any context of the app. The getters return the given default when
 * the key was never written.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept outside the realm: the chosen language and the highest document number.
 */
public class SharedPreferenceHelper {

    private static final String PREF_FILE = "inventory_prefs";

    public static final String LANGUAGE_KEY = "language";
    public static final String DOC_MAX_NO = "doc_max_no";

    /**
     * Language codes stored under LANGUAGE_KEY, which LocaleHelper turns into a Locale.
     */
    public static final String AR_LANG = "ar";
    public static final String EN_LANG = "en";
    public static final String FR_LANG = "fr";
    public static final String TUK_LANG = "tr";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a read
     * right after already sees the new value.
     */
    public static void setSharedPreferenceString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getSharedPreferenceString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setSharedPreferenceInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getSharedPreferenceInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }
}
