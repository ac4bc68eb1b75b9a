package app.paging;

/**
 * Default stateListener that ignores every state. A non-null argument must still be a LoadState or
 * the cast throws.
 */
public final class NoOpStateListener extends n.p.c.j implements n.p.b.l_2 {
    public static final NoOpStateListener INSTANCE = new NoOpStateListener();

    public NoOpStateListener()  {
        super(1);
    }

    @Override
    public Object w(Object loadState)  {
        LoadState it = (LoadState)loadState;
        return n.l_2.a;
    }
}
