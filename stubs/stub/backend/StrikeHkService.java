/*
 * Stand-in back end (part of no library): 打港股 (NEW_STOCK rjhy-stock-diagnosis ...quoteCode=ZJGG), the HK stocks
 * that data/strikehk.json picked, each on a day (offset from today) at a price: the picks of the last "day" days with
 * their price now, previous close and change since picked and today (fractions; Stocks' data), best since picked
 * first; and the newest pick (newRecommended).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class StrikeHkService implements Service {

    @Override
    public String[] bases() {
        return new String[] {"https://cn-gateway.example/rjhy-stock-diagnosis/api/1/", "https://test-gateway.example/rjhy-stock-diagnosis/api/1/"};
    }

    @Override
    public void routes(Routes r) {
        r.get("stocks", call -> {
            int days = call.param("day", 5);
            if (days <= 0) return list(-1, "参数错误", null);
            List<JsonObject> picks = new ArrayList<>();
            for (JsonObject pick : picks()) if (pick.get("inTime").getAsLong() > Data.day(-days)) picks.add(pick);
            picks.sort(Comparator.comparingDouble(p -> -p.get("historyIncrease").getAsDouble()));
            JsonArray result = new JsonArray();
            for (JsonObject pick : picks) result.add(pick);
            return list(0, "success", result);
        });
        r.get("stocks/newRecommended", call -> {
            JsonObject newest = null;
            for (JsonObject pick : picks()) if (newest == null || pick.get("inTime").getAsLong() > newest.get("inTime").getAsLong()) newest = pick;
            JsonObject out = Results.ok(newest);
            if (newest != null) out.add("result", newest);
            return out;
        });
    }

    private static JsonObject list(int code, String msg, JsonArray result) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (result != null) out.add("result", result);
        return out;
    }

    /** The picks whose stock is known, as StrikeHkStock reads them. */
    private static List<JsonObject> picks() {
        List<JsonObject> list = new ArrayList<>();
        int id = 0;
        for (JsonElement element : Data.array("strikehk")) {
            JsonObject entry = element.getAsJsonObject();
            id++;
            JsonObject stock = Stocks.get(Data.string(entry, "market", ""), Data.string(entry, "code", ""));
            if (stock == null) continue;
            double last = Data.number(stock, "last", 0);
            double preClose = Data.number(stock, "preClose", 0);
            double in = Data.number(entry, "inPrice", 0);
            JsonObject pick = new JsonObject();
            pick.addProperty("id", id);
            pick.addProperty("code", Data.string(stock, "code", ""));
            pick.addProperty("name", Data.string(stock, "name", ""));
            pick.addProperty("market", Data.string(stock, "market", ""));
            pick.addProperty("exchange", Data.string(stock, "exchange", "HKEX"));
            pick.addProperty("inTime", Data.day((int) Data.number(entry, "inDay", 0)));
            pick.addProperty("inReason", Data.string(entry, "reason", ""));
            pick.addProperty("selectWay", "ZJGG");
            pick.addProperty("removeStatus", "0");
            pick.addProperty("score", (int) Data.number(entry, "score", 0));
            pick.addProperty("lastPrice", last);
            pick.addProperty("yesterdayPrice", preClose);
            pick.addProperty("historyPrice", in);
            pick.addProperty("historyIncrease", in == 0 ? 0 : (last - in) / in);
            pick.addProperty("todayIncrease", preClose == 0 ? 0 : (last - preClose) / preClose);
            list.add(pick);
        }
        return list;
    }
}
