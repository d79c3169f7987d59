/* Stand-in for Tingyun APM (com.networkbench): application and activity lifecycle hooks, which record nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.content.Context;

/**
 * Every hook here has an empty body, whereas Tingyun's agent uses these calls to time app and
 * activity start-up.
 */
public class NBSAppInstrumentation {

    public static void attachBaseContextBeginIns(Context base) {
    }

    public static void attachBaseContextEndIns() {
    }

    public static void applicationCreateBeginIns() {
    }

    public static void applicationCreateEndIns() {
    }

    public static void activityCreateEndIns() {
    }

    public static void activityRestartBeginIns(String name) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityStartEndIns() {
    }

    public static void activityResumeBeginIns(String name) {
    }

    public static void activityResumeEndIns() {
    }
}
