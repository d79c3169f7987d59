/*
 * Holds one process-wide mutable map of named boolean flags in a static field.
 */
package com.mt.trader.app.util;

import java.util.HashMap;

public class FlagCache {

    public static HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
}
