/*
 * Binds an organisation row by showing its name and storing the organisation in a shared holder,
 * the kind of reference OrganisationClickListener reads to learn which organisation a tap refers
 * to.
 */
package app.organisation.select;

import android.widget.TextView;

import com.fensanix.metbugat.data.Organisation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class OrganisationBinder extends Lambda implements Function2 {

    public final Ref.ObjectRef holder;
    public final TextView nameView;

    @Override
    public Object invoke(Object position, Object item) {
        Organisation organisation = (Organisation) item;
        // position is ignored; the holder is overwritten on each bind, so a reused row's holder
        // points at its current organisation.
        this.holder.element = organisation;
        this.nameView.setText(organisation.name);
        return Unit.INSTANCE;
    }

    public OrganisationBinder(Ref.ObjectRef holder, TextView nameView) {
        super(2);
        this.holder = holder;
        this.nameView = nameView;
    }
}
