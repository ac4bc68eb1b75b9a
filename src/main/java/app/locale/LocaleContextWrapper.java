/*
 * Wraps a context so its resources follow the app's chosen locale: the saved locale if there is
 * one, otherwise the default one, which is then saved.
 */
package app.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class LocaleContextWrapper extends ContextWrapper {
    @Override
    public Resources getResources() {
        Locale defaultLocale = LocaleStore.getDefaultLocale(this);
        Locale savedLocale = LocaleStore.getSavedLocale(this);
        if (savedLocale != null) {
            defaultLocale = savedLocale;
        } else {
            LocaleStore.saveLocale(this, defaultLocale);
        }

        // On Android O and later the configuration gets a one-entry LocaleList; earlier versions
        // take a single locale.
        Configuration configuration = super.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configuration.setLocales(new LocaleList(defaultLocale));
        } else {
            configuration.setLocale(defaultLocale);
        }

        DisplayMetrics displayMetrics = super.getResources().getDisplayMetrics();
        // A new Resources is built on every call, using this context's assets and the wrapped
        // context's display metrics with the locale-adjusted configuration.
        return new Resources(this.getAssets(), displayMetrics, configuration);
    }

    public LocaleContextWrapper(Context baseContext) {
        super(baseContext);
    }
}
