package app.article.ui;

/**
 * Holds one shared instance; the class declares no fields or methods.
 */
public final class UnusedSingletonD {
    public static final UnusedSingletonD INSTANCE = new UnusedSingletonD();
}
