/*
 * Keeps the publications screen state and loads it from the API through a small action, state and
 * effect store. Load resets the state to Loading and emits Clear. The Clear handler disposes any
 * earlier callback, creates a PublicationsObserver holding the store's dispatcher and enqueues
 * getPublications for the type. When the response arrives, the observer dispatches Update, whose
 * result becomes the new state with no further effects.
 */
package app.publication;

import app.paging.LoadResult;
import app.paging.MainThreadInvoker;
import app.paging.StateBroadcaster;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Publication;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds the publications state and loads it from the API
 */
public final class PublicationsViewModel {
    /**
     * Sent as the getPublications argument. The fragment also compares it with "magazine" to
     * choose the title.
     */
    public final String type;

    /**
     * Callback of the running request, if any
     */
    public DisposableCallback<List<Publication>> source;

    /**
     * Store that reduces actions into state and runs effects
     */
    public final StateBroadcaster<Action, State, Effect> store;

    /**
     * Actions for view model to work with User Interface
     */
    public static abstract class Action {
        /**
         * Load publication action for requesting an api service
         */
        public static final class Load extends Action {
            public static final Load INSTANCE = new Load();

            public Load() {
                super(null);
            }
        }

        /**
         * Carries a finished request's result. PublicationsObserver dispatches it with Success or
         * Failure.
         */
        public static final class Update extends Action {
            public final LoadResult<List<Publication>> result;

            public Update(LoadResult<? extends List<Publication>> result) {
                super(null);
                // The double cast turns the wildcard type into the field's type. Generics are
                // erased, so nothing is checked at run time.
                this.result = (LoadResult<List<Publication>>) (LoadResult) result;
            }
        }

        public Action() {
        }

        public Action(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Update state for view model
     */
    public static final class State {
        /**
         * In the shown code this is Loading, Success holding the list, or Failure.
         */
        public final LoadResult<List<Publication>> result;

        public State(LoadResult<? extends List<Publication>> result) {
            this.result = (LoadResult<List<Publication>>) (LoadResult) result;
        }
    }

    /**
     * Side effects: Clear cancels the running request and requests the publications again
     */
    public static abstract class Effect {
        public static final class Clear extends Effect {
            public static final Clear INSTANCE = new Clear();

            public Clear() {
                super(null);
            }
        }

        public Effect() {
        }

        public Effect(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * @param type - publication type requested from the API
     */
    public PublicationsViewModel(String type) {
        super();
        this.type = type;

        // The previous state is never read: each action alone decides the new state.
        Function2<Action, State, Pair<State, Set<Effect>>> reducer = new Function2<Action, State, Pair<State, Set<Effect>>>() {
            @Override
            public Pair<State, Set<Effect>> invoke(Action action, State state) {
                if (action instanceof Action.Load) {
                    // For example, a retry dispatches Load. The list then shows the loading
                    // marker, and the single Clear effect starts a fresh request.
                    return new Pair<>(new State(LoadResult.Loading.INSTANCE), Collections.singleton(Effect.Clear.INSTANCE));
                } else if (action instanceof Action.Update) {
                    return new Pair<>(new State(((Action.Update) action).result), EmptySet.INSTANCE);
                }
                // Any other Action subclass falls through to this throw, and the effect handler
                // does the same for unknown effects.
                throw new NoWhenBranchMatchedException();
            }
        };

        Function2<Function1<Action, Unit>, Effect, Unit> effectHandler = new Function2<Function1<Action, Unit>, Effect, Unit>() {
            @Override
            public Unit invoke(Function1<Action, Unit> dispatcher, Effect effect) {
                if (effect instanceof Effect.Clear) {
                    // The earlier callback is disposed before it is replaced, so repeated Loads
                    // leave only the newest callback in source.
                    if (source != null) {
                        source.dispose();
                    }

                    // Giving it the dispatcher lets the response come back into the store as an
                    // Update action.
                    final PublicationsObserver callback = new PublicationsObserver(dispatcher);
                    source = (DisposableCallback<List<Publication>>) (DisposableCallback) callback;
                    // The response reaches the callback, which dispatches Update with either
                    // Success or Failure.
                    ApiHolder.INSTANCE.getService().getPublications(type).enqueue(new CallbackAdapter<>(source));

                    return Unit.INSTANCE;
                }
                throw new NoWhenBranchMatchedException();
            }
        };

        // The store starts in Loading, so the first render shows the loading marker before any
        // action.
        store = new StateBroadcaster<>(new State(LoadResult.Loading.INSTANCE), reducer,
                MainThreadInvoker.INSTANCE, Effect.Clear.INSTANCE, effectHandler);
    }
}
