/*
 * Hard-wired off: isEnabled always returns false, so code guarded by it never runs.
 */
package com.mt.trader.app.util;

public class FeatureToggle {

    public static boolean isEnabled() {
        return false;
    }
}
