package app.following;

import app.paging.LoadResult;
import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Publication;

import java.util.List;

import n.p.b.l_2;

/**
 * When n.g.a returns null for the reply, the reply is taken as the publication list. Otherwise it
 * becomes a bare Error with no detail kept.
 */
public final class PublicationsCallback extends DisposableCallback<List<? extends Publication>> {
    public final l_2 onResult;

    public PublicationsCallback(l_2 onResult) {
        super();
        this.onResult = onResult;
    }

    @Override
    public void onComplete(Object o) {
        LoadResult result;
        if (n.g.a(o) == null) {
            List list = (List) o;
            result = new LoadResult.Success<>(list);
        } else {
            result = LoadResult.Error.INSTANCE;
        }

        this.onResult.w(new PublicationsStore.Action.Loaded(result));
    }

}
