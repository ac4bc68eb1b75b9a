/*
 * Turns each store state into an adapter update. It maps the LoadResult to an item list plus
 * failed and loading flags, and hands them to ListStateUpdater.
 */
package app.publication;

import app.diff.ItemAdapter;
import app.paging.LoadResult;

import com.fensanix.metbugat.data.Publication;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StateObserver extends Lambda<Unit> implements Function1<PublicationsViewModel.State, Unit> {
    public final ItemAdapter adapter;

    public StateObserver(ItemAdapter adapter) {
        super(1);
        this.adapter = adapter;
    }

    @Override
    public Unit invoke(PublicationsViewModel.State state) {
        LoadResult<List<Publication>> result = state.result;
        // PublicationsObserver sends Failure when a request fails. Failure and Loading become the first
        // and second footer flags, in that order.
        boolean failed = result instanceof LoadResult.Failure;
        boolean loading = result instanceof LoadResult.Loading;
        // Only Success yields items. Loading and Failure give an empty list, which leaves the
        // marker chosen by ListStateUpdater as the state shown.
        List data = result instanceof LoadResult.Success ? (List) ((LoadResult.Success) result).data : EmptyList.INSTANCE;

        adapter.update(new ListStateUpdater(data, failed, loading));

        return Unit.INSTANCE;
    }
}
