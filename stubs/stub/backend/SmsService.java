/*
 * Stand-in back end (part of no library): the SMS service (USER_SMS). A code request carries the phone encrypted
 * with the key and IV that the app's AesUtil shares with its server; the service makes a random code for that phone
 * and "sends" it by writing `SMS to <phone>: <code>` to its log, the phone's inbox. UserService checks it at sign-in.
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.sina.ggt.httpprovider.utils.AesUtil;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SmsService implements Service {

    /** A code is good for this long after it was sent. */
    static final long VALID_MS = 5 * 60 * 1000;

    private static final class Sent {
        final String code;
        final String smsToken;
        final long at;

        Sent(String code, String smsToken, long at) {
            this.code = code;
            this.smsToken = smsToken;
            this.at = at;
        }
    }

    private static final Map<String, Sent> inbox = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-sms/",
            "https://hk-gateway.example/svc-gmg-business/",
            "http://test-gateway.example/svc-sms/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.post("api/1/android/captcha/sms/freesend", call -> {
            String phone = decrypt(call.param("phone", ""));
            if (!UserService.validPhone(phone)) return Results.fail(10001, "请输入正确的手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            String smsToken = UUID.randomUUID().toString().replace("-", "");
            inbox.put(phone, new Sent(code, smsToken, Data.now()));
            Backend.log("SMS to %s: %s", phone, code);
            JsonObject result = Results.ok(null);
            result.addProperty("msg", "验证码已发送");
            result.addProperty("token", smsToken);
            return result;
        });
    }

    /** The last code sent to this phone (as the app sends it: area code first unless 86), or null: the phone's inbox. */
    public static String lastCode(String phone) {
        Sent sent = inbox.get(phone);
        return sent == null ? null : sent.code;
    }

    /** Checks a sign-in's code: null when it is right (the code is used up then), else the message the app shows. */
    static String check(String phone, String captcha, String smsToken) {
        Sent sent = inbox.get(phone);
        if (sent == null) return "请先获取验证码";
        if (Data.now() - sent.at > VALID_MS || (smsToken != null && !smsToken.isEmpty() && !smsToken.equals(sent.smsToken))) {
            return "验证码已失效，请重新获取";
        }
        if (!sent.code.equals(captcha)) return "验证码错误，请重新输入";
        inbox.remove(phone);
        return null;
    }

    /** The phone as the app encrypts it (AesUtil.encrypt2Str: AES/CBC with its KEY and IV, Base64), or "" when it isn't. */
    static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AesUtil.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AesUtil.IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
