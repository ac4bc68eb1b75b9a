package app.publication;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Relays the pager's scroll, scroll-state and selection callbacks to indicator.a. Each call is
 * skipped while indicator.a is null.
 */
public final class PagePositionListener extends ViewPager2.e {
    public final MagicIndicator indicator;

    @Override
    public void b(int position, float positionOffset, int positionOffsetPixels) {
        if (this.indicator.a != null) {
            this.indicator.a.c(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void a(int state) {
        if (this.indicator.a != null) {
            this.indicator.a.a(state);
        }
    }

    @Override
    public void c(int position) {
        if (this.indicator.a != null) {
            this.indicator.a.b(position);
        }
    }

    public PagePositionListener(MagicIndicator indicator) {
        super();
        this.indicator = indicator;
    }
}
