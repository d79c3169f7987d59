/*
 * Downloads a remote file through a shared Fetch2 instance and passes its progress, completion and
 * failure on to a DownloadCallback. init must run before download, because download and the
 * listener both use the lateinit fetch. Each file is written into a directory named after the MD5
 * of the whole URL, under a temporary name made of the MD5 of the URL's file name plus its
 * extension. On completion, the listener renames the file to the plain file name and reports the
 * path that getLocalPath builds. Directory and names are recomputed from the URL at each stage, so
 * the same URL must yield the same strings every time.
 */
package com.mt.trader.app.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.nortevio.logutil.LogUtil
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Reason
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.experimental.and

/**
 * 文件下载工具类，基于 Fetch2 提供下载与进度回调能力。
 */
object DownloadFileUtils {

    /**
     * Set only by init; any use before init throws UninitializedPropertyAccessException.
     */
    private lateinit var fetch: Fetch
    /**
     * Stays null while external storage exists, because getDirectory returns early in that case.
     * The first time external storage is missing, it is set to the app's internal files directory
     * and then reused without checking external storage again.
     */
    private var cacheDir: File? = null

    /**
     * 初始化 Fetch 实例。
     */
    fun init(context: Context) {
        // At most three downloads run at once; further enqueued requests wait.
        val config = FetchConfiguration.Builder(context)
            .setDownloadConcurrentLimit(3)
            .build()
        fetch = Fetch.getInstance(config)
    }

    /**
     * 开始下载文件。
     *
     * @param context 上下文
     * @param url 资源地址
     * @param callBack 下载回调
     */
    fun download(context: Context, url: String, callBack: DownloadCallback) {
        // The target is the directory plus the hashed name, e.g.
        // .../<package>/<md5(url)>/<md5("a.apk")>.apk for a URL ending in a.apk.
        val path = getFilePath(context, url)
        val request = Request(url, path).apply {
            priority = Priority.HIGH
            networkType = NetworkType.ALL
        }
        // The observer is registered for this request's id before enqueue, so state changes after
        // enqueue reach it; the listener removes itself on completion or error.
        fetch.attachFetchObserversForDownload(request.id, DownloadListener(context, callBack))
        fetch.enqueue(request)
    }

    private fun getFilePath(context: Context, url: String): String {
        // The directory string always ends with a separator, so plain concatenation forms the
        // path.
        return getDirectory(context, url) + getLocalFileName(url)
    }

    private fun getDirectory(context: Context, url: String): String {
        if (cacheDir == null) {
            val sdPath = Environment.getExternalStorageDirectory()
            // On this branch nothing is cached, so the external-storage check repeats on every
            // call while it succeeds.
            if (sdPath.exists()) {
                return sdPath.path + File.separator + context.packageName +
                        File.separator + md5(url) + File.separator
            }
            cacheDir = context.filesDir
        }
        return cacheDir!!.path + File.separator + context.packageName +
                File.separator + md5(url) + File.separator
    }

    /**
     * 根据 URL 计算本地缓存文件名（包含扩展名）。
     */
    fun getLocalFileName(remoteUrl: String): String {
        // Hashing the file name keeps the temporary name free of path and query characters; when
        // no extension is found, the result ends in a bare dot.
        return "${md5(getFileName(remoteUrl))}.${getFileExtension(remoteUrl)}"
    }

    /**
     * 获取 URL 的扩展名。
     */
    fun getFileExtension(remoteUrl: String): String {
        // Returns empty when the string has no dot at all. Otherwise the extension comes from the
        // URL path, which excludes the query. It falls back to the text after the string's last
        // dot when the path has no dot (empty if that text holds a slash) or the URL does not
        // parse.
        if (TextUtils.isEmpty(remoteUrl)) return ""
        val index = remoteUrl.lastIndexOf('.')
        if (index <= -1) return ""
        val fileType = try {
            URL(remoteUrl).path.let { path ->
                val anchor = path.lastIndexOf('.')
                if (anchor > -1) path.substring(anchor + 1)
                else remoteUrl.substring(index + 1).takeIf { !it.contains('/') } ?: ""
            }
        } catch (e: Exception) {
            remoteUrl.substring(index + 1)
        }
        LogUtil.print("getFileType------>$fileType")
        return fileType
    }

    /**
     * 获取本地缓存的绝对路径。
     */
    fun getLocalPath(context: Context, url: String): String {
        // Uses the unhashed file name, which the file only gets after renameFile runs on
        // completion; before that, this path does not match the file Fetch is writing.
        return getDirectory(context, url) + getFileName(url)
    }

    /**
     * 计算 MD5 哈希值。
     */
    fun md5(string: String): String {
        // Produces lowercase hex from the digest bytes; both catch clauses rethrow as unchecked
        // exceptions, so callers need not handle them.
        return try {
            val bytes = with(MessageDigest.getInstance("MD5")) {
                digest(string.toByteArray(charset("UTF-8")))
            }
            bytes.joinToString(separator = "") { byte ->
                // 字节保持有符号，负值按 int 符号扩展后输出
                val value = byte and 0xFF.toByte()
                val hex = Integer.toHexString(value.toInt())
                if (value < 0x10) "0$hex" else hex
            }
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }
    }

    /**
     * 获取 URL（或路径）的文件名（含扩展名）。
     */
    fun getFileName(remoteUrl: String): String {
        return try {
            val path = URL(remoteUrl).path
            path.substring(path.lastIndexOf("/") + 1)
        } catch (e: Exception) {
            // Strings that do not parse as URLs, such as plain file paths, fall back to the text
            // after their last slash, or the whole string when there is none.
            remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1)
        }
    }

    /**
     * Renames within a single directory and does nothing when the source file does not exist.
     */
    private fun renameFile(fromPath: String, fromName: String, newName: String) {
        val fileFrom = File(fromPath, fromName)
        val fileTo = File(fromPath, newName)
        if (fileFrom.exists()) {
            fileFrom.renameTo(fileTo)
        }
    }

    /**
     * Fetch 下载进度监听，转换为业务回调。
     */
    class DownloadListener(
        private val context: Context,
        private val callBack: DownloadCallback
    ) : FetchObserver<Download> {
        /**
         * Runs on each state change of the observed download and maps three reasons to callbacks;
         * all other reasons are dropped.
         */
        override fun onChanged(data: Download, reason: Reason) {
            when (reason) {
                Reason.DOWNLOAD_COMPLETED -> {
                    LogUtil.log("DownloadFileUtils", "completed")
                    // Detaching before reporting stops further changes for this id from reaching
                    // the callback.
                    fetch.removeFetchObserversForDownload(data.id, this)
                    // The arguments are rebuilt from data.url, giving the same directory and
                    // hashed name that download used for this URL.
                    renameFile(
                        getDirectory(context, data.url),
                        getLocalFileName(data.url),
                        getFileName(data.url)
                    )
                    callBack.onCompleted(
                        context,
                        getLocalPath(context, data.url)
                    )
                }

                Reason.DOWNLOAD_ERROR -> {
                    LogUtil.log("DownloadFileUtils", "error")
                    fetch.removeFetchObserversForDownload(data.id, this)
                    // Errors reach the caller as the fixed code -1 and a fixed message; Fetch's
                    // own error detail is not passed on.
                    callBack.onError(-1, "下载失败")
                }

                Reason.DOWNLOAD_PROGRESS_CHANGED -> {
                    LogUtil.log("DownloadFileUtils", "progress")
                    // Progress is forwarded as Fetch reports it, and the observer stays attached.
                    callBack.onProgress(data.progress, "下载中")
                }
                else -> { /* no-op */ }
            }
        }
    }
}
