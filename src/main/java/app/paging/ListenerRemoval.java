package app.paging;

/**
 * Disposing removes the listener from broadcaster.listeners so later effects skip it; disposing
 * twice changes nothing.
 */
public final class ListenerRemoval implements Disposable {
    public final n.p.b.l_2 listener;
    public final StateBroadcaster  broadcaster;

    public ListenerRemoval(StateBroadcaster broadcaster, n.p.b.l_2 fromOperator) {
        this.broadcaster = broadcaster;
        this.listener = fromOperator;
    }

    @Override
    public void dispose() {
        this.broadcaster.listeners.remove(this.listener);
    }
}
