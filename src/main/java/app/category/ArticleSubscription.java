package app.category;

import app.paging.Disposable;

public final class ArticleSubscription implements Disposable {
    public final n.p.b.l_2 listener;

    public ArticleSubscription(ArticlePaginatorController owner, n.p.b.l_2 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        this.owner.listeners.remove(this.listener);
    }

    public final ArticlePaginatorController owner;
}
