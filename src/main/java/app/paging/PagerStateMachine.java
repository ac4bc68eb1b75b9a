package app.paging;

import java.util.List;

import app.ui.AppUtils;
import app.ui.UiUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns PageEvents into LoadState transitions and UiEvent page requests. State is read and written
 * without locking.
 */
public final class PagerStateMachine<T> {

    public LoadState<? extends T>              state         = LoadState.Initial.INSTANCE;
    public Function1<? super UiEvent, Unit> uiEventListener;
    /**
     * Defaults to a listener that ignores states, so state changes made before a real listener is
     * set are dropped.
     */
    public Function1<? super LoadState<? extends T>, Unit> stateListener = NoOpStateListener.INSTANCE;

    // Moves the state on for one page event; a changed state is published on the main thread
    public final void handleEvent(PageEvent<? extends T> pageEvent) {
        LoadState loadState = this.state;
        Function1<? super UiEvent, Unit> eventListener = this.uiEventListener;
        // Reset always requests page 1. Data states keep their pages as RefreshState, Initial and
        // EmptyError go to EmptyProgress, and EmptyProgress and RefreshState stay as they are.
        if (pageEvent instanceof PageEvent.Reset) {
            // uiEventListener is called before state is updated. An event fed back synchronously
            // from it would see the old state and then be overwritten by this call.
            eventListener.invoke(new UiEvent.LoadPageEvent(1));
            if ((loadState instanceof LoadState.Initial) || (loadState instanceof LoadState.EmptyError)) {
                loadState = LoadState.EmptyProgress.INSTANCE;
            } else if (loadState instanceof LoadState.LoadedData) {
                loadState = new LoadState.RefreshState(((LoadState.LoadedData)loadState).pageCount, ((LoadState.LoadedData)loadState).data);
            } else if (loadState instanceof LoadState.FullData) {
                loadState = new LoadState.RefreshState(((LoadState.FullData)loadState).pageCount, ((LoadState.FullData)loadState).data);
            } else if (loadState instanceof LoadState.AppendingState) {
                loadState = new LoadState.RefreshState(((LoadState.AppendingState)loadState).pageCount, ((LoadState.AppendingState)loadState).data);
            }
        } else if (!(pageEvent instanceof PageEvent.Refresh)) {
            // Append acts only in LoadedData. In any other state, including during a running
            // append, it sends no request.
            if (pageEvent instanceof PageEvent.Append) {
                if (loadState instanceof LoadState.LoadedData) {
                    // Example: with 2 pages loaded this requests page 3.
                    eventListener.invoke(new UiEvent.LoadPageEvent(((LoadState.LoadedData)loadState).pageCount + 1));
                    loadState = new LoadState.AppendingState(((LoadState.LoadedData)loadState).pageCount, ((LoadState.LoadedData)loadState).data);
                }
            } else if (pageEvent instanceof PageEvent.NewPage) {
                List items = ((PageEvent.NewPage)pageEvent).items;
                // From EmptyProgress the page becomes page 1. An empty page means there is nothing to show,
                // so the state goes back to Initial.
                if (loadState instanceof LoadState.EmptyProgress) {
                    if (!items.isEmpty()) {
                        loadState = new LoadState.LoadedData(1, items);
                    } else {
                        loadState = LoadState.Initial.INSTANCE;
                    }
                } else if (!(loadState instanceof LoadState.RefreshState)) {
                    // Only AppendingState and RefreshState react to a NewPage; Initial,
                    // LoadedData, FullData and EmptyError keep their state.
                    if (loadState instanceof LoadState.AppendingState) {
                        if (items.isEmpty()) {
                            // An empty page ends paging, and the count stays as it was.
                            loadState = new LoadState.FullData(((LoadState.AppendingState)loadState).pageCount, ((LoadState.AppendingState)loadState).data);
                        } else {
                            // Example: 2 pages plus a non-empty page gives LoadedData(3,
                            // CollectionsKt.plus(old data, items)).
                            loadState = new LoadState.LoadedData(((LoadState.AppendingState)loadState).pageCount + 1, CollectionsKt.plus(((LoadState.AppendingState)loadState).data, items));
                        }
                    }
                } else if (!items.isEmpty()) {
                    loadState = new LoadState.LoadedData(1, items);
                } else {
                    loadState = LoadState.Initial.INSTANCE;
                }
            } else if (pageEvent instanceof PageEvent.LastPage) {
                List items = ((PageEvent.LastPage)pageEvent).items;
                // Same as NewPage, except that results land in FullData because no further page
                // exists.
                if (loadState instanceof LoadState.EmptyProgress) {
                    if (!items.isEmpty()) {
                        loadState = new LoadState.FullData(1, items);
                    } else {
                        loadState = LoadState.Initial.INSTANCE;
                    }
                } else if (!(loadState instanceof LoadState.RefreshState)) {
                    if (loadState instanceof LoadState.AppendingState) {
                        // The count grows even when items is empty. For example, AppendingState
                        // with 2 pages becomes FullData(3, ...).
                        loadState = new LoadState.FullData(((LoadState.AppendingState)loadState).pageCount + 1, CollectionsKt.plus(((LoadState.AppendingState)loadState).data, items));
                    }
                } else if (!items.isEmpty()) {
                    loadState = new LoadState.FullData(1, items);
                } else {
                    loadState = LoadState.Initial.INSTANCE;
                }
            } else if (pageEvent instanceof PageEvent.PageError) {
                // From EmptyProgress the error becomes EmptyError and no ErrorEvent is sent. Any state
                // other than EmptyProgress, RefreshState and AppendingState ignores the error.
                if (loadState instanceof LoadState.EmptyProgress) {
                    loadState = new LoadState.EmptyError(((PageEvent.PageError)pageEvent).error);
                } else if (loadState instanceof LoadState.RefreshState) {
                    // The failed refresh is reported, and the old pages go back to LoadedData with
                    // the same count.
                    eventListener.invoke(new UiEvent.ErrorEvent(((PageEvent.PageError)pageEvent).error));
                    loadState = new LoadState.LoadedData(((LoadState.RefreshState)loadState).pageCount, ((LoadState.RefreshState)loadState).data);
                } else if (loadState instanceof LoadState.AppendingState) {
                    eventListener.invoke(new UiEvent.ErrorEvent(((PageEvent.PageError)pageEvent).error));
                    loadState = new LoadState.LoadedData(((LoadState.AppendingState)loadState).pageCount, ((LoadState.AppendingState)loadState).data);
                }
            } else {
                // Any other PageEvent subtype throws NoWhenBranchMatchedException, so a new subtype needs its own branch
                // here.
                throw new NoWhenBranchMatchedException();
            }
        } else {
            // Refresh requests page 1 and drops any held data. Every state ends in EmptyProgress.
            eventListener.invoke(new UiEvent.LoadPageEvent(1));
            if ((loadState instanceof LoadState.Initial) || (loadState instanceof LoadState.EmptyError) || (loadState instanceof LoadState.LoadedData) || 
                (loadState instanceof LoadState.RefreshState) || (loadState instanceof LoadState.AppendingState) || (
                loadState instanceof LoadState.FullData)) {
                loadState = LoadState.EmptyProgress.INSTANCE;
            }
        }
        // The state is stored and published only when this check returns false for the new and old
        // state.
        if (!Intrinsics.areEqual(loadState, this.state)) {
            // The state is stored before publishing, so code reading state during the listener
            // call sees the new value.
            this.state = loadState;
            if (UiUtils.isMainThread()) {
                ((Function1) this.stateListener).invoke(loadState);
            } else {
                // The posted call delivers the state held when it runs, so a change made on the
                // main thread before then is not followed by this older one.
                AppUtils.post(new Runnable() {
                    @Override
                    public final void run() {
                        PagerStateMachine.this.stateListener.invoke(PagerStateMachine.this.state);
                    }
                });
            }
        }
    }

    public PagerStateMachine(Function1<? super UiEvent, Unit> eventListener) {
        this.uiEventListener = eventListener;
    }
}
