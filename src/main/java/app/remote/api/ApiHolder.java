package app.remote.api;

import app.util.Strings;

import network.ClientInterceptors;

import c.f.c.i;
import c.f.c.l_2;
import c.f.c.n_2;

import com.fensanix.metbugat.data.Organisation;
import com.fensanix.metbugat.data.UserCredentials;

import com.google.gson.Gson;
import com.google.gson.internal.Excluder;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import k.b.k.k_2;

import n.p.c.j;

import p.d0;
import p.t;
import p.u;
import p.x;

import r.b0;
import r.f0;
import r.g0;
import r.k0;

import c.f.c.r_2;

/**
 * Shared holder for the API proxy. Callers reach it through getService and do not build their own
 * client.
 */
public final class ApiHolder {

    public static final ApiHolder instance = new ApiHolder();

    public static final n.d service;

    public final ApiService getService() {
        // This cast holds because ServiceFactory.invoke always returns the proxy as ApiService.
        return (ApiService) service.getValue();
    }

    static {
        service = k_2.i.A1(ServiceFactory.instance);
    }

    // Lazily builds the Retrofit proxy for ApiService.
    public static final class ServiceFactory extends j implements n.p.b.a {

        public static final ServiceFactory instance;

        @Override
        public Object invoke() {
            b0 platform = b0.a;
            ArrayList converters = new ArrayList();
            ArrayList adapters = new ArrayList();

            k0.b("https://service.example", "baseUrl == null");
            t.a urlBuilder = new t.a();
            urlBuilder.e(null, "https://service.example");
            t baseUrl = urlBuilder.b();
            k0.b(baseUrl, "baseUrl == null");
            // The last path segment is empty only when the URL ends in "/". Endpoint paths such as
            // "api/v1/user" are relative, so without the slash they would replace the final
            // segment of the base instead of being appended to it.
            if (!baseUrl.a_7.get(baseUrl.a_7.size() - 1).equals("")) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }

            ApiHolder holder = ApiHolder.instance;
            x.b clientBuilder = new x.b();
            clientBuilder.c_4 = true;
            clientBuilder.d_3 = p.j0.c_2.c("timeout", 30L, TimeUnit.SECONDS);
            clientBuilder.c_5 = p.j0.c_2.c("timeout", 30L, TimeUnit.SECONDS);
            // Interceptors are added in list order: outer first, then inner. A null entry stops
            // the build instead of being added.
            for (u interceptor : Arrays.asList(new u[]{ClientInterceptors.outer, ClientInterceptors.inner})) {
                if (interceptor == null) {
                    throw new IllegalArgumentException("interceptor == null");
                }
                clientBuilder.c.add(interceptor);
            }
            x okHttpClient = new x(clientBuilder);
            k0.b(okHttpClient, "client == null");
            k0.b(okHttpClient, "factory == null");
            ApiHolder holderRef = ApiHolder.instance;
            Excluder excluder = Excluder.a;
            r_2 longPolicy = r_2.DEFAULT;
            c.f.c.c_2 namingPolicy = c.f.c.c_2.IDENTITY;
            HashMap instanceCreators = new HashMap();
            ArrayList serializeFactories = new ArrayList();
            ArrayList deserializeFactories = new ArrayList();

            // Capacity is 0 + 3 + 0 here, because both factory lists start empty.
            int index = serializeFactories.size();
            int count = index + 3;
            ArrayList factories = new ArrayList(count + deserializeFactories.size());
            factories.addAll(serializeFactories);
            // Each list is reversed before the two are joined. With both lists empty, the result
            // is empty too.
            Collections.reverse(factories);
            List moreFactories = new ArrayList(deserializeFactories);
            Collections.reverse(moreFactories);
            factories.addAll(moreFactories);
            // Field names use IDENTITY and no custom adapters are added, so JSON keys must match
            // the Java field names exactly.
            Gson gson = new Gson(excluder, namingPolicy, instanceCreators, false, false, false, true, false, false, false, longPolicy,
                    null, 2, 2, serializeFactories, deserializeFactories, factories);
            r.l0.a.a converterFactory = new r.l0.a.a(gson);
            k0.b(converterFactory, "factory == null");
            converters.add(converterFactory);
            Executor callbackExecutor = platform.b();
            List callAdapterFactories = new ArrayList(adapters);
            moreFactories = platform.a((Executor) callbackExecutor);
            callAdapterFactories.addAll(moreFactories);

            // Capacity is 1 user converter + 1 built-in + platform.d(), so 2 + platform.d() here.
            index = converters.size();
            count = index + 1;
            count += platform.d();
            index = count;
            List converterFactories = new ArrayList(index);
            // The built-in converter sits ahead of the Gson factory, and platform converters come
            // last.
            converterFactories.add(new r.a());
            converterFactories.addAll(converters);
            converterFactories.addAll(platform.c());
            // Both lists are made read-only before being handed to g0.
            converterFactories = Collections.unmodifiableList(converterFactories);
            callAdapterFactories = Collections.unmodifiableList(callAdapterFactories);
            g0 retrofit = new g0(okHttpClient, baseUrl, converterFactories, callAdapterFactories, callbackExecutor, false);

            // These checks reject ApiService before any proxy exists if it is not a plain
            // interface with no super-interfaces.
            Class klass = ApiService.class;
            if (!klass.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            }
            if (klass.getInterfaces().length > 0) {
                throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
            }
            if (retrofit.a_8) {
                b0 currentPlatform = b0.a;
                for (Method method : klass.getDeclaredMethods()) {
                    // Static methods and methods accepted by the platform check f are skipped.
                    if (!currentPlatform.f(method) && !Modifier.isStatic(method.getModifiers())) {
                        retrofit.b(method);
                    }
                }
            }
            // Every ApiService call is routed through an f0 handler bound to this retrofit
            // instance.
            return (ApiService) Proxy.newProxyInstance(klass.getClassLoader(),
                    new Class[]{klass}, new f0(retrofit, klass));
        }

        public ServiceFactory() {
            super(0);
        }

        static {
            ServiceFactory factory = new ServiceFactory();
            instance = factory;
        }
    }

    /**
     * Sends a JSON object with only the organisation_id key. A null id is sent as the c.f.c.k_2.a
     * element, so the key is always present.
     */
    public final void updateUserOrganisation(Organisation organisation, Callback<UserCredentials> callback) {
        l_2 request = new l_2();

        Long id = organisation.id;
        i element = id == null ? c.f.c.k_2.a : new n_2(id);

        request.a.put("organisation_id", element);
        // The text form of the request object becomes the body, tagged as application/json.
        d0 body = d0.c(MediaTypes.JSON, request.toString());
        // The result reaches callback through Strings.subscribeAdapter; nothing is returned here.
        Strings.subscribeAdapter(callback, this.getService().updateCurrentUser(body));
    }
}
