/*
 * Stand-in back end (part of no library): one HTTP request as a service reads it. param(name) looks in the path's
 * {name} parts, the query, a form body and a JSON body's top-level fields, in that order.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {

    public final String method;
    public final String host;
    /** The request path with repeated slashes made one, e.g. /svc-minilive/api/1/room/info. */
    public final String path;
    final HttpExchange exchange;
    final byte[] body;
    final Map<String, String> query;
    final Map<String, String> form;
    final Map<String, String> vars = new LinkedHashMap<>();
    private JsonElement json;
    private boolean jsonRead;

    Call(HttpExchange exchange, String host, String path, byte[] body) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.host = host;
        this.path = path;
        this.body = body;
        this.query = decode(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? decode(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The signed-in user's token as the app's interceptors send it (userToken, token or authorization). */
    public String token() {
        for (String name : new String[] {"userToken", "token", "authorization"}) {
            String value = header(name);
            if (value != null && !value.isEmpty()) return value;
        }
        String value = param("token");
        return value == null || value.isEmpty() ? null : value;
    }

    public String query(String name) {
        return query.get(name);
    }

    public String param(String name) {
        if (vars.containsKey(name)) return vars.get(name);
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        JsonObject object = json();
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull()) return null;
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int param(String name, int fallback) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public long param(String name, long fallback) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? fallback : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double param(String name, double fallback) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The body as a JSON object, or null when it is none. */
    public JsonObject json() {
        JsonElement element = jsonBody();
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** The body as JSON (object or array), or null when it is none. */
    public JsonElement jsonBody() {
        if (!jsonRead) {
            jsonRead = true;
            String text = text().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    json = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    json = null;
                }
            }
        }
        return json;
    }

    public byte[] body() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    static Map<String, String> decode(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return method + " " + host + path + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
    }
}
