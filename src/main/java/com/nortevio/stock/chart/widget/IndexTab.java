/*
 * Styles a text tab from its selected state, and its draw pass reapplies text color, background
 * and typeface on every frame. A change to selection or to ChartTheme therefore shows on the next
 * draw without any callback. refreshState applies the same three steps at once and also rebuilds
 * the cached selected background.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.style.ChartTheme;
import com.sina.ggt.widget.AutoFontTextView;

import java.util.Objects;

/**
 * Tab identified by the indexType XML attribute. Its colors, background and typeface follow
 * isSelected() and ChartTheme.instance.volume.
 */
public class IndexTab extends TextView {

    private Drawable selectedBackground;
    private String indexType;

    public IndexTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        loadAttributes(attrs, defStyle);
    }

    /**
     * indexType stays null when the attribute is absent. The TypedArray is recycled in the finally
     * block, so it is released even if a read throws. Font padding is turned off for every tab.
     */
    private void loadAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IndexTab, defStyle, 0);
        try {
            indexType = typedArray.getString(R.styleable.IndexTab_indexType);
            typedArray.getBoolean(R.styleable.IndexTab_enableSetting, true);
        } finally {
            typedArray.recycle();
        }
        setIncludeFontPadding(false);
    }

    /**
     * The selected background is built once and cached. Its shape reads the theme color each time
     * it draws, so the cached drawable still follows theme changes.
     */
    private void updateBackground() {
        if (isSelected()) {
            if (selectedBackground == null) {
                selectedBackground = new ShapeDrawable(new Shape() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        paint.setColor(ChartTheme.instance.volume.lineColor);
                        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                    }
                });
            }

            setBackground(selectedBackground);
        } else {
            setBackground(null);
        }
    }

    private void updateTextColor() {
        if (isSelected()) {
            setTextColor(ChartTheme.instance.volume.text);
        } else {
            setTextColor(ChartTheme.instance.volume.fillColor);
        }
    }

    /**
     * Selected tabs use the Medium face and others the Regular face, both looked up in
     * AutoFontTextView's default map. requireNonNull throws NullPointerException if the map has no
     * path for that face.
     */
    private void updateTypeface() {
        if (isSelected()) {
            AutoFontTextView.Companion companion = AutoFontTextView.Companion;
            Context context = getContext();
            String typefacePath = companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium);
            Objects.requireNonNull(typefacePath);
            setTypeface(companion.createTypeface(context, typefacePath));
        } else {
            AutoFontTextView.Companion companion = AutoFontTextView.Companion;
            Context context = getContext();
            String typefacePath = companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular);
            Objects.requireNonNull(typefacePath);
            setTypeface(companion.createTypeface(context, typefacePath));
        }
    }

    /**
     * Dropping the cached drawable forces a new one to be built. Color, background and typeface
     * are then applied right away instead of waiting for the next draw.
     */
    public void refreshState() {
        selectedBackground = null;
        updateTextColor();
        updateBackground();
        updateTypeface();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updateTextColor();
        updateBackground();
        updateTypeface();
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public void setEnableSetting(boolean b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
