/*
 * Tests the Following tab through the whole app against the stub server. A user first follows City
 * Herald from its details screen, reached from the Feed tab. The Following tab then lists that
 * publication's articles under a header row whose edit button opens the followed publications. The
 * helpers all read the current tab's screen through tabScreen() and switch tabs through the bottom
 * navigation. followCityHerald must therefore run before any article row is expected, and it ends
 * only once the stub has recorded the follow.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.following.FollowingFragment;
import app.following.FollowingPublicationsFragment;
import app.publication.PublicationDetailsFragment;
import app.publication.PublicationsFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Set;

import org.junit.After;
import org.junit.Test;

/** J11: the Following tab's feed, its empty text and paging actions, and the followed publications. */
public class FollowingTest extends AppTest {

    /**
     * Runs after every test, so the stub server answers again even when a test failed between its
     * serverDown(true) and serverDown(false).
     */
    @After
    public void serverUp() throws Exception {
        serverDown(false);
    }

    private void tab(int menuId) {
        // The BottomNavigationView is searched for under the window's decor view, and selecting
        // its item switches the tab; idle lets the fragment change finish before anything reads
        // tabScreen().
        find(activity.getWindow().getDecorView(), BottomNavigationView.class).setSelectedItemId(menuId);
        idle();
    }

    /** Follows City Herald (the second newspaper) on its details screen, reached from the feed tab. */
    private void followCityHerald(String phone) {
        // The newspapers button lives on the Feed tab, so the feed tab is selected first even when
        // another tab is showing.
        tab(R.id.menu_feed);
        activity.findViewById(R.id.btnNewspapers).performClick();
        idle();
        assertTrue(tabScreen() instanceof PublicationsFragment);
        rowShown(R.id.rv_publications, 1).performClick();
        idle();
        assertTrue(tabScreen() instanceof PublicationDetailsFragment);
        // The follow button is clicked only once it is shown, since the details screen fills in
        // after the publication's answer.
        waitFor("the follow button", () -> tabScreen().requireView().findViewById(R.id.btnFollow).isShown());
        waitForAnswers(); // the publication's answer re-reads following
        tabScreen().requireView().findViewById(R.id.btnFollow).performClick();
        // The stub's follow set must equal exactly {2}; an extra or different followed id fails
        // the wait.
        waitFor("the stub's follow", () -> server.followsOf(phone).equals(Set.of(2L)));
    }

    /** Row POSITION of the current screen's list LIST, once it is laid out and bound. */
    private View rowShown(int listId, int position) {
        // A holder can exist before its row is bound, so the condition also requires a click
        // listener, which binding attaches.
        waitFor("row " + position, () -> {
            RecyclerView.ViewHolder holder = ((RecyclerView) tabScreen().requireView().findViewById(listId))
                    .findViewHolderForAdapterPosition(position);
            return holder != null && holder.itemView.hasOnClickListeners();
        });
        return ((RecyclerView) tabScreen().requireView().findViewById(listId))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    private void rowShows(int position, String text) {
        // Only the article list rv_articles is checked, and texts() of the row must contain the
        // exact string.
        waitFor("row " + position + " with " + text, () -> {
            RecyclerView.ViewHolder holder = ((RecyclerView) tabScreen().requireView().findViewById(R.id.rv_articles))
                    .findViewHolderForAdapterPosition(position);
            return holder != null && texts(holder.itemView).contains(text);
        });
    }

    @Test
    public void feedOfFollowedPublicationsAndEditOpensThem() {
        // Each test signs in with a number the other test does not use, so the follows made here
        // are counted only for this user.
        startSignedIn("+99362000201");
        followCityHerald("+99362000201");

        tab(R.id.menu_following);
        assertTrue(tabScreen() instanceof FollowingFragment);
        // Position 0 is the header row that holds btnEdit, so the first article is expected at
        // position 1.
        rowShows(1, "President meets foreign delegation");
        rowShows(2, "National team wins the football friendly");
        RecyclerView feed = tabScreen().requireView().findViewById(R.id.rv_articles);
        // Child 0 is skipped as the header; with the list at its top, children 1 and onward are
        // article rows, each of whose first text must end with the publication name.
        for (int i = 1; i < feed.getChildCount(); i++) {
            assertTrue(texts(feed.getChildAt(i)).get(0).endsWith("•   City Herald"));
        }

        // The header at adapter position 0 carries the edit button that opens the list of followed
        // publications.
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnEdit).performClick();
        idle();
        assertTrue(tabScreen() instanceof FollowingPublicationsFragment);
        View cover = rowShown(R.id.rv_publications, 0);
        // Exactly one cover is listed, the single publication followed above.
        assertEquals(1, ((RecyclerView) tabScreen().requireView().findViewById(R.id.rv_publications))
                .getAdapter().getItemCount());
        cover.performClick();
        idle();
        assertTrue(tabScreen() instanceof PublicationDetailsFragment);
        waitForText("City Herald");
    }

    @Test
    public void emptyTextThenRetryAppendNearTheEndAndRefreshFromPageOne() throws Exception {
        String phone = "+99362000202";
        startSignedIn(phone);
        tab(R.id.menu_following);
        // Before any follow the feed has no rows to show, only this empty text.
        waitForText("No articles from the publications you follow yet");

        followCityHerald(phone);
        tab(R.id.menu_following);
        View screen = tabScreen().requireView();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefresh);
        RecyclerView feed = screen.findViewById(R.id.rv_articles);
        // a pull with the server down: the error row, whose retry loads page 1 once it is back
        waitForAnswers();
        serverDown(true);
        pullToRefresh(swipe);
        waitFor("the error row", () -> screen.findViewById(R.id.btnRefresh) != null);
        serverDown(false);
        // The retry is clicked only after serverDown(false), so it reaches a running server and
        // loads page 1.
        screen.findViewById(R.id.btnRefresh).performClick();
        rowShows(1, "President meets foreign delegation");

        // near the end: the next pages, up to the header and City Herald's 19 articles
        while (feed.getAdapter().getItemCount() < 20) {
            int count = feed.getAdapter().getItemCount();
            // Scrolling to the last row puts it near the end, which is what asks for the next
            // page.
            feed.scrollToPosition(count - 1);
            // the footer spinner adds one row; a page at least two
            waitFor("a page after " + count + " rows", () -> feed.getAdapter().getItemCount() >= count + 2);
        }
        // Twenty rows is the header plus 19 articles, so once the last page has come no trailing
        // status row remains.
        assertEquals(20, feed.getAdapter().getItemCount());

        // a pull keeps the rows while page 1 loads again
        feed.scrollToPosition(0);
        idle();
        pullToRefresh(swipe);
        assertTrue(swipe.isRefreshing());
        // Right after the pull all 20 rows are still shown, because refreshing keeps the old rows
        // until page 1 arrives.
        assertEquals(20, feed.getAdapter().getItemCount());
        waitFor("the refreshed page 1", () -> !swipe.isRefreshing());
        // Page 1 replaces every earlier page, so fewer than 20 rows remain after the refresh.
        assertTrue(feed.getAdapter().getItemCount() < 20);
        rowShows(1, "President meets foreign delegation");
    }
}
