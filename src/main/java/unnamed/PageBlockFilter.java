/*
 * Kotlin Function1 predicates over page blocks: each instance checks whether its argument is one
 * of five PageBlock subtypes, chosen by kind 0 to 4, and returns the answer as a boxed Boolean,
 * with null input giving false.
 */
package unnamed;

import com.fensanix.metbugat.data.PageBlock;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PageBlockFilter extends Lambda implements Function1 {
    public static final PageBlockFilter UNSUPPORTED = new PageBlockFilter(0);
    public static final PageBlockFilter QUOTE = new PageBlockFilter(1);
    public static final PageBlockFilter TEXT = new PageBlockFilter(2);
    public static final PageBlockFilter PHOTO = new PageBlockFilter(3);
    public static final PageBlockFilter DIVIDER = new PageBlockFilter(4);

    /**
     * Kinds outside 0 to 4 are accepted here but throw NullPointerException on the first call to
     * invoke.
     */
    public PageBlockFilter(int kind) {
        // Arity 1 tells the Lambda base that invoke takes one argument.
        super(1);
        this.kind = kind;
    }

    public final int kind;

    @Override
    public final Object invoke(Object input) {
        // instanceof alone decides the result, so subclasses of the chosen PageBlock type match as
        // well.
        switch (kind) {
            case 0:
                return (input instanceof PageBlock.Unsupported);
            case 1:
                return (input instanceof PageBlock.Quote);
            case 2:
                return (input instanceof PageBlock.Text);
            case 3:
                return (input instanceof PageBlock.Photo);
            case 4:
                return (input instanceof PageBlock.Divider);
            default:
                throw null;
            }
    }
}
