/*
 * Stands in for the cangol mobile utils (mobi.cangol.mobile.utils.StringUtils), which no registry here serves.
 */
package mobi.cangol.mobile.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
