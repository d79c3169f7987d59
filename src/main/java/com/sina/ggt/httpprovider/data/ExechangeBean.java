package com.sina.ggt.httpprovider.data;

import android.text.TextUtils;

/**
 * 汇率（数字字符串）：usdhkd 美元兑港币，usdcny 美元兑人民币，hkdcny 港币兑人民币，cnyhkd 人民币兑港币。
 */
public class ExechangeBean {
    public String usdhkd;
    public String usdcny;
    public String hkdcny;
    public String cnyhkd;

    /**
     * True once all four rates are filled in.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(usdhkd) && !TextUtils.isEmpty(usdcny)
                && !TextUtils.isEmpty(hkdcny) && !TextUtils.isEmpty(cnyhkd);
    }
}
