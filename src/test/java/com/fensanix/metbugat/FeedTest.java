package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.article.UserSession;
import app.diff.ItemAdapter;
import app.feed.FeedFragment;
import app.publication.PublicationDetailsFragment;
import app.publication.PublicationsFragment;

import com.fensanix.metbugat.data.Publication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

/** J4 (the Feed tab: pages, pull to refresh, error row and retry, rows open the viewer) and J5 (publications by type). */
public class FeedTest extends AppTest {
    private static final String AMAN = "+99361000001";
    private static final String READER = "+99362000004";

    private RecyclerView articles() {
        return tabScreen().requireView().findViewById(R.id.rv_articles);
    }

    private int count() {
        return articles().getAdapter().getItemCount();
    }

    /** Drags the list down from its top, as a finger would. */
    private void pull(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 720, MotionEvent.ACTION_UP, 100, 700, 0));
        idle();
        assertTrue("the pull starts the spinner", swipe.isRefreshing());
        // the spinner's settling animation then calls the listener; Robolectric never ends view animations
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedPagesOnScrollRefreshesOnPullAndOpensTheViewer() {
        // a subscriber of its own, so the viewer stays open (without one it shows the nag and closes)
        server.grantSubscription(READER);
        startSignedIn(READER);
        assertTrue(tabScreen() instanceof FeedFragment);
        // the first page, and the second at once: 6 of its 10 rows show, which is within five of the end
        waitFor("two pages", () -> count() == 20);
        assertTrue(showsText("Parliament opens its spring session"));

        // every scroll to the end brings the next page, until the stub's last (48 articles, 10 a page)
        for (int page = 3; page <= 5; page++) {
            int expected = Math.min(48, page * 10);
            articles().scrollBy(0, 100_000);
            waitFor("page " + page, () -> count() == expected);
        }
        articles().scrollBy(0, 100_000);
        idle();
        assertEquals(48, count());
        assertTrue(showsText("Public hearings on the city plan"));

        articles().scrollToPosition(0);
        idle();
        SwipeRefreshLayout swipe = tabScreen().requireView().findViewById(R.id.swipeRefresh);
        pull(swipe);
        // refreshing keeps the shown pages until page 1 comes back
        assertTrue(swipe.isRefreshing());
        assertEquals(48, count());
        waitFor("page 1 again", () -> count() < 48 && !swipe.isRefreshing());

        articles().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        try {
            assertTrue(ArticleViewer.INSTANCE.isShowing());
        } finally {
            ArticleViewer.INSTANCE.dismiss();
        }
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorRowAndRetryRecovers() {
        String token = server.signIn(AMAN);
        int port = server.port();
        server.stop();
        try {
            UserSession.INSTANCE.setToken(token);
            start();
            waitFor("the error row", () -> articles().findViewById(R.id.btnRefresh) != null);
            assertEquals(1, count());
        } finally {
            server = StubServer.start(port);
        }
        UserSession.INSTANCE.setToken(server.signIn(AMAN));
        articles().findViewById(R.id.btnRefresh).performClick();
        waitFor("the first page", () -> showsText("Parliament opens its spring session"));
    }

    /** The names of the listed publications, once they come, each checked to be of TYPE. */
    private List<String> publications(String type) {
        RecyclerView rv = tabScreen().requireView().findViewById(R.id.rv_publications);
        waitFor("covers", () -> rv.getAdapter().getItemCount() > 1);
        ItemAdapter<?> adapter = (ItemAdapter<?>) rv.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Publication p = (Publication) adapter.getItem(i);
            assertEquals(type, p.type);
            names.add(p.title);
        }
        return names;
    }

    @Test
    public void newspapersAndMagazinesShowOnlyTheirTypeAndACoverOpensDetails() {
        startSignedIn(AMAN);
        activity.findViewById(R.id.btnNewspapers).performClick();
        idle();
        assertTrue(tabScreen() instanceof PublicationsFragment);
        assertEquals(List.of("Morning Courier", "City Herald", "Trade Weekly"), publications("newspaper"));
        View back = tabScreen().requireView().findViewById(R.id.btnBack);
        assertTrue(back.isShown());
        back.performClick();
        idle();
        assertTrue(tabScreen() instanceof FeedFragment);

        activity.findViewById(R.id.btnMagazines).performClick();
        idle();
        assertEquals(List.of("Caspian Review", "Home and Garden", "Young Science"), publications("magazine"));
        RecyclerView covers = tabScreen().requireView().findViewById(R.id.rv_publications);
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(tabScreen() instanceof PublicationDetailsFragment);
        assertEquals(5L, app.nav.Bundles.readPublication(tabScreen().requireArguments()).id);
    }
}
