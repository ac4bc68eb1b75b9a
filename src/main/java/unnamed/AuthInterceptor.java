/*
 * OkHttp interceptor with two modes picked by an int: mode 0 sends the session token as a bearer
 * Authorization header and clears the session when the server answers 401, and mode 1 appends a
 * lang query parameter to GET requests. Both read the UserSession singleton on every call, so a
 * new token or language takes effect without rebuilding the client.
 */
package unnamed;

import app.article.UserSession;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class AuthInterceptor implements Interceptor {
    public static final AuthInterceptor AUTHORIZATION = new AuthInterceptor(0);
    public static final AuthInterceptor LANGUAGE = new AuthInterceptor(1);

    public AuthInterceptor(int mode) {
        this.mode = mode;
    }

    public final int mode;

    // Mode 0 adds the bearer token, mode 1 adds the language to GET requests
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String token;
        RealInterceptorChain realChain;
        switch (mode) {
            case 0:
                token = UserSession.INSTANCE.getToken();
                // The chain must be a RealInterceptorChain; any other implementation throws
                // ClassCastException.
                realChain = (RealInterceptorChain) chain;
                // With no token or an empty one the request goes on unchanged, and a 401 reply
                // then leaves the session alone.
                if (token == null || token.length() == 0) {
                        return realChain.proceed(realChain.request());
                } else {
                        Request authRequest;
                        authRequest = realChain.request();
                        Request.Builder builder = authRequest.newBuilder();
                        // header replaces any Authorization value already on the request, so token
                        // abc yields the single value Bearer abc.
                        builder.header("Authorization", "Bearer " + token);
                        Request newRequest = builder.build();
                        Response response = realChain.proceed(newRequest);
                        // The session is cleared, yet the 401 response itself is still handed back
                        // to the caller.
                        if (response.code() == 401) {
                            UserSession.INSTANCE.clearSession();
                        }
                        return response;
                }
            case 1:
                realChain = (RealInterceptorChain) chain;
                Request original = realChain.request();
                // Other methods keep their URL; for GET, /feed?page=2 becomes /feed?page=2&lang=
                // followed by the current language code.
                if ("GET".equals(original.method())) {
                    HttpUrl.Builder urlBuilder = original.url().newBuilder();
                    urlBuilder.addQueryParameter("lang", UserSession.INSTANCE.getLanguageCode());
                    HttpUrl url = urlBuilder.build();
                    Request.Builder requestBuilder = original.newBuilder();
                    requestBuilder.url(url);
                    original = requestBuilder.build();
                }
                return realChain.proceed(original);
            // Any mode other than 0 or 1 throws NullPointerException through throw null.
            default: throw null;
        }
    }
}
