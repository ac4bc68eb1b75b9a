/*
 * Holds a publication screen's state: the categories load and whether the publication is followed.
 * Each event goes through a reducer that returns the next State plus a set of Actions, and the
 * action handler makes network calls and sends results back as events through dispatch. The store
 * starts in Loading with following false and runs Init, which reloads the publication; its
 * observer then dispatches Refresh, which copies the follow flag and requests categories.
 */
package app.publication;

import app.paging.LoadResult;
import app.paging.MainThreadInvoker;
import app.paging.StateBroadcaster;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.remote.api.EmptyResponseCallback;
import app.ui.AppUtils;
import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.Category;
import com.fensanix.metbugat.data.Publication;

import java.util.Collections;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** Loads categories. */
public final class PublicationViewModel {
    /**
     * Observer of the pending categories request; the previous one is disposed before a new
     * request starts.
     */
    public DisposableCallback<List<Category>> categoriesLoader;
    /**
     * Observer of the pending publication reload, replaced in the same way.
     */
    public DisposableCallback<Publication> publicationLoader;
    /**
     * Current publication: its id, type and title drive requests and messages, and its following
     * flag seeds state on Refresh. PublicationUpdateObserver replaces it after a successful
     * reload.
     */
    public Publication publication;
    public final StateBroadcaster<Event, State, Action> store;

    public PublicationViewModel(Publication publication) {
        this.publication = publication;
        final class Reducer extends Lambda implements Function2 {
            Reducer() {
                super(2);
            }

            @Override
            public final Object invoke(Object event, Object state) {
                return reduce((Event) event, (State) state);
            }

            /**
             * Pure transition returning the next state and the actions to run. For example, from
             * State(Success(list), false), Toggle yields State(Success(list), true) with
             * FollowChanged(true). Load resets categories to Loading and requests them.
             * CategoriesLoaded stores the result and emits no actions.
             */
            public final Pair reduce(Event event, State state) {
                Pair pair;
                PublicationViewModel publicationViewModel = PublicationViewModel.this;
                if (Intrinsics.areEqual(event, Event.Refresh.INSTANCE)) {
                    // Keeps the loaded categories but takes following from the publication, then
                    // re-requests categories.
                    pair = new Pair<>(new State(state.categories, publicationViewModel.publication.following),
                            Collections.singleton(Action.RequestCategories.INSTANCE));
                } else if (Intrinsics.areEqual(event, Event.Load.INSTANCE)) {
                    pair = new Pair<>(new State(LoadResult.Loading.INSTANCE, state.following),
                            Collections.singleton(Action.RequestCategories.INSTANCE));
                } else if (Intrinsics.areEqual(event, Event.Toggle.INSTANCE)) {
                    pair = new Pair<>(new State(state.categories, !state.following),
                            Collections.singleton(new Action.FollowChanged(!state.following)));
                } else if (event instanceof Event.ShowMessage) {
                    // Leaves the state unchanged and emits Action.Failure, for which the action
                    // handler does nothing.
                    pair = new Pair<>(state,
                            Collections.singleton(new Action.Failure(((Event.ShowMessage) event).message)));
                } else if (event instanceof Event.CategoriesLoaded) {
                    pair = new Pair<>(new State(((Event.CategoriesLoaded) event).categories, state.following),
                            EmptySet.INSTANCE);
                } else {
                    // A null or unknown event throws.
                    throw new NoWhenBranchMatchedException();
                }
                return pair;
            }
        }
        final class ActionHandler extends Lambda implements Function2 {
            ActionHandler() {
                super(2);
            }

            @Override
            public final Object invoke(Object dispatch, Object action) {
                invoke((Function1) dispatch, (Action) action);
                return Unit.INSTANCE;
            }

            /**
             * Runs side effects; dispatch sends events back into the store.
             */
            public final void invoke(Function1 dispatch, Action action) {
                PublicationViewModel publicationViewModel = PublicationViewModel.this;
                // Disposes any earlier reload and fetches the publication by id; its observer then
                // dispatches Refresh.
                if (Intrinsics.areEqual(action, Action.Init.INSTANCE)) {
                    DisposableCallback<Publication> previous = publicationViewModel.publicationLoader;
                    if (previous != null) {
                        previous.dispose();
                    }
                    publicationViewModel.publicationLoader = new PublicationUpdateObserver(publicationViewModel, dispatch);
                    ApiHolder.INSTANCE.getService().getPublication(publicationViewModel.publication.id).enqueue(new CallbackAdapter(publicationViewModel.publicationLoader));
                } else if (action instanceof Action.RequestCategories) {
                    DisposableCallback<List<Category>> previous = publicationViewModel.categoriesLoader;
                    if (previous != null) {
                        previous.dispose();
                    }
                    publicationViewModel.categoriesLoader = (DisposableCallback<List<Category>>) (DisposableCallback) new CategoriesObserver(dispatch);
                    ApiHolder.INSTANCE.getService().getPublicationCategories(publicationViewModel.publication.id).enqueue(new CallbackAdapter(publicationViewModel.categoriesLoader));
                } else if (action instanceof Action.FollowChanged) {
                    // Picks the message by publication type and direction: newspaper and magazine
                    // each have a followed and an unfollowed string, and any other type gives 0,
                    // so no message is shown. For example, type magazine with following false
                    // gives YouUnfollowedMagazine, formatted with the title.
                    int messageId = Intrinsics.areEqual("newspaper", publicationViewModel.publication.type) ? ((Action.FollowChanged) action).following ? R.string.YouFollowedNewspaper : R.string.YouUnfollowedNewspaper : Intrinsics.areEqual("magazine", publicationViewModel.publication.type) ? ((Action.FollowChanged) action).following ? R.string.YouFollowedMagazine : R.string.YouUnfollowedMagazine : 0;
                    if (messageId != 0) {
                        // The message comes back through the reducer as ShowMessage, which emits
                        // Action.Failure.
                        dispatch.invoke(new Event.ShowMessage(AppUtils.getContext().getString(messageId, publicationViewModel.publication.title)));
                    }
                    NoOpObserver noOpObserver = new NoOpObserver();
                    // The reducer has already flipped following, and NoOpObserver ignores the
                    // server's answer, so a failed request does not change the state back.
                    if (((Action.FollowChanged) action).following) {
                        ApiHolder.INSTANCE.getService().followPublication(publicationViewModel.publication.id).enqueue(new CallbackAdapter(noOpObserver));
                    } else {
                        ApiHolder.INSTANCE.getService().unfollowPublication(publicationViewModel.publication.id).enqueue(new EmptyResponseCallback(noOpObserver));
                    }
                } else if (!(action instanceof Action.Failure)) {
                    throw new NoWhenBranchMatchedException();
                }
            }
        }
        // The initial state is Loading with following false, and Init is passed as the starting
        // action.
        this.store = new StateBroadcaster<>(new State(LoadResult.Loading.INSTANCE, false), new Reducer(),
                MainThreadInvoker.INSTANCE, Action.Init.INSTANCE, new ActionHandler());
    }

    /**
     * Side effects requested by the reducer and carried out by ActionHandler.
     */
    public abstract static class Action {
        public Action() {
        }

        public Action(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final class Init extends Action {
            public static final Init INSTANCE = new Init();

            public Init() {
                super(null);
            }
        }

        public static final class RequestCategories extends Action {
            public static final RequestCategories INSTANCE = new RequestCategories();

            public RequestCategories() {
                super(null);
            }
        }

        public static final class Failure extends Action {
            public final String message;

            public Failure(String message) {
                super(null);
                this.message = message;
            }
        }

        public static final class FollowChanged extends Action {
            public final boolean following;

            public FollowChanged(boolean following) {
                super(null);
                this.following = following;
            }
        }
    }

    /**
     * Immutable screen state; every transition builds a new instance or returns the old one.
     */
    public static final class State {
        public final LoadResult<List<Category>> categories;
        public final boolean following;

        public State(LoadResult<? extends List<Category>> categories, boolean following) {
            this.categories = (LoadResult<List<Category>>) (LoadResult) categories;
            this.following = following;
        }
    }

    /**
     * Inputs to the reducer; Refresh, CategoriesLoaded and ShowMessage are dispatched by this
     * class's observers and action handler.
     */
    public abstract static class Event {
        public Event() {
        }

        public Event(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final class Load extends Event {
            public static final Load INSTANCE = new Load();

            public Load() {
                super(null);
            }
        }

        public static final class Toggle extends Event {
            public static final Toggle INSTANCE = new Toggle();

            public Toggle() {
                super(null);
            }
        }

        public static final class Refresh extends Event {
            public static final Refresh INSTANCE = new Refresh();

            public Refresh() {
                super(null);
            }
        }

        public static final class ShowMessage extends Event {
            public final String message;

            public ShowMessage(String message) {
                super(null);
                this.message = message;
            }
        }

        public static final class CategoriesLoaded extends Event {
            public final LoadResult<List<Category>> categories;

            public CategoriesLoaded(LoadResult<? extends List<Category>> loadResult) {
                super(null);
                this.categories = (LoadResult<List<Category>>) (LoadResult) loadResult;
            }
        }
    }
}
