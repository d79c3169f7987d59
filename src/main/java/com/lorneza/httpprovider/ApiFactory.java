/*
 * Hands out one Retrofit service proxy per backend, each made by RetrofitClient.createRetrofit for
 * a fixed Host and kept in a static field. The getters check and assign their field without
 * locking.
 */
package com.lorneza.httpprovider;

import com.lorneza.httpprovider.Host;

/**
 * Builds each service lazily on first use and keeps it until clear.
 */
public class ApiFactory {
    private static MarketQuoteApi hqApi;
    private static StockInfoApi quoteApi;
    private static StockDetailApi stockApi;
    private static StockFundamentalApi rjhyStockApi;
    private static QuoteAuthApi jqApi;
    private static QasApi qasApi;
    private static KLineApi infoCenterApi;


    /**
     * Drops only the MarketQuoteApi, StockInfoApi and StockDetailApi services. Their next getter
     * call runs createRetrofit again, including HostUrls.getUrl for the host, while the other four
     * services and the shared OkHttp clients are kept.
     */
    public static void clear(){
        hqApi = null;
        quoteApi = null;
        stockApi = null;
    }

    /**
     * Each getter follows this pattern: it builds on the first call or after clear, and otherwise
     * returns the same instance.
     */
    public static MarketQuoteApi getHqApi() {
        if (hqApi == null) {
            hqApi = RetrofitClient.createRetrofit(Host.HQ_FDZQ)
                    .create(MarketQuoteApi.class);
        }
        return hqApi;
    }

    public static StockInfoApi getQuoteApi() {
        if (quoteApi == null) {
            quoteApi = RetrofitClient.createRetrofit(Host.FDZQ_QUOTE)
                    .create(StockInfoApi.class);
        }
        return quoteApi;
    }

    public static StockDetailApi getStockApi() {
        if (stockApi == null) {
            stockApi = RetrofitClient.createRetrofit(Host.FDZQ_STOCK)
                    .create(StockDetailApi.class);
        }
        return stockApi;
    }

    /**
     * KLineApi is bound to INFO_CENTER, so its relative path resolves against that host's base
     * URL.
     */
    public static KLineApi getInfoCenterApi() {
        if (infoCenterApi == null) {
            infoCenterApi = RetrofitClient.createRetrofit(Host.INFO_CENTER)
                    .create(KLineApi.class);
        }
        return infoCenterApi;
    }

    public static QuoteAuthApi getJqApi() {
        if (jqApi == null) {
            jqApi = RetrofitClient.createRetrofit(Host.JQ)
                    .create(QuoteAuthApi.class);
        }
        return jqApi;
    }

    public static QasApi getQasApi() {
        if (qasApi == null) {
            qasApi = RetrofitClient.createRetrofit(Host.QAS)
                    .create(QasApi.class);
        }
        return qasApi;
    }

    public static StockFundamentalApi getRjhyStockApi() {
        if (rjhyStockApi == null) {
            rjhyStockApi = RetrofitClient.createRetrofit(Host.RJHY_STOCK)
                    .create(StockFundamentalApi.class);
        }
        return rjhyStockApi;
    }
}
