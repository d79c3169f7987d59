/*
 * Shows a dialog with two image buttons: one opens WeChat through WechatShareHelper and the other
 * only closes the dialog. Both paths set the application's isInitialized flag to false and then
 * dismiss. The layout is inflated in onCreateView, and the listeners are bound afterwards in
 * onViewCreated. The dialog is styled with the LoginDialog theme.
 */
package com.mt.trader.app.module.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialogFragment
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.util.WechatShareHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * @Description: 微信一次性消息弹窗
 */
@NBSInstrumented
class WechatOnceMessageDialogFragment : AppCompatDialogFragment() {

    companion object {

        /**
         * Takes no arguments and sets no Bundle, so every instance is configured the same way.
         */
        @JvmStatic
        fun newInstance(): WechatOnceMessageDialogFragment {
            return WechatOnceMessageDialogFragment()
        }
    }

    private fun openWechatApp() {
        WechatShareHelper.openWechat(context)
    }

    /**
     * This must run after onCreateView has returned a view, because requireView() throws when
     * there is no view. onViewCreated guarantees that.
     */
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_go_wechat)
            .setOnClickListener {
                openWechatApp()
                // The flag is cleared before dismiss() on both buttons, so it ends up false
                // whichever way the user leaves.
                NBApplication.getInstance().isInitialized = false
                dismiss()
            }
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                NBApplication.getInstance().isInitialized = false
                dismiss()
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_wechat_once_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    override fun getTheme(): Int {
        return R.style.LoginDialog
    }
}
