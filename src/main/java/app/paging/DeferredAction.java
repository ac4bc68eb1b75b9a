package app.paging;

import n.p.b.p_2;

/**
 * Captures combiner, acceptor and initial value so the call combiner.f(acceptor, initial) can run
 * later, when the action is invoked.
 */
public final class DeferredAction extends n.p.c.j implements n.p.b.a {
    public final p_2 combiner;
    public final n.t.d acceptor;
    public final Object       initial;

    public DeferredAction(p_2 latestState, n.t.d action, Object obj) {
        super(0);
        this.combiner = latestState;
        this.acceptor = action;
        this.initial = obj;
    }

    @Override
    public Object invoke() {
        this.combiner.f(this.acceptor, this.initial);
        return n.l_2.a;
    }
}
