/*
 * A dialog fragment that asks the user to allow push notifications. Cancel only closes it. Confirm
 * closes it and opens the system notification settings for this app, and if that screen cannot be
 * started it opens the app's details page instead. Click listeners are bound in onViewCreated,
 * after the layout has been inflated.
 */
package com.soltetec.newstar.liveroom

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Description:
 *
 * 弹窗：设置推送消息权限
 *
 */
@NBSInstrumented
class SetRemindDialogFragment : DialogFragment() {

    companion object Factory {
        fun create(): SetRemindDialogFragment {
            return SetRemindDialogFragment()
        }
    }

    /**
     * Builds one intent whose extras depend on the SDK level, and falls back to the application
     * details page when starting it throws.
     */
    private fun openNotificationSettings() {
        val intent = Intent()
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context?.applicationInfo?.uid)
            }

            // Android 5.0 - 7.1 read the package and uid from these extras
            if (sdkInt in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1) {
                intent.putExtra("app_package", context?.packageName)
                intent.putExtra("app_uid", context?.applicationInfo?.uid)
            }

            // Below Lollipop the notification-settings action is replaced by the app details page
            // for this package.
            if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context?.packageName, null)
            }

            // Context is read through safe calls, so if the fragment has no context nothing is
            // started.
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            
            // The same intent is reused, so any extras already put on it stay and only the action
            // and the package data change.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context?.packageName, null)
            // This fallback start is outside the try, so a failure here propagates to the confirm
            // click listener.
            context?.startActivity(intent)
        }
    }

    private fun bindClickListeners() {
        // requireView throws if no view exists, which is why binding happens in onViewCreated.
        this.requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        this.requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The dialog is dismissed before settings open, so it is not still showing when the
            // user comes back.
            dismiss()

            openNotificationSettings()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_remind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
    }
}
