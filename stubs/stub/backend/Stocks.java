/*
 * Stand-in back end (part of no library): the instruments of the data set (data/stocks.json), the same symbols for
 * every service. Each is a JSON object with at least market, code, name, type, preClose, open, high, low, last,
 * volume and amount; change and change % are derived from last and the previous close.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public final class Stocks {

    private Stocks() {
    }

    public static List<JsonObject> all() {
        List<JsonObject> stocks = new ArrayList<>();
        for (JsonElement element : Data.array("stocks")) stocks.add(element.getAsJsonObject());
        return stocks;
    }

    /** The instrument of a market (case and a DELAY_ prefix aside) and code (an HK code's leading zeros aside). */
    public static JsonObject get(String market, String code) {
        if (market == null || code == null) return null;
        String wanted = market.replaceFirst("^DELAY_", "");
        for (JsonObject stock : all()) {
            if (Data.string(stock, "market", "").equalsIgnoreCase(wanted) && sameCode(Data.string(stock, "code", ""), code)) {
                return stock;
            }
        }
        return null;
    }

    static boolean sameCode(String a, String b) {
        return a.equalsIgnoreCase(b) || (a.matches("\\d+") && b.matches("\\d+") && a.replaceFirst("^0+", "").equals(b.replaceFirst("^0+", "")));
    }

    public static double change(JsonObject stock) {
        return Data.number(stock, "last", 0) - Data.number(stock, "preClose", 0);
    }

    public static double changePercent(JsonObject stock) {
        double preClose = Data.number(stock, "preClose", 0);
        return preClose == 0 ? 0 : change(stock) / preClose * 100;
    }
}
