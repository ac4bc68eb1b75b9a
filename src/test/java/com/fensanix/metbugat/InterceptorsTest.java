/*
 * Runs a local JDK HttpServer that records each request's method, URI and Authorization header,
 * answering 401 for /gone and 200 otherwise. Requests are sent through an OkHttpClient built with
 * the app's outer and inner interceptors. The checks cover the bearer token taken from
 * UserSession, lang=en added to GET requests only, and the 401 that clears the token so that the
 * next request carries no header.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.article.UserSession;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import network.ClientInterceptors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;

/** The client's interceptors: bearer token, lang= on GET only, and a 401 ends the session. */
public class InterceptorsTest extends AppTest {

    @Test
    public void tokenLanguageAnd401() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is then read back to build the base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/gone") ? 401 : 200, -1);
            exchange.close();
        });
        http.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(ClientInterceptors.outer).addInterceptor(ClientInterceptors.inner).build();
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            start();
            UserSession.INSTANCE.setToken("abc");
            call(client, new Request.Builder().url(base + "/feed?page=2").build());
            call(client, new Request.Builder().url(base + "/follow")
                    .post(RequestBody.create("{}", MediaType.get("application/json"))).build());
            call(client, new Request.Builder().url(base + "/gone").build());
            // lang=en is appended after the existing page=2 parameter, and the token set above
            // appears as a bearer header.
            assertEquals("GET /feed?page=2&lang=en Bearer abc", seen.get(0));
            assertEquals("POST /follow Bearer abc", seen.get(1));
            // The 401 answer to /gone, the third request, has cleared the session token.
            assertNull(UserSession.INSTANCE.getToken());
            call(client, new Request.Builder().url(base + "/feed").build());
            // Index 3 is the request after /gone; with the token cleared the Authorization header
            // is absent and prints as null.
            assertEquals("GET /feed?lang=en null", seen.get(3));
        } finally {
            http.stop(0);
        }
    }

    private static void call(OkHttpClient client, Request request) throws Exception {
        // The call runs synchronously, and try-with-resources closes the response so its
        // connection is released; the body is never read.
        try (Response response = client.newCall(request).execute()) {
            response.code();
        }
    }
}
