package com.elnoro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers (mw.service.example, mw.api.example, mw.example,
 * mw.reports.example, events.example:8442, sales.*.example:8442, api.partner-directory.example
 * and the Places web service), which can't be had here. One HTTPS server on loopback ports 443
 * and 8442 routes each request by its Host header and path to the handler registered for it,
 * working on the seed data in stubs/seed/*.json and on what requests change.
 *
 * Start: {@code java ... com.elnoro.stub.BackendServer} (see README), or {@link #start()} from a
 * test. The hosts reach it through stubs/hosts; its key is stubs/server.jks.
 */
public final class BackendServer {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static BackendServer instance;

    private final List<HttpsServer> servers = new ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> seeds = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized BackendServer start() throws Exception {
        if (instance == null) {
            BackendServer server = new BackendServer();
            server.loadSeeds(new File(stubsDir(), "seed"));
            EventsApi.register(server);
            ListingsApi.register(server);
            PusherServer.register(server);
            FindProspectsApi.register(server);
            PlacesApi.register(server);
            CompareApi.register(server);
            EmailApi.register(server);
            SignInApi.register(server);
            server.listen(InetAddress.getByName("127.0.0.1"), 443);
            server.listen(InetAddress.getByName("127.0.0.1"), 8442);
            instance = server;
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on 127.0.0.1:443 and :8442");
        Thread.currentThread().join();
    }

    /** The stubs/ folder: -Dstubs.dir, else stubs/ under the working directory. */
    public static File stubsDir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    /** Registers a handler for a host (without port) and an exact path. */
    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** The seed file stubs/seed/NAME.json, as a live object that handlers read and change. */
    public JsonObject seed(String name) {
        JsonObject seed = seeds.get(name);
        if (seed == null) {
            throw new IllegalArgumentException("no seed " + name);
        }
        return seed;
    }

    /** Issues a new access token for a user (a seed object). */
    public synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The user whose access token the request's "Authorization: Bearer" header carries, or null. */
    public synchronized JsonObject userByToken(Request request) {
        String header = request.header("authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(header.substring("Bearer ".length()).trim());
    }

    /** The seed user whose FIELD has VALUE (e.g. "lt"), or null. */
    public JsonObject userBy(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement user : seed("users").getAsJsonArray("users")) {
            JsonElement own = user.getAsJsonObject().get(field);
            if (own != null && value.equals(own.getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private void loadSeeds(File dir) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed folder at " + dir.getAbsolutePath());
        }
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                seeds.put(file.getName().replace(".json", ""),
                        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
    }

    private void listen(InetAddress address, int port) throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        } catch (BindException e) {
            throw new IllegalStateException("port " + port + " is taken: is the stand-in already running?", e);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.add(server);
    }

    /** The TLS context made from stubs/server.jks (password "changeit"), on the JDK's provider. */
    public static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(stubsDir(), "server.jks"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, "changeit".toCharArray());
        // The JDK's own provider: Robolectric puts Conscrypt first, which fails on the server side.
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void dispatch(HttpExchange exchange) {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.host + request.path);
            if (handler == null) {
                response = Response.status(404, "no route " + request.host + request.path);
            } else {
                synchronized (this) {
                    response = handler.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        try {
            byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** One request: method, host, path, query and form parameters, headers, body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws Exception {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((name, values) ->
                    headers.put(name.toLowerCase(Locale.ROOT), values.get(0)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            parseForm(exchange.getRequestURI().getRawQuery(), false);
            String type = header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, true);
            }
        }

        private void parseForm(String form, boolean encoded) throws Exception {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // The app puts some query values (base64 among them) unencoded: decode a query
                // value only when it holds an escape.
                params.put(URLDecoder.decode(name, "UTF-8"),
                        encoded || value.contains("%") ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The body as a JSON object, or an empty one. */
        public JsonObject json() {
            if (body.trim().isEmpty()) {
                return new JsonObject();
            }
            return JsonParser.parseString(body).getAsJsonObject();
        }

        /** The JSON object that a {"data": "<base64 of a JSON string>"} body carries, or an empty one. */
        public JsonObject data() {
            JsonObject json = json();
            if (!json.has("data")) {
                return new JsonObject();
            }
            byte[] decoded = Base64.getDecoder().decode(json.get("data").getAsString());
            return JsonParser.parseString(new String(decoded, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** One reply. */
    public static final class Response {
        private static final Gson GSON = new Gson();

        public final int status;
        public final String contentType;
        public final String body;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, "application/json", value instanceof String ? (String) value : GSON.toJson(value));
        }

        public static Response xml(String xml) {
            return new Response(200, "text/xml", xml);
        }

        public static Response status(int status, String message) {
            return new Response(status, "text/plain", message == null ? "" : message);
        }

        /** A 200 reply {"status": STATUS, "message": MESSAGE}, the shape the app's BaseResponse reads. */
        public static Response message(int status, String message) {
            JsonObject json = new JsonObject();
            json.addProperty("status", status);
            json.addProperty("message", message);
            return json(json);
        }
    }
}
