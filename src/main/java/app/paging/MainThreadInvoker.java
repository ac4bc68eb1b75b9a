package app.paging;

import app.ui.AppUtils;
import app.ui.UiUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runs a Function0 action at once on the main thread; elsewhere it wraps it in InvokeRunnable and
 * hands it to AppUtils.post.
 */
public final class MainThreadInvoker implements Function1 {

    public static final MainThreadInvoker INSTANCE = new MainThreadInvoker();

    @Override
    public Object invoke(Object argument) {
        // Any argument that is not a Function0 throws ClassCastException here.
        Function0 action = (Function0) argument;
        if (UiUtils.isMainThread()) {
            action.invoke();
        } else {
            AppUtils.post(new InvokeRunnable(action));
        }
        return Unit.INSTANCE;
    }
}
