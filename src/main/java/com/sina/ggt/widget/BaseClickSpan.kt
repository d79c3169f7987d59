/*
 * Makes a span of text clickable, forwarding taps to the given listener between the enter and exit
 * calls of two analytics instrumentation libraries, and draws the span without underline in an
 * optional fixed color.
 */
package com.sina.ggt.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class BaseClickSpan(
        private val onClickListener: View.OnClickListener,
        private val color: Int? = null
) : ClickableSpan() {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        onClickListener.onClick(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Without a color, the paint keeps whatever color the text already has.
        if (color != null) {
            ds.color = color
        }
        ds.isUnderlineText = false
    }
}
