/*
 * Reacts to app bar scrolling in two ways. It records in the shared expanded flag whether the bar
 * is fully open or fully collapsed, and it turns the indicator view in proportion to the scroll.
 */
package app.publication;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Ref;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final Ref.BooleanRef expanded;
    public final View indicator;

    public AppBarOffsetListener(Ref.BooleanRef expanded, View indicator) {
        super();
        this.expanded = expanded;
        this.indicator = indicator;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int absOffset = Math.abs(verticalOffset);
        int scrollRange = appBarLayout.getTotalScrollRange();
        float offsetPercent;
        if (verticalOffset == 0) {
            expanded.element = true;
        } else if (absOffset >= scrollRange) {
            expanded.element = false;
        }

        // Rotates the indicator from -90 (expanded) to 90 degrees (collapsed).
        offsetPercent = 1.0F - (float)(scrollRange - absOffset) / (float)scrollRange;
        // Example: scrollRange 200 and verticalOffset -50 give 1 - 150/200 = 0.25, so the rotation
        // is 0.25*180 - 90 = -45. Between the two ends the flag keeps its last value.
        indicator.setRotation(offsetPercent * 180.0F - 90.0F);
    }
}
