/*
 * Handles a tap on the active-tariff area. It reads the tariff last stored in the shared holder
 * and asks whether to buy an additional subscription, showing the days left. On confirmation it
 * opens a NagDialog as a fragment in the host activity's content container and adds it to the back
 * stack.
 */
package app.organisation.select;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.payment.NagDialog;
import app.ui.widget.AlertDialogBuilder;

import com.fensanix.metbugat.R;

import kotlin.jvm.internal.Ref;

public final class SubscriptionClickListener implements View.OnClickListener {

    public final TransactionsFragment parent;
    public final Ref.ObjectRef holder;

    @Override
    public final void onClick(View view) {
        TransactionsFragment.TransactionsListItem.ActiveTariffItem activeTariff = (TransactionsFragment.TransactionsListItem.ActiveTariffItem) this.holder.element;
        // The holder is null until a tariff has been bound, and then the tap does nothing.
        if (activeTariff != null) {
            int daysLeft = activeTariff.daysLeft;
            Context context = view.getContext();
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.title = context.getString(R.string.Attention);
            // The days left are passed as a string into the question text.
            builder.message = context.getString(R.string.DoYouWantBuyAdditionalSubscription, String.valueOf(daysLeft));
            builder.negativeText = context.getString(R.string.Cancel);
            builder.negativeListener = null;
            String positiveText = context.getString(R.string.Yes);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The activity is looked up when the button is pressed, not when the dialog
                    // opens; a fragment that is not attached has no activity, and then nothing is
                    // opened.
                    FragmentActivity host = parent.getActivity();
                    FragmentManager fragmentManager;
                    if (host != null) {
                        fragmentManager = host.getSupportFragmentManager();
                    } else {
                        fragmentManager = null;
                    }

                    if (fragmentManager != null) {
                        NagDialog nagDialog = new NagDialog();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // open transition
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // Added as a regular fragment into the activity's root content container,
                        // and put on the back stack below so Back removes it.
                        transaction.add(android.R.id.content, nagDialog);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        // Runs the commit at once, so the fragment is attached before this click
                        // handler returns.
                        fragmentManager.executePendingTransactions();
                    }
                }
            };
            builder.positiveText = positiveText;
            builder.positiveListener = listener;
            builder.show();
        }

    }

    public SubscriptionClickListener(Ref.ObjectRef holder, TransactionsFragment parent) {
        this.holder = holder;
        this.parent = parent;
    }
}
