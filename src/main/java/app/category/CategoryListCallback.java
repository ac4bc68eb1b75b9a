package app.category;

import app.paging.LoadResult;

import app.remote.api.DisposableCallback;

import com.fensanix.metbugat.data.Category;

import java.util.List;

public final class CategoryListCallback extends DisposableCallback<List<? extends Category>> {
    public CategoryListCallback(kotlin.jvm.functions.Function1 listener) {
        super();
        this.listener = listener;
    }

    /**
     * A null error means success, and the list, even an empty one, becomes Success. On failure the
     * error is dropped and Failure is reported instead. Both paths send a LoadedState, so the reducer
     * leaves Loading either way.
     */
    @Override
    public void handleResult(Object result) {
        Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        CategoryPresenter.CategoryState.LoadedState state;
        if (error == null) {
            List categories = (List) result;
            LoadResult loadResult = new LoadResult.Success<>(categories);
            state = new CategoryPresenter.CategoryState.LoadedState(loadResult);
        } else {
            LoadResult loadResult = LoadResult.Failure.INSTANCE;
            state = new CategoryPresenter.CategoryState.LoadedState(loadResult);
        }

        listener.invoke(state);
    }

    public final kotlin.jvm.functions.Function1 listener;
}
