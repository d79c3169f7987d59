/*
 * Assembles a web page URL from a base address plus query parameters collected through chained
 * calls, then renders it with build(). The constructor parses the base URL and seeds an ordered
 * list of query pairs from its existing query. The add and set methods append to that list, and
 * build() rewrites the query from it, keeping only the last value for each repeated key. A
 * separate map of extra parameters is written as raw text after the URL only when the built string
 * contains a '#', so those values land in the fragment part. An empty base URL leaves uri null,
 * and build() then returns null.
 */
package com.mt.trader.app.module.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mt.trader.app.module.me.UserManager;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.skin.SkinTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebUrlBuilder {

    /**
     * Ordered query pairs that may hold duplicate keys, since addParam and the add methods append
     * without checking. Order matters because build() keeps the last entry per key.
     */
    private ArrayList<QueryParam> queryParams;

    private Uri uri;

    /**
     * Parameters appended after a '#' fragment in build(). Each key maps to one value; whether a
     * later write replaces it depends on putExtraParam's isOverride.
     */
    private HashMap<String, String> extraParams;

    public WebUrlBuilder(Context context, String baseUrl) {
        queryParams = new ArrayList<>();
        extraParams = new HashMap();

        Context applicationContext = context.getApplicationContext();
        // With an empty base URL, uri stays null, so later builder calls still run but build()
        // returns null.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        if (!(baseUrl.startsWith("http://") || baseUrl.startsWith("https://"))) {
            baseUrl = "http://" + baseUrl;
        }
        uri = Uri.parse(baseUrl);
        Set<String> queryNames = uri.getQueryParameterNames();
        if (queryNames != null && !queryNames.isEmpty()) {
            for (String key : queryNames) {
                // Each name is seeded once with getQueryParameter's first value, so a base query
                // a=1&a=2 becomes the single pair a=1.
                queryParams.add(new QueryParam(key, uri.getQueryParameter(key)));
            }
        }
    }

    private boolean hasQueryParam(String paramKey) {
        int paramSize = queryParams.size();
        for (int i = 0; i < paramSize; i++) {
            QueryParam param1 = queryParams.get(i);
            if (param1.key.equals(paramKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first pair with this key; any later duplicates stay in the list.
     */
    public WebUrlBuilder removeQueryParam(String paramKey) {
        int paramSize = queryParams.size();
        for (int i = 0; i < paramSize; i++) {
            QueryParam param1 = queryParams.get(i);
            if (param1.key.equals(paramKey)) {
                queryParams.remove(i);
                break;
            }
        }
        return this;
    }

    public String build() {
        if (uri == null) {
            return null;
        }
        // clearQuery drops the parsed query because the list already holds those seeded pairs, so
        // nothing is emitted twice.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        int size = queryParams.size();
        if (size > 0) {
            // remove action下的重复key
            List<String> keyList = new ArrayList<>();
            // 禁止移动下面循环里的keyList.add(key)，不然之后key重复
            for (int i = size - 1; i >= 0; i--) {
                QueryParam param2 = queryParams.get(i);
                // Walking from the end means the first pair seen for a key is the most recently
                // added one. For a list a=1, b=2, a=3 the output is a=3&b=2, so the emitted order
                // is the reverse of insertion.
                if (!keyList.contains(param2.key)) {
                    builder.appendQueryParameter(param2.getKey(), param2.getValue());
                }
                keyList.add(param2.key);
            }
        }
        String builderResult = builder.build().toString();
        StringBuffer finalResult = new StringBuffer(builderResult);
        // Everything below applies only when the URL has a '#'; without one, extraParams are not
        // written at all.
        int fragmentIndex = finalResult.lastIndexOf("#");
        if (fragmentIndex == -1) {
            return finalResult.toString();
        }

        int paramsMarkIndex = finalResult.lastIndexOf("?");
        // If the last '#' comes after the last '?', the fragment has no query yet, so a '?' is
        // added and each extra follows as &key=value, giving for example ...#/page?&type=dark.
        if (fragmentIndex > paramsMarkIndex) {
            finalResult.append("?");
        }
        if (!extraParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                // An extra is skipped when key= already appears anywhere after the '#', so a value
                // already carried in the fragment takes precedence.
                int index = finalResult.indexOf(entry.getKey() + "=", fragmentIndex);
                if (index == -1) {
                    finalResult.append("&" + entry.getKey() + "=" + entry.getValue());
                }
            }

        }
        return finalResult.toString();
    }

    /**
     * With isOverride false, the first value stored for a key is kept; with true, the latest value
     * wins.
     */
    public WebUrlBuilder putExtraParam(String key, String value, boolean isOverride) {
        if (isOverride) {
            extraParams.put(key, value);
        } else if (!extraParams.containsKey(key)) {
            extraParams.put(key, value);
        }
        return this;
    }

    /**
     * Goes through setParam, so with isOverride false an appVersion already in the base URL or
     * added earlier is kept.
     */
    public WebUrlBuilder setAppVersion(boolean isOverride) {
        setParam("appVersion", "3.3.10", isOverride);
        return this;
    }

    public WebUrlBuilder addCreatorCode() {
        queryParams.add(new WebUrlBuilder.QueryParam("creatorCode", UserManager.getInstance().getUsername()));
        return this;
    }

    /**
     * Passes isOverride false, so a theme chosen earlier, here or in setThemeBySkin, is not
     * replaced.
     */
    public WebUrlBuilder setThemeType(boolean night) {
        if (night) {
            putExtraParam("type", "dark", false);
        } else {
            putExtraParam("type", "light", false);
        }
        return this;
    }

    public WebUrlBuilder setEnvProduction() {
        addParam("env", "production");
        return this;
    }

    /**
     * When overriding or the key is absent, the first pair with this key is removed and the new
     * pair is appended at the end. Any further duplicates remain, but build() emits only the new
     * pair because it is last.
     */
    public WebUrlBuilder setParam(String key, String value, boolean isOverride) {
        if (!isOverride && hasQueryParam(key)) {
            return this;
        }

        removeQueryParam(key);
        queryParams.add(new QueryParam(key, value));

        return this;
    }

    public WebUrlBuilder addParam(String key, String value) {
        queryParams.add(new QueryParam(key, value));
        return this;
    }

    public WebUrlBuilder addServerId() {
        queryParams.add(new QueryParam("serverId", AccountHelper.getServerId() + ""));
        return this;
    }

    public WebUrlBuilder addIsOnRt() {
        queryParams.add(new QueryParam("isOnRt", ""));
        return this;
    }

    public WebUrlBuilder setThemeBySkin(final SkinTheme theme) {
        // Any theme not named dark, including null, yields light.
        if (theme != null && theme.name.equals("dark")) {
            putExtraParam("type", "dark", false);
        } else {
            putExtraParam("type", "light", false);
        }
        return this;
    }

    public WebUrlBuilder addSubjectCode() {
        queryParams.add(new WebUrlBuilder.QueryParam("subjectCode", ""));
        return this;
    }


    public WebUrlBuilder addUserToken() {
        addParam("userToken", UserManager.getInstance().getToken());
        return this;
    }
    public WebUrlBuilder addToken() {
        addParam("token", UserManager.getInstance().getToken());
        return this;
    }


    public WebUrlBuilder addUid() {
        queryParams.add(new WebUrlBuilder.QueryParam("uid", UserManager.getInstance().getUserId()));
        return this;
    }


    public WebUrlBuilder addBusinessType() {
        queryParams.add(new WebUrlBuilder.QueryParam("businessType", UserManager.getInstance().getAccountType() + ""));
        return this;
    }

    public WebUrlBuilder setIsVerify(String isVerify) {
        addParam("isVerify", isVerify);
        return this;
    }

    /**
     * A mutable key/value pair. hasQueryParam and removeQueryParam match keys by string comparison
     * on the key field rather than through the entry itself.
     */
    private static class QueryParam implements Map.Entry<String, String> {
        private String key;
        private String value;

        QueryParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        /**
         * Stores the value and returns the value just stored; setValue delegates here.
         */
        public String updateValue(String value) {
            this.value = value;
            return value;
        }

        @Override
        public String setValue(String value) {
            return updateValue(value);
        }
    }
}
