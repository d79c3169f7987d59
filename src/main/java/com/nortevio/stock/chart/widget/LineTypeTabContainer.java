/*
 * Hosts the row of line-type tabs, tracks the current one, and reports every change to an
 * IndexSelectListener. Clicking an ordinary tab selects it directly. Clicking a group tab replays
 * the remembered minute type the first time after another tab was chosen, and opens a
 * LineTypePopupWindow on later clicks; the popup's choice comes back through onLineTypeSelected.
 * updateTabSelection sets every tab's selected flag and then currentTab. Showing the popup dims
 * the supplied Window and dismissing it restores it, and orientation changes move six guidelines.
 */
package com.nortevio.stock.chart.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.Guideline;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.listener.IndexSelectListener;
import com.sina.ggt.widget.DisplayUtils;

public class LineTypeTabContainer extends LinearLayout implements LineTypePopupWindow.OnLineTypeSelectedListener,
        View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Read only by onConfigurationChanged, which moves them by orientation.
     */
    private Guideline guideline1;
    private Guideline guideline2;
    private Guideline guideline3;
    private Guideline guideline4;
    private Guideline guideline5;
    private Guideline guideline6;


    private LineTypeTab avgTab;
    private LineTypeTab avg5dTab;
    private LineTypeTab k1dTab;
    private LineTypeTab kpTab;
    private LineTypeTab dkTab;
    private LineTypeTab k1wTab;
    private LineTypeTab k1MTab;
    private LineTypeTab k1mTab;
    /**
     * Set to k1dTab during construction, so it is non-null whenever the click, popup and selection
     * methods dereference it.
     */
    protected LineTypeTab currentTab;
    private LineTypePopupWindow popup;
    private CategoryInfo categoryInfo;
    /**
     * Last type and label chosen in the popup, defaulting to k1m. A first click on the group tab
     * applies them again.
     */
    String lineTypeText = "1分";
    protected LineType lineType = LineType.k1m;
    public Window window;
    /**
     * Starts as IndexSelectListener.DEFAULT. setOnLineTypeChangeListener may set null, which the
     * null checks before each callback allow.
     */
    protected IndexSelectListener changeListener = IndexSelectListener.DEFAULT;

    public LineTypeTabContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflate, bind and then select: initDefaultSelection needs the tab fields that findViews
        // fills.
        LayoutInflater.from(context).inflate(R.layout.widget_stock_line_type_tab_container, this);
        findViews();
        initDefaultSelection();
    }

    private void findViews() {
        avgTab = (LineTypeTab) findViewById(R.id.tv_AVG);
        avg5dTab = (LineTypeTab) findViewById(R.id.tv_AVG2);
        k1dTab = (LineTypeTab) findViewById(R.id.tv_1d);
        kpTab = (LineTypeTab) findViewById(R.id.tv_kp);
        dkTab = (LineTypeTab) findViewById(R.id.tv_dk);
        k1wTab = (LineTypeTab) findViewById(R.id.tv_1w);
        k1MTab = (LineTypeTab) findViewById(R.id.tv_1M);
        k1mTab = (LineTypeTab) findViewById(R.id.tv_5m);

        guideline1 = (Guideline) findViewById(R.id.gd1);
        guideline2 = (Guideline) findViewById(R.id.gd2);
        guideline3 = (Guideline) findViewById(R.id.gd3);
        guideline4 = (Guideline) findViewById(R.id.gd4);
        guideline5 = (Guideline) findViewById(R.id.gd5);
        guideline6 = (Guideline) findViewById(R.id.gd6);

        avgTab.setOnClickListener(this);
        avg5dTab.setOnClickListener(this);
        k1dTab.setOnClickListener(this);
        kpTab.setOnClickListener(this);
        dkTab.setOnClickListener(this);
        k1wTab.setOnClickListener(this);
        k1MTab.setOnClickListener(this);
        k1mTab.setOnClickListener(this);
    }

    private ShapeDrawable getBgDrawable() {
        return new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(ChartTheme.instance.volume.background);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

                paint.setColor(ChartTheme.instance.base.divider);
                float borderWidth = DensityUtils.dpToPx(getResources(), ChartTheme.instance.volume.lineWidth);
                canvas.drawRect(0, getHeight() - borderWidth / 2, LineTypeTabContainer.this.getRight(), LineTypeTabContainer.this.getBottom(), paint);
            }
        });
    }


    /**
     * Created on first use and reused, with listeners and category info set once. Each time it
     * opens, the arrow is set, the window is dimmed to 0.7, the popup is anchored 40 dp left and 7
     * dp below the tab's label, and the current type is highlighted.
     */
    private void showPopup(View parent) {
        if (popup == null) {
            popup = new LineTypePopupWindow(getContext(), k1mTab.getWidth());
            popup.setCategoryInfo(categoryInfo);
            popup.setOnLineTypeSelectedListener(this);
            popup.setOnDismissListener(this);
        }
        k1mTab.setArrowState(true);
        popup.setPopupWidth(DisplayUtils.dip2px(getContext(), 80));
        setWindowBackgroundAlpha(0.7f);
        popup.showAsDropDown(parent.findViewById(R.id.tv_text), -DisplayUtils.dip2px(getContext(), 40), DisplayUtils.dip2px(getContext(), 7));
        popup.highlightType(currentTab.getLineType());
    }

    /**
     * Maps a type to the tab that shows it. k1d is split by index: "MA" gives k1dTab, "DK" gives
     * dkTab, and any other value gives kpTab. The index must be non-null; callers pass
     * getCurrentIndex. k5m to k60m go to k1mTab and are also written into it. Types not listed,
     * such as k1m, leave currentTab unchanged.
     */
    private void selectTab(LineType lineType, String index) {
        switch (lineType) {
            case avg:
                currentTab = avgTab;
                break;
            case avg5d:
                currentTab = avg5dTab;
                break;
            case k1d:

                if (index.equals("MA"))
                    currentTab = k1dTab;
                else if (index.equals("DK"))
                    currentTab = dkTab;
                else
                    currentTab = kpTab;
                break;
            case k1w:
                currentTab = k1wTab;
                break;
            case k1M:
                currentTab = k1MTab;
                break;
            case k5m:
            case k15m:
            case k30m:
            case k60m:
                currentTab = k1mTab;
                k1mTab.setLineType(lineType.value);
                break;
        }
    }

    /**
     * Does nothing until setmWindow is called. The alpha applies to the whole window.
     */
    private void setWindowBackgroundAlpha(float alpha) {
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = alpha;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onLineTypeSelected(String typeName, LineType lineType) {
        if (lineType != currentTab.getLineType()) {
            this.lineType = lineType;
            lineTypeText = typeName;
            applySelection(typeName, lineType);
        }
    }

    /**
     * Always routes the choice through k1mTab. preLineType is read before the switch so the
     * listener gets both types. Example: from k1d, choosing k15m writes k15m into k1mTab, selects
     * it, relabels it "15分" through setContentText, and reports (k15m, k1d, index). The type is
     * written before updateTabSelection so the comparisons there see it.
     */
    public void applySelection(String typeName, LineType lineType) {
        LineType preLineType = currentTab.getLineType();
        currentTab = k1mTab;
        currentTab.setLineType(lineType.value);
        currentTab.setLineTypeText(typeName);
        updateTabSelection(currentTab.getLineType(), currentTab.getCurrentIndex());
        if (changeListener != null) {
            changeListener.onLineTypeChanged(currentTab.getLineType(), preLineType, currentTab.getCurrentIndex());
        }
    }

    public void dismissPopup() {
        if (popup == null) return;
        popup.dismiss();
    }

    /**
     * Rebuilds every tab's background and text colour, and the popup if it exists, for example
     * after ChartTheme changes.
     */
    public void resetTabs() {
        avgTab.refresh();
        avg5dTab.refresh();
        k1dTab.refresh();
        dkTab.refresh();
        kpTab.refresh();
        k1wTab.refresh();
        k1MTab.refresh();
        k1mTab.refresh();
        if (popup != null) {
            popup.refresh();
        }
    }

    /**
     * Starts with k1dTab. This method is protected, so a subclass can choose a different first
     * tab.
     */
    protected void initDefaultSelection() {
        currentTab = k1dTab;
        updateTabSelection(currentTab.getLineType(), currentTab.getCurrentIndex());
    }

    /**
     * A tab is selected only when both its type and its index match, so tabs with the same type
     * are told apart by index. The group tab also matches any of k5m to k60m.
     */
    public void updateTabSelection(LineType lineType, String index) {
        avgTab.setSelected(avgTab.getLineType() == lineType && avgTab.getCurrentIndex().equals(index));
        avg5dTab.setSelected(avg5dTab.getLineType() == lineType && avg5dTab.getCurrentIndex().equals(index));
        k1dTab.setSelected(k1dTab.getLineType() == lineType && k1dTab.getCurrentIndex().equals(index));
        kpTab.setSelected(kpTab.getLineType() == lineType && kpTab.getCurrentIndex().equals(index));
        dkTab.setSelected(dkTab.getLineType() == lineType && dkTab.getCurrentIndex().equals(index));
        k1wTab.setSelected(k1wTab.getLineType() == lineType && k1wTab.getCurrentIndex().equals(index));
        k1MTab.setSelected(k1MTab.getLineType() == lineType && k1MTab.getCurrentIndex().equals(index));
        k1mTab.setSelected((k1mTab.getLineType() == lineType
                || LineType.k5m == lineType
                || LineType.k15m == lineType
                || LineType.k30m == lineType
                || LineType.k60m == lineType)
                && k1mTab.getCurrentIndex().equals(index));
        // Relabelling comes after the setSelected calls, because setContentText only acts on a
        // selected group tab. selectTab then moves currentTab.
        k1mTab.setContentText(lineType);
        selectTab(lineType, index);
    }

    /**
     * True at start and after any non-group tab click. The next group-tab click consumes it and
     * applies the remembered type instead of opening the popup.
     */
    private boolean firstTabClick = true;

    @Override
    public void onClick(View v) {
        if (v instanceof LineTypeTab) {
            LineTypeTab lineTypeTab = (LineTypeTab) v;
            if (lineTypeTab.isGroup()) {
                // 是分钟K线tab
                if (firstTabClick) {
                    firstTabClick = false;
                    applySelection(lineTypeText, lineType);
                } else
                    showPopup(v);
            } else {
                // Re-arms the first-click replay for the group tab, so returning to it applies the
                // last minute type directly.
                firstTabClick = true;
                // The previous tab is kept so the listener can report the old type. The popup is
                // closed in case it is still open.
                LineTypeTab preTab = currentTab;
                currentTab = lineTypeTab;
                updateTabSelection(currentTab.getLineType(), currentTab.getCurrentIndex());
                if (changeListener != null) {
                    changeListener.onLineTypeChanged(currentTab.getLineType(), preTab.getLineType(), currentTab.getCurrentIndex());
                }
                dismissPopup();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the host Activity's requested orientation, so the context must be an Activity or
        // the cast throws. Other values, such as unspecified, leave the guidelines as they are.
        int orientation = ((Activity) getContext()).getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Portrait leaves small margins at both ends, while landscape below spans the full
            // width from 0 to 1.
            guideline1.setGuidelinePercent(0.022284122f);
            guideline2.setGuidelinePercent(0.20334262f);
            guideline3.setGuidelinePercent(0.3844011f);
            guideline4.setGuidelinePercent(0.55431753f);
            guideline5.setGuidelinePercent(0.724234f);
            guideline6.setGuidelinePercent(0.97771585f);
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            guideline1.setGuidelinePercent(0.0f);
            guideline2.setGuidelinePercent(0.19284603f);
            guideline3.setGuidelinePercent(0.38724726f);
            guideline4.setGuidelinePercent(0.57387245f);
            guideline5.setGuidelinePercent(0.7620529f);
            guideline6.setGuidelinePercent(1f);
        }
    }

    @Override
    public void onDismiss() {
        k1mTab.setArrowState(false);
        setWindowBackgroundAlpha(1f);
    }

    /**
     * Any id containing "usindex", ignoring case, hides the five-day and group tabs, and other ids
     * show them. A null categoryInfo is only stored, and a popup created later receives the stored
     * value.
     */
    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
        if (categoryInfo != null && avgTab != null) {
            if (categoryInfo.id.toLowerCase().contains("usindex")) {
                avg5dTab.setVisibility(GONE);
                k1mTab.setVisibility(GONE);
                return;
            }
            avg5dTab.setVisibility(VISIBLE);
            k1mTab.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows or hides dkTab. The null check covers calls made before the views are bound.
     */
    public void setDKVisiable(boolean isNeed) {
        if (dkTab != null) {
            dkTab.setVisibility(isNeed ? VISIBLE : GONE);
        }
    }

    public void setKPVisiable(boolean isNeed) {
        if (kpTab != null) {
            kpTab.setVisibility(isNeed ? VISIBLE : GONE);
        }
    }

    public void setOnLineTypeChangeListener(IndexSelectListener listener) {
        this.changeListener = listener;
    }

    /**
     * The Window that showPopup dims and onDismiss restores. Without it the popup opens with no
     * dimming.
     */
    public void setmWindow(Window mWindow) {
        this.window = mWindow;
    }
}
