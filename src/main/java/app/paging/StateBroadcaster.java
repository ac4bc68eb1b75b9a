package app.paging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.ui.AppUtils;
import app.ui.UiUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Holds the current state and fans out each update. The new state goes to every entry of
 * stateObservers, then each effect goes to every entry of listeners.
 */
public final class StateBroadcaster<A, S, E> {

    public final Function2        reducer;
    public S              state;
    public final List stateObservers = new ArrayList();
    public final List<Function1>       listeners  = new ArrayList();

    public StateBroadcaster(S state, Function2 reducer, Function1 dispatcher, Object initialEffect, Function2 effectHandler) {
        this.reducer = reducer;
        this.state = state;
        // Function reference to dispatch(), called on the receiver it was bound to
        final class Acceptor extends FunctionReferenceImpl implements Function1 {
            @Override
            public Object invoke(Object update) {
                ((StateBroadcaster) receiver).dispatch(update);
                return Unit.INSTANCE;
            }

            public Acceptor(StateBroadcaster broadcaster) {
                super(1, broadcaster, StateBroadcaster.class, "dispatch", "dispatch(Ljava/lang/Object;)V", 0);
            }
        }

        Acceptor acceptor = new Acceptor(this);
        // Every effect passes through this wrapper to the dispatcher, paired with an acceptor
        // bound to this broadcaster.
        this.listeners.add(new ListenerWrapper(dispatcher, effectHandler, acceptor));
        // Passes initialEffect to effectHandler once, through the dispatcher, before any update is applied.
        dispatcher.invoke(new DeferredAction(effectHandler, acceptor, initialEffect));
    }

    // Runs the reducer, stores the new state and passes it and each resulting effect on
    public final void applyUpdate(Object update) {
        // The result's second must be a Set of effects or the cast throws; its first becomes the new state.
        Pair result = (Pair)this.reducer.invoke(update, this.state);
        Iterable effects = (Set)result.getSecond();
        // State is replaced before anyone is notified, so every state listener and effect listener
        // sees the new value.
        state = (S) result.getFirst();
        Iterator stateIterator = this.stateObservers.iterator();
        while (stateIterator.hasNext()) {
            ((Function1)stateIterator.next()).invoke(state);
        }
        // With an empty effect set the state is still stored and stateObservers is still
        // notified.
        for (Object effect : effects) {
            Iterator listenerIterator = this.listeners.iterator();
            while (listenerIterator.hasNext()) {
                ((Function1)listenerIterator.next()).invoke(effect);
            }
        }
    }

    /**
     * Runs the update at once on the main thread; from any other thread it is handed to
     * AppUtils.post and applied later.
     */
    public void dispatch(Object update) {
        if (UiUtils.isMainThread()) {
            applyUpdate(update);
        } else {
            AppUtils.post(new Runnable() {
                @Override
                public final void run() {
                    StateBroadcaster.this.applyUpdate(update);
                }
            });
        }
    }
}
