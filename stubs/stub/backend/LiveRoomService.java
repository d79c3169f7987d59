/*
 * Stand-in back end (part of no library): the live rooms of data/rooms.json (NEW_LIVE //svc-minilive/, HOMENEWS
 * svc-gmg-server teacher rooms and permissions, LIVE and NEW_STOCK room lists by teacher, NEW_STOCK rjhy-dynamic
 * notices). Each room has a teacher (data/publishers.json) and periods whose start is minutes from the back end's
 * start and whose length is minutes: a period not yet begun is reserved (roomType 0), one on air is live (1), or a
 * programme (2) when the data marks it "programme" (it plays its recording), one past is ended (3). The back end
 * keeps each period's comments (the data's, then what users send) with their sequence numbers, its reservations,
 * thumbs-up and who is in the room, and publishes on the room's MQTT topic minilive:common:<roomNo>:<periodNo> what
 * the app shows from there: comments (cmd message), who enters (message "enter"), the online count (userCount) and,
 * when a period goes on air or ends, the room (roominfo). A video room's player lines are its "lines" (the main
 * first; ALIYUN when none); a Baijiayun line's live and replay addresses are resolved to a stream by
 * queryBaijiayunLiveURL / queryBaijiayunVideoURL.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class LiveRoomService implements Service {

    static final int COMPANY = 301;
    static final String STREAMS = "https://upload.media.example/live/";
    static final String BAIJIAYUN = "https://baijiayun.media.example/";
    /** The time that the periods' start minutes count from: the back end's start. */
    static final long ANCHOR = Data.now();

    /** Per room and period ("R1001/P1003"): the comments, oldest first. */
    private static final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<>();
    /** Per period: the user ids that reserved it. */
    private static final Map<String, Set<String>> reservations = new ConcurrentHashMap<>();
    /** Per room: the user ids that entered it. */
    private static final Map<String, Set<String>> present = new ConcurrentHashMap<>();
    /** Per user id: when the user last sent a comment. */
    private static final Map<String, Long> lastSent = new ConcurrentHashMap<>();
    /** Per room: the room type last published on MQTT. */
    private static final Map<String, Integer> published = new ConcurrentHashMap<>();
    private static final AtomicLong sequence = new AtomicLong(1000);
    private static ScheduledExecutorService clock;

    @Override
    public String[] bases() {
        startClock();
        return new String[] {
            "https://cn-gateway.example/svc-minilive/api/v1/", "https://test-gateway.example/svc-minilive/api/v1/",
            "https://cn-gateway.example/svc-gmg-server/api/1/", "https://test-gateway.example/svc-gmg-server/api/1/",
            "https://live-api.example/api/v1/", "http://dev-api.example/gmg-business/api/v1/",
            "https://cn-gateway.example/rjhy-minilive/api/v1/", "https://test-gateway.example/rjhy-minilive/api/v1/",
            "https://cn-gateway.example/rjhy-dynamic/api/1/", "https://test-gateway.example/rjhy-dynamic/api/1/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("room/android/getRoomByRoomNo.json", call -> {
            JsonObject room = room(call.param("roomNo", ""));
            if (room == null) return Results.fail(-1, "直播间不存在");
            JsonObject period = period(room, call.param("periodNo", call.param("roomToken", "")));
            return Results.ok(liveRoom(room, period));
        });
        r.get("room/android/getTeachersByRoomId.json", call -> {
            JsonObject room = room(call.param("roomId", ""));
            if (room == null) return Results.fail(-1, "直播间不存在");
            JsonArray list = new JsonArray();
            list.add(teacher(room));
            return Results.ok(list);
        });
        r.get("comment/android/getLiveComments.json", call -> {
            JsonObject room = room(call.param("roomNo", ""));
            JsonObject period = room == null ? null : periodNo(room, call.param("periodNo", ""));
            if (period == null) return commentResult(-1, "直播不存在", null);
            List<JsonObject> all = comments(room, period);
            return commentResult(1, "success", all.subList(Math.max(0, all.size() - 50), all.size()));
        });
        r.post("comment/android/sendComment.json", LiveRoomService::sendComment);
        r.post("room/android/thumbUp.json", LiveRoomService::thumbUp);
        r.get("reservation/android/queryReservation.json", call -> reservation(call, false));
        r.post("reservation/android/changeReservation.json", call -> reservation(call, true));
        r.get("room/android/getPreviousVideo.json", call -> {
            JsonObject room = room(call.param("roomNo", ""));
            if (room == null) return Results.fail(-1, "直播间不存在");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject period : periods(room)) if (type(period) == 3) list.add(periodBean(room, period));
            return Results.ok(Results.page(list, Math.max(1, call.param("pageNo", 1)), Math.max(1, call.param("pageSize", 10))));
        });
        r.get("room/android/getRecommendVideos.json", call -> Results.ok(recommended(call.param("periodNo", ""))));
        r.get("room/android/getRecommendVideoList.json", call -> Results.ok(recommended("")));
        r.get("video/android/queryRecordUrl.json", call -> {
            if (user(call) == null) return Results.signInFirst();
            JsonObject room = room(call.param("roomNo", ""));
            JsonObject period = room == null ? null : periodNo(room, call.param("periodNo", ""));
            if (period == null || type(period) < 2) return Results.fail(-1, "暂无回放");
            JsonObject url = new JsonObject();
            url.addProperty("url", replay(room, period));
            url.addProperty("coverURL", cover(room, period));
            return Results.ok(url);
        });
        r.get("video/android/queryBaijiayunLiveURL.json", call -> {
            JsonObject[] at = baijiayun(call.param("url", ""), "live/");
            if (at == null) return Results.fail(-1, "线路不存在");
            if (type(at[1]) != 1) return Results.fail(-1, "直播未开始或已结束");
            JsonObject url = new JsonObject();
            url.addProperty("m3u8_url", stream(at[0], at[1]) + "?line=baijiayun");
            return Results.ok(url);
        });
        r.get("video/android/queryBaijiayunVideoURL.json", call -> {
            JsonObject[] at = baijiayun(call.param("url", ""), "vod/");
            if (at == null || type(at[1]) < 2) return Results.fail(-1, "暂无回放");
            JsonObject high = new JsonObject();
            high.addProperty("url", replay(at[0], at[1]) + "?line=baijiayun");
            JsonObject info = new JsonObject();
            info.add("high", high);
            JsonObject video = new JsonObject();
            video.add("play_info", info);
            return Results.ok(video);
        });
        // HOMENEWS: a teacher's rooms, the teacher's live bar, the permission checks
        r.get("teacher/android/roomList", call -> teacherRooms(call.param("teacherNo", "")));
        r.get("teacher/android/detail", call -> {
            JsonObject author = PublisherService.author(call.param("teacherNo", ""));
            if (author == null) return Results.fail(-1, "老师不存在");
            JsonObject bar = new JsonObject();
            bar.addProperty("liveStatus", 0);
            for (JsonObject room : roomsOf(author)) {
                JsonObject period = period(room, "");
                if (!"video".equals(Data.string(room, "kind", "")) || type(period) != 1) continue;
                bar.addProperty("liveStatus", 1);
                bar.add("roomNo", room.get("roomNo"));
                bar.add("courseCode", room.get("courseCode"));
                JsonObject brief = new JsonObject();
                brief.add("periodNo", period.get("periodNo"));
                brief.add("periodName", period.get("periodName"));
                brief.addProperty("status", 1);
                bar.add("period", brief);
                break;
            }
            return Results.ok(bar);
        });
        r.get("content/android/checkPermission", call -> {
            boolean known = false;
            for (JsonElement room : Data.object("rooms").getAsJsonArray("rooms")) {
                known |= call.param("courseCode", "").equals(Data.string(room.getAsJsonObject(), "courseCode", ""));
            }
            if (!known) return Results.fail(-1, "课程不存在");
            return Results.ok(user(call) != null);
        });
        r.get("content/android/checkRoomPermission", call -> {
            JsonObject room = room(call.param("roomCode", ""));
            if (room == null) return Results.fail(-1, "直播间不存在");
            JsonObject auth = new JsonObject();
            auth.addProperty("havePermission", user(call) != null);
            auth.addProperty("url", marketPage(room));
            return Results.ok(auth);
        });
        // LIVE and NEW_STOCK: the rooms of a teacher for the publisher page
        r.get("room/android/getRoomListByTeacherNo.json", call -> {
            JsonObject author = PublisherService.author(call.param("teacherNo", ""));
            if (author == null) return Results.fail(-1, "老师不存在");
            JsonArray list = new JsonArray();
            for (JsonObject room : roomsOf(author)) {
                JsonObject period = period(room, "");
                JsonObject info = new JsonObject();
                info.add("roomNo", room.get("roomNo"));
                info.add("roomName", room.get("roomName"));
                info.addProperty("companyId", COMPANY);
                JsonObject video = new JsonObject();
                video.add("roomNo", room.get("roomNo"));
                video.addProperty("status", "video".equals(Data.string(room, "kind", "")) ? 1 : 0);
                video.addProperty("videoActive", type(period) == 1 ? 1 : 0);
                info.add("roomVideoBean", video);
                JsonObject bean = new JsonObject();
                bean.add("periodNo", period.get("periodNo"));
                bean.add("periodName", period.get("periodName"));
                bean.addProperty("coverImage", cover(room, period));
                info.add("periodBean", bean);
                list.add(info);
            }
            return Results.ok(list);
        });
        r.get("config/analysis", call -> {
            String text = Data.string(Data.object("rooms").getAsJsonObject("notice"), call.param("key", ""), null);
            return text == null ? Results.fail(-1, "配置不存在") : Results.ok(text);
        });
    }

    // ---- the data ----

    static JsonObject room(String roomNo) {
        for (JsonElement element : Data.object("rooms").getAsJsonArray("rooms")) {
            if (roomNo.equals(Data.string(element.getAsJsonObject(), "roomNo", ""))) return element.getAsJsonObject();
        }
        return null;
    }

    static List<JsonObject> roomsOf(JsonObject author) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement element : Data.object("rooms").getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            if (Data.string(author, "id", "").equals(Data.string(room, "teacher", ""))) rooms.add(room);
        }
        return rooms;
    }

    /** The room's periods, newest start first. */
    static List<JsonObject> periods(JsonObject room) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : room.getAsJsonArray("periods")) list.add(element.getAsJsonObject());
        list.sort(Comparator.comparingLong(p -> -start(p)));
        return list;
    }

    static JsonObject periodNo(JsonObject room, String periodNo) {
        for (JsonObject period : periods(room)) if (periodNo.equals(Data.string(period, "periodNo", ""))) return period;
        return null;
    }

    /** The period named, else the one on air, else the next one reserved, else the last one ended. */
    static JsonObject period(JsonObject room, String periodNo) {
        JsonObject named = periodNo(room, periodNo);
        if (named != null) return named;
        JsonObject next = null;
        for (JsonObject period : periods(room)) {
            int type = type(period);
            if (type == 1 || type == 2) return period;
            if (type == 0) next = period;
        }
        return next != null ? next : periods(room).get(0);
    }

    static long start(JsonObject period) {
        return ANCHOR + (long) Data.number(period, "start", 0) * 60_000L;
    }

    /** How far the rooms' clock runs ahead of the back end's, ms: 0 (a test moves it on to let a period end). */
    public static volatile long ahead;

    /** roomType: 0 reserved, 1 live, 2 a programme on air, 3 ended. */
    static int type(JsonObject period) {
        long now = Data.now() + ahead;
        long start = start(period);
        return now < start ? 0 : now < start + (long) Data.number(period, "length", 60) * 60_000L
                ? (period.has("programme") && period.get("programme").getAsBoolean() ? 2 : 1) : 3;
    }

    private static String colour(JsonObject room) {
        return Data.string(room, "color", "3A8DDE");
    }

    static String cover(JsonObject room, JsonObject period) {
        return BannerService.IMAGES + "period-" + Data.string(period, "periodNo", "") + ".png?w=750&h=420&c=" + colour(room);
    }

    static String replay(JsonObject room, JsonObject period) {
        return STREAMS + Data.string(room, "roomNo", "") + "/" + Data.string(period, "periodNo", "") + "-replay.m3u8";
    }

    static String stream(JsonObject room, JsonObject period) {
        return STREAMS + Data.string(room, "roomNo", "") + "/" + Data.string(period, "periodNo", "") + ".m3u8";
    }

    /** A Baijiayun line's address of the period: live/ (live) or vod/ (replay), resolved by the queryBaijiayun calls. */
    private static String baijiayunLine(JsonObject room, JsonObject period, String kind) {
        return BAIJIAYUN + kind + Data.string(room, "roomNo", "") + "/" + Data.string(period, "periodNo", "");
    }

    /** The room and period that a Baijiayun line's address names, if the room has that line. */
    private static JsonObject[] baijiayun(String url, String kind) {
        if (!url.startsWith(BAIJIAYUN + kind)) return null;
        String[] parts = url.substring((BAIJIAYUN + kind).length()).split("/");
        JsonObject room = parts.length == 2 ? room(parts[0]) : null;
        JsonObject period = room == null || !lines(room).contains("BAIJIAYUN") ? null : periodNo(room, parts[1]);
        return period == null ? null : new JsonObject[] {room, period};
    }

    /** The room's video lines, the main line first (data "lines"; ALIYUN when none). */
    private static List<String> lines(JsonObject room) {
        List<String> lines = new ArrayList<>();
        JsonArray data = room.getAsJsonArray("lines");
        for (int i = 0; data != null && i < data.size(); i++) lines.add(data.get(i).getAsString());
        if (lines.isEmpty()) lines.add("ALIYUN");
        return lines;
    }

    private static String marketPage(JsonObject room) {
        return "https://live-pages.example/market/" + Data.string(room, "roomNo", "") + ".html";
    }

    /** The user of the call's roomToken, else of its token. */
    static JsonObject user(Call call) {
        JsonObject user = Users.byToken(call.param("roomToken", ""));
        return user != null ? user : Users.of(call);
    }

    private static JsonObject teacher(JsonObject room) {
        JsonObject author = PublisherService.author(Data.string(room, "teacher", ""));
        JsonObject teacher = new JsonObject();
        teacher.add("teacherNo", author.get("id"));
        teacher.add("teacherName", author.get("name"));
        teacher.addProperty("photoUrl", PublisherService.logo(author));
        teacher.add("introduction", author.get("introduction"));
        return teacher;
    }

    /** The period as NewPreviousVideo reads it, with its times (attribute: begin and end, ms) and its video. */
    private static JsonObject periodBean(JsonObject room, JsonObject period) {
        JsonObject bean = new JsonObject();
        bean.add("periodNo", period.get("periodNo"));
        bean.add("periodName", period.get("periodName"));
        bean.add("roomNo", room.get("roomNo"));
        bean.addProperty("coverImage", cover(room, period));
        bean.addProperty("introduction", Data.string(room, "introduction", ""));
        bean.addProperty("createTime", start(period));
        bean.addProperty("updateTime", start(period));
        bean.addProperty("status", type(period) == 1 ? 1 : 0);
        JsonObject attribute = new JsonObject();
        attribute.addProperty("buyProductName", "");
        attribute.addProperty("buyUrl", "");
        attribute.addProperty("reportBeginTime", String.valueOf(start(period)));
        attribute.addProperty("reportEndTime", String.valueOf(start(period) + (long) Data.number(period, "length", 60) * 60_000L));
        bean.add("attribute", attribute);
        bean.add("roomVideo", roomVideo(room, period));
        return bean;
    }

    /**
     * NewRoomVideo: status 1 video / 0 text, videoActive 1 on air, the room's lines (its "lines", the main first: each
     * enabled with its live and replay address; a Baijiayun address is resolved by the queryBaijiayun calls) and what
     * plays: on air the main line's stream, ended or a programme a Baijiayun main line's replay address (an Aliyun
     * replay is asked for with queryRecordUrl).
     */
    private static JsonObject roomVideo(JsonObject room, JsonObject period) {
        boolean video = "video".equals(Data.string(room, "kind", ""));
        int type = type(period);
        boolean live = type == 1;
        boolean recorded = type >= 2;
        List<String> lines = video ? lines(room) : new ArrayList<String>();
        JsonObject config = new JsonObject();
        config.addProperty("mainLine", video ? lines.get(0) : "ALIYUN");
        for (String line : new String[] {"ALIYUN", "ZHANSHI", "BAIJIAYUN"}) {
            String name = line.toLowerCase(Locale.ROOT);
            boolean on = lines.contains(line);
            boolean bjy = line.equals("BAIJIAYUN");
            config.addProperty(name + "Enable", on ? "1" : "0");
            config.addProperty(name + "Zhibo", !on ? "" : bjy ? baijiayunLine(room, period, "live/")
                    : line.equals("ALIYUN") ? stream(room, period) : stream(room, period) + "?line=" + name);
            config.addProperty(name + "Lubo", !on || !recorded ? "" : bjy ? baijiayunLine(room, period, "vod/") : replay(room, period));
        }
        config.addProperty("tecentEnable", 0);
        config.addProperty("tecentZhibo", "");
        config.addProperty("tecentLubo", "");
        config.addProperty("screenAngle", room.has("landscape") && room.get("landscape").getAsBoolean() ? 0 : 1);
        String main = video ? lines.get(0) : "ALIYUN";
        JsonObject out = new JsonObject();
        out.add("roomNo", room.get("roomNo"));
        out.add("periodNo", period.get("periodNo"));
        out.addProperty("status", video ? 1 : 0);
        out.addProperty("videoActive", live ? 1 : 0);
        out.addProperty("playingURL", !video ? "" : live ? config.get(main.toLowerCase(Locale.ROOT) + "Zhibo").getAsString()
                : recorded && main.equals("BAIJIAYUN") ? baijiayunLine(room, period, "vod/") : "");
        out.addProperty("firstVideoType", main);
        out.addProperty("coverImage", cover(room, period));
        out.add("config", config);
        return out;
    }

    /** NewLiveRoom of the room in that period. */
    static JsonObject liveRoom(JsonObject room, JsonObject period) {
        JsonObject author = PublisherService.author(Data.string(room, "teacher", ""));
        String roomNo = Data.string(room, "roomNo", "");
        int type = type(period);
        JsonObject out = new JsonObject();
        out.addProperty("roomNo", roomNo);
        out.add("roomName", room.get("roomName"));
        out.addProperty("image", cover(room, period));
        out.addProperty("headImage", PublisherService.logo(author));
        out.add("introduction", room.get("introduction"));
        out.addProperty("onlineUser", type == 1 ? online(room) : 0);
        out.addProperty("maxOnline", online(room));
        out.addProperty("companyId", COMPANY);
        out.addProperty("roomType", type);
        out.add("teacher", teacher(room));
        out.add("periodBean", periodBean(room, period));
        out.add("roomVideoBean", roomVideo(room, period));
        return out;
    }

    private static int online(JsonObject room) {
        Set<String> in = present.get(Data.string(room, "roomNo", ""));
        return (int) Data.number(room, "online", 0) + (in == null ? 0 : in.size());
    }

    static String topic(JsonObject room, JsonObject period) {
        return "minilive:common:" + Data.string(room, "roomNo", "") + ":" + Data.string(period, "periodNo", "");
    }

    // ---- comments ----

    static synchronized List<JsonObject> comments(JsonObject room, JsonObject period) {
        String key = Data.string(room, "roomNo", "") + "/" + Data.string(period, "periodNo", "");
        return comments.computeIfAbsent(key, k -> {
            List<JsonObject> list = new ArrayList<>();
            JsonArray data = period.getAsJsonArray("comments");
            List<JsonObject> sorted = new ArrayList<>();
            for (int i = 0; data != null && i < data.size(); i++) sorted.add(data.get(i).getAsJsonObject());
            sorted.sort(Comparator.comparingDouble(c -> -Data.number(c, "ago", 0)));
            for (JsonObject c : sorted) {
                list.add(comment(room, period, Data.string(c, "user", ""), Data.string(c, "nickName", ""), "",
                        Data.string(c, "message", ""), "text", (int) Data.number(c, "userType", 1),
                        Data.now() - (long) Data.number(c, "ago", 0) * 60_000L));
            }
            return list;
        });
    }

    /** NewLiveComment as the list and the MQTT message carry it. */
    static JsonObject comment(JsonObject room, JsonObject period, String userId, String nickName, String photo,
                              String message, String type, int userType, long time) {
        long seq = sequence.incrementAndGet();
        JsonObject comment = new JsonObject();
        comment.addProperty("messageNo", "M" + seq);
        comment.addProperty("sequenceNo", seq);
        comment.addProperty("createDate", time);
        comment.addProperty("createUser", userId);
        comment.addProperty("nickName", nickName);
        comment.addProperty("photoUrl", photo);
        comment.addProperty("message", message);
        comment.addProperty("messageType", type);
        comment.addProperty("userType", userType);
        comment.addProperty("dataType", 0);
        comment.add("roomNo", room.get("roomNo"));
        comment.add("periodNo", period.get("periodNo"));
        return comment;
    }

    /** NewCommentResult {code, msg, list}: the comment lists of both room kinds. */
    static JsonObject commentResult(int code, String message, List<JsonObject> list) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", message);
        out.addProperty("message", message);
        out.addProperty("timestamp", Data.now());
        JsonArray items = new JsonArray();
        if (list != null) for (JsonObject comment : list) items.add(comment);
        out.add("list", items);
        return out;
    }

    private static void publish(JsonObject room, JsonObject period, String cmd, JsonObject data) {
        publish(topic(room, period), cmd, data);
    }

    /** {cmd, data} on the topic, as the app's live-room listener reads it. */
    static void publish(String topic, String cmd, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("cmd", cmd);
        message.add("data", data);
        MqttBroker.publish(topic, message);
    }

    /** A user's comment: stored in the period and published on its topic; refused when empty, too soon or off air. */
    private static Object sendComment(Call call) {
        JsonObject user = user(call);
        if (user == null) return Results.signInFirst();
        JsonObject room = room(call.param("roomNo", ""));
        JsonObject period = room == null ? null : periodNo(room, call.param("periodNo", ""));
        if (period == null) return Results.fail(-1, "直播不存在");
        if (type(period) != 1) return Results.fail(-2, "直播未开始或已结束，暂不能发言");
        String message = call.param("message", "").trim();
        if (message.isEmpty()) return Results.fail(-1, "发言内容不能为空");
        if (message.length() > 200) return Results.fail(-1, "发言不能超过200字");
        String userId = Data.string(user, "userId", "");
        long now = Data.now();
        Long last = lastSent.get(userId);
        if (last != null && now - last < 3000) return Results.fail(-5, "发言太频繁");
        lastSent.put(userId, now);
        JsonObject comment = comment(room, period, userId, Data.string(user, "nickname", ""), Data.string(user, "headImage", ""),
                message, "text", 1, now);
        comments(room, period).add(comment);
        publish(room, period, "message", comment);
        return Results.ok("success");
    }

    /** enter / follow / thumb_up of a signed-in user: published on the topic; enter also counts the user in. */
    private static Object thumbUp(Call call) {
        JsonObject user = user(call);
        if (user == null) return Results.signInFirst();
        JsonObject room = room(call.param("roomNo", ""));
        JsonObject period = room == null ? null : periodNo(room, call.param("periodNo", ""));
        if (period == null) return Results.fail(-1, "直播不存在");
        String type = call.param("type", "thumb_up");
        if (!type.equals("enter") && !type.equals("follow") && !type.equals("thumb_up")) return Results.fail(-1, "类型错误");
        String userId = Data.string(user, "userId", "");
        boolean entered = type.equals("enter") && present.computeIfAbsent(Data.string(room, "roomNo", ""),
                k -> ConcurrentHashMap.newKeySet()).add(userId);
        if (type(period) == 1) {
            publish(room, period, "message", comment(room, period, userId, Data.string(user, "nickname", ""),
                    Data.string(user, "headImage", ""), "", type, 1, Data.now()));
            if (entered) {
                JsonObject count = new JsonObject();
                count.addProperty("onlineUserCount", online(room));
                publish(room, period, "userCount", count);
            }
        }
        return Results.ok("success");
    }

    /** ReservationInfo {status 1 reserved, count}; change toggles it, for a period not yet begun. */
    private static Object reservation(Call call, boolean change) {
        JsonObject user = user(call);
        if (user == null) return Results.signInFirst();
        JsonObject room = room(call.param("roomNo", ""));
        JsonObject period = room == null ? null : periodNo(room, call.param("periodNo", ""));
        if (period == null) return Results.fail(-1, "直播不存在");
        String key = Data.string(room, "roomNo", "") + "/" + Data.string(period, "periodNo", "");
        Set<String> users = reservations.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
        String userId = Data.string(user, "userId", "");
        if (change) {
            if (type(period) != 0) return Results.fail(-1, "直播已开始，无需预约");
            if (!users.remove(userId)) users.add(userId);
        }
        JsonObject info = new JsonObject();
        info.addProperty("status", users.contains(userId) ? 1 : 0);
        info.addProperty("count", (int) Data.number(period, "reservations", 0) + users.size());
        return Results.ok(info);
    }

    /** RecommendVideoInfo of every ended video period but the one given, newest first. */
    private static JsonArray recommended(String exceptPeriod) {
        List<JsonObject[]> ended = new ArrayList<>();
        for (JsonElement element : Data.object("rooms").getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            if (!"video".equals(Data.string(room, "kind", ""))) continue;
            for (JsonObject period : periods(room)) {
                if (type(period) == 3 && !exceptPeriod.equals(Data.string(period, "periodNo", ""))) ended.add(new JsonObject[] {room, period});
            }
        }
        ended.sort(Comparator.comparingLong(pair -> -start(pair[1])));
        JsonArray list = new JsonArray();
        for (JsonObject[] pair : ended) {
            JsonObject room = pair[0];
            JsonObject period = pair[1];
            JsonObject author = PublisherService.author(Data.string(room, "teacher", ""));
            JsonObject info = new JsonObject();
            info.add("roomNo", room.get("roomNo"));
            info.add("roomName", room.get("roomName"));
            info.add("periodNo", period.get("periodNo"));
            info.add("periodName", period.get("periodName"));
            info.addProperty("periodIntroduction", Data.string(room, "introduction", ""));
            info.addProperty("periodCoverImage", cover(room, period));
            info.addProperty("image", cover(room, period));
            info.addProperty("thumb", cover(room, period));
            info.addProperty("shareImg", cover(room, period));
            info.add("teacherNo", author.get("id"));
            info.add("teacherName", author.get("name"));
            info.addProperty("photoUrl", PublisherService.logo(author));
            info.addProperty("hit", (int) Data.number(room, "online", 0) * 3 + comments(room, period).size());
            info.addProperty("startTime", start(period));
            info.addProperty("roomType", "3");
            info.addProperty("video", replay(room, period));
            list.add(info);
        }
        return list;
    }

    /** TeacherLiveList: the teacher's text and video rooms with their periods. */
    private static Object teacherRooms(String teacherNo) {
        JsonObject author = PublisherService.author(teacherNo);
        if (author == null) return Results.fail(-1, "老师不存在");
        JsonArray words = new JsonArray();
        JsonArray videos = new JsonArray();
        for (JsonObject room : roomsOf(author)) {
            JsonObject row = new JsonObject();
            row.add("roomCode", room.get("roomNo"));
            row.add("roomName", room.get("roomName"));
            row.addProperty("roomImg", cover(room, period(room, "")));
            row.add("introduction", room.get("introduction"));
            row.add("courseCode", room.get("courseCode"));
            row.addProperty("marketPageUrl", marketPage(room));
            if (!"video".equals(Data.string(room, "kind", ""))) {
                words.add(row);
                continue;
            }
            row.addProperty("roomActive", type(period(room, "")) == 1 ? 1 : 0);
            JsonArray periods = new JsonArray();
            for (JsonObject period : periods(room)) {
                JsonObject bean = new JsonObject();
                bean.add("periodNo", period.get("periodNo"));
                bean.add("periodName", period.get("periodName"));
                bean.addProperty("coverImage", cover(room, period));
                bean.addProperty("status", type(period) == 1 ? 1 : 0);
                bean.addProperty("videoActive", type(period) == 1 ? 1 : 0);
                bean.addProperty("createTime", start(period));
                periods.add(bean);
            }
            row.add("periodList", periods);
            videos.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("wordRoomList", words);
        out.add("videoRoomList", videos);
        return Results.ok(out);
    }

    /** Every 10 s: the clock's turn (publishChanges). */
    private static synchronized void startClock() {
        if (clock != null) return;
        clock = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "backend-live-clock");
            thread.setDaemon(true);
            return thread;
        });
        clock.scheduleWithFixedDelay(() -> {
            try {
                publishChanges();
            } catch (RuntimeException e) {
                Backend.log("live clock: %s", e);
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    /** The clock's turn, also a test's: each period that went on air or ended since the last publishes its room (roominfo). */
    public static synchronized void publishChanges() {
        for (JsonElement element : Data.object("rooms").getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            for (JsonObject period : periods(room)) {
                String key = Data.string(room, "roomNo", "") + "/" + Data.string(period, "periodNo", "");
                Integer before = published.put(key, type(period));
                if (before != null && before != type(period)) publish(room, period, "roominfo", liveRoom(room, period));
            }
        }
    }
}
