/*
 * Hosts a horizontally scrolling row of IndexTab views, inflated from the layout named by the
 * indexLayout attribute, and tracks one selected tab. The constructor inflates that layout, then
 * bindTabs indexes each IndexTab by its indexType and installs a shared click handler. The
 * selectedIndex attribute can replace the default first tab. Every selection change, whether from
 * a tap, selectNextTab or setCurrentTabIndex, passes through that click handler. The handler
 * updates selectedTab and reports the old and new types to the IndexChangedListener.
 */
package com.nortevio.stock.chart.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.listener.IndexChangedListener;
import com.nortevio.stock.chart.style.ChartTheme;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class IndexTabContainer extends HorizontalScrollView {

    /**
     * Iteration follows child order. If an indexType repeats, the later tab replaces the earlier
     * one's value but keeps the earlier position.
     */
    protected LinkedHashMap<String, IndexTab> tabMap = new LinkedHashMap<>();
    protected IndexTab selectedTab;
    protected IndexChangedListener indexListener = IndexChangedListener.DEFAULT;

    public IndexTabContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTabContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexTabContainer, defStyleAttr, 0);
        // A value of -1 marks a missing indexLayout, which makes the constructor throw
        // IllegalArgumentException.
        int layoutId = typedArray.getResourceId(R.styleable.IndexTabContainer_indexLayout, -1);
        String chooseIndex = typedArray.getString(R.styleable.IndexTabContainer_selectedIndex);
        typedArray.recycle();
        if (layoutId == -1) {
            throw new IllegalArgumentException("IndexTabContainer must set indexLayout property");
        }
        LayoutInflater.from(context).inflate(layoutId, this, true);
        bindTabs();
        // An empty or unknown selectedIndex keeps the default set by bindTabs.
        if (!TextUtils.isEmpty(chooseIndex) && tabMap.get(chooseIndex) != null) {
            selectedTab = tabMap.get(chooseIndex);
        }
        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
        this.setBackgroundDrawable(getBgDrawable());
    }

    /**
     * The fill color is read from the theme when the shape draws, not when the drawable is built.
     */
    private ShapeDrawable getBgDrawable() {
        return new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(ChartTheme.instance.volume.background);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        });
    }

    /**
     * Only the direct children of the first child are scanned. Views that are not IndexTab are
     * skipped but still count toward i, so a default selection exists only when child 0 is an
     * IndexTab.
     */
    protected void bindTabs() {
        if (getChildCount() > 0) {
            ViewGroup container = (ViewGroup) getChildAt(0);
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (child instanceof IndexTab) {
                    final IndexTab tab = (IndexTab) child;
                    tabMap.put(tab.getIndexType(), tab);
                    if (i == 0) {
                        selectedTab = tab;
                    }

                    tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            IndexTab lastTab = selectedTab;
                            // Clicking the tab that is already selected only restores its selected
                            // flag and does not notify the listener.
                            if (lastTab == v) {
                                if (!selectedTab.isSelected()) {
                                    selectedTab.setSelected(true);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }

                            selectedTab = (IndexTab) v;
                            selectedTab.setSelected(true);
                            if (lastTab != null) {
                                lastTab.setSelected(false);
                            }

                            // The listener defaults to IndexChangedListener.DEFAULT. This check only
                            // matters after setOnIndexChangedListener(null).
                            if (indexListener != null) {
                                // The previous type is reported as "EMPTY" when no tab was
                                // selected before.
                                indexListener.onIndexChanged(IndexTabContainer.this,
                                        lastTab != null ? lastTab.getIndexType() : "EMPTY",
                                        selectedTab.getIndexType());
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        }
    }

    /**
     * Call this after a theme change. It sets a new container background, and every tab rebuilds
     * its selected background and reapplies its style.
     */
    public void refreshTabs() {
        this.setBackgroundDrawable(getBgDrawable());
        for (IndexTab tab : tabMap.values()) {
            tab.refreshState();
        }
    }

    /**
     * Moves the selection to the tab after the current one, wrapping from the last tab to the
     * first, and scrolls first when the target lies past one screen's worth of tabs. If no tab is
     * selected, the loop ends without doing anything.
     */
    public void selectNextTab(Activity activity) {
        WindowManager wm = (WindowManager) activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        ViewGroup container = (ViewGroup) getChildAt(0);
        View itemView = container.getChildAt(0);
        int width = itemView.getLayoutParams().width;
        // A width of 0 becomes 1 so the division cannot divide by zero. For example, a 1080 px
        // screen with 270 px tabs gives maxNum 4.
        width = (width == 0) ? 1 : width;
        int maxNum = screenWidth / width;//一页可以显示最大数量
        Iterator<IndexTab> iterator = tabMap.values().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            IndexTab next = iterator.next();
            if (next != selectedTab) {
                index++;
                continue;
            }

            View view;
            // The selected tab's position in the map is used as its child index. This holds when
            // every container child is an IndexTab with a unique type.
            if (iterator.hasNext()) {
                view = container.getChildAt(index + 1);
            } else {
                view = container.getChildAt(0);
            }

            // With maxNum 4 and the fifth tab selected (index 4), 5 > 4, so the view scrolls to
            // the target tab's x before clicking it.
            if (index + 1 > maxNum) {
                scrollTo((int) view.getX(), 0);
            }
            view.performClick();
            break;
        }
    }

    public String getCurrentIndexType() {
        return selectedTab != null ? selectedTab.getIndexType() : "EMPTY";
    }

    /**
     * Unknown types are ignored. Selecting the current type goes through the click handler and
     * therefore does not notify the listener.
     */
    public void setCurrentTabIndex(String indexType) {
        if (indexType == null || indexType.isEmpty()) {
            return;
        }
        IndexTab tab = tabMap.get(indexType);
        if (tab != null) {
            tab.performClick();
        }
    }

    public void setOnIndexChangedListener(IndexChangedListener listener) {
        this.indexListener = listener;
    }
}
