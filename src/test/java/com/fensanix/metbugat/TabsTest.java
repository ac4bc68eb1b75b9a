/*
 * Tests for the main tabs and the session. nav finds the bottom navigation in the window, and each
 * tab change is followed by idle so that tabScreen shows the new fragment. The first test covers
 * switching between the four tabs, reselecting a tab to pop back to its root, and Back. The second
 * revokes the user's tokens on the stub server, then expects the next tab change to send the app
 * back to the login screen with the token cleared.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.article.ui.MainTabsFragment;
import app.category.CategoriesFragment;
import app.feed.FeedFragment;
import app.following.FollowingFragment;
import app.organisation.select.SettingsFragment;
import app.publication.PublicationsFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/** J1 (tabs) and J3 (session): the four tabs, reselect and Back, the user refresh and a 401. */
public class TabsTest extends AppTest {

    private BottomNavigationView nav() {
        return find(activity.getWindow().getDecorView(), BottomNavigationView.class);
    }

    @Test
    public void tabsSwitchReselectPopsAndBackLeaves() {
        startSignedIn("+99361000001");
        assertTrue(tabScreen() instanceof FeedFragment);
        BottomNavigationView nav = nav();
        assertEquals(R.id.menu_feed, nav.getSelectedItemId());

        nav.setSelectedItemId(R.id.menu_categories);
        idle();
        assertTrue(tabScreen() instanceof CategoriesFragment);
        nav.setSelectedItemId(R.id.menu_following);
        idle();
        assertTrue(tabScreen() instanceof FollowingFragment);
        nav.setSelectedItemId(R.id.menu_settings);
        idle();
        assertTrue(tabScreen() instanceof SettingsFragment);

        nav.setSelectedItemId(R.id.menu_feed);
        idle();
        // Opening newspapers pushes a publications screen onto the feed tab.
        activity.findViewById(R.id.btnNewspapers).performClick();
        idle();
        assertTrue(tabScreen() instanceof PublicationsFragment);
        // Reselecting the current tab pops its stack back to the feed root.
        nav.setSelectedItemId(R.id.menu_feed);
        idle();
        assertTrue(tabScreen() instanceof FeedFragment);

        activity.findViewById(R.id.btnMagazines).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertTrue(tabScreen() instanceof FeedFragment);
        assertFalse(activity.isFinishing());
        // With nothing left to pop, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userIsRefreshedAndA401ShowsLoginAgain() {
        startSignedIn("+99361000001");
        // Waits on the user name to be sure the start-up user refresh has been answered.
        waitFor("the user refresh", () -> "Aman".equals(app.article.UserSession.userName));
        waitForAnswers(); // the start's requests are answered before the tokens go
        // From here on, the server rejects this user's tokens.
        server.revokeTokens("+99361000001");
        // The tab change is expected to make a request that the server now rejects with 401.
        nav().setSelectedItemId(R.id.menu_categories);
        waitFor("the login screen", () -> activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof app.login.authorize.AuthorizeFragment);
        assertEquals(null, app.article.UserSession.INSTANCE.getToken());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MainTabsFragment);
    }
}
