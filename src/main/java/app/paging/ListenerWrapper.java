/*
 * Defers effects: invoke wraps each event in a DispatchAction pointing back here and hands it to
 * collector; when that action runs, combiner gets acceptor and the event. StateBroadcaster fills
 * these with its dispatcher, effect handler and dispatch reference.
 */
package app.paging;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KFunction;

public final class ListenerWrapper extends Lambda implements Function1 {
    public final Function1 collector;
    public final Function2 combiner;
    public final KFunction acceptor;

    public ListenerWrapper(Function1 collector, Function2 combiner, KFunction acceptor) {
        super(1);
        this.collector = collector;
        this.combiner = combiner;
        this.acceptor = acceptor;
    }

    @Override
    public Object invoke(Object event) {
        this.collector.invoke(new DispatchAction(this, event));
        return Unit.INSTANCE;
    }
}
