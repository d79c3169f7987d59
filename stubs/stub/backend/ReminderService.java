/*
 * Stand-in back end (part of no library): price reminders (STOCK_REMINDER, svc-quotation-warning). Per signed-in
 * user and stock (sid = symbol): the four rules (price up to, daily gain %, price down to, daily decline %) and the
 * notice switch, checked against the instrument's last price (data/stocks.json), kept in memory; the list, one
 * reminder, delete, and the detail's bell state read from there.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReminderService implements Service {

    /** userId -> sid -> the reminder as the app's StockReminderData reads it. */
    static final Map<String, Map<String, JsonObject>> reminders = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {"https://cn-gateway.example/svc-quotation-warning/", "https://test-gateway.example/svc-quotation-warning/"};
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/android/warning/subscribe/list", call -> signedIn(call, reminders, mine -> {
            List<JsonObject> list = new ArrayList<>(mine.values());
            list.sort((a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject reminder : list) out.add(withPrice(reminder));
            return Results.ok(out);
        }));
        r.get("api/1/android/warning/subscribe/single", call -> signedIn(call, reminders, mine -> {
            JsonObject reminder = mine.get(call.param("sid", ""));
            return Results.ok(reminder == null ? null : withPrice(reminder));
        }));
        r.get("api/1/android/warning/subscribe/status/list", call -> {
            // asked on every detail page, signed in or not: no token is no reminder
            if (call.token() == null) return Results.ok(false);
            return signedIn(call, reminders, mine -> Results.ok(isOn(mine.get(call.param("sid", "")))));
        });
        r.post("api/1/android/warning/subscribe/delete", call -> signedIn(call, reminders, mine -> {
            String sid = call.param("sid", "");
            if (mine.remove(sid) == null) return Results.fail(0, "该提醒不存在");
            return Results.ok("删除成功");
        }));
        r.post("api/1/android/warning/subscribe/add", call -> signedIn(call, reminders, mine -> add(call, mine)));
    }

    interface Handler {
        Object handle(Map<String, JsonObject> mine) throws Exception;
    }

    /** The handler's answer on the signed-in user's own part of a store (userId -> items): no token asks to sign in. */
    static Object signedIn(Call call, Map<String, Map<String, JsonObject>> store, Handler handler) throws Exception {
        if (call.token() == null) return Results.fail(0, "请先登录");
        JsonObject user = Users.of(call);
        if (user == null) return Results.tokenExpired();
        return handler.handle(store.computeIfAbsent(Data.string(user, "userId", ""), id -> new ConcurrentHashMap<>()));
    }

    private static Object add(Call call, Map<String, JsonObject> mine) {
        String sid = call.param("sid", "");
        String market = call.param("marketId", "");
        JsonObject stock = Stocks.get(market, sid);
        if (stock == null) return Results.fail(0, "股票不存在");
        double price = Data.number(stock, "last", 0);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("sid", sid);
        reminder.addProperty("name", call.param("name", Data.string(stock, "name", "")));
        reminder.addProperty("marketId", market);
        reminder.addProperty("exchangeId", call.param("exchangeId", Data.string(stock, "exchange", "")));
        int notice = call.param("publicNoticeOpen", 0);
        reminder.addProperty("publicNoticeOpen", notice == 1 ? 1 : 0);
        int rate = call.param("warnRate", 1);
        if (rate < 1 || rate > 3) return Results.fail(0, "提醒频率无效");
        reminder.addProperty("warnRate", rate);
        boolean any = notice == 1;
        JsonObject body = call.json();
        JsonElement warnings = body == null ? null : body.get("warnings");
        if (warnings == null || !warnings.isJsonArray()) return Results.fail(0, "参数错误");
        for (JsonElement element : warnings.getAsJsonArray()) {
            JsonObject warning = element.getAsJsonObject();
            boolean up = Data.number(warning, "direction", 0) == 1;
            boolean rateRule = "R".equals(Data.string(warning, "type", ""));
            boolean open = Data.number(warning, "isOpen", 0) == 1;
            JsonElement target = warning.get("targetValue");
            boolean has = target != null && !target.isJsonNull();
            String field = rateRule ? (up ? "dailyGain" : "dailyDecline") : (up ? "upPrice" : "downPrice");
            if (open && !has) return Results.fail(0, "请输入提醒的" + (rateRule ? "涨跌幅" : "价格"));
            String value = "";
            if (has) {
                double v = target.getAsDouble();
                if (rateRule && (v <= 0 || v > 100)) return Results.fail(0, (up ? "涨幅" : "跌幅") + "须大于0且不超过100%");
                if (!rateRule && up && v <= price) return Results.fail(0, "价格涨到必须高于股票现价");
                if (!rateRule && !up && (v >= price || v <= 0)) return Results.fail(0, "价格跌到必须低于股票现价且大于0");
                value = BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
            }
            reminder.addProperty(field, value);
            reminder.addProperty(field + "Open", open ? "1" : "0");
            any |= open;
        }
        if (!any) return Results.fail(0, "请至少开启一项提醒");
        reminder.addProperty("updateTime", Data.now());
        mine.put(sid, reminder);
        return Results.ok("提醒设置成功");
    }

    private static JsonObject withPrice(JsonObject reminder) {
        JsonObject out = reminder.deepCopy();
        JsonObject stock = Stocks.get(Data.string(reminder, "marketId", ""), Data.string(reminder, "sid", ""));
        out.addProperty("priceNow", Data.number(stock, "last", 0));
        return out;
    }

    private static boolean isOn(JsonObject reminder) {
        if (reminder == null) return false;
        if (Data.number(reminder, "publicNoticeOpen", 0) == 1) return true;
        for (String field : new String[] {"upPrice", "downPrice", "dailyGain", "dailyDecline"}) {
            if ("1".equals(Data.string(reminder, field + "Open", "0"))) return true;
        }
        return false;
    }
}
