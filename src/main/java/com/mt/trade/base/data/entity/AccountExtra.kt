package com.mt.trade.base.data.entity

import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.ayers.OrderType

/**
 * 账户额外的东西
 */
data class AccountExtra(val icon: Int,//账户 icon
                        val accName: String, //账户名称
                        val desc: String, //账户 描述
                        val supportSecType: List<SecType>,//支持哪些产品
                        val supportOrderType: List<OrderType>,//支持 哪些order类型
                        val supportDerivatives: Boolean = false,//支持衍生品吗
                        val supportIpo: Boolean = false,//支持 IPO 吗
                        val supportCorpAct: Boolean = false,//支持 公司行动吗
                        val checkWithDrawCharge: Boolean = false,//是否检查 提款手续费
                        val supportMargin: Boolean = false //支持 保证金
)
