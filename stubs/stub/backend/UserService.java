/*
 * Stand-in back end (part of no library): the user service (GGT_USER_INFO, always on the HK gateway): SMS sign-in
 * against the code that SmsService sent, the signed-in user's info, logout, nickname and head image changes (kept on
 * the user for later reads; FileService serves the uploaded image). WeChat sign-in stays unanswered:
 * the app's WeChat stand-in refuses before it calls.
 */
package stub.backend;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UserService implements Service {

    @Override
    public String[] bases() {
        return new String[] {
            "https://hk-gateway.example/svc-user/api/1/",
            "https://hk-gateway.example/svc-user-gmg-uat/api/1/",
            "http://test-gateway.example/svc-user/api/1/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.post("user/android/sms/login", call -> {
            String phone = call.param("phone", "");
            if (!validPhone(phone)) return Results.fail(10001, "请输入正确的手机号");
            String refused = SmsService.check(phone, call.param("captcha", ""), call.param("smsToken"));
            if (refused != null) return Results.fail(10002, refused);
            JsonObject user = Users.register(phone);
            return Results.ok(Users.app(user, Users.signIn(user)));
        });
        r.get("user/android/token/login", call -> {
            String token = call.param("token", call.token());
            JsonObject user = Users.byToken(token);
            return user == null ? Results.tokenExpired() : Results.ok(Users.app(user, token));
        });
        r.post("user/android/token/login/out", call -> {
            Users.signOut(call.param("token", call.token()));
            return Results.ok(null);
        });
        r.post("user/android/nickname/change", call -> {
            String token = call.param("token", call.token());
            JsonObject user = Users.byToken(token);
            if (user == null) return Results.tokenExpired();
            String nickname = call.param("nickname", "").trim();
            if (nickname.isEmpty() || nickname.length() > 20) return Results.fail(10003, "昵称修改失败");
            synchronized (Users.class) {
                user.addProperty("nickname", nickname);
            }
            return Results.ok(Users.app(user, token));
        });
        r.post("user/android/headImage/change", call -> {
            Map<String, Part> parts = multipart(call);
            Part tokenPart = parts.get("token");
            String token = tokenPart == null ? call.token() : tokenPart.text();
            JsonObject user = Users.byToken(token);
            if (user == null) return Results.tokenExpired();
            Part file = parts.get("attachment");
            if (file == null || file.bytes.length == 0 || !file.type.startsWith("image/")) {
                return Results.fail(10004, "头像修改失败");
            }
            String name = Data.string(user, "userId", "0") + "-" + Data.now() + (file.type.endsWith("png") ? ".png" : ".jpg");
            String url = FileService.putHeadImage(name, file.bytes);
            synchronized (Users.class) {
                user.addProperty("headImage", url);
            }
            return Results.ok(Users.app(user, token));
        });
    }

    /** A phone as the app sends it: a mainland mobile number, or a HK/Macau/Taiwan one after its area code. */
    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}|(852|853)\\d{8}|886\\d{9,10}");
    }

    static final class Part {
        final String type;
        final byte[] bytes;

        Part(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, Part> multipart(Call call) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = head.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
            String partType = head.replaceFirst("(?si).*content-type:\\s*([^\\r\\n;]+).*", "$1");
            byte[] bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            parts.put(name, new Part(partType.equals(head) ? "text/plain" : partType.trim().toLowerCase(), bytes));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
