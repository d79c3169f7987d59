/*
 * Stand-in back end (part of no library): the publishers (teachers) of data/publishers.json as the publisher page,
 * the articles and the live rooms show them (NEW_STOCK rjhy-news author/..., concern/...): detail with the signed-in
 * user's follow and push state (the older page's without it), follow, unfollow, push toggle (kept per user for later
 * reads), and their dynamics (the articles and videos of data/news.json whose author they are, newest first, paged
 * by sortTimestamp), and the courses they teach (rjhy-edu course/teacher/list: PublisherCourseData of their "courses",
 * payment 1 the ones the older publisher page lists).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PublisherService implements Service {

    /** Per user id: the followed publishers, each with its push flag (1 on, 0 off). */
    private static final Map<String, Map<String, Integer>> follows = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {"https://cn-gateway.example/rjhy-news/api/1/android/", "https://test-gateway.example/rjhy-news/api/1/android/",
            "https://cn-gateway.example/rjhy-gmg-server/api/1/teacher/android/", "https://test-gateway.example/rjhy-gmg-server/api/1/teacher/android/",
            "https://cn-gateway.example/rjhy-edu/api/1/education/android/", "https://test-gateway.example/rjhy-edu/api/1/education/android/"};
    }

    @Override
    public void routes(Routes r) {
        r.get("author/detailByToken", call -> {
            JsonObject author = author(call.param("id", ""));
            return author == null ? Results.fail(-1, "作者不存在") : Results.ok(detail(author, Users.of(call)));
        });
        r.get("author/detail", call -> {
            JsonObject author = author(call.param("id", ""));
            if (author == null) return Results.fail(-1, "作者不存在");
            JsonObject out = detail(author, null);
            for (String name : new String[] {"image", "isConcern", "isPushMessage", "concernCount", "functions"}) out.remove(name);
            return Results.ok(out);
        });
        r.get("concern/userConcern", call -> concern(call, 1));
        r.get("concern/disUserConcern", call -> concern(call, 0));
        r.get("concern/updatePushStatus", call -> concern(call, -1));
        r.get("author/news/list", call -> dynamics(call, call.param("authorId", "")));
        r.get("newsList", call -> dynamics(call, call.param("teacherNo", "")));
        r.get("course/teacher/list", call -> {
            JsonObject author = author(call.param("teacherNo", ""));
            if (author == null) return Results.fail(-1, "老师不存在");
            JsonArray list = new JsonArray();
            JsonArray courses = author.getAsJsonArray("courses");
            for (int i = 0; courses != null && i < courses.size(); i++) {
                JsonObject course = courses.get(i).getAsJsonObject().deepCopy();
                String no = Data.string(course, "courseNo", "");
                String colour = Data.string(author, "color", "3A8DDE");
                course.addProperty("coverImage", BannerService.IMAGES + "course-" + no + ".png?w=320&h=180&c=" + colour);
                course.addProperty("introductionImage", BannerService.IMAGES + "course-intro-" + no + ".png?w=750&h=1200&c=" + colour);
                list.add(course);
            }
            return Results.ok(list);
        });
    }

    static JsonObject author(String id) {
        for (JsonElement element : Data.array("publishers")) {
            if (id.equals(Data.string(element.getAsJsonObject(), "id", ""))) return element.getAsJsonObject();
        }
        return null;
    }

    static String logo(JsonObject author) {
        return BannerService.IMAGES + "author-" + Data.string(author, "id", "") + ".png?w=120&h=120&c=" + Data.string(author, "color", "3A8DDE");
    }

    private static Map<String, Integer> followsOf(JsonObject user) {
        return follows.computeIfAbsent(Data.string(user, "userId", ""), id -> new ConcurrentHashMap<>());
    }

    /** RecommendAuthor, as the user sees it. */
    static JsonObject detail(JsonObject author, JsonObject user) {
        String id = Data.string(author, "id", "");
        Integer push = user == null ? null : followsOf(user).get(id);
        int followers = 0;
        for (Map<String, Integer> mine : follows.values()) if (mine.containsKey(id)) followers++;
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("name", author.get("name"));
        out.add("realName", author.get("name")); // the live rooms' teacher bar shows realName
        out.add("introduction", author.get("introduction"));
        out.addProperty("logo", logo(author));
        out.addProperty("image", BannerService.IMAGES + "author-back-" + id + ".png?w=750&h=400&c=" + Data.string(author, "color", "3A8DDE"));
        out.addProperty("status", 1);
        out.addProperty("isConcern", push == null ? 0 : 1);
        out.addProperty("isPushMessage", push == null ? 0 : push);
        out.addProperty("concernCount", (long) Data.number(author, "concernCount", 0) + followers);
        out.add("functions", author.get("functions"));
        out.add("functionTypeList", author.get("functions"));
        return out;
    }

    /** follow (1), unfollow (0) or set the push flag (-1, isPushMsg) of the publisher "code" for the signed-in user. */
    private static Object concern(Call call, int follow) {
        JsonObject user = Users.of(call);
        if (user == null) return Results.notSignedIn(call.token());
        JsonObject author = author(call.param("code", ""));
        if (author == null) return Results.fail(-1, "作者不存在");
        String id = Data.string(author, "id", "");
        Map<String, Integer> mine = followsOf(user);
        if (follow == 1) {
            mine.putIfAbsent(id, 1);
        } else if (follow == 0) {
            mine.remove(id);
        } else {
            if (!mine.containsKey(id)) return Results.fail(-1, "请先关注");
            mine.put(id, call.param("isPushMsg", 0) == 1 ? 1 : 0);
        }
        return Results.ok(detail(author, user));
    }

    /**
     * The publisher's articles and videos, older than sortTimestamp, limit a page; courseType 6: the videos, 3: the
     * audio (none in the data), none: all.
     */
    private static Object dynamics(Call call, String authorId) {
        if (author(authorId) == null) return Results.fail(-1, "作者不存在");
        String courseType = call.param("courseType", "");
        JsonObject user = Users.of(call);
        JsonArray rows = new JsonArray();
        for (JsonObject item : NewsService.page(NewsService.items(i -> authorId.equals(Data.string(i, "author", ""))
                && ("6".equals(courseType) ? i.has("video") : !"3".equals(courseType))), call.param("sortTimestamp", 0L), Math.max(1, call.param("limit", 10)))) {
            rows.add(NewsService.article(item, user));
        }
        return Results.ok(rows);
    }
}
