package com.nortevio.domain;

import android.content.Context;

/**
 * Looks up page and server addresses for the current environment ("PRODUCTION", "UAT" or
 * "TEST") through the factories given to init.
 */
public class DomainUtil {

    public static String environment = "PRODUCTION";

    private static Context context;
    private static DomainFactory<String> pageFactory;
    private static ServDomainFactory<String> serverFactory;

    public static void init(Context appContext, DomainFactory<String> pages, ServDomainFactory<String> servers) {
        context = appContext;
        pageFactory = pages;
        serverFactory = servers;
    }

    public static void setEnvironment(String env) {
        environment = env;
    }

    /** Server address of the type in the current environment; null when it has none. */
    public static String getDomain(ServDomainType type) {
        return serverFactory.getDomain(context, environment).get(type);
    }

    public static String getServerUrl(ServDomainType type) {
        return getDomain(type);
    }

    /** Page address (template) of the type in the current environment; null when it has none. */
    public static String getPageUrl(PageDomainType type) {
        return pageFactory.getDomain(context, environment).get(type);
    }

    public static String getPageDomain(PageDomainType type) {
        return getPageUrl(type);
    }
}
