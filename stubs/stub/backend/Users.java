/*
 * Stand-in back end (part of no library): the app's users (data/users.json, keyed by phone) and their sessions.
 * Sign-in gives a user a token; the app sends it back in its userToken/token headers.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Users {

    private static final Map<String, JsonObject> byToken = new ConcurrentHashMap<>();

    private Users() {
    }

    /** The data's user of this phone, or null. */
    public static JsonObject byPhone(String phone) {
        for (JsonElement element : Data.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (Data.string(user, "phone", "").equals(phone)) return user;
        }
        return null;
    }

    /** The signed-in user whose token the call carries, or null. */
    public static JsonObject of(Call call) {
        String token = call.token();
        return token == null ? null : byToken.get(token);
    }

    /** Signs the user in: a new token for it. */
    public static String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, user);
        return token;
    }
}
