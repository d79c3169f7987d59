/*
 * Header row for a stock list with two sortable columns, change percentage and latest price, each
 * showing a sort icon that mirrors a TrendMode held in a field. Callers push a state through the
 * two setCurrentTitleBar setters, which store it and redraw the matching icon. A click on a column
 * forwards that column's current state to the OptionalListener set by setTabClickListener. Unlike
 * the other headers here, it inflates no layout and registers no click listeners itself. Its three
 * view fields are filled only by DayOpticalStockListHeadWrap_ViewBinding, and onClick runs only if
 * some other code registers this object as a listener.
 */
package com.mt.trader.app.module.quote.optional.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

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
public class DayOpticalStockListHeadWrap extends FrameLayout implements View.OnClickListener {
    private OptionalListener tabClickListener;   // Tab 栏的监听

    @BindView(R.id.tv_head_quoted_price_change)
    TextView tvHeadQuotedPriceChange;  // 涨跌幅

    @BindView(R.id.tv_head_lastest_quoted_price)
    TextView tvHeadQuotedPrice;  // 最新股价

    @BindView(R.id.v_cut_line)
    View cutLine;  // 分割线

    /**
     * Neither state has an initializer and no constructor assigns one, so both start null. The
     * icon switches read these fields, and a switch on a null enum throws NullPointerException, so
     * the setters must be given a non-null TrendMode.
     */
    TrendMode raiseAndDownState;               // 涨跌幅状态
    TrendMode priceState;                      // 价格状态

    /**
     * 点击 涨跌幅
     */
    private void onRaiseAndDownClicked() {
        if (tabClickListener != null) {
            // Hands over the state as it stands now, because this class never advances it. A new
            // order reaches the icon only when a caller passes it to
            // setCurrentTitleBarRaiseAndDownState.
            tabClickListener.onStocksUpdated(raiseAndDownState);
        }
    }

    /**
     * 点击 股票最新价
     */
    private void onPriceClicked() {
        if (tabClickListener != null) {
            // The price column reports through onStocksRemoved, while the change column uses
            // onStocksUpdated, so a listener tells the two columns apart by which method fires.
            tabClickListener.onStocksRemoved(priceState);
        }
    }

    /**
     * 更新 最新价格
     */
    private void updatePriceIcon() {
        // Normal shows the default sort icon, HighDown the descending one and DownHigh the
        // ascending one. Any other TrendMode value matches no case and leaves the current icon in
        // place.
        switch (priceState) {
            case Normal:
                Drawable defaultTip = getResources().getDrawable(R.mipmap.ic_sort_default);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to the drawable's minimum size first.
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

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The NBS enter and exit calls bracket the whole handler, and the Sensors click tracking
        // runs just before the exit call.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // These are two separate if tests, but the ids differ, so at most one callback fires. A
        // click from any other view only reaches the tracking calls.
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
        // The field is stored before redrawing because updatePriceIcon reads the field, not the
        // argument.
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

    /**
     * Passes a null Context to FrameLayout. Only subclasses and classes in this package can call
     * this constructor.
     */
    protected DayOpticalStockListHeadWrap() {
        super(null);
    }

    public DayOpticalStockListHeadWrap(Context context) {
        super(context);
    }

    public DayOpticalStockListHeadWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
