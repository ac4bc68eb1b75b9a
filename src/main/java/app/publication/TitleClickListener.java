package app.publication;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class TitleClickListener implements View.OnClickListener {
    public final AppBarLayout layout;
    public final n.p.c.r_2 expanded;

    @Override
    public final void onClick(View v) {
        // Passes the inverse of the shared flag, so a click asks for the opposite of the last end
        // state reached, with animation.
        layout.d(!expanded.b, true, true);
    }

    public TitleClickListener(AppBarLayout layout, n.p.c.r_2 expanded) {
        super();
        this.layout = layout;
        this.expanded = expanded;
    }
}
