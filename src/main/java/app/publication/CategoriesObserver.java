/*
 * Reports the categories request result to a listener as a CategoriesLoaded event: a
 * LoadResult.Success holding the list, or the shared LoadResult.Failure instance when the result
 * is a Result.Failure.
 */
package app.publication;

import app.paging.LoadResult;
import app.remote.api.DisposableCallback;
import com.fensanix.metbugat.data.Category;
import kotlin.Result;
import kotlin.jvm.functions.Function1;

import java.util.List;

/** Updates categories. */
public final class CategoriesObserver extends DisposableCallback<List<? extends Category>> {
    /**
     * Dispatch function handed over by the view model's action handler; each handleResult call
     * invokes it once.
     */
    public final Function1 listener;

    public CategoriesObserver(Function1 listener) {
        this.listener = listener;
    }

    @Override // app.remote.api.DisposableCallback
    public void handleResult(Object result) {
        LoadResult loadResult;
        Throwable exceptionOrNull = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (exceptionOrNull == null) {
            loadResult = new LoadResult.Success((List) result);
        } else {
            // On failure the categories fall back to Failure, so the error cause is dropped rather
            // than shown.
            loadResult = LoadResult.Failure.INSTANCE;
        }
        this.listener.invoke(new PublicationViewModel.Event.CategoriesLoaded(loadResult));
    }
}
