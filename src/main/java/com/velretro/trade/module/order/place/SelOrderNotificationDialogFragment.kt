/*
 * Shows a notice dialog whose body is an HTML string template with three phrases inserted and
 * coloured white, and whose primary button stays disabled until the text is scrolled to the
 * bottom. The host learns the choice through callback: true from the primary button, false from
 * the secondary button or from cancelling. The remaining lifecycle overrides wrap each super call
 * with NBS tracing calls keyed by the class name.
 */
package com.velretro.trade.module.order.place

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.arch.FixedDialogFragment
import com.velretro.trade.R
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ScrollBottomScrollView

@NBSInstrumented
class SelOrderNotificationDialogFragment: FixedDialogFragment() {

    /**
     * Receives true for confirm and false for decline or cancel; if it is null, the choice is
     * simply not reported.
     */
    var callback: ((Boolean) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the window padding and background so the layout's own shape shows, and fixes the
        // width at 295 dp.
        requireDialog().window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = DisplayUtils.dip2px(requireActivity(), 295F)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val p1 = getString(R.string.sel_tips_p1)
        val p2 = getString(R.string.sel_tips_p2)
        val p3 = getString(R.string.sel_tips_p3)
        // The phrases are passed as format arguments and then looked up again in the parsed text
        // so they can be coloured.
        val content = SpannableStringBuilder(
            Html.fromHtml(getString(R.string.sel_tips_content, p1, p2, p3))
        )
        // indexOf finds only the first occurrence, and each phrase must appear verbatim in the
        // parsed text; otherwise the start is -1, which setSpan rejects.
        content.setSpan(
            ForegroundColorSpan(Color.WHITE),
            content.indexOf(p1),
            content.indexOf(p1) + p1.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.setSpan(
            ForegroundColorSpan(Color.WHITE),
            content.indexOf(p2),
            content.indexOf(p2) + p2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.setSpan(
            ForegroundColorSpan(Color.WHITE),
            content.indexOf(p3),
            content.indexOf(p3) + p3.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.findViewById<AutoFontTextView>(R.id.tv_content).text = content

        // The primary button starts disabled so it cannot be tapped before the reader reaches the
        // end.
        view.findViewById<ConstraintLayout>(R.id.cl_primary).isEnabled = false
        val sv = view.findViewById<ScrollBottomScrollView>(R.id.sv)
        sv.registerOnScrollViewScrollToBottom(object : ScrollBottomScrollView.OnScrollBottomListener {
            // Fired when the scroll view reaches its bottom: enables the primary button, switches
            // its text colour and hides tv_primary_2.
            override fun srollToBottom() {
                view.findViewById<ConstraintLayout>(R.id.cl_primary).isEnabled = true
                view.findViewById<AutoFontTextView>(R.id.tv_primary).setTextColor(activity!!.resources.getColor(R.color.common_text_5))
                view.findViewById<AutoFontTextView>(R.id.tv_primary_2).visibility = View.GONE
            }
        })

        // Declining reports false and closes the dialog at once.
        view.findViewById<AutoFontTextView>(R.id.tv_secondary).setOnClickListener {
            callback?.invoke(false)
            dismissAllowingStateLoss()
        }
        // Confirming only reports true; the dialog stays open, so closing it is up to whoever owns
        // the callback.
        view.findViewById<ConstraintLayout>(R.id.cl_primary).setOnClickListener {
            callback?.invoke(true)
        }
    }


    /**
     * A back press or an outside tap that cancels the dialog also counts as a decline.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.invoke(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Reports visibility changes to the NBS session before the framework handles them.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, SelOrderNotificationDialogFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(SelOrderNotificationDialogFragment::class.java.name)
        super.onCreate(savedInstanceState)
        // The style is set here because setStyle has to be called before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
        NBSFragmentSession.fragmentOnCreateEnd(SelOrderNotificationDialogFragment::class.java.name);
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SelOrderNotificationDialogFragment::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SelOrderNotificationDialogFragment::class.java.name, "com.velretro.trade.module.order.place.SelOrderNotificationDialogFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(SelOrderNotificationDialogFragment::class.java.name, "com.velretro.trade.module.order.place.SelOrderNotificationDialogFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SelOrderNotificationDialogFragment::class.java.name, "com.velretro.trade.module.order.place.SelOrderNotificationDialogFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(SelOrderNotificationDialogFragment::class.java.name, "com.velretro.trade.module.order.place.SelOrderNotificationDialogFragment")
    }

    /**
     * Inflates layout_sel_order_notification without attaching it; onViewCreated then binds the
     * views by id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        NBSFragmentSession.fragmentOnCreateViewBegin(SelOrderNotificationDialogFragment::class.java.name, "com.velretro.trade.module.order.place.SelOrderNotificationDialogFragment", container)
        val root = inflater.inflate(R.layout.layout_sel_order_notification, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(SelOrderNotificationDialogFragment::class.java.name, "com.velretro.trade.module.order.place.SelOrderNotificationDialogFragment")
        return root
    }
}
