package com.lorneza.httpprovider;

/**
 * Base URL of each quote HTTP service, for production or, with debug set, the test environment.
 * Clear the ApiFactory after switching so the services are built again.
 */
public class HostUrls {

    public static boolean debug = false;

    public static String getUrl(Host host) {
        switch (host) {
            case HQ_FDZQ:
                return debug ? "https://test-hq.quote.example/" : "https://hq.quote.example/";
            case FDZQ_QUOTE:
                return debug ? "https://test-api.quote.example/" : "https://api.quote.example/";
            case FDZQ_STOCK:
                return debug ? "https://test-stock.quote.example/" : "https://stock.quote.example/";
            case INFO_CENTER:
                return debug ? "https://test-info.quote.example/" : "https://info.quote.example/";
            case JQ:
                return debug ? "https://test-gateway.broker.example/" : "https://gateway.broker.example/";
            case QAS:
                return debug ? "https://test-qas.quote.example/" : "https://qas.quote.example/";
            case RJHY_STOCK:
            default:
                return debug ? "https://test-gateway.broker.example/" : "https://gateway.broker.example/";
        }
    }
}
