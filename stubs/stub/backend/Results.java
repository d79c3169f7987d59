/*
 * Stand-in back end (part of no library): the answer envelopes that the app's result classes read
 * (../shared/backend/net.md section 2).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

public final class Results {

    public static final int TOKEN_EXPIRED = -2101;

    private Results() {
    }

    /** Result<T>: code 1 and status true, which isSuccess(), isNewSuccess() and the code==1 callers all accept. */
    public static JsonObject ok(Object data) {
        return result(1, true, "success", data);
    }

    /** Result<T> for the callers that test code == 0 (and FdResult). */
    public static JsonObject ok0(Object data) {
        return result(0, true, "success", data);
    }

    /** A refused Result: the code and the message that the app shows. */
    public static JsonObject fail(int code, String message) {
        JsonObject result = result(code, false, message, null);
        result.addProperty("errorCode", code);
        result.addProperty("errorMessage", message);
        return result;
    }

    /** The answer to a call whose user token is unknown. */
    public static JsonObject tokenExpired() {
        return fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
    }

    /** The answer to a call that wants a signed-in user and has none. */
    public static JsonObject signInFirst() {
        return fail(-1, "请先登录");
    }

    /** The answer to a call without a known user: signInFirst() without a token, tokenExpired() for one unknown. */
    public static JsonObject notSignedIn(String token) {
        return token == null || token.isEmpty() ? signInFirst() : tokenExpired();
    }

    /** AyersResult, IBResult, IBWithDrawResult (code 1) with the server's time. */
    public static JsonObject trade(Object data) {
        return trade(1, "success", data);
    }

    /** TradeResult (code 0). */
    public static JsonObject trade0(Object data) {
        return trade(0, "success", data);
    }

    public static JsonObject trade(int code, String message, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.addProperty("msg", message);
        result.addProperty("currentTime", Data.now());
        if (data != null) result.add("data", tree(data));
        return result;
    }

    /** GGResult: status is an int, 0 on success. */
    public static JsonObject gg(Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("msg", "success");
        result.addProperty("message", "success");
        result.addProperty("timestamp", Data.now());
        if (data != null) result.add("data", tree(data));
        return result;
    }

    /** SinaResult: {"result":{"status":{"code":0},"data":...}}. */
    public static JsonObject sina(Object data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        JsonObject inner = new JsonObject();
        inner.add("status", status);
        if (data != null) inner.add("data", tree(data));
        JsonObject result = new JsonObject();
        result.add("result", inner);
        return result;
    }

    /** Items [from, from + size) of a list; pages count from 1. */
    public static JsonArray page(List<? extends JsonElement> items, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < items.size() && i < from + size; i++) out.add(items.get(i));
        return out;
    }

    public static JsonElement tree(Object data) {
        return data instanceof JsonElement ? (JsonElement) data : Data.GSON.toJsonTree(data);
    }

    private static JsonObject result(int code, boolean status, String message, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("status", status);
        result.addProperty("msg", message);
        result.addProperty("message", message);
        result.addProperty("timestamp", Data.now());
        if (data != null) result.add("data", tree(data));
        return result;
    }
}
