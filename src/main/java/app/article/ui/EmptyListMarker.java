package app.article.ui;

/**
 * List trailer for a list with nothing to show; EmptyListPredicate matches it for the empty-state
 * row.
 */
public final class EmptyListMarker {
    public static final EmptyListMarker INSTANCE = new EmptyListMarker();
}
