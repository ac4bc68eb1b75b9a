package app.article.ui;

/**
 * Holds one shared instance; the class declares no fields or methods.
 */
public final class UnusedSingletonC {
    public static final UnusedSingletonC INSTANCE = new UnusedSingletonC();
}
