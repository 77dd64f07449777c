/*
 * A stand-in of the app's "mobility service", for running and testing the app on this machine.
 * It is NOT the real service: it answers the app's JSON calls from the made-up data in
 * mobility-data.json (loaded from the classpath) and keeps everything the app records in memory,
 * so a restart starts from the data file again.
 *
 * Run: java -jar target/mobility-service.jar [port]   (default 8765, the app's mobility_service_url)
 *
 * Every call is POST /<Name> with a JSON body whose values are strings. Application errors are
 * HTTP 200 bodies: IS_TOKEN_VALID false for a token this process never issued, otherwise
 * ERROR_MESSAGE text. GET /images/[thumb/]<stock number>.png serves a generated picture.
 */
package mobility;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MobilityService {
    /** The contents of mobility-data.json; read-only after start. */
    static JSONObject data;

    /** Issued token -> USER_ID. A new login adds a token and never voids older ones. */
    private static final Map<String, Integer> TOKENS = new ConcurrentHashMap<>();
    /** Endpoint name -> every key of its reply with an empty value (used for token and error replies). */
    private static final Map<String, JSONObject> EMPTY_REPLIES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** "http://host:port" of the request being answered, so image URLs reach this server the way the app did. */
    private static final ThreadLocal<String> BASE_URL = new ThreadLocal<>();
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)(?:[+-]\\d{4})?\\)/");
    private static int port;

    /** An application error: answered as HTTP 200 with this text as ERROR_MESSAGE. */
    static final class ServiceError extends RuntimeException {
        ServiceError(String message) { super(message); }
    }

    public static void main(String[] args) throws IOException {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = MobilityService.class.getResourceAsStream("/mobility-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, Endpoint> routes = new HashMap<>();
        AccountEndpoints.register(routes);
        SearchEndpoints.register(routes);
        ActivityEndpoints.register(routes);
        AssignmentEndpoints.register(routes);
        for (String key : List.copyOf(routes.keySet())) {   // accept keys written as "/Name" too
            if (key.startsWith("/")) routes.put(key.substring(1), routes.remove(key));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        server.createContext("/", exchange -> serve(exchange, routes));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("Mobility service stand-in on http://127.0.0.1:" + port + " (" + routes.size() + " endpoints)");
    }

    /** Adds an endpoint with the keys of its reply (values as they go out on a bad token or an error). */
    static void route(Map<String, Endpoint> routes, String name, JSONObject emptyReply, Endpoint endpoint) {
        routes.put(name, endpoint);
        EMPTY_REPLIES.put(name, emptyReply);
    }

    private static void serve(HttpExchange exchange, Map<String, Endpoint> routes) {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/images/") && (method.equals("GET") || method.equals("HEAD"))) {
                byte[] png = SearchEndpoints.image(path.substring("/images/".length()));
                if (png == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", png);
                }
                return;
            }
            String name = path.startsWith("/") ? path.substring(1) : path;
            Endpoint endpoint = routes.get(name);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!method.equals("POST")) {
                exchange.getResponseHeaders().set("Allow", "POST");
                send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject body;
            try {
                body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 400, "text/plain", ("Body is not a JSON object: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            BASE_URL.set("http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port : host));
            JSONObject reply = answer(name, endpoint, body);
            System.out.println(method + " " + path + " -> " + (reply.has("ERROR_MESSAGE") && !reply.isNull("ERROR_MESSAGE")
                    ? "error: " + reply.get("ERROR_MESSAGE") : reply.optBoolean("IS_TOKEN_VALID", true) ? "ok" : "invalid token"));
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject answer(String name, Endpoint endpoint, JSONObject body) {
        JSONObject user = null;
        if (!name.equals("Login")) {
            user = findUserByToken(body.optString("TOKEN", null));
            if (user == null) {
                return emptyReply(name).put("IS_TOKEN_VALID", false).put("ERROR_MESSAGE", JSONObject.NULL);
            }
        }
        try {
            return endpoint.handle(body, user);
        } catch (Exception e) {
            if (!(e instanceof ServiceError)) e.printStackTrace();
            String message = e instanceof ServiceError ? e.getMessage() : "Service error: " + e;
            JSONObject reply = emptyReply(name).put("IS_TOKEN_VALID", true).put("ERROR_MESSAGE", message);
            if (reply.has("IS_SUCCESS")) reply.put("IS_SUCCESS", false);
            return reply;
        }
    }

    private static JSONObject emptyReply(String name) {
        JSONObject template = EMPTY_REPLIES.get(name);
        return template == null ? new JSONObject() : new JSONObject(template.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) exchange.getResponseBody().write(bytes);
    }

    // ---- users and tokens ----

    /** The user record that owns a token this process issued, or null. */
    static JSONObject findUserByToken(String token) {
        Integer userId = token == null ? null : TOKENS.get(token);
        return userId == null ? null : findById("users", "USER_ID", userId);
    }

    static String issueToken(int userId) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        TOKENS.put(token, userId);
        return token;
    }

    // ---- data ----

    static JSONArray list(String key) {
        return data.getJSONArray(key);
    }

    /** The item of data list {@code listKey} whose {@code idKey} is {@code id}, or null. */
    static JSONObject findById(String listKey, String idKey, int id) {
        JSONArray items = list(listKey);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt(idKey) == id) return items.getJSONObject(i);
        }
        return null;
    }

    static JSONObject require(String listKey, String idKey, int id, String what) {
        JSONObject item = findById(listKey, idKey, id);
        if (item == null) throw new ServiceError("Unknown " + what + " " + id + ".");
        return item;
    }

    /** DESCRIPTION, or DESCRIPTION_FR when the request's LOCALE is French and the item has one. */
    static String description(JSONObject item, JSONObject body) {
        boolean french = body.optString("LOCALE", "").toLowerCase().startsWith("fr");
        return french && item.has("DESCRIPTION_FR") ? item.getString("DESCRIPTION_FR") : item.getString("DESCRIPTION");
    }

    static String baseUrl() {
        String base = BASE_URL.get();
        return base == null ? "http://127.0.0.1:" + port : base;
    }

    // ---- building replies ----

    /** A JSON object from key, value pairs; a Java null becomes JSON null. */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
        }
        return o;
    }

    /** A successful reply: IS_TOKEN_VALID true, ERROR_MESSAGE null, then the given pairs. */
    static JSONObject ok(Object... keyValues) {
        return obj(keyValues).put("IS_TOKEN_VALID", true).put("ERROR_MESSAGE", JSONObject.NULL);
    }

    /** An empty reply template: the given keys, each with JSON null. */
    static JSONObject nulls(String... keys) {
        JSONObject o = new JSONObject();
        for (String key : keys) o.put(key, JSONObject.NULL);
        return o;
    }

    static String jsonDate(long millis) {
        return "/Date(" + millis + ")/";
    }

    // ---- reading requests (every value arrives as a JSON string) ----

    /** The trimmed text of a request value; "" when absent or null. */
    static String text(JSONObject body, String key) {
        Object value = body.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString().trim();
    }

    /** A whole number from a request value; null when absent, null or "". */
    static Integer integer(JSONObject body, String key) {
        String value = text(body, key);
        if (value.isEmpty()) return null;
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new ServiceError(key + " must be a whole number, not \"" + value + "\".");
        }
    }

    static int integer(JSONObject body, String key, int fallback) {
        Integer value = integer(body, key);
        return value == null ? fallback : value;
    }

    static int requiredInteger(JSONObject body, String key) {
        Integer value = integer(body, key);
        if (value == null) throw new ServiceError(key + " is required.");
        return value;
    }

    /** The ids of a comma-separated list; empty when the value is "" (no filter). */
    static Set<Integer> ids(JSONObject body, String key) {
        Set<Integer> ids = new HashSet<>();
        for (String part : text(body, key).split(",")) {
            if (part.isBlank()) continue;
            try {
                ids.add(Integer.valueOf(part.trim()));
            } catch (NumberFormatException e) {
                throw new ServiceError(key + " must list whole numbers separated by commas.");
            }
        }
        return ids;
    }

    /** Milliseconds of a Microsoft JSON date "/Date(ms)/" (an offset suffix is ignored); null when absent or "". */
    static Long date(JSONObject body, String key) {
        String value = text(body, key);
        if (value.isEmpty()) return null;
        Matcher m = JSON_DATE.matcher(value);
        if (!m.matches()) throw new ServiceError(key + " must be a date like /Date(1700000000000)/.");
        return Long.valueOf(m.group(1));
    }

    private MobilityService() {
    }
}
