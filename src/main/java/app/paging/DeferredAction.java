package app.paging;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KFunction;

/**
 * Captures combiner, acceptor and initial value so the call combiner.invoke(acceptor, initial) can run
 * later, when the action is invoked.
 */
public final class DeferredAction extends Lambda implements Function0 {
    public final Function2 combiner;
    public final KFunction acceptor;
    public final Object       initial;

    public DeferredAction(Function2 combiner, KFunction acceptor, Object initial) {
        super(0);
        this.combiner = combiner;
        this.acceptor = acceptor;
        this.initial = initial;
    }

    @Override
    public Object invoke() {
        this.combiner.invoke(this.acceptor, this.initial);
        return Unit.INSTANCE;
    }
}
