/*
 * Binds an active-tariff list item to its title and description views and stores the item in a
 * shared holder, so code reading the same holder can act on the tariff last bound.
 */
package app.organisation.select;

import android.content.Context;
import android.widget.TextView;

import com.fensanix.metbugat.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ActiveTariffBinder extends Lambda implements Function2 {

    @Override
    public Object invoke(Object position, Object listItem) {
        TransactionsFragment.TransactionsListItem.ActiveTariffItem item = (TransactionsFragment.TransactionsListItem.ActiveTariffItem) listItem;
        // position is unused; the holder is overwritten on every bind, so it holds the most
        // recently bound item.
        holder.element = item;
        Context context = descriptionView.getContext();
        // daysLeft is passed as a string, so the description resource gets three arguments in this
        // order: creation date, tariff name and days left.
        String desc = context.getString(R.string.ActiveTariffDescription, item.createdAt, item.name, String.valueOf(item.daysLeft));
        titleView.setText(context.getString(R.string.ActiveTariff, item.name));
        descriptionView.setText(desc);
        return Unit.INSTANCE;
    }

    public final TextView descriptionView;
    public final TextView titleView;
    public final Ref.ObjectRef holder;

    public ActiveTariffBinder(Ref.ObjectRef holder, TextView descriptionView, TextView titleView) {
        super(2);
        this.holder = holder;
        this.descriptionView = descriptionView;
        this.titleView = titleView;
    }
}
