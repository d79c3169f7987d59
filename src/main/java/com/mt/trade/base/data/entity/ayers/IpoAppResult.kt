/*
 * Holds the reply fields of an IPO application and sorts a wrapped result into one of four
 * statuses, each with a fixed label.
 */
package com.mt.trade.base.data.entity.ayers

data class IpoAppResult(
    var error: String?, var errorCode: String?, var information: Any?,
    var language: Any?, var msgNum: Long?, var msgType: String?, var status: Int?,
    var queueing: Boolean?, var queueQty: Int?
) {

    companion object {
        const val CODE_QUEUE = 10003
        const val DUPLICATE_ORDER = "Error.DuplicateIPOOrder"

        enum class IpoAppStatus(private val text: String) {
            SUCCESS("认购成功"),
            EMPTY("无认购记录"),
            ERROR("认购失败"),
            QUEUE("排队中");

            fun getText() = text
        }

        /**
         * Rules are checked top to bottom: code 1 with status 1 is SUCCESS, code 1 with status -1
         * is EMPTY, code 10003 is QUEUE, and anything else, such as null data or code 1 with
         * status 0, is ERROR.
         */
        fun getIpoAppStatus(result: AyersResult<IpoAppResult>): IpoAppStatus {
            return when {
                result.code == 1 && result.data?.status == 1 -> IpoAppStatus.SUCCESS
                result.code == 1 && result.data?.status == -1 -> IpoAppStatus.EMPTY
                result.code == CODE_QUEUE -> IpoAppStatus.QUEUE
                else -> IpoAppStatus.ERROR
            }
        }
    }

}
