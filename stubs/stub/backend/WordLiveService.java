/*
 * Stand-in back end (part of no library): the word-live rooms of data/rooms.json (NewLive svc-minilive, TRADE_PLAN
 * //svc-minilive-anchor/). A period's teacher posts are its "points" (the 直播 tab's quality list) and "plans" (its
 * trade plan; both make the 直播 tab's full list); its interaction messages are its "comments" and what users send,
 * each published on the room's MQTT topic minilive:common:<roomNo>:<periodNo> (cmd message). A post is text unless it
 * names its message type ("type"); its content is then made as the app reads it (content()), and its voice clip is a
 * WAV file served here (upload.media.example/voice/<name>.wav?s=<seconds>). All lists hold
 * NewLiveComment oldest first and page backwards by sequence number (older than the cursor; 0 or 2147483647: the
 * newest). Hits (likes) of a room are counted and published on minilive:common:roomNo:<roomNo> (cmd roomhit).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class WordLiveService implements Service {

    /** Items a page: a few, so that a period of the data set fills more than one. */
    static final int PAGE = 5;
    static final String VOICES = "https://upload.media.example/voice/";
    /** Per room and period: the teacher's posts (points and plans), oldest first. */
    private static final Map<String, List<JsonObject>> posts = new ConcurrentHashMap<>();
    /** Per room: its hits. */
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-minilive/api/v1/", "https://test-gateway.example/svc-minilive/api/v1/",
            "https://cn-gateway.example/svc-minilive-anchor/api/v1/", "https://test-gateway.example/svc-minilive-anchor/api/v1/",
            VOICES,
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("message/room/teacher/point/android/{roomNo}/up.json",
                call -> page(call, call.param("nonce", ""), call.param("time", 0L), p -> "point".equals(Data.string(p, "kind", ""))));
        r.get("comment/room/android/{roomNo}/list.json", call -> page(call, call.param("periodNo", ""), 0, p -> true));
        r.get("comment/room/android/{roomNo}/down.json",
                call -> page(call, call.param("periodNo", ""), call.param("sequenceNo", 0L), p -> true));
        r.get("message/room/teacher/plan/list/withoutPeriod/android/{roomNo}/down.json",
                call -> page(call, call.param("periodNo", ""), call.param("sequenceNo", 0L), p -> "plan".equals(Data.string(p, "kind", ""))));
        r.get("message/room/android/{roomNo}/up.json", call -> {
            JsonObject room = LiveRoomService.room(call.param("roomNo", ""));
            if (room == null) return LiveRoomService.commentResult(-1, "直播间不存在", null);
            JsonObject period = LiveRoomService.period(room, call.param("nonce", ""));
            return LiveRoomService.commentResult(1, "success", older(LiveRoomService.comments(room, period), call.param("time", 0L), c -> true));
        });
        r.get("hit/android/getHits.json", call -> {
            JsonObject room = LiveRoomService.room(call.param("id", ""));
            if (room == null) return Results.fail(-1, "直播间不存在");
            JsonObject count = new JsonObject();
            count.addProperty("hit", hits(room).get());
            return Results.ok(count);
        });
        r.post("hit/android/addHit.json", call -> {
            if (Users.of(call) == null) return Results.notSignedIn(call.token());
            JsonObject room = LiveRoomService.room(call.param("id", ""));
            if (room == null) return Results.fail(-1, "直播间不存在");
            JsonObject count = new JsonObject();
            count.addProperty("hit", hits(room).incrementAndGet());
            LiveRoomService.publish("minilive:common:roomNo:" + Data.string(room, "roomNo", ""), "roomhit", count);
            return Results.ok(count);
        });
        r.post("message/room/android/send.json", WordLiveService::send);
        r.get("{file}", call -> {
            if (!call.param("file", "").endsWith(".wav")) return Reply.status(404, Results.fail(404, "no such file"));
            return new Reply(200, "audio/wav", wav(Math.max(1, Math.min(60, call.param("s", 1)))));
        });
    }

    /** A voice clip: seconds of a soft 440 Hz tone, 8 kHz 16-bit mono PCM in a WAV file. */
    static byte[] wav(int seconds) throws IOException {
        int samples = 8000 * seconds;
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + samples * 2));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(16000));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples * 2));
        for (int i = 0; i < samples; i++) {
            out.writeShort(Short.reverseBytes((short) (3000 * Math.sin(2 * Math.PI * 440 * i / 8000))));
        }
        return file.toByteArray();
    }

    /**
     * A post's content as the app reads its message type: a picture (img, plan_img) its URL; a voice clip (voice,
     * plan_voice), a room link (link_room) and a news link (link_news) as NewsModelParser parses them; a text with a
     * picture (text_json) as TextImageJson; else the text.
     */
    static String content(JsonObject item, String type) {
        JsonObject json = new JsonObject();
        switch (type) {
            case "img":
            case "plan_img":
                return picture(item);
            case "voice":
            case "plan_voice": {
                int seconds = (int) Data.number(item, "seconds", 1);
                json.addProperty("url", VOICES + Data.string(item, "voice", "") + ".wav?s=" + seconds);
                json.addProperty("voiceDuration", seconds);
                return json.toString();
            }
            case "link_room": {
                JsonObject room = LiveRoomService.room(Data.string(item, "room", ""));
                JsonObject period = LiveRoomService.period(room, Data.string(item, "period", ""));
                json.add("roomNo", room.get("roomNo"));
                json.addProperty("title", Data.string(room, "roomName", "") + "：" + Data.string(period, "periodName", ""));
                json.addProperty("img", LiveRoomService.cover(room, period));
                json.add("periodNo", period.get("periodNo"));
                json.addProperty("roomType", "video".equals(Data.string(room, "kind", "")) ? 1 : 0);
                json.add("teacherNo", room.get("teacher"));
                return json.toString();
            }
            case "link_news": {
                JsonObject news = NewsService.item(Data.string(item, "news", ""));
                String image = NewsService.image(news, 686, 386);
                json.add("columnCode", news.get("columns"));
                json.add("newsId", news.get("newsId"));
                json.add("title", news.get("title"));
                json.addProperty("img", image == null ? "" : image);
                json.addProperty("introduction", Data.string(news, "introduction", ""));
                json.addProperty("dataType", news.has("video") ? 4 : 3);
                return json.toString();
            }
            case "text_json":
                json.addProperty("title", "");
                json.addProperty("subTitle", "");
                json.addProperty("context", Data.string(item, "message", ""));
                json.addProperty("url", picture(item));
                return json.toString();
            default:
                return Data.string(item, "message", "");
        }
    }

    /** A post's picture: the back end's image of its name, size and colour. */
    private static String picture(JsonObject item) {
        return BannerService.IMAGES + Data.string(item, "image", "") + ".png?w=" + (int) Data.number(item, "w", 600) + "&h="
                + (int) Data.number(item, "h", 360) + "&c=" + Data.string(item, "color", "3A8DDE");
    }

    private static AtomicInteger hits(JsonObject room) {
        return hits.computeIfAbsent(Data.string(room, "roomNo", ""), k -> new AtomicInteger((int) Data.number(room, "online", 0) * 4));
    }

    /** The period's teacher posts, oldest first, each marked with its kind (point or plan), text unless typed. */
    static synchronized List<JsonObject> posts(JsonObject room, JsonObject period) {
        String key = Data.string(room, "roomNo", "") + "/" + Data.string(period, "periodNo", "");
        return posts.computeIfAbsent(key, k -> {
            JsonObject author = PublisherService.author(Data.string(room, "teacher", ""));
            List<JsonObject> all = new ArrayList<>();
            for (String kind : new String[] {"points", "plans"}) {
                JsonArray items = period.getAsJsonArray(kind);
                for (int i = 0; items != null && i < items.size(); i++) {
                    JsonObject item = items.get(i).getAsJsonObject().deepCopy();
                    item.addProperty("kind", kind.equals("points") ? "point" : "plan");
                    all.add(item);
                }
            }
            all.sort(Comparator.comparingDouble(item -> -Data.number(item, "ago", 0)));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : all) {
                String kind = Data.string(item, "kind", "");
                String type = Data.string(item, "type", kind.equals("plan") ? "plan_text" : "text");
                JsonObject post = LiveRoomService.comment(room, period, Data.string(author, "id", ""), Data.string(author, "name", ""),
                        PublisherService.logo(author), content(item, type), type, 0,
                        Data.now() - (long) Data.number(item, "ago", 0) * 60_000L);
                post.addProperty("kind", kind);
                list.add(post);
            }
            return list;
        });
    }

    /** The newest PAGE items older than the cursor (0 or more than any: the newest), oldest first. */
    static List<JsonObject> older(List<JsonObject> items, long cursor, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : new ArrayList<>(items)) {
            if (!filter.test(item)) continue;
            if (cursor > 0 && item.get("sequenceNo").getAsLong() >= cursor) continue;
            found.add(item);
        }
        return found.subList(Math.max(0, found.size() - PAGE), found.size());
    }

    private static Object page(Call call, String periodNo, long cursor, Predicate<JsonObject> filter) {
        JsonObject room = LiveRoomService.room(call.param("roomNo", ""));
        if (room == null) return LiveRoomService.commentResult(-1, "直播间不存在", null);
        JsonObject period = LiveRoomService.period(room, periodNo);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject post : older(posts(room, period), cursor, filter)) {
            JsonObject shown = post.deepCopy();
            shown.remove("kind");
            page.add(shown);
        }
        return LiveRoomService.commentResult(1, "success", page);
    }

    /**
     * A user's interaction message. The app sends the room number in content, the text in richContent and the period
     * in imageUrl (CommentsPresenter.sendComment's order), which is read here as sent.
     */
    private static Object send(Call call) {
        JsonObject user = LiveRoomService.user(call);
        if (user == null) return Results.signInFirst();
        JsonObject room = LiveRoomService.room(call.param("content", ""));
        if (room == null) return Results.fail(-1, "直播间不存在");
        JsonObject period = LiveRoomService.periodNo(room, call.param("imageUrl", ""));
        if (period == null) return Results.fail(-1, "直播不存在");
        String text = call.param("richContent", "").trim();
        if (text.isEmpty()) return Results.fail(-1, "发言内容不能为空");
        if (text.length() > 200) return Results.fail(-1, "发言不能超过200字");
        JsonObject comment = LiveRoomService.comment(room, period, Data.string(user, "userId", ""), Data.string(user, "nickname", ""),
                Data.string(user, "headImage", ""), text, "text", 1, Data.now());
        long reply = call.param("replyId", 0L);
        for (JsonObject earlier : LiveRoomService.comments(room, period)) {
            if (reply > 0 && earlier.get("sequenceNo").getAsLong() == reply) {
                comment.add("parentInfo", earlier.deepCopy());
                comment.add("parentType", earlier.get("messageType"));
            }
        }
        LiveRoomService.comments(room, period).add(comment);
        LiveRoomService.publish(LiveRoomService.topic(room, period), "message", comment);
        return Results.ok("success");
    }
}
