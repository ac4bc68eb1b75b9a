package app.paging;

import n.p.b.p_2;

/**
 * Wraps each event in a DispatchAction and gives it to collector, so the combiner runs only when
 * collector invokes that action.
 */
public final class ListenerWrapper extends n.p.c.j implements n.p.b.l_2 {
    public final n.p.b.l_2 collector;
    public final p_2 combiner;
    public final n.t.d acceptor;

    public ListenerWrapper(n.p.b.l_2 dispatcher, p_2 listener, n.t.d acceptor) {
        super(1);
        this.collector = dispatcher;
        this.combiner = listener;
        this.acceptor = acceptor;
    }

    @Override
    public Object w(Object event) {
        this.collector.w(new DispatchAction(this, event));
        return n.l_2.a;
    }
}
