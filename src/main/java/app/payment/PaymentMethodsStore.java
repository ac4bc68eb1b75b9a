/*
 * Keeps the load state of the payment method list in a StateBroadcaster. A reducer turns events
 * into a new state plus a set of actions, and an effect carries those actions out. The store
 * starts in Loading with Init as its initial action. Init issues the getPaymentMethods request,
 * whose reply returns through PaymentMethodsCallback as a Success event holding either the list or
 * Failure. A Loading event resets the state and schedules Init again, which is how a reload
 * happens.
 */
package app.payment;

import androidx.annotation.NonNull;

import com.fensanix.metbugat.data.PaymentMethod;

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

public final class PaymentMethodsStore {

  /**
   * Actions are side effects run by EffectFunction. Init, the only one, means fetching the list.
   */
  public abstract static class PaymentMethodsAction {

    public static final class Init extends PaymentMethodsAction {
      public static final Init instance = new Init();
    }
  }

  /**
   * Events fed to the reducer: Loading asks for a reload, and Success carries the outcome of a
   * request.
   */
  public abstract static class PaymentMethodsEvent {

    public static final class Loading extends PaymentMethodsEvent {
      public static final Loading instance = new Loading();
    }

    public static final class Success extends PaymentMethodsEvent {
      public final LoadResult<List<PaymentMethod>> result;

      public Success(LoadResult<? extends List<PaymentMethod>> result) {
        this.result = (LoadResult<List<PaymentMethod>>) result;
      }
    }
  }

  /**
   * State snapshot wrapping a LoadResult, which is Loading, Success holding the list, or Failure.
   */
  public static final class PaymentMethodsState {
    public final LoadResult<List<PaymentMethod>> result;

    public PaymentMethodsState(LoadResult<? extends List<PaymentMethod>> result) {
      this.result = (LoadResult<List<PaymentMethod>>) result;
    }
  }

  public final StateBroadcaster<PaymentMethodsEvent, PaymentMethodsState, PaymentMethodsAction> store;

  /**
   * Callback of the request in flight. It is disposed before a new request starts, so only the
   * newest callback stays live.
   */
  public DisposableCallback<List<PaymentMethod>> pendingCall;

  public PaymentMethodsStore() {
    // Arguments, in order: initial Loading state, reducer, MainThreadInvoker, initial Init action,
    // and effect.
    this.store = new StateBroadcaster(
        new PaymentMethodsState(LoadResult.Loading.INSTANCE),
        new ReducerFunction(),
        MainThreadInvoker.INSTANCE,
        PaymentMethodsAction.Init.instance,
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
      PaymentMethodsEvent methodsEvent = (PaymentMethodsEvent) event;
      PaymentMethodsState previousState = (PaymentMethodsState) prevState;

      // Example: a Loading event while showing Failure yields a Loading state and the set {Init},
      // so the list is fetched again.
      if (methodsEvent instanceof PaymentMethodsEvent.Loading) {
        return new Pair(
            new PaymentMethodsState(LoadResult.Loading.INSTANCE),
            Collections.singleton(PaymentMethodsAction.Init.instance)
        );
      }
      // Success stores the result as it is, including Failure after a failed call, and schedules
      // nothing.
      if (methodsEvent instanceof PaymentMethodsEvent.Success) {
        return new Pair(
            new PaymentMethodsState(((PaymentMethodsEvent.Success) methodsEvent).result),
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
      Function1<? super PaymentMethodsEvent, Unit> dispatchEvent = (Function1<? super PaymentMethodsEvent, Unit>) dispatch;
      PaymentMethodsAction methodsAction = (PaymentMethodsAction) action;

      // The callback is stored before enqueueing, so a later Init can always dispose it.
      if (methodsAction instanceof PaymentMethodsAction.Init) {
        // 1. cancel any pending call
        if (pendingCall != null) {
          pendingCall.dispose();
        }

        // 2. start the call
        pendingCall = (DisposableCallback) new PaymentMethodsCallback(dispatchEvent);
        ApiHolder.INSTANCE.getService().getPaymentMethods()
            .enqueue(new CallbackAdapter<>(pendingCall));

        return Unit.INSTANCE;
      }

      // Any other action subclass is rejected with an exception.
      throw new NoWhenBranchMatchedException();
    }
  }
}
