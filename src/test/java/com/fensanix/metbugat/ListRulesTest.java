/*
 * Robolectric tests, with a paused main looper, of two pieces the lists are built on. The first
 * builds an ItemAdapter over a bare RecyclerView with string rows plus the app's loading and error
 * delegates. It pushes successive lists and statuses, then checks both the rows shown and the
 * exact notifications an observer records into notified. The second drives a PagerStateMachine
 * with PageEvents and checks its state, the UiEvents it sends to its callback and what its state
 * listener receives, including changes made on another thread. retries is shared between adapter()
 * and the first test.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ui.ArticleAdapterDelegates;
import app.article.ui.FailedLoadMarker;
import app.article.ui.LoadingMoreMarker;
import app.diff.ItemAdapter;
import app.diff.ItemComparator;
import app.diff.ItemUpdate;
import app.diff.ListWrapper;
import app.diff.ViewDelegate;
import app.paging.LoadState;
import app.paging.PageEvent;
import app.paging.PagerStateMachine;
import app.paging.UiEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The rules the lists rest on: ItemAdapter's diffing with its trailing status row, and the pager's states. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListRulesTest {

    // ---------------------------------------------------------------- ItemAdapter

    private final List<String> notified = new ArrayList<>();
    /**
     * Counts clicks on the error row's retry button, incremented by the callback given to
     * addErrorDelegate.
     */
    private int retries;

    /** Rows "key=value": the same item while the key stays, changed contents when the value changes. */
    private ItemAdapter<Object> adapter(RecyclerView rv) {
        ItemAdapter.AdapterBuilder<Object> builder = new ItemAdapter.AdapterBuilder<>();
        // Identity is the part before "=", so "c=1" and "c=2" are the same item with changed
        // contents, giving a change notification rather than a remove and an insert.
        builder.diff = new ItemComparator<String>() {
            @Override
            public boolean areItemsTheSame(String a, String b) {
                return a.split("=")[0].equals(b.split("=")[0]);
            }

            @Override
            public boolean areContentsTheSame(String a, String b) {
                return a.equals(b);
            }
        };
        // Only String items take this delegate; the loading and error markers are not strings and
        // fall to the delegates added below.
        ViewDelegate<Object> rows = new ViewDelegate<>(it -> it instanceof String);
        // Each holder gets a new TextView, and binding sets its text to the item, which is what
        // rows() reads back.
        rows.createBlock = (holder, context) -> {
            TextView text = new TextView(context);
            holder.view = text;
            holder.bindAction = (kotlin.jvm.functions.Function2<Integer, String, Unit>) (position, item) -> {
                text.setText(item);
                return Unit.INSTANCE;
            };
            return Unit.INSTANCE;
        };
        builder.delegates.add(rows);
        ArticleAdapterDelegates.addLoadingDelegate(builder);
        ArticleAdapterDelegates.addErrorDelegate(builder, () -> {
            retries++;
            return Unit.INSTANCE;
        });
        ItemAdapter<Object> adapter = new ItemAdapter<>(rv, builder);
        // Each notification is recorded as text, "all" standing for a full data-set change, so the
        // test can compare exact sequences.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified.add("all");
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notified.add("change " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notified.add("insert " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notified.add("remove " + start + "+" + count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notified.add("move " + from + ">" + to);
            }
        });
        // The adapter is returned without a list; nothing is shown until the first update.
        return adapter;
    }

    private static void show(ItemAdapter<Object> adapter, Object status, String... items) {
        // The Kotlin delegated list property is set from Java by calling its delegate's setValue
        // with the property's KProperty from delegatedProperties. The whole list is replaced and
        // the status set in one update.
        adapter.update(update -> {
            ItemUpdate<Object> u = (ItemUpdate<Object>) update;
            u.listDelegate.setValue(u, ItemUpdate.delegatedProperties[0], new ListWrapper(Arrays.asList(items)));
            u.state = status;
            return Unit.INSTANCE;
        });
        // Running the main looper's pending work lets the update and the following layout reach
        // the RecyclerView before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown rows by adapter position: their texts, "spinner" or "error". */
    private static List<String> rows(RecyclerView rv) {
        // Pending work runs first so that every row is laid out before holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Every row must have a holder, which holds only while all rows fit on the 640dp-high
            // screen.
            assertNotNull("row " + i + " is laid out", h);
            // The btnRefresh check comes before the FrameLayout check, so an error row whose root
            // is a FrameLayout is still read as "error".
            out.add(h.itemView instanceof TextView ? ((TextView) h.itemView).getText().toString()
                    : h.itemView.findViewById(R.id.btnRefresh) != null ? "error"
                    : h.itemView instanceof FrameLayout ? "spinner" : "?");
        }
        return out;
    }

    @Test
    public void itemAdapterDiffsIntoTheListAndKeepsOneTrailingStatusRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // Setting the list as the content view attaches it to the window, so it is measured and
        // laid out.
        activity.setContentView(rv);
        ItemAdapter<Object> adapter = adapter(rv);
        shadowOf(Looper.getMainLooper()).idle();

        // first list with a footer spinner: the status row, then the items before it
        show(adapter, LoadingMoreMarker.INSTANCE, "a=1", "b=1", "c=1");
        assertEquals(Arrays.asList("a=1", "b=1", "c=1", "spinner"), rows(rv));
        // The spinner row is inserted at 0 first; the three items are then inserted at 0, pushing
        // it to position 3.
        assertEquals(Arrays.asList("insert 0+1", "insert 0+3"), notified);
        // This holder is kept to check later that an unchanged row is not rebound into a new
        // holder.
        RecyclerView.ViewHolder a = rv.findViewHolderForAdapterPosition(0);

        // removal, change and insertion reach only their rows; the spinner becomes the error row
        notified.clear();
        show(adapter, FailedLoadMarker.INSTANCE, "a=1", "c=2", "d=1");
        assertEquals(Arrays.asList("a=1", "c=2", "d=1", "error"), rows(rv));
        // Tracing the keys: b is removed at 1, c keeps its key with a new value, d is new, and the
        // status row at position 3 turns from spinner to error.
        assertTrue(notified.toString(), notified.contains("remove 1+1") && notified.contains("change 3+1"));
        assertTrue(notified.toString(), !notified.contains("all") && !notified.contains("change 0+1"));
        assertSame("an unchanged row keeps its holder", a, rv.findViewHolderForAdapterPosition(0));
        // The retry button of the error row at position 3 calls the callback counted in retries.
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btnRefresh).performClick();
        assertEquals(1, retries);

        // items appended under a status row go before it; dropping the status removes its row
        show(adapter, FailedLoadMarker.INSTANCE, "a=1", "c=2", "d=1", "e=1");
        assertEquals(Arrays.asList("a=1", "c=2", "d=1", "e=1", "error"), rows(rv));
        notified.clear();
        show(adapter, null, "a=1", "c=2", "d=1", "e=1");
        assertEquals(Arrays.asList("a=1", "c=2", "d=1", "e=1"), rows(rv));
        // The four items compare equal to those shown, so dropping the status yields only the
        // removal of the row at position 4.
        assertEquals(Arrays.asList("remove 4+1"), notified);

        // an update that sets only the status keeps the shown list
        adapter.update(update -> {
            ((ItemUpdate<Object>) update).state = LoadingMoreMarker.INSTANCE;
            return Unit.INSTANCE;
        });
        assertEquals(Arrays.asList("a=1", "c=2", "d=1", "e=1", "spinner"), rows(rv));
        // An empty list with no status leaves the adapter with no rows at all.
        show(adapter, null);
        assertEquals(Collections.emptyList(), rows(rv));
    }

    // ---------------------------------------------------------------- PagerStateMachine

    @Test
    public void pagerStatesForFirstLoadRefreshAppendLastPageAndErrors() throws Exception {
        List<UiEvent> requests = new ArrayList<>();
        List<LoadState<?>> published = new ArrayList<>();
        // Every UiEvent the pager asks for reaches this callback and is recorded in requests.
        PagerStateMachine<String> pager = new PagerStateMachine<>(e -> {
            requests.add(e);
            return Unit.INSTANCE;
        });
        // The listener records each published state, which the end of the test counts.
        pager.stateListener = s -> {
            published.add(s);
            return Unit.INSTANCE;
        };
        Throwable boom = new RuntimeException("boom");
        List<String> ab = Arrays.asList("a", "b");
        List<String> abc = Arrays.asList("a", "b", "c");

        // first load: page 1, its failure is EmptyError (no ErrorEvent); Reset retries page 1
        assertSame(LoadState.Initial.INSTANCE, pager.state);
        pager.handleEvent(PageEvent.Refresh.INSTANCE);
        assertSame(LoadState.EmptyProgress.INSTANCE, pager.state);
        pager.handleEvent(new PageEvent.PageError(boom));
        assertEquals(new LoadState.EmptyError(boom), pager.state);
        pager.handleEvent(PageEvent.Reset.INSTANCE);
        assertSame(LoadState.EmptyProgress.INSTANCE, pager.state);
        pager.handleEvent(new PageEvent.NewPage<>(1, ab));
        assertEquals(new LoadState.LoadedData<>(1, ab), pager.state);
        // The two requests for page 1 come from the Refresh and from the Reset after the failure.
        assertEquals(Arrays.asList(new UiEvent.LoadPageEvent(1), new UiEvent.LoadPageEvent(1)), requests);

        // append: page 2 once (a second Append while it runs asks nothing); a failure keeps the pages
        requests.clear();
        pager.handleEvent(PageEvent.Append.INSTANCE);
        // The second Append arrives while page 2 is already loading, so only one request for page
        // 2 is made.
        pager.handleEvent(PageEvent.Append.INSTANCE);
        assertEquals(new LoadState.AppendingState<>(1, ab), pager.state);
        pager.handleEvent(new PageEvent.PageError(boom));
        assertEquals(new LoadState.LoadedData<>(1, ab), pager.state);
        pager.handleEvent(PageEvent.Append.INSTANCE);
        pager.handleEvent(new PageEvent.NewPage<>(2, Collections.singletonList("c")));
        // NewPage(2, [c]) is appended to a and b, giving page 2 with a, b and c.
        assertEquals(new LoadState.LoadedData<>(2, abc), pager.state);
        assertEquals(Arrays.asList(new UiEvent.LoadPageEvent(2), new UiEvent.ErrorEvent(boom),
                new UiEvent.LoadPageEvent(2)), requests);

        // refresh (Reset) keeps the shown pages; its failure restores them, its page 1 replaces them
        requests.clear();
        pager.handleEvent(PageEvent.Reset.INSTANCE);
        // During the refresh the state keeps page 2 and its three items.
        assertEquals(new LoadState.RefreshState<>(2, abc), pager.state);
        pager.handleEvent(new PageEvent.PageError(boom));
        assertEquals(new LoadState.LoadedData<>(2, abc), pager.state);
        pager.handleEvent(PageEvent.Reset.INSTANCE);
        pager.handleEvent(new PageEvent.NewPage<>(1, ab));
        assertEquals(new LoadState.LoadedData<>(1, ab), pager.state);
        assertEquals(Arrays.asList(new UiEvent.LoadPageEvent(1), new UiEvent.ErrorEvent(boom),
                new UiEvent.LoadPageEvent(1)), requests);

        // last page: FullData, after which Append asks nothing and errors change nothing
        requests.clear();
        pager.handleEvent(PageEvent.Append.INSTANCE);
        // After the Append from LoadedData(1, [a, b]), LastPage(2, [c]) gives FullData with page 2
        // and a, b, c.
        pager.handleEvent(new PageEvent.LastPage<>(2, Collections.singletonList("c")));
        assertEquals(new LoadState.FullData<>(2, abc), pager.state);
        pager.handleEvent(PageEvent.Append.INSTANCE);
        pager.handleEvent(new PageEvent.PageError(boom));
        assertEquals(new LoadState.FullData<>(2, abc), pager.state);
        assertEquals(Collections.singletonList(new UiEvent.LoadPageEvent(2)), requests);

        // an empty first page is Initial; Refresh drops the pages at once
        pager.handleEvent(PageEvent.Reset.INSTANCE);
        // Reset from FullData followed by an empty last page 1 returns the pager to Initial.
        pager.handleEvent(new PageEvent.LastPage<>(1, Collections.emptyList()));
        assertSame(LoadState.Initial.INSTANCE, pager.state);
        pager.handleEvent(PageEvent.Refresh.INSTANCE);
        pager.handleEvent(new PageEvent.NewPage<>(1, ab));
        // Refresh from LoadedData goes straight to EmptyProgress without keeping the rows.
        pager.handleEvent(PageEvent.Refresh.INSTANCE);
        assertSame(LoadState.EmptyProgress.INSTANCE, pager.state);

        // each change was published once, in order; an answer on another thread is published on the main one
        assertEquals(19, published.size());
        assertEquals(pager.state, published.get(published.size() - 1));
        published.clear();
        // The state is set at once on the other thread, but publishing is posted to the main
        // looper, so nothing is published until it runs.
        Thread answer = new Thread(() -> pager.handleEvent(new PageEvent.NewPage<>(1, ab)));
        answer.start();
        answer.join();
        assertEquals(new LoadState.LoadedData<>(1, ab), pager.state);
        assertTrue(published.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(new LoadState.LoadedData<>(1, ab)), published);
        // a main-thread change made before that post runs stays the last one published
        answer = new Thread(() -> pager.handleEvent(PageEvent.Refresh.INSTANCE));
        answer.start();
        answer.join();
        // This main-thread change runs before the posted one from the other thread, yet the last
        // published state is still this one, not the older EmptyProgress.
        pager.handleEvent(new PageEvent.NewPage<>(1, abc));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LoadState.LoadedData<>(1, abc), published.get(published.size() - 1));
    }
}
