/*
 * Stand-in back end (part of no library): the quote socket's start-up calls and the protobuf quote calls over HTTP
 * (../shared/backend/net.md sections 1c and 4).
 * - JQ  GET  rjhy-gmg-quote/api/1/symbol/getsigntoken: ResultAuth {code, msg, data = a signed token for the socket}.
 * - QAS POST api/v30/login {AppName, AppVer, OrgCode, AppType, Token}: QASTokenResponse {Code "0000", Message, ReqID,
 *   QuoteData {AuthData [{Token, ExpireTime (s), Tag}]}}; refused (Code "1001") without a valid JQ token.
 * - HQ_FDZQ GET v1/http?servicetype=MIN|KLINE&market&inst&period&starttime&endtime&limit: quote.ResponseMin /
 *   quote.ResponseKline (protobuf bytes), from the same minutes and bars as the quote socket.
 * - INFO_CENTER GET infoapi/v2/hisquote/v2?servicetype=KLINE|KLINEA|KLINEB&market&inst&period&starttime&endtime&limit,
 *   header token (QAS): KLineResult {Code 0, Msg, KlineData [{Time, TradingDay, Open, High, Low, Close, PreClose,
 *   Volume, Amount}]}, the same bars as v1/http's KLINE; Code 5 for a QAS token that is missing or expired.
 * Tokens carry their issue time and a signature, so a token that the app kept from an earlier run stays valid
 * for its lifetime (JQ 48 h, QAS 2 h).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorneza.app.stock.protobuf.quote.Service;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class QuoteHttpService implements stub.backend.Service {

    static final long JQ_LIFETIME_S = 48 * 3600;
    static final long QAS_LIFETIME_S = 7200;

    @Override
    public String[] bases() {
        return new String[] {
            "https://gateway.broker.example/", "https://test-gateway.broker.example/",
            "https://qas.quote.example/", "https://test-qas.quote.example/",
            "https://hq.quote.example/", "https://test-hq.quote.example/",
            "https://info.quote.example/", "https://test-info.quote.example/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("rjhy-gmg-quote/api/1/symbol/getsigntoken", call -> {
            if (!call.host.endsWith("gateway.broker.example")) return notHere();
            String token = sign("jq", Data.now() / 1000);
            JsonObject result = new JsonObject();
            result.addProperty("code", 1);
            result.addProperty("msg", "success");
            result.addProperty("data", token);
            Backend.log("quote auth: JQ token %s", token);
            return result;
        });
        r.post("api/v30/login", call -> {
            if (!call.host.endsWith("qas.quote.example")) return notHere();
            JsonObject answer = new JsonObject();
            answer.addProperty("ReqID", call.param("ReqID", 0));
            if (call.param("AppName", "").isEmpty() || !"rh".equals(call.param("OrgCode"))) {
                answer.addProperty("Code", "1002");
                answer.addProperty("Message", "参数错误");
                return answer;
            }
            if (!validJqToken(call.param("Token"))) {
                answer.addProperty("Code", "1001");
                answer.addProperty("Message", "认证失败");
                return answer;
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("Token", sign("qas", Data.now() / 1000));
            auth.addProperty("ExpireTime", QAS_LIFETIME_S);
            auth.addProperty("Tag", call.param("Tag", "rhAuth"));
            JsonArray list = new JsonArray();
            list.add(auth);
            JsonObject quoteData = new JsonObject();
            quoteData.add("AuthData", list);
            answer.addProperty("Code", "0000");
            answer.addProperty("Message", "success");
            answer.add("QuoteData", quoteData);
            return answer;
        });
        r.get("v1/http", call -> {
            if (!call.host.endsWith("hq.quote.example")) return notHere();
            String type = call.param("servicetype", "").toUpperCase(Locale.ROOT);
            JsonObject stock = Stocks.get(call.param("market", ""), call.param("inst", ""));
            if (type.equals("MIN")) return minutes(stock, call);
            if (type.equals("KLINE")) return kline(stock, call);
            return new Reply(400, "text/plain", ("unknown servicetype " + type).getBytes(StandardCharsets.UTF_8));
        });
        r.get("infoapi/v2/hisquote/v2", call -> {
            if (!call.host.endsWith("info.quote.example")) return notHere();
            JsonObject answer = new JsonObject();
            if (!validQasToken(call.header("token"))) {
                answer.addProperty("Code", 5);
                answer.addProperty("Msg", "token invalid");
                return answer;
            }
            List<Stocks.Bar> bars = bars(Stocks.get(call.param("market", ""), call.param("inst", "")), call);
            if (bars == null || !call.param("servicetype", "").toUpperCase(Locale.ROOT).startsWith("KLINE")) {
                answer.addProperty("Code", 1);
                answer.addProperty("Msg", "no such instrument or period");
                return answer;
            }
            JsonArray list = new JsonArray();
            for (Stocks.Bar bar : bars) {
                JsonObject item = new JsonObject();
                item.addProperty("Time", bar.time);
                item.addProperty("TradingDay", bar.day);
                item.addProperty("Open", bar.open);
                item.addProperty("High", bar.high);
                item.addProperty("Low", bar.low);
                item.addProperty("Close", bar.close);
                item.addProperty("PreClose", bar.preClose);
                item.addProperty("Volume", Math.round(bar.volume));
                item.addProperty("Amount", bar.amount);
                list.add(item);
            }
            answer.addProperty("Code", 0);
            answer.addProperty("Msg", "success");
            answer.add("KlineData", list);
            return answer;
        });
    }

    static Reply notHere() {
        return Reply.status(404, Results.fail(404, "no route"));
    }

    /** The minutes of the day of endtime (0: now) and of |limit| trading days before it, from starttime on. */
    static byte[] minutes(JsonObject stock, Call call) {
        if (stock == null) return Service.ResponseMin.newBuilder().setResult(Service.ServiceError.ErrServiceFail).build().toByteArray();
        long now = Data.now();
        long end = call.param("endtime", 0L);
        long start = call.param("starttime", 0L);
        int days = Math.abs(call.param("limit", -4)) + 1;
        int first = 0;
        if (end > 0) {
            LocalDate endDay = java.time.Instant.ofEpochSecond(end).atZone(Stocks.zone(stock)).toLocalDate();
            while (first < 400 && Stocks.tradingDay(stock, now, first).isAfter(endDay)) first++;
        }
        Service.ResponseMin.Builder answer = Service.ResponseMin.newBuilder().setResult(Service.ServiceError.ErrServiceOK);
        for (int back = first + days - 1; back >= first; back--) {
            for (Stocks.Bar minute : Stocks.minutes(stock, back, now)) {
                if (minute.time >= start) answer.addMinData(QuoteSocket.min(minute));
            }
        }
        return answer.build().toByteArray();
    }

    /** Bars of the period (Day, Week, Month, Min1 ... Min60) between starttime and endtime; limit -n: the last n. */
    static byte[] kline(JsonObject stock, Call call) {
        List<Stocks.Bar> chosen = bars(stock, call);
        if (chosen == null) {
            return Service.ResponseKline.newBuilder().setResult(Service.ServiceError.ErrServiceFail).build().toByteArray();
        }
        Service.ResponseKline.Builder answer = Service.ResponseKline.newBuilder().setResult(Service.ServiceError.ErrServiceOK);
        for (Stocks.Bar bar : chosen) answer.addKlineData(QuoteSocket.kline(bar));
        return answer.build().toByteArray();
    }

    /** The bars that a K-line call asks (null: no such instrument or period). */
    static List<Stocks.Bar> bars(JsonObject stock, Call call) {
        Service.PeriodType period;
        try {
            period = Service.PeriodType.valueOf(call.param("period", "Day"));
        } catch (IllegalArgumentException e) {
            period = null;
        }
        if (stock == null || period == null) return null;
        long start = call.param("starttime", 0L);
        long end = call.param("endtime", 0L);
        int limit = call.param("limit", 0);
        List<Stocks.Bar> chosen = new ArrayList<>();
        for (Stocks.Bar bar : QuoteSocket.bars(stock, period, Data.now(), 5)) {
            if (bar.time >= start && (end <= 0 || bar.time <= end || bar.day <= end)) chosen.add(bar);
        }
        if (limit < 0) chosen = chosen.subList(Math.max(0, chosen.size() + limit), chosen.size());
        else if (limit > 0) chosen = chosen.subList(0, Math.min(limit, chosen.size()));
        return chosen;
    }

    // ---- tokens ------------------------------------------------------------------------------------------------

    /** "<kind>-<issued s>-<signature>". */
    static String sign(String kind, long issued) {
        return kind + "-" + issued + "-" + mac(kind + "-" + issued);
    }

    static boolean valid(String token, String kind, long lifetime) {
        if (token == null) return false;
        String[] parts = token.split("-");
        if (parts.length != 3 || !parts[0].equals(kind) || !parts[1].matches("\\d{1,12}")) return false;
        long issued = Long.parseLong(parts[1]);
        long age = Data.now() / 1000 - issued;
        return age >= -60 && age <= lifetime && mac(kind + "-" + issued).equals(parts[2]);
    }

    /** A JQ token that this back end issued and that has not expired: the key to the quote socket and to QAS. */
    public static boolean validJqToken(String token) {
        return valid(token, "jq", JQ_LIFETIME_S);
    }

    /** A QAS token (the token header of the K-line calls) that this back end issued and that has not expired. */
    public static boolean validQasToken(String token) {
        return valid(token, "qas", QAS_LIFETIME_S);
    }

    private static String mac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("stand-in quote back end".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sum = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 12; i++) hex.append(String.format("%02x", sum[i]));
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
