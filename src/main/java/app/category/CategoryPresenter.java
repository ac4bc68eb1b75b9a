/*
 * Loads the category list through a StateBroadcaster given Loading as its initial content and
 * OpenEvent as its initial event. The reducer maps LoadingState to Loading content plus an
 * OpenEvent, and LoadedState to content holding its result with no events. The side-effect handler
 * answers OpenEvent by disposing any earlier request and enqueueing a categories call. That call's
 * callback feeds a LoadedState back through the function the store supplies.
 */
package app.category;

import app.paging.LoadResult;
import app.paging.MainThreadInvoker;
import app.paging.StateBroadcaster;

import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Category;

import java.util.Collections;
import java.util.List;

public final class CategoryPresenter {
    /**
     * Typed as state in, content out, and events emitted as side effects.
     */
    public final StateBroadcaster<CategoryState, CategoryContent, CategoryEvent> store;
    /**
     * Callback of the latest categories request; it is disposed when the next OpenEvent arrives.
     */
    public DisposableCallback<List<Category>> categoriesCallback;

    public CategoryPresenter() {
        this.store = new StateBroadcaster(
                new CategoryContent(LoadResult.Loading.INSTANCE),
                new Reducer(),
                MainThreadInvoker.INSTANCE,
                CategoryEvent.OpenEvent.INSTANCE,
                new SideEffectHandler());
    }

    /**
     * Receives the function that feeds new states back into the store, together with the event to
     * act on.
     */
    private final class SideEffectHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
        SideEffectHandler() {
            super(2);
        }

        public final void invoke(kotlin.jvm.functions.Function1 callback, CategoryEvent event) {
            // OpenEvent is the only event type, and anything else throws.
            if (!(event instanceof CategoryEvent.OpenEvent)) {
                throw new kotlin.NoWhenBranchMatchedException();
            } else {
                // Drop the result of any request still running
                DisposableCallback<List<Category>> previous = CategoryPresenter.this.categoriesCallback;
                if (previous != null) {
                    previous.dispose();
                }

                CategoryListCallback listCallback = new CategoryListCallback(callback);
                // The double cast only changes the generic type; the same callback object is
                // stored.
                CategoryPresenter.this.categoriesCallback = (DisposableCallback<List<Category>>) (DisposableCallback) listCallback;
                // The result arrives later through CategoryListCallback, which calls the supplied
                // function with a LoadedState.
                ApiHolder.INSTANCE.getService().getCategories().enqueue(new CallbackAdapter(listCallback));
            }
        }

        @Override
        public Object invoke(Object callback, Object event) {
            this.invoke((kotlin.jvm.functions.Function1) callback, (CategoryEvent) event);
            return kotlin.Unit.INSTANCE;
        }
    }

    private final class Reducer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
        Reducer() {
            super(2);
        }

        /**
         * The new content depends only on the incoming state, not on the current content.
         */
        public final kotlin.Pair invoke(CategoryState state, CategoryContent content) {
            if (state instanceof CategoryState.LoadingState) {
                // Example: moving back to LoadingState shows Loading and emits OpenEvent, which
                // makes the handler fetch the list again.
                return new kotlin.Pair<>(new CategoryContent(LoadResult.Loading.INSTANCE), Collections.singleton(CategoryEvent.OpenEvent.INSTANCE));
            } else if (state instanceof CategoryState.LoadedState) {
                // Success or failure ends the cycle: the result becomes content and no further
                // events are emitted.
                return new kotlin.Pair<>(new CategoryContent(((CategoryState.LoadedState) state).result), Collections.emptySet());
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
        }

        @Override
        public Object invoke(final Object state, Object content) {
            return this.invoke((CategoryState) state, (CategoryContent) content);
        }
    }

    public static final class CategoryContent {
        public final LoadResult<List<Category>> result;

        public CategoryContent(LoadResult<? extends List<Category>> result) {
            this.result = (LoadResult<List<Category>>) (LoadResult) result;
        }
    }

    public abstract static class CategoryEvent {
        public CategoryEvent() {
        }

        public CategoryEvent(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public static final class OpenEvent extends CategoryEvent {
            public static final CategoryPresenter.CategoryEvent.OpenEvent INSTANCE = new CategoryPresenter.CategoryEvent.OpenEvent();

            public OpenEvent() {
                super(null);
            }
        }
    }

    public abstract static class CategoryState {
        public CategoryState() {
        }

        public CategoryState(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Built by CategoryListCallback with either Success holding the list or Failure.
         */
        public static final class LoadedState extends CategoryPresenter.CategoryState {
            public final LoadResult<List<Category>> result;

            public LoadedState(LoadResult<? extends List<Category>> result) {
                super(null);
                this.result = (LoadResult<List<Category>>) (LoadResult) result;
            }
        }

        /**
         * Shared singleton; feeding it to the reducer restarts loading.
         */
        public static final class LoadingState extends CategoryPresenter.CategoryState {
            public static final CategoryPresenter.CategoryState.LoadingState INSTANCE = new CategoryPresenter.CategoryState.LoadingState();

            public LoadingState() {
                super(null);
            }
        }
    }
}
