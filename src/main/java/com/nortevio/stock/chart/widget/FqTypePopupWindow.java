/*
 * Shows a popup with three adjustment-type entries and reports the tapped one to a listener. The
 * constructor inflates the layout, wires each entry to the shared click handler and colors the BFQ
 * entry as chosen. After that the selectedType field drives coloring through updateTextColors,
 * which runs on setSelectedType, on each click and each time the popup is shown as a drop-down. A
 * click records the type, recolors, passes the button text and type to the listener, and dismisses
 * the popup.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.FQType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class FqTypePopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView qfqView;
    private TextView hfqView;
    private TextView bfqView;
    private OnFqTypeSelectedListener listener;
    /**
     * Starts as BFQ, which matches the colors resetTextColors paints in the constructor.
     */
    private FQType selectedType = FQType.BFQ;

    public FqTypePopupWindow(Context context) {
        this(context, 0);
    }

    public FqTypePopupWindow(Context context, int style) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_fq_container, null));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // Giving the popup a background, even a transparent one, lets touches outside it dismiss
        // it together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
        resetTextColors();
    }

    private void bindViews() {
        qfqView = getContentView().findViewById(R.id.qfq);
        hfqView = getContentView().findViewById(R.id.hfq);
        bfqView = getContentView().findViewById(R.id.bfq);
        qfqView.setOnClickListener(this);
        hfqView.setOnClickListener(this);
        bfqView.setOnClickListener(this);
    }

    /**
     * The entry matching selectedType gets common_text_1 and the other two get common_text_3, so
     * exactly one entry stands out.
     */
    private void updateTextColors() {
        int grayColor = ContextCompat.getColor(getContentView().getContext(), R.color.common_text_3);
        int blackColor = ContextCompat.getColor(getContentView().getContext(), R.color.common_text_1);
        qfqView.setTextColor(selectedType == FQType.QFQ ? blackColor : grayColor);
        hfqView.setTextColor(selectedType == FQType.HFQ ? blackColor : grayColor);
        bfqView.setTextColor(selectedType == FQType.BFQ ? blackColor : grayColor);
    }

    public void setOnFqTypeSelectedListener(OnFqTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(FQType selectedType) {
        this.selectedType = selectedType;
        updateTextColors();
    }

    /**
     * Ignores selectedType and paints BFQ as chosen; a later setSelectedType or showAsDropDown
     * paints from the field again.
     */
    public void resetTextColors() {
        int grayColor = ContextCompat.getColor(getContentView().getContext(), R.color.common_text_3);
        int blackColor = ContextCompat.getColor(getContentView().getContext(), R.color.common_text_1);
        qfqView.setTextColor(grayColor);
        hfqView.setTextColor(grayColor);
        bfqView.setTextColor(blackColor);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Any view other than the qfq and hfq entries falls through to BFQ, so the bfq id is never
        // compared directly.
        if (view.getId() == R.id.qfq) {
            selectedType = FQType.QFQ;
        } else if (view.getId() == R.id.hfq) {
            selectedType = FQType.HFQ;
        } else {
            selectedType = FQType.BFQ;
        }
        updateTextColors();
        if (listener != null) {
            // The cast depends on this handler being attached only to the three TextViews bound in
            // bindViews.
            listener.onFqTypeSelected(((TextView) view).getText().toString(), selectedType);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Recoloring after showing brings the highlight back in line with selectedType even if
        // resetTextColors ran since the last selection.
        super.showAsDropDown(anchor);
        updateTextColors();
    }

    public interface OnFqTypeSelectedListener {
        void onFqTypeSelected(String buttonText, FQType type);
    }
}
