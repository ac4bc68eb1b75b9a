/*
 * Keeps the tariff list's load state in a StateBroadcaster driven by a reducer and an effect. The
 * store starts in Loading, and its initial Init action makes the effect call getTariffs.
 * TariffsCallback answers with a Success event carrying the list or Failure, which the reducer
 * stores unchanged. A Loading event resets to Loading and schedules Init again to refetch.
 */
package app.payment;

import androidx.annotation.NonNull;

import com.fensanix.metbugat.data.Tariff;

import java.util.Collections;
import java.util.List;

import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.paging.LoadResult;
import app.paging.MainThreadInvoker;
import app.paging.StateBroadcaster;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class TariffsStore {

  /**
   * Loading requests a refetch; Success carries a finished request's outcome.
   */
  public abstract static class TariffsEvent {

    public static final class Loading extends TariffsEvent {
      public static final Loading instance = new Loading();
    }

    public static final class Success extends TariffsEvent {
      public final LoadResult<List<Tariff>> result;

      public Success(LoadResult<? extends List<Tariff>> result) {
        this.result = (LoadResult<List<Tariff>>) result;
      }
    }
  }

  /**
   * Init, the only action, tells the effect to fetch tariffs.
   */
  public abstract static class TariffsAction {

    public static final class Init extends TariffsAction {
      public static final Init instance = new Init();
    }
  }

  /**
   * State snapshot: a LoadResult that is Loading, Success with the tariffs, or Failure.
   */
  public static final class TariffsState {
    public final LoadResult<List<Tariff>> result;

    public TariffsState(LoadResult<? extends List<Tariff>> result) {
      this.result = (LoadResult<List<Tariff>>) result;
    }
  }

  public final StateBroadcaster<TariffsEvent, TariffsState, TariffsAction> store;

  /**
   * Callback of the latest tariffs request. It is disposed when another request replaces it.
   */
  public DisposableCallback<List<Tariff>> pendingCall;

  public TariffsStore() {
    // Arguments, in order: initial Loading state, reducer, MainThreadInvoker, initial Init action,
    // and effect.
    this.store = new StateBroadcaster(
        new TariffsState(LoadResult.Loading.INSTANCE),
        new ReducerFunction(),
        MainThreadInvoker.INSTANCE,
        TariffsAction.Init.instance,
        new EffectFunction()
    );
  }

  private final class ReducerFunction extends Lambda implements Function2 {

    ReducerFunction() {
      super(2);
    }

    @NonNull
    @Override
    public Pair invoke(Object event, Object prevState) {
      TariffsEvent tariffsEvent = (TariffsEvent) event;
      TariffsState previousState = (TariffsState) prevState;

      // Example: a Loading event produces a Loading state plus {Init}, and the effect then issues
      // a new request.
      if (tariffsEvent instanceof TariffsEvent.Loading) {
        return new Pair(
            new TariffsState(LoadResult.Loading.INSTANCE),
            Collections.singleton(TariffsAction.Init.instance)
        );
      }
      // Success stores the result as it is, including Failure after a failed call, and schedules
      // nothing.
      if (tariffsEvent instanceof TariffsEvent.Success) {
        return new Pair(
            new TariffsState(((TariffsEvent.Success) tariffsEvent).result),
            EmptySet.INSTANCE
        );
      }

      // Any other event subclass is rejected with an exception.
      throw new NoWhenBranchMatchedException();
    }
  }

  private final class EffectFunction extends Lambda implements Function2 {

    EffectFunction() {
      super(2);
    }

    @NonNull
    @Override
    public Unit invoke(Object dispatch, Object action) {
      Function1<? super TariffsEvent, Unit> dispatchEvent = (Function1<? super TariffsEvent, Unit>) dispatch;
      TariffsAction tariffsAction = (TariffsAction) action;

      // The old callback is disposed before the new one is stored and enqueued, so no two
      // callbacks stay live at once.
      if (tariffsAction instanceof TariffsAction.Init) {
        // 1. cancel any pending call
        if (pendingCall != null) {
          pendingCall.dispose();
        }

        // 2. start the call
        pendingCall = (DisposableCallback) new TariffsCallback(dispatchEvent);
        ApiHolder.INSTANCE.getService().getTariffs()
            .enqueue(new CallbackAdapter<>(pendingCall));

        return Unit.INSTANCE;
      }

      // Any other action subclass is rejected with an exception.
      throw new NoWhenBranchMatchedException();
    }
  }
}
