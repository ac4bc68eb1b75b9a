package app.diff;

public final class NoOpBindFunction extends n.p.c.j implements n.p.b.p_2<Object, Object, n.l_2> {
    public final static NoOpBindFunction INSTANCE = new NoOpBindFunction();

    public NoOpBindFunction() {
        super(2);
    }

    @Override
    public n.l_2 f(Object o, Object o2) {
        ((Number) o).intValue();
        return n.l_2.a;
    }
}
