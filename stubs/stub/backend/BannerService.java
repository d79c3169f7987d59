/*
 * Stand-in back end (part of no library): the activity service (BANNER, svc-activity-manage) that the splash, the
 * home pop-up, the market, IPO, find and mine tabs and the live rooms ask for their banners, from data/banners.json:
 * each entry has its position, activity type, begin/end as day offsets from today, sort, a hidden flag and whether
 * only white-listed users see it. Its images are small PNGs that this service makes (upload.media.example/activity/).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class BannerService implements Service {

    static final String APPLICATION_CODE = "com.mt.trader.app";
    static final String IMAGES = "https://upload.media.example/activity/";

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-activity-manage/",
            "https://hk-gateway.example/svc-activity-manage/",
            "http://test-gateway.example/svc-activity-manage/",
            IMAGES,
        };
    }

    @Override
    public void routes(Routes routes) {
        routes.get("api/v1/activities/pages", this::pages)
                .get("api/v1/activities/all", this::all)
                .get("{file}", this::image);
    }

    /** BannerResult {data:{list}}: one position's activities in the requested state, type and order. */
    private Object pages(Call call) {
        JsonObject data = new JsonObject();
        String code = call.param("applicationCode");
        List<JsonObject> found = code != null && !code.equals(APPLICATION_CODE) ? new ArrayList<>()
                : select(call, call.param("position"), null);
        if ("sort".equals(call.param("orderBy", "sort"))) {
            Comparator<JsonObject> order = Comparator.comparingDouble(b -> Data.number(b, "sort", 0));
            found.sort("DESC".equalsIgnoreCase(call.param("direction")) ? order.reversed() : order);
        }
        JsonArray list = new JsonArray();
        for (JsonObject banner : found) list.add(banner);
        data.add("list", list);
        data.addProperty("total", list.size());
        JsonObject result = Results.ok(null);
        result.add("data", data);
        return result;
    }

    /** BannerDataResult {data:[...]}: the marketing activities of one live room (studioNo), "*" meaning every room. */
    private Object all(Call call) {
        String studio = call.param("studioNo", "");
        JsonArray list = new JsonArray();
        for (JsonObject banner : select(call, null, studio)) list.add(banner);
        JsonObject result = Results.ok(null);
        result.add("data", list);
        return result;
    }

    private static List<JsonObject> select(Call call, String position, String studio) {
        String status = call.param("activityStatus", "NOW");
        String type = call.param("activityType");
        boolean shownOnly = "SHOWN".equalsIgnoreCase(call.param("hiddenStatus", "SHOWN"));
        boolean whitelisted = call.param("showPermission", 0) == 1;
        long now = Data.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : Data.array("banners")) {
            JsonObject entry = element.getAsJsonObject();
            long begin = Data.day((int) Data.number(entry, "begin", 0));
            long end = Data.day((int) Data.number(entry, "end", 0));
            String state = now < begin ? "FUTURE" : now >= end ? "PAST" : "NOW";
            boolean hidden = entry.has("hidden") && entry.get("hidden").getAsBoolean();
            boolean whitelistOnly = entry.has("whitelistOnly") && entry.get("whitelistOnly").getAsBoolean();
            if (position != null && !position.equals(Data.string(entry, "position", ""))) continue;
            if (studio != null) {
                String room = Data.string(entry, "studioNo", null);
                if (room == null || !(room.equals("*") || room.equals(studio))) continue;
            }
            if (type != null && !type.equalsIgnoreCase(Data.string(entry, "activityType", ""))) continue;
            if (!status.equalsIgnoreCase(state) || (shownOnly && hidden) || (whitelistOnly && !whitelisted)) continue;
            found.add(banner(entry, begin, end, state, hidden));
        }
        return found;
    }

    /** The fields of BannerData that the app reads. */
    private static JsonObject banner(JsonObject entry, long begin, long end, String state, boolean hidden) {
        JsonObject banner = new JsonObject();
        banner.addProperty("id", entry.get("id").getAsInt());
        banner.addProperty("activityType", Data.string(entry, "activityType", "BANNER"));
        banner.addProperty("position", Data.string(entry, "position", ""));
        banner.addProperty("title", Data.string(entry, "title", ""));
        String image = Data.string(entry, "image", "");
        banner.addProperty("image", image.isEmpty() ? "" : IMAGES + image + ".png?w=" + (int) Data.number(entry, "w", 686)
                + "&h=" + (int) Data.number(entry, "h", 128) + "&c=" + Data.string(entry, "color", "#3A8DDE").substring(1));
        banner.addProperty("link", Data.string(entry, "link", ""));
        banner.addProperty("guideType", Data.string(entry, "guideType", "H5"));
        banner.addProperty("guideContent", Data.string(entry, "guideContent", Data.string(entry, "link", "")));
        banner.addProperty("sort", (int) Data.number(entry, "sort", 0));
        banner.addProperty("beginTime", begin);
        banner.addProperty("endTime", end);
        banner.addProperty("activityStatus", state);
        banner.addProperty("hiddenStatus", hidden ? "HIDDEN" : "SHOWN");
        banner.addProperty("needLogin", (int) Data.number(entry, "needLogin", 0));
        banner.addProperty("skipTime", (int) Data.number(entry, "skipTime", 0));
        if (entry.has("popupFrequency")) banner.addProperty("popupFrequency", Data.string(entry, "popupFrequency", ""));
        return banner;
    }

    /** A banner picture: w x h (at most 1200 each) in the colour c, with a lighter band across its middle. */
    private Object image(Call call) throws IOException {
        if (!call.param("file", "").endsWith(".png")) return Reply.status(404, Results.fail(404, "no such image"));
        int width = Math.max(1, Math.min(1200, call.param("w", 686)));
        int height = Math.max(1, Math.min(1200, call.param("h", 128)));
        int rgb;
        try {
            rgb = Integer.parseInt(call.param("c", "3A8DDE"), 16);
        } catch (NumberFormatException e) {
            return Reply.status(400, Results.fail(400, "bad colour"));
        }
        return new Reply(200, "image/png", png(width, height, rgb));
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                boolean band = y > height * 2 / 5 && y < height * 3 / 5;
                for (int x = 0; x < width; x++) {
                    for (int c = 0; c < 3; c++) {
                        int value = (rgb >> (16 - 8 * c)) & 0xff;
                        row[1 + x * 3 + c] = (byte) (band ? value + (255 - value) / 2 : value);
                    }
                }
                out.write(row);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(header);
        head.writeInt(width);
        head.writeInt(height);
        head.write(new byte[] {8, 2, 0, 0, 0});
        chunk(file, "IHDR", header.toByteArray());
        chunk(file, "IDAT", pixels.toByteArray());
        chunk(file, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream file, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(file);
        out.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
