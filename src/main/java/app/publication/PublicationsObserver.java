package app.publication;

import app.paging.LoadResult;
import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Publication;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PublicationsObserver extends DisposableCallback<List<? extends Publication>> {

    public final Function1 callback;

    @Override
    public void handleResult(Object data) {
        LoadResult result;
        // A result that is not a Result.Failure is taken as the publication list. Otherwise the
        // result becomes Failure, with no error detail kept.
        if (!(data instanceof kotlin.Result.Failure)) {
            result = new LoadResult.Success((List) data);
        } else {
            result = LoadResult.Failure.INSTANCE;
        }
        // Dispatching Update makes the reducer replace the state with this result.
        callback.invoke(new PublicationsViewModel.Action.Update(result));
    }

    public PublicationsObserver(Function1 callback) {
        super();
        this.callback = callback;
    }
}
