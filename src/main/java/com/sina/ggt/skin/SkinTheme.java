/*
 * Describes one skin package (its name, version, file path and copy flag) and converts it to and
 * from JSON for storage. buildSystemTheme yields the empty theme that stands for no skin, and
 * parseJson fills each field with a default when its key is absent.
 */
package com.sina.ggt.skin;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SkinTheme {
    public String name;
    public String versionName;
    public String path;// 皮肤包地址
    public long versionCode;
    // 是否需要复制
    public boolean isNeedCopy = true;
    public long appVersionCode;

    public SkinTheme(String name, String versionName, long versionCode, String path, long appVersionCode) {
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.path = path;
        this.appVersionCode = appVersionCode;
    }

    /**
     * Every field is empty or zero; SkinManager treats an empty path as the system theme.
     */
    public static SkinTheme buildSystemTheme() {
        return new SkinTheme("", "", 0, "", 0);
    }

    public static SkinTheme parseJson(String jsonData) {
        try {
            // Empty text or "{}" returns null rather than an all-default theme; malformed JSON
            // also returns null after the stack trace is printed.
            if (TextUtils.isEmpty(jsonData) || "{}".equals(jsonData.trim())) {
                return null;
            }
            JSONObject jo = new JSONObject(jsonData);
            SkinTheme theme = SkinTheme.buildSystemTheme();
            theme.name = jo.optString("name", "");
            theme.versionName = jo.optString("versionName", "");
            theme.versionCode = jo.optLong("versionCode", 0L);
            theme.path = jo.optString("path", "");
            // isNeedCopy defaults to true when the key is absent, matching the field's initial
            // value.
            theme.isNeedCopy = jo.optBoolean("isNeedCopy", true);
            theme.appVersionCode = jo.optLong("appVersionCode", 0L);
            return theme;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both name and path must be non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(path);
    }

    /**
     * Returns null if any put fails. Otherwise it returns the JSON text, e.g.
     * {"name":"dark",...,"isNeedCopy":false}, which parseJson reads back.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", this.name);
            jo.put("versionName", this.versionName);
            jo.put("versionCode", this.versionCode);
            jo.put("path", this.path);
            jo.put("isNeedCopy", this.isNeedCopy);
            jo.put("appVersionCode", this.appVersionCode);
            return NBSJSONObjectInstrumentation.toString(jo);
        } catch (Exception e) {
            return null;
        }
    }
}
