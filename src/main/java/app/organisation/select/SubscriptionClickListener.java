package app.organisation.select;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.payment.NagDialog;
import app.ui.widget.AlertDialogBuilder;

import com.fensanix.metbugat.R;

import k.l.d.a0;

import kotlin.jvm.internal.Ref;

/**
 * On the active tariff header, asks whether to buy another subscription. On yes, it opens the
 * payment nag screen.
 */
public final class SubscriptionClickListener implements View.OnClickListener {

    public final TransactionsFragment.TariffHeaderBinder parent;
    public final Ref.ObjectRef holder;

    @Override
    public final void onClick(View view) {
        TransactionsFragment.TransactionsListItem.ActiveTariffItem activeTariff = (TransactionsFragment.TransactionsListItem.ActiveTariffItem) this.holder.element;
        // Null until the header has been bound, and then the click does nothing.
        if (activeTariff != null) {
            int daysLeft = activeTariff.daysLeft;
            Context context = view.getContext();
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.title = context.getString(R.string.Attention);
            // The days left are passed into the message as text.
            builder.message = context.getString(R.string.DoYouWantBuyAdditionalSubscription, String.valueOf(daysLeft));
            builder.negativeText = context.getString(R.string.Cancel);
            builder.negativeListener = null;
            String positiveText = context.getString(R.string.Yes);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    k.l.d.f host = parent.fragment.g();
                    FragmentManager fragmentManager;
                    // When no host is found the fragment manager stays null and nothing is opened.
                    if (host != null) {
                        fragmentManager = host.s();
                    } else {
                        fragmentManager = null;
                    }

                    if (fragmentManager != null) {
                        NagDialog nagDialog = new NagDialog();
                        a0 transaction = new k.l.d.a(fragmentManager);
                        // open transition
                        transaction.e = 4097;
                        // Uses android.R.id.content, the activity's content container, as the
                        // place for the nag screen.
                        transaction.b(android.R.id.content, nagDialog);
                        transaction.d(null);
                        transaction.f();
                        fragmentManager.F();
                    }
                }
            };
            builder.positiveText = positiveText;
            builder.positiveListener = listener;
            builder.show();
        }

    }

    public SubscriptionClickListener(Ref.ObjectRef holder, TransactionsFragment.TariffHeaderBinder parent) {
        this.holder = holder;
        this.parent = parent;
    }
}
