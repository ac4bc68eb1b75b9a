package app.organisation.select;

/**
 * Deferred call of feature.loadPage with the page fixed at construction, run once credentials have
 * been requested.
 */
public final class PageLoadAction extends n.p.c.j implements n.p.b.a {
    public final TransactionFeature feature;
    public final int page;

    public PageLoadAction(TransactionFeature feature, int page) {
        super(0);
        this.feature = feature;
        this.page = page;
    }

    @Override
    public Object invoke() {
        this.feature.loadPage(this.page);
        return n.l_2.a;
    }
}
