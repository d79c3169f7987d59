package com.mt.trader.app.util

import android.content.Context

/**
 * 下载回调接口
 */
interface DownloadCallback {

    /**
     * 下载完成回调
     *
     * @param context 上下文
     * @param path 本地路径
     */
    fun onCompleted(context: Context, path: String)

    /**
     * 下载进度回调
     *
     * @param progress 进度值
     * @param msg 描述信息
     */
    fun onProgress(progress: Int, msg: String)

    /**
     * 下载错误回调
     *
     * @param code 错误码
     * @param msg 描述信息
     */
    fun onError(code: Int, msg: String)
}
