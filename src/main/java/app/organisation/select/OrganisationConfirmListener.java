/*
 * Runs when the user confirms an organisation: it posts the organisation's id and name as a
 * fragment result under the "organisation" key through the sheet's parent fragment manager, then
 * dismisses the sheet.
 */
package app.organisation.select;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.fensanix.metbugat.data.Organisation;

public final class OrganisationConfirmListener implements DialogInterface.OnClickListener {

    public final Organisation organisation;
    public final OrganisationClickListener clickListener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FragmentManager manager = this.clickListener.fragment.getParentFragmentManager();
        Organisation organisation = this.organisation;
        // Sized for the two entries below; receivers read them back with the keys "id" and "name".
        Bundle bundle = new Bundle(2);
        bundle.putLong("id", organisation.id);
        bundle.putString("name", organisation.name);
        // delivered now to a started listener, otherwise kept until one registers
        manager.setFragmentResult("organisation", bundle);
        // The sheet is dismissed only after the result has been handed to the manager.
        this.clickListener.fragment.dismiss();
    }

    /**
     * The view argument is not stored.
     */
    public OrganisationConfirmListener(Organisation organisation, OrganisationClickListener clickListener, View view) {
        this.organisation = organisation;
        this.clickListener = clickListener;
    }
}
