/*
 * Tests for the Transactions screen, which is opened from Settings. openTransactions fills the rv
 * field, and transactions counts only TransactionItem rows, leaving out the header, error and
 * empty-text rows. The tests cover paging up to 12 rows, a pull-to-refresh that keeps the old rows
 * until the reload is done, and the active-tariff header whose buy button opens the subscribe
 * dialog. They also check that the user is fetched first when no phone number is held, and that
 * the error row's retry works once a stopped stub server is running again.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.article.UserSession;
import app.diff.ItemAdapter;
import app.organisation.select.TransactionsFragment;
import app.organisation.select.TransactionsFragment.TransactionsListItem;
import app.payment.NagDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** J14: Transactions (pages, refresh, retry, empty text, active-tariff header, buy more) and the credentials-first load. */
public class TransactionsTest extends AppTest {
    /**
     * Set by openTransactions; every helper below reads it.
     */
    private RecyclerView rv;

    /** From Settings, opens Transactions. */
    private void openTransactions() {
        activity.findViewById(R.id.btnTransactions).performClick();
        idle();
        assertTrue(tabScreen() instanceof TransactionsFragment);
        rv = tabScreen().requireView().findViewById(R.id.rv_transactions);
    }

    private int transactions() {
        ItemAdapter<?> adapter = (ItemAdapter<?>) rv.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            n += adapter.getItem(i) instanceof TransactionsListItem.TransactionItem ? 1 : 0;
        }
        return n;
    }

    private String rowText(int position, int id) {
        // The row at POSITION must already be bound, otherwise findViewHolderForAdapterPosition
        // returns null.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPagesAndRefreshes() throws Exception {
        SettingsTest.openSettings(this, SettingsTest.AMAN);
        openTransactions();
        waitFor("the first page", () -> transactions() >= 10);
        // AMAN has no active tariff, so the first item is a transaction rather than the header.
        assertTrue(rv.getAdapter().getItemCount() > 0 && !(((ItemAdapter<?>) rv.getAdapter()).getItem(0)
                instanceof TransactionsListItem.ActiveTariffItem));
        assertEquals("20.05.2025", rowText(0, R.id.txDate));
        assertEquals("Morning Courier, 1 month", rowText(0, R.id.txTariffName));
        assertEquals(activity.getString(R.string.PaymentMethodCard), rowText(0, R.id.txMethod));
        assertEquals(activity.getString(R.string.payment_success), rowText(0, R.id.txStatus));
        assertEquals(activity.getString(R.string.payment_fail), rowText(1, R.id.txStatus));

        // AMAN has 12 transactions, so a second page of 2 rows follows the first 10.
        while (transactions() < 12) {
            int before = transactions();
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            idle();
            waitFor("the next page", () -> transactions() > before);
        }
        assertEquals(12, transactions());

        SwipeRefreshLayout swipe = tabScreen().requireView().findViewById(R.id.swipeRefresh);
        // The fragment's refresh listener is private to SwipeRefreshLayout and is fetched by
        // reflection, so the refresh runs without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // No gesture ran, so the spinner can only be on because the fragment's listener turned it
        // on itself.
        assertTrue(swipe.isRefreshing());
        assertEquals(12, transactions()); // the rows stay while the first page reloads
        waitFor("the refreshed page", () -> !swipe.isRefreshing());
        // After the refresh, only the first page is certain to be loaded again.
        assertTrue(transactions() >= 10);
    }

    @Test
    public void headerShowsTheActiveTariffAndBuyMoreOpensTheSubscribeFlow() {
        String phone = "+99362000004";
        // Granted before sign-in, so the user refresh already reports the active tariff.
        server.grantSubscription(phone);
        SettingsTest.openSettings(this, phone);
        waitFor("the active tariff", () -> UserSession.activeTariff != null);
        waitForAnswers(); // no user request left to answer
        // Cleared on purpose, so that a non-null value later would show that the user was fetched
        // again.
        UserSession.phoneNumber = null; // a GET api/v1/user would set it again
        openTransactions();
        waitFor("the transaction", () -> transactions() == 1);
        assertNull("credentials held: no GET api/v1/user first", UserSession.phoneNumber);
        View header = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.ActiveTariff, "All publications, 1 year"),
                ((TextView) header.findViewById(R.id.txActiveTariff)).getText().toString());

        header.findViewById(R.id.btnBuySubscription).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        boolean nag = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Passes if any added NagDialog is among the activity's fragments.
            nag |= f instanceof NagDialog && f.isAdded();
        }
        assertTrue(nag);
    }

    @Test
    public void withoutCredentialsTheUserIsLoadedFirst() {
        SettingsTest.openSettings(this, SettingsTest.AMAN);
        // AMAN has no active tariff, which with the cleared phone number below makes the screen
        // fetch the user before its list.
        assertNull(UserSession.activeTariff);
        UserSession.phoneNumber = null;
        openTransactions();
        waitFor("the first page", () -> transactions() >= 10);
        // The user fetch restores the phone number before the first page arrives.
        assertEquals(SettingsTest.AMAN, UserSession.phoneNumber);
    }

    @Test
    public void aFailedLoadRetriesAndAnEmptyListShowsItsText() {
        String phone = "+99362000005";
        SettingsTest.openSettings(this, phone);
        // The port is kept so that the restarted server listens at the address the app already
        // uses.
        int port = server.port();
        server.stop();
        try {
            openTransactions();
            waitFor("the error row", () -> rv.findViewById(R.id.btnRefresh) != null);
        } finally {
            // Restarts the server even when the wait fails, so that later steps still have one to
            // reach.
            server = StubServer.start(port);
        }
        UserSession.token = server.signIn(phone); // the restarted server's token, as the session holds it
        // Retrying against the running server loads a list this phone has no rows in, so the empty
        // text appears.
        rv.findViewById(R.id.btnRefresh).performClick();
        waitFor("the empty text", () -> texts(rv).contains(activity.getString(R.string.NothingHereYet)));
        assertEquals(0, transactions());
    }
}
