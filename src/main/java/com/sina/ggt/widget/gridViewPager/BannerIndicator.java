/*
 * Shows a horizontal row of indicator views inflated from one layout and marks one of them as
 * selected, for use with or without a ViewPager. With setViewPager, the indicator listens for page
 * changes and for adapter data changes, so it re-selects on each page switch and rebuilds when the
 * adapter's size changes. Without a pager, setIndicators and setSelectedPos set the count and
 * position by hand. A custom count above zero overrides the adapter's count, and a selectedPos of
 * zero or more overrides the pager's current item. Every selection change goes through
 * setSelectedChild, which moves the selected state and any width override from the old child to
 * the new one.
 */
package com.sina.ggt.widget.gridViewPager;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.widget.DisplayUtils;
import com.sina.ggt.widget.R;

@NBSInstrumented
public class BannerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private int indicatorLayoutId;//样式
    private int count = 0;//指示器的个数，若有自定义为自定义个数，没有则为Adapter中的个数
    /**
     * A value of -1 means the position comes from viewPager.getCurrentItem(); see getSelectPos.
     */
    private int selectedPos = -1;//当前选中位置
    private ViewPager viewPager;//可选，当存在时，为viewpage中Adapter个数，没有则为自定义count
    private PagerAdapter adapter;//可选，当viewPager存在时，为viewPager中的adapter
    private OnIndicatorChangeListener changeListener;//当前指示器改变后的回调
    private View selectedView;//当前选中的指示器
    private int selectedWidth = 0;//选中后指示器的宽
    private int unSelectedWidth = 0;//未选中指示器宽
    /**
     * The children are rebuilt only when their number differs from the adapter's count, and the
     * selection is re-synced after every change.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null || adapter == null) return;
            if (getChildCount() != adapter.getCount()) {
                removeAllViews();
                addIndicators();
            }
            setSelectedChild();
        }
    };

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
        indicatorLayoutId = arr.getResourceId(R.styleable.BannerIndicator_indicator_layoutId, 0);
        selectedWidth = arr.getDimensionPixelSize(R.styleable.BannerIndicator_indicator_selected_width, 0);
        unSelectedWidth = arr.getDimensionPixelSize(R.styleable.BannerIndicator_indicator_unselected_width, 0);
        arr.recycle();
    }

    private void addIndicators() {
        // Zero or one item adds no views at all, so a single page shows no indicator.
        if (getCount() <= 1) return;
        for (int i = 0; i < getCount(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(indicatorLayoutId, this, false);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            // The 8dp right margin goes on every view except the last, so the gaps fall only
            // between dots. With 3 views that makes 2 gaps.
            if (i != getCount() - 1) {
                params.rightMargin = DisplayUtils.dip2px(getContext(), 8);
            }
            // Widths are overridden only when both sizes are set; views start at the unselected
            // width and setSelectedChild widens the chosen one.
            if (selectedWidth > 0 && unSelectedWidth > 0) {
                params.width = unSelectedWidth;
            }
            addView(view);
        }
    }

    private int getCount() {
        // A count of zero or less falls back to the adapter, so the adapter must exist in that
        // case.
        return count <= 0 ? adapter.getCount() : count;
    }

    private int getSelectPos() {
        return selectedPos < 0 ? viewPager.getCurrentItem() : selectedPos;
    }

    /**
     * 设置指示器是否选中
     */
    private void setSelectedChild() {
        // When the target child is already selected, nothing happens and the listener is not
        // called again. If the position has no child, getChildAt gives null: the old view is
        // cleared, selectedView becomes null and no callback fires.
        if (selectedView != getChildAt(getSelectPos())) {
            // Keeps the previous view so the listener receives it; it is null on the first
            // selection.
            View temp = selectedView;
            if (selectedView != null) {
                selectedView.setSelected(false);
                // The old view's width is reset only when an unselected width is configured.
                if (unSelectedWidth > 0) {
                    ViewGroup.LayoutParams params = selectedView.getLayoutParams();
                    params.width = unSelectedWidth;
                    selectedView.setLayoutParams(params);
                }
            }
            selectedView = getChildAt(getSelectPos());
            if (selectedView == null) return;
            selectedView.setSelected(true);
            if (selectedWidth > 0) {
                ViewGroup.LayoutParams params = selectedView.getLayoutParams();
                params.width = selectedWidth;
                selectedView.setLayoutParams(params);

            }
            if (changeListener != null) {
                changeListener.onIndicatorChange(selectedView, temp);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The instrumentation enter and exit calls wrap the selection update.
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        setSelectedChild();
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置ViewPager
     */
    @SuppressWarnings("ConstantConditions")
    public void setViewPager(ViewPager viewPager) {
        // Detaches the listener and observer from the old pager and its adapter, and clears its
        // dots, so the old pager's events no longer change this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(dataSetObserver);
            }
            removeAllViews();
        }
        this.viewPager = viewPager;
        // The pager must already have an adapter, because the observer is registered on it without
        // a null check.
        adapter = viewPager.getAdapter();
        viewPager.addOnPageChangeListener(this);

        //跟随PagerAdapter变化
        adapter.registerDataSetObserver(dataSetObserver);

        addIndicators();
        setSelectedChild();
    }

    /**
     * 设置指示器的个数
     */
    public void setIndicators(int count) {
        // Changing the count resets the selection to 0. If selectedPos is already 0,
        // setSelectedPos would ignore the call as unchanged, so setSelectedChild is called
        // directly.
        if (getChildCount() != count) {
            removeAllViews();
            this.count = count;
            addIndicators();
            if (selectedPos == 0) setSelectedChild(); else setSelectedPos(0);
        }
    }

    /**
     * 设置指示器切换时候的监听
     */
    public void setOnListener(OnIndicatorChangeListener onListener) {
        this.changeListener = onListener;
    }

    /**
     * 设置已选中位置
     */
    public void setSelectedPos(int pos) {
        // Selection requests are dropped until indicators exist, so selectedPos stays unchanged.
        if (getChildCount() == 0) return;
        if (pos != selectedPos) {
            selectedPos = pos;
            setSelectedChild();
        }
    }

    public interface OnIndicatorChangeListener {
        /**
         * cur is the newly selected view; pre is the previous one, or null.
         */
        void onIndicatorChange(View cur, View pre);
    }
}
