package com.sina.ggt.httpprovider.data

import com.lorneza.data.Stock

/**
 * @Description: 衍生品实体类
 */
data class DerivativePankouData(
    val handicapData: HandicapData? = HandicapData(),
    val stock: Stock? = Stock(),
)
