package app.paging;

/**
 * Deferred delivery of one value: invoke passes the owner's acceptor and this value to the owner's
 * combiner, whenever the collector runs it.
 */
public final class DispatchAction extends n.p.c.j implements n.p.b.a {

    public final ListenerWrapper owner;
    public final Object       value;

    public DispatchAction(ListenerWrapper wrapper, Object obj) {
        super(0);
        this.owner = wrapper;
        this.value = obj;
    }

    @Override
    public Object invoke() {
        ListenerWrapper wrapper = this.owner;
        wrapper.combiner.f(wrapper.acceptor, this.value);
        return n.l_2.a;
    }
}
