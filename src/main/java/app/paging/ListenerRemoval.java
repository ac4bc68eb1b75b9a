/*
 * Detaches one entry from broadcaster.listeners.
 */
package app.paging;

import kotlin.jvm.functions.Function1;

public final class ListenerRemoval implements Disposable {
    public final Function1 listener;
    public final StateBroadcaster  broadcaster;

    public ListenerRemoval(StateBroadcaster broadcaster, Function1 listener) {
        this.broadcaster = broadcaster;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        // ArrayList.remove(Object) drops only the first entry equal to listener, so a listener
        // added twice needs two disposals and an absent one is ignored.
        this.broadcaster.listeners.remove(this.listener);
    }
}
