/*
 * A clickable span that collapses the CollapseTextView holding it when tapped and then tells the
 * listener with true. Its drawing sets brand-blue text with no underline, on a gray background
 * when highlighted and a transparent one otherwise. ExpandTextSpan reuses this styling and the
 * listener.
 */
package com.mt.trader.app.module.setctor.showalltextview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class CollapseTextSpan extends ClickableSpan {

    private Context context;
    private boolean highlighted = false;
    protected CollapseListener listener;

    public CollapseTextSpan(Context context, final CollapseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * The clicked view must be a CollapseTextView, or the cast throws ClassCastException; a null
     * listener is skipped.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        ((CollapseTextView) view).setCollapsed(true);
        if (listener != null) {
            listener.onCollapseChanged(view, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (highlighted) {
            ds.bgColor = context.getResources().getColor(android.R.color.darker_gray);
        } else {
            ds.bgColor = context.getResources().getColor(android.R.color.transparent);
        }
        ds.setColor(context.getResources().getColor(R.color.common_brand_blue));
        ds.setUnderlineText(false);
    }
}
