/*
 * Empty marker interface with no members; implementing it adds no behavior.
 */
package com.mt.trader.app.provider.data;

public interface INoproguard {
}
