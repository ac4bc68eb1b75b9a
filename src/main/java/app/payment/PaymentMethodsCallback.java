package app.payment;

import com.fensanix.metbugat.data.PaymentMethod;

import java.util.List;

import app.remote.api.DisposableCallback;
import app.paging.LoadResult;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Turns the API answer into a Success event for PaymentMethodsStore.
 */
public final class PaymentMethodsCallback extends DisposableCallback<List<? extends PaymentMethod>> {

  public final Function1<PaymentMethodsStore.PaymentMethodsEvent, Unit> dispatch;

  public PaymentMethodsCallback(Function1<? super PaymentMethodsStore.PaymentMethodsEvent, Unit> dispatch) {
    this.dispatch = (Function1<PaymentMethodsStore.PaymentMethodsEvent, Unit>) dispatch;
  }

  @Override public void handleResult(Object res) {
    LoadResult loadResult;
    Throwable error = res instanceof Result.Failure ? ((Result.Failure) res).exception : null;
    // A failure is reported as Failure inside a Success event rather than as an error, so the store
    // leaves the loading state either way.
    if (error == null) {
      List result = (List) res;
      loadResult = new LoadResult.Success(result);
    } else {
      loadResult = LoadResult.Failure.INSTANCE;
    }
    this.dispatch.invoke(new PaymentMethodsStore.PaymentMethodsEvent.Success(loadResult));
  }
}
