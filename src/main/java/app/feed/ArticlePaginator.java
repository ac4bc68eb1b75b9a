/*
 * Wraps a paging state machine for the article feed. UI side effects enter through dispatch, which
 * maps them to paging events. When the machine reports a page to load, SideEffectHandler disposes
 * any earlier PageLoadCallback, stores a new one in pagination and enqueues the feed request, and
 * that callback feeds the response back as a page event. Every state the machine emits is passed
 * to each function in listeners, which PaginatorListenerRemover can shrink again.
 */
package app.feed;

import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.paging.LoadState;
import app.paging.PageEvent;
import app.paging.PagerStateMachine;
import app.paging.UiEvent;
import app.ui.AppUtils;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Pagination;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;

public final class ArticlePaginator {

    public final PagerStateMachine<Article> paginator;
    /**
     * Holds the callback of the latest request only and is replaced on every page load; null until
     * the first load.
     */
    public DisposableCallback<Pagination<Article>> pagination;
    /**
     * Receives every LoadState the machine emits; the dispatcher iterates it on each change, and
     * PaginatorListenerRemover removes entries from it.
     */
    public final List<Function1<LoadState<Article>, Unit>> listeners;

    /**
     * The three singleton subtypes are compared by identity in dispatch, so only their INSTANCE
     * fields are matched there.
     */
    public abstract static class SideEffect {
        public SideEffect(DefaultConstructorMarker marker) {
        }

        public static final class Refresh extends SideEffect {
            public static final Refresh INSTANCE = new Refresh();

            public Refresh() {
                super(null);
            }
        }

        public static final class Reset extends SideEffect {
            public static final Reset INSTANCE = new Reset();

            public Reset() {
                super(null);
            }
        }

        /**
         * Has no singleton and is matched by type in dispatch, so any instance takes the toast
         * path.
         */
        public static final class ShowError extends SideEffect {

            protected ShowError() {
                super(null);
            }
        }

        public static final class LoadMore extends SideEffect {
            public static final LoadMore INSTANCE = new LoadMore();

            public LoadMore() {
                super(null);
            }
        }
    }

    public ArticlePaginator() {
        // bound reference to this paginator's side effect handling
        final class SideEffectHandler extends FunctionReferenceImpl implements Function1 {
            @Override
            public Object invoke(Object effect) {
                UiEvent event = (UiEvent) effect;
                ArticlePaginator owner = (ArticlePaginator) this.receiver;
                // A load request carries the page number to fetch.
                if (event instanceof UiEvent.LoadPageEvent) {
                    int page = ((UiEvent.LoadPageEvent) event).currentPage;
                    // Only the newest callback is kept, so the previous one is disposed here
                    // before the field is overwritten and it becomes unreachable from this class.
                    if (owner.pagination != null) {
                        owner.pagination.dispose();
                    }
                    owner.pagination = new PageLoadCallback(owner, page);
                    ApiHolder.INSTANCE
                            .getService()
                            .getFeed(page)
                            .enqueue(new CallbackAdapter<>(owner.pagination));
                } else if (!(event instanceof UiEvent.ErrorEvent)) {
                    // Reached only for a subtype other than LoadPageEvent or ErrorEvent;
                    // ErrorEvent itself goes straight to the return with no action.
                    throw new NoWhenBranchMatchedException();
                }
                return Unit.INSTANCE;
            }

            public SideEffectHandler(ArticlePaginator receiver) {
                super(1, receiver, ArticlePaginator.class, "handleSideEffect", "handleSideEffect(Lcom/fensanix/metbugat/core/Paginator$SideEffect;)V", 0);
            }
        }
        // The handler is bound to this instance through receiver, so page loads it starts update
        // this paginator's pagination field.
        this.paginator = new PagerStateMachine<>(new SideEffectHandler(this));
        this.listeners = new ArrayList<>();
        // The dispatcher is installed as the machine's state listener and invoked once with the
        // current state; listeners was just created empty, so that first call reaches no listener.
        PagerStateMachine<Article> stateMachine = paginator;
        // forwards every state of the paginator to the registered listeners
        final class ListenerDispatcher extends Lambda implements Function1 {
            @Override
            public Object invoke(Object newState) {
                LoadState state = (LoadState) newState;
                // Listeners run in registration order; adding or removing one from inside a
                // callback during this loop would make the ArrayList iterator throw.
                for (Function1<LoadState<Article>, Unit> listener : listeners) {
                    listener.invoke(state);
                }
                return Unit.INSTANCE;
            }

            public ListenerDispatcher() {
                super(1);
            }
        }
        (stateMachine.stateListener = new ListenerDispatcher()).invoke(stateMachine.state);
    }

    /**
     * Maps by identity: Refresh to Refresh, Reset to Reset and LoadMore to Append. ShowError
     * returns after a toast without touching the machine, and any other subtype throws.
     */
    public final void dispatch(SideEffect event) {
        PageEvent mapped;
        if (event == SideEffect.Refresh.INSTANCE) {
            mapped = PageEvent.Refresh.INSTANCE;
        } else if (event == SideEffect.Reset.INSTANCE) {
            mapped = PageEvent.Reset.INSTANCE;
        } else if (event == SideEffect.LoadMore.INSTANCE) {
            mapped = PageEvent.Append.INSTANCE;
        } else if (event instanceof SideEffect.ShowError) {
            AppUtils.toast(null);
            return;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        // Only the three mapped effects reach the state machine.
        paginator.handleEvent(mapped);
    }
}
