/*
 * Stores and parses the app's locale in the "pref_language" shared preferences. The chosen locale
 * sits under "key_language" in Locale.toString form. A separate default is read from
 * "key_default_language" and falls back to English. Callers try getSavedLocale first and, on null,
 * save getDefaultLocale so later reads find a value.
 */
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Locale;

public final class LocaleStore {
    public static final LocaleStore instance = new LocaleStore();

    public static final void saveLocale(Context context, Locale locale) {
        // Also changes the JVM default locale, so saving takes effect process-wide, not just in
        // storage.
        Locale.setDefault(locale);
        String strLanguage = locale.toString();
        context.getSharedPreferences("pref_language", Context.MODE_PRIVATE)
                .edit()
                .putString("key_language", strLanguage)
                .apply();
    }

    public static final Locale getSavedLocale(Context context) {
        List<String> parts;
        SharedPreferences prefLanguage = context.getSharedPreferences("pref_language", Context.MODE_PRIVATE);
        final String key = "key_language";
        String savedLanguage = prefLanguage.getString(key, null);
        if (savedLanguage == null) {
            return null;
        }

        // Splits on underscores: "en_US" gives two parts and Locale("en", "US"); one, two or three
        // parts map to language, country and variant.
        parts = kotlin.text.StringsKt.split(savedLanguage, new String[]{"_"}, false, 0);
        Locale savedLocale;
        switch (parts.size()) {
            case 1:
                savedLocale = new Locale(parts.get(0));
                break;
            case 2:
                savedLocale = new Locale(parts.get(0), parts.get(1));
                break;
            case 3:
                savedLocale = new Locale(parts.get(0), parts.get(1), parts.get(2));
                break;
            default:
                // Four or more parts give null, which callers treat the same as nothing saved.
                savedLocale = null;
        }
        return savedLocale;
    }

    public static final Locale getDefaultLocale(Context context) {
        String key = "key_default_language";
        SharedPreferences prefLanguage = context.getSharedPreferences("pref_language", Context.MODE_PRIVATE);
        List<String> parts;
        String defLanguage;
        Locale defaultLocale;
        defLanguage = prefLanguage.getString(key, null);
        if (defLanguage == null) {
            defaultLocale = Locale.ENGLISH;
        } else {
            parts = kotlin.text.StringsKt.split(defLanguage, new String[]{"_"}, false, 0);
            switch (parts.size()) {
                case 1:
                    defaultLocale = new Locale(parts.get(0));
                    break;
                case 2:
                    defaultLocale = new Locale(parts.get(0),
                                               parts.get(1));
                    break;
                case 3:
                    defaultLocale = new Locale(parts.get(0),
                                               parts.get(1),
                                               parts.get(2));
                    break;
                default:
                    // Unlike getSavedLocale, an unparsable value falls back to English rather than
                    // null.
                    defaultLocale = Locale.ENGLISH;
            }
        }
        return defaultLocale;
    }
}
