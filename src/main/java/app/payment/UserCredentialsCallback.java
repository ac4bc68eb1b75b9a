/*
 * Applies a credentials reply to the user session on success. When the Kotlin Result holds an
 * exception, it shows a generic error toast instead.
 */
package app.payment;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.UserCredentials;

import app.article.UserSession;
import app.remote.api.Callback;
import app.ui.AppUtils;
import kotlin.Result;

public final class UserCredentialsCallback implements Callback<UserCredentials> {
  @Override public void onResult(Object result) {
    // This is a plain Callback with no dispose, so nothing here stops it from running whenever the
    // reply arrives.
    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    if (error == null) {
      UserCredentials creds = (UserCredentials) result;
      UserSession.INSTANCE.updateFromCredentials(creds);
    } else {
      AppUtils.toast(
          AppUtils.getContext().getString(R.string.SomethingWentWrong)
      );
    }
  }
}
