package com.nortevio.domain;

import android.content.Context;

import java.util.Map;

/**
 * Gives the server addresses of one environment, keyed by server type.
 */
public abstract class BankTypePickDialog<T> {
    public abstract Map<BankSelectEvent, T> getDomain(Context context, String environment);
}
