/*
 * String keys for list types and market codes, held as static fields that are not final.
 */
package app.market.constants;

public class MarketType {
    public static String optionalType = "optional"; //自选股
    public static String quoteType = "quote"; //行情

    public static String marketHk = "HK"; // 市场类型
    public static String marketUs = "US";
    public static String marketFu = "FU";
    public static String marketHs = "HS";
    public static String marketEtf = "ETF";
    public static String marketHsgt = "HSGT";
}
