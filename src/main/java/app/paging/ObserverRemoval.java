package app.paging;

import kotlin.jvm.functions.Function1;

/**
 * Disposing removes the listener from broadcaster.stateObservers so later states skip it;
 * disposing twice changes nothing.
 */
public final class ObserverRemoval implements Disposable {
    public final StateBroadcaster broadcaster;
    public final Function1 listener;

    public ObserverRemoval(StateBroadcaster broadcaster, Function1 listener) {
        this.broadcaster = broadcaster;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        this.broadcaster.stateObservers.remove(this.listener);
    }
}
