/*
 * Supplies phone area codes, read as a JSON list from the cache with a two-entry built-in
 * fallback, and builds area-prefixed phone numbers.
 */
package app.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sina.ggt.httpprovider.data.login.AreaCodeItem;

import common.data.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

public class AreaCodes {
    /**
     * The built-in list used whenever the cache yields nothing usable.
     */
    private static List<AreaCodeItem> defaultAreaCodes() {
        List<AreaCodeItem> defaultCodes = new ArrayList<>();
        defaultCodes.add(new AreaCodeItem("86", 11));
        defaultCodes.add(new AreaCodeItem("852", 8));
        return defaultCodes;
    }

    public static List<AreaCodeItem> getAreaCodes() {
        String areaCode = CacheStore.getString("areacode", "key_area", "");
        List<AreaCodeItem> codes;
        // An empty cached string, a missing "Area code" array or any parse exception all produce
        // the default list.
        try {
            if (!TextUtils.isEmpty(areaCode)) {
                codes = JSON
                        .parseObject(areaCode)
                        .getJSONArray("Area code")
                        .toJavaList(AreaCodeItem.class);
            } else {
                codes = defaultAreaCodes();
            }
        } catch (Exception e) {
            codes = defaultAreaCodes();
        }
        return codes;
    }
    /**
     * An area code other than "86" is prefixed to the phone: ("852", "12345678") gives
     * "85212345678", while "86" returns the phone unchanged.
     */
    public static String buildPhoneNumber(String areaCode,String aimPhone){
        if (!areaCode.equals("86")){
            return areaCode+aimPhone;
        }
        return aimPhone;
    }
}
