/*
 * Toggles the app bar with animation when the title area is clicked, taking the direction from the
 * expanded flag that AppBarOffsetListener keeps updated.
 */
package app.publication;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Ref;

public final class TitleClickListener implements View.OnClickListener {
    public final AppBarLayout layout;
    public final Ref.BooleanRef expanded;

    @Override
    public final void onClick(View v) {
        layout.setExpanded(!expanded.element, true);
    }

    public TitleClickListener(AppBarLayout layout, Ref.BooleanRef expanded) {
        super();
        this.layout = layout;
        this.expanded = expanded;
    }
}
