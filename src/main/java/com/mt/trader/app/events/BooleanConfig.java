/*
 * An event type whose constructor takes one boolean argument.
 */
package com.mt.trader.app.events;

public class BooleanConfig {
    public BooleanConfig(boolean enabled) {
    }
}
