/*
 * Zero-argument function used as LocaleActivity's lazy initializer; each invoke builds a new
 * LocaleDelegate for the stored activity.
 */
package app.locale.ui;

import app.locale.LocaleDelegate;

import kotlin.jvm.internal.Lambda;

public final class LocaleDelegateFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public final LocaleActivity activity;

    @Override
    public Object invoke() {
        return new LocaleDelegate(this.activity);
    }

    public LocaleDelegateFactory(LocaleActivity activity) {
        super(0);
        this.activity = activity;
    }
}
