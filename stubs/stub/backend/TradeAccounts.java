/*
 * Stand-in back end (part of no library): the brokers' accounts of the users (data/trade.json, keyed by the phones
 * of data/users.json), as they stand now: AYERS (HK/US stocks) and IB (futures) cash, holdings, orders, records.
 * The trade login gives a trade token per broker; later calls carry it in the TradeToken header. Orders fill against
 * the last price of data/stocks.json: market orders at once, limit orders once their price crosses the last price;
 * an order still open when its day is over expires (CAN). Shared by AyersTradeService, AyersFundService and
 * IbTradeService.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sina.ggt.httpprovider.utils.AesUtil;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class TradeAccounts {

    static final Object LOCK = new Object();
    /** Wrong trade passwords allowed a day before the account locks. */
    static final int RETRIES = 5;
    static final String OPEN = "NEW,WA,PRO,Q,PEX,SUB";

    private static Map<String, JsonObject> byPhone;
    /** Trade token -> {broker, phone}. */
    private static final Map<String, String[]> sessions = new HashMap<>();
    private static long serial = 100000;

    private TradeAccounts() {
    }

    /** The broker part ("ayers" or "ib") of this phone's accounts, or null when the user has none. */
    static JsonObject account(String phone, String broker) {
        synchronized (LOCK) {
            if (byPhone == null) {
                byPhone = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : Data.object("trade").entrySet()) {
                    JsonObject accounts = e.getValue().getAsJsonObject().deepCopy();
                    for (String b : new String[] {"ayers", "ib"}) {
                        if (accounts.has(b)) seed(accounts.getAsJsonObject(b), b);
                    }
                    byPhone.put(e.getKey(), accounts);
                }
            }
            JsonObject accounts = phone == null ? null : byPhone.get(phone);
            return accounts == null || !accounts.has(broker) ? null : accounts.getAsJsonObject(broker);
        }
    }

    /** The signed-in app user of the call (userToken header, or the userToken/token field), or null. */
    static JsonObject user(Call call) {
        JsonObject user = Users.of(call);
        if (user == null) user = Users.byToken(call.param("userToken"));
        return user;
    }

    static String phone(JsonObject user) {
        return Data.string(user, "phone", "");
    }

    /** A new trade session of this broker's account: its token. */
    static String open(String broker, String phone) {
        synchronized (LOCK) {
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, new String[] {broker, phone});
            return token;
        }
    }

    static void close(String token) {
        synchronized (LOCK) {
            if (token != null) sessions.remove(token);
        }
    }

    interface Traded {
        Object handle(Call call, JsonObject account) throws Exception;
    }

    /**
     * A call of the signed-in user's trade session of the broker. AYERS: 30007 without an app user (sign in again),
     * 30006 without a trade session (trade login); IB: -3 for either.
     */
    static Service.Handler traded(String broker, Traded handler) {
        return call -> {
            boolean ib = "ib".equals(broker);
            if (user(call) == null) return Results.trade(ib ? -3 : 30007, ib ? "会话超时，请重新登录" : "用户未登录", null);
            JsonObject account = session(call, broker);
            if (account == null) return Results.trade(ib ? -3 : 30006, ib ? "会话超时，请重新登录" : "交易未登录", null);
            synchronized (LOCK) {
                AyersFundService.settle(account);
                return handler.handle(call, account);
            }
        };
    }

    /** The account whose trade session the call's TradeToken names, or null. */
    static JsonObject session(Call call, String broker) {
        synchronized (LOCK) {
            String[] session = sessions.get(String.valueOf(call.header("TradeToken")));
            return session == null || !session[0].equals(broker) ? null : account(session[1], broker);
        }
    }

    /** The password as the app sends it: AES/ECB with its trade key, Base64, lower case (BaseTradeDataRepository). */
    static String sent(String password) {
        return aes(password).toLowerCase(Locale.ROOT);
    }

    /** The account number as the open-account service gives it (flAccount), AES/ECB with the trade key, Base64. */
    static String aes(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesUtil.TRADE_SYS.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks a trade password: null when it is right (the retries start anew), else the refusal: 30005 with the
     * retries left, or 30008 once none are left.
     */
    static JsonObject checkPassword(JsonObject account, String password) {
        int left = account.has("retriesLeft") ? account.get("retriesLeft").getAsInt() : RETRIES;
        if (left > 0 && sent(Data.string(account, "password", "")).equals(password)) {
            account.addProperty("retriesLeft", RETRIES);
            return null;
        }
        left = Math.max(0, left - 1);
        account.addProperty("retriesLeft", left);
        JsonObject data = new JsonObject();
        data.addProperty("leftRetryCount", left);
        return left > 0 ? Results.trade(30005, "交易密码错误", data)
                : Results.trade(30008, "今日交易密码重试次数已达上限", data);
    }

    static String nextNo() {
        synchronized (LOCK) {
            return String.valueOf(++serial);
        }
    }

    static String time(long millis) {
        return Data.format("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long parse(String time) {
        try {
            return Data.format("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A day offset and a time of that day ("10:31:45") as the server's time. */
    static long at(JsonObject seed) {
        long time = Data.day((int) Data.number(seed, "day", 0));
        String[] hms = Data.string(seed, "at", "10:00:00").split(":");
        return time + ((Integer.parseInt(hms[0]) * 60L + Integer.parseInt(hms[1])) * 60 + Integer.parseInt(hms[2])) * 1000;
    }

    /** HKD per unit of the currency. */
    static double toHkd(String ccy) {
        return "USD".equals(ccy) ? 7.8 : "CNY".equals(ccy) ? 1.08 : 1;
    }

    /** The instrument of an AYERS product: HKEX -> the HK market, US -> any US market of the data set. */
    static JsonObject stock(String exchangeCode, String productCode) {
        if (productCode == null) return null;
        if (exchangeCode != null && exchangeCode.toUpperCase(Locale.ROOT).startsWith("HK")) return Stocks.get("HKSE", productCode);
        for (JsonObject stock : Stocks.all()) {
            String market = Data.string(stock, "market", "");
            if (!market.equalsIgnoreCase("HKSE") && !market.matches("(?i)sh|sz") && Stocks.sameCode(Data.string(stock, "code", ""), productCode)) {
                return stock;
            }
        }
        return null;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static JsonArray array(JsonObject object, String name) {
        if (!object.has(name)) object.add(name, new JsonArray());
        return object.getAsJsonArray(name);
    }

    // ---- AYERS orders ----

    /** Turns the data's order, record and card seeds into what the services keep. */
    private static void seed(JsonObject account, String broker) {
        if ("ayers".equals(broker)) {
            for (JsonElement e : array(account, "orders")) {
                JsonObject order = e.getAsJsonObject();
                JsonObject stock = stock(Data.string(order, "exchangeCode", ""), Data.string(order, "productCode", ""));
                long at = at(order);
                order.addProperty("orderNo", nextNo());
                order.addProperty("reference", "R" + order.get("orderNo").getAsString());
                order.addProperty("productName", Data.string(stock, "name", Data.string(order, "productCode", "")));
                order.addProperty("ccy", "US".equals(Data.string(order, "exchangeCode", "")) ? "USD" : "HKD");
                order.addProperty("orderStatus", Data.string(order, "status", "FEX"));
                order.addProperty("price", money(Data.number(order, "price", 0)));
                order.addProperty("qty", String.valueOf((long) Data.number(order, "qty", 0)));
                boolean filled = "FEX".equals(Data.string(order, "status", ""));
                order.addProperty("execQty", filled ? order.get("qty").getAsString() : "0");
                order.addProperty("execPrice", filled ? order.get("price").getAsString() : "0");
                order.addProperty("outstandQty", "0");
                order.addProperty("createTime", time(at));
                order.addProperty("updatedTime", time(at + 5000));
                order.addProperty("optType", "0");
                order.remove("status");
                order.remove("day");
                order.remove("at");
            }
            // decided IPO applications: the amount applied with at the top price, the refund of what was not allotted
            for (JsonElement e : array(account, "ipoApplications")) {
                JsonObject application = e.getAsJsonObject();
                JsonObject ipo = IpoService.find(Data.string(application, "ipoId", ""), null);
                double share = IpoService.topPrice(ipo) * IpoService.FEES;
                double amount = Math.round(Data.number(application, "qty", 0) * share * 100) / 100.0;
                application.addProperty("amount", amount);
                application.addProperty("refundAmt", amount - Data.number(application, "actualQty", 0) * share);
                application.addProperty("ipoTime", time(at(application)));
                application.remove("day");
                application.remove("at");
            }
        } else {
            IbTradeService.seed(account);
        }
        String[] records = {"deposits", "withdrawals", "exchanges", "transfers"};
        for (String name : records) {
            for (JsonElement e : array(account, name)) {
                JsonObject record = e.getAsJsonObject();
                record.addProperty("id", nextNo());
                record.addProperty("createTime", at(record));
                record.addProperty("updateTime", at(record) + 3600_000L);
                record.remove("day");
            }
        }
    }

    /** The account's orders after matching: open orders of an earlier day expire, the rest fill as prices allow. */
    static JsonArray orders(JsonObject account) {
        synchronized (LOCK) {
            JsonArray orders = array(account, "orders");
            for (JsonElement e : orders) {
                JsonObject order = e.getAsJsonObject();
                if (!OPEN.contains(Data.string(order, "orderStatus", "-"))) continue;
                if (parse(Data.string(order, "createTime", "")) < Data.day(0)) {
                    order.addProperty("orderStatus", "CAN");
                    order.addProperty("updatedTime", time(Data.day(0)));
                    continue;
                }
                JsonObject stock = stock(Data.string(order, "exchangeCode", ""), Data.string(order, "productCode", ""));
                if (stock == null) continue;
                double last = Data.number(stock, "last", 0);
                boolean buy = "B".equals(Data.string(order, "bsFlag", ""));
                String type = Data.string(order, "orderType", "");
                double price = Data.number(order, "price", 0);
                double trigger = Data.number(order, "triggerPrice", 0);
                if ("SL".equals(Data.string(order, "conditionCode", "")) && trigger > 0
                        && (buy ? last < trigger : last > trigger)) {
                    continue;
                }
                boolean market = "M".equals(type) || "A".equals(type);
                if (market || (buy ? price >= last : price <= last)) fill(account, order, last);
            }
            return orders;
        }
    }

    private static void fill(JsonObject account, JsonObject order, double price) {
        long qty = (long) Data.number(order, "qty", 0);
        boolean buy = "B".equals(Data.string(order, "bsFlag", ""));
        String ccy = Data.string(order, "ccy", "HKD");
        JsonObject cash = account.getAsJsonObject("cash");
        cash.addProperty(ccy, Data.number(cash, ccy, 0) + (buy ? -1 : 1) * qty * price);
        JsonObject holding = holding(account, Data.string(order, "productCode", ""));
        if (holding == null) {
            holding = new JsonObject();
            holding.addProperty("productCode", Data.string(order, "productCode", ""));
            holding.addProperty("exchangeCode", Data.string(order, "exchangeCode", ""));
            holding.addProperty("qty", 0);
            holding.addProperty("avgCost", 0);
            array(account, "holdings").add(holding);
        }
        long held = (long) Data.number(holding, "qty", 0);
        if (buy) {
            holding.addProperty("avgCost", (held * Data.number(holding, "avgCost", 0) + qty * price) / (held + qty));
            holding.addProperty("qty", held + qty);
        } else {
            holding.addProperty("qty", held - qty);
        }
        if (Data.number(holding, "qty", 0) <= 0) array(account, "holdings").remove(holding);
        order.addProperty("orderStatus", "FEX");
        order.addProperty("execQty", String.valueOf(qty));
        order.addProperty("execPrice", String.format(Locale.ROOT, "%.3f", price));
        order.addProperty("outstandQty", "0");
        order.addProperty("updatedTime", time(Data.now()));
    }

    static JsonObject holding(JsonObject account, String productCode) {
        for (JsonElement e : array(account, "holdings")) {
            if (Stocks.sameCode(Data.string(e.getAsJsonObject(), "productCode", ""), productCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Cash of the currency that open buy orders and pending withdrawals hold. */
    static double onHold(JsonObject account, String ccy) {
        double held = 0;
        for (JsonElement e : orders(account)) {
            JsonObject order = e.getAsJsonObject();
            if (OPEN.contains(Data.string(order, "orderStatus", "-")) && "B".equals(Data.string(order, "bsFlag", ""))
                    && ccy.equals(Data.string(order, "ccy", ""))) {
                held += Data.number(order, "qty", 0) * Data.number(order, "price", 0);
            }
        }
        for (JsonElement e : array(account, "withdrawals")) {
            JsonObject record = e.getAsJsonObject();
            if (Data.number(record, "status", -1) == 0 && ccy.equals(Data.string(record, "ccy", ""))) held += Data.number(record, "amount", 0);
        }
        for (JsonElement e : array(account, "exchanges")) {
            JsonObject record = e.getAsJsonObject();
            if (Data.number(record, "status", -1) == 0 && ccy.equals(Data.string(record, "currencyOut", ""))) {
                held += Data.number(record, "currencyAmtOut", 0);
            }
        }
        return held + AyersFundService.ipoHeld(account, ccy);
    }

    /** Cash of the currency that can be spent or taken out now. */
    static double available(JsonObject account, String ccy) {
        return Data.number(account.getAsJsonObject("cash"), ccy, 0) - onHold(account, ccy);
    }

    /** Shares of the product that open sell orders hold. */
    static long sellHeld(JsonObject account, String productCode) {
        long held = 0;
        for (JsonElement e : orders(account)) {
            JsonObject order = e.getAsJsonObject();
            if (OPEN.contains(Data.string(order, "orderStatus", "-")) && "S".equals(Data.string(order, "bsFlag", ""))
                    && Stocks.sameCode(Data.string(order, "productCode", ""), productCode)) {
                held += (long) Data.number(order, "qty", 0);
            }
        }
        return held;
    }
}
