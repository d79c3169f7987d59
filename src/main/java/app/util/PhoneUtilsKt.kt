/*
 * Phone helpers: one opens the dialer pre-filled with a number when some app can handle it, and
 * one masks digits for display.
 */
@file:JvmName("PhoneUtilsKt")

package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.nortevio.support.core.utils.CenterToastUtils

/**
 * 拨号相关方法
 */
fun dialPhone(phone: String, context: Context) {
    val intent = Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:$phone")
    }
    // 检查是否有可以处理拨号请求的应用程序
    if (canHandleIntent(intent, context)) {
        context.startActivity(intent)
    } else {
        CenterToastUtils.showToast(context, "无可用拨号应用")
    }
}

fun canHandleIntent(intent: Intent, context: Context) =
    intent.resolveActivity(context.packageManager) != null

fun maskPhone(phone: String): String {
    val length = phone.length
    return if (length > 7) {
        // For example, 12345678901 keeps indices 0 to 2 and index 7 onward, which gives
        // 123****8901.
        phone.substring(0, 3) + "****" + phone.substring(7)
    } else {
        // Numbers of seven characters or fewer keep the first three and replace the rest with
        // stars, so 12345 becomes 123**.
        phone.substring(0, 3) + "*".repeat(length - 3)
    }
}
