package com.sina.ggt.httpprovider.data

//板块资金流-板块资金详情返回
data class BoardListResult(val list: List<GGRankStock>)
