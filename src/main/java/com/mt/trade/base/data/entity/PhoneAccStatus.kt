/*
 * Turns a phone's raw status, progress and cusstatus into an open-status constant and a progress
 * string.
 */
package com.mt.trade.base.data.entity

data class PhoneAccStatus(val phone: String, val progress: Int?, val status: Int) {
    var token :String? = null
    var cusstatus = 0
    /**
     * Checks in this order: status 1 gives STATUS_HAS_ACC, a null progress gives STATUS_NO_OPEN,
     * cusstatus 0 gives STATUS_OPENING, and anything else gives STATUS_CHECKING. For example,
     * status 0, progress 20 and cusstatus 0 return 1.
     */
    fun getOpenStatus(): Int {
        return if(status==1){          //已经有账户
            STATUS_HAS_ACC
        }else{
            if(progress==null){
                STATUS_NO_OPEN//未开户
            }else if(cusstatus==0){
                STATUS_OPENING//开户中
            }else{
                STATUS_CHECKING//待审核
            }
        }
    }

    /**
     * Maps known progress codes to fixed strings, e.g. 35 gives "60". A null progress stays null,
     * and any unlisted code gives an empty string.
     */
    fun showProgress(): String? {
        return when(progress){
            null->null
            10->"15"
            20->"40"
            30->"50"
            35->"60"
            40->"70"
            50->"90"
            60->"99"
            else ->""
        }
    }

    companion object {
        const val STATUS_CHECKING = 2
        const val STATUS_NO_OPEN = 0
        const val STATUS_HAS_ACC = 3
        const val STATUS_OPENING = 1
        const val STATUS_NO_LOGIN = -1
        const val STATUS_NO_DEPOSIT = 4

    }
}
