/*
 * Function reference bound to one ViewPager2: invoking it with a number selects that page through
 * setCurrentItem. The fragment gives it to CategoryTabAdapter as its onItemSelected callback.
 */
package app.publication;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PagerPositionSetter extends FunctionReferenceImpl implements Function1 {
    @Override
    public Object invoke(Object position) {
        int item = ((Number) position).intValue();
        ((ViewPager2)this.receiver).setCurrentItem(item);
        return Unit.INSTANCE;
    }

    public PagerPositionSetter(ViewPager2 pager) {
        super(1, pager, ViewPager2.class, "setCurrentItem", "setCurrentItem(I)V", 0);
    }
}
