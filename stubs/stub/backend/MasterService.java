/*
 * Stand-in back end (part of no library): the masters (牛人, MASTER svc-gmg-master) of data/masters.json: the
 * recommended list, the rank by profit (highest first), and the signed-in user's subscriptions (kept per user for
 * later reads), which the master room entry opens. Subscribe and unsubscribe answer code 0 (the app's test) with
 * the message it toasts.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MasterService implements Service {

    /** Per user id: the masters subscribed, in the order subscribed. */
    private static final Map<String, Set<String>> subscribed = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {"https://cn-gateway.example/svc-gmg-master/", "http://test-gateway.example/svc-gmg-master/"};
    }

    @Override
    public void routes(Routes r) {
        r.get("app/gmg/rec/list", call -> Results.ok(list(call, true)));
        r.get("app/gmg/profit/list", call -> Results.ok(list(call, false)));
        r.post("api/master/sub/create", call -> change(call, true));
        r.post("api/master/sub/del", call -> change(call, false));
        r.get("api/master/sub/query", call -> {
            JsonObject user = Users.of(call);
            if (user == null) return Results.notSignedIn(call.token());
            JsonArray list = new JsonArray();
            for (String id : mine(user)) {
                JsonObject master = master(id);
                JsonObject info = new JsonObject();
                info.addProperty("teacherId", id);
                info.add("teachName", master.get("nickName"));
                info.addProperty("companyId", String.valueOf(LiveRoomService.COMPANY));
                info.add("roomId", rooms(master));
                list.add(info);
            }
            return Results.ok(list);
        });
    }

    private static JsonObject master(String id) {
        for (JsonElement element : Data.array("masters")) {
            if (id.equals(Data.string(element.getAsJsonObject(), "teachId", ""))) return element.getAsJsonObject();
        }
        return null;
    }

    private static Set<String> mine(JsonObject user) {
        return subscribed.computeIfAbsent(Data.string(user, "userId", ""), k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    private static JsonArray rooms(JsonObject master) {
        JsonArray rooms = new JsonArray();
        rooms.add(master.get("room"));
        return rooms;
    }

    /** The recommended masters in the data's order, or all by profit, highest first; isSubStatus for the user. */
    private static JsonArray list(Call call, boolean recommended) {
        JsonObject user = Users.of(call);
        List<JsonObject> masters = new ArrayList<>();
        for (JsonElement element : Data.array("masters")) {
            JsonObject master = element.getAsJsonObject();
            if (!recommended || master.get("recommended").getAsBoolean()) masters.add(master);
        }
        if (!recommended) masters.sort(Comparator.comparingDouble(m -> -Data.number(m, "profit", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject master : masters) {
            String id = Data.string(master, "teachId", "");
            JsonObject row = new JsonObject();
            row.addProperty("teachId", id);
            row.addProperty("companyId", String.valueOf(LiveRoomService.COMPANY));
            row.add("nickName", master.get("nickName"));
            row.addProperty("photoUrl", BannerService.IMAGES + "master-" + id + ".png?w=120&h=120&c=" + Data.string(master, "color", "3A8DDE"));
            row.addProperty("profit", String.format("%.2f%%", Data.number(master, "profit", 0)));
            row.add("roomId", rooms(master));
            row.addProperty("isSubStatus", user != null && mine(user).contains(id));
            if (recommended) {
                row.add("introduction", master.get("introduction"));
                row.add("dimValue", master.get("dimValue"));
                row.add("recCause", master.get("recCause"));
            }
            list.add(row);
        }
        return list;
    }

    private static Object change(Call call, boolean subscribe) {
        JsonObject user = Users.of(call);
        if (user == null) return Results.notSignedIn(call.token());
        String id = call.param("teachId", "");
        if (master(id) == null) return Results.fail(-1, "牛人不存在");
        Set<String> mine = mine(user);
        if (subscribe && !mine.add(id)) return Results.fail(-1, "已订阅该牛人");
        if (!subscribe && !mine.remove(id)) return Results.fail(-1, "尚未订阅该牛人");
        JsonObject result = Results.ok0(null);
        String message = subscribe ? "订阅成功" : "已取消订阅";
        result.addProperty("errorMessage", message);
        result.addProperty("data", message);
        return result;
    }
}
