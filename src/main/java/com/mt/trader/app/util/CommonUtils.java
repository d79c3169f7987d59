/*
 * Static helpers with no shared state: volume and duration formatting, phone number checks by area
 * code, a stock lookup by market code, a local IPv4 lookup, a map default lookup, the
 * keep-screen-on window flag, a device UUID stored in SharedPreferences, and a check of the
 * current skin name.
 */
package com.mt.trader.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.WindowManager;

import com.nortevio.logutil.LogUtil;
import com.lorneza.data.Stock;
import com.sina.ggt.skin.SkinManager;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {


    public static String formatVolume(int lastVolume) {
        // Values of 999 and below are returned unscaled, with the same two leading spaces.
        if (lastVolume > 999) {
            //保留一位小数
            int base = lastVolume / 10;
            // Rounding looks only at the tens digit and rounds up only above 5. Example: 1260
            // gives base 126, then 136, then 13, so "  1.3k"; 1250 gives "  1.2k".
            if (base % 10 > 5) {
                base += 10;
            }
            base = base / 10;
            double result = ((double) base) / 10;
            // A result with no fractional part drops the ".0". Example: 2000 gives 2.0, shown as "
            // 2k".
            if ((int) ((result * 10) % 10) == 0) {
                return "  " + ((int) (result * 10)) / 10 + "k";
            } else {
                return "  " + result + "k";
            }
        }
        return "  " + lastVolume;
    }

    public static boolean isValidPhone(String areaCode, String phone) {
        if ("86".equals(areaCode)) {//中国
            return isMainlandPhone(phone);
        }
        if ("852".equals(areaCode)) {//香港
            return isHongKongPhone(phone);
        }
        // Any area code other than 86 and 852 accepts any number of at least 5 characters without
        // looking at the characters.
        if (phone == null || phone.length() < 5) {
            return false;
        }
        return true;
    }


    /**
     * 判断是否是港澳电话
     */
    public static boolean isHongKongPhone(String phone) throws PatternSyntaxException {
        // Matches exactly 8 digits. phone must be non-null, because Pattern.matcher throws on
        // null.
        String regExp = "^([0123456789])\\d{7}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * 判断是否是手机号
     */
    public static boolean isMainlandPhone(String phone) {
        if (phone == null || TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // Matches 11 digits starting with 1, whose second digit is 2 to 9.
            return Pattern.compile("^[1][2-9][0-9]{9}$").matcher(phone).matches();
        }
    }


    public static int indexOfStock(List<Stock> stocks, Stock newStock) {
        if (stocks == null || stocks.isEmpty() || newStock == null) {
            return -1;
        }
        for (int i = 0; i < stocks.size(); i++) {
            Stock stock = stocks.get(i);
            // Stocks match on market code alone, and the first match wins; every item in the list
            // must have a non-null market code.
            if (stock.getMarketCode().equals(newStock.getMarketCode())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 将秒数格式化为 mm:ss 或 HH:mm:ss
     */
    public static String formatDuration(float duration) {
        int dur = (int) duration;
        // The range is chosen from the float, while the digits come from the truncated int.
        // Example: 59.9 gives "00:59", 125 gives "02:05" and 3725 gives "01:02:05".
        String result = duration <= 0 ? "00:00"
                : duration < 60 ? String.format(Locale.getDefault(), "00:%02d", dur % 60)
                : duration < 3600 ? String.format(Locale.getDefault(), "%02d:%02d", dur / 60, dur % 60)
                : String.format(Locale.getDefault(), "%02d:%02d:%02d",
                dur / 3600, (dur % 3600) / 60, dur % 60);
        return result;
    }

    /**
     * 获取手机IP（需要联网）
     */
    public static String getLocalIpAddress() {
        try {
            String localip = null;// 本地IP
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // 每个网卡取第一个非回环IPv4地址，后面的网卡覆盖前面的
            while (interfaces.hasMoreElements()) {
                NetworkInterface nic = interfaces.nextElement();
                Enumeration<InetAddress> addresses = nic.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress ip = addresses.nextElement();
                    // Loopback is excluded only by an exact string comparison with 127.0.0.1.
                    if (!(ip instanceof Inet6Address) && !"127.0.0.1".equals(ip.getHostAddress())) {
                        localip = ip.getHostAddress();
                        break;
                    }
                }
            }
            // Returns null when no interface has a matching address.
            return localip;

        } catch (SocketException e) {
            LogUtil.e("alex","SocketException");
            e.printStackTrace();
            return null;
        }
    }

    public static <K, T> T getOrDefault(Map<K, T> map, K key, T defaultValue) {
        // A key that is missing and a key mapped to null both yield defaultValue.
        T t = map.get(key);
        return t == null ? defaultValue : t;
    }

    //保持屏幕常亮：
    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (activity != null && activity.getWindow() != null) {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * 生成唯一的UUID，永久保存
     */
    public static String getUuid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UUID", Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString("UUID", null);
        // The ID is generated only once and then read back on every later call. It is 32 hex
        // characters followed by the digits of System.nanoTime(). apply() saves it asynchronously.
        if (uuid == null) {
            SharedPreferences.Editor mShareEditor = sharedPreferences.edit();
            //根据UUID和时间戳得到唯一UUID
            uuid = UUID.randomUUID().toString().replace("-", "") + System.nanoTime();
            mShareEditor.putString("UUID", uuid);
            mShareEditor.apply();
        }
        return uuid;
    }

    public static boolean isDarkSkin() {
        // Returns false when no skin is set; the name check ignores case.
        return SkinManager.getInstance().getCurrentSkin() != null && SkinManager.getInstance().getCurrentSkin().name.equalsIgnoreCase("dark");
    }



}
