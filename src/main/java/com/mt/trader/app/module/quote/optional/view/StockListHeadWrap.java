/*
 * Header row for a stock list that inflates stock_s_list_head, binds its views with ButterKnife
 * and shows a sort icon beside the change-percentage and latest-price columns. initView binds the
 * views, sets both TrendMode states to Normal, gives both columns the default icon and registers
 * this object for clicks, in that order. Callers push new states through the two setters, each of
 * which redraws one icon. A click forwards that column's current state to the OptionalListener.
 * clearPriceIcon strips the latest-price icon without touching its state.
 */
package com.mt.trader.app.module.quote.optional.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.TrendMode;
import com.mt.trader.app.module.quote.optional.callback.OptionalListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 自选股列表标题栏
 *
 */
@NBSInstrumented
public class StockListHeadWrap extends FrameLayout implements View.OnClickListener {
    private OptionalListener tabClickListener;   // Tab 栏的监听

    @BindView(R.id.tv_head_quoted_price_change)
    TextView tvHeadQuotedPriceChange;  // 涨跌幅

    @BindView(R.id.tv_head_lastest_quoted_price)
    TextView tvHeadQuotedPrice;  // 最新股价

    @BindView(R.id.v_cut_line)
    View cutLine;  // 分割线

    TrendMode raiseAndDownState;               // 涨跌幅状态
    TrendMode priceState;                      // 价格状态

    public StockListHeadWrap(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr so that all set-up runs in the three-argument constructor.
        this(context, attrs, -1);
    }

    public StockListHeadWrap(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 点击 涨跌幅
     */
    private void onRaiseAndDownClicked() {
        if (tabClickListener != null) {
            // The click forwards the stored state unchanged. A new order shows up only after a
            // caller passes it to setCurrentTitleBarRaiseAndDownState.
            tabClickListener.onStocksUpdated(raiseAndDownState);
        }
    }

    /**
     * 点击 股票最新价
     */
    private void onPriceClicked() {
        if (tabClickListener != null) {
            // Price clicks use onStocksRemoved and change clicks use onStocksUpdated, so the
            // listener tells the columns apart by which method fires.
            tabClickListener.onStocksRemoved(priceState);
        }
    }

    private void bindClickListeners() {
        tvHeadQuotedPriceChange.setOnClickListener(this);
        tvHeadQuotedPrice.setOnClickListener(this);
    }

    private void initView(Context context) {
        // With attachToRoot true, the layout's views are placed under this FrameLayout, so
        // ButterKnife can find them from the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.stock_s_list_head, this, true);
        // Binding must happen before any use of the three view fields, which are null until then.
        // The returned Unbinder is dropped, so the fields stay bound for the life of this view.
        ButterKnife.bind(this, view);
        // Both states start at Normal, so a click before any setter call forwards Normal instead
        // of null.
        priceState = raiseAndDownState = TrendMode.Normal;
        // One Drawable is shared by both columns. Its bounds are set to its minimum size because
        // setCompoundDrawables draws nothing without bounds.
        Drawable defaultTip = getResources().getDrawable(R.mipmap.ic_sort_default);
        defaultTip.setBounds(0, 0, defaultTip.getMinimumWidth(), defaultTip.getMinimumHeight());
        tvHeadQuotedPriceChange.setCompoundDrawables(null, null, defaultTip, null);
        tvHeadQuotedPrice.setCompoundDrawables(null, null, defaultTip, null);
        bindClickListeners();

    }

    /**
     * 更新 最新价格
     */
    private void updatePriceIcon() {
        // Normal shows the default icon, HighDown the descending one and DownHigh the ascending
        // one. Other TrendMode values match no case and keep the current icon, and a null state
        // throws NullPointerException.
        switch (priceState) {
            case Normal:
                Drawable defaultTip = getResources().getDrawable(R.mipmap.ic_sort_default);
                defaultTip.setBounds(0, 0, defaultTip.getMinimumWidth(), defaultTip.getMinimumHeight());
                tvHeadQuotedPrice.setCompoundDrawables(null, null, defaultTip, null);
                break;
            case HighDown:
                Drawable topTip = getResources().getDrawable(R.mipmap.ic_sort_descending);
                topTip.setBounds(0, 0, topTip.getMinimumWidth(), topTip.getMinimumHeight());
                tvHeadQuotedPrice.setCompoundDrawables(null, null, topTip, null);
                break;
            case DownHigh:
                Drawable endTip = getResources().getDrawable(R.mipmap.ic_sort_ascending);
                endTip.setBounds(0, 0, endTip.getMinimumWidth(), endTip.getMinimumHeight());
                tvHeadQuotedPrice.setCompoundDrawables(null, null, endTip, null);
                break;
        }
    }

    /**
     * 更新 涨跌幅
     */
    private void updateRaiseAndDownIcon() {
        // Same mapping as updatePriceIcon, applied to the change-percentage column.
        switch (raiseAndDownState) {
            case Normal:
                Drawable defaultTip = getResources().getDrawable(R.mipmap.ic_sort_default);
                defaultTip.setBounds(0, 0, defaultTip.getMinimumWidth(), defaultTip.getMinimumHeight());
                tvHeadQuotedPriceChange.setCompoundDrawables(null, null, defaultTip, null);
                break;
            case HighDown:
                Drawable topTip = getResources().getDrawable(R.mipmap.ic_sort_descending);
                topTip.setBounds(0, 0, topTip.getMinimumWidth(), topTip.getMinimumHeight());
                tvHeadQuotedPriceChange.setCompoundDrawables(null, null, topTip, null);
                break;
            case DownHigh:
                Drawable endTip = getResources().getDrawable(R.mipmap.ic_sort_ascending);
                endTip.setBounds(0, 0, endTip.getMinimumWidth(), endTip.getMinimumHeight());
                tvHeadQuotedPriceChange.setCompoundDrawables(null, null, endTip, null);
                break;
        }
    }

    public void clearPriceIcon() {
        // Removes only the latest-price icon, and priceState keeps its value, so the next
        // setCurrentTitleBarPriceState call draws an icon again. There is no matching method for
        // the change column.
        tvHeadQuotedPrice.setCompoundDrawables(null, null, null, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The id tests are separate, but only one can match. The NBS calls bracket the handler,
        // and Sensors records the click before the exit call.
        if (view.getId() == R.id.tv_head_quoted_price_change) {
            onRaiseAndDownClicked();
        }
        if (view.getId() == R.id.tv_head_lastest_quoted_price) {
            onPriceClicked();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置 价格排序状态
     *
     * @param priceState
     */
    public void setCurrentTitleBarPriceState(TrendMode priceState) {
        // Stored before redrawing, because updatePriceIcon reads the field.
        this.priceState = priceState;
        updatePriceIcon();
    }

    /**
     * 设置 涨跌幅排序状态
     *
     * @param raiseAndDownState
     */
    public void setCurrentTitleBarRaiseAndDownState(TrendMode raiseAndDownState) {
        this.raiseAndDownState = raiseAndDownState;
        updateRaiseAndDownIcon();
    }

    /**
     * 设置 当前的 tab 点击监听
     *
     * @param tabClickListener 设置 当前的 tab 点击监听
     */
    public void setTabClickListener(OptionalListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
}
