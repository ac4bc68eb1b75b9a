package network;

import okhttp3.Interceptor;

import unnamed.AuthInterceptor;

/**
 * The interceptors of the API client, in the order ApiHolder adds them: outer adds the bearer
 * token (a 401 clears the session), inner adds the lang query parameter to GET requests.
 */
public final class ClientInterceptors {

    public static Interceptor outer = AuthInterceptor.AUTHORIZATION;

    public static Interceptor inner = AuthInterceptor.LANGUAGE;
}
