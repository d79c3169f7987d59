/*
 * Stand-in back end (part of no library): the IPO financing appointment (预约打新, AYERS second/ipo/...) and the
 * IPO-win pop-up. An IPO of data/ipos.json that lends (marginRatio > 0) takes appointments from five days before its
 * subscription opens until noon the day before it closes. An app user with an AYERS account reserves an amount (a
 * group B application: HKD 5m at least, at most half the public offer, in whole 10,000s), one live appointment an
 * IPO, and may cancel it while it is pending; a pending appointment is confirmed when the window shuts and lapses when
 * the subscription closes. The appointments live in memory per phone. The win pop-up lists the user's won
 * applications (AyersFundService decides them on the allotment day) that the user has not looked at yet.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GreyMarketService implements Service {

    /** Appointment states as the app shows them: 0 applied (cancellable), 2 confirmed, 4 cancelled, 5 lapsed. */
    static final int APPLIED = 0;
    static final int CONFIRMED = 2;
    static final int CANCELLED = 4;
    static final int LAPSED = 5;
    /** Appointments are for group B (乙组) applications: HKD 5m at least. */
    static final long MIN_AMOUNT = 5_000_000;

    private static final Map<String, List<JsonObject>> appointments = new HashMap<>();
    private static final Map<String, Set<String>> looked = new HashMap<>();
    private static long serial = 700000;

    @Override
    public String[] bases() {
        return new String[] {"https://trade.gateway.example/", "https://uat-trade.gateway.example/", "https://test-gateway.example/trade-gateway/"};
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/android/second/ipo/listReservable", GreyMarketService::reservable);
        r.get("api/1/android/second/ipo/listReserved", GreyMarketService::reserved);
        r.get("api/1/android/second/ipo/listSubscribable", GreyMarketService::subscribable);
        r.post("api/1/android/second/ipo/reserve", GreyMarketService::reserve);
        r.post("api/1/android/second/ipo/reserve/cancel", GreyMarketService::cancel);
        r.get("api/1/android/ipo/allotSignedListUnLook", GreyMarketService::wins);
        r.post("api/1/android/ipo/updateSignedLookedStatus", GreyMarketService::look);
    }

    // ---- windows ----

    /** Appointments open five days before the subscription. */
    static long opens(JsonObject ipo) {
        return IpoService.startMillis(ipo) - 5 * IpoService.DAY;
    }

    /** Appointments shut at noon the day before the subscription closes (the margin close). */
    static long shuts(JsonObject ipo) {
        return IpoService.closeMillis(ipo) - IpoService.DAY;
    }

    static boolean lends(JsonObject ipo) {
        return Data.number(ipo, "marginRatio", 0) > 0;
    }

    static String recordId(JsonObject ipo) {
        return "R" + Data.string(ipo, "ipoId", "");
    }

    static JsonObject byRecord(String recordId) {
        for (JsonObject ipo : IpoService.ipos()) {
            if (recordId(ipo).equals(recordId)) return ipo;
        }
        return null;
    }

    /** The most one may reserve: half the public offer at the top price, in whole 10,000s (not under the minimum). */
    static long maximum(JsonObject ipo) {
        double half = Data.number(ipo, "publicShares", 0) * IpoService.topPrice(ipo) / 2;
        return Math.max(MIN_AMOUNT, (long) (half / 10000) * 10000);
    }

    /** An appointment's state now: pending ones are confirmed when the window shuts and lapse when the IPO closes. */
    static int status(JsonObject appointment) {
        int stored = (int) Data.number(appointment, "status", APPLIED);
        if (stored != APPLIED) return stored;
        JsonObject ipo = byRecord(Data.string(appointment, "recordId", ""));
        if (ipo == null || Data.now() >= IpoService.closeMillis(ipo)) return LAPSED;
        return Data.now() >= shuts(ipo) ? CONFIRMED : APPLIED;
    }

    /** The EStaggingResult row of an IPO's appointment record, with the user's appointment if any. */
    static JsonObject row(JsonObject ipo, JsonObject appointment) {
        double ratio = Data.number(ipo, "marginRatio", 0) / 100;
        double rate = Data.number(ipo, "interestRate", 0) / 100;
        JsonObject row = new JsonObject();
        row.addProperty("recordId", recordId(ipo));
        row.addProperty("productName", Data.string(ipo, "name", ""));
        row.addProperty("productCode", Data.string(ipo, "code", ""));
        row.addProperty("exchangeCode", "HKSE");
        row.addProperty("currency", "HKD");
        row.addProperty("ipoStartTime", IpoService.startMillis(ipo));
        row.addProperty("ipoEndTime", IpoService.closeMillis(ipo));
        row.addProperty("reservationStartTime", opens(ipo));
        row.addProperty("reservationEndTime", shuts(ipo));
        row.addProperty("expireTime", shuts(ipo));
        row.addProperty("loanRatio", IpoService.round(ratio, 2));
        row.addProperty("maxLoanRatio", IpoService.round(ratio, 2));
        row.addProperty("minInterestRate", IpoService.round(rate, 4));
        row.addProperty("maxInterestRate", IpoService.round(rate + 0.01, 4));
        row.addProperty("maxIpoPrice", IpoService.price(IpoService.topPrice(ipo)));
        row.addProperty("minReservationAmount", String.valueOf(MIN_AMOUNT));
        row.addProperty("reservationAmount", appointment == null ? "" : String.valueOf((long) Data.number(appointment, "amount", 0)));
        row.addProperty("reason", appointment == null ? "" : Data.string(appointment, "reason", ""));
        row.addProperty("createTime", appointment == null ? 0 : (long) Data.number(appointment, "createTime", 0));
        row.addProperty("updateTime", appointment == null ? 0 : (long) Data.number(appointment, "updateTime", 0));
        row.addProperty("reservationTime", appointment == null ? 0 : (long) Data.number(appointment, "createTime", 0));
        if (appointment != null) row.addProperty("status", status(appointment));
        row.addProperty("id", appointment == null ? "" : Data.string(appointment, "id", ""));
        row.addProperty("cusId", "");
        row.addProperty("subscribed", 0);
        return row;
    }

    // ---- the user ----

    /** The phone of the call's app user; null when the call has none (then the answer is `refusal`). */
    static String phone(Call call) {
        JsonObject user = TradeAccounts.user(call);
        return user == null ? null : TradeAccounts.phone(user);
    }

    static Object signedOut() {
        return Results.trade(30007, "用户未登录", null);
    }

    static List<JsonObject> of(String phone) {
        return appointments.computeIfAbsent(phone, k -> new ArrayList<>());
    }

    /** The user's live (applied or confirmed) appointment of an IPO, or null; for the trade helper's reserveInfo too. */
    public static JsonObject appointment(String phone, String productCode) {
        synchronized (appointments) {
            for (JsonObject a : of(phone)) {
                JsonObject ipo = byRecord(Data.string(a, "recordId", ""));
                if (ipo != null && Stocks.sameCode(Data.string(ipo, "code", ""), productCode)
                        && (status(a) == APPLIED || status(a) == CONFIRMED)) {
                    return a;
                }
            }
            return null;
        }
    }

    // ---- appointment ----

    /** The IPOs taking appointments now; with a signed-in user, each with that user's live appointment. */
    static Object reservable(Call call) {
        String phone = phone(call);
        if (phone == null && call.token() != null) return signedOut();
        JsonArray rows = new JsonArray();
        synchronized (appointments) {
            for (JsonObject ipo : IpoService.ipos()) {
                if (!lends(ipo) || Data.now() < opens(ipo) || Data.now() >= shuts(ipo)) continue;
                rows.add(row(ipo, phone == null ? null : appointment(phone, Data.string(ipo, "code", ""))));
            }
        }
        return Results.trade(rows);
    }

    /** The user's appointments, newest first. */
    static Object reserved(Call call) {
        String phone = phone(call);
        if (phone == null) return signedOut();
        JsonArray rows = new JsonArray();
        synchronized (appointments) {
            List<JsonObject> list = of(phone);
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject ipo = byRecord(Data.string(list.get(i), "recordId", ""));
                if (ipo != null) rows.add(row(ipo, list.get(i)));
            }
        }
        return Results.trade(rows);
    }

    /** The user's live appointments whose IPO is open for subscription now (TradeResult: code 0). */
    static Object subscribable(Call call) {
        String phone = phone(call);
        JsonArray rows = new JsonArray();
        if (phone == null) return Results.trade0(rows);
        Set<String> applied = new HashSet<>();
        synchronized (TradeAccounts.LOCK) {
            JsonObject account = TradeAccounts.account(phone, "ayers");
            if (account != null) {
                for (JsonElement e : TradeAccounts.array(account, "ipoApplications")) {
                    applied.add(Data.string(e.getAsJsonObject(), "ipoId", ""));
                }
            }
        }
        synchronized (appointments) {
            for (JsonObject a : of(phone)) {
                JsonObject ipo = byRecord(Data.string(a, "recordId", ""));
                int status = status(a);
                if (ipo == null || (status != APPLIED && status != CONFIRMED)) continue;
                if (Data.now() < IpoService.startMillis(ipo) || Data.now() >= IpoService.closeMillis(ipo)) continue;
                JsonObject row = row(ipo, a);
                row.addProperty("subscribed", applied.contains(Data.string(ipo, "ipoId", "")) ? 1 : 0);
                rows.add(row);
            }
        }
        return Results.trade0(rows);
    }

    /** query recordId and reservationAmount (HKD): one live appointment per user and IPO, while the window is open. */
    static Object reserve(Call call) {
        String phone = phone(call);
        if (phone == null) return signedOut();
        if (TradeAccounts.account(phone, "ayers") == null) return Results.trade(20001, "请先开通证券账户", null);
        JsonObject ipo = byRecord(call.param("recordId", ""));
        if (ipo == null || !lends(ipo)) return Results.trade(20001, "预约额度不存在", null);
        if (Data.now() < opens(ipo) || Data.now() >= shuts(ipo)) return Results.trade(20001, "不在预约时间内", null);
        long amount;
        try {
            amount = Long.parseLong(call.param("reservationAmount", ""));
        } catch (NumberFormatException e) {
            return Results.trade(20001, "预约金额不正确", null);
        }
        if (amount < MIN_AMOUNT) return Results.trade(20001, "最低预约金额为" + MIN_AMOUNT / 10000 + "万", null);
        if (amount % 10000 != 0) return Results.trade(20001, "预约金额须为1万的整数倍", null);
        if (amount > maximum(ipo)) return Results.trade(20001, "预约金额不能超过" + maximum(ipo) / 10000 + "万", null);
        synchronized (appointments) {
            if (appointment(phone, Data.string(ipo, "code", "")) != null) return Results.trade(20001, "您已预约该新股，请勿重复预约", null);
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(++serial));
            a.addProperty("recordId", recordId(ipo));
            a.addProperty("amount", amount);
            a.addProperty("status", APPLIED);
            a.addProperty("createTime", Data.now());
            a.addProperty("updateTime", Data.now());
            of(phone).add(a);
            Backend.log("appointment %s: %s %s HKD %d", a.get("id").getAsString(), phone, Data.string(ipo, "code", ""), amount);
        }
        return Results.trade(null);
    }

    /** form id: the user's pending appointment is cancelled. */
    static Object cancel(Call call) {
        String phone = phone(call);
        if (phone == null) return signedOut();
        String id = call.param("id", "");
        synchronized (appointments) {
            for (JsonObject a : of(phone)) {
                if (!Data.string(a, "id", "").equals(id)) continue;
                if (status(a) != APPLIED) return Results.trade(20001, "该预约不可取消", null);
                a.addProperty("status", CANCELLED);
                a.addProperty("reason", "用户取消");
                a.addProperty("updateTime", Data.now());
                return Results.trade(null);
            }
        }
        return Results.trade(20001, "预约记录不存在", null);
    }

    // ---- the IPO-win pop-up ----

    /** The user's won applications not yet looked at (Result: code 1). */
    static Object wins(Call call) {
        String phone = phone(call);
        if (phone == null) return signedOut();
        JsonArray rows = new JsonArray();
        synchronized (TradeAccounts.LOCK) {
            JsonObject account = TradeAccounts.account(phone, "ayers");
            if (account == null) return Results.fail(20001, "请先开通证券账户");
            AyersFundService.settle(account);
            Set<String> seen = looked.computeIfAbsent(phone, k -> new HashSet<>());
            for (JsonElement e : TradeAccounts.array(account, "ipoApplications")) {
                JsonObject application = e.getAsJsonObject();
                JsonObject ipo = IpoService.find(Data.string(application, "ipoId", ""), null);
                if (ipo == null || !"WINNING".equals(Data.string(application, "status", ""))) continue;
                if (seen.contains(Data.string(ipo, "code", ""))) continue;
                double allotted = Data.number(application, "actualQty", 0);
                double price = IpoService.topPrice(ipo);
                JsonObject row = new JsonObject();
                row.addProperty("IpoId", Data.string(ipo, "ipoId", ""));
                row.addProperty("productName", Data.string(ipo, "name", ""));
                row.addProperty("productCode", Data.string(ipo, "code", ""));
                row.addProperty("exchangeCode", "HKEX");
                row.addProperty("ayersAccount", Data.string(account, "account", ""));
                row.addProperty("applyCount", String.valueOf((long) Data.number(application, "qty", 0)));
                row.addProperty("allotCount", allotted);
                row.addProperty("allotPrice", IpoService.price(price));
                row.addProperty("totalValue", Math.round(allotted * price * 100) / 100.0);
                row.addProperty("currency", "HKD");
                row.addProperty("looked", 0);
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("unLookList", rows);
        data.addProperty("total", rows.size());
        return Results.ok(data);
    }

    /** JSON {proExchList:[{exchangeCode, productCode}]}: those wins are looked at and no longer listed. */
    static Object look(Call call) {
        String phone = phone(call);
        if (phone == null) return signedOut();
        JsonObject body = call.json();
        if (body == null || !body.has("proExchList") || !body.get("proExchList").isJsonArray()) {
            return Results.fail(400, "proExchList 不能为空");
        }
        synchronized (TradeAccounts.LOCK) {
            Set<String> seen = looked.computeIfAbsent(phone, k -> new HashSet<>());
            for (JsonElement e : body.getAsJsonArray("proExchList")) {
                String code = Data.string(e.getAsJsonObject(), "productCode", "");
                JsonObject ipo = IpoService.find(null, code);
                if (ipo != null) seen.add(Data.string(ipo, "code", ""));
            }
        }
        return Results.ok(null);
    }
}
