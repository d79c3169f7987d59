package common.app.base.config;

/**
 * The base module's log switch, flipped with the other debug switches of the test-settings screen.
 */
public final class LogConfig {

    private static volatile boolean logEnabled;

    private LogConfig() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
