/*
 * Handles a publication reload. On success the view model's publication is replaced by the fetched
 * one, and on a Result.Failure the current one is kept. In both cases a Refresh event goes to the
 * listener, so the reducer re-reads the follow flag and requests categories again.
 */
package app.publication;

import app.remote.api.DisposableCallback;
import com.fensanix.metbugat.data.Publication;
import kotlin.Result;
import kotlin.jvm.functions.Function1;

/** Updates publication. */
public final class PublicationUpdateObserver extends DisposableCallback<Publication> {
    public final PublicationViewModel viewModel;
    public final Function1 listener;

    public PublicationUpdateObserver(PublicationViewModel viewModel, Function1 listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    @Override // app.remote.api.DisposableCallback
    public void handleResult(Object result) {
        Publication publication = this.viewModel.publication;
        // On failure the current publication is kept.
        if (result instanceof Result.Failure) {
            result = publication;
        }
        this.viewModel.publication = (Publication) result;
        this.listener.invoke(PublicationViewModel.Event.Refresh.INSTANCE);
    }
}
