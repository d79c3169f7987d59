package com.nortevio.quotation.list.stockcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.ggt.widget.treemap.TreeMapColorUtil;
import com.sina.ggt.widget.treemap.ViewUtils;

/**
 * Legend under the stock cloud: the lowest value on the left, the tile colours from lowest through
 * zero to highest in the middle, the highest value on the right. Rank type 0 shows change rates in
 * percent, any other type shows net inflow amounts.
 */
public class StockCloudBottomView extends LinearLayout {

    private final TextView minText;
    private final View colorBar;
    private final TextView maxText;

    public StockCloudBottomView(Context context) {
        this(context, null);
    }

    public StockCloudBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) ViewUtils.dp2px(getResources(), 12);
        setPadding(padding, padding / 2, padding, padding / 2);

        minText = createLabel(context);
        addView(minText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        colorBar = new View(context);
        LayoutParams barParams = new LayoutParams(0, (int) ViewUtils.dp2px(getResources(), 8), 1);
        barParams.leftMargin = padding / 2;
        barParams.rightMargin = padding / 2;
        addView(colorBar, barParams);

        maxText = createLabel(context);
        addView(maxText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setTextColor(Color.parseColor("#FF666666"));
        return label;
    }

    /**
     * max and min are the ends of the colour range the tiles were coloured with.
     */
    public void setRange(double max, double min, int rankType) {
        minText.setText(format(min, rankType));
        maxText.setText(format(max, rankType));
        int[] colors = {
                Color.parseColor(TreeMapColorUtil.getTargetColor(min, max, min)),
                Color.parseColor(TreeMapColorUtil.getTargetColor(0, max, min)),
                Color.parseColor(TreeMapColorUtil.getTargetColor(max, max, min))
        };
        colorBar.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
    }

    private static String format(double value, int rankType) {
        if (rankType == 0) {
            return ViewUtils.formatDouble(value) + "%";
        }
        return ViewUtils.formatData(value);
    }
}
