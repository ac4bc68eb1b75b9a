/*
 * Turns the verification request's outcome into store actions. A failure first dispatches
 * ShowError, using InvalidCode for HTTP 422 and a connection message otherwise. Every outcome then
 * dispatches CredentialsReceived, holding the credentials on success or null on failure, and the
 * store reacts to null by going back to code entry.
 */
package app.login.authorize;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.UserCredentials;

import app.remote.api.DisposableCallback;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.HttpException;

public final class CodeRequestCallback extends DisposableCallback<UserCredentials> {

    public final Function1<? super AuthorizeStore.AuthAction, ? extends Unit> listener;

    public CodeRequestCallback(Function1<? super AuthorizeStore.AuthAction, ? extends Unit> listener) {
        super();

        this.listener = listener;
    }

    @Override
    public void handleResult(final Object result) {

        // result is either the credentials or a Result.Failure carrying the exception.
        final Throwable e = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (e != null) {

            int errorRes;
            if ((e instanceof HttpException) && ((HttpException)e).code() == 422) {
                errorRes = R.string.InvalidCode;
            } else {
                errorRes = R.string.PleaseCheckYourConnection;
            }

            listener.invoke(new AuthorizeStore.AuthAction.ShowError(errorRes));
        }

        listener.invoke(new AuthorizeStore.AuthAction.CredentialsReceived((UserCredentials)(!(result instanceof Result.Failure) ? result : null)));
    }
}
