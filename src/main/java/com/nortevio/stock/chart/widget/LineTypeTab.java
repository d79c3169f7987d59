/*
 * A tab in the chart's line-type bar. It reads its type value, label, group and new flags and an
 * index string from XML attributes, then inflates a label, a down arrow and a badge. Its
 * background is a StateListDrawable that switches between a themed fill with a thin bottom strip
 * and a rounded bar under the text when the tab is selected. setSelected recolours the label,
 * refresh rebuilds the background from the current ChartTheme, and setContentText relabels a
 * selected group tab from lineTypeTexts.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.model.LineType;
import com.sina.ggt.widget.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 例如 分时，日K，周K之类
 */
public class LineTypeTab extends RelativeLayout {
    /**
     * Raw type string; getLineType converts it on every call, so setLineType changes what the tab
     * reports straight away.
     */
    private String lineTypeValue;
    private String lineTypeText;
    private String originalLineTypeText;
    private boolean isNew;
    private boolean isGroup;
    private TextView textView;
    private ImageView arrowView;
    private ImageView newIcon;

    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    /**
     * readAttributes overwrites this default with the attribute, which may be null;
     * getCurrentIndex supplies the "MA" fallback.
     */
    private String index = "MA";
    Map<LineType, String> lineTypeTexts;

    {
        // Filled in an instance initializer, which runs before the constructor body, so the map is
        // ready before init. It has no entries for other LineType values, so setContentText falls
        // back for them.
        lineTypeTexts = new HashMap<>();
        lineTypeTexts.put(LineType.avg, "分时");
        lineTypeTexts.put(LineType.avg5d, "五日");
        lineTypeTexts.put(LineType.k1d, "日K");
        lineTypeTexts.put(LineType.k1w, "周K");
        lineTypeTexts.put(LineType.k1M, "月K");
        lineTypeTexts.put(LineType.k1m, "1分");
        lineTypeTexts.put(LineType.k5m, "5分");
        lineTypeTexts.put(LineType.k15m, "15分");
        lineTypeTexts.put(LineType.k30m, "30分");
        lineTypeTexts.put(LineType.k60m, "60分");
    }

    /**
     * Only the XML constructor exists, so the tab gets its type, label and flags from layout
     * attributes.
     */
    public LineTypeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        DensityUtils.dpToPx(getResources(), 32);
        // Attributes must be read first, because initViews uses lineTypeText, isGroup and isNew.
        readAttributes(attrs, defStyle);
        initViews();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LineTypeTab, defStyle, 0);
        try {
            lineTypeValue = typedArray.getString(R.styleable.LineTypeTab_lineType);
            lineTypeText = originalLineTypeText = typedArray.getString(R.styleable.LineTypeTab_lineTypeText);
            isGroup = typedArray.getBoolean(R.styleable.LineTypeTab_isGroup, false);
            isNew = typedArray.getBoolean(R.styleable.LineTypeTab_isNew, false);
            index = typedArray.getString(R.styleable.LineTypeTab_index);
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    private void updateBackground() {
        // A StateListDrawable uses the first state set that matches. The selected entry must come
        // before the empty set, which matches every state and would otherwise hide it.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, getSelectedDrawable());
        background.addState(new int[0], getDrawable());
        setBackground(background);
    }

    private void initViews() {
        // Inflates with this view as the root, so the child views belong to the tab and the
        // findViewById calls below can locate them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_stock_line_type, this);
        textView = (TextView) findViewById(R.id.tv_text);
        arrowView = (ImageView) findViewById(R.id.iv_down);
        newIcon = (ImageView) findViewById(R.id.iv_new);

        textView.setText(lineTypeText);
        if (isGroup) {
            arrowView.setVisibility(View.VISIBLE);
        }
        if (isNew) {
            newIcon.setVisibility(View.VISIBLE);
        }
        textView.setTextSize(ChartTheme.instance.kLine.barSpacing);
        // Sets the first background and text colour. The tab starts unselected, so it shows the
        // normal drawable and kLine.text.
        refresh();
    }

    /**
     * Built once and cached. Colours and border width come from ChartTheme on each draw, so theme
     * changes show without rebuilding it. It fills the view and then draws a bottom strip half as
     * tall as the converted lineWidth. For example, if dpToPx returns 2 px, the strip is 1 px.
     */
    private Drawable getDrawable() {
        if (normalDrawable == null) {
            normalDrawable = new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setColor(ChartTheme.instance.kLine.background);
                    canvas.drawRect(0, 0, getWidth(), getBottom(), paint);
                    paint.setColor(ChartTheme.instance.kLine.wickColor);
                    float borderWidth = DensityUtils.dpToPx(getResources(), ChartTheme.instance.volume.lineWidth);
                    canvas.drawRect(0, getBottom() - borderWidth / 2, getWidth(), getBottom(), paint);
                }
            });
        }
        return normalDrawable;
    }

    /**
     * Theme values are copied into the TabShape when it is built. refresh clears this cache so
     * that the next call picks up new theme colours.
     */
    private Drawable getSelectedDrawable() {
        if (selectedDrawable == null) {
            boolean animated = isPortrait();
            TabShape shape = new TabShape();
            shape.setFillColor(ChartTheme.instance.kLine.wickColor);
            shape.setCornerRadius(DensityUtils.dpToPx(getResources(), ChartTheme.instance.kLine.lineWidth));
            shape.setStrokeColor(ChartTheme.instance.kLine.downColor);
            shape.setBottomOffset(ChartTheme.instance.kLine.barGap);
            shape.setAnimated(animated);
            selectedDrawable = new ShapeDrawable(shape);
        }
        return selectedDrawable;
    }

    /**
     * Called from setSelected and refresh: upColor when selected, kLine.text otherwise.
     */
    private void updateTextColor() {
        if (isSelected()) {
            setTextColor(ChartTheme.instance.kLine.upColor);
        } else {
            setTextColor(ChartTheme.instance.kLine.text);
        }
    }

    private void updateArrow() {
        if (isGroup) {
            if (isSelected()) {
            } else {
            }
        }
    }

    private void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * The container calls this with true when it opens the popup and with false in onDismiss.
     */
    public void setArrowState(boolean isUp) {
        if (isUp) {
            arrowView.setImageResource(R.drawable.icon_min_down);
        } else {
            arrowView.setImageResource(R.drawable.icon_min_down);
        }
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Never returns null or empty, so callers can call equals on the result. A tab without an
     * index attribute reports "MA".
     */
    public String getCurrentIndex() {
        return TextUtils.isEmpty(index) ? "MA" : index;
    }

    public LineType getLineType() {
        return LineType.fromValue(lineTypeValue);
    }

    /**
     * Only a selected group tab is relabelled. A type found in lineTypeTexts uses its entry, for
     * example k15m gives "15分". Any other type gives "分钟".
     */
    public void setContentText(LineType type) {
        if (isGroup && isSelected()) {
            String text = lineTypeTexts.get(type);
            setLineTypeText(text == null ? "分钟" : text);
        }
    }

    public void setLineType(String lineType) {
        this.lineTypeValue = lineType;
    }

    /**
     * TabShape reads the label back from textView when it draws, so changing the text can also
     * change where the selected bar sits.
     */
    public void setLineTypeText(String lineTypeText) {
        this.lineTypeText = lineTypeText;
        if (textView != null) {
            textView.setText(lineTypeText);
        }
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Clears the cached selected drawable before building a new StateListDrawable, so the selected
     * state uses the current theme. The normal drawable stays cached.
     */
    public void refresh() {
        selectedDrawable = null;
        updateBackground();
        updateTextColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTextColor();
        updateArrow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    /**
     * Draws the selected indicator as a rounded bar bottomOffset dp tall at the bottom of the tab.
     * It is drawn in strokeColor with a corner radius of 2 dp, and its horizontal position depends
     * on the tab width and the current label.
     */
    class TabShape extends Shape {
        int fillColor;
        float cornerRadius;

        int strokeColor;
        int backgroundColor;

        float bottomOffset;

        public void setBottomOffset(float bottomOffset) {
            this.bottomOffset = bottomOffset;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
        }

        public void setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;

        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(backgroundColor);
            paint.setColor(fillColor);
            float b = getBottom();
            paint.setColor(strokeColor);
            // The bar runs from b0 = bottom minus offset down to the bottom. padding centres a 20
            // dp span: a 200 px wide tab with dip2px(20) = 40 gives padding 80 and a bar from 80
            // to 120.
            float offset = DensityUtils.dpToPx(getResources(), bottomOffset);
            float padding = (getWidth() - DisplayUtils.dip2px(getContext(),20))/2f;
            float b0 = getBottom() - offset;
            String text = textView.getText().toString();
            // These are the labels lineTypeTexts gives k1m to k60m. For them the bar starts 4 dp
            // from the left and ends padding + 8 dp from the right. With the numbers above at 2 px
            // per dp, it runs from 8 to 104.
            if (text.equals("1分") || text.equals("5分") || text.equals("15分") || text.equals("30分") || text.equals("60分")) {
                RectF rectF = new RectF(DensityUtils.dpToPx(getResources(), 4), b0, getWidth() - padding - DisplayUtils.dip2px(getContext(), 8), getBottom());
                canvas.drawRoundRect(rectF, DensityUtils.dpToPx(getResources(), 2), DensityUtils.dpToPx(getResources(), 2), paint);
            } else {
                RectF rectF = new RectF(padding, b0, getWidth() - padding, getBottom());
                canvas.drawRoundRect(rectF, DensityUtils.dpToPx(getResources(), 2), DensityUtils.dpToPx(getResources(), 2), paint);
            }
        }

        public void setAnimated(boolean animated) {
        }
    }
}
