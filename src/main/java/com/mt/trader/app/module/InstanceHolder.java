/*
 * Exposes one shared SdkLoader.Module through INSTANCE; the private constructor stops other
 * instances being made.
 */
package com.mt.trader.app.module;

public final class InstanceHolder implements common.sdk.loader.SdkLoader.Module {
    public static final InstanceHolder INSTANCE = new InstanceHolder();

    private InstanceHolder() {
    }
}
