/*
 * Shows a popup of five minute-interval tabs for choosing a chart line type and reports the tapped
 * tab to a listener. Each tab's tag holds the string that LineType.fromValue turns into a type,
 * and the tab's text goes to the listener as the button label. The selectedView field is what
 * updateTextColors paints from, and onClick sets it, recolors, moves the medium typeface to it,
 * notifies the listener and dismisses. highlightType and resetTextColors change colors directly
 * without touching selectedView, so the next refresh or click paints over them.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.LineType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.AutoFontTextView;

@NBSInstrumented
public class LineTypePopupWindow extends PopupWindow implements View.OnClickListener {
    private AutoFontTextView tv1m;
    private AutoFontTextView tv5m;
    private AutoFontTextView tv15m;
    private AutoFontTextView tv30m;
    private AutoFontTextView tv60m;
    private OnLineTypeSelectedListener listener;

    private AutoFontTextView selectedView;

    /**
     * Package-visible, so classes in the same package can read or replace the two tab colors
     * before the next recolor.
     */
    int unselectedColor = Color.parseColor("#73FFFFFF");
    int selectedColor = Color.parseColor("#D9FFFFFF");

    public LineTypePopupWindow(Context context, int width) {
        super(context);
        // The width is raised to at least 60dp in pixels; at a density of 3 the floor is 180px, so
        // a requested 120 becomes 180 while 300 stays 300.
        int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, context.getResources().getDisplayMetrics());
        if (width < minWidth) {
            width = minWidth;
        }
        setWidth(width);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_line_type_tab_container, null));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding has to follow setContentView, because bindViews looks every tab up in the
        // content view.
        bindViews();
    }

    private void bindViews() {
        LinearLayout llContainer = getContentView().findViewById(R.id.ll_tab_container_view);
        tv1m = getContentView().findViewById(R.id.tv_1m);
        tv5m = getContentView().findViewById(R.id.tv_5m);
        tv15m = getContentView().findViewById(R.id.tv_15m);
        tv30m = getContentView().findViewById(R.id.tv_30m);
        tv60m = getContentView().findViewById(R.id.tv_60m);

        tv1m.setOnClickListener(this);
        tv5m.setOnClickListener(this);
        tv15m.setOnClickListener(this);
        tv30m.setOnClickListener(this);
        tv60m.setOnClickListener(this);
        // selectedView is still null at this point, so this pass paints every tab in
        // unselectedColor.
        refresh();
    }

    public void setCategoryInfo(CategoryInfo info) {

    }

    /**
     * Tabs are compared by reference: the one that is selectedView gets selectedColor and the rest
     * unselectedColor, and with no selection every tab is unselected.
     */
    private void updateTextColors() {
        tv1m.setTextColor(selectedView == tv1m ? selectedColor : unselectedColor);
        tv5m.setTextColor(selectedView == tv5m ? selectedColor : unselectedColor);
        tv15m.setTextColor(selectedView == tv15m ? selectedColor : unselectedColor);
        tv30m.setTextColor(selectedView == tv30m ? selectedColor : unselectedColor);
        tv60m.setTextColor(selectedView == tv60m ? selectedColor : unselectedColor);
    }

    /**
     * Puts all five tabs back on the regular face; onClick then switches only the chosen tab to
     * medium, so those two calls must stay in that order.
     */
    public void applyTypeface() {
        tv1m.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular);
        tv5m.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular);
        tv15m.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular);
        tv30m.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular);
        tv60m.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular);
    }

    void resetTextColors() {
        // Returns without recoloring if any tab lookup gave null.
        if (tv1m == null) return;
        if (tv5m == null) return;
        if (tv15m == null) return;
        if (tv30m == null) return;
        if (tv60m == null) return;
        tv1m.setTextColor(unselectedColor);
        tv5m.setTextColor(unselectedColor);
        tv15m.setTextColor(unselectedColor);
        tv30m.setTextColor(unselectedColor);
        tv60m.setTextColor(unselectedColor);
    }

    public void setPopupWidth(int width) {
        View contentView = getContentView();
        if (contentView == null) return;
        DisplayMetrics metrics = contentView.getResources().getDisplayMetrics();
        // Converting with the pixel unit returns the number unchanged, so the width given is
        // applied as pixels.
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, metrics));
    }

    void highlightType(LineType type) {
        // type.value is compared with each tab's tag ignoring case, and matching tabs get
        // selectedColor; tabs that don't match keep whatever color they had, and selectedView is
        // left as it was.
        String key = type.value;
        String tvTimeType1M = (String) tv1m.getTag();
        String tvTimeType5M = (String) tv5m.getTag();
        String tvTimeType15M = (String) tv15m.getTag();
        String tvTimeType30M = (String) tv30m.getTag();
        String tvTimeType60M = (String) tv60m.getTag();

        if (key.equalsIgnoreCase(tvTimeType1M)) {
            tv1m.setTextColor(selectedColor);
        }

        if (key.equalsIgnoreCase(tvTimeType5M)) {
            tv5m.setTextColor(selectedColor);
        }

        if (key.equalsIgnoreCase(tvTimeType15M)) {
            tv15m.setTextColor(selectedColor);
        }

        if (key.equalsIgnoreCase(tvTimeType30M)) {
            tv30m.setTextColor(selectedColor);
        }

        if (key.equalsIgnoreCase(tvTimeType60M)) {
            tv60m.setTextColor(selectedColor);
        }
    }

    public void setOnLineTypeSelectedListener(OnLineTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        updateTextColors();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The cast depends on this handler being attached only to the five AutoFontTextView tabs
        // from bindViews.
        selectedView = (AutoFontTextView) view;
        updateTextColors();
        applyTypeface();
        selectedView.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium);
        if (listener != null) {
            // The tag is read as a String and turned into a LineType with fromValue before it
            // reaches the listener along with the tab text.
            listener.onLineTypeSelected(selectedView.getText().toString(), LineType.fromValue((String) selectedView.getTag()));
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface OnLineTypeSelectedListener {
        void onLineTypeSelected(String buttonText, LineType type);
    }

}
