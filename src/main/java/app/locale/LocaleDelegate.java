/*
 * Holds one activity's locale state and decides when the activity must be rebuilt for a new
 * locale. wrapContext gives the activity a base context whose configuration matches the chosen
 * locale. updateLocale compares that locale with currentLocale and calls recreateActivity when
 * they differ. recreateActivity warns listeners, marks the intent and recreates the activity, and
 * the new instance reads that mark.
 */
package app.locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public class LocaleDelegate {
    /**
     * LocaleActivity adds itself here in onCreate.
     */
    public final ArrayList<LocaleListener> listeners;
    /**
     * Set in onCreate of a recreated instance and cleared by LocaleRefreshTask once listeners have
     * been told.
     */
    public boolean localeChangePending;
    public Locale currentLocale;
    public final Activity activity;

    public LocaleDelegate(Activity activity) {
        this.activity = activity;
        this.listeners = new ArrayList<>();
    }

    public final Context wrapContext(Context context) {
        Locale configLocale;
        Configuration configuration = context.getResources().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configLocale = configuration.getLocales().get(0);
        } else {
            configLocale = configuration.locale;
        }

        // Resolves the chosen locale: the saved one first, else the default, which is saved so
        // later calls find it.
        Locale currLocale = LocaleStore.getDefaultLocale(context);
        Locale savedLocale = LocaleStore.getSavedLocale(context);
        if (savedLocale != null) {
            currLocale = savedLocale;
        } else {
            LocaleStore.saveLocale(context, currLocale);
        }

        Configuration wrapperConfiguration;
        // Case-insensitive comparison: a configuration of en_US and a saved fr differ, so a
        // wrapper is built; equal values return the context unchanged.
        if (!StringsKt.equals(configLocale.toString(), currLocale.toString(), true)) {
            Context wrapper;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wrapper = new LocaleContextWrapper(context);
                wrapperConfiguration = wrapper.getResources().getConfiguration();
                wrapperConfiguration.setLocale(currLocale);
                LocaleList localeList = new LocaleList(currLocale);
                // Also replaces the process-wide default LocaleList.
                LocaleList.setDefault(localeList);
                wrapperConfiguration.setLocales(localeList);
            } else {
                wrapper = new LocaleContextWrapper(context);
                wrapperConfiguration = wrapper.getResources().getConfiguration();
                wrapperConfiguration.setLocale(currLocale);
            }

            // The returned context carries the wrapper's configuration, so resources read through
            // it use the chosen locale.
            context = wrapper.createConfigurationContext(wrapperConfiguration);
        }

        return context;
    }

    public final void updateLocale(Context context) {
        Locale defaultLocale = LocaleStore.getDefaultLocale(context);
        Locale savedLocale = LocaleStore.getSavedLocale(context);
        if (savedLocale != null) {
            defaultLocale = savedLocale;
        } else {
            LocaleStore.saveLocale(context, defaultLocale);
        }

        // currentLocale must be set before this runs. onCreate sets it from the saved locale, or
        // else from the default one. Only the recreated instance is marked pending, through the
        // intent extra, so this instance does not report the change before it is replaced.
        if (!Intrinsics.areEqual(this.currentLocale.toString(), defaultLocale.toString())) {
            this.recreateActivity();
        }
    }

    public final void recreateActivity() {
        // Listeners hear onLocaleChanging in registration order, before the activity is torn down.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ((LocaleListener) iterator.next()).onLocaleChanging();
        }

        // The extra carries over to the recreated instance, whose onCreate turns it into
        // localeChangePending.
        this.activity.getIntent().putExtra("activity_locale_changed", true);
        this.activity.recreate();
    }
}
