/*
 * Unidirectional store for the followed-publications list. A StateBroadcaster holds a StateHolder,
 * runs ReducerFn on each Action to get the next state and a set of Events, and passes each Event
 * to EffectFn. Refresh moves the state to Loading and emits Init. EffectFn then disposes any
 * pending request and enqueues getFollowing with a PublicationsCallback, whose reply comes back
 * through the broadcaster's callback as Loaded, carrying Success or Failure.
 */
package app.following;

import app.paging.LoadResult;
import app.paging.MainThreadInvoker;
import app.paging.StateBroadcaster;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Publication;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PublicationsStore {
    /**
     * Constructed with a Loading state, ReducerFn, MainThreadInvoker, Init as its event, and
     * EffectFn.
     */
    public final StateBroadcaster<Action, StateHolder, Event> stateStore;
    /**
     * At most one tracked request. EffectFn disposes the old one before starting another, and the
     * fragment disposes it in onDestroy.
     */
    public DisposableCallback<List<Publication>> currentRequest;

    public PublicationsStore() {
        this.stateStore = new StateBroadcaster(
                new StateHolder(LoadResult.Loading.INSTANCE),
                new ReducerFn(),
                MainThreadInvoker.INSTANCE,
                Event.Init.INSTANCE,
                new EffectFn()
        );
    }

    /**
     * Maps an action to a pair of new state and events. Refresh always yields Loading with one
     * Init, and Loaded yields its result with no events. The previous state is never consulted.
     */
    private static final class ReducerFn extends kotlin.jvm.internal.Lambda implements Function2 {
        ReducerFn() {
            super(2);
        }

        @Override
        public Object invoke(Object o, Object o1) {
            Action action = (Action) o;
            StateHolder state = (StateHolder) o1;
            kotlin.Pair result;
            if (action instanceof Action.Refresh) {
                result = new kotlin.Pair<>(new StateHolder(LoadResult.Loading.INSTANCE), Collections.singleton(Event.Init.INSTANCE));
            } else if (action instanceof Action.Loaded) {
                // Loaded carries either Success or Failure, which is stored unchanged.
                result = new kotlin.Pair<>(new StateHolder(((Action.Loaded) action).data), Collections.emptySet());
            } else {
                // Only Refresh and Loaded exist, so any other Action type throws.
                throw new kotlin.NoWhenBranchMatchedException();
            }

            return result;
        }
    }

    /**
     * Runs the effect for each emitted event. Init is the only event type, and anything else
     * throws.
     */
    private final class EffectFn extends kotlin.jvm.internal.Lambda implements Function2 {
        EffectFn() {
            super(2);
        }

        @Override
        public Object invoke(Object o, Object o1) {
            Function1 callback = (Function1) o;
            Event event = (Event) o1;
            if (event instanceof Event.Init) {
                DisposableCallback<List<Publication>> request = PublicationsStore.this.currentRequest;
                if (request != null) {
                    request.dispose();
                }

                PublicationsCallback publicationsCallback = new PublicationsCallback(callback);
                // The double cast only changes the generic type. The same callback object is
                // stored.
                PublicationsStore.this.currentRequest = (DisposableCallback<List<Publication>>) (DisposableCallback) publicationsCallback;
                ApiHolder.INSTANCE.getService().getFollowing().enqueue(new CallbackAdapter(publicationsCallback));
                return kotlin.Unit.INSTANCE;
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Wraps one LoadResult, and each reduction creates a new holder.
     */
    public static final class StateHolder {
        public final LoadResult<List<Publication>> data;

        public StateHolder(LoadResult<? extends List<Publication>> data) {
            this.data = (LoadResult<List<Publication>>) (LoadResult) data;
        }
    }

    /**
     * Events the reducer asks EffectFn to carry out. Init means fetch the list.
     */
    public abstract static class Event {
        public Event() {
        }

        public static final class Init extends Event {
            public static final Init INSTANCE = new Init();

            public Init() {
                super();
            }
        }
    }

    public abstract static class Action {
        public Action() {
        }

        /**
         * Carries a finished request's outcome back into the reducer.
         */
        public static final class Loaded extends Action {
            public final LoadResult<List<Publication>> data;

            public Loaded(LoadResult<? extends List<Publication>> data) {
                super();
                this.data = (LoadResult<List<Publication>>) (LoadResult) data;
            }
        }

        public static final class Refresh extends Action {
            public static final Refresh INSTANCE = new Refresh();

            public Refresh() {
                super();
            }
        }
    }
}
