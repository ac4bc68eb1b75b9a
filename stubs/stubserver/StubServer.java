// A stand-in for the press reader's API server, which can't be had: it speaks the JSON of app.remote.api.ApiService
// over the JDK's HttpServer, works from the data file it ships (stubs/stubserver/data.json) and keeps users, login
// codes, follows, organisations, transactions and charges in memory. It also serves the plain images, PDF issues and
// the card form page its answers link to. Billing stand-in: no HTTP request makes a user paid or gives balance; only
// a test's own Java call (grantSubscription, setBalance) does.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /** An answer other than 200 JSON: its status and message. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private static final class User {
        final String phone;
        String name, surname;
        Long organisationId;
        final Set<Long> follows = new LinkedHashSet<>();
        int balance;
        Long tariffId;            // the subscription a test gave, if any
        LocalDate tariffSince;
        final List<JsonObject> transactions = new ArrayList<>(); // newest first
        User(String phone) { this.phone = phone; }
    }

    private static final class Charge {
        final long id, transactionId;
        final String phone, otp;
        final int amount;
        String status = "pending";
        Charge(long id, long transactionId, String phone, String otp, int amount) {
            this.id = id; this.transactionId = transactionId; this.phone = phone; this.otp = otp; this.amount = amount;
        }
    }

    // data from the file
    private final int perPage;
    private final Map<Long, JsonObject> publications = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            articles = new LinkedHashMap<>(), declarations = new LinkedHashMap<>(), organisations = new LinkedHashMap<>(),
            tariffs = new LinkedHashMap<>();
    private final JsonArray paymentMethods;
    private final JsonObject bodies;
    private final String declarationBody;
    // state
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();     // token -> phone
    private final Map<String, String> loginCodes = new HashMap<>(); // phone -> code waiting for verify
    private final Map<String, String> lastSms = new HashMap<>();    // phone -> last code "texted"
    private final Map<Long, Charge> charges = new HashMap<>();
    private long nextId = 10_000;
    private final SecureRandom random = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(JsonObject data, int port) throws IOException {
        perPage = data.get("per_page").getAsInt();
        index(data, "publications", publications);
        index(data, "categories", categories);
        index(data, "articles", articles);
        index(data, "declarations", declarations);
        index(data, "organisations", organisations);
        index(data, "tariffs", tariffs);
        paymentMethods = data.getAsJsonArray("payment_methods");
        bodies = data.getAsJsonObject("bodies");
        declarationBody = data.get("declaration_body").getAsString();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = user(o.get("phone").getAsString());
            u.name = str(o, "name");
            u.surname = str(o, "surname");
            u.organisationId = o.get("organisation_id").isJsonNull() ? null : o.get("organisation_id").getAsLong();
            for (JsonElement t : o.getAsJsonArray("transactions")) {
                JsonObject tx = t.getAsJsonObject();
                u.transactions.add(transaction(tx.get("id").getAsLong(), str(tx, "created_at"), str(tx, "payment_method"),
                        List.of(tariff(tx.get("tariff_id").getAsLong())), str(tx, "status"), str(tx, "active_until")));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with stubs/stubserver/data.json. */
    public static StubServer start(int port) {
        try {
            return new StubServer(loadData(), port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT/", the base URL the app's Retrofit wants. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub API server at " + server.baseUrl());
    }

    // Billing stand-in and test calls: only these, never an HTTP request, give a subscription or balance.

    /** Gives the user (created if new) the tariff covering the most publications, from today. */
    public void grantSubscription(String phone) {
        long best = tariffs.values().stream()
                .max(Comparator.comparingInt(t -> t.getAsJsonArray("publications").size()))
                .orElseThrow().get("id").getAsLong();
        grantSubscription(phone, best);
    }

    /** Gives the user (created if new) that tariff from today and records its successful transaction. */
    public synchronized void grantSubscription(String phone, long tariffId) {
        JsonObject tariff = tariff(tariffId);
        User u = user(phone);
        u.tariffId = tariffId;
        u.tariffSince = LocalDate.now();
        u.transactions.add(0, transaction(nextId++, u.tariffSince.format(DAY), "card", List.of(tariff), "success",
                u.tariffSince.plusDays(tariff.get("period").getAsInt()).format(DAY)));
    }

    /** Sets the user's balance (in hundredths), which a charge confirmed with the right code then uses. */
    public synchronized void setBalance(String phone, int amount) { user(phone).balance = amount; }

    public synchronized int balanceOf(String phone) { return user(phone).balance; }

    /** The last code "texted" to the phone (login or payment), or null. */
    public synchronized String codeFor(String phone) { return lastSms.get(phone); }

    /** Signs the user (created if new) in as verify would and returns the new token. */
    public synchronized String signIn(String phone) {
        String token = newToken();
        tokens.put(token, user(phone).phone);
        return token;
    }

    /** Forgets every token of the user, so their next request gets 401. */
    public synchronized void revokeTokens(String phone) { tokens.values().removeIf(phone::equals); }

    public synchronized Set<Long> followsOf(String phone) { return new LinkedHashSet<>(user(phone).follows); }

    public synchronized Long organisationOf(String phone) { return user(phone).organisationId; }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            if (path.startsWith("/img/")) {
                type = "image/png";
                out = Art.png(path.substring(5));
            } else if (path.startsWith("/pdf/")) {
                type = "application/pdf";
                out = pdf(path.substring(5));
            } else if (path.startsWith("/pay/")) {
                type = "text/html; charset=utf-8";
                out = cardForm(path.substring(5)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/api/v1/")) {
                JsonObject body = null;
                if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
                    String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    if (!text.isBlank()) {
                        try {
                            body = JsonParser.parseString(text).getAsJsonObject();
                        } catch (RuntimeException e) {
                            throw new Fail(400, "body is not a JSON object");
                        }
                    }
                }
                Object answer;
                synchronized (this) {
                    answer = api(method, path.substring(8).split("/"), q, body == null ? new JsonObject() : body,
                            ex.getRequestHeaders().getFirst("Authorization"));
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            } else {
                throw new Fail(404, "not found");
            }
        } catch (Fail f) {
            status = f.status;
            type = "application/json; charset=utf-8";
            JsonObject err = new JsonObject();
            err.addProperty("message", f.getMessage());
            out = GSON.toJson(err).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Routes one api/v1 call; s holds the path segments after "api/v1/", numbers standing for {id}. */
    private Object api(String method, String[] s, Map<String, String> q, JsonObject body, String authorization) {
        StringBuilder pattern = new StringBuilder(method).append(' ');
        for (int i = 0; i < s.length; i++) pattern.append(i > 0 ? "/" : "").append(s[i].matches("\\d+") ? "{id}" : s[i]);
        String route = pattern.toString();
        if (route.equals("POST accounts")) return requestCode(body);
        if (route.equals("POST accounts/verify")) return verify(body);

        User me = null;
        if (authorization != null) {
            String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
            String phone = tokens.get(token);
            if (phone == null) throw new Fail(401, "unknown token");
            me = users.get(phone);
        }
        final User user = me;
        final long id = s.length > 1 && s[1].matches("\\d+") ? Long.parseLong(s[1]) : 0;
        int page = Math.max(1, intParam(q, "page", 1));

        switch (route) {
            case "GET user":
                return credentials(signedIn(user), null);
            case "PUT users/me": case "PATCH users/me": {
                User u = signedIn(user);
                JsonElement org = body.get("organisation_id");
                if (org == null || org.isJsonNull() || !organisations.containsKey(org.getAsLong()))
                    throw new Fail(422, "unknown organisation_id");
                u.organisationId = org.getAsLong();
                return credentials(u, null);
            }
            case "GET feed":
                return page(articles.values().stream(), page, this::articleRow, true);
            case "GET publications": {
                String type = q.getOrDefault("type", "");
                return publications.values().stream().filter(p -> type.isEmpty() || str(p, "type").equals(type))
                        .map(p -> publication(p, user)).collect(Collectors.toList());
            }
            case "GET publications/{id}":
                return publication(find(publications, id, "publication"), user);
            case "GET publications/{id}/categories": {
                find(publications, id, "publication");
                Set<Long> used = articles.values().stream().filter(a -> a.get("publication_id").getAsLong() == id)
                        .map(a -> a.get("category_id").getAsLong()).collect(Collectors.toSet());
                return categories.values().stream().filter(c -> used.contains(c.get("id").getAsLong())).collect(Collectors.toList());
            }
            case "GET publications/{id}/articles": {
                find(publications, id, "publication");
                long category = intParam(q, "category", 0);
                return page(articles.values().stream().filter(a -> a.get("publication_id").getAsLong() == id
                        && (category == 0 || a.get("category_id").getAsLong() == category)), page, this::articleRow, true);
            }
            case "GET publications/{id}/publishes": {
                JsonObject p = find(publications, id, "publication");
                if (!covers(signedIn(user), id)) throw new Fail(403, "a subscription is needed");
                return publishes(p, page);
            }
            case "POST follow": case "DELETE unfollow": {
                User u = signedIn(user);
                long pub = intParam(q, "publication_id", 0);
                find(publications, pub, "publication");
                if (method.equals("POST")) u.follows.add(pub); else u.follows.remove(pub);
                return new JsonObject();
            }
            case "GET following": {
                User u = signedIn(user);
                return u.follows.stream().map(p -> publication(publications.get(p), u)).collect(Collectors.toList());
            }
            case "GET following/feed": {
                User u = signedIn(user);
                return page(articles.values().stream().filter(a -> u.follows.contains(a.get("publication_id").getAsLong())),
                        page, this::articleRow, true);
            }
            case "GET categories":
                return new ArrayList<>(categories.values());
            case "GET categories/{id}/articles":
                find(categories, id, "category");
                return page(articles.values().stream().filter(a -> a.get("category_id").getAsLong() == id), page, this::articleRow, true);
            case "GET categories/{id}/declarations":
                find(categories, id, "category");
                return page(declarations.values().stream().filter(d -> d.get("category_id").getAsLong() == id),
                        page, this::declarationRow, true);
            case "GET articles/{id}": {
                JsonObject a = find(articles, id, "article");
                JsonObject o = articleRow(a);
                o.remove("id");
                o.remove("publication_id");
                o.remove("publication_name");
                o.add("author_name", a.get("author_name"));
                o.add("author_title", a.get("author_title"));
                return withBody(o, covers(user, a.get("publication_id").getAsLong()), user, str(a, "body"), "art-" + id, str(a, "title"));
            }
            case "GET declarations/{id}": {
                JsonObject d = find(declarations, id, "declaration");
                JsonObject o = declarationRow(d);
                o.remove("id");
                return withBody(o, user != null && activeTariff(user) != null, user, declarationBody, "decl-" + id, str(d, "title"));
            }
            case "GET organisations": {
                String search = q.getOrDefault("search", "").trim().toLowerCase();
                String province = q.getOrDefault("province", "");
                return page(organisations.values().stream().filter(o -> str(o, "name").toLowerCase().contains(search)
                        && (province.isEmpty() || str(o, "province").equals(province))), page, this::organisation, false);
            }
            case "GET transactions":
                return page(signedIn(user).transactions.stream(), page, t -> t, false);
            case "GET tariffs":
                return tariffs.values().stream().map(t -> tariffJson(t, user)).collect(Collectors.toList());
            case "GET payments/methods":
                return paymentMethods;
            case "POST payments":
                return pay(signedIn(user), body);
            case "POST charges/{id}":
                return confirmCharge(signedIn(user), id, body);
            default:
                throw new Fail(404, "no such endpoint: " + method + " api/v1/" + String.join("/", s));
        }
    }

    // ---------------------------------------------------------------- login and user

    private JsonObject requestCode(JsonObject body) {
        String phone = phoneOf(body);
        String code = String.valueOf(1000 + random.nextInt(9000));
        loginCodes.put(phone, code);
        sms(phone, code);
        JsonObject o = credentials(new User(phone), null);
        o.remove("api_token");
        return o;
    }

    private JsonObject verify(JsonObject body) {
        String phone = phoneOf(body);
        String otp = str(body, "otp");
        String code = loginCodes.get(phone);
        if (code == null || otp == null || !code.equals(otp.trim())) throw new Fail(422, "invalid code");
        loginCodes.remove(phone);
        return credentials(user(phone), signIn(phone));
    }

    private static String phoneOf(JsonObject body) {
        String phone = str(body, "phone");
        if (phone == null || !phone.matches("\\+993\\d{8}")) throw new Fail(422, "invalid phone");
        return phone;
    }

    private JsonObject credentials(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("api_token", token);
        o.addProperty("name", u.name);
        o.addProperty("surname", u.surname);
        o.addProperty("phone", u.phone);
        o.add("organisation", u.organisationId == null ? null : organisation(organisations.get(u.organisationId)));
        JsonObject active = activeTariff(u);
        o.add("active_tariff", active);
        o.addProperty("has_active_tariffs", active != null);
        return o;
    }

    /** {name, created_at, days_left} of the subscription a test gave, while it lasts; else null. */
    private JsonObject activeTariff(User u) {
        if (u.tariffId == null) return null;
        JsonObject t = tariffs.get(u.tariffId);
        long left = t.get("period").getAsInt() - ChronoUnit.DAYS.between(u.tariffSince, LocalDate.now());
        if (left <= 0) return null;
        JsonObject o = new JsonObject();
        o.addProperty("name", str(t, "name"));
        o.addProperty("created_at", u.tariffSince.format(DAY));
        o.addProperty("days_left", left);
        return o;
    }

    /** Whether the user's active subscription covers the publication. */
    private boolean covers(User u, long publicationId) {
        if (u == null || activeTariff(u) == null) return false;
        for (JsonElement p : tariffs.get(u.tariffId).getAsJsonArray("publications"))
            if (p.getAsLong() == publicationId) return true;
        return false;
    }

    // ---------------------------------------------------------------- content

    private JsonObject publication(JsonObject p, User u) {
        long id = p.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(p, "name"));
        o.addProperty("description", str(p, "description"));
        o.addProperty("following", u != null && u.follows.contains(id));
        o.addProperty("type", str(p, "type"));
        o.add("image", image(300, 420, "pub-" + id));
        return o;
    }

    private JsonObject articleRow(JsonObject a) {
        long id = a.get("id").getAsLong();
        JsonObject images = new JsonObject();
        images.add("original", image(800, 450, "art-" + id));
        images.add("app_small", image(240, 135, "art-" + id));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(a, "title"));
        o.add("image", images);
        o.add("category", categories.get(a.get("category_id").getAsLong()));
        o.addProperty("publication_id", a.get("publication_id").getAsLong());
        o.addProperty("publication_name", str(publications.get(a.get("publication_id").getAsLong()), "name"));
        o.addProperty("published_at", str(a, "published_at"));
        o.addProperty("visits", a.get("visits").getAsInt());
        return o;
    }

    private JsonObject declarationRow(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "published_at", "visits"}) o.add(k, d.get(k));
        return o;
    }

    /** Adds paid, payment_in_progress and the body, which only a paid reader gets; image urls are made absolute. */
    private JsonObject withBody(JsonObject o, boolean paid, User u, String bodyName, String key, String title) {
        o.addProperty("paid", paid);
        o.addProperty("payment_in_progress", u != null && u.transactions.stream().anyMatch(t -> str(t, "status").equals("pending")));
        JsonObject body = null;
        if (paid) {
            String blocks = GSON.toJson(bodies.get(bodyName)).replace("{key}", key).replace("{title}", jsonText(html(title)))
                    .replace("\"url\":\"/", "\"url\":\"" + baseUrl());
            body = new JsonObject();
            body.addProperty("version", "2.22");
            body.add("blocks", JsonParser.parseString(blocks));
        }
        o.add("body", body);
        return o;
    }

    private JsonObject publishes(JsonObject p, int page) {
        long id = p.get("id").getAsLong();
        int count = p.get("pdf_issues").getAsInt();
        LocalDate first = LocalDate.parse(str(p, "pdf_first"));
        List<JsonObject> issues = new ArrayList<>();
        for (int n = count; n >= 1; n--) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id * 1000 + n);
            o.addProperty("published_at", first.plusDays((long) (n - 1) * p.get("pdf_every_days").getAsInt()).toString());
            o.addProperty("pdf_url", baseUrl() + "pdf/" + id + "/" + n + ".pdf");
            o.addProperty("serial_number", String.valueOf(n));
            issues.add(o);
        }
        return page(issues.stream(), page, o -> o, false);
    }

    private JsonObject organisation(JsonObject o) {
        JsonObject r = new JsonObject();
        r.add("id", o.get("id"));
        r.add("name", o.get("name"));
        return r;
    }

    private JsonObject image(int w, int h, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("url", baseUrl() + "img/" + w + "x" + h + "/" + name + ".png");
        o.addProperty("width", w);
        o.addProperty("height", h);
        return o;
    }

    /** One page of the items; newestFirst sorts by published_at, newest first. */
    private JsonObject page(Stream<JsonObject> items, int page,
                            Function<JsonObject, JsonObject> render, boolean newestFirst) {
        if (newestFirst) items = items.sorted(Comparator.comparing((JsonObject a) -> str(a, "published_at")).reversed());
        List<JsonObject> all = items.collect(Collectors.toList());
        JsonArray data = new JsonArray();
        all.stream().skip((long) (page - 1) * perPage).limit(perPage).map(render).forEach(data::add);
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("last_page", Math.max(1, (all.size() + perPage - 1) / perPage));
        meta.addProperty("per_page", perPage);
        meta.addProperty("total", all.size());
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("meta", meta);
        return o;
    }

    // ---------------------------------------------------------------- payments (billing stand-in)

    private JsonObject tariffJson(JsonObject t, User u) {
        JsonObject o = new JsonObject();
        o.add("id", t.get("id"));
        o.add("name", t.get("name"));
        o.add("price", t.get("price"));
        o.add("period", t.get("period"));
        o.addProperty("paid", u != null && activeTariff(u) != null && u.tariffId == t.get("id").getAsLong());
        JsonArray pubs = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("publications")) pubs.add(publication(publications.get(id.getAsLong()), u));
        o.add("publications", pubs);
        return o;
    }

    private JsonObject pay(User u, JsonObject body) {
        List<JsonObject> chosen = new ArrayList<>();
        if (body.get("tariffs") instanceof JsonArray)
            for (JsonElement id : body.getAsJsonArray("tariffs")) chosen.add(tariffs.get(id.getAsLong()));
        if (chosen.isEmpty() || chosen.contains(null)) throw new Fail(422, "unknown tariffs");
        String method = str(body, "payment_method");
        if (!"charge".equals(method) && !"card".equals(method)) throw new Fail(422, "unknown payment_method");
        if (str(body, "name") != null) u.name = str(body, "name");
        if (str(body, "surname") != null) u.surname = str(body, "surname");
        JsonObject tx = transaction(nextId++, LocalDate.now().format(DAY), method, chosen, "unfinished", null);
        u.transactions.add(0, tx);
        long txId = tx.get("id").getAsLong();
        JsonObject o = new JsonObject();
        if (method.equals("card")) {
            o.addProperty("formUrl", baseUrl() + "pay/" + txId);
            return o;
        }
        Charge c = new Charge(nextId++, txId, u.phone, String.valueOf(1000 + random.nextInt(9000)), tx.get("tariff_price").getAsInt());
        charges.put(c.id, c);
        sms(u.phone, c.otp);
        return chargeJson(c);
    }

    private JsonObject confirmCharge(User u, long id, JsonObject body) {
        Charge c = charges.get(id);
        if (c == null || !c.phone.equals(u.phone)) throw new Fail(404, "no such charge");
        String otp = str(body, "otp");
        if (otp == null || !otp.trim().equals(c.otp)) throw new Fail(400, "invalid code");
        if (c.status.equals("success")) throw new Fail(409, "already paid");
        JsonObject tx = u.transactions.stream().filter(t -> t.get("id").getAsLong() == c.transactionId).findFirst().orElseThrow();
        if (u.balance < c.amount) {
            c.status = "fail";
            tx.addProperty("status", "fail");
            throw new Fail(424, "balance too low");
        }
        u.balance -= c.amount;
        c.status = "success";
        tx.addProperty("status", "pending"); // money taken; the stand-in never activates a tariff
        return chargeJson(c);
    }

    private static JsonObject chargeJson(Charge c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("status", c.status);
        o.addProperty("phone", c.phone);
        o.addProperty("amount", c.amount);
        return o;
    }

    private static JsonObject transaction(long id, String createdAt, String method, List<JsonObject> chosen, String status, String until) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("created_at", createdAt);
        o.addProperty("payment_method", method);
        o.addProperty("tariff_name", chosen.stream().map(t -> str(t, "name")).collect(Collectors.joining(", ")));
        o.addProperty("tariff_price", chosen.stream().mapToInt(t -> t.get("price").getAsInt()).sum());
        o.addProperty("tariff_period_days", chosen.stream().mapToInt(t -> t.get("period").getAsInt()).max().orElse(0));
        o.addProperty("active_until", until);
        o.addProperty("status", status);
        return o;
    }

    /** The bank's card form stands here: a page that says no payment was made. */
    private synchronized String cardForm(String txId) {
        JsonObject tx = users.values().stream().flatMap(u -> u.transactions.stream())
                .filter(t -> t.get("id").getAsString().equals(txId)).findFirst().orElseThrow(() -> new Fail(404, "no such payment"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment not made</title></head><body>"
                + "<h1>Payment not made</h1><p>This is the stub server's stand-in for the bank's card form. No card can be "
                + "charged here, so payment " + txId + " (" + html(str(tx, "tariff_name")) + ", "
                + tx.get("tariff_price").getAsInt() / 100 + "." + String.format("%02d", tx.get("tariff_price").getAsInt() % 100)
                + " manat) was not made.</p></body></html>";
    }

    /** A one-page PDF naming the publication and issue: "{publicationId}/{n}.pdf". */
    private byte[] pdf(String rest) {
        String[] parts = rest.replace(".pdf", "").split("/");
        if (parts.length != 2) throw new Fail(404, "not found");
        JsonObject p = find(publications, longSeg(parts[0]), "publication");
        int n = (int) longSeg(parts[1]);
        if (n < 1 || n > p.get("pdf_issues").getAsInt()) throw new Fail(404, "no such issue");
        return Art.pdf(str(p, "name") + ", issue " + n);
    }

    // ---------------------------------------------------------------- helpers

    private void sms(String phone, String code) {
        lastSms.put(phone, code);
        System.out.println("[stub sms] " + phone + " code " + code);
        System.out.flush();
    }

    private User user(String phone) { return users.computeIfAbsent(phone, User::new); }

    private static User signedIn(User u) {
        if (u == null) throw new Fail(401, "sign in first");
        return u;
    }

    private String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private JsonObject tariff(long id) {
        JsonObject t = tariffs.get(id);
        if (t == null) throw new IllegalArgumentException("no tariff " + id);
        return t;
    }

    private static JsonObject find(Map<Long, JsonObject> map, long id, String what) {
        JsonObject o = map.get(id);
        if (o == null) throw new Fail(404, "no such " + what);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long longSeg(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Fail(404, "not found");
        }
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad " + key);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The text as it stands inside a JSON string literal. */
    private static String jsonText(String s) {
        String quoted = GSON.toJson(s);
        return quoted.substring(1, quoted.length() - 1);
    }

    private static void index(JsonObject data, String key, Map<Long, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) into.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
    }

    private static JsonObject loadData() throws IOException {
        try (Reader r = Files.newBufferedReader(Path.of("stubs/stubserver/data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
