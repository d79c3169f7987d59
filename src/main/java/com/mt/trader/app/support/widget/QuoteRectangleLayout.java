/*
 * Quote tile that reads a stock code and name from XML attributes at construction and inflates its
 * own layout once this view's inflation finishes. It shows the name and exposes the price and
 * change text views for callers to fill. The child text views exist only after onFinishInflate, so
 * their getters return null before that.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mt.trader.app.R;

public class QuoteRectangleLayout extends FrameLayout {

    private String stockCode;
    private String stockName;

    private TextView stockNameText;
    private TextView currentPriceText;
    private TextView upDownText;
    private TextView upDownPercentText;

    public QuoteRectangleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuoteRectangleLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //自定义属性
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Index 0 is read as the code and index 1 as the name, following the order of entries in
        // the QuoteRectangleLayout styleable array. An attribute absent from the XML yields null.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.QuoteRectangleLayout);
        stockName = type.getString(1);
        stockCode = type.getString(0);
        // Recycling returns the TypedArray for reuse, so it comes only after both reads.
        type.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after any children declared in XML have been added, so the inflated views are
        // appended after them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_quote_rectangle, this, true);
        stockNameText = findViewById(R.id.tv_stock_name);
        currentPriceText = findViewById(R.id.tv_current_price);
        upDownText = findViewById(R.id.tv_up_down);
        upDownPercentText = findViewById(R.id.tv_up_down_percent);

        // A null name leaves the text empty.
        stockNameText.setText(stockName);
    }

    /**
     * Returns null when no code attribute was given.
     */
    public String getStockCode() {
        return stockCode;
    }

    public TextView getStockNameText() {
        return stockNameText;
    }

    public TextView getCurrentPriceText() {
        return currentPriceText;
    }

    public TextView getUpDownText() {
        return upDownText;
    }

    public TextView getUpDownPercentText() {
        return upDownPercentText;
    }
}
