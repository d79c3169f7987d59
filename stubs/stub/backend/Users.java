/*
 * Stand-in back end (part of no library): the app's users (data/users.json, keyed by phone) and their sessions.
 * Sign-in gives a user a token; the app sends it back in its userToken/token headers. What a user changes (nickname,
 * head image) stays on the user for later reads. A phone that signs in by SMS for the first time becomes a new user.
 * A test inside Robolectric's sandbox signs in with signInAs(phone): the User JSON the app stores, as text.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sina.ggt.httpprovider.utils.AesUtil;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Users {

    private static final Map<String, JsonObject> byToken = new ConcurrentHashMap<>();
    /** The users as they are now, by phone: the data's users, changed as their owners changed them, and new ones. */
    private static Map<String, JsonObject> byPhone;

    private Users() {
    }

    private static synchronized Map<String, JsonObject> all() {
        if (byPhone == null) {
            byPhone = new LinkedHashMap<>();
            for (JsonElement element : Data.array("users")) {
                JsonObject user = element.getAsJsonObject().deepCopy();
                byPhone.put(Data.string(user, "phone", ""), user);
            }
        }
        return byPhone;
    }

    /** The user of this phone, or null. */
    public static synchronized JsonObject byPhone(String phone) {
        return all().get(phone);
    }

    /** The user of this user id (User.uid / username), or null. */
    public static synchronized JsonObject byUserId(String userId) {
        for (JsonObject user : all().values()) {
            if (Data.string(user, "userId", "").equals(userId)) return user;
        }
        return null;
    }

    /** The user of this phone; a phone seen for the first time becomes a new user. */
    static synchronized JsonObject register(String phone) {
        JsonObject user = all().get(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("userId", String.valueOf(100001 + all().size()));
            user.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            user.addProperty("trade", false);
            all().put(phone, user);
        }
        return user;
    }

    /** The signed-in user whose token the call carries, or null. */
    public static JsonObject of(Call call) {
        return byToken(call.token());
    }

    /** The signed-in user of this token, or null. */
    public static JsonObject byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** Signs the user in: a new token for it. */
    public static String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, user);
        return token;
    }

    /** Ends the session of this token. */
    static void signOut(String token) {
        if (token != null) byToken.remove(token);
    }

    /**
     * Signs in the user of this phone and gives the User JSON that the app stores (for a test: Gson reads it as
     * com.sina.ggt.httpprovider.data.User and UserManager.saveUser keeps it). Text, so it crosses Robolectric's
     * sandbox.
     */
    public static String signInAs(String phone) {
        JsonObject user = byPhone(phone);
        if (user == null) throw new IllegalArgumentException("no user of phone " + phone + " in data/users.json");
        return Data.GSON.toJson(app(user, signIn(user)));
    }

    /** The user as the app's User reads it, with the session token. */
    static JsonObject app(JsonObject user, String token) {
        String phone = Data.string(user, "phone", "");
        String userId = Data.string(user, "userId", "");
        JsonObject out = new JsonObject();
        out.addProperty("uid", userId);
        out.addProperty("username", userId);
        out.addProperty("id", Long.parseLong(userId));
        out.addProperty("nickname", Data.string(user, "nickname", ""));
        out.addProperty("headImage", Data.string(user, "headImage", ""));
        out.addProperty("areaCode", Data.string(user, "areaCode", "86"));
        out.addProperty("phone", phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        out.addProperty("md5Phone", encrypt(phone));
        out.addProperty("userType", (int) Data.number(user, "userType", 1));
        out.addProperty("token", token);
        out.addProperty("roomToken", token);
        out.addProperty("serviceId", 300);
        out.addProperty("createTime", Data.day(-(int) Data.number(user, "daysSinceSignUp", 30)));
        return out;
    }

    /** The phone as the app stores it (md5Phone): AES/ECB with the app's user key, Base64 (AesUtil.encryptToString). */
    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AesUtil.USER_SYS.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone of md5Phone, or null when it is none. */
    static String decrypt(String md5Phone) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AesUtil.USER_SYS.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(md5Phone)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
