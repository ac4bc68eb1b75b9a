/*
 * Drives a paged transaction list. UI actions become PageEvents for a PagerStateMachine, which
 * asks for pages back through its side-effect handler and pushes each new LoadState to the
 * registered page listeners. A request for page n disposes the previous page callback and queries
 * the transactions endpoint. The response is turned into a NewPage, LastPage or PageError event
 * and fed back into the same machine. Page 1 waits behind a user-credentials request while the
 * session has no active tariff.
 */
package app.organisation.select;

import app.article.UserSession;
import app.paging.LoadState;
import app.paging.PageEvent;
import app.paging.PagerStateMachine;
import app.paging.UiEvent;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.ui.AppUtils;
import com.fensanix.metbugat.data.Pagination;
import com.fensanix.metbugat.data.Transaction;
import com.fensanix.metbugat.data.UserCredentials;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TransactionFeature {
    public DisposableCallback<Pagination<Transaction>> transactionsSource;
    public DisposableCallback<UserCredentials> credentialsSource;

    /**
     * Its side-effect function is the handler below, bound to this instance, so each page request
     * the machine makes comes back into loadPage.
     */
    public final PagerStateMachine<Transaction> paginator =
            new PagerStateMachine<>(new SideEffectHandler(this));

    /**
     * Holds the listeners that receive each LoadState the paginator emits, in insertion order,
     * through the forwarder set in the initializer block.
     */
    public final List<Function1<LoadState<Transaction>, Unit>> pageListeners = new ArrayList<>();

    /**
     * Inputs accepted by dispatchAction. Refresh, Reset and LoadMore are singletons matched by
     * equality, while Failure has no shared instance and is matched by type. The marker argument
     * is ignored, and every subclass passes null.
     */
    public abstract static class Action {
        public Action(DefaultConstructorMarker marker) {}

        public static final class Refresh extends Action {
            public static final Action.Refresh INSTANCE = new Action.Refresh();

            public Refresh() {
                super(null);
            }
        }

        public static final class Reset extends Action {
            public static final Action.Reset INSTANCE = new Action.Reset();

            public Reset() {
                super(null);
            }
        }

        public static final class LoadMore extends Action {
            public static final Action.LoadMore INSTANCE = new Action.LoadMore();

            public LoadMore() {
                super(null);
            }
        }

        public static final class Failure extends Action {
            protected Failure() {
                super(null);
            }
        }
    }
    
    {
        // Forwards every paginator state to the registered page listeners.
        final class StateForwarder extends Lambda implements Function1 {
            @Override
            public Object invoke(Object state) {
                LoadState newState = (LoadState) state;
                Iterator<Function1<LoadState<Transaction>, Unit>> iterator =
                        TransactionFeature.this.pageListeners.iterator();

                // Listeners run synchronously and in order, so one that throws stops the rest.
                // Adding or removing a listener inside this loop makes the ArrayList iterator
                // throw ConcurrentModificationException.
                while (iterator.hasNext()) {
                    iterator.next().invoke(newState);
                }

                return Unit.INSTANCE;
            }

            public StateForwarder() {
                super(1);
            }
        }

        // The field initializers above run first, so pageListeners exists but is still empty. The
        // immediate push of the current state therefore reaches no listener, and later states
        // arrive through stateListener.
        PagerStateMachine<Transaction> machine = this.paginator;
        (machine.stateListener = new StateForwarder()).invoke(machine.state);
    }

    /**
     * Refresh, Reset and LoadMore map to the paginator's Refresh, Reset and Append events. Failure
     * never reaches the paginator and only shows a toast, here with a null message. Any other
     * Action subclass throws NoWhenBranchMatchedException.
     */
    public final void dispatchAction(Action action) {
        PagerStateMachine<Transaction> paginator;
        PageEvent event;
        if (Intrinsics.areEqual(action, Action.Refresh.INSTANCE)) {
            paginator = this.paginator;
            event = PageEvent.Refresh.INSTANCE;
        } else if (Intrinsics.areEqual(action, Action.Reset.INSTANCE)) {
            paginator = this.paginator;
            event = PageEvent.Reset.INSTANCE;
        } else if (Intrinsics.areEqual(action, Action.LoadMore.INSTANCE)) {
            paginator = this.paginator;
            event = PageEvent.Append.INSTANCE;
        } else {
            if (!(action instanceof Action.Failure)) {
                throw new NoWhenBranchMatchedException();
            }

            AppUtils.toast(null);
            return;
        }

        paginator.handleEvent(event);
    }

    /**
     * The callback captures the page argument, so each event carries the page that was asked for.
     * For example, loadPage(3) yields NewPage(3, data) or LastPage(3, data), or PageError on
     * failure.
     */
    public final void loadPage(final int page) {
        DisposableCallback<Pagination<Transaction>> previous = this.transactionsSource;
        if (previous != null) {
            previous.dispose();
        }

        DisposableCallback<Pagination<Transaction>> cb = new DisposableCallback<Pagination<Transaction>>() {
            @Override
            public void handleResult(Object result) {
                Throwable ex = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                PageEvent event;
                if (ex == null) {
                    Pagination<Transaction> response = (Pagination<Transaction>)result;
                    // The isLastPage flag on the response chooses between LastPage and NewPage;
                    // both carry response.data.
                    event = response.isLastPage() ? new PageEvent.LastPage<>(page, response.data) :
                            new PageEvent.NewPage<>(page, response.data);
                }
                else {
                    event = new PageEvent.PageError(ex);
                }

                TransactionFeature.this.paginator.handleEvent(event);
            }
        };
        this.transactionsSource = cb;
        ApiHolder.INSTANCE
                .getService()
                .getTransactions(page)
                .enqueue(new CallbackAdapter<>(cb));
    }

    /**
     * Function reference bound to the owning feature, held as its receiver, which the paginator
     * calls with each side effect. A LoadPageEvent starts a load, an ErrorEvent is accepted and
     * ignored, and any other UiEvent throws.
     */
    private static final class SideEffectHandler extends FunctionReferenceImpl implements Function1 {
        @Override
        public Object invoke(Object effect) {
            UiEvent event = (UiEvent) effect;
            TransactionFeature feature = (TransactionFeature)this.receiver;
            if (feature == null) {
                throw null;
            }
            if (event instanceof UiEvent.LoadPageEvent) {
                int page = ((UiEvent.LoadPageEvent)event).currentPage;
                // Example: page 1 with no active tariff first runs getUser, then loadPage(1) runs
                // from CredentialsCallback even if that request fails. Page 2 calls loadPage(2) at
                // once whatever the tariff.
                if (page == 1) {
                    UserSession session = UserSession.INSTANCE;
                    // Without stored credentials the first page waits until they are loaded.
                    if (UserSession.activeTariff == null) {
                        PageLoadAction onLoaded = new PageLoadAction(feature, page);
                        // Any earlier credentials callback is disposed, so credentialsSource only
                        // holds the newest one.
                        DisposableCallback<UserCredentials> previous = feature.credentialsSource;
                        if (previous != null) {
                            previous.dispose();
                        }
                        CredentialsCallback callback =
                                (CredentialsCallback) (feature.credentialsSource = new CredentialsCallback(onLoaded));
                        ApiHolder.INSTANCE.getService().getUser().enqueue(new CallbackAdapter<>(callback));
                    } else {
                        feature.loadPage(page);
                    }
                } else {
                    feature.loadPage(page);
                }
            }
            else if (!(event instanceof UiEvent.ErrorEvent)) {
                throw new NoWhenBranchMatchedException();
            }
            return Unit.INSTANCE;
        }

        public SideEffectHandler(TransactionFeature feature) {
            super(1, feature, TransactionFeature.class, "handleSideEffect", "handleSideEffect(Lcom/fensanix/metbugat/core/Paginator$SideEffect;)V", 0);
        }
    }
}
