/*
 * Singleton selection listener that maps a chosen position to an app language code and applies it
 * through the current activity.
 */
package app.organisation.select;

import app.nav.IdListener;
import app.ui.AppUtils;
import app.locale.ui.LocaleActivity;

public final class LanguageSwitcher implements IdListener {
    public static final LanguageSwitcher INSTANCE = new LanguageSwitcher();

    // the selected position picks the app language
    @Override
    public final void onSelected(int id) {
        LocaleActivity activity;
        // Positions 0, 1 and 2 select "ru", "en" and "tk"; any other id does nothing. When there
        // is no current activity the selection is dropped.
        switch (id) {
            case 0:
                activity = AppUtils.getCurrentActivity();
                if (activity == null) {
                    return;
                }

                activity.setAppLanguage("ru");
                break;
            case 1:
                activity = AppUtils.getCurrentActivity();
                if (activity == null) {
                    return;
                }

                activity.setAppLanguage("en");
                break;
            case 2:
                activity = AppUtils.getCurrentActivity();
                if (activity == null) {
                    return;
                }

                activity.setAppLanguage("tk");
        }

    }
}
