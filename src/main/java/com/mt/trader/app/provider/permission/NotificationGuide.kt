/*
 * Prompts the user to enable notifications and opens the system settings when they accept.
 * showNotificationDialog reads the last prompt time from CacheStore. It returns null without
 * showing anything when that time is non-zero and has the same week-of-year number as now, or when
 * notifications are already enabled. Otherwise it saves the current time and shows the dialog.
 * openNotificationSettings tries the app notification settings screen and falls back to the app
 * details screen if starting it throws.
 */
package com.mt.trader.app.provider.permission

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import androidx.core.app.NotificationManagerCompat
import com.mt.trader.app.R
import com.sina.ggt.widget.CommonDialog
import com.sina.ggt.widget.CommonDialogBuilder
import common.data.cache.CacheStore
import java.util.Calendar

class NotificationGuide {

    fun showNotificationDialog(context: Context): Dialog? {
        val cacheDate = CacheStore.getLong(context, tableName, lastDateKey, 0L)
        val calendarCache = Calendar.getInstance()
        calendarCache.timeInMillis = cacheDate
        val calendar = Calendar.getInstance()
        // Only week-of-year numbers are compared. The zero check keeps an empty cache, whose time
        // reads as the epoch, from ever suppressing the first prompt.
        if (calendarCache.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR) && cacheDate != 0L) {
            return null
        }
        val isEnable = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (isEnable) {
            return null
        }
        val nowCalendar = Calendar.getInstance()
        // The time is saved before the dialog appears, so a prompt the user cancels still counts
        // for the current week.
        CacheStore.saveLong(context, tableName, lastDateKey, nowCalendar.timeInMillis)
        val builder = CommonDialogBuilder()
                .setLayoutId(R.layout.trade_dark_dialog_layout)
                .setShowClose(false)
                .setTitle("开启推送")
                .setTitleGravity(Gravity.CENTER)
                .setContentText("打开推送，把握每一次投资机会")
                .setShowAction(true)
                .setLeftAction("取消")
                .setRightAction(
                        "去开启",
                        { openNotificationSettings(context) },
                        true
                )

        val dialog = CommonDialog(context, builder)
        dialog.show()
        // Returned so the caller can keep or dismiss it. A null return means no dialog was shown.
        return dialog
    }

    fun openNotificationSettings(context: Context) {
        try {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            val model = Build.MODEL
            // On these two exact model strings, the intent is switched to the app details screen
            // before it starts.
            if (model == "MI 6" || model == "MI 6X") {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Reached when the settings intent cannot be started. It falls back to the app details
            // screen, and this second start is not guarded.
            e.printStackTrace()
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * Table and key under which CacheStore keeps the last prompt time in milliseconds.
         */
        private var tableName = "noti_table"
        private var lastDateKey = "last_date"
    }
}
