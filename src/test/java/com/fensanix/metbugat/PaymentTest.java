/*
 * Tests for the paid-content flow. A signed-in user without a subscription taps the feed's first
 * article, which puts a NagDialog into the activity's content slot. The dialog swaps child
 * fragments inside its own container as the user moves through subscriber info, tariffs, payment
 * methods, code confirmation and the card page. nag and child look the dialog and its visible
 * child up again on each call, so they follow every navigation and return null once the dialog has
 * gone. view and click act on the current child's views, and click idles afterwards so that the
 * next screen is in place before the next step. The stub server supplies the codes, balances and
 * organisation ids that the assertions check.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.NagDialog;
import app.payment.NagFragment;
import app.payment.PaymentCardFragment;
import app.payment.PaymentConfirmFragment;
import app.payment.PaymentMethodFragment;
import app.payment.SubscriberInfoFragment;
import app.payment.TariffsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J15: unpaid content opens the subscribe dialog; subscriber info, tariffs, methods, balance and card payment. */
public class PaymentTest extends AppTest {
    /**
     * Has no subscription, and is used by the tests that never complete a payment.
     */
    private static final String MAYA = "+99365000002";
    /** A user of its own for the paid charge: a pending payment would make the content readable. */
    private static final String PAYER = "+99365000077";

    private NagDialog nag() {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Null whenever some other fragment holds the content slot, for example after the dialog
        // has been closed.
        return top instanceof NagDialog ? (NagDialog) top : null;
    }

    /** The container's visible child. */
    private Fragment child() {
        NagDialog nag = nag();
        // The visible step is whichever fragment sits in the dialog's own container, not in the
        // activity.
        return nag == null ? null : nag.getChildFragmentManager().findFragmentById(nag.containerId);
    }

    private View view(int id) {
        // Needs an open dialog whose current child has a view; otherwise child is null or
        // requireView throws.
        return child().requireView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private View firstArticle() {
        RecyclerView articles = activity.findViewById(R.id.rv_articles);
        // Only attached rows are checked, so this returns null until the feed has laid out a row
        // with a non-empty title; rows without a title view are skipped.
        for (int i = 0; i < articles.getChildCount(); i++) {
            TextView title = articles.getChildAt(i).findViewById(R.id.article_title);
            if (title != null && title.length() > 0) {
                return articles.getChildAt(i);
            }
        }
        return null;
    }

    /** From the start as PHONE (no subscription): the feed's first article is unpaid, so the nag opens. */
    private void openNagFromUnpaidArticle(String phone) {
        startSignedIn(phone);
        waitFor("the feed", () -> firstArticle() != null);
        firstArticle().performClick();
        // Opening the dialog can take a while, so the test polls until the container shows the
        // first step.
        waitFor("the subscribe dialog", () -> child() instanceof NagFragment);
        assertEquals(activity.getString(R.string.SubscribeToContinueReading), ((TextView) view(R.id.txTitle)).getText().toString());
    }

    /** Subscriber info with an organisation picked, the first tariff, and the payment methods. */
    private void toPaymentMethods(String phone) {
        click(R.id.btnSubscribe);
        assertTrue(child() instanceof SubscriberInfoFragment);
        // The organisation field opens the province list, and row 0 is picked there.
        click(R.id.editOrganisation);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // The organisation sheet is taken to be the first child fragment of the subscriber-info
        // screen.
        Fragment sheet = child().getChildFragmentManager().getFragments().get(0);
        RecyclerView orgs = sheet.requireView().findViewById(R.id.rv_results);
        // Waits until row 0 is both bound and shows a name view before reading it.
        waitFor("the organisations", () -> orgs.findViewHolderForAdapterPosition(0) != null
                && orgs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.organisation_name) != null);
        View row = orgs.findViewHolderForAdapterPosition(0).itemView;
        String organisation = ((TextView) row.findViewById(R.id.organisation_name)).getText().toString();
        row.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm dialog, the picked name is copied into the organisation field.
        waitFor("the organisation", () -> organisation.equals(((TextView) view(R.id.editOrganisation)).getText().toString()));
        // Picking the organisation also saves it on the server, which records id 1 for the first
        // province's first row.
        assertEquals(Long.valueOf(1), server.organisationOf(phone));
        ((EditText) view(R.id.editName)).setText("Maya");
        ((EditText) view(R.id.editSurname)).setText("Berdiyeva");
        click(R.id.btnNext);

        assertTrue(child() instanceof TariffsFragment);
        ViewGroup tariffs = (ViewGroup) view(R.id.tariffsContainer);
        // The stub offers three tariffs, and the first one is picked before going on.
        waitFor("the tariffs", () -> tariffs.getChildCount() == 3);
        assertTrue(texts(tariffs).contains("Morning Courier, 1 month"));
        tariffs.getChildAt(0).performClick();
        click(R.id.btnNext);

        assertTrue(child() instanceof PaymentMethodFragment);
        RecyclerView methods = (RecyclerView) view(R.id.rv_methods);
        waitFor("the payment methods", () -> texts(methods).contains("Bank card"));
        assertTrue(texts(methods).contains("Mobile balance"));
    }

    /** Picks the payment method row titled TITLE and goes on. */
    private void pay(String title) {
        RecyclerView methods = (RecyclerView) view(R.id.rv_methods);
        waitFor("the payment methods", () -> texts(methods).contains(title));
        // Clicks every attached row that contains TITLE, with no early exit, so duplicate titles
        // would all be clicked.
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (texts(methods.getChildAt(i)).contains(title)) {
                methods.getChildAt(i).performClick();
            }
        }
        idle();
        click(R.id.btnNext);
    }

    private void enterCode(String code) {
        // The code field is used only after contentWrap is shown, that is, once the charge step
        // has loaded.
        waitFor("the charge", () -> view(R.id.contentWrap).isShown());
        ((EditText) view(R.id.editText)).setText(code);
        click(R.id.btnNext);
    }

    @Test
    public void unpaidArticleLeadsThroughSubscribeToBalanceAndCardPayment() {
        openNagFromUnpaidArticle(MAYA);
        toPaymentMethods(MAYA);

        pay("Mobile balance");
        assertTrue(child() instanceof PaymentConfirmFragment);
        // A wrong code gives InvalidCode; the right code still fails with BalanceError, since this
        // user's balance has not been set.
        enterCode("1");
        waitForText(activity.getString(R.string.InvalidCode));
        enterCode(server.codeFor(MAYA));
        waitForText(activity.getString(R.string.BalanceError));

        // Back from the confirm step returns to the method list inside the same dialog.
        back();
        assertTrue(child() instanceof PaymentMethodFragment);
        pay("Bank card");
        assertTrue(child() instanceof PaymentCardFragment);
        WebView web = (WebView) view(R.id.webView);
        waitFor("the card form", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The card step loads a page under the stub server's pay/ path.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "pay/"));

        // Back on the bank's form leaves the whole flow, not just the form
        back();
        assertNull(nag());
        assertTrue(tabScreen() != null);
    }

    @Test
    public void backPopsTheContainerStackAndAtTheRootLeavesIt() {
        openNagFromUnpaidArticle(MAYA);
        click(R.id.btnSubscribe);
        assertTrue(child() instanceof SubscriberInfoFragment);
        // a recreation (the phone turned) keeps the container's stack, with no second root
        controller.recreate();
        // recreate builds a new activity instance, so the field must point at it before any
        // lookup.
        activity = controller.get();
        idle();
        assertTrue(String.valueOf(child()), child() instanceof SubscriberInfoFragment);
        back();
        assertTrue(child() instanceof NagFragment);
        // After popping, the container holds only the root step, so recreation did not add a
        // second root.
        assertEquals(1, nag().getChildFragmentManager().getFragments().size());
        click(R.id.btnSubscribe);
        // The screen's own back button pops the container just as system Back does.
        click(R.id.btnBack);
        assertTrue(child() instanceof NagFragment);
        back();
        assertNull(nag());
        // Back at the root closes only the dialog, not the activity.
        assertFalse(activity.isFinishing());

        // the nag's close button leaves it too
        firstArticle().performClick();
        waitFor("the subscribe dialog again", () -> child() instanceof NagFragment);
        click(R.id.btnClose);
        assertNull(nag());
    }

    @Test
    public void chargeWantsACodeAndWithBalanceShowsTheSuccessDialog() {
        openNagFromUnpaidArticle(PAYER);
        toPaymentMethods(PAYER);
        pay("Mobile balance");
        // Pressing Next with no code typed shows the empty-code message and sends no confirmation.
        click(R.id.btnNext);
        waitForText(activity.getString(R.string.PleaseEnterCode));

        // Funds the payer before the charge is answered, so the correct code leads to a queued
        // payment.
        server.setBalance(PAYER, 100_000);
        waitForAnswers(); // the stub texts the code when it answers the charge
        enterCode(server.codeFor(PAYER));
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(activity.getString(R.string.PaymentHasBeenQueued)));
        // The first tariff's 1500 is deducted from the 100 000 balance.
        assertEquals(100_000 - 1500, server.balanceOf(PAYER));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Dismissing the success dialog closes the subscribe flow as well.
        assertNull(nag());
    }
}
