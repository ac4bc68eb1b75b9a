/*
 * Single-argument Kotlin function objects used as type predicates: each instance returns a boxed
 * Boolean telling whether its argument is an instance of the marker class its kind selects.
 */
package unnamed;

import app.article.ui.FailedLoadMarker;
import app.article.ui.BlockLoader;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 0 matches FailedLoadMarker, kind 1 BlockLoader.LockedMarker; null gives false, and other kinds
 * throw NullPointerException in invoke.
 */
public final class ItemTypeFilter extends Lambda implements Function1 {
    public static final ItemTypeFilter FAILED_LOAD_MARKER = new ItemTypeFilter(0);
    public static final ItemTypeFilter LOCKED_MARKER = new ItemTypeFilter(1);

    public ItemTypeFilter(int kind) {
        // super(1) gives the Kotlin Lambda base an arity of one, matching Function1.
        super(1);
        this.kind = kind;
    }

    public final int kind;

    @Override
    public final Object invoke(Object input) {
        switch (kind) {
            case 0:
                return (input instanceof FailedLoadMarker);
            case 1:
                return (input instanceof BlockLoader.LockedMarker);
            default:
                throw null;
            }
    }
}
