/*
 * Keeps the tab indicator in step with swipes of the category pager; the fragment registers one
 * per view. Each callback reads the navigator fresh, so a navigator set or replaced later is
 * picked up.
 */
package app.publication;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Relays the pager's scroll, scroll-state and selection callbacks to the indicator's navigator.
 * Each call is skipped while the indicator has no navigator.
 */
public final class PagePositionListener extends ViewPager2.OnPageChangeCallback {
    public final MagicIndicator indicator;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.indicator.getNavigator() != null) {
            // Arguments pass through unchanged, so the indicator gets ViewPager2's position plus
            // fractional offset.
            this.indicator.getNavigator().onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.indicator.getNavigator() != null) {
            this.indicator.getNavigator().onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (this.indicator.getNavigator() != null) {
            this.indicator.getNavigator().onPageSelected(position);
        }
    }

    public PagePositionListener(MagicIndicator indicator) {
        super();
        this.indicator = indicator;
    }
}
