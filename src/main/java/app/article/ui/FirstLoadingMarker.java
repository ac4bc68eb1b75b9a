package app.article.ui;

/**
 * List trailer while a load runs and nothing is shown yet, drawn as a full-size spinner.
 */
public final class FirstLoadingMarker {
    public static final FirstLoadingMarker INSTANCE = new FirstLoadingMarker();
}
