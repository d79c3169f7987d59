/*
 * Stand-in back end (part of no library): what the app's start asks of the system services, from data/app.json:
 * the update check (SYSTEM api/1/version/check: the newest release out for the app's system and channel, offered
 * when it is newer than the asking version), the update file itself (app-manager hosts, a small package this
 * service makes), the launcher's config (LAUNCHER app/param/config: the phone area codes), the finder's project and
 * event registration, and the analytics SDK's batches (sensors /sa), which are accepted and counted, and its remote
 * config.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SystemService implements Service {

    private static final String DOWNLOAD_PRODUCTION = "https://app-manager.example/api/app-management-production/download/";
    private static final String DOWNLOAD_TEST = "https://dev-app-manager.example/api/app-management-dev/download/";

    /** The finder's registered projects, and how many events each event name has had. */
    static final Set<String> projects = ConcurrentHashMap.newKeySet();
    static final Map<String, AtomicInteger> finderEvents = new ConcurrentHashMap<>();
    /** How many analytics events the SDK has sent. */
    static final AtomicInteger analyticsEvents = new AtomicInteger();

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-system/",
            "https://hk-gateway.example/svc-system/",
            "https://test-gateway.example/svc-system/",
            "https://launcher-gateway.example/svc-system/",
            "https://app-manager.example/",
            "http://dev-finder.example/",
            DOWNLOAD_PRODUCTION,
            DOWNLOAD_TEST,
            "https://sensors.example/",
            "https://test-sensors-api.example/",
        };
    }

    @Override
    public void routes(Routes routes) {
        routes.get("api/1/version/check", this::check)
                .get("api/1/app/param/config", this::config)
                .post("api/user-behavior-service/api/1/behavior/project", this::project)
                .post("api/user-behavior-service/api/1/behavior/add", this::event)
                .any("sa", this::analytics)
                .get("config/Android.conf", this::analyticsConfig)
                .get("{file}", this::download);
    }

    /** Result<UpdateData>: code 1 with the newest release when it is newer than the asking version, else code 0. */
    private Object check(Call call) {
        String os = call.param("osName", "");
        String channel = call.param("channel", "");
        String version = call.param("version", "");
        if (!os.equals("android") && !os.equals("ios")) return Results.fail(-1, "osName 参数错误");
        if (!version.matches("\\d+(\\.\\d+)*")) return Results.fail(-1, "version 参数错误");
        JsonObject newest = null;
        for (JsonElement element : Data.object("app").getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            if (!os.equals(Data.string(release, "osName", "")) || !channel.equals(Data.string(release, "channel", ""))) continue;
            if (Data.day((int) Data.number(release, "day", 0)) > Data.now()) continue;
            if (newest == null || compare(Data.string(release, "version", "0"), Data.string(newest, "version", "0")) > 0) {
                newest = release;
            }
        }
        if (newest == null || compare(Data.string(newest, "version", "0"), version) <= 0) {
            JsonObject none = Results.ok0(null);
            none.addProperty("msg", "已是最新版本");
            none.addProperty("message", "已是最新版本");
            return none;
        }
        String latest = Data.string(newest, "version", "");
        JsonObject data = new JsonObject();
        data.addProperty("id", Data.string(newest, "id", ""));
        data.addProperty("osName", os);
        data.addProperty("channel", channel);
        data.addProperty("version", latest);
        data.addProperty("force", Data.string(newest, "force", "0"));
        data.addProperty("enable", "1");
        data.addProperty("description", Data.string(newest, "description", ""));
        boolean test = call.host.startsWith("test-");
        data.addProperty("downloadUrl", (test ? DOWNLOAD_TEST : DOWNLOAD_PRODUCTION) + fileName(os, latest));
        return Results.ok(data);
    }

    /** Compares dotted versions by number: 3.3.10 is newer than 3.3.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static String fileName(String os, String version) {
        return "trader-" + os + "-" + version + (os.equals("android") ? ".apk" : ".ipa");
    }

    /** The package of a released version: a small zip (an APK is one) made on the spot, the same bytes every time. */
    private Object download(Call call) throws IOException {
        String file = call.param("file", "");
        for (JsonElement element : Data.object("app").getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            String os = Data.string(release, "osName", "");
            String version = Data.string(release, "version", "");
            if (!file.equals(fileName(os, version)) || Data.day((int) Data.number(release, "day", 0)) > Data.now()) continue;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nPackage: com.mt.trader.app\nVersion: " + version + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                ZipEntry payload = new ZipEntry("classes.dex");
                zip.putNextEntry(payload);
                byte[] filler = new byte[200 * 1024];
                new Random(version.hashCode()).nextBytes(filler);
                zip.write(filler);
                zip.closeEntry();
            }
            return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
        }
        return Reply.status(404, Results.fail(404, "no such file"));
    }

    /** The launcher's config for one device: the phone area codes that the sign-in screens offer. */
    private Object config(Call call) {
        if (call.param("appId", "").isEmpty()) return Results.fail(-1, "appId 不能为空");
        JsonObject config = new JsonObject();
        config.add("Area code", Data.object("app").getAsJsonArray("areaCodes").deepCopy());
        return config;
    }

    private Object project(Call call) {
        String name = call.param("projectName", "");
        if (name.isEmpty()) return Results.fail(-1, "projectName 不能为空");
        projects.add(name);
        return Results.ok(null);
    }

    private Object event(Call call) {
        String event = call.param("event", "");
        if (event.isEmpty() || call.param("project", "").isEmpty()) return Results.fail(-1, "event 与 project 不能为空");
        finderEvents.computeIfAbsent(event, name -> new AtomicInteger()).incrementAndGet();
        return Results.ok(null);
    }

    /** The analytics SDK's batch: data_list, base64 of the JSON array of events (gzipped when gzip=1). */
    private Object analytics(Call call) {
        String list = call.param("data_list", call.param("data", ""));
        if (list.isEmpty()) return Reply.status(400, Results.fail(400, "no data"));
        try {
            byte[] raw = Base64.getMimeDecoder().decode(list);
            if ("1".equals(call.param("gzip"))) raw = gunzip(raw);
            JsonElement events = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            int count = events.isJsonArray() ? ((JsonArray) events).size() : 1;
            Backend.log("analytics: %d events accepted (%d in all)", count, analyticsEvents.addAndGet(count));
        } catch (RuntimeException | IOException e) {
            return Reply.status(400, Results.fail(400, "bad data"));
        }
        return new Reply(200, "text/plain", new byte[0]);
    }

    /** The analytics SDK's remote config: nothing switched off, auto-tracking as the app sets it (-1). */
    private Object analyticsConfig(Call call) {
        JsonObject configs = new JsonObject();
        configs.addProperty("disableSDK", false);
        configs.addProperty("disableDebugMode", false);
        configs.addProperty("autoTrackMode", -1);
        configs.add("event_blacklist", new JsonArray());
        JsonObject config = new JsonObject();
        config.addProperty("v", "v1");
        config.add("configs", configs);
        return config;
    }

    private static byte[] gunzip(byte[] raw) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
