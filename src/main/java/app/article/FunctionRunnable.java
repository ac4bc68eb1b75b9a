/*
 * Adapts a Kotlin no-argument function to Runnable so it can be posted; run invokes it and
 * discards the result.
 */
package app.article;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0<?> function;

    public FunctionRunnable(Function0<?> function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
