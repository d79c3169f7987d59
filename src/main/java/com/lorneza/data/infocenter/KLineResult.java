/*
 * Body of KLineApi.getKLine replies: status Code, Msg, Expire and the bar list.
 */
package com.lorneza.data.infocenter;

import java.util.List;

public class KLineResult {

    public int Code;
    public long Expire;
    public String Msg;

    public List<KLineData> KlineData;
}
