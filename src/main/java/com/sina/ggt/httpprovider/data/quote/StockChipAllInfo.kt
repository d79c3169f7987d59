package com.sina.ggt.httpprovider.data.quote

/// chipSummary : {"costConcen":"7.140","avgcost":"8.600","sumchips":"24799995011","upProfit":"0.9499","downProfit":"0.0"}
// items : [{"price":"4.090","volume":"215966133"},{"price":"4.100","volume":"377073908"},{"price":"4.110","volume":"224552722"},{"price":"4.120","volume":"476214107"},{"price":"4.130","volume":"375787024"}]
// tradeDate : 20180118
data class StockChipAllInfo(
        var tradeDate: Long = 0,//日期
        var items: ArrayList<Item>?,//所有筹码
        var chipSummary: StockChipInfo?//筹码摘要信息
)
