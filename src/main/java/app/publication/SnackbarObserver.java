package app.publication;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows the message of each Failure effect in a snackbar anchored to the app bar. Other effects
 * are ignored.
 */
public final class SnackbarObserver extends n.p.c.j implements n.p.b.l_2 {
    public final AppBarLayout layout;

    @Override
    public Object w(Object effect) {
        PublicationViewModel.Action p1 = (PublicationViewModel.Action) effect;
        if (p1 instanceof PublicationViewModel.Action.Failure) {
            // -1 is the short display duration.
            Snackbar.i(layout, ((PublicationViewModel.Action.Failure)p1).message, -1).j();
        }

        return n.l_2.a;
    }

    public SnackbarObserver(AppBarLayout layout) {
        super(1);
        this.layout = layout;
    }
}
