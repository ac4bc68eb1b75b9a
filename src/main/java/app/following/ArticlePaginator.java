/*
 * Drives paging of the following feed. UI actions go through dispatch, which maps them to
 * PageEvents for a PagerStateMachine. When the machine emits a LoadPageEvent, SideEffectHandler
 * disposes any request in flight, stores a new PaginationCallback as currentRequest and enqueues
 * the feed call for that page. The callback feeds the reply back into the same machine, and every
 * state the machine reports is fanned out by DispatchFn to the listeners list.
 * PaginatorSubscription removes a listener from that list.
 */
package app.following;

import app.paging.PageEvent;
import app.paging.LoadState;
import app.paging.PagerStateMachine;
import app.paging.UiEvent;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.ui.AppUtils;

import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Pagination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ArticlePaginator {
    /**
     * Holds the paging state. Side effects go to SideEffectHandler and state changes go to its
     * stateListener.
     */
    public final PagerStateMachine<Article> articleStore;
    /**
     * Subscribers to LoadState changes. The constructor's initial push happens while this list is
     * still empty, so only listeners present at a later state change hear anything.
     */
    public final List<Function1<LoadState<Article>, kotlin.Unit>> listeners;
    /**
     * The page request in flight. The previous one is disposed before this field is replaced, so
     * at most one request is tracked.
     */
    public DisposableCallback<Pagination<Article>> currentRequest;

    public ArticlePaginator() {
        this.articleStore = new PagerStateMachine<>(new SideEffectHandler(this));
        this.listeners = new ArrayList<>();
        // Installs the listener and hands it the current state
        (this.articleStore.stateListener = new DispatchFn()).invoke(this.articleStore.state);
    }

    /**
     * Failure is handled here with a toast and never reaches the store. Any Action subclass other
     * than the four known ones throws NoWhenBranchMatchedException.
     */
    public final void dispatch(Action action) {
        PagerStateMachine<Article> store;
        PageEvent event;
        // Refresh maps to Refresh, Reset to Reset and LoadMore to Append.
        if (Intrinsics.areEqual(action, Action.Refresh.INSTANCE)) {
            store = this.articleStore;
            event = PageEvent.Refresh.INSTANCE;
        } else if (Intrinsics.areEqual(action, Action.Reset.INSTANCE)) {
            store = this.articleStore;
            event = PageEvent.Reset.INSTANCE;
        } else if (Intrinsics.areEqual(action, Action.LoadMore.INSTANCE)) {
            store = this.articleStore;
            event = PageEvent.Append.INSTANCE;
        } else {
            if (!(action instanceof Action.Failure)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }

            AppUtils.toast(null);
            return;
        }

        // Only the three mapped actions get here.
        store.handleEvent(event);
    }

    /**
     * Forwards one state to every listener, in the order they were added.
     */
    private final class DispatchFn extends kotlin.jvm.internal.Lambda implements Function1 {
        DispatchFn() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            LoadState state = (LoadState) o;
            Iterator<Function1<LoadState<Article>, kotlin.Unit>> iterator = ArticlePaginator.this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().invoke(state);
            }

            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * A closed set of UI intents. Refresh, LoadMore and Reset are singletons, matched in dispatch
     * by equality with their INSTANCE. Failure is matched by type.
     */
    public abstract static class Action {
        public Action() {
        }

        public static final class Refresh extends Action {
            public static final Refresh INSTANCE = new Refresh();

            public Refresh() {
                super();
            }
        }

        public static final class LoadMore extends Action {
            public static final LoadMore INSTANCE = new LoadMore();

            public LoadMore() {
                super();
            }
        }

        public static final class Failure extends Action {
            protected Failure() {
                super();
            }
        }

        public static final class Reset extends Action {
            public static final Reset INSTANCE = new Reset();

            public Reset() {
                super();
            }
        }
    }

    /**
     * Handles the machine's side effects. A LoadPageEvent starts a request, an ErrorEvent is
     * accepted with no action, and any other type throws.
     */
    private final class SideEffectHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements Function1 {
        SideEffectHandler(ArticlePaginator paginator) {
            super(1, paginator, ArticlePaginator.class, "handleSideEffect", "handleSideEffect(Lcom/fensanix/metbugat/core/Paginator$SideEffect;)V", 0);
        }

        @Override
        public Object invoke(Object o) {
            UiEvent event = (UiEvent) o;
            ArticlePaginator paginator = (ArticlePaginator) this.receiver;
            if (event instanceof UiEvent.LoadPageEvent) {
                int page = ((UiEvent.LoadPageEvent) event).currentPage;
                // Disposes the earlier request first, so a newer page load always replaces the
                // tracked one.
                DisposableCallback<Pagination<Article>> request = paginator.currentRequest;
                if (request != null) {
                    request.dispose();
                }

                PaginationCallback callback = new PaginationCallback(paginator, page);
                paginator.currentRequest = callback;
                // CallbackAdapter bridges the API call to the callback, whose handleResult turns
                // the reply into a PageEvent.
                ApiHolder.INSTANCE.getService().getFollowingFeed(page).enqueue(new CallbackAdapter<>(callback));
            } else if (!(event instanceof UiEvent.ErrorEvent)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            return kotlin.Unit.INSTANCE;
        }
    }
}
