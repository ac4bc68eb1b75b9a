/*
 * Drives paging of a publication's PDF issues. A PagerStateMachine holds the load state, and
 * effects passed to handleEvent become PageEvents for it. When the machine asks for a page, the
 * side-effect handler disposes any pending observer and enqueues a publishes request; its
 * PdfPageObserver feeds the result back to the machine. Each state the machine reports is fanned
 * out to the registered listeners.
 */
package app.publication;

import app.paging.LoadState;
import app.paging.PageEvent;
import app.paging.PagerStateMachine;
import app.paging.UiEvent;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.ui.AppUtils;
import com.fensanix.metbugat.data.Pagination;
import com.fensanix.metbugat.data.PdfFile;
import com.fensanix.metbugat.data.Publication;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PdfPaginator {
    /**
     * Subscribers to load-state changes, each called in list order with every reported state;
     * PaginatorListenerRemover takes them out.
     */
    public final List<Function1<LoadState<PdfFile>, Unit>> listeners;
    public final Publication publication;
    /**
     * Observer of the latest page request; when a new page load starts, the old one is disposed
     * before being replaced, so at most one observer is held.
     */
    public DisposableCallback<Pagination<PdfFile>> paginatorLoader;
    public final PagerStateMachine<PdfFile> store;

    public PdfPaginator(Publication publication) {
        this.publication = publication;
        // Handles side effects emitted by the state machine, with this paginator as the bound
        // receiver.
        final class SideEffectHandler extends FunctionReferenceImpl implements Function1 {
            SideEffectHandler(PdfPaginator pdfPaginator) {
                super(1, pdfPaginator, PdfPaginator.class, "handleSideEffect",
                        "handleSideEffect(Lcom/fensanix/metbugat/core/Paginator$SideEffect;)V", 0);
            }

            @Override
            public final Object invoke(Object effect) {
                invoke((UiEvent) effect);
                return Unit.INSTANCE;
            }

            public final void invoke(UiEvent uiEvent) {
                PdfPaginator pdfPaginator = (PdfPaginator) this.receiver;
                // On LoadPageEvent, the earlier observer is disposed and the given page is
                // requested for this publication's id. For example, page 3 creates
                // PdfPageObserver(this, 3) and enqueues getPublicationPublishes(id, 3).
                if (uiEvent instanceof UiEvent.LoadPageEvent) {
                    int page = ((UiEvent.LoadPageEvent) uiEvent).currentPage;
                    DisposableCallback<Pagination<PdfFile>> previous = pdfPaginator.paginatorLoader;
                    if (previous != null) {
                        previous.dispose();
                    }
                    pdfPaginator.paginatorLoader = new PdfPageObserver(pdfPaginator, page);
                    ApiHolder.INSTANCE.getService().getPublicationPublishes(pdfPaginator.publication.id, page).enqueue(new CallbackAdapter(pdfPaginator.paginatorLoader));
                } else if (!(uiEvent instanceof UiEvent.ErrorEvent)) {
                    throw new NoWhenBranchMatchedException();
                }
            }
        }
        this.store = new PagerStateMachine<>(new SideEffectHandler(this));
        this.listeners = new ArrayList<>();
        PagerStateMachine<PdfFile> pagerStateMachine = this.store;
        final class StateDispatcher extends Lambda implements Function1 {
            StateDispatcher() {
                super(1);
            }

            @Override
            public final Object invoke(Object state) {
                LoadState loadState = (LoadState) state;
                // Reads the live list on each call, so listeners added after construction also
                // receive later states.
                for (Function1<LoadState<PdfFile>, Unit> listener : PdfPaginator.this.listeners) {
                    listener.invoke(loadState);
                }
                return Unit.INSTANCE;
            }
        }
        StateDispatcher dispatcher = new StateDispatcher();
        pagerStateMachine.stateListener = dispatcher;
        // Pushes the machine's current state once right away; the list is still empty at this
        // point, so no listener receives it.
        dispatcher.invoke(pagerStateMachine.state);
    }

    /**
     * Requests accepted by handleEvent: the three singletons map to paging events, and Failure
     * only shows a toast.
     */
    public abstract static class Effect {
        public Effect(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public static final class LoadMore extends Effect {
            public static final LoadMore INSTANCE = new LoadMore();

            public LoadMore() {
                super(null);
            }
        }

        public static final class Reset extends Effect {
            public static final Reset INSTANCE = new Reset();

            public Reset() {
                super(null);
            }
        }

        public static final class Refresh extends Effect {
            public static final Refresh INSTANCE = new Refresh();

            public Refresh() {
                super(null);
            }
        }

        public static final class Failure extends Effect {
            protected Failure() {
                super(null);
            }
        }
    }

    /**
     * Maps an effect to a PageEvent and forwards it to the store: Refresh to Refresh, Reset to
     * Reset, LoadMore to Append. Failure calls AppUtils.toast and returns without touching the
     * store, and a null or unknown effect throws NoWhenBranchMatchedException.
     */
    public final void handleEvent(Effect effect) {
        PagerStateMachine<PdfFile> pagerStateMachine;
        PageEvent pageEvent;
        if (Intrinsics.areEqual(effect, Effect.Refresh.INSTANCE)) {
            pagerStateMachine = this.store;
            pageEvent = PageEvent.Refresh.INSTANCE;
        } else if (Intrinsics.areEqual(effect, Effect.Reset.INSTANCE)) {
            pagerStateMachine = this.store;
            pageEvent = PageEvent.Reset.INSTANCE;
        } else if (Intrinsics.areEqual(effect, Effect.LoadMore.INSTANCE)) {
            pagerStateMachine = this.store;
            pageEvent = PageEvent.Append.INSTANCE;
        } else if (!(effect instanceof Effect.Failure)) {
            throw new NoWhenBranchMatchedException();
        } else {
            AppUtils.toast(null);
            return;
        }
        pagerStateMachine.handleEvent(pageEvent);
    }
}
