package app.paging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.ui.AppUtils;
import app.ui.UiUtils;
import n.p.b.p_2;

/**
 * Holds the current state and fans out each update. The new state goes to every entry of
 * stateListeners2, then each effect goes to every entry of listeners.
 */
public final class StateBroadcaster {

    public final p_2        stateListeners;
    public Object              state;
    public final List stateListeners2 = new ArrayList();
    public final List<n.p.b.l_2>       listeners  = new ArrayList();

    public StateBroadcaster(Object state, p_2 stateListeners, n.p.b.l_2 dispatcher, Object function1, p_2 listener) {
        this.stateListeners = stateListeners;
        this.state = state;
        // Function reference to accept(), called on the receiver it was bound to
        final class Acceptor extends n.p.c.h_2 implements n.p.b.l_2 {
            @Override
            public Object w(Object o) {
                ((StateBroadcaster) a_5).accept(o);
                return n.l_2.a;
            }

            public Acceptor(StateBroadcaster broadcaster) {
                super(1, broadcaster, StateBroadcaster.class, "accept", "accept(Ljava/lang/Object;)V", 0);
            }
        }

        Acceptor acceptor = new Acceptor(this);
        // Every effect passes through this wrapper to the dispatcher, paired with an acceptor
        // bound to this broadcaster.
        this.listeners.add(new ListenerWrapper(dispatcher, listener, acceptor));
        // Passes function1 to listener once, through the dispatcher, before any update is applied.
        dispatcher.w(new DeferredAction(listener, acceptor, function1));
    }

    // Runs the reducer, stores the new state and passes it and each resulting effect on
    public final void applyUpdate(Object update) {
        // The result's b must be a Set of effects or the cast throws; its a becomes the new state.
        n.f result = (n.f)this.stateListeners.f(update, this.state);
        Iterable effects = (Set)result.b;
        // State is replaced before anyone is notified, so every state listener and effect listener
        // sees the new value.
        state = result.a;
        Iterator stateIterator = this.stateListeners2.iterator();
        while (stateIterator.hasNext()) {
            ((n.p.b.l_2)stateIterator.next()).w(state);
        }
        // With an empty effect set the state is still stored and stateListeners2 is still
        // notified.
        for (Object effect : effects) {
            Iterator listenerIterator = this.listeners.iterator();
            while (listenerIterator.hasNext()) {
                ((n.p.b.l_2)listenerIterator.next()).w(effect);
            }
        }
    }

    /**
     * Runs the update at once on the main thread; from any other thread it is handed to
     * AppUtils.post2 and applied later.
     */
    public void accept(Object update) {
        if (UiUtils.isMainThread()) {
            applyUpdate(update);
        } else {
            AppUtils.post2(new Runnable() {
                @Override
                public final void run() {
                    StateBroadcaster.this.applyUpdate(update);
                }
            });
        }
    }
}
