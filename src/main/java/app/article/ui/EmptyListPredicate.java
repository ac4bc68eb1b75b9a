package app.article.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Matches only EmptyListMarker instances. It holds no state, so one shared instance is used.
 */
public final class EmptyListPredicate extends Lambda implements Function1 {
    public static final EmptyListPredicate instance = new EmptyListPredicate();

    public EmptyListPredicate() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        return obj instanceof EmptyListMarker;
    }
}
