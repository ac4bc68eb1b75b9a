/*
 * Holds one lazily built Retrofit ApiService and a helper that sends organisation changes through
 * it. The first getService call runs ServiceFactory.invoke through the Kotlin lazy. That step
 * checks the base URL and builds an OkHttp client with two interceptors and 30-second timeouts. It
 * then adds a Gson converter and a main-thread callback executor, and creates the proxy. Later
 * calls reuse the cached proxy. updateUserOrganisation builds a JSON body and passes the resulting
 * call and the caller's callback to Strings.subscribeAdapter.
 */
package app.remote.api;

import app.util.Strings;

import network.ClientInterceptors;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.fensanix.metbugat.data.Organisation;
import com.fensanix.metbugat.data.UserCredentials;

import com.google.gson.Gson;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Lambda;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiHolder {

    public static final ApiHolder INSTANCE = new ApiHolder();

    /**
     * Kotlin's lazy(initializer) defaults to synchronized mode, so ServiceFactory.invoke runs at
     * most once even when threads race, and its result is cached.
     */
    public static final kotlin.Lazy service;

    public final ApiService getService() {
        // The cast holds because ServiceFactory.invoke returns the retrofit.create proxy for
        // ApiService.
        return (ApiService) service.getValue();
    }

    static {
        service = kotlin.LazyKt.lazy(ServiceFactory.instance);
    }

    // Lazily builds the Retrofit proxy for ApiService.
    public static final class ServiceFactory extends Lambda implements kotlin.jvm.functions.Function0 {

        public static final ServiceFactory instance;

        @Override
        public Object invoke() {
            ArrayList converters = new ArrayList();
            ArrayList adapters = new ArrayList();

            // The metbugat.api.url system property overrides the fallback. HttpUrl.get throws
            // IllegalArgumentException for a malformed URL.
            HttpUrl baseUrl = HttpUrl.get(System.getProperty("metbugat.api.url", "https://service.example"));
            if (!baseUrl.pathSegments().get(baseUrl.pathSegments().size() - 1).equals("")) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
            // Application interceptors run in list order, so outer sees each request before inner.
            // The null check fails if either static field is still unset.
            for (Interceptor interceptor : Arrays.asList(new Interceptor[]{ClientInterceptors.outer, ClientInterceptors.inner})) {
                if (interceptor == null) {
                    throw new IllegalArgumentException("interceptor == null");
                }
                clientBuilder.interceptors().add(interceptor);
            }
            OkHttpClient okHttpClient = clientBuilder.build();
            Gson gson = new Gson();
            converters.add(GsonConverterFactory.create(gson));
            // Callbacks are delivered on the main thread.
            Executor callbackExecutor = new Handler(Looper.getMainLooper())::post;
            // adapters stays empty, so only Retrofit's default call adapters handle the Call
            // return types.
            List callAdapterFactories = new ArrayList(adapters);

            List converterFactories = Collections.unmodifiableList(converters);
            callAdapterFactories = Collections.unmodifiableList(callAdapterFactories);
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
                    .callbackExecutor(callbackExecutor);
            // Retrofit.Builder.build puts its built-in converter first and the platform's last.
            for (Object factory : converterFactories) {
                retrofitBuilder.addConverterFactory((Converter.Factory) factory);
            }
            for (Object factory : callAdapterFactories) {
                retrofitBuilder.addCallAdapterFactory((CallAdapter.Factory) factory);
            }
            Retrofit retrofit = retrofitBuilder.build();

            Class klass = ApiService.class;
            // Both checks throw before retrofit.create runs, so an invalid declaration fails on
            // the first getService call.
            if (!klass.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            }
            if (klass.getInterfaces().length > 0) {
                throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
            }
            // Every ApiService call is routed through a handler bound to this retrofit
            // instance.
            return (ApiService) retrofit.create(klass);
        }

        public ServiceFactory() {
            // Arity 0 matches Function0, since invoke takes no arguments.
            super(0);
        }

        static {
            // This single instance is the initializer handed to LazyKt.lazy.
            instance = new ServiceFactory();
        }
    }

    /**
     * Sends a JSON object with only the organisation_id key. A null id is sent as the JsonNull
     * element, so the key is always present.
     */
    public final void updateUserOrganisation(Organisation organisation, Callback<UserCredentials> callback) {
        // Example: id 42 gives {"organisation_id":42}. A null id gives {"organisation_id":null}. A
        // null organisation throws NullPointerException on the next field read.
        JsonObject request = new JsonObject();

        Long id = organisation.id;
        JsonElement element = id == null ? JsonNull.INSTANCE : new JsonPrimitive(id);

        request.add("organisation_id", element);
        // The body is tagged application/json, so the Gson converter is skipped for this request.
        RequestBody body = RequestBody.create(MediaTypes.JSON, request.toString());
        Strings.subscribeAdapter(callback, this.getService().updateCurrentUser(body));
    }
}
