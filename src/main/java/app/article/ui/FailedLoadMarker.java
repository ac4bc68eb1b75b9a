package app.article.ui;

/**
 * List trailer for a failed load, shown as the error panel with a retry button.
 */
public final class FailedLoadMarker {
    public static final FailedLoadMarker INSTANCE = new FailedLoadMarker();
}
