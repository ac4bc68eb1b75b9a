/*
 * Handles the response to a credentials request made for a chosen organisation: on success the
 * organisation's name is stored in the user session, and on failure a generic error toast is
 * shown.
 */
package app.organisation.select;

import app.article.UserSession;
import app.remote.api.Callback;
import app.ui.AppUtils;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Organisation;
import com.fensanix.metbugat.data.UserCredentials;

import kotlin.Result;

public final class CredentialsSaveCallback implements Callback<UserCredentials> {

    public final Organisation organisation;

    @Override
    public void onResult(Object res) {
        // the failure of the wrapped result, null on success
        Throwable error = res instanceof Result.Failure ? ((Result.Failure) res).exception : null;
        if (error == null) {
            // The returned UserCredentials value is not read; only the organisation captured at
            // construction is used.
            UserSession.INSTANCE.setOrganisation(this.organisation.name);
        } else {
            AppUtils.toast(AppUtils.getContext().getString(R.string.SomethingWentWrong));
        }
    }

    public CredentialsSaveCallback(Organisation organisation) {
        this.organisation = organisation;
    }
}
