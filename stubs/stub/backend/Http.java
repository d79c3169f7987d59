/*
 * Stand-in back end (part of no library): the HTTP side. One router for plain HTTP on 80 and HTTPS on 443 and 4106
 * (the JDK's com.sun.net.httpserver, with the key store that the build makes). A request goes to the route whose
 * service base is the longest prefix of its host and path and whose path matches the rest; the scheme and the port
 * play no part, so one service answers a base under http and https alike.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Http {

    private static final class Mounted {
        final String base;
        final Routes.Route route;

        Mounted(String base, Routes.Route route) {
            this.base = base;
            this.route = route;
        }
    }

    private final List<Mounted> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    Http(Service... services) {
        for (Service service : services) {
            Routes declared = new Routes();
            service.routes(declared);
            for (String base : service.bases()) {
                String key = key(base);
                for (Routes.Route route : declared.list) routes.add(new Mounted(key, route));
            }
        }
    }

    void start(int httpPort, int... httpsPorts) throws Exception {
        ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-http");
            thread.setDaemon(true);
            return thread;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 64);
        servers.add(http);
        SSLContext tls = tls();
        jdkTables(tls);
        for (int port : httpsPorts) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            servers.add(https);
        }
        for (HttpServer server : servers) {
            server.createContext("/", this::serve);
            server.setExecutor(pool);
            server.start();
        }
    }

    void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    /** The key store that the build makes with keytool (every host of the hosts file in its names). */
    private static SSLContext tls() throws Exception {
        String file = System.getProperty("backend.keystore", System.getProperty("javax.net.ssl.trustStore"));
        char[] password = System.getProperty("backend.keystore.password",
                System.getProperty("javax.net.ssl.trustStorePassword", "")).toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Sets up the JDK's TLS tables (made once a JVM, on the first engine) with the JDK's own providers: Robolectric
     * puts Conscrypt first among them, and the JDK's TLS can't read Conscrypt's EC parameters.
     */
    private static void jdkTables(SSLContext tls) {
        Provider[] providers = Security.getProviders();
        for (Provider provider : providers) {
            if (provider.getClass().getName().startsWith("org.conscrypt.")) Security.removeProvider(provider.getName());
        }
        try {
            tls.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) {
                if (providers[i].getClass().getName().startsWith("org.conscrypt.")) Security.insertProviderAt(providers[i], i + 1);
            }
        }
    }

    private void serve(HttpExchange exchange) {
        String status = "";
        Call call = null;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            // the request line as sent: "//svc-minilive/..." would read as an authority through URI.getPath()
            String target = exchange.getRequestURI().toString().replaceFirst("[?#].*$", "");
            String path = "/" + trim(target.replaceAll("/{2,}", "/"));
            byte[] body = read(exchange.getRequestBody());
            call = new Call(exchange, host, path, body);
            Mounted found = match(call);
            if (found == null) {
                status = "404 no route";
                send(exchange, 404, "application/json; charset=utf-8",
                        Data.GSON.toJson(Results.fail(404, "no route")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = found.route.handler.handle(call);
            if (answer instanceof Reply) {
                Reply reply = (Reply) answer;
                status = String.valueOf(reply.status);
                send(exchange, reply.status, reply.contentType, reply.body);
            } else if (answer instanceof byte[]) {
                status = "200";
                send(exchange, 200, "application/octet-stream", (byte[]) answer);
            } else {
                status = "200";
                String text = answer == null ? "" : answer instanceof String ? (String) answer : Data.GSON.toJson(answer);
                send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            status = "500 " + e;
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the app has gone
            }
        } finally {
            Backend.log("%s -> %s", call == null ? exchange.getRequestURI() : call, status);
            exchange.close();
        }
    }

    private Mounted match(Call call) {
        String target = call.host + call.path;
        Mounted best = null;
        for (Mounted mounted : routes) {
            if (!target.startsWith(mounted.base)) continue;
            if (!mounted.route.method.equals("*") && !mounted.route.method.equalsIgnoreCase(call.method)) continue;
            if (best != null && best.base.length() >= mounted.base.length()) continue;
            String[] parts = trim(target.substring(mounted.base.length())).split("/", -1);
            if (parts.length != mounted.route.parts.length) continue;
            boolean same = true;
            for (int i = 0; i < parts.length && same; i++) {
                String part = mounted.route.parts[i];
                same = part.startsWith("{") || part.equals(parts[i]);
            }
            if (same) best = mounted;
        }
        if (best != null) {
            String[] parts = trim(target.substring(best.base.length())).split("/", -1);
            for (int i = 0; i < parts.length; i++) {
                String part = best.route.parts[i];
                if (part.startsWith("{")) call.vars.put(part.substring(1, part.length() - 1), Call.decode("v=" + parts[i]).get("v"));
            }
        }
        return best;
    }

    /** "https://cn-gateway.example//svc-minilive/" -> "cn-gateway.example/svc-minilive/" */
    private static String key(String base) {
        String rest = base.trim().replaceFirst("^[a-z]+://", "");
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = slash < 0 ? "" : trim(rest.substring(slash).replaceAll("/{2,}", "/"));
        return host + "/" + (path.isEmpty() ? "" : path + "/");
    }

    static String trim(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') start++;
        while (end > start && path.charAt(end - 1) == '/') end--;
        return path.substring(start, end);
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
