/*
 * Keeps an in-memory hidden flag that starts false in each process, plus a reply-tip flag
 * persisted through MmkvHelper under mmkv_live_file that defaults to false.
 */
package com.soltetec.newstar.liveroom.helper

object ReplyTipSettings {
    private var tipHidden: Boolean = false

    fun isTipShown(): Boolean = !tipHidden
    //获取存储回复通知是否需要弹出提示框
    fun getReplyTip():Boolean{
        return MmkvHelper.getBoolean4("mmkv_live_file","key_reply_tip",false)
    }

    fun setTipHidden(isTipHidden:Boolean){
        this.tipHidden = isTipHidden
    }
    //存储是否需要弹出提示框
    fun setReplyTip(needTip:Boolean){
        MmkvHelper.putBoolean4("mmkv_live_file","key_reply_tip",needTip)
    }
}
