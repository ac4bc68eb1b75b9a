package app.article.ui;

/**
 * Holds one shared instance; the class declares no fields or methods.
 */
public final class UnusedSingletonB {
    public static final UnusedSingletonB INSTANCE = new UnusedSingletonB();
}
