/*
 * Base activity that applies the app's chosen locale to its contexts and resources and recreates
 * itself when that locale changes. attachBaseContext sets the locale on the starting
 * configuration, and getResources and getBaseContext reapply it afterwards. A lazily built
 * LocaleDelegate holds the current locale and the listeners. onCreate fills it and reads the
 * recreation flag. onResume posts a LocaleRefreshTask that rechecks the locale and reports a
 * finished change through onLocaleChanged.
 */
package app.locale.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;

import app.locale.LocaleDelegate;
import app.locale.LocaleListener;
import app.locale.LocaleRefreshTask;
import app.locale.LocaleStore;

import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

public abstract class LocaleActivity
        extends AppCompatActivity
        implements LocaleListener {
    /**
     * Built through LocaleDelegateFactory on first use, then the same delegate is returned.
     */
    public final Lazy delegateLazy;

    public final LocaleDelegate getLocaleDelegate() {
        return (LocaleDelegate) this.delegateLazy.getValue();
    }

    public final void setAppLanguage(String newLanguage) {
        LocaleDelegate delegate = this.getLocaleDelegate();
        // Only a language is taken, so "fr" gives Locale("fr") with no country.
        Locale locale = new Locale(newLanguage);

        Locale defaultLocale = LocaleStore.getDefaultLocale(this);
        Locale savedLocale = LocaleStore.getSavedLocale(this);
        if (savedLocale != null) {
            defaultLocale = savedLocale;
        } else {
            LocaleStore.saveLocale(this, defaultLocale);
        }

        // Compares string forms: with fr_FR stored, setAppLanguage("fr") compares "fr" with
        // "fr_FR", saves "fr" and recreates; a second call with "fr" does nothing.
        if (!Intrinsics.areEqual(locale.toString(), defaultLocale.toString())) {
            LocaleStore.saveLocale(delegate.activity, locale);
            delegate.recreateActivity();
        }
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        Locale defaultLocale = LocaleStore.getDefaultLocale(baseContext);
        Locale savedLocale = LocaleStore.getSavedLocale(baseContext);
        if (savedLocale != null) {
            defaultLocale = savedLocale;
        } else {
            LocaleStore.saveLocale(baseContext, defaultLocale);
        }

        final Configuration configuration = baseContext.getResources().getConfiguration();
        final int version = Build.VERSION.SDK_INT;
        configuration.setLocale(defaultLocale);
        if (version >= Build.VERSION_CODES.O) {
            final LocaleList list = new LocaleList(defaultLocale);
            LocaleList.setDefault(list);
            configuration.setLocales(list);
        }

        // Applied before super.attachBaseContext, while no resources exist yet;
        // ContextThemeWrapper refuses an override once its resources have been created.
        this.applyOverrideConfiguration(configuration);
        super.attachBaseContext(baseContext);
    }

    @Override
    public Resources getResources() {
        final LocaleDelegate delegate = this.getLocaleDelegate();
        Resources resources = super.getResources();

        final Locale savedLocale = LocaleStore.getSavedLocale(delegate.activity);
        final Configuration configuration = resources.getConfiguration();
        final int version = Build.VERSION.SDK_INT;
        // On O and later the locale and process-wide LocaleList are set on the configuration;
        // earlier versions set the locale field and layout direction and push them in with
        // updateConfiguration.
        if (version >= Build.VERSION_CODES.O) {
            configuration.setLocale(savedLocale);

            final LocaleList localeList = new LocaleList(savedLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = savedLocale;
            configuration.setLayoutDirection(savedLocale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before the flag is read so this activity hears onLocaleChanged from the
        // refresh task.
        this.getLocaleDelegate().listeners.add(this);
        final LocaleDelegate delegate = this.getLocaleDelegate();

        Locale locale = LocaleStore.getSavedLocale(delegate.activity);
        if (locale != null) {
            delegate.currentLocale = locale;
        } else {
            // With nothing saved, currentLocale becomes the default and updateLocale saves it;
            // both sides then match, "en" and "en" for example, so nothing is recreated.
            delegate.currentLocale = LocaleStore.getDefaultLocale(delegate.activity);
            delegate.updateLocale(delegate.activity);
        }

        // An activity recreated after a locale change notifies its listeners once it resumes
        boolean localeChanged = delegate.activity.getIntent().getBooleanExtra("activity_locale_changed", false);
        if (localeChanged) {
            delegate.localeChangePending = true;
            // Removing the extra keeps the same intent from reporting the change a second time.
            delegate.activity.getIntent().removeExtra("activity_locale_changed");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocaleDelegate delegate = this.getLocaleDelegate();
        (new Handler()).post(new LocaleRefreshTask(delegate, this));
    }

    @Override
    public Context getApplicationContext() {
        // The Application itself, as callers that cast it expect; resources follow the saved
        // locale through getResources and getBaseContext.
        return super.getApplicationContext();
    }

    @Override
    public Context getBaseContext() {
        // Rebuilt through wrapContext on every call, so it follows the currently saved locale.
        return this.getLocaleDelegate().wrapContext(super.getBaseContext());
    }

    /**
     * Called by recreateActivity before recreation; empty for subclasses to override.
     */
    @Override
    public void onLocaleChanging() {
    }

    /**
     * Called by LocaleRefreshTask after a recreated activity resumes.
     */
    @Override
    public void onLocaleChanged() {
    }

    public LocaleActivity() {
        super();
        this.delegateLazy = LazyKt.lazy(new LocaleDelegateFactory(this));
    }
}
