package app.following;

import app.paging.LoadResult;
import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Publication;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * A reply that is not a Result.Failure is taken as the publication list. Otherwise it becomes a
 * bare Failure with no detail kept.
 */
public final class PublicationsCallback extends DisposableCallback<List<? extends Publication>> {
    public final Function1 onResult;

    public PublicationsCallback(Function1 onResult) {
        super();
        this.onResult = onResult;
    }

    @Override
    public void handleResult(Object o) {
        LoadResult result;
        if (!(o instanceof kotlin.Result.Failure)) {
            List list = (List) o;
            result = new LoadResult.Success<>(list);
        } else {
            result = LoadResult.Failure.INSTANCE;
        }

        this.onResult.invoke(new PublicationsStore.Action.Loaded(result));
    }

}
