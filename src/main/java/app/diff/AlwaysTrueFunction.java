/*
 * Supplies one shared one-argument function that answers Boolean.TRUE for every input, null
 * included.
 */
package app.diff;

public final class AlwaysTrueFunction extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final static AlwaysTrueFunction INSTANCE = new AlwaysTrueFunction();

    public AlwaysTrueFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object item) {
        return Boolean.TRUE;
    }
}
