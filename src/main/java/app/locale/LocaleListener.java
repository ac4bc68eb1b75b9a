/*
 * Callbacks around a locale change: before recreation and after the new activity resumes.
 */
package app.locale;

public interface LocaleListener {
    void onLocaleChanging();

    void onLocaleChanged();
}
