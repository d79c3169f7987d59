package app.util;

/**
 * Placeholder text for quote values: the "--" of a missing value is shown as "- -".
 */
public class PlaceHolderUtils {

    public static String convert(String text) {
        return TextFormatter.replaceDoubleDash(text);
    }

    public static String replaceDoubleDash(String text) {
        return TextFormatter.replaceDoubleDash(text);
    }
}
