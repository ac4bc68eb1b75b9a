/*
 * Default stateListener of PagerStateMachine, so publishing works before one is set; it returns
 * Unit and does nothing else.
 */
package app.paging;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpStateListener extends Lambda implements Function1 {
    public static final NoOpStateListener INSTANCE = new NoOpStateListener();

    public NoOpStateListener()  {
        super(1);
    }

    @Override
    public Object invoke(Object loadState)  {
        LoadState it = (LoadState)loadState;
        return Unit.INSTANCE;
    }
}
