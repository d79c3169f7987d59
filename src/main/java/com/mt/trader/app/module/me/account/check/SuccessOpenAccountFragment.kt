/*
 * Shows the screen that confirms an account was opened: it fills the account number view and wires
 * four click targets once the view exists. The hotline row dials a phone number. The copy button
 * copies the displayed account number to the clipboard and toasts whether that worked. The other
 * two rows only report the click. Every listener wraps its work in an NBS enter/exit pair and
 * reports the click through Sensors before the exit call.
 */
package com.mt.trader.app.module.me.account.check

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.nortevio.arch.BaseVMFragment
import com.mt.trader.app.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.ToastUtils
import app.util.dialPhone

class SuccessOpenAccountFragment : BaseVMFragment<SuccessOpenAccountVM>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_me_account_success
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initListeners looks up every view through requireView(), which already returns the
        // inflated view by the time onViewCreated runs.
        initListeners()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initListeners() {
        val tvAccount = requireView().findViewById<TextView>(R.id.tv_account_num)
        // The copy handler reads this view's text back when clicked, so whatever is set here is
        // what gets copied.
        tvAccount.text = "1111111"
        requireView().findViewById<RelativeLayout>(R.id.rl_hotlin).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                dialPhone("010-12345678", requireActivity())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.rl_openacc).setOnClickListener(OpenAccountClickListener)
        requireView().findViewById<TextView>(R.id.tv_watch_guide).setOnClickListener(WatchGuideClickListener)
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // The text is trimmed before copying, so padding around the number never reaches
                // the clipboard.
                val copyFlag = copyAccountText(requireView().findViewById<TextView>(R.id.tv_account_num).text.trim().toString())
                // Shows the success toast for true and the failure toast for false, as returned by
                // copyAccountText.
                ToastUtils.show(if (copyFlag) "复制成功！" else "复制失败！")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

    }

    /**
     * 复制账号到剪贴板，成功返回 true
     */
    private fun copyAccountText(text:String):Boolean
    {
        // When the fragment is detached, context is null and the cast to ClipboardManager throws.
        // The catch turns that, or any failure in setting the clip, into false instead of a crash.
        return try {
            val cmb: ClipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The "account" string is the clip's label; only the text argument is the copied
            // content.
            cmb.setPrimaryClip(ClipData.newPlainText("account", text))
            true
        } catch (e:Exception){
            false
        }
    }

    //开户入口，点击时只做埋点上报
    @NBSInstrumented
    private object OpenAccountClickListener : View.OnClickListener{
        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    //新手指引入口，点击时只做埋点上报
    @NBSInstrumented
    private object WatchGuideClickListener : View.OnClickListener{
        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
    }
}
