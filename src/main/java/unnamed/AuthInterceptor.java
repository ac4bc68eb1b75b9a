package unnamed;

import app.article.UserSession;

import p.a0;
import p.e0;
import p.t;
import p.u;

public final class AuthInterceptor implements u {
    public static final AuthInterceptor AUTHORIZATION = new AuthInterceptor(0);
    public static final AuthInterceptor LANGUAGE = new AuthInterceptor(1);

    public AuthInterceptor(int mode) {
        this.mode = mode;
    }

    public final int mode;

    // Mode 0 adds the bearer token, mode 1 adds the language to GET requests
    @Override
    public final e0 a(u.a chain) {
        String token;
        p.j0.f.f realChain;
        switch (mode) {
            case 0:
                token = UserSession.INSTANCE.getToken();
                // The chain must be a p.j0.f.f; any other implementation throws
                // ClassCastException.
                realChain = (p.j0.f.f) chain;
                // Without a token the request goes on unchanged and no 401 handling happens.
                if (token == null || token.length() == 0) {
                        return realChain.a(realChain.a_9);
                } else {
                        a0 authRequest;
                        authRequest = realChain.a_9;
                        a0.a builder = new a0.a(authRequest);
                        // For token abc the header value is Bearer abc.
                        builder.b("Authorization", "Bearer " + token);
                        a0 newRequest = builder.a();
                        e0 response = realChain.b(newRequest, realChain.a_6, realChain.a_7, realChain.a_5);
                        // A 401 clears the stored session, but the response is still returned to
                        // the caller.
                        if (response.a_7 == 401) {
                            UserSession.INSTANCE.clearSession();
                        }
                        return response;
                }
            case 1:
                realChain = (p.j0.f.f) chain;
                a0 original = realChain.a_9;
                // Requests failing this check are forwarded unchanged.
                if (n.p.c.i.a("GET", original.a_6)) {
                    t.a urlBuilder = original.a_5.k();
                    // The session's language code is added as the lang query parameter.
                    urlBuilder.a("lang", UserSession.INSTANCE.getLanguageCode());
                    t url = urlBuilder.b();
                    a0.a requestBuilder = new a0.a(original);
                    requestBuilder.g(url);
                    original = requestBuilder.a();
                }
                return realChain.b(original, realChain.a_6, realChain.a_7, realChain.a_5);
            // Other modes throw NullPointerException.
            default: throw null;
        }
    }
}
