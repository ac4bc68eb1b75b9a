package app.diff;

public final class AlwaysTrueFunction extends n.p.c.j implements n.p.b.l_2<Object, Object> {
    public final static AlwaysTrueFunction INSTANCE = new AlwaysTrueFunction();

    public AlwaysTrueFunction() {
        super(1);
    }

    @Override
    public Object w(Object o) {
        // Returns Boolean.TRUE for any argument, null included.
        return Boolean.TRUE;
    }
}
