package app.paging;

import app.ui.AppUtils;
import app.ui.UiUtils;

/**
 * Runs an n.p.b.a action at once on the main thread; elsewhere it wraps it in InvokeRunnable and
 * hands it to AppUtils.post2.
 */
public final class MainThreadInvoker implements n.p.b.l_2 {

    public static final MainThreadInvoker INSTANCE = new MainThreadInvoker();

    @Override
    public Object w(Object results) {
        // Any argument that is not an n.p.b.a throws ClassCastException here.
        n.p.b.a action = (n.p.b.a) results;
        if (UiUtils.isMainThread()) {
            action.invoke();
        } else {
            AppUtils.post2(new InvokeRunnable(action));
        }
        return n.l_2.a;
    }
}
