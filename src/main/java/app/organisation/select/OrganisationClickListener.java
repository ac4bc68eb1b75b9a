/*
 * Handles a tap on an organisation row by asking for confirmation. It reads the organisation from
 * the shared holder and shows a dialog naming it. The positive button is wired to
 * OrganisationConfirmListener, which receives this listener so it can reach the sheet to deliver
 * the result and close it.
 */
package app.organisation.select;

import android.view.View;

import app.ui.widget.AlertDialogBuilder;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Organisation;

import kotlin.jvm.internal.Ref;

public final class OrganisationClickListener implements View.OnClickListener {

    public final OrganisationSelectSheet fragment;
    public final Ref.ObjectRef selected;

    @Override
    public final void onClick(View v) {
        Organisation organisation = (Organisation) this.selected.element;
        // The holder is null until a row has been bound, and then the tap does nothing.
        if (organisation != null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(v.getContext());
            builder.title = v.getContext().getString(R.string.Attention);
            builder.message = v.getContext().getString(R.string.xxOrganisationSelected, organisation.name);
            String positiveText = v.getContext().getString(R.string.Continue);
            OrganisationConfirmListener listener = new OrganisationConfirmListener(organisation, this, v);
            builder.positiveText = positiveText;
            builder.positiveListener = listener;
            builder.negativeText = v.getContext().getString(R.string.Cancel);
            // Cancel has no listener, so choosing it runs no code here.
            builder.negativeListener = null;
            builder.show();
        }
    }

    public OrganisationClickListener(Ref.ObjectRef selected, OrganisationSelectSheet fragment) {
        this.selected = selected;
        this.fragment = fragment;
    }
}
