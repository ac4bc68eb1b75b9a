package app.remote.api;

import kotlin.Unit;

import retrofit2.Response;

/**
 * For calls without a body: on success it passes Unit.INSTANCE and never the body, and failures
 * arrive wrapped in kotlin.Result.Failure.
 */
public final class EmptyResponseCallback implements retrofit2.Callback<Unit> {

    public final Callback callback;

    @Override
    public void onResponse(retrofit2.Call<Unit> call, Response<Unit> response) {
        if (!response.isSuccessful()) {
            retrofit2.HttpException err = new retrofit2.HttpException(response);
            callback.onResult(new kotlin.Result.Failure(err));

        } else {
            callback.onResult(Unit.INSTANCE);
        }

    }

    @Override
    public void onFailure(retrofit2.Call<Unit> call, Throwable t) {
        callback.onResult(new kotlin.Result.Failure(t));

    }

    public EmptyResponseCallback(Callback callback) {
        this.callback = callback;
    }
}
