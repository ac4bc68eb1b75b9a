package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.category.CategoriesFragment;
import app.category.CategoryArticlesFragment;
import app.category.CategoryDeclarationsFragment;
import app.diff.ItemAdapter;

import com.fensanix.metbugat.data.PageBlock;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** J10: the Categories tab, a category's paged articles or notices, and the paging actions they map. */
public class CategoriesTest extends AppTest {

    @After
    public void serverUpAndViewerClosed() throws Exception {
        serverDown(false);
        ArticleViewer.INSTANCE.dismiss();
    }

    private void openCategoriesTab() {
        find(activity.getWindow().getDecorView(), BottomNavigationView.class).setSelectedItemId(R.id.menu_categories);
        idle();
        assertTrue(tabScreen() instanceof CategoriesFragment);
    }

    /** The current screen's list LIST once it holds at least N rows. */
    private RecyclerView list(int listId, int n) {
        waitFor(n + " rows", () -> {
            RecyclerView rv = tabScreen().requireView().findViewById(listId);
            return rv.getAdapter().getItemCount() >= n && rv.findViewHolderForAdapterPosition(0) != null;
        });
        return tabScreen().requireView().findViewById(listId);
    }

    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until row POSITION of the current screen's list shows TEXT. */
    private void rowShows(int listId, int position, String text) {
        waitFor("row " + position + " with " + text, () -> {
            RecyclerView.ViewHolder holder = ((RecyclerView) tabScreen().requireView().findViewById(listId))
                    .findViewHolderForAdapterPosition(position);
            return holder != null && texts(holder.itemView).contains(text);
        });
    }

    /** Taps the row; the viewer opens and shows the item's title. */
    private void opensViewer(RecyclerView rv, int position, String title) {
        row(rv, position).performClick();
        idle();
        assertTrue(ArticleViewer.INSTANCE.isShowing());
        // the viewer draws its text itself: its first block is the title header
        waitFor("the viewer with " + title, () -> {
            RecyclerView blocks = find(ArticleViewer.INSTANCE.windowView, RecyclerView.class);
            return blocks.getAdapter().getItemCount() > 0 && ((ItemAdapter<?>) blocks.getAdapter()).getItem(0)
                    instanceof PageBlock.Header header && title.equals(String.valueOf(header.text));
        });
        ArticleViewer.INSTANCE.dismiss();
        idle();
    }

    private String title() {
        return ((TextView) tabScreen().requireView().findViewById(R.id.txTitle)).getText().toString();
    }

    private void back() {
        tabScreen().requireView().findViewById(R.id.btnBack).performClick();
        idle();
        assertTrue(tabScreen() instanceof CategoriesFragment);
    }

    @Test
    public void categoriesOpenTheirArticlesOrNoticesAndRowsOpenTheViewer() {
        // the viewer shows articles and notices to a subscriber (others get the subscribe prompt)
        server.grantSubscription("+99361000101");
        startSignedIn("+99361000101");
        openCategoriesTab();
        RecyclerView categories = list(R.id.rv_categories, 7);
        assertEquals(List.of("Politics", "Economy", "Culture", "Sport", "Science", "Announcements", "Tenders"),
                texts(categories));

        row(categories, 0).performClick();
        idle();
        assertTrue(tabScreen() instanceof CategoryArticlesFragment);
        assertEquals("Politics", title());
        rowShows(R.id.rv_articles, 0, "Parliament opens its spring session");
        rowShows(R.id.rv_articles, 1, "New law on local councils adopted");
        assertTrue(texts(row(list(R.id.rv_articles, 2), 0)).contains("30.06.2025   •   Morning Courier"));
        opensViewer(list(R.id.rv_articles, 2), 0, "Parliament opens its spring session");
        back();

        row(list(R.id.rv_categories, 7), 5).performClick();
        idle();
        assertTrue(tabScreen() instanceof CategoryDeclarationsFragment);
        assertEquals("Announcements", title());
        rowShows(R.id.rv_declarations, 0, "Water supply works on Magtymguly avenue");
        opensViewer(list(R.id.rv_declarations, 1), 0, "Water supply works on Magtymguly avenue");
        back();
    }

    @Test
    public void listsRetryAfterAnErrorAppendNearTheEndAndRefreshFromPageOne() throws Exception {
        startSignedIn("+99361000102");
        serverDown(true);
        openCategoriesTab();
        retryShowsRows(R.id.rv_categories, "Politics");

        pages(0, R.id.rv_articles, "Parliament opens its spring session", 22);
        back();
        pages(5, R.id.rv_declarations, "Water supply works on Magtymguly avenue", 22);
    }

    /** The error row while the server is down; its retry, once it is back, loads the list. */
    private void retryShowsRows(int listId, String first) throws Exception {
        waitFor("the error row", () -> tabScreen().requireView().findViewById(R.id.btnRefresh) != null);
        serverDown(false);
        tabScreen().requireView().findViewById(R.id.btnRefresh).performClick();
        rowShows(listId, 0, first);
    }

    /**
     * Category ROW opened with the server down: retry loads page 1, scrolling to the end appends the
     * next pages up to TOTAL rows, and a pull keeps the rows while page 1 loads again.
     */
    private void pages(int row, int listId, String first, int total) throws Exception {
        serverDown(true);
        row(list(R.id.rv_categories, 7), row).performClick();
        idle();
        retryShowsRows(listId, first);

        RecyclerView rv = list(listId, 10);
        int before = rv.getAdapter().getItemCount();
        while (rv.getAdapter().getItemCount() < total) {
            int count = rv.getAdapter().getItemCount();
            rv.scrollToPosition(count - 1);
            // the footer spinner adds one row; a page at least two
            waitFor("a page after " + count + " rows", () -> rv.getAdapter().getItemCount() >= count + 2);
        }
        assertTrue(before < total);
        assertEquals(total, rv.getAdapter().getItemCount());

        rv.scrollToPosition(0);
        idle();
        SwipeRefreshLayout swipe = tabScreen().requireView().findViewById(R.id.swipeRefresh);
        pullToRefresh(swipe);
        assertTrue(swipe.isRefreshing());
        assertEquals(total, rv.getAdapter().getItemCount());
        waitFor("the refreshed page 1", () -> !swipe.isRefreshing());
        assertTrue(rv.getAdapter().getItemCount() < total);
        rowShows(listId, 0, first);
    }
}
