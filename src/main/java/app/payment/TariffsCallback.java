/*
 * Turns the reply to the tariffs request into a TariffsStore Success event. The event holds the
 * list in LoadResult.Success, or LoadResult.Failure when the Kotlin Result holds an exception. The
 * event is then passed to the store's dispatch function.
 */
package app.payment;

import com.fensanix.metbugat.data.Tariff;

import java.util.List;

import app.remote.api.DisposableCallback;
import app.paging.LoadResult;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TariffsCallback extends DisposableCallback<List<? extends Tariff>> {

  public final Function1<TariffsStore.TariffsEvent, Unit> dispatch;

  public TariffsCallback(Function1<? super TariffsStore.TariffsEvent, Unit> dispatch) {
    this.dispatch = (Function1<TariffsStore.TariffsEvent, Unit>) dispatch;
  }

  @Override public void handleResult(Object res) {
    LoadResult loadResult;
    // Only a Result.Failure counts as an error; any other value is the list itself.
    Throwable error = res instanceof Result.Failure ? ((Result.Failure) res).exception : null;
    // A failure is reported as Failure inside a Success event, so the store leaves the loading state
    // either way.
    if (error == null) {
      List result = (List) res;
      loadResult = new LoadResult.Success(result);
    } else {
      loadResult = LoadResult.Failure.INSTANCE;
    }
    // Every reply, good or bad, dispatches exactly one event.
    this.dispatch.invoke(new TariffsStore.TariffsEvent.Success(loadResult));
  }
}
