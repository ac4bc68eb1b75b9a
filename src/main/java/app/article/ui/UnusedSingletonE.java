package app.article.ui;

/**
 * Holds one shared instance; the class declares no fields or methods.
 */
public final class UnusedSingletonE {
    public static final UnusedSingletonE INSTANCE = new UnusedSingletonE();
}
