/*
 * Holds the signed-in user's session data in static fields backed by the private SharedPreferences
 * file "main", and notifies weakly held listeners when the token or organisation changes. Getters
 * read a preference lazily while the field is still unset, and setters write only on a real
 * change, persisting with apply. updateFromCredentials copies a server response through the
 * setters, and clearSession wipes the preferences, then resets the fields through the same setters
 * so listeners still fire. Notification always runs on the main thread, reposting itself when
 * called elsewhere.
 */
package app.article;

import android.content.Context;
import android.content.SharedPreferences;

import app.locale.LocaleStore;
import app.locale.ui.LocaleActivity;
import app.ui.AppUtils;
import app.ui.UiUtils;

import com.fensanix.metbugat.data.ActiveTariff;
import com.fensanix.metbugat.data.UserCredentials;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class UserSession {

    public interface AuthListener {
        void onAuthChanged();
    }

    
    public interface OrganisationListener {
        void onOrganisationChanged();
    }

    public static String token;
    public static ActiveTariff activeTariff;
    public static String userName;
    public static String userSurname;
    public static String phoneNumber;
    public static String organisation;
    public static boolean hasActiveTariffs;
    
    /**
     * Every field is static, so this instance is only a handle for calling the methods.
     */
    public static final UserSession INSTANCE = new UserSession();

    
    public static List<WeakReference<AuthListener>> authListeners = new ArrayList<>();
    
    public static List<WeakReference<OrganisationListener>> organisationListeners = new ArrayList<>();

    
    /**
     * The value -1 means not yet loaded; getAvFontSize replaces it with the stored size, or 16 if
     * none is stored.
     */
    public static int avFontSize = -1;

    
    /**
     * Result is always "en", "ru" or "tk": a saved locale wins, otherwise the default locale is
     * used and saved, and "tk" covers a missing activity, locale or unsupported language.
     */
    public final String getLanguageCode() {
        String languageCode;
        Locale curLocale;

        LocaleActivity curActivity = AppUtils.getCurrentActivity();
        if (curActivity != null) {
            // Throws when the current activity has no locale delegate, before any locale is read.
            if (curActivity.getLocaleDelegate() == null) {
                throw new NullPointerException();
            }
            curLocale = LocaleStore.getDefaultLocale(curActivity);
            Locale savedLocale = LocaleStore.getSavedLocale(curActivity);

            if (savedLocale != null) {
                // If we previously stored a language, use that
                curLocale = savedLocale;
            } else {
                // Otherwise, store the system language for persistence
                LocaleStore.saveLocale(curActivity, curLocale);
            }
            languageCode = curLocale != null ? curLocale.getLanguage() : "tk";
            if (languageCode == null) languageCode = "tk";
        } else {
            languageCode = "tk";
        }
        // Keep only the two-letter language part
        if (languageCode.length() > 2) {
            // A longer code keeps only its first two letters, so "rus" becomes "ru".
            languageCode = languageCode.substring(0, 2);
        }
        // Each case value is the hash of the string compared inside it; the equals call guards
        // against another code sharing that hash.
        switch (languageCode.hashCode()) {
            case 3241:
                if (languageCode.equals("en")) {
                    return "en";
                }
                break;
            case 3651:
                if (languageCode.equals("ru")) {
                    return "ru";
                }
                break;
        }
        return "tk";
    }

    /**
     * The null-safe compare makes repeated calls with the same token cheap: no write and no auth
     * notification.
     */
    public final void setToken(String newToken) {
        if (!Intrinsics.areEqual(token, newToken)) {
            token = newToken;
            getPrefs().edit().putString("token", newToken).apply();
            notifyAuthListeners();
        }
    }

    public final void updateFromCredentials(UserCredentials creds) {
        setUserName(creds.name);
        setUserSurname(creds.surname);
        setPhoneNumber(creds.phone);
        // A missing organisation object stores null, which also notifies organisation listeners if
        // a name was set before.
        setOrganisation(creds.organisation != null ? creds.organisation.name : null);
        // activeTariff is kept in memory only; unlike the other fields it is never written to
        // preferences.
        activeTariff = creds.activeTariff;
        setHasActiveTariffs(creds.hasActiveTariffs);
    }

    public final void clearSession() {
        // Clearing first means each setter below only syncs the in-memory field; a null put
        // removes its key. The token goes last, so auth listeners see the other fields already
        // reset.
        getPrefs().edit().clear().apply();

        setAvFontSize(16);
        activeTariff = null;
        setUserName(null);
        setUserSurname(null);
        setPhoneNumber(null);
        setOrganisation(null);
        setHasActiveTariffs(false);
        setToken(null);
    }

    public final String getToken() {
        // A stored null cannot be cached, so while no token is saved every call reads preferences
        // again.
        if (token == null) {
            token = getPrefs().getString("token", null);
        }
        return token;
    }

    public final String getPhoneNumber() {
        if (phoneNumber == null) {
            phoneNumber = getPrefs().getString("phoneNumber", null);
        }
        return phoneNumber;
    }

    public final String getOrganisation() {
        if (organisation == null) {
            organisation = getPrefs().getString("organisation", null);
        }
        return organisation;
    }

    public final int getAvFontSize() {
        if (avFontSize == -1) {
            avFontSize = getPrefs().getInt("avFontSize", 16);
        }
        return avFontSize;
    }

    public final SharedPreferences getPrefs() {
        // The preferences object is fetched on every call rather than held, so it needs AppUtils
        // to have a context.
        return AppUtils.getContext().getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    public final void setUserName(String name) {
        if (!Intrinsics.areEqual(userName, name)) {
            userName = name;
            getPrefs().edit().putString("userName", name).apply();
        }
    }

    public final void setUserSurname(String userSurname) {
        if (!Intrinsics.areEqual(UserSession.userSurname, userSurname)) {
            UserSession.userSurname = userSurname;
            getPrefs().edit().putString("userSurname", userSurname).apply();
        }
    }

    public final void setPhoneNumber(String phone) {
        if (!Intrinsics.areEqual(phoneNumber, phone)) {
            phoneNumber = phone;
            getPrefs().edit().putString("phoneNumber", phone).apply();
        }
    }

    public final void setOrganisation(String organisation) {
        if (!Intrinsics.areEqual(UserSession.organisation, organisation)) {
            UserSession.organisation = organisation;
            getPrefs().edit().putString("organisation", organisation).apply();
            notifyOrganisationListeners();
        }
    }

    public final void setHasActiveTariffs(boolean hasActiveTariffs) {
        if (UserSession.hasActiveTariffs != hasActiveTariffs) {
            UserSession.hasActiveTariffs = hasActiveTariffs;
            getPrefs().edit().putBoolean("has_active_tariffs", hasActiveTariffs).apply();
        }
    }

    public final void setAvFontSize(int size) {
        if (avFontSize != size) {
            avFontSize = size;
            getPrefs().edit().putInt("avFontSize", size).apply();
        }
    }


    public final void notifyAuthListeners() {
        // Listeners are always notified on the main thread
        if (!UiUtils.isMainThread()) {
            // Called off the main thread, this posts itself and returns at once; the listeners run
            // later when the post executes.
            AppUtils.post(new FunctionRunnable(() -> {
                notifyAuthListeners();
                return Unit.INSTANCE;
            }));
            return;
        }
        // Backward iteration lets collected listeners be removed in place without skipping
        // entries.
        int i = authListeners.size();
        while (--i >= 0) {
            AuthListener authListener = authListeners.get(i).get();
            if (authListener != null) {
                authListener.onAuthChanged();
                continue;
            }
            authListeners.remove(i);
        }
    }

    public final void notifyOrganisationListeners() {
        // Listeners are always notified on the main thread
        if (!UiUtils.isMainThread()) {
            // Same repost-and-return pattern as notifyAuthListeners, so organisation listeners
            // also run on the main thread.
            AppUtils.post(new FunctionRunnable(() -> {
                notifyOrganisationListeners();
                return Unit.INSTANCE;
            }));
            return;
        }
        int i = organisationListeners.size();
        while (--i >= 0) {
            OrganisationListener organisationListener = organisationListeners.get(i).get();
            if (organisationListener != null) {
                organisationListener.onOrganisationChanged();
                continue;
            }
            organisationListeners.remove(i);
        }
    }
}
