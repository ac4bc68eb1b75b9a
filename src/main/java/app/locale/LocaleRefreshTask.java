/*
 * Runnable posted from onResume that rechecks the locale and, for a recreated activity, reports
 * the finished change to listeners.
 */
package app.locale;

import android.content.Context;

import java.util.Iterator;

public final class LocaleRefreshTask implements Runnable {
    public final LocaleDelegate delegate;
    public final Context context;

    @Override
    public final void run() {
        this.delegate.updateLocale(this.context);
        if (delegate.localeChangePending) {
            Iterator it = delegate.listeners.iterator();
            while (it.hasNext()) {
                ((LocaleListener) it.next()).onLocaleChanged();
            }
            // Clearing the flag stops later resumes from reporting the same change again.
            delegate.localeChangePending = false;
        }
    }

    public LocaleRefreshTask(LocaleDelegate localeDelegate, Context context) {
        this.delegate = localeDelegate;
        this.context = context;
    }
}
