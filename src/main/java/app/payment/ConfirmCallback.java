/*
 * Handles the reply to the one-time-code payment request that PaymentConfirmFragment sends. It
 * first puts the form back in place of the progress view. A failed reply becomes a snackbar
 * message, and a successful one shows a dialog that leaves the screen when dismissed. It works
 * directly on the fragment's views, and the fragment disposes it before each new submit and in
 * onDestroyView.
 */
package app.payment;

import android.content.DialogInterface;
import android.view.View;

import com.fensanix.metbugat.R;

import app.remote.api.DisposableCallback;
import app.nav.BaseController;
import app.ui.widget.AlertDialogBuilder;
import kotlin.Result;
import kotlin.Unit;
import retrofit2.HttpException;

public final class ConfirmCallback extends DisposableCallback<Unit> {

  public final PaymentConfirmFragment fragment;

  public ConfirmCallback(PaymentConfirmFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void handleResult(Object result) {
    fragment.contentWrap.setVisibility(View.VISIBLE);
    fragment.progressWrap.setVisibility(View.GONE);

    // A Kotlin Result.Failure wrapper marks an error, and any other object is the successful Unit
    // value.
    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    if (error != null) {
      if (error instanceof HttpException) {
        int statusCode = ((HttpException) error).code();
        // Status 400 means the code was invalid and 424 means a balance problem. Any other status,
        // or an error that is not an HttpException, falls through to the generic message.
        if (statusCode == 400) {
          fragment.showSnackbar(R.string.InvalidCode);
          return;
        }
        if (statusCode == 424) {
          fragment.showSnackbar(R.string.BalanceError);
          return;
        }
      }
      fragment.showSnackbar(R.string.SomethingWentWrong);
    } else {
      AlertDialogBuilder alertBuilder = new AlertDialogBuilder(fragment.requireContext());
      alertBuilder.title = fragment.getString(R.string.Attention);
      alertBuilder.message = fragment.getString(R.string.PaymentHasBeenQueued);
      alertBuilder.positiveText = "Ok";
      alertBuilder.negativeText = null;
      // Navigation happens on dismiss rather than on the button, so any way of closing the dialog
      // goes back, provided a parent controller exists.
      alertBuilder.onDismissListener = new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface dialog) {
          BaseController parent = fragment.getParent();
          if (parent != null) {
            parent.navigateBack();
          }
        }
      };
      // Touches outside the dialog do not close it, so the user has to acknowledge the message.
      alertBuilder.show().setCanceledOnTouchOutside(false);
    }
  }
}
