/*
 * Backs the draggable stock list on the settings page. Each row shows a checkbox, symbol, name,
 * market icon, a pin button and a drag handle. Checking a row keeps item.checked and checkedStocks
 * in step and notifies the selection listener, while the pin button forwards the item and its
 * bound position to the stick listener. Drags start only from the handle. moveItemSafely keeps a
 * moved stock inside its market group, using the group bounds held in StockListSorter, then
 * refreshes the list directly, or by posting a refresh if a layout pass is running.
 */
package com.mt.trader.app.module.quote.setting.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.util.StockListSorter;
import com.velretro.quoteutils.QuoteDisplayHelper;
import com.velretro.quoteutils.QuoteFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ItemDragAdapter extends BaseItemDraggableAdapter<Stock, ItemDragAdapter.OptionalStockSettingViewHolder> implements View.OnTouchListener {

    /**
     * Holds the items whose checked flag is set. Click handlers add and remove entries, and
     * getCheckedStocks and selectAll rebuild it from the data.
     */
    private List<Stock> checkedStocks = new ArrayList<>();

    public ItemDragAdapter() {
        super(R.layout.item_optional_setting, new ArrayList<>());
    }

    /**
     * Removes first, then inserts, so toPosition indexes the list after removal; moving from 1 to
     * 3 in [A,B,C,D,E] gives [A,C,D,B,E].
     */
    private void moveItem(int toPosition, int fromPosition) {
        Stock stock = getData().get(fromPosition);
        getData().remove(fromPosition);
        getData().add(toPosition, stock);
    }

    private void bindContainerClick(OptionalStockSettingViewHolder helper, Stock item) {
        helper.checkboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The container toggles the checkbox itself, so a tap anywhere in it acts like a
                // checkbox tap, then runs the same bookkeeping.
                helper.checkBox.setChecked(!helper.checkBox.isChecked());
                if (helper.checkBox.isChecked()) {
                    item.checked = true;
                    checkedStocks.add(item);
                } else {
                    item.checked = false;
                    checkedStocks.remove(item);
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 绑定多选按钮的点击事件
     */
    private void bindCheckBoxClick(OptionalStockSettingViewHolder helper, Stock item) {
        helper.checkBox.setOnClickListener((View.OnClickListener) v -> {
            // The checkbox has already toggled when its click listener runs, so isChecked gives
            // the new state.
            if (helper.checkBox.isChecked()) {
                item.checked = true;
                checkedStocks.add(item);
            } else {
                item.checked = false;
                checkedStocks.remove(item);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 处理置顶按钮的点击事件
     */
    @SensorsDataInstrumented
    private void onStickClick(Stock item, int position, View v) {
        // The position passed is the one captured when this row was last bound.
        stickListener.onStick(item, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 置顶和非置顶的item背景色及各控件显示隐藏控制
     */
    private void applyItemStyle(OptionalStockSettingViewHolder helper, int bgId, int stickId, int visibility) {
        // Pinned and normal rows differ in background, pin icon and handle visibility;
        // onBindViewHolder picks the values from item.isTop.
        helper.rootContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(bgId));
        helper.stick.setImageResource(stickId);
        helper.drag.setVisibility(visibility);
    }

    @Override
    public void enableDragItem(@NonNull ItemTouchHelper touchHelper) {
        // Uses the handle view iv_drag as the drag toggle, with the long-press drag flag set.
        enableDragItem(touchHelper, R.id.iv_drag, true);
    }

    /**
     * While dragging, the row is raised by translationZ, which only exists from API 21, and the
     * handle shows the moving icon. The original drawable is stashed in the handle's tag under the
     * iv_drag key so it can be restored when the drag ends.
     */
    public void updateDragState(OptionalStockSettingViewHolder helper, boolean dragging) {
        if (dragging) {
            if (Build.VERSION.SDK_INT >= 21) {
                helper.rootContainer.setTranslationZ(10);
            }
            // Only the first dragging call stores the drawable, so repeated calls cannot replace
            // the original with the moving icon.
            if (helper.drag.getTag(R.id.iv_drag) == null) {
                helper.drag.setTag(R.id.iv_drag, helper.drag.getDrawable());
            }
            helper.drag.setImageResource(R.mipmap.optional_setting_moving);
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                helper.rootContainer.setTranslationZ(0);
            }
            Object normalIcon = helper.drag.getTag(R.id.iv_drag);
            // The tag is cleared after restoring, so the next drag stashes whatever the handle
            // shows then.
            if (normalIcon instanceof Drawable) {
                helper.drag.setImageDrawable((Drawable) normalIcon);
                helper.drag.setTag(R.id.iv_drag, null);
            }
        }
    }

    /**
     * 保证移动的目标位置在其所属的组中
     */
    public void moveItemSafely(int toPosition, int fromPosition) {
        // Cancels a refresh posted by an earlier move, leaving at most one pending after this
        // call.
        if (getRecyclerView() != null && getRecyclerView().getHandler() != null) {
            getRecyclerView().getHandler().removeCallbacks(refreshRunnable);
        }

        // Each market branch has its own bounds: HK uses firstGroupStart and firstGroupEnd, US
        // uses secondGroupStart and thirdGroupStart, and all others use secondGroupEnd and
        // thirdGroupEnd. A stock at or before its start bound goes to toPosition only if the row
        // after the bound is pinned; otherwise it is clamped to the start bound. A stock at or
        // past the end bound is clamped to it. Anything strictly between the bounds is not moved.
        // Example: with firstGroupStart 2 and firstGroupEnd 6, an HK stock dragged from 7 goes to
        // 6.
        if (QuoteFormatter.INSTANCE.isHkMarket(getData().get(fromPosition).market)) {
            // The size check skips the isTop lookup when start + 1 equals the list size.
            if (fromPosition <= StockListSorter.firstGroupStart && StockListSorter.firstGroupStart + 1 != getData().size() && getData().get(StockListSorter.firstGroupStart + 1).isTop) {
                moveItem(toPosition, fromPosition);
            } else if (fromPosition <= StockListSorter.firstGroupStart) {
                moveItem(StockListSorter.firstGroupStart, fromPosition);
            } else if (fromPosition >= StockListSorter.firstGroupEnd) {
                moveItem(StockListSorter.firstGroupEnd, fromPosition);
            }
        } else if (QuoteFormatter.INSTANCE.isUsMarket(getData().get(fromPosition).market)) {
            if (fromPosition <= StockListSorter.secondGroupStart && StockListSorter.secondGroupStart + 1 != getData().size() && getData().get(StockListSorter.secondGroupStart + 1).isTop) {
                moveItem(toPosition, fromPosition);
            } else if (fromPosition <= StockListSorter.secondGroupStart) {
                moveItem(StockListSorter.secondGroupStart, fromPosition);
            } else if (fromPosition >= StockListSorter.thirdGroupStart) {
                moveItem(StockListSorter.thirdGroupStart, fromPosition);
            }
        } else {
            if (fromPosition <= StockListSorter.secondGroupEnd && StockListSorter.secondGroupEnd + 1 != getData().size() && getData().get(StockListSorter.secondGroupEnd + 1).isTop) {
                moveItem(toPosition, fromPosition);
            } else if (fromPosition <= StockListSorter.secondGroupEnd) {
                moveItem(StockListSorter.secondGroupEnd, fromPosition);
            } else if (fromPosition >= StockListSorter.thirdGroupEnd) {
                moveItem(StockListSorter.thirdGroupEnd, fromPosition);
            }
        }
        // RecyclerView throws if notified while computing a layout, so in that case the refresh is
        // posted to run afterwards.
        if (getRecyclerView() != null && getRecyclerView().isComputingLayout()) {
            getRecyclerView().post(refreshRunnable);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * One shared instance, so removeCallbacks can cancel a refresh that was posted earlier.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    @Override
    protected void convert(OptionalStockSettingViewHolder helper, Stock item) {
        // The checkbox state comes from item.checked, so a recycled row shows this item's
        // selection, not the previous row's.
        helper.checkBox.setChecked(item.checked);
        helper.stockId.setText(item.symbol);
        helper.stockName.setText(item.name);

        // When exchange is null, the icon is left unchanged.
        if (helper.itemView != null && helper.itemView.getContext() != null && item != null && item.exchange != null) {
            helper.ivIcon.setImageResource(QuoteDisplayHelper.INSTANCE.getMarketIconByExchange(helper.itemView.getContext(), item.exchange, item.market, false));
        }
    }

    /**
     * 获取当前列表中所有被选中的项目
     *
     * @return 当前所有被选中的项目
     */
    public List<Stock> getCheckedStocks() {
        // Rebuilt from the items' checked flags on each call, in data order. The returned list is
        // the adapter's own field, so it changes with later selections.
        checkedStocks.clear();
        for (Stock stock : getData()) {
            if (stock.checked) {
                checkedStocks.add(stock);
            }
        }
        return checkedStocks;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Cancels any posted refresh so it cannot run after the adapter is detached.
        recyclerView.getHandler().removeCallbacks(refreshRunnable);
        super.onDetachedFromRecyclerView(recyclerView);
    }


    SelectionListener selectionListener;
    StickListener stickListener;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The pin shows its checked icon while pressed and the normal icon on release or cancel.
        // Returning false lets the click listener still receive the tap.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.iv_stick) {
                    ((ImageView) v).setImageResource(R.mipmap.optional_setting_top_checked);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v.getId() == R.id.iv_stick) {
                    ((ImageView) v).setImageResource(R.mipmap.optional_setting_top);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setToggleDragOnLongPress(boolean toggleDragOnLongPress) {
        super.setToggleDragOnLongPress(toggleDragOnLongPress);
        // Whatever the flag, the handle stays the toggle view.
        setToggleViewId(R.id.iv_drag);
    }

    @Override
    public void onBindViewHolder(OptionalStockSettingViewHolder helper, int position) {
        // super binds the row through convert first; the listeners set below capture this item and
        // position.
        super.onBindViewHolder(helper, position);

        Stock item = getItem(position);
        if (item == null) {
            return;
        }

        // The row's own long-click listener is removed, so dragging is left to the handle
        // configured in enableDragItem.
        helper.itemView.setOnLongClickListener(null);
        bindCheckBoxClick(helper, item);
        bindContainerClick(helper, item);

        // This adapter listens to pin touches so the pin icon follows the press.
        helper.stick.setOnTouchListener(this);
        helper.stick.setOnClickListener(v -> onStickClick(item, position, v));

        // Pinned rows hide the handle with INVISIBLE, which keeps its space in the layout; other
        // rows show it.
        if (item != null && item.isTop) {
            applyItemStyle(helper, R.drawable.ggt_bg_stock_list_top_item, R.mipmap.optional_setting_top_checked, View.INVISIBLE);
        } else {
            applyItemStyle(helper, R.drawable.ggt_bg_previous_item, R.mipmap.optional_setting_top, View.VISIBLE);
        }
    }

    /**
     * 全选或全不选
     *
     * @param isSelectAll 是否全选
     */
    public void selectAll(boolean isSelectAll) {
        // Sets every item's flag and rebuilds checkedStocks as either all items or none, then
        // redraws all rows so each checkbox follows its flag.
        checkedStocks.clear();
        for (Stock stock : getData()) {
            stock.checked = isSelectAll;
        }
        if (isSelectAll) {
            checkedStocks.addAll(getData());
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setStickListener(StickListener stickListener) {
        this.stickListener = stickListener;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public interface StickListener {
        void onStick(Stock item, int position);
    }

    /**
     * ButterKnife fills these fields in the constructor from the row view; the binding class can
     * null them again through unbind.
     */
    public static class OptionalStockSettingViewHolder extends BaseViewHolder {
        @BindView(R.id.check_box)
        public CheckBox checkBox;
        @BindView(R.id.tv_stock_name)
        public TextView stockName;
        @BindView(R.id.tv_stock_code)
        public TextView stockId;
        @BindView(R.id.iv_stick)
        public ImageView stick;
        @BindView(R.id.iv_drag)
        public ImageView drag;
        @BindView(com.nortevio.quotation.R.id.rl_container)
        public RelativeLayout rootContainer;
        @BindView(R.id.fl_checkbox_container)
        public RelativeLayout checkboxContainer;
        @BindView(R.id.iv_stock_icon)
        public ImageView ivIcon;

        public OptionalStockSettingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
