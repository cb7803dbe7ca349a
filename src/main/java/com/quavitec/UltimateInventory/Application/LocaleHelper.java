package com.quavitec.UltimateInventory.Application;

import android.content.Context;
import android.content.res.Configuration;

import com.quavitec.UltimateInventory.Utilities.SharedPreferenceHelper;

import java.util.Locale;

/**
 * Applies the language saved under SharedPreferenceHelper.LANGUAGE_KEY (the device language when
 * none) to a context, so every screen shows in the chosen language and direction.
 */
public class LocaleHelper {

    public static Context setLocale(Context context) {
        String language = SharedPreferenceHelper.getSharedPreferenceString(context, SharedPreferenceHelper.LANGUAGE_KEY,
                Locale.getDefault().getLanguage());
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
