package app.locale.ui;

import app.locale.LocaleDelegate;

import n.p.c.j;

/**
 * Builds the LocaleDelegate bound to the given activity whenever invoked.
 */
public final class LocaleDelegateFactory extends j implements n.p.b.a {
    public final LocaleActivity activity;

    @Override
    public Object invoke() {
        return new LocaleDelegate(this.activity);
    }

    public LocaleDelegateFactory(LocaleActivity localeActivity) {
        super(0);
        this.activity = localeActivity;
    }
}
