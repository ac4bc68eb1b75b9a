/*
 * Turns the phone-number request's outcome into store actions. A failure first dispatches
 * ShowError, using InvalidPhoneNumber for HTTP 422 and a connection message otherwise. Every
 * outcome then dispatches RequestResult, which is true unless the result is a Result.Failure. The
 * response value is never read, since success alone moves the store to Verification.
 */
package app.login.authorize;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.UserCredentials;

import app.remote.api.DisposableCallback;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.HttpException;

public final class PhoneRequestCallback extends DisposableCallback<UserCredentials> {

    public final Function1<? super AuthorizeStore.AuthAction, ? extends Unit> listener;

    public PhoneRequestCallback(Function1<? super AuthorizeStore.AuthAction, ? extends Unit> listener) {
        super();

        this.listener = listener;
    }

    @Override
    public void handleResult(final Object result) {

        // result is either the response value or a Result.Failure carrying the exception.
        final Throwable e = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (e != null) {

            int errorRes;
            if ((e instanceof HttpException) && ((HttpException)e).code() == 422) {
                errorRes = R.string.InvalidPhoneNumber;
            } else {
                errorRes = R.string.PleaseCheckYourConnection;
            }

           listener.invoke(new AuthorizeStore.AuthAction.ShowError(errorRes));
        }

        listener.invoke(new AuthorizeStore.AuthAction.RequestResult(!(result instanceof Result.Failure)));
    }
}
