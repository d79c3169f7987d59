/*
 * Maps the numeric action codes sent by web pages to named actions. Each constant stores its code,
 * and the Gson @SerializedName string repeats the same number, so JSON names and int lookups
 * agree. fromValue scans all constants in turn and falls back to None for any code that is not
 * listed.
 */
package com.mt.trader.app.module.webview;

import com.google.gson.annotations.SerializedName;

public enum WebActionType {
    // none
    @SerializedName("0")
    None(0),

    // 购买
    @SerializedName("1")
    Buy(1),

    // 识别成功
    @SerializedName("2")
    RecogniseSuccess(2),

    // 风险评测成功
    @SerializedName("3")
    RiskAccessSuccess(3),

    // 中止风险评测
    @SerializedName("4")
    ABORT_Risk_Access(4),

    @SerializedName("5")
    Login(5),

    @SerializedName("6")
    ShowImage(6),

    @SerializedName("7")
    bindPhone(7),

    @SerializedName("8")
    QuoteDetail(8),

    @SerializedName("9")
    PublisherDetail(9),

    @SerializedName("10")
    PlateList(10),

    /**
     * This constant is out of numeric order, but fromValue compares values rather than positions,
     * so declaration order does not affect lookup.
     */
    @SerializedName("666")
    CircleNewsIdClickEvent(666),

    @SerializedName("13")
    input(13),

    @SerializedName("14")
    fullScreenImage(14),

    // 刷新数据
    @SerializedName("15")
    masterListRefresh(15),

    // 行情
    @SerializedName("16")
    masterListQuote(16),

    // 交易
    @SerializedName("17")
    masterListOrder(17),

    @SerializedName("18")
    ETF_Page(18),

    @SerializedName("19")
    APP_JUMP(19),

    @SerializedName("20")
    News(20),

    @SerializedName("43")
    PDF(43),

    @SerializedName("50")
    dailPhone(50),

    @SerializedName("51")
    tradefundDetail(51),

    @SerializedName("52")
    newStockDetail(52),

    @SerializedName("54")
    addBankCard(54),

    @SerializedName("55")
    accessData(55),

    @SerializedName("56")
    bankManage(56),

    @SerializedName("57")
    wordLive(57),

    @SerializedName("100")
    selectBank(100),

    @SerializedName("101")
    selectAreaCode(101),

    @SerializedName("102")
    savePic(102);

    /**
     * Code carried over the bridge, set once by the constructor.
     */
    private int value;

    WebActionType(int value) {
        this.value = value;
    }

    /**
     * Example: 43 returns PDF, while 11, which no constant carries, returns None, the same as an
     * explicit 0.
     */
    public static WebActionType fromValue(int value) {
        for (WebActionType t : WebActionType.values()) {
            if (value == t.getValue()) {
                return t;
            }
        }
        return None;
    }

    public int getValue() {
        return value;
    }
}
