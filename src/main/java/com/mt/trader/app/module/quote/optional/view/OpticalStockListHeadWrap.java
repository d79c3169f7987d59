/*
 * Header row for a stock list that inflates its own layout and shows a sort icon beside the
 * change-percentage and latest-price columns, each tracking a TrendMode. Construction inflates
 * op_s_list_head, looks up the views, gives both columns the default icon and registers this
 * object as their click listener. Callers set states through the two setters, each of which
 * redraws one icon. A click forwards the column's current state to the OptionalListener. Further
 * public methods rename the name column, clear either icon and show or hide the divider line.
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
public class OpticalStockListHeadWrap extends FrameLayout implements View.OnClickListener {
    private OptionalListener tabClickListener;   // Tab 栏的监听

    private TextView priceChangeView;  // 涨跌幅

    private TextView latestPriceView;  // 最新股价

    private View cutLineView;

    TrendMode raiseAndDownState;               // 涨跌幅状态
    /**
     * The chained assignment sets both fields to Normal. Field initializers run after the
     * FrameLayout constructor and before the rest of the three-argument constructor, so initView
     * and any early click already see Normal rather than null.
     */
    TrendMode priceState = raiseAndDownState = TrendMode.Normal;

    public OpticalStockListHeadWrap(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with -1 as defStyleAttr, so all set-up runs through the three-argument
        // constructor.
        this(context, attrs, -1);
    }

    public OpticalStockListHeadWrap(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 点击 涨跌幅
     */
    private void onRaiseAndDownClicked() {
        if (tabClickListener != null) {
            // Forwards the state last set by a caller, because clicking does not change it. The
            // icon moves only when a caller calls setCurrentTitleBarRaiseAndDownState.
            tabClickListener.onStocksUpdated(raiseAndDownState);
        }
    }

    /**
     * 点击 股票最新价
     */
    private void onPriceClicked() {
        if (tabClickListener != null) {
            // The price column reports through onStocksRemoved, and the change column through
            // onStocksUpdated.
            tabClickListener.onStocksRemoved(priceState);
        }
    }

    private void bindClickListeners() {
        priceChangeView.setOnClickListener(this);
        latestPriceView.setOnClickListener(this);
    }

    private void initView(Context context) {
        // With attachToRoot true, the inflated views are added under this FrameLayout and this
        // layout itself is returned, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.op_s_list_head, this, true);
        priceChangeView = view.findViewById(R.id.tv_head_quoted_price_change);
        latestPriceView = view.findViewById(R.id.tv_head_latest_price);
        cutLineView = view.findViewById(R.id.v_cut_line);
        // A single Drawable with one set of bounds is shared by both columns. setCompoundDrawables
        // draws nothing without bounds, so setBounds comes first.
        Drawable defaultTip = getResources().getDrawable(R.mipmap.icon_sort_default);
        defaultTip.setBounds(0, 0, defaultTip.getMinimumWidth(), defaultTip.getMinimumHeight());
        priceChangeView.setCompoundDrawables(null, null, defaultTip, null);
        latestPriceView.setCompoundDrawables(null, null, defaultTip, null);
        // Listeners are attached last, after both views have been found, because
        // bindClickListeners dereferences both fields.
        bindClickListeners();

    }

    /**
     * 更新 最新价格
     */
    private void updatePriceIcon() {
        // Normal maps to icon_sort_default, HighDown to icon_sort_down and DownHigh to
        // icon_sort_up. An unlisted TrendMode leaves the icon unchanged, and a null state throws
        // NullPointerException.
        switch (priceState) {
            case Normal:
                Drawable defaultTip = getResources().getDrawable(R.mipmap.icon_sort_default);
                defaultTip.setBounds(0, 0, defaultTip.getMinimumWidth(), defaultTip.getMinimumHeight());
                latestPriceView.setCompoundDrawables(null, null, defaultTip, null);
                break;
            case HighDown:
                Drawable topTip = getResources().getDrawable(R.mipmap.icon_sort_down);
                topTip.setBounds(0, 0, topTip.getMinimumWidth(), topTip.getMinimumHeight());
                latestPriceView.setCompoundDrawables(null, null, topTip, null);
                break;
            case DownHigh:
                Drawable endTip = getResources().getDrawable(R.mipmap.icon_sort_up);
                endTip.setBounds(0, 0, endTip.getMinimumWidth(), endTip.getMinimumHeight());
                latestPriceView.setCompoundDrawables(null, null, endTip, null);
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
                Drawable defaultTip = getResources().getDrawable(R.mipmap.icon_sort_default);
                defaultTip.setBounds(0, 0, defaultTip.getMinimumWidth(), defaultTip.getMinimumHeight());
                priceChangeView.setCompoundDrawables(null, null, defaultTip, null);
                break;
            case HighDown:
                Drawable topTip = getResources().getDrawable(R.mipmap.icon_sort_down);
                topTip.setBounds(0, 0, topTip.getMinimumWidth(), topTip.getMinimumHeight());
                priceChangeView.setCompoundDrawables(null, null, topTip, null);
                break;
            case DownHigh:
                Drawable endTip = getResources().getDrawable(R.mipmap.icon_sort_up);
                endTip.setBounds(0, 0, endTip.getMinimumWidth(), endTip.getMinimumHeight());
                priceChangeView.setCompoundDrawables(null, null, endTip, null);
                break;
        }
    }

    public void setNameTitle(String title) {
        // Looks the view up on every call instead of caching it. The layout must contain
        // tv_head_all_stock_type, or textView is null.
        TextView textView = findViewById(R.id.tv_head_all_stock_type);
        textView.setText(title);
    }

    public void hideCutLine() {
        // The null check lets the call return quietly when the layout has no v_cut_line view.
        if (cutLineView == null) return;
        // INVISIBLE keeps the line's space in the layout, so hiding it does not shift the columns.
        cutLineView.setVisibility(INVISIBLE);
    }

    public void clearPriceChangeIcon() {
        // Removes only the icon, and raiseAndDownState keeps its value. The next
        // setCurrentTitleBarRaiseAndDownState call draws an icon again.
        priceChangeView.setCompoundDrawables(null, null, null, null);
    }

    public void clearLatestPriceIcon() {
        // Same as clearPriceChangeIcon, for the latest-price column; priceState is untouched.
        latestPriceView.setCompoundDrawables(null, null, null, null);
    }

    public void showCutLine() {
        if (cutLineView == null) return;
        cutLineView.setVisibility(VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The two ids differ, so at most one callback fires. The NBS enter and exit calls bracket
        // the handler, with Sensors click tracking just before the exit call.
        if (view.getId() == R.id.tv_head_quoted_price_change) {
            onRaiseAndDownClicked();
        }
        if (view.getId() == R.id.tv_head_latest_price) {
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
        // The field is set first because updatePriceIcon reads the field, not the argument.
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
