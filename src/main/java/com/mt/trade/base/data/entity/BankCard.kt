/*
 * Maps a bank name to one of fifteen entries, each carrying a display name, an icon resource and a
 * card background level; valueOfName falls back to DefaultBankCard when nothing matches.
 */
package com.mt.trade.base.data.entity

import android.text.TextUtils
import com.mt.trade.base.R

enum class BankCard(val bankName: String, val icon: Int, val cardBgLevel: Int) {
    DefaultBankCard("默认银行", R.mipmap.ic_b_def, 1),
    ZSBankCard("招商银行", R.mipmap.ic_b_zs, 2),
    JSBankCard("建设银行", R.mipmap.ic_b_js, 3),
    NYBankCard("农业银行", R.mipmap.ic_b_ny, 4),
    WZBankCard("温州银行", R.mipmap.ic_b_wz, 5),
    HSBankCard("恒生银行", R.mipmap.ic_b_hs, 6),
    ZGBankCard("中国银行", R.mipmap.ic_b_zg, 7),
    GSBankCard("工商银行", R.mipmap.ic_b_gs, 8),
    HFBankCard("汇丰银行", R.mipmap.ic_b_hf, 9),
    ZDBankCard("渣打银行", R.mipmap.ic_b_zd, 10),
    MSBankCard("民生银行", R.mipmap.ic_b_ms, 11),
    XZBankCard("星展银行", R.mipmap.ic_b_xz, 12),
    ZXBankCard("中信银行", R.mipmap.ic_b_zx, 13),
    HQBankCard("花旗银行", R.mipmap.ic_b_hq, 14),
    JTBankCard("交通银行", R.mipmap.ic_b_jt, 15);

    companion object {
        /**
         * Finds "银行" and compares the two characters just before it with each entry's first two,
         * in declaration order. For example, "中国银行香港分行" gives i = 2 and "中国", so ZGBankCard is
         * returned. If i < 2, including -1 when "银行" is absent, no entry can match.
         */
        fun valueOfName(name: String): BankCard {
            values().forEach {
                val i = name.indexOf("银行")
                if (i >= 2) {
                    if (it.bankName == name || TextUtils.equals(it.bankName.substring(0, 2), name
                            .substring(i - 2, i))) {
                        return it
                    }
                }
            }
            return DefaultBankCard
        }
    }
}
