/*
 * Stand-in back end (part of no library, the host's side of the app): the data set that every service answers from.
 * JSON files in stubs/stub/backend/data/, or in the folder that -Dbackend.data names. Dates in the data are day
 * offsets from today, so the data stays valid; the helpers below turn them into the server's dates.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class Data {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Map<String, JsonElement> loaded = new HashMap<>();

    private Data() {
    }

    public static File dir() {
        return new File(System.getProperty("backend.data", "stubs/stub/backend/data"));
    }

    /** data/<name>.json, read once; callers that change what they read keep their own copy (deepCopy). */
    public static synchronized JsonElement load(String name) {
        JsonElement element = loaded.get(name);
        if (element == null) {
            File file = new File(dir(), name + ".json");
            try {
                element = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("backend data " + file + " can't be read", e);
            }
            loaded.put(name, element);
        }
        return element;
    }

    public static JsonArray array(String name) {
        return load(name).getAsJsonArray();
    }

    public static JsonObject object(String name) {
        return load(name).getAsJsonObject();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The back end's time zone, taken when it starts: the app, in the same JVM, sets the default zone to Asia/Shanghai
     * for a moment while it parses a date (DateUtils2), and a day or a time taken in that moment would fall on another
     * date (today's orders would come empty), so the services read days and times in this zone.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance(ZONE);
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(ZONE);
        return format;
    }

    /** Midnight of today plus the given number of days, in the back end's zone. */
    public static long day(int offset) {
        Calendar calendar = calendar(now());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTimeInMillis();
    }

    /** Today plus the given number of days, written with the pattern (yyyy-MM-dd, yyyyMMdd ...). */
    public static String date(int offset, String pattern) {
        return format(pattern).format(new Date(day(offset)));
    }

    public static String string(JsonObject object, String name, String fallback) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    public static double number(JsonObject object, String name, double fallback) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsDouble();
    }
}
