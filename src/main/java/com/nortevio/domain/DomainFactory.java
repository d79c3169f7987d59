package com.nortevio.domain;

import android.content.Context;

import java.util.Map;

/**
 * Gives the page addresses of one environment, keyed by page type.
 */
public abstract class DomainFactory<T> {
    public abstract Map<PageDomainType, T> getDomain(Context context, String environment);
}
