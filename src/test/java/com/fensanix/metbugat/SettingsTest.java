/*
 * Settings-tab tests, plus static helpers that other test classes reuse. openSettings signs in,
 * waits until the user refresh has filled UserSession.phoneNumber, then selects the settings item
 * in the bottom navigation. withText and tapInDialog find a shown TextView by exact text in the
 * newest dialog and click it. Changing the language recreates the activity, so the language tests
 * reassign the activity field after each switch and read the new screen.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.article.UserSession;
import app.article.ui.MainTabsFragment;
import app.locale.LocaleListener;
import app.locale.LocaleStore;
import app.login.authorize.AuthorizeFragment;
import app.organisation.select.SettingsFragment;
import app.ui.AppUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J12 (Settings: account, language) and J3 (log out with confirmation). */
public class SettingsTest extends AppTest {
    /**
     * In the stub server's data, this user belongs to School No. 12 and starts in English.
     */
    static final String AMAN = "+99361000001";

    /** Signed in as PHONE, user refreshed, on the Settings tab. */
    static void openSettings(AppTest test, String phone) {
        test.startSignedIn(phone);
        // Waiting on the phone number ensures the user request has been answered before Settings
        // is read.
        test.waitFor("the user refresh", () -> phone.equals(UserSession.phoneNumber));
        find(test.activity.getWindow().getDecorView(), BottomNavigationView.class).setSelectedItemId(R.id.menu_settings);
        test.idle();
        assertTrue(test.tabScreen() instanceof SettingsFragment);
    }

    /** The shown view whose text is TEXT under root, or null. */
    static View withText(View root, String text) {
        // Searches depth-first, children in index order, and returns the first match; hidden views
        // are skipped, and the text must match exactly.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row showing TEXT in the newest dialog. */
    static void tapInDialog(AppTest test, String text) {
        // Needs a dialog to have been shown before, otherwise getLatestDialog has nothing to
        // return.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View row = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" in the dialog", row);
        row.performClick();
        test.idle();
    }

    private String shown(int id) {
        return ((TextView) tabScreen().requireView().findViewById(id)).getText().toString();
    }

    private void switchLanguage(String label) {
        activity.findViewById(R.id.btnLanguage).performClick();
        idle();
        tapInDialog(this, label);
        // Polls until AppUtils reports a MainActivity other than the old one, that is, the
        // recreated instance.
        waitFor("the recreated activity", () -> AppUtils.getCurrentActivity() != activity
                && AppUtils.getCurrentActivity() instanceof MainActivity);
        // Later lookups would otherwise hit the destroyed activity.
        activity = (MainActivity) AppUtils.getCurrentActivity();
        idle();
        assertTrue("the tab screen after recreation: " + screenTexts(), tabScreen() instanceof SettingsFragment);
    }

    @Test
    public void showsAccountAndSwitchesLanguage() {
        openSettings(this, AMAN);
        assertEquals(AMAN, shown(R.id.txPhone));
        assertEquals("School No. 12", shown(R.id.txOrganisation));
        assertEquals("English", shown(R.id.txLanguage));
        assertTrue(showsText("Phone number"));

        switchLanguage("Русский");
        // Each switch redraws the whole screen in the new language while the account data stays
        // the same.
        assertTrue(screenTexts().toString(), showsText("Номер телефона"));
        assertEquals("Русский", shown(R.id.txLanguage));
        assertEquals(AMAN, shown(R.id.txPhone));

        switchLanguage("Türkmençe");
        assertTrue(screenTexts().toString(), showsText("Telefon belgisi"));
        assertEquals("Türkmençe", shown(R.id.txLanguage));
    }

    @Test
    public void aLanguageSavedElsewhereIsTakenOnResumeAndOnlyTheNewScreenHearsIt() {
        openSettings(this, AMAN);
        // Slot 0 counts onLocaleChanging calls and slot 1 counts onLocaleChanged calls.
        int[] heard = new int[2]; // changing, changed
        // Registered on the old activity's locale delegate only.
        activity.getLocaleDelegate().listeners.add(new LocaleListener() {
            @Override
            public void onLocaleChanging() {
                heard[0]++;
            }

            @Override
            public void onLocaleChanged() {
                heard[1]++;
            }
        });
        // Saved straight to the store, with no UI involved, so only the resume check can notice
        // the change.
        LocaleStore.saveLocale(activity, new Locale("tk"));
        assertSame(activity.getApplication(), activity.getApplicationContext());
        // Pausing and then resuming makes the activity compare its locale with the stored one and
        // recreate.
        controller.pause().resume();
        waitFor("the recreated activity", () -> controller.get() != activity);
        activity = controller.get();
        idle();
        assertTrue(screenTexts().toString(), showsText("Telefon belgisi"));
        // {1, 0}: the old activity's listener hears the change begin once but never its end, which
        // goes only to the recreated screen.
        assertArrayEquals(new int[] {1, 0}, heard);
    }

    @Test
    public void logOutAsksThenShowsLogin() {
        openSettings(this, AMAN);
        activity.findViewById(R.id.btnLogout).performClick();
        idle();
        // Cancel keeps the session, so the token is still present.
        tapInDialog(this, activity.getString(R.string.Cancel));
        assertTrue(tabScreen() instanceof SettingsFragment);
        assertNotNull(UserSession.INSTANCE.getToken());

        activity.findViewById(R.id.btnLogout).performClick();
        idle();
        tapInDialog(this, activity.getString(R.string.Yes));
        // Confirming replaces the tabs with the login screen in the content slot.
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(screen), screen instanceof AuthorizeFragment);
        assertNull(UserSession.INSTANCE.getToken());
        // The token is cleared both in memory and in the main preferences file.
        assertNull(activity.getSharedPreferences("main", 0).getString("token", null));
        assertTrue(!(screen instanceof MainTabsFragment));
    }
}
