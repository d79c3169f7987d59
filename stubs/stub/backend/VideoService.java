/*
 * Stand-in back end (part of no library): the videos' circle (VIDEO_DETAIL_COMMENT svc-circle): likes of a video
 * (by newsId or its circleNewsId "c<newsId>"), its comments (the "reviews" of data/news.json, then what users send,
 * newest first, pages from 1) and their likes, all kept per user for later reads; and the media host
 * (upload.media.example/video/ and /live/) that the video and stream URLs of NewsService and LiveRoomService name:
 * each an HLS playlist naming the file.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class VideoService implements Service {

    /** Per newsId: the user ids that like the video. */
    private static final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    /** Per newsId: the comments, the data's first, oldest first. */
    private static final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<>();
    /** Per comment id: the user ids that like it. */
    private static final Map<String, Set<String>> commentLikes = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(900000);

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-circle/api/1/", "http://test-gateway.example/svc-circle/api/1/",
            "https://upload.media.example/video/", "https://upload.media.example/live/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.post("review/customer/support/news/android", call -> like(call, true));
        r.post("review/customer/unSupport/news/android", call -> like(call, false));
        r.get("news/customer/news/detail/{channel}", call -> {
            String id = newsId(call.param("newsId", ""));
            return id == null ? Results.fail(-1, "资讯不存在") : Results.ok(likeInfo(id, Users.of(call)));
        });
        r.get("review/list/{channel}", VideoService::list);
        r.post("review/customer/reviews/{channel}", VideoService::send);
        r.post("review/customer/support/review/{channel}", call -> likeComment(call, true));
        r.post("review/customer/unSupport/review/{channel}", call -> likeComment(call, false));
        r.get("{file}", call -> media(call.param("file", "")));
        r.get("{room}/{file}", call -> media(call.param("file", "")));
    }

    /** The news item's id of a newsId or circleNewsId, or null when there is none. */
    static String newsId(String id) {
        if (NewsService.item(id) != null) return id;
        if (id.startsWith("c") && NewsService.item(id.substring(1)) != null) return id.substring(1);
        return null;
    }

    private static String userId(JsonObject user) {
        return user == null ? "" : Data.string(user, "userId", "");
    }

    /** The video's likes: the data's base count plus the users' likes. */
    static int likes(String newsId, int base) {
        Set<String> users = likes.get(newsId);
        return base + (users == null ? 0 : users.size());
    }

    static boolean liked(String newsId, JsonObject user) {
        Set<String> users = likes.get(newsId);
        return user != null && users != null && users.contains(userId(user));
    }

    private static JsonObject likeInfo(String id, JsonObject user) {
        JsonObject item = NewsService.item(id);
        JsonObject info = new JsonObject();
        info.addProperty("supportCount", likes(id, (int) Data.number(item, "praises", 0)));
        info.addProperty("reviewCount", comments(id).size());
        info.addProperty("shareCount", 0);
        JsonObject bean = new JsonObject();
        bean.addProperty("isSupport", liked(id, user) ? 1 : 0);
        bean.add("content", item.get("title"));
        info.add("newsBean", bean);
        return info;
    }

    private static Object like(Call call, boolean like) {
        JsonObject user = Users.of(call);
        if (user == null) return Results.notSignedIn(call.token());
        String id = newsId(call.param("newsId", ""));
        if (id == null) return Results.fail(-1, "资讯不存在");
        Set<String> users = likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        if (like && !users.add(userId(user))) return Results.fail(-1, "已点赞");
        if (!like && !users.remove(userId(user))) return Results.fail(-1, "尚未点赞");
        return Results.ok(likeInfo(id, user));
    }

    private static synchronized List<JsonObject> comments(String id) {
        return comments.computeIfAbsent(id, k -> {
            List<JsonObject> list = new ArrayList<>();
            JsonArray reviews = NewsService.item(k).getAsJsonArray("reviews");
            for (int i = 0; reviews != null && i < reviews.size(); i++) {
                JsonObject review = reviews.get(i).getAsJsonObject();
                JsonObject creator = new JsonObject();
                creator.add("nickName", review.get("nickName"));
                creator.addProperty("image", "");
                list.add(comment(k + "-" + (i + 1), k, review.get("content").getAsString(),
                        Data.now() - (long) Data.number(review, "ago", 0) * 60_000L, creator, (int) Data.number(review, "likes", 0)));
            }
            return list;
        });
    }

    private static JsonObject comment(String id, String newsId, String content, long time, JsonObject creator, int baseLikes) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("newsId", "c" + newsId);
        comment.addProperty("content", content);
        comment.addProperty("createTime", time);
        comment.add("creator", creator);
        comment.addProperty("baseLikes", baseLikes);
        comment.addProperty("status", 1);
        comment.addProperty("reviewCount", 0);
        return comment;
    }

    private static JsonObject shown(JsonObject comment, JsonObject user) {
        JsonObject out = comment.deepCopy();
        Set<String> users = commentLikes.get(Data.string(comment, "id", ""));
        out.addProperty("supportCount", out.remove("baseLikes").getAsInt() + (users == null ? 0 : users.size()));
        out.addProperty("isSupport", user != null && users != null && users.contains(userId(user)) ? 1 : 0);
        return out;
    }

    /** The comments of a video, newest first; pageNo from 1, pageSize a page. */
    private static Object list(Call call) {
        String id = newsId(call.param("newsId", ""));
        if (id == null) return Results.fail(-1, "资讯不存在");
        JsonObject user = Users.of(call);
        List<JsonObject> all = new ArrayList<>(comments(id));
        List<JsonElement> newest = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) newest.add(shown(all.get(i), user));
        return Results.ok(Results.page(newest, Math.max(1, call.param("pageNo", 1)), Math.max(1, call.param("pageSize", 20))));
    }

    private static Object send(Call call) {
        JsonObject user = Users.of(call);
        if (user == null) return Results.notSignedIn(call.token());
        String id = newsId(call.param("newsId", ""));
        if (id == null) return Results.fail(-1, "资讯不存在");
        String content = call.param("content", "").trim();
        if (content.isEmpty()) return Results.fail(-1, "评论内容不能为空");
        if (content.length() > 500) return Results.fail(-1, "评论不能超过500字");
        JsonObject creator = new JsonObject();
        creator.addProperty("nickName", Data.string(user, "nickname", ""));
        creator.addProperty("image", Data.string(user, "headImage", ""));
        creator.addProperty("userCode", userId(user));
        JsonObject comment = comment(String.valueOf(ids.incrementAndGet()), id, content, Data.now(), creator, 0);
        comments(id).add(comment);
        return Results.ok(shown(comment, user));
    }

    private static Object likeComment(Call call, boolean like) {
        JsonObject user = Users.of(call);
        if (user == null) return Results.notSignedIn(call.token());
        String id = newsId(call.param("newsId", ""));
        String reviewId = call.param("reviewId", "");
        JsonObject found = null;
        for (JsonObject comment : id == null ? new ArrayList<JsonObject>() : comments(id)) {
            if (reviewId.equals(Data.string(comment, "id", ""))) found = comment;
        }
        if (found == null) return Results.fail(-1, "评论不存在");
        Set<String> users = commentLikes.computeIfAbsent(reviewId, k -> ConcurrentHashMap.newKeySet());
        if (like) users.add(userId(user)); else users.remove(userId(user));
        JsonObject shown = shown(found, user);
        JsonObject item = new JsonObject();
        item.add("supportCount", shown.get("supportCount"));
        item.add("isSupport", shown.get("isSupport"));
        JsonArray reviews = new JsonArray();
        reviews.add(item);
        JsonObject out = new JsonObject();
        out.add("reviews", reviews);
        return Results.ok(out);
    }

    /** A media file: an HLS playlist (the players' stand-in stream) naming it. */
    private static Object media(String file) {
        if (!file.endsWith(".m3u8")) return Reply.status(404, Results.fail(404, "no such file"));
        // The playlist lists no media segment: the file's name sits only on a "#" comment line
        // before EXT-X-ENDLIST, so a player gets a finished stream with no video in it, whereas a
        // real media host serves the video's own segments.
        String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n# " + file + "\n#EXT-X-ENDLIST\n";
        return new Reply(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
    }
}
