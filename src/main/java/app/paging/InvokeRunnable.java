package app.paging;

/**
 * Adapts an n.p.b.a action to Runnable so that MainThreadInvoker can pass it to AppUtils.post2.
 */
public final class InvokeRunnable implements Runnable {

    public final n.p.b.a action;

    public InvokeRunnable(n.p.b.a parentAction) {
        this.action = parentAction;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
