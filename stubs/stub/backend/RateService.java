/*
 * Stand-in back end (part of no library): the exchange rates, from data/rates.json (each currency's rate in HKD and
 * its bid/ask spread), as the quote service's getExchangeRate (QUOTE_LIST, ExchangeResult: usdhkd, usdcny, hkdcny,
 * cnyhkd) and the AYERS currency master (api/1/android/ccy/master: currency[] of ccy, baseCcy, rate, bidRate, askRate)
 * give them, so that both agree; the IB side's quotes (IbTradeService) read the same bid and ask.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;

final class RateService implements Service {

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-gmg-quote/",
            "https://hk-gateway.example/svc-gmg-quote/",
            "https://test-gateway.example/svc-gmg-quote/",
            "https://trade.gateway.example/",
            "https://uat-trade.gateway.example/",
            "https://test-gateway.example/trade-gateway/",
        };
    }

    @Override
    public void routes(Routes routes) {
        routes.get("api/1/stock/quotes/getExchangeRate", this::exchangeRate)
                .get("api/1/android/ccy/master", this::currencyMaster);
    }

    /** One currency's rate in HKD. */
    static double hkd(String ccy) {
        for (JsonElement element : Data.array("rates")) {
            JsonObject rate = element.getAsJsonObject();
            if (ccy.equals(Data.string(rate, "ccy", ""))) return Data.number(rate, "rate", 0);
        }
        throw new IllegalStateException("no rate of " + ccy + " in data/rates.json");
    }

    /** One currency's bid and ask in HKD: its rate less and plus its spread. */
    static double[] bidAsk(String ccy) {
        for (JsonElement element : Data.array("rates")) {
            JsonObject rate = element.getAsJsonObject();
            if (!ccy.equals(Data.string(rate, "ccy", ""))) continue;
            double mid = Data.number(rate, "rate", 0);
            double spread = Data.number(rate, "spread", 0);
            return new double[] {mid - spread, mid + spread};
        }
        throw new IllegalStateException("no rate of " + ccy + " in data/rates.json");
    }

    private static String fixed(double value) {
        return String.format(Locale.ROOT, "%.4f", value);
    }

    private Object exchangeRate(Call call) {
        double usd = hkd("USD");
        double cny = hkd("CNY");
        JsonObject data = new JsonObject();
        data.addProperty("usdhkd", fixed(usd));
        data.addProperty("usdcny", fixed(usd / cny));
        data.addProperty("hkdcny", fixed(1 / cny));
        data.addProperty("cnyhkd", fixed(cny));
        return Results.ok(data);
    }

    private Object currencyMaster(Call call) {
        JsonArray currencies = new JsonArray();
        for (JsonElement element : Data.array("rates")) {
            JsonObject rate = element.getAsJsonObject();
            double[] bidAsk = bidAsk(Data.string(rate, "ccy", ""));
            JsonObject currency = new JsonObject();
            currency.addProperty("ccy", Data.string(rate, "ccy", ""));
            currency.addProperty("baseCcy", Data.string(rate, "baseCcy", "HKD"));
            currency.addProperty("rate", fixed(Data.number(rate, "rate", 0)));
            currency.addProperty("bidRate", fixed(bidAsk[0]));
            currency.addProperty("askRate", fixed(bidAsk[1]));
            currencies.add(currency);
        }
        JsonObject data = new JsonObject();
        data.add("currency", currencies);
        data.addProperty("msgType", "CCY_MASTER");
        data.addProperty("msgNum", 1);
        return Results.trade(data);
    }
}
