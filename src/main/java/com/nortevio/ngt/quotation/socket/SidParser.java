package com.nortevio.ngt.quotation.socket;

/**
 * A stock id ("sid") is the market letters followed by the code, e.g. "sh600000" or "hk00700".
 */
public final class SidParser {

    private SidParser() {
    }

    /**
     * Returns {market, symbol}: the leading letters and the rest ("sh600000" gives {"sh", "600000"}); a null
     * sid gives two empty strings, a sid without letters an empty market.
     */
    public static String[] parse(String sid) {
        if (sid == null) {
            return new String[]{"", ""};
        }
        String trimmed = sid.trim();
        int split = 0;
        while (split < trimmed.length() && Character.isLetter(trimmed.charAt(split))) {
            split++;
        }
        return new String[]{trimmed.substring(0, split), trimmed.substring(split)};
    }
}
