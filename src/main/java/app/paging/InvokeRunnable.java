package app.paging;

import kotlin.jvm.functions.Function0;

/**
 * Adapts an n.p.b.a action to Runnable so that MainThreadInvoker can pass it to AppUtils.post2.
 */
public final class InvokeRunnable implements Runnable {

    public final Function0 action;

    public InvokeRunnable(Function0 parentAction) {
        this.action = parentAction;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
