/*
 * Two-argument bind function that does nothing: it unboxes the position, ignores the item and
 * returns Unit; ViewHolderState starts with it as bindAction.
 */
package app.diff;

public final class NoOpBindFunction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function2<Object, Object, kotlin.Unit> {
    public final static NoOpBindFunction INSTANCE = new NoOpBindFunction();

    public NoOpBindFunction() {
        super(2);
    }

    @Override
    public kotlin.Unit invoke(Object position, Object item) {
        ((Number) position).intValue();
        return kotlin.Unit.INSTANCE;
    }
}
