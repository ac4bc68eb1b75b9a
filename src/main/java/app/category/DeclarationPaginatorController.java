/*
 * Runs paged loading of one category's declarations. dispatch maps UI actions to PageEvents for
 * the PagerStateMachine. When the machine requests a page through the side-effect handler, the
 * handler disposes the earlier request, creates a DeclarationPageCallback for that page and
 * enqueues the declarations call. That callback reports the outcome back to the same machine.
 * States given to the machine's state listener are forwarded to each registered listener in list
 * order, and _category must be assigned before any page is requested.
 */
package app.category;

import app.paging.LoadState;
import app.paging.PageEvent;
import app.paging.PagerStateMachine;
import app.paging.UiEvent;

import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;

import app.ui.AppUtils;

import com.fensanix.metbugat.data.Category;
import com.fensanix.metbugat.data.Declaration;
import com.fensanix.metbugat.data.Pagination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeclarationPaginatorController {
    /**
     * Built with a handler bound to this controller, so page requests from the machine come back
     * here.
     */
    public final PagerStateMachine<Declaration> paginator;
    /**
     * DeclarationSubscription.dispose removes only the first matching entry, so a listener
     * registered twice keeps getting each state once after one dispose.
     */
    public final List<kotlin.jvm.functions.Function1<LoadState<Declaration>, kotlin.Unit>> listeners;
    /**
     * Callback for the newest page request; it is disposed and replaced whenever another page is
     * requested.
     */
    public DisposableCallback<Pagination<Declaration>> pageCallback;
    /**
     * Must be set before the machine asks for a page, since the page handler throws while it is
     * null.
     */
    public Category _category;

    public DeclarationPaginatorController() {
        this.paginator = new PagerStateMachine<>(new DeclarationPaginatorController.SideEffectHandler(this));
        this.listeners = new ArrayList<>();
        // Forwards every paginator state to all registered listeners
        final class ListenerDispatcher extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            ListenerDispatcher() {
                super(1);
            }

            /**
             * Iterates the live ArrayList, so subscribing or unsubscribing from within a listener
             * call makes the iterator throw ConcurrentModificationException.
             */
            public final void invoke(LoadState state) {
                Iterator<kotlin.jvm.functions.Function1<LoadState<Declaration>, kotlin.Unit>> iterator = DeclarationPaginatorController.this.listeners.iterator();

                while (iterator.hasNext()) {
                    kotlin.jvm.functions.Function1<LoadState<Declaration>, kotlin.Unit> listener = iterator.next();
                    listener.invoke(state);
                }

            }

            @Override
            public Object invoke(Object state) {
                this.invoke((LoadState) state);
                return kotlin.Unit.INSTANCE;
            }
        }
        ListenerDispatcher listenerDispatcher = new ListenerDispatcher();
        this.paginator.stateListener = listenerDispatcher;
        listenerDispatcher.invoke(this.paginator.state);
    }

    /**
     * Actions are compared by equality against the singletons. Refresh sends Refresh, Reload sends
     * Reset and LoadMore sends Append. FailureAction only shows a toast and leaves the paginator
     * untouched, and any other action throws.
     */
    public final void dispatch(DeclarationAction action) {
        if (kotlin.jvm.internal.Intrinsics.areEqual(DeclarationAction.RefreshAction.INSTANCE, action)) {
            this.paginator.handleEvent(PageEvent.Refresh.INSTANCE);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(DeclarationAction.ReloadAction.INSTANCE, action)) {
            this.paginator.handleEvent(PageEvent.Reset.INSTANCE);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(DeclarationAction.LoadMoreAction.INSTANCE, action)) {
            this.paginator.handleEvent(PageEvent.Append.INSTANCE);
        } else if (action instanceof DeclarationAction.FailureAction) {
            AppUtils.toast(null);
        } else {
            throw new kotlin.NoWhenBranchMatchedException();
        }

    }

    /**
     * The three plain actions are compared with their INSTANCE through equals, which none
     * overrides, so a separately constructed LoadMoreAction, ReloadAction or RefreshAction is
     * unmatched and dispatch throws.
     */
    public abstract static class DeclarationAction {
        public DeclarationAction(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public static final class LoadMoreAction extends DeclarationAction {
            public static final DeclarationPaginatorController.DeclarationAction.LoadMoreAction INSTANCE = new DeclarationPaginatorController.DeclarationAction.LoadMoreAction();

            public LoadMoreAction() {
                super(null);
            }
        }

        public static final class ReloadAction extends DeclarationAction {
            public static final DeclarationPaginatorController.DeclarationAction.ReloadAction INSTANCE = new DeclarationPaginatorController.DeclarationAction.ReloadAction();

            public ReloadAction() {
                super(null);
            }
        }

        public static final class RefreshAction extends DeclarationAction {
            public static final DeclarationPaginatorController.DeclarationAction.RefreshAction INSTANCE = new DeclarationPaginatorController.DeclarationAction.RefreshAction();

            public RefreshAction() {
                super(null);
            }
        }

        /**
         * Matched by type, not by instance; the protected constructor restricts creation to
         * subclasses and this package.
         */
        public static final class FailureAction extends DeclarationAction {
            protected FailureAction() {
                super(null);
            }
        }
    }

    /**
     * Function object the machine calls with each side effect, with the controller passed to the
     * constructor as its receiver; invoke acts on that controller.
     */
    private static final class SideEffectHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        SideEffectHandler(DeclarationPaginatorController owner) {
            super(1, owner, DeclarationPaginatorController.class, "handleSideEffect", "handleSideEffect(Lcom/fensanix/metbugat/core/Paginator$SideEffect;)V", 0);
        }

        public final void invoke(UiEvent event) {
            DeclarationPaginatorController owner = (DeclarationPaginatorController) this.receiver;
            if (owner == null) {
                throw null;
            } else {
                // LoadPageEvent requests currentPage, ErrorEvent is accepted with nothing to do,
                // and any other event type throws.
                if (event instanceof UiEvent.LoadPageEvent) {
                    int page = ((UiEvent.LoadPageEvent) event).currentPage;
                    // Drop the result of any page request still running
                    DisposableCallback<Pagination<Declaration>> previous = owner.pageCallback;
                    if (previous != null) {
                        previous.dispose();
                    }

                    DeclarationPageCallback callback = new DeclarationPageCallback(owner, page);
                    // Assigned before _category is checked, so with no category the previous
                    // request is already disposed and nothing new is sent.
                    owner.pageCallback = callback;
                    Category category = owner._category;
                    if (category == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_category");
                        throw null;
                    }
                    // Enqueued asynchronously; the adapter wraps the callback, which later reports
                    // the outcome under the page number captured here.
                    ApiHolder.INSTANCE.getService().getCategoryDeclarations(category.id, page).enqueue(new CallbackAdapter<>(callback));
                } else if (!(event instanceof UiEvent.ErrorEvent)) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }

            }
        }

        @Override
        public Object invoke(Object event) {
            this.invoke((UiEvent) event);
            return kotlin.Unit.INSTANCE;
        }
    }
}
