/*
 * Stand-in back end (part of no library): the signed-in user's message centre (NEW_STOCK rjhy-push-dispatch):
 * system messages (msgType 1), price alerts (2) and trade notices (3) from data/messages.json (a message with a
 * phone is that user's, one without is everyone's), newest first and paged, with the user's read marks kept
 * (readStatus "0" unread, "1" read) and the unread ones that light the mine tab's red dot; also the Getui payload
 * of a message, for the push that would bring it.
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

public final class MessageService implements Service {

    /** The ids each user (by userId) has read. */
    private static final Map<String, Set<String>> read = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/rjhy-push-dispatch/api/1/android/notice/ipo/",
            "https://test-gateway.example/rjhy-push-dispatch/api/1/android/notice/ipo/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("defined/list", call -> {
            JsonObject user = signedIn(call);
            if (user == null) return refusal(call);
            int type = call.param("msgType", 1);
            List<JsonObject> list = messages(user, type);
            int size = Math.max(1, call.param("pageSize", 20));
            // The system messages screen counts its pages from 1, the price alerts and trade notices screens from 0.
            int page = type == 1 ? call.param("pageNo", 1) : call.param("pageNo", 0) + 1;
            return envelope(Results.page(list, Math.max(1, page), size), list.size());
        });
        r.get("no/read/count", call -> {
            JsonObject user = signedIn(call);
            if (user == null) return refusal(call);
            JsonArray unread = new JsonArray();
            for (JsonObject message : messages(user, call.param("msgType", 1))) {
                if ("0".equals(Data.string(message, "readStatus", ""))) unread.add(message);
            }
            return envelope(unread, unread.size());
        });
        r.post("set/read/message", call -> {
            JsonObject user = signedIn(call);
            if (user == null) return refusal(call);
            String id = call.param("id", "");
            Set<String> marks = read.computeIfAbsent(Data.string(user, "userId", ""), k -> ConcurrentHashMap.newKeySet());
            if (id.equals("0")) {
                for (JsonObject message : messages(user, call.param("msgType", 1))) marks.add(Data.string(message, "id", ""));
                return Results.ok(null);
            }
            for (int type = 1; type <= 3; type++) {
                for (JsonObject message : messages(user, type)) {
                    if (Data.string(message, "id", "").equals(id)) {
                        marks.add(id);
                        return Results.ok(null);
                    }
                }
            }
            return Results.fail(40401, "消息不存在");
        });
    }

    /**
     * The Getui pass-through payload (GetuiMessage JSON: title, body, customFields with id, dataType and the ext
     * fields) of one of data/messages.json's messages, as the push service would deliver it with the message; the
     * Getui SDK is a plain stand-in here, so a test hands it to the app's push receiver.
     */
    public static String pushPayload(String id) {
        for (JsonElement element : Data.array("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (!Data.string(message, "id", "").equals(id)) continue;
            JsonObject fields = message.has("ext") ? message.getAsJsonObject("ext").deepCopy() : new JsonObject();
            fields.addProperty("id", id);
            fields.addProperty("dataType", (int) Data.number(message, "dataType", 0));
            JsonObject payload = new JsonObject();
            payload.addProperty("title", Data.string(message, "title", ""));
            payload.addProperty("body", Data.string(message, "content", ""));
            payload.add("customFields", fields);
            return Data.GSON.toJson(payload);
        }
        throw new IllegalArgumentException("no message " + id + " in data/messages.json");
    }

    /** The user of the call's token (query, form or header), or null. */
    static JsonObject signedIn(Call call) {
        return Users.byToken(call.param("token", call.token()));
    }

    /** The refusal of a call without a known user: -2101 only for a token the back end doesn't know. */
    static JsonObject refusal(Call call) {
        return Results.notSignedIn(call.param("token", call.token()));
    }

    /** The user's messages of one type as PushMessageBean reads them, newest first. */
    static List<JsonObject> messages(JsonObject user, int msgType) {
        String phone = Data.string(user, "phone", "");
        Set<String> marks = read.getOrDefault(Data.string(user, "userId", ""), java.util.Collections.emptySet());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : Data.array("messages")) {
            JsonObject message = element.getAsJsonObject();
            if ((int) Data.number(message, "msgType", 0) != msgType) continue;
            String to = Data.string(message, "phone", null);
            if (to != null && !to.equals(phone)) continue;
            String id = Data.string(message, "id", "");
            JsonObject bean = new JsonObject();
            bean.addProperty("id", id);
            bean.addProperty("messageId", id);
            bean.addProperty("username", Data.string(user, "userId", ""));
            bean.addProperty("createTime", Data.now() - (long) (Data.number(message, "hoursAgo", 0) * 3600_000L));
            bean.addProperty("dataType", (int) Data.number(message, "dataType", 0));
            bean.addProperty("msgType", String.valueOf(msgType));
            bean.addProperty("messageTitle", Data.string(message, "title", ""));
            bean.addProperty("messageContent", Data.string(message, "content", ""));
            bean.addProperty("readStatus", marks.contains(id) ? "1" : "0");
            if (message.has("ext")) bean.add("ext", message.get("ext").deepCopy());
            list.add(bean);
        }
        list.sort(Comparator.comparingLong((JsonObject bean) -> bean.get("createTime").getAsLong()).reversed());
        return list;
    }

    /** PushMessageResult / PushMessageNotReadResult: code 1, total, data. */
    private static JsonObject envelope(JsonArray data, int total) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 1);
        result.addProperty("msg", "success");
        result.addProperty("currentTime", String.valueOf(Data.now()));
        result.addProperty("total", total);
        result.add("data", data);
        return result;
    }
}
