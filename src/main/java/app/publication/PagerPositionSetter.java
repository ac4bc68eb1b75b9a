package app.publication;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Bound reference to the pager's setCurrentItem. position must be a Number, and its int value
 * becomes the current item.
 */
public final class PagerPositionSetter extends n.p.c.h_2 implements n.p.b.l_2 {
    @Override
    public Object w(Object position) {
        int p1 = ((Number) position).intValue();
        ((ViewPager2)this.a_5).setCurrentItem(p1);
        return n.l_2.a;
    }

    public PagerPositionSetter(ViewPager2 pager) {
        super(1, pager, ViewPager2.class, "setCurrentItem", "setCurrentItem(I)V", 0);
    }
}
