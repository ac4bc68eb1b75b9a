package app.diff;

public final class StableIdNotSetFunction extends n.p.c.j implements n.p.b.l_2<Object, Object> {
    public static final StableIdNotSetFunction INSTANCE = new StableIdNotSetFunction();

    public StableIdNotSetFunction() {
        super(1);
    }

    @Override
    public Object w(Object any) {
        // Throws on every call, whatever the argument, null included.
        throw new IllegalStateException("stableIdProvider not set.");
    }
}
