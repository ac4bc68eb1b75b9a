/*
 * Store listener for one-off view model actions. A Failure action shows its message in a short
 * Snackbar anchored to the app bar layout, and other actions are ignored. Its ListenerRemoval
 * handle is disposed in onDestroyView.
 */
package app.publication;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SnackbarObserver extends Lambda implements Function1 {
    public final AppBarLayout layout;

    @Override
    public Object invoke(Object effect) {
        PublicationViewModel.Action action = (PublicationViewModel.Action) effect;
        if (action instanceof PublicationViewModel.Action.Failure) {
            Snackbar.make(layout, ((PublicationViewModel.Action.Failure)action).message, Snackbar.LENGTH_SHORT).show();
        }

        return Unit.INSTANCE;
    }

    public SnackbarObserver(AppBarLayout layout) {
        super(1);
        this.layout = layout;
    }
}
