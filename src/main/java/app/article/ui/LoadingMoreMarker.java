package app.article.ui;

/**
 * List trailer while a further page loads, shown as a footer spinner.
 */
public final class LoadingMoreMarker {
    public static final LoadingMoreMarker INSTANCE = new LoadingMoreMarker();
}
