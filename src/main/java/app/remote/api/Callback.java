package app.remote.api;

/**
 * res is either the decoded value or a kotlin.Result.Failure carrying the failure.
 */
public interface Callback<T> {

    void onResult(Object res);
}
