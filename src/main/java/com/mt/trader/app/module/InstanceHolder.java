package com.mt.trader.app.module;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class InstanceHolder implements c.f.a.a.a.b_2 {
    public static final InstanceHolder INSTANCE = new InstanceHolder();

    private InstanceHolder() {
    }
}
