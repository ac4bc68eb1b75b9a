package unnamed;

import app.article.ui.ArticleItem;
import app.article.ui.BlockLoader;

import n.p.b.l_2;

/**
 * Kind 0 matches ArticleItem, kind 1 BlockLoader.LockedMarker; null gives false, and other kinds
 * throw NullPointerException in w.
 */
public final class ItemTypeFilter extends n.p.c.j implements l_2 {
    public static final ItemTypeFilter ARTICLE_ITEM = new ItemTypeFilter(0);
    public static final ItemTypeFilter LOCKED_MARKER = new ItemTypeFilter(1);

    public ItemTypeFilter(int kind) {
        super(1);
        this.kind = kind;
    }

    public final int kind;

    @Override
    public final Object w(Object input) {
        switch (kind) {
            case 0:
                return (input instanceof ArticleItem);
            case 1:
                return (input instanceof BlockLoader.LockedMarker);
            default:
                throw null;
            }
    }
}
