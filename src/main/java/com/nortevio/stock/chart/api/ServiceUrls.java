/*
 * Maps each service interface's simple name to a base URL, with one table for production and one
 * for development. getBaseUrl picks the table from the debug flag at call time. Both maps are
 * public and mutable, so edits made before a service is first created affect the URL it uses.
 */
package com.nortevio.stock.chart.api;

import java.util.HashMap;
import java.util.Map;

// Base URLs keyed by the simple name of each service interface
public class ServiceUrls {

    /**
     * Double-brace initialization fills an anonymous HashMap subclass once, at class load.
     */
    public static Map<String, String> productionUrls = new HashMap<String, String>() {{
        put(ApiService.class.getSimpleName(), "http://api.vendor.example/");
        put(BillService.class.getSimpleName(), "https://money.finance.sina.com.cn/");
        put(GmgAppService.class.getSimpleName(), "https://api.client.example/gmg-app/");
        put(ProxyService.class.getSimpleName(), "https://api.client.example/data-proxy/");
        put(StockService.class.getSimpleName(), "https://stock.finance.sina.com.cn/");
        put(GmgTransactionService.class.getSimpleName(), "https://api.client.example/gmg-transaction/");
        put(GmgAppReportService.class.getSimpleName(), "https://api.client.example/gmg-app/");
        put(GmgAppUserService.class.getSimpleName(), "https://api.client.example/gmg-app/");
        put(QuoteProxyService.class.getSimpleName(), "http://quote-proxy.client.example/");
    }};

    /**
     * The ApiService, BillService, StockService and QuoteProxyService entries match production.
     * The other five point at the development gateway.
     */
    public static Map<String, String> devUrls = new HashMap<String, String>() {{
        put(ApiService.class.getSimpleName(), "http://api.vendor.example/");
        put(BillService.class.getSimpleName(), "https://money.finance.sina.com.cn/");
        put(GmgAppService.class.getSimpleName(), "http://gateway.dev.vendor.example/gmg-app/");
        put(ProxyService.class.getSimpleName(), "http://gateway.dev.vendor.example/data-proxy/");
        put(StockService.class.getSimpleName(), "https://stock.finance.sina.com.cn/");
        put(GmgTransactionService.class.getSimpleName(), "http://gateway.dev.vendor.example/gmg-transaction/");
        put(GmgAppReportService.class.getSimpleName(), "http://gateway.dev.vendor.example/gmg-app/");
        put(GmgAppUserService.class.getSimpleName(), "http://gateway.dev.vendor.example/gmg-app/");
        put(QuoteProxyService.class.getSimpleName(), "http://quote-proxy.client.example/");
    }};

    public static String getBaseUrl(boolean debug, final String name) {
        // A name found in neither table returns null.
        return debug ? devUrls.get(name) : productionUrls.get(name);
    }

}
