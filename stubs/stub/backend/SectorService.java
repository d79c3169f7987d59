/*
 * Stand-in back end (part of no library): a sector's detail (QUOTE_LIST api/1/stock/board/stocks?boardId=) from the
 * plates of data/plates.json and their members' quotes in data/stocks.json: the sector's change (its members' mean
 * change %), how many rose, fell and stayed flat, and the members by change %, highest first.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class SectorService implements Service {

    @Override
    public String[] bases() {
        return new String[] {"https://cn-gateway.example/svc-gmg-quote/", "https://test-gateway.example/svc-gmg-quote/"};
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/stock/board/stocks", call -> {
            JsonObject plate = plate(call.param("boardId", ""));
            if (plate == null) return Results.fail(-1, "板块不存在");
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement ref : plate.getAsJsonArray("members")) {
                JsonObject stock = StockDetailService.ref(ref.getAsString());
                if (stock != null) members.add(stock);
            }
            members.sort(Comparator.comparingDouble(s -> -Stocks.changePercent(s)));
            int rise = 0;
            int fall = 0;
            double sum = 0;
            JsonArray rows = new JsonArray();
            for (JsonObject stock : members) {
                double percent = Stocks.changePercent(stock);
                sum += percent;
                if (percent > 0) rise++;
                if (percent < 0) fall++;
                JsonObject row = new JsonObject();
                row.addProperty("stock_id", Data.string(stock, "code", ""));
                row.addProperty("stock_name", Data.string(stock, "name", ""));
                row.addProperty("market", Data.string(stock, "market", ""));
                row.addProperty("last_price", Data.number(stock, "last", 0));
                row.addProperty("up_down_val", String.format("%+.2f%%", percent));
                double shares = Data.number(stock, "floatShares", Data.number(stock, "totalShares", 0));
                row.addProperty("cir_val", shares * Data.number(stock, "last", 0));
                row.addProperty("flow_val", Data.number(stock, "amount", 0));
                rows.add(row);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("market", market(Data.string(plate, "code", "")));
            detail.addProperty("code", Data.string(plate, "code", ""));
            detail.add("name", plate.get("name"));
            detail.addProperty("up_down", members.isEmpty() ? 0 : Math.round(sum / members.size() * 100) / 100.0);
            detail.addProperty("rise", rise);
            detail.addProperty("fall", fall);
            detail.addProperty("flat", members.size() - rise - fall);
            detail.addProperty("introduction", Data.string(plate, "introduction", ""));
            detail.add("elementStocks", rows);
            detail.add("industryStocks", rows);
            return Results.ok(detail);
        });
    }

    /** A plate's market as the plate lists give it: HKSECTOR for the HK plates (the data's hk groups). */
    private static String market(String code) {
        for (Map.Entry<String, JsonElement> group : Data.object("plates").entrySet()) {
            if (!group.getKey().startsWith("hk") || !group.getValue().isJsonArray()) continue;
            for (JsonElement element : group.getValue().getAsJsonArray()) {
                if (element.isJsonObject() && code.equals(Data.string(element.getAsJsonObject(), "code", ""))) return "HKSECTOR";
            }
        }
        return "";
    }

    private static JsonObject plate(String code) {
        for (Map.Entry<String, JsonElement> group : Data.object("plates").entrySet()) {
            if (!group.getValue().isJsonArray()) continue;
            for (JsonElement element : group.getValue().getAsJsonArray()) {
                if (element.isJsonObject() && code.equals(Data.string(element.getAsJsonObject(), "code", ""))) return element.getAsJsonObject();
            }
        }
        return null;
    }
}
