/*
 * The opposite of CollapseTextSpan: a tap expands the CollapseTextView that holds it and tells the
 * listener with false. It keeps the parent's colors, highlight flag and listener field.
 */
package com.mt.trader.app.module.setctor.showalltextview;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class ExpandTextSpan extends CollapseTextSpan {

    public ExpandTextSpan(Context context, final CollapseListener listener) {
        super(context, listener);
    }

    /**
     * As in the parent, the view must be a CollapseTextView or the cast throws.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        ((CollapseTextView) view).setCollapsed(false);
        if (listener != null) {
            listener.onCollapseChanged(view, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }
}
