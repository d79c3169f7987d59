package com.nortevio.domain;

import android.content.Context;

import java.util.Map;

/**
 * Gives the server addresses of one environment, keyed by server type.
 */
public abstract class ServDomainFactory<T> {
    public abstract Map<ServDomainType, T> getDomain(Context context, String environment);
}
