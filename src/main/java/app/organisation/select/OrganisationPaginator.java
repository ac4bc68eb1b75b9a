/*
 * Drives paged organisation search for one province through a paging state machine. dispatch turns
 * UI side effects into paging events. When the machine asks for a page, SideEffectHandler disposes
 * the previous OrganisationPageCallback, stores a new one and enqueues a search with the current
 * query, province value and page number, and that callback feeds the response back as a page
 * event. Error events from the machine return through dispatch as a ShowError toast, and each
 * emitted state is forwarded to every registered listener.
 */
package app.organisation.select;

import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.paging.LoadState;
import app.paging.PageEvent;
import app.paging.PagerStateMachine;
import app.paging.UiEvent;
import app.ui.AppUtils;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Organisation;
import com.fensanix.metbugat.data.Pagination;
import com.fensanix.metbugat.data.Province;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;

public final class OrganisationPaginator {

    public final PagerStateMachine<Organisation> paginator;
    /**
     * Runnable form of dispatch with Refresh, for callers that need a Runnable.
     */
    public final Runnable refreshAction;
    /**
     * Read each time a page is requested, so a changed query only affects loads started
     * afterwards, for example after refreshAction runs; the constructor sets it to an empty
     * string.
     */
    public String query;
    public final List<Function1<LoadState<Organisation>, Unit>> listeners;
    /**
     * Callback of the latest request only; null until the first page load.
     */
    public DisposableCallback<Pagination<Organisation>> pageCallback;
    /**
     * May be null, and then the search is sent with null for the province argument.
     */
    public final Province province;

    public abstract static class SideEffect {
        public SideEffect(DefaultConstructorMarker marker) {
        }

        public static final class Refresh extends SideEffect {
            public static final Refresh INSTANCE = new Refresh();

            public Refresh() {
                super(null);
            }
        }

        public static final class LoadMore extends SideEffect {
            public static final LoadMore INSTANCE = new LoadMore();

            public LoadMore() {
                super(null);
            }
        }

        /**
         * Carries the text to toast; dispatch matches it by type, unlike the two singletons, which
         * it matches by identity.
         */
        public static final class ShowError extends SideEffect {
            public final String message;

            public ShowError(String message) {
                super(null);
                this.message = message;
            }
        }
    }

    public OrganisationPaginator(Province province) {
        this.province = province;
        // bound reference to this paginator's side effect handling
        final class SideEffectHandler extends FunctionReferenceImpl implements Function1 {

            @Override
            public Object invoke(Object o) {
                UiEvent event = (UiEvent) o;
                OrganisationPaginator owner = (OrganisationPaginator) this.receiver;
                if (event instanceof UiEvent.LoadPageEvent) {
                    int page = ((UiEvent.LoadPageEvent) event).currentPage;
                    // Only the newest callback is kept, so the previous one is disposed before the
                    // field is replaced.
                    if (owner.pageCallback != null) {
                        owner.pageCallback.dispose();
                    }
                    owner.pageCallback = new OrganisationPageCallback(owner, page);
                    // Query and province are read at request time rather than captured, so the
                    // latest values are sent with each page.
                    ApiHolder.INSTANCE
                            .getService()
                            .searchOrganisations(owner.query, owner.province != null ? owner.province.value : null, page)
                            .enqueue(new CallbackAdapter<>(owner.pageCallback));
                } else {
                    if (!(event instanceof UiEvent.ErrorEvent)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // An error reported by the machine is shown as a generic localized message
                    // through the same ShowError path in dispatch.
                    owner.dispatch(new SideEffect.ShowError(AppUtils.getContext().getString(R.string.SomethingWentWrong)));
                }
                return Unit.INSTANCE;
            }

            public SideEffectHandler(OrganisationPaginator receiver) {
                super(1, receiver, OrganisationPaginator.class, "handleSideEffect", "handleSideEffect(Lcom/fensanix/metbugat/core/Paginator$SideEffect;)V", 0);
            }
        }
        // The handler is bound to this instance through receiver, so its loads update this
        // object's pageCallback.
        this.paginator = new PagerStateMachine<>(new SideEffectHandler(this));
        this.listeners = new ArrayList<>();
        this.refreshAction = new Runnable() {
            @Override
            public final void run() {
                dispatch(SideEffect.Refresh.INSTANCE);
            }
        };
        this.query = "";
        // The dispatcher is installed as the state listener and invoked once with the current
        // state; listeners was just created empty, so that first call reaches no listener.
        PagerStateMachine<Organisation> stateMachine = this.paginator;
        // forwards every state of the paginator to the registered listeners
        final class ListenerDispatcher extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                LoadState state = (LoadState) o;
                Iterator<Function1<LoadState<Organisation>, Unit>> iterator = listeners.iterator();

                // Listeners run in registration order; adding or removing one during this loop
                // would make the ArrayList iterator throw.
                while (iterator.hasNext()) {
                    Function1<LoadState<Organisation>, Unit> listener = iterator.next();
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
     * Refresh and LoadMore become paging events. ShowError toasts its message and returns without
     * touching the state machine, and any other subtype throws.
     */
    public final void dispatch(OrganisationPaginator.SideEffect event) {
        PageEvent mapped;
        if (event == OrganisationPaginator.SideEffect.Refresh.INSTANCE) {
            mapped = PageEvent.Refresh.INSTANCE;
        } else {
            if (event == OrganisationPaginator.SideEffect.LoadMore.INSTANCE) {
                mapped = PageEvent.Append.INSTANCE;
            } else {
                if (!(event instanceof OrganisationPaginator.SideEffect.ShowError)) {
                    throw new NoWhenBranchMatchedException();
                }

                OrganisationPaginator.SideEffect.ShowError showError = (OrganisationPaginator.SideEffect.ShowError) event;
                AppUtils.toast(showError.message);
                return;
            }
        }

        // Only Refresh and LoadMore reach the state machine, and LoadMore is sent as Append.
        this.paginator.handleEvent(mapped);
    }
}
