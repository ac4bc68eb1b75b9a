package app.remote.api;

/**
 * res is either the decoded value or an n.g.a carrying the failure.
 */
public interface Callback<T> {

    void onResult(Object res);
}
