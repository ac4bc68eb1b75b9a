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

/**
 * Paged article loading for one publication, narrowed to one category when category is non-null.
 */
public final class ArticleFeature {
    public final Publication publication;
    /**
     * null loads the articles of the whole publication.
     */
    public final Category category;
    /**
     * Callback of the newest articles request. It is disposed and replaced before each new
     * request.
     */
    public DisposableCallback<Pagination<Article>> articlesSource;

    public final PagerStateMachine<Article> paginator;

    public final List<n.p.b.l_2<LoadState<Article>, n.l_2>> pageListeners;

    public abstract static class Action {
        public Action(n.p.c.e marker) {}

        public static final class Refresh extends Action {
            public static final Action.Refresh INSTANCE = new Action.Refresh();

            public Refresh() {
                super(null);
            }
        }

        public static final class NextPage extends Action {
            public static final Action.NextPage INSTANCE = new Action.NextPage();

            public NextPage() {
                super(null);
            }
        }

        public static final class Back extends Action {
            public static final Action.Back INSTANCE = new Action.Back();

            public Back() {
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
        // Created before the forwarder is installed, because handleEvent may call the side-effect
        // handler that uses this feature.
        this.paginator = new PagerStateMachine<>(new SideEffectHandler(this));
        // Must exist before the immediate state push below, which iterates this list.
        this.pageListeners = (List)(new ArrayList());

        PagerStateMachine<Article> machine = this.paginator;

        // Forwards every paginator state to the registered page listeners.
        final class StateForwarder extends n.p.c.j implements n.p.b.l_2 {
            @Override
            public Object w(Object state) {
                LoadState newState = (LoadState) state;
                Iterator<n.p.b.l_2<LoadState<Article>, n.l_2>> iterator = ArticleFeature.this.pageListeners.iterator();

                while (iterator.hasNext()) {
                    iterator.next().w(newState);
                }

                return n.l_2.a;
            }

            public StateForwarder() {
                super(1);
            }
        }

        StateForwarder forwarder = new StateForwarder();
        machine.stateListener = forwarder;
        // Pushes the current state once so listeners start from it. The list is still empty at
        // this point.
        forwarder.w(machine.state);
    }

    /**
     * Same action mapping as TransactionFeature. Failure only shows a toast, and any other Action
     * subclass throws.
     */
    public final void dispatchAction(Action action) {
        PagerStateMachine<Article> paginator;
        PageEvent event;
        if (n.p.c.i.a(action, Action.Refresh.INSTANCE)) {
            paginator = this.paginator;
            event = PageEvent.Refresh.INSTANCE;
        } else if (n.p.c.i.a(action, Action.NextPage.INSTANCE)) {
            paginator = this.paginator;
            event = PageEvent.Reset.INSTANCE;
        } else if (n.p.c.i.a(action, Action.Back.INSTANCE)) {
            paginator = this.paginator;
            event = PageEvent.Append.INSTANCE;
        } else {
            if (!(action instanceof Action.Failure)) {
                throw new n.e();
            }

            AppUtils.toast(null);
            return;
        }

        paginator.handleEvent(event);
    }

    private static final class SideEffectHandler extends n.p.c.h_2 implements n.p.b.l_2 {
        @Override
        public Object w(Object effect) {
            UiEvent p1 = (UiEvent) effect;
            ArticleFeature feature = (ArticleFeature)this.a_5;
            if (feature == null) {
                throw null;
            }
            if (p1 instanceof UiEvent.LoadPageEvent) {
                int page = ((UiEvent.LoadPageEvent)p1).currentPage;
                // Disposes the earlier callback so at most one articles callback is live.
                DisposableCallback<Pagination<Article>> previous = feature.articlesSource;
                if (previous != null) {
                    previous.dispose();
                }

                PageLoadCallback callback = new PageLoadCallback(feature, page);
                // Stored before the call is issued, so the next LoadPageEvent disposes it.
                feature.articlesSource = callback;
                ApiHolder api = ApiHolder.INSTANCE;
                Publication publication = feature.publication;
                Category category = feature.category;
                r.b call;
                CallbackAdapter adapter;
                // The category decides the endpoint. Both calls read publication.id, so
                // publication must be non-null.
                if (category != null) {
                    call = api.getService().loadCategoryArticles(publication.id, category.id, page);
                    adapter = new CallbackAdapter<>(callback);
                } else {
                    call = api.getService().loadPublicationArticles(publication.id, page);
                    adapter = new CallbackAdapter<>(callback);
                }
                call.m(adapter);
            }
            else if (!(p1 instanceof UiEvent.ErrorEvent)) {
                throw new n.e();
            }
            return n.l_2.a;
        }

        public SideEffectHandler(ArticleFeature feature) {
            super(1, feature, ArticleFeature.class, "handleSideEffect", "handleSideEffect(Lcom/fensanix/metbugat/core/Paginator$SideEffect;)V", 0);
        }
    }
}
