/*
 * Binds a payment transaction row: creation time, payment method label, tariff name, formatted
 * price, period in days with an optional end date, and a status label with a matching text colour.
 * Unknown method strings fall back to the card label, and unknown statuses fall back to the
 * unfinished label and black text.
 */
package app.organisation.select;

import android.graphics.Color;
import android.widget.TextView;

import app.ui.UiUtils;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Transaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class TransactionBinder extends Lambda implements Function2 {

    @Override
    public Object invoke(Object position, Object listItem) {
        // position is unused; the list item must be a TransactionItem or the cast throws.
        Transaction item = ((TransactionsFragment.TransactionsListItem.TransactionItem) listItem).transaction;
        this.createdView.setText(item.createdAt);
        String method = item.paymentMethod;
        int id;
        // only "charge" has its own label, every other method shows as card
        switch (method.hashCode()) {
            // Each case value is the String hashCode of the literal checked inside it, and equals
            // rejects other strings that share the hash.
            case -1361632588:
                if (method.equals("charge")) {
                    id = R.string.PaymentMethodCharge;
                } else {
                    id = R.string.PaymentMethodCard;
                }

                break;
            case 3046160:
                if (method.equals("card")) {
                    id = R.string.PaymentMethodCard;
                }
            // A "card" match falls through into default, which also picks the card label, so the
            // result is the same.
            default:
                id = R.string.PaymentMethodCard;
                break;
        }

        this.methodView.setText(id);
        this.tariffView.setText(item.tariffName);
        // The price is formatted by UiUtils and then inserted into the manat format string.
        this.priceView.setText(parent.getString(R.string.xxManat, UiUtils.formatPrice(item.tariffPrice)));
        // With an end date the text is the days text followed by the date in parentheses, so 30
        // days and an end date D give the 30-days text plus " (D)"; without one only the days text
        // is shown.
        String period = item.activeUntil != null
                ? parent.getString(R.string.xxDays, Integer.valueOf(item.tariffPeriodDays)) + " (" + item.activeUntil + ")"
                : parent.getString(R.string.xxDays, Integer.valueOf(item.tariffPeriodDays));
        this.periodView.setText(period);
        // Four known statuses get their own label; any other value, including one that shares a
        // hash but fails equals, shows as unfinished.
        switch (item.status.hashCode()) {
            case -1867169789:
                if (item.status.equals("success")) {
                    id = R.string.payment_success;
                } else {
                    id = R.string.payment_unfinished;
                }

                break;
            case -682587753:
                if (item.status.equals("pending")) {
                    id = R.string.payment_pending;
                } else {
                    id = R.string.payment_unfinished;
                }

                break;
            case 3135262:
                if (item.status.equals("fail")) {
                    id = R.string.payment_fail;
                } else {
                    id = R.string.payment_unfinished;
                }

                break;
            case 852567563:
                if (item.status.equals("unfinished")) {
                    id = R.string.payment_unfinished;
                } else {
                    id = R.string.payment_unfinished;
                }

                break;
            default:
                id = R.string.payment_unfinished;
        }

        this.statusView.setText(id);
        String status = item.status;
        // ARGB text colours: green, orange, red, black otherwise
        switch (status.hashCode()) {

            // When equals fails, a case falls through to the next check, so a non-matching string
            // ends in the default and gets black text.
            case -1867169789:
                if (status.equals("success")) {
                    id = -16731301;
                    break;
                }

            case -682587753:

                if (status.equals("pending")) {
                    id = -349696;
                    break;
                }

            case 3135262:

                if (status.equals("fail")) {
                    id = -846828;
                    break;
                }

            case 852567563:

                if (status.equals("unfinished")) {
                    id = Color.BLACK;
                    break;
                }

            default:
                id = Color.BLACK;
        }

        // id now holds a colour value, not a resource id; the same local is reused for both.
        this.statusView.setTextColor(id);
        return Unit.INSTANCE;
    }

    public final TransactionsFragment parent;
    public final TextView createdView;
    public final TextView methodView;
    public final TextView tariffView;
    public final TextView priceView;
    public final TextView periodView;
    public final TextView statusView;

    public TransactionBinder(TextView createdView, TextView methodView, TextView tariffView, TextView priceView, TextView periodView, TextView statusView, TransactionsFragment parent) {
        super(2);
        this.createdView = createdView;
        this.methodView = methodView;
        this.tariffView = tariffView;
        this.priceView = priceView;
        this.periodView = periodView;
        this.statusView = statusView;
        this.parent = parent;
    }
}
