/*
 * Stand-in back end (part of no library): the stock picker. QUOTE (svc-gmg-quote) api/1/gmg/quotes/stockChoose and
 * stockChoose/quantity: the HK or US stocks of data/stocks.json that meet every condition ("a<=FIELD<=b",
 * "FIELD<=b", "FIELD>=a" or a flag "true"; fields LASTPRICE, UPDOWN, VOLUME, AMOUNT, TURNOVERRATE, TOTVAL computed
 * from the instrument, any other field read from the instrument's data when it has it, else not met), sorted by
 * change or price and paged. TEACHER (svc-gmg-business) api/1/stock/picker/android/*: each signed-in user's saved
 * conditions (save, rename, delete), kept in memory.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PickerService implements Service {

    static final int SAVED_LIMIT = 10;

    /** userId -> spId -> saved condition as the app's PickerDataBean reads it. */
    static final Map<String, Map<String, JsonObject>> saved = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(1000);

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-gmg-quote/", "https://test-gateway.example/svc-gmg-quote/",
            "https://cn-gateway.example/svc-gmg-business/", "https://test-gateway.example/svc-gmg-business/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.post("api/1/gmg/quotes/stockChoose", call -> choose(call, true));
        r.post("api/1/gmg/quotes/stockChoose/quantity", call -> choose(call, false));
        r.get("api/1/stock/picker/android/listByUser", call -> ReminderService.signedIn(call, saved, mine -> {
            List<JsonObject> list = new ArrayList<>(mine.values());
            list.sort(Comparator.comparing((JsonObject o) -> Data.string(o, "updateTime", "")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject item : list) out.add(item.deepCopy());
            return Results.ok(out);
        }));
        r.post("api/1/stock/picker/android/save", call -> ReminderService.signedIn(call, saved, mine -> save(call, mine)));
        r.post("api/1/stock/picker/android/deleteBySpId", call -> ReminderService.signedIn(call, saved, mine -> {
            if (mine.remove(call.param("spId", "")) == null) return Results.fail(0, "选股条件不存在");
            return Results.ok("删除成功");
        }));
    }

    private static Object save(Call call, Map<String, JsonObject> mine) {
        String remark = call.param("remark", "").trim();
        String condition = call.param("condition", "");
        if (remark.isEmpty()) return Results.fail(0, "请输入条件名称");
        if (remark.length() > 20) return Results.fail(0, "条件名称不能超过20个字");
        try {
            if (!JsonParser.parseString(condition).isJsonObject()) return Results.fail(0, "选股条件格式错误");
        } catch (RuntimeException e) {
            return Results.fail(0, "选股条件格式错误");
        }
        String spId = call.param("spId", "");
        String now = Data.format("yyyy-MM-dd HH:mm:ss").format(new Date(Data.now()));
        synchronized (mine) {
            for (JsonObject other : mine.values()) {
                if (Data.string(other, "remark", "").equals(remark) && !Data.string(other, "spId", "").equals(spId)) {
                    return Results.fail(0, "条件名称已存在");
                }
            }
            JsonObject item;
            if (spId.isEmpty()) {
                if (mine.size() >= SAVED_LIMIT) return Results.fail(0, "最多保存" + SAVED_LIMIT + "个选股条件");
                item = new JsonObject();
                spId = String.valueOf(ids.incrementAndGet());
                item.addProperty("spId", spId);
                item.addProperty("createTime", now);
                mine.put(spId, item);
            } else {
                item = mine.get(spId);
                if (item == null) return Results.fail(0, "选股条件不存在");
            }
            item.addProperty("remark", remark);
            item.addProperty("condition", condition);
            item.addProperty("updateTime", now);
        }
        return Results.ok(spId);
    }

    private static Object choose(Call call, boolean rows) {
        JsonObject body = call.json();
        if (body == null) return Results.fail(-1, "参数错误");
        String exch = Data.string(body, "Exch", "");
        List<String[]> conditions = new ArrayList<>();
        JsonElement detail = body.get("Detail");
        if (detail != null && detail.isJsonArray()) {
            for (JsonElement d : detail.getAsJsonArray()) {
                JsonElement typeDetail = d.getAsJsonObject().get("TypeDetail");
                if (typeDetail == null || !typeDetail.isJsonArray()) continue;
                for (JsonElement t : typeDetail.getAsJsonArray()) {
                    JsonObject c = t.getAsJsonObject();
                    conditions.add(new String[] {Data.string(c, "ConditionIndex", ""), Data.string(c, "Value", "")});
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject stock : Stocks.all()) {
            if (!"stock".equals(Data.string(stock, "type", "")) || !inRange(stock, exch)) continue;
            boolean all = true;
            for (String[] c : conditions) all &= meets(stock, c[0], c[1]);
            if (all) found.add(stock);
        }
        JsonObject sort = body.has("Sort") && body.get("Sort").isJsonObject() ? body.getAsJsonObject("Sort") : new JsonObject();
        boolean byPrice = "LastPrice".equals(Data.string(sort, "SortType", "Change"));
        Comparator<JsonObject> order = Comparator.comparingDouble(s -> byPrice ? Data.number(s, "last", 0) : Stocks.changePercent(s));
        if (!"ASC".equals(Data.string(sort, "SortDirection", "ASC"))) order = order.reversed();
        found.sort(order);
        int page = Math.max(1, (int) Data.number(body, "CurrentPage", 1));
        int limit = (int) Data.number(body, "Limit", 10);
        if (limit <= 0) return Results.fail(-1, "Limit 无效");
        JsonObject data = new JsonObject();
        data.addProperty("TotalNum", found.size());
        data.addProperty("CurrentPage", page);
        data.addProperty("Limit", limit);
        if (rows) {
            List<JsonElement> infos = new ArrayList<>();
            for (JsonObject stock : found) {
                JsonObject info = new JsonObject();
                info.addProperty("InstCode", Data.string(stock, "code", "") + "." + Data.string(stock, "market", ""));
                info.addProperty("InstName", Data.string(stock, "name", ""));
                info.addProperty("LASTPRICE", Data.number(stock, "last", 0));
                info.addProperty("TOTVAL", field(stock, "TOTVAL"));
                info.addProperty("UPDOWN", field(stock, "UPDOWN"));
                infos.add(info);
            }
            data.add("Infos", Results.page(infos, page, limit));
        }
        return Results.ok(data);
    }

    private static boolean inRange(JsonObject stock, String exch) {
        String market = Data.string(stock, "market", "");
        boolean hk = market.equalsIgnoreCase("HKSE");
        boolean us = market.matches("(?i)NASDAQ|NYSE|AMEX");
        return exch.equalsIgnoreCase("HK") ? hk : exch.equalsIgnoreCase("US") ? us : hk || us;
    }

    /** The instrument's value of a condition field, or NaN when the data has none. */
    static double field(JsonObject stock, String name) {
        double last = Data.number(stock, "last", 0);
        switch (name) {
            case "LASTPRICE":
                return last;
            case "UPDOWN":
                return Stocks.changePercent(stock) / 100;
            case "VOLUME":
                return Data.number(stock, "volume", Double.NaN);
            case "AMOUNT":
                return Data.number(stock, "amount", Double.NaN);
            case "TURNOVERRATE":
                double free = Data.number(stock, "floatShares", 0);
                return free > 0 ? Data.number(stock, "volume", 0) / free : Double.NaN;
            case "TOTVAL":
                double shares = Data.number(stock, "totalShares", 0);
                return shares > 0 ? last * shares : Double.NaN;
            default:
                JsonElement value = stock.get(name);
                return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? value.getAsDouble() : Double.NaN;
        }
    }

    /** One condition: "a<=F<=b", "F<=b", "F>=a", "a<=F" or a flag "true"; anything the data can't tell is not met. */
    static boolean meets(JsonObject stock, String index, String value) {
        String v = value.replace(" ", "");
        if (v.isEmpty()) return true;
        if (v.equalsIgnoreCase("true")) {
            JsonElement flag = stock.get(index);
            return flag != null && flag.isJsonPrimitive() && flag.getAsJsonPrimitive().isBoolean() && flag.getAsBoolean();
        }
        Map<String, Double> bounds = new LinkedHashMap<>();
        String field;
        try {
            String[] le = v.split("<=");
            if (le.length == 3) {
                field = le[1];
                bounds.put(">=", Double.parseDouble(le[0]));
                bounds.put("<=", Double.parseDouble(le[2]));
            } else if (le.length == 2 && le[0].matches("[-0-9.eE]+")) {
                field = le[1];
                bounds.put(">=", Double.parseDouble(le[0]));
            } else if (le.length == 2) {
                field = le[0];
                bounds.put("<=", Double.parseDouble(le[1]));
            } else {
                String[] ge = v.split(">=");
                if (ge.length != 2) return false;
                field = ge[0];
                bounds.put(">=", Double.parseDouble(ge[1]));
            }
        } catch (NumberFormatException e) {
            return false;
        }
        double x = field(stock, field);
        if (Double.isNaN(x)) return false;
        Double low = bounds.get(">=");
        Double high = bounds.get("<=");
        return (low == null || x >= low) && (high == null || x <= high);
    }
}
