/*
 * Runs the confirmation step of a payment from the user's balance. onCreate reads the customer
 * name, surname and tariff from the arguments. onCreateView builds the screen and immediately
 * requests a charge, with progress, content and error panels swapped as the request runs. Once a
 * charge has loaded, the Done key or the Next button sends the typed code against that charge's
 * id, and ConfirmCallback handles the reply. Each request's callback is disposed before it is
 * replaced and again when the view is destroyed.
 */
package app.payment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Charge;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.article.UserSession;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.remote.api.MediaTypes;
import app.nav.BaseController;
import app.resources.KeyboardUtils;
import kotlin.Result;
import kotlin.Unit;
import okhttp3.RequestBody;

public final class PaymentConfirmFragment extends BaseController {

  /**
   * Customer name and surname are sent with the charge request. Either one is null if its key is
   * missing from the arguments.
   */
  public String name, surname;
  /**
   * 0 is the default for a missing key, so onCreate rejects it.
   */
  public long tariffId;
  /**
   * Callbacks for the charge request and the code request currently in flight.
   */
  public DisposableCallback<Charge> chargeCallback;
  public DisposableCallback<Unit> confirmCallback;
  /**
   * The charge from the last successful charge request. It is null before any charge has loaded
   * and after a failed load, and submitCode refuses to send while it is null.
   */
  public Charge charge;

  /**
   * Alternate panels: loadCharge and its callback show exactly one of them.
   */
  public View contentWrap, progressWrap, errorWrap;
  /**
   * Also serves as the anchor for snackbars, so messages appear above the button.
   */
  public View btnNext;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = requireArguments();
    this.name = args.getString("name");
    this.surname = args.getString("surname");
    long tariffId = args.getLong("tariff_id", 0L);
    // Example: arguments without "tariff_id" give 0L, and creating the fragment then throws
    // IllegalArgumentException.
    if (tariffId == 0L) {
      throw new IllegalArgumentException("Failed requirement.");
    }
    this.tariffId = tariffId;
    this.charge = null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.payment_from_balance, container, false);

    rootView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        navigateBack();
      }
    });

    ((TextView) rootView.findViewById(R.id.txHint)).setText(
        getString(R.string.EnterPaymentConfirmationCode, UserSession.INSTANCE.getPhoneNumber())
    );

    contentWrap = rootView.findViewById(R.id.contentWrap);
    progressWrap = rootView.findViewById(R.id.progressWrap);
    errorWrap = rootView.findViewById(R.id.errorWrap);
    // Refresh repeats the whole charge request, which is the only way out of the error panel.
    errorWrap.findViewById(R.id.btnRefresh).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            loadCharge();
          }
        }
    );

    btnNext = rootView.findViewById(R.id.btnNext);

    final EditText editText = rootView.findViewById(R.id.editText);
    editText.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME Done action is consumed. Returning false for any other action leaves it
            // to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              KeyboardUtils.INSTANCE.hideKeyboard(editText);
              String code = v.getText().toString();
              // An empty code never reaches the server; the user gets a prompt instead.
              if (code.length() == 0) {
                showSnackbar(R.string.PleaseEnterCode);
              } else {
                submitCode(code);
              }
              return true;
            }
            return false;
          }
        }
    );
    // The button follows the same path as the Done key.
    btnNext.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            KeyboardUtils.INSTANCE.hideKeyboard(editText);
            String code = editText.getText().toString();
            if (code.length() == 0) {
              showSnackbar(R.string.PleaseEnterCode);
            } else {
              submitCode(code);
            }
          }
        }
    );

    // kick it off
    loadCharge();

    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Disposes both pending callbacks before the views they update are released.
    if (chargeCallback != null) {
      chargeCallback.dispose();
    }
    if (confirmCallback != null) {
      confirmCallback.dispose();
    }
    super.onDestroyView();
  }

  /**
   * Hides content and error, shows progress, and posts a charge for the single tariff. The
   * callback stores the returned charge and shows the content panel, or shows the error panel on
   * failure.
   */
  public final void loadCharge() {
    contentWrap.setVisibility(View.GONE);
    errorWrap.setVisibility(View.GONE);
    progressWrap.setVisibility(View.VISIBLE);

    // Disposes the previous request's callback, so repeated refreshes leave only the newest
    // callback live.
    if (chargeCallback != null) {
      chargeCallback.dispose();
    }
    chargeCallback = new DisposableCallback<Charge>() {
      @Override
      public void handleResult(Object result) {
        // Any failure stores null here, so submitCode keeps refusing until a later retry succeeds.
        Charge charge = (Charge) (result instanceof Result.Failure ? null : result);
        PaymentConfirmFragment.this.charge = charge;

        progressWrap.setVisibility(View.GONE);
        if (charge == null) {
          contentWrap.setVisibility(View.GONE);
          errorWrap.setVisibility(View.VISIBLE);
        } else {
          contentWrap.setVisibility(View.VISIBLE);
          errorWrap.setVisibility(View.GONE);
        }
      }
    };

    // Example body: {"name":…,"surname":…,"tariffs":[tariffId],"payment_method":"charge"}, where
    // tariffs always has exactly one element.
    JsonObject chargeData = new JsonObject();
    chargeData.addProperty("name", name);
    chargeData.addProperty("surname", surname);
    JsonArray tariffs = new JsonArray(1);
    tariffs.add(tariffId);
    chargeData.add("tariffs", tariffs);
    chargeData.addProperty("payment_method", "charge");
    RequestBody body = RequestBody.create(MediaTypes.JSON, chargeData.toString());
    ApiHolder.INSTANCE.getService().createPayment(body)
        .enqueue(new CallbackAdapter<Charge>(chargeCallback));
  }

  /**
   * A code cannot be sent without a charge id, so with no loaded charge it shows the generic
   * error. Otherwise it swaps the content for progress and posts {"otp":code} to that charge;
   * ConfirmCallback later restores the content.
   */
  private void submitCode(@NonNull String otp) {
    Charge charge = this.charge;
    if (charge == null) {
      showSnackbar(R.string.SomethingWentWrong);
      return;
    }

    contentWrap.setVisibility(View.GONE);
    progressWrap.setVisibility(View.VISIBLE);

    if (confirmCallback != null) {
      confirmCallback.dispose();
    }
    confirmCallback = new ConfirmCallback(this);

    JsonObject chargeData = new JsonObject();
    chargeData.addProperty("otp", otp);
    RequestBody body = RequestBody.create(MediaTypes.JSON, chargeData.toString());
    ApiHolder.INSTANCE.getService().payCharge(charge.id, body)
        .enqueue(new CallbackAdapter<>(confirmCallback));
  }

  /**
   * Shows the message in a short snackbar on the fragment's root view. requireView throws if there
   * is no view at that moment.
   */
  public final void showSnackbar(@StringRes int titleId) {
    Snackbar sb = Snackbar.make(requireView(), getResources().getString(titleId), Snackbar.LENGTH_SHORT);
    sb.setAnchorView(btnNext);
    sb.show();
  }
}
