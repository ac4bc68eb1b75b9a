package app.paging;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a Function0 action to Runnable so that MainThreadInvoker can pass it to AppUtils.post.
 */
public final class InvokeRunnable implements Runnable {

    public final Function0 action;

    public InvokeRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
