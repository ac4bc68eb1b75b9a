/*
 * Defers one effect from a ListenerWrapper: invoke calls that wrapper's combiner with its acceptor
 * and the stored value, at whatever time and thread the collector runs it.
 */
package app.paging;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DispatchAction extends Lambda implements Function0 {

    public final ListenerWrapper owner;
    public final Object       value;

    public DispatchAction(ListenerWrapper owner, Object value) {
        super(0);
        this.owner = owner;
        this.value = value;
    }

    @Override
    public Object invoke() {
        ListenerWrapper wrapper = this.owner;
        wrapper.combiner.invoke(wrapper.acceptor, this.value);
        return Unit.INSTANCE;
    }
}
