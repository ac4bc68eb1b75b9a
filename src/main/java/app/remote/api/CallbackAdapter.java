/*
 * Adapts Retrofit's two-method callback to the single onResult of Callback. Non-2xx responses and
 * transport errors become kotlin.Result.Failure, and a success passes the decoded body.
 */
package app.remote.api;

import retrofit2.HttpException;
import retrofit2.Response;

public final class CallbackAdapter<T> implements retrofit2.Callback<T> {

    public final Callback<T> callback;

    @Override
    public void onResponse(retrofit2.Call<T> call, Response<T> res) {
        // An unsuccessful response is wrapped in HttpException then kotlin.Result.Failure;
        // otherwise res.body() passes through unchanged.
        if(!res.isSuccessful()) {
            HttpException err = new HttpException(res);
            callback.onResult(new kotlin.Result.Failure(err));
        } else {
            // Retrofit gives a null body for 204 and 205 responses, so null can arrive here as a
            // success.
            callback.onResult(res.body());
        }

    }

    @Override
    public void onFailure(retrofit2.Call<T> call, Throwable t) {
        callback.onResult(new kotlin.Result.Failure(t));
    }

    public CallbackAdapter(Callback<T> callback) {
        this.callback = callback;
    }
}
