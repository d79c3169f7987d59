/*
 * Turns a URL string into a route and a parameter map, then hands both to the navigation resolver.
 * The three navigate methods run the same steps. resolveUrl may rewrite http(s) addresses,
 * parseUri restores escaped separators, the path picks a RoutePath, and unknown or disabled routes
 * end the call. parseQueryParams builds the extras, and launchNavigation wraps them in a
 * NuggetNavigationMessage keyed by its class simple name. NotificationClickHandler puts the
 * message under that same key. Any exception after parsing is printed and swallowed, so a bad link
 * does nothing.
 */
package com.mt.trader.app.provider.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nortevio.notification.navigation.NotificationNavigator;
import com.mt.trade.base.module.account.TradeAccountManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

public class UrlNavigator extends NotificationNavigator {

    /**
     * A null URL becomes an empty string. The HTML-escaped separator "&amp;" is turned back into
     * "&" so query parameters split correctly, e.g. "p?a=1&amp;b=2" becomes "p?a=1&b=2".
     */
    public static Uri parseUri(String url) {
        if (url == null) {
            url = "";
        }
        String actualHttpUrl = url.replaceAll("&amp;", "&");
        return Uri.parse(actualHttpUrl);
    }

    public static void navigate(Context c, String url) {
        Uri uri = UrlNavigator.parseUri(resolveUrl(url));

        if (uri == null) {
            return;
        }
        try {
            String path = uri.getPath();
            if (path == null || path.isEmpty()) {
                return;
            }

            // if path not enabled, do nothing
            RoutePath routePath = RoutePath.fromPath(path);
            if (routePath == null || !routePath.isEnabled()) {
                return;
            }

            HashMap<String, String> params = parseQueryParams(uri);
            if (params == null) {
                params = new HashMap<>();

                // The account type is added only when the URL has no query at all and the route is
                // TRADE. For example "/trade" gets the current account type, but "/trade?x=1" does
                // not.
                if (routePath == RoutePath.TRADE) {
                    params.put("accountType", TradeAccountManager.INSTANCE.getCurrentAccountType().getType() + "");
                }
            }

            launchNavigation(c, routePath, params);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void navigateWithSource(Context c, String url, String source) {
        Uri uri = UrlNavigator.parseUri(resolveUrl(url));

        if (uri == null) {
            return;
        }

        try {
            String path = uri.getPath();
            if (path == null || path.isEmpty()) {
                return;
            }

            // if path not enabled, do nothing
            RoutePath routePath = RoutePath.fromPath(path);
            if (routePath == null || !routePath.isEnabled()) {
                return;
            }

            HashMap<String, String> params = parseQueryParams(uri);
            if (params == null) {
                params = new HashMap<>();
            }
            // Put after parsing, so the caller's source overrides any "source" query parameter.
            params.put("source", source);

            launchNavigation(c, routePath, params);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void navigateWithTitle(Context c, String url, String title) {
        Uri uri = UrlNavigator.parseUri(resolveUrl(url));

        if (uri == null) {
            return;
        }

        try {
            String path = uri.getPath();
            if (path == null || path.isEmpty()) {
                return;
            }

            // if path not enabled, do nothing
            RoutePath routePath = RoutePath.fromPath(path);
            if (routePath == null || !routePath.isEnabled()) {
                return;
            }

            HashMap<String, String> params = parseQueryParams(uri);
            // When the URL has no query, params stays null and no title is added.
            if (params != null) {
                params.put("title", title);
            }

            launchNavigation(c, routePath, params);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The intent key must be NuggetNavigationMessage's simple name, because the resolver reads the
     * message back from that key.
     */
    public static void launchNavigation(
            Context c,
            RoutePath routePath,
            HashMap<String, String> extras
    ) {
        NuggetNavigationMessage navigationMessage = new NuggetNavigationMessage();
        navigationMessage.path = routePath;
        navigationMessage.extras = extras;

        Intent navigationIntent = new Intent();
        navigationIntent.putExtra(NuggetNavigationMessage.class.getSimpleName(), navigationMessage);
        NotificationNavigator.startNavigation(c, NuggetNavigationResolver.getInstance().resolve(c, navigationIntent));
    }

    /**
     * http(s) 地址交给 NavigationUrls 转换, 其他地址原样返回
     */
    private static String resolveUrl(String url) {
        // Null or empty input is returned unchanged, and parseUri later turns null into "".
        if (TextUtils.isEmpty(url)) return url;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return NavigationUrls.getWebUrl(url);
        }
        return url;
    }

    /**
     * Returns null, not an empty map, when the URI has no query parameters; the navigate methods
     * rely on that null to tell "no query" apart. Ordinary values are decoded a second time, while
     * http(s) values are kept as the Uri decoded them once.
     */
    public static HashMap<String, String> parseQueryParams(Uri uri) {
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames == null || queryParameterNames.isEmpty()) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();

        //解析URL中的参数
        String uriStr;
        try {
            uriStr = URLDecoder.decode(uri.toString());
        } catch (IllegalArgumentException ex) {
            uriStr = uri.toString();
        }
        //theme 参数单独解析
        if (uriStr.contains("theme")) {
            // Pairs come from the decoded whole string, so a theme=... inside an encoded value
            // also becomes an entry. The first pair's key includes everything before "?". Entries
            // whose name matches a real query parameter are overwritten by the loop below.
            String[] pairs = uriStr.split("&");
            for (String pair : pairs) {
                if (pair.contains("theme")) {
                    String[] kv = pair.split("=");
                    if (kv.length > 1) {
                        params.put(kv[0], kv[1]);
                    }
                }
            }
        }
        for (String name : queryParameterNames) {
            try {
                String value = uri.getQueryParameter(name);
                if (!value.startsWith("http://") && !value.startsWith("https://")) {
                    //非 http 参数，额外解码
                    if (value.contains("%00")) {
                        //将%00替换为空格
                        value = value.replaceAll("%00", "%20");
                    }
                    if(value.contains("%EF%BF%BD")){
                        //将乱码字符替换为%
                        value = value.replaceAll("%EF%BF%BD", "%25");
                    }
                    // A second decode, e.g. "a%2520b" arrives as "a%20b" and becomes "a b". If
                    // decoding throws, such as on a stray "%", the catch stores the once-decoded
                    // value instead.
                    params.put(name, URLDecoder.decode(value, "utf-8"));
                } else {
                    params.put(name, value);
                }
            } catch (Throwable ex) {
                params.put(name, uri.getQueryParameter(name));
            }
        }

        //url参数取最后一个=号之后的内容
        try {
            // The string is now decoded twice in total.
            uriStr = URLDecoder.decode(uriStr, "utf-8");
            if (queryParameterNames.contains("url") && uriStr.lastIndexOf("=") == uriStr.indexOf("url") + 3) {
                String url = uriStr.substring(uriStr.lastIndexOf("=") + 1);
                params.put("url", url);
            }
        } catch (Throwable ex) {

        }
        return params;
    }
}
