/*
 * Each test signs in on the stub server with its own phone number, so follows and subscriptions do
 * not leak between tests. Most tests reach the publication screens by tapping through the UI; one
 * pushes a details screen for an unknown id directly. Between steps they run the main looper with
 * waitFor, because HTTP answers arrive on other threads. The remaining helpers locate the visible
 * article list inside the pager, tap a tab by its label and send a drag gesture. firstPage drives
 * ArticleFeature with no UI at all.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.article.ui.MainTabsFragment;
import app.nav.Bundles;
import app.paging.LoadState;
import app.payment.NagDialog;
import app.publication.ArticleFeature;
import app.publication.PdfVersionFragment;
import app.publication.PublicationDetailsFragment;
import app.publication.PublicationsFragment;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Category;
import com.fensanix.metbugat.data.Publication;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** J6 (publication details: tabs over article pages, follow, collapsing header) and J7 (PDF issues). */
public class DetailsTest extends AppTest {

    /** Feed → Newspapers → the first cover (Morning Courier, id 1); returns the details view. */
    private View openFirstCover(String phone) {
        // The token has to be stored before start(), so that MainActivity picks the tabs rather
        // than the login screen as its root.
        startSignedIn(phone);
        activity.findViewById(R.id.btnNewspapers).performClick();
        idle();
        assertTrue(tabScreen() instanceof PublicationsFragment);
        // The first row must already carry a click listener; otherwise the performClick below
        // would do nothing.
        waitFor("covers", () -> {
            RecyclerView rv = activity.findViewById(R.id.rv_publications);
            return rv != null && rv.getChildCount() > 0 && rv.getChildAt(0).hasOnClickListeners();
        });
        RecyclerView covers = activity.findViewById(R.id.rv_publications);
        covers.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // On failure the message shows the fragment that was actually found.
        assertTrue(String.valueOf(tabScreen()), tabScreen() instanceof PublicationDetailsFragment);
        return tabScreen().requireView();
    }

    /** The article list of the pager's current page, once it shows rows. */
    private RecyclerView currentPage(ViewPager2 pager) {
        waitFor("articles of page " + pager.getCurrentItem(), () -> {
            RecyclerView rv = shownList(pager);
            return rv != null && rv.getChildCount() > 1;
        });
        return shownList(pager);
    }

    /**
     * Searches depth-first in child order and returns the first view with id rv_articles that
     * isShown, or null when none is.
     */
    private static RecyclerView shownList(View v) {
        if (v.getId() == R.id.rv_articles && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = shownList(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private List<String> tabTitles(View root) {
        // texts keeps only shown, non-empty TextViews and hints, so hidden labels are not counted
        // as tabs.
        return texts(root.findViewById(R.id.tabsContainer));
    }

    @Test
    public void coverOpensDetailsWithTabsFollowAndCollapsingHeader() {
        String phone = "+99361000061";
        View root = openFirstCover(phone);
        // contentWrap is shown only after the categories load; on a failed load it stays hidden
        // (see the 404 test below).
        waitFor("the tabs", () -> root.findViewById(R.id.contentWrap).isShown());
        assertTrue(texts(root).contains("Morning Courier"));
        // Morning Courier has articles in Politics and Economy; the extra tab is all of them
        assertEquals(List.of("Politics", "Economy", "All articles"), tabTitles(root));

        ViewPager2 pager = root.findViewById(R.id.viewPager);
        List<String> politics = texts(currentPage(pager));
        assertTrue(politics.toString(), politics.contains("Parliament opens its spring session"));
        assertFalse(politics.toString(), politics.contains("Cotton harvest beats last year's"));
        // a tap on the last tab moves the pager to the all-articles page
        clickTab(root, "All articles");
        idle();
        // Index 2 is the third of the three titles asserted above.
        assertEquals(2, pager.getCurrentItem());
        List<String> all = texts(currentPage(pager));
        assertTrue(all.toString(), all.contains("Parliament opens its spring session")
                && all.contains("Cotton harvest beats last year's"));

        // the publication's answer re-reads following: the tap comes after it
        waitForAnswers();
        CheckedTextView follow = root.findViewById(R.id.btnFollow);
        assertFalse(follow.isChecked());
        // The button flips and relabels at once; the stub sees the follow only once the request
        // arrives, hence the waitFor.
        follow.performClick();
        idle();
        assertTrue(follow.isChecked());
        assertEquals("Following", follow.getText().toString());
        waitForText("You are now following the newspaper “Morning Courier”");
        // Set.of(1L) holds Morning Courier's id, the first cover.
        waitFor("the stub's follow", () -> server.followsOf(phone).equals(Set.of(1L)));
        follow.performClick();
        idle();
        assertFalse(follow.isChecked());
        assertEquals("Follow", follow.getText().toString());
        waitForText("You no longer follow the newspaper “Morning Courier”");
        waitFor("the stub's unfollow", () -> server.followsOf(phone).isEmpty());

        // scrolling the list up collapses the header and turns its indicator
        AppBarLayout bar = root.findViewById(R.id.appBarLayout);
        View indicator = root.findViewById(R.id.collapseIndicator);
        // A top of 0 means the header is fully expanded, with the indicator at -90°; fully
        // collapsed means a top of -totalScrollRange, with the indicator at 90°.
        assertEquals(0, bar.getTop());
        assertEquals(-90f, indicator.getRotation(), 0.1f);
        dragUp(currentPage(pager), 600);
        assertEquals(-bar.getTotalScrollRange(), bar.getTop());
        assertEquals(90f, indicator.getRotation(), 0.1f);
    }

    /** A finger drag of DY pixels up across the middle of V, sent through the window. */
    private void dragUp(View v, int dy) {
        android.graphics.Rect shown = new android.graphics.Rect();
        v.getGlobalVisibleRect(shown);
        float x = shown.centerX();
        // The drag starts 10 px above the visible bottom so that the down event lands inside the
        // list.
        float y = shown.bottom - 10;
        View decor = activity.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        // Events enter at the decor view, so the whole hierarchy sees the gesture as it would a
        // real touch.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy/10 each: with dy 600 these are y-60, y-120 … y-600 at 10 ms steps,
            // and the up event follows at 120 ms.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - dy, 0));
        idle();
    }

    private static void clickTab(View root, String title) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewById(R.id.tabsContainer).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any label that contains the title, ignoring case, so the
        // assert fails if another tab's text also contains it.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    @Test
    public void pdfListOfASubscriberHandsATappedIssueToAViewer() {
        String phone = "+99361000062";
        // The grant comes before the screen opens; without it the PDF button shows the subscribe
        // dialog, as the next test checks.
        server.grantSubscription(phone);
        View root = openFirstCover(phone);
        root.findViewById(R.id.btnPdfFiles).performClick();
        idle();
        assertTrue(String.valueOf(tabScreen()), tabScreen() instanceof PdfVersionFragment);
        waitFor("the issues", () -> {
            RecyclerView rv = activity.findViewById(R.id.rv_pdfFiles);
            return rv.getChildCount() > 2;
        });
        RecyclerView rv = activity.findViewById(R.id.rv_pdfFiles);
        List<String> rows = texts(rv);
        // the header row is the publication, then the newest issue first
        assertEquals("Morning Courier", rows.get(0));
        assertTrue(rows.toString(), rows.contains("24"));
        // Position 1 is the first issue below the publication header row.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records the started intent rather than launching anything, so no idle is
        // needed before reading it.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The URL is built from the stub's base address plus the path of publication 1, issue 24.
        assertEquals(server.baseUrl() + "pdf/1/24.pdf", viewer.getDataString());
    }

    @Test
    public void pdfButtonWithoutSubscriptionShowsTheSubscribeDialog() {
        View root = openFirstCover("+99361000063");
        root.findViewById(R.id.btnPdfFiles).performClick();
        idle();
        waitFor("the subscribe dialog", () -> {
            // The dialog is a fragment of the activity's manager, not of the tabs, so it is looked
            // for here.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof NagDialog) {
                    return true;
                }
            }
            return false;
        });
        waitForText("Subscribe to download PDF issues");
        // the PDF list leaves again: under the dialog the tabs show the details
        Fragment tabs = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(String.valueOf(tabs), tabs instanceof MainTabsFragment);
        assertTrue(tabs.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PublicationDetailsFragment && f.isVisible()));
        assertFalse(tabs.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PdfVersionFragment));
    }

    @Test
    public void aFailedFollowKeepsTheFlippedButtonAndItsSnackbar() {
        // a publication the server doesn't know: every request of the screen fails (404)
        startSignedIn("+99361000064");
        activity.findViewById(R.id.btnNewspapers).performClick();
        idle();
        // No cover exists for id 999, so the details screen is built with its publication bundle
        // and pushed through the tab screen.
        PublicationDetailsFragment details = new PublicationDetailsFragment();
        details.setArguments(Bundles.publicationBundle(
                new Publication(999, "Ghost Gazette", "gone", false, "newspaper", null)));
        ((PublicationsFragment) tabScreen()).navigateTo(details);
        idle();
        View root = details.requireView();
        // the failed categories load shows the error with its Refresh button, no tabs
        waitFor("the error view", () -> root.findViewById(R.id.errorWrap).isShown());
        assertFalse(root.findViewById(R.id.contentWrap).isShown());
        assertTrue(root.findViewById(R.id.btnRefresh).isShown());
        // the publication's 404 sends Refresh, which re-reads following: the tap comes after it
        waitForAnswers();

        CheckedTextView follow = root.findViewById(R.id.btnFollow);
        follow.performClick();
        // The snackbar appears before the server answers, even though this request is going to
        // fail.
        waitForText("You are now following the newspaper “Ghost Gazette”");
        // the follow request fails (404); its answer is discarded, so the button stays flipped
        waitForAnswers();
        assertTrue(follow.isChecked());
        assertEquals("Following", follow.getText().toString());
        // The stub records no follow for the unknown publication.
        assertTrue(server.followsOf("+99361000064").isEmpty());
    }

    /** Loads ArticleFeature's first page through the app's own API client. */
    private List<Article> firstPage(Publication publication, Category category) {
        ArticleFeature feature = new ArticleFeature(publication, category);
        // The Refresh action starts loading page one through the app's own API client.
        feature.dispatchAction(ArticleFeature.Action.Refresh.INSTANCE);
        // Either state ends the wait; the cast below reads data from whichever of the two it is.
        waitFor("the first page", () -> feature.paginator.state instanceof LoadState.LoadedData
                || feature.paginator.state instanceof LoadState.FullData);
        Object state = feature.paginator.state;
        return state instanceof LoadState.LoadedData ? ((LoadState.LoadedData<Article>) state).data
                : ((LoadState.FullData<Article>) state).data;
    }

    @Test
    public void articleFeatureLoadsTheCategoryOrTheWholePublication() {
        startSignedIn("+99361000065");
        Publication courier = new Publication(1, "Morning Courier", "", false, "newspaper", null);
        List<Article> economy = firstPage(courier, new Category(2, "Economy", null));
        // Category 2 of publication 1 has three articles, all of which must carry that category
        // and publication.
        assertEquals(3, economy.size());
        for (Article a : economy) {
            assertEquals(2, a.category.id);
            assertEquals(1, a.publicationId);
        }
        // without a category: the publication's articles of every category (a full first page of 10)
        List<Article> all = firstPage(courier, null);
        assertEquals(10, all.size());
        Set<Long> categories = new java.util.HashSet<>();
        for (Article a : all) {
            categories.add(a.category.id);
            assertEquals(1, a.publicationId);
        }
        // Only categories 1 and 2 appear, the same two that the details tabs list as Politics and
        // Economy.
        assertEquals(Set.of(1L, 2L), categories);
    }
}
