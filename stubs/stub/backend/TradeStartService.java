/*
 * Stand-in back end (part of no library): the two trade calls of the app's start (the rest of AYERS and IB is the
 * trade services'): the IB high-risk list (api/1/android/quote/list, from data/highrisk.json: the stocks listed and
 * not yet taken off, names from stocks.json) and the AYERS trade time (api/1/trade/time: the server's currentTime).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class TradeStartService implements Service {

    @Override
    public String[] bases() {
        return new String[] {
            "https://api-main.example/query/",
            "https://api-staging.example/",
            "https://api-dev.example/ib-trade/",
            "https://trade.gateway.example/",
            "https://uat-trade.gateway.example/",
            "https://test-gateway.example/trade-gateway/",
        };
    }

    @Override
    public void routes(Routes routes) {
        routes.get("api/1/android/quote/list", this::highRisk)
                .get("api/1/trade/time", call -> Results.trade(null));
    }

    /** IBResult<HighRiskStockList>: the listed stocks (all, or the one of quoteCode) that are on the list today. */
    private Object highRisk(Call call) {
        String wanted = call.param("quoteCode", "");
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("highrisk")) {
            JsonObject entry = element.getAsJsonObject();
            String market = Data.string(entry, "market", "");
            String code = Data.string(entry, "code", "");
            if (!wanted.isEmpty() && !Stocks.sameCode(code, wanted)) continue;
            if (entry.has("outDay") && Data.day((int) Data.number(entry, "outDay", 0)) <= Data.now()) continue;
            JsonObject stock = Stocks.get(market, code);
            JsonObject item = new JsonObject();
            item.addProperty("id", (int) Data.number(entry, "id", 0));
            item.addProperty("code", code);
            item.addProperty("market", market);
            item.addProperty("exchange", Data.string(stock, "exchange", "HKEX"));
            item.addProperty("name", Data.string(stock, "name", code));
            item.addProperty("inReason", Data.string(entry, "inReason", ""));
            item.addProperty("inTime", Data.day((int) Data.number(entry, "inDay", 0)));
            item.addProperty("selectWay", Data.string(entry, "selectWay", "MANUAL"));
            item.addProperty("removeStatus", "0");
            item.addProperty("outReason", "");
            item.addProperty("extra", "");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalNumber", list.size());
        data.add("list", list);
        return Results.trade(data);
    }
}
