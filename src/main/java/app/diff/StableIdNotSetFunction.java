/*
 * Placeholder function that fails every call, whatever the argument, with IllegalStateException
 * saying stableIdProvider is not set.
 */
package app.diff;

public final class StableIdNotSetFunction extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final StableIdNotSetFunction INSTANCE = new StableIdNotSetFunction();

    public StableIdNotSetFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object any) {
        throw new IllegalStateException("stableIdProvider not set.");
    }
}
