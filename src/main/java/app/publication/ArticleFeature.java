/*
 * Drives a paged article list for one publication, optionally narrowed to one category.
 * dispatchAction turns UI actions into PageEvents for a PagerStateMachine. The machine asks for
 * pages through its side-effect handler, which disposes the previous request callback, stores a
 * new ArticlePageObserver and enqueues the matching endpoint call. Each LoadState the machine
 * emits is forwarded to pageListeners.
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
import com.fensanix.metbugat.data.Article;
import com.fensanix.metbugat.data.Category;
import com.fensanix.metbugat.data.Pagination;
import com.fensanix.metbugat.data.Publication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import retrofit2.Call;

public final class ArticleFeature {
    /**
     * Must be non-null, since its id is read for every page request.
     */
    public final Publication publication;
    /**
     * Null selects the publication-wide endpoint; otherwise pages come from this category.
     */
    public final Category category;
    /**
     * Callback of the newest page request; the side-effect handler disposes it before replacing
     * it.
     */
    public DisposableCallback<Pagination<Article>> articlesSource;

    public final PagerStateMachine<Article> paginator;

    public final List<Function1<LoadState<Article>, Unit>> pageListeners;

    /**
     * Inputs of dispatchAction. The three singletons are compared by equality and Failure by type;
     * the marker argument is unused.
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

    public ArticleFeature(Publication publication, Category category) {
        super();
        this.publication = publication;
        this.category = category;
        // The handler keeps this instance as its receiver, so page requests reach this feature's
        // publication, category and articlesSource.
        this.paginator = new PagerStateMachine<>(new SideEffectHandler(this));
        this.pageListeners = new ArrayList<>();

        PagerStateMachine<Article> machine = this.paginator;

        // Forwards every paginator state to the registered page listeners.
        final class StateForwarder extends Lambda implements Function1 {
            @Override
            public Object invoke(Object state) {
                LoadState newState = (LoadState) state;
                Iterator<Function1<LoadState<Article>, Unit>> iterator = ArticleFeature.this.pageListeners.iterator();

                while (iterator.hasNext()) {
                    // A listener that adds or removes list entries during this loop makes the
                    // ArrayList iterator throw ConcurrentModificationException.
                    iterator.next().invoke(newState);
                }

                return Unit.INSTANCE;
            }

            public StateForwarder() {
                super(1);
            }
        }

        // pageListeners is assigned above, so the forwarder can iterate it. The list is still
        // empty, so this first push of the current state notifies no one.
        StateForwarder forwarder = new StateForwarder();
        machine.stateListener = forwarder;
        forwarder.invoke(machine.state);
    }

    /**
     * Refresh, Reset and LoadMore become Refresh, Reset and Append events. Failure only shows a
     * toast with a null message and leaves the paginator untouched, and anything else throws.
     */
    public final void dispatchAction(Action action) {
        PagerStateMachine<Article> paginator;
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
     * The paginator calls this with each side effect; its receiver is the owning ArticleFeature. A
     * LoadPageEvent triggers a request, an ErrorEvent is ignored, and any other event throws
     * NoWhenBranchMatchedException.
     */
    private static final class SideEffectHandler extends FunctionReferenceImpl implements Function1 {
        @Override
        public Object invoke(Object effect) {
            UiEvent event = (UiEvent) effect;
            ArticleFeature feature = (ArticleFeature)this.receiver;
            if (feature == null) {
                throw null;
            }
            if (event instanceof UiEvent.LoadPageEvent) {
                int page = ((UiEvent.LoadPageEvent)event).currentPage;
                // Disposing before replacing keeps at most one page callback stored in
                // articlesSource.
                DisposableCallback<Pagination<Article>> previous = feature.articlesSource;
                if (previous != null) {
                    previous.dispose();
                }

                ArticlePageObserver callback = new ArticlePageObserver(feature, page);
                feature.articlesSource = callback;
                ApiHolder api = ApiHolder.INSTANCE;
                Publication publication = feature.publication;
                Category category = feature.category;
                Call call;
                CallbackAdapter adapter;
                // Example: category id 7 and page 2 call getCategoryArticles(publication.id, 7,
                // 2); with no category, getPublicationArticles(publication.id, 2) is called.
                if (category != null) {
                    call = api.getService().getCategoryArticles(publication.id, category.id, page);
                    adapter = new CallbackAdapter<>(callback);
                } else {
                    call = api.getService().getPublicationArticles(publication.id, page);
                    adapter = new CallbackAdapter<>(callback);
                }
                call.enqueue(adapter);
            }
            else if (!(event instanceof UiEvent.ErrorEvent)) {
                throw new NoWhenBranchMatchedException();
            }
            return Unit.INSTANCE;
        }

        public SideEffectHandler(ArticleFeature feature) {
            super(1, feature, ArticleFeature.class, "handleSideEffect", "handleSideEffect(Lcom/fensanix/metbugat/core/Paginator$SideEffect;)V", 0);
        }
    }
}
