/*
 * Draws a row of title TextViews over a Material TabLayout whose own tabs are blank, so the
 * TabLayout draws only the selection indicator while the TextViews show the text and take clicks.
 * The constructor inflates the layout and reads styled attributes, then initView builds the
 * titles, spread evenly across the display width, and one blank tab per title. After a post, each
 * tab's width and margins are set so it sits under its title, and the tab views are cached. A
 * title click either moves an attached ViewPager or clicks the cached tab view. Page changes and
 * tab events flow back to mark the matching title selected and to forward to one outside listener.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NewFixedIndicatorTabLayout extends FrameLayout implements TabLayout.OnTabSelectedListener {
    /**
     * The one outside listener that tab events are forwarded to; a new registration replaces it
     * rather than adding to it.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener;
    private FrameLayout tabContainer;
    private TabLayout tabLayout;
    /**
     * Applied to every title TextView, so the colour follows each title's selected state.
     */
    private ColorStateList colorSelectResourece;
    private Drawable background;
    private boolean isBold;
    /**
     * Default size in pixels, used when the textSize attribute is missing.
     */
    private int textSize = 30;
    private CharSequence[] titles;
    /**
     * Both indicator sizes are -1 when their attribute is missing; only positive values are acted
     * on.
     */
    private int indicatorWidth;
    private int indicatorHeight;
    private ViewPager viewPager;
    private LinearLayout titlesContainer;
    /*添加标签的0、1...多个*/
    private ArrayList<TextView> tabsView = new ArrayList<>();
    /*TextView左右的间距*/
    private float margin = 0;
    /*各个TextView的宽和*/
    private float widthSum = 0;
    private static final int TAB_PADDING = 5;
    /**
     * The TabLayout's tab views in tab order, filled by a post after layout; null until
     * adjustAndCacheTabView first runs.
     */
    private List<View> cacheTabView;


    public NewFixedIndicatorTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public NewFixedIndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFixedIndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated first so the container and TabLayout fields are set before
        // initView reads them.
        createView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedIndicatorTabLayout);
        titles = typedArray.getTextArray(R.styleable.FixedIndicatorTabLayout_titles);
        background = typedArray.getDrawable(R.styleable.FixedIndicatorTabLayout_background);
        colorSelectResourece = typedArray.getColorStateList(R.styleable.FixedIndicatorTabLayout_selectTextColor);
        isBold = typedArray.getBoolean(R.styleable.FixedIndicatorTabLayout_isBold, false);
        textSize = typedArray.getDimensionPixelSize(R.styleable.FixedIndicatorTabLayout_textSize, textSize);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.FixedIndicatorTabLayout_indicatorHeight, -1);
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.FixedIndicatorTabLayout_indicatorWidth, -1);
        // Every attribute has been copied into a field by now, so recycling before initView is
        // safe for the steps that follow.
        typedArray.recycle();
        initView();
    }

    /**
     * The TabLayout's first child is the strip LinearLayout holding one view per tab; storing them
     * in index order lets setTabSelect map a title index straight to its tab view.
     */
    private void cacheTabViews(TabLayout tabLayoutParam) {
        LinearLayout linearLayout = (LinearLayout) tabLayoutParam.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View tabView = linearLayout.getChildAt(i);
            cacheTabView.add(i, tabView);
        }
    }

    /**
     * Replaces all tabs with one untitled tab per title so tab i lines up with title i; null or
     * empty titles leave the existing tabs alone. Widths are adjusted in a post so the new tab
     * views are attached first.
     */
    private void bindAndCacheGhostTab(CharSequence[] titles) {
        if (titles == null || titles.length == 0) {
            return;
        }
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < titles.length; i++) {
                TabLayout.Tab newTab = tabLayout.newTab();
                tabLayout.addTab(newTab);
            }
            tabLayout.post(() -> adjustTabWidths(titles));
        }
    }

    /**
     * Sizes tab i from the text width of title i: width is the measured text minus 10dp, left
     * margin is the shared title gap plus 5dp, and right margin is 5dp. At density 2, a 120px
     * title with a margin of 40 gives width 100, left margin 50 and right margin 10. Tabs with no
     * matching TextView are left as they are.
     */
    private void adjustTabWidths(CharSequence[] titles) {
        //通过tabLayout得到子视图(LinearLayout)
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            //得到tabLayout中的每个tab
            View tabView = linearLayout.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            TextView textView = (TextView) titlesContainer.getChildAt(i);
            if (textView != null) {
                params.width = (int) textView.getPaint().measureText(titles[i].toString()) - dp2px(10F);
                params.leftMargin = (int) margin + dp2px(5F);
                params.rightMargin = dp2px(5F);
                tabView.setLayoutParams(params);
            }

        }
    }

    /**
     * Rounds half up with the system density. For example, 5dp at density 2.75 gives (int)(13.75 +
     * 0.5) = 14.
     */
    public int dp2px(float dpVal) {
        return (int) (dpVal * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Selects only the title at position, so its colour state switches; nothing changes when no
     * child exists at that index.
     */
    private void changeTabTextSelectedState(int position) {
        if (titlesContainer != null && titlesContainer.getChildAt(position) != null) {
            titlesContainer.getChildAt(position).setSelected(true);
            for (int i = 0; i < titlesContainer.getChildCount(); i++) {
                if (i != position && titlesContainer.getChildAt(i) != null) {
                    titlesContainer.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Guards setTabSelect against clicks that arrive before the posted caching has filled the
     * list, and against indices outside it.
     */
    private boolean checkCacheIndex(Integer index) {
        return cacheTabView != null && cacheTabView.size() != 0 && index >= 0 && index < cacheTabView.size();
    }

    private void createView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fixed_indicator_layout_new, this, true);
        tabContainer = findViewById(R.id.tab_container);
        titlesContainer = findViewById(R.id.ll_titles_container);
        tabLayout = findViewById(R.id.tl);
    }

    private void initTabLayout() {
        tabLayout.setTabIndicatorFullWidth(true);
        bindAndCacheGhostTab(titles);
        // The tab cache is built only when titles exist. Otherwise it stays null or empty, and
        // setTabSelect does nothing.
        if (indicatorWidth > 0 && tabLayout != null && titlesContainer.getChildCount() > 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return;
            }
            // Splits the space left beside the indicators equally on both sides of each tab: with
            // a 1080px display, a 100px indicator and 3 titles, (1080 - 300) / 6 = 130.
            int screenPadding = (wm.getDefaultDisplay().getWidth() - indicatorWidth * titlesContainer.getChildCount()) / (titlesContainer.getChildCount() * 2);
            adjustAndCacheTabView(tabLayout, screenPadding, screenPadding);
        } else if (tabLayout != null && titlesContainer.getChildCount() > 0) {
            adjustAndCacheTabView(tabLayout, 0, 0);
        }
    }

    /**
     * Lays out the titles with equal gaps: margin = (displayWidth - sum of text widths) / (count +
     * 1). On a 1080px display, three titles totalling 480px give a margin of 150 before each
     * title. When the titles are wider than the display, the margin becomes negative.
     */
    private void initTitlesContainer() {
        if (titles == null || titles.length == 0 || titlesContainer == null) {
            return;
        }
        if (background != null) {
            tabContainer.setBackground(background);
        }
        titlesContainer.removeAllViews();
        widthSum = 0;
        for (int i = 0; i < titles.length; i++) {
            final TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(layoutParams);
            if (colorSelectResourece != null) {
                textView.setTextColor(colorSelectResourece);
            }
            if (isBold) {
                textView.getPaint().setFakeBoldText(true);
            }
            textView.setBackgroundColor(Color.parseColor("#00000000"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The tag holds the title's index; onTitleClicked reads it back as the page or tab to
            // select.
            textView.setTag(i);
            textView.setOnClickListener(v -> onTitleClicked(textView, v));
            textView.setText(titles[i]);
            tabsView.add(textView);
            titlesContainer.addView(textView);
            /**
             * measureText计算text的宽度
             */
            widthSum += textView.getPaint().measureText(titles[i].toString());
        }
        // If no WindowManager is available, the titles stay without margins and the first title is
        // not marked selected.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        /*各个TextView之间的间距*/
        margin = (wm.getDefaultDisplay().getWidth() - widthSum) / (titles.length + 1);
        for (int i = 0; i < titles.length; i++) {
            TextView textview = (TextView) titlesContainer.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textview.getLayoutParams();
            // Only the left margin is set, so the gap after the last title comes from space left
            // over in the row.
            layoutParams.leftMargin = (int) margin;
            textview.setLayoutParams(layoutParams);
        }
        if (titlesContainer.getChildCount() != 0) {
            titlesContainer.getChildAt(0).setSelected(true);
        }
    }

    /**
     * Titles are built first because initTabLayout checks the title count and adjustTabWidths
     * reads the TextViews.
     */
    private void initView() {
        initTitlesContainer();
        initTabLayout();
    }

    /**
     * Returns true when the titles differ: different length, null on either side, or any element
     * null or unequal. It returns false only for an equal-length array with all elements equal, so
     * ["A","B"] against ["A","C"] gives true.
     */
    public boolean checkTitles(CharSequence[] titles) {
        if (this.titles != null && titles != null && this.titles.length == titles.length) {
            boolean result = true;
            for (int i = 0; i < titles.length; i++) {
                result = result && titles[i] != null && titles[i].equals(this.titles[i]);
            }
            return !result;
        }
        return true;
    }

    @SensorsDataInstrumented
    private void onTitleClicked(TextView textView, View v) {
        // With a pager, a smooth scroll to the tagged page lets the pager's listeners update the
        // tabs and titles; without one, the cached tab view is clicked directly. The click is then
        // reported to the analytics helper.
        if (viewPager != null) {
            viewPager.setCurrentItem((Integer) textView.getTag(), true);
        } else {
            setTabSelect(textView.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabLayout.removeAllTabs();
        if (tabLayout != null && viewPager != null) {
            // The TabLayout now builds its tabs from the pager adapter, and the widths are
            // adjusted again after a post. Each call adds a further page listener, which keeps
            // title selection in step with the current page.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.post(() -> adjustTabWidths(titles));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override

                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    changeTabTextSelectedState(position);
                    NBSActionInstrumentation.onPageSelectedExit();
                }
            });
        }
    }

    public void showTitls(CharSequence[] titlesArray) {
        // Rebuilds the titles and tabs only when checkTitles reports a change, so passing the same
        // titles again keeps the current selection.
        if (checkTitles(titlesArray)) {
            this.titles = titlesArray;
            initView();
        }
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        if (tabLayout != null) {
            // This view becomes the TabLayout's listener and relays events through the methods
            // below to the stored outer listener.
            tabLayout.addOnTabSelectedListener(this);
            this.onTabSelectedListener = onTabSelectedListener;
        }
    }

    public void removeOnTabSelectedListener() {
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) this);
            this.onTabSelectedListener = null;
        }
    }

    /**
     * Non-Integer tags and indices outside the cache are ignored. Clicking the tab view makes the
     * TabLayout select it and fire its listeners as a tap would, then the matching title is marked
     * selected.
     */
    private void setTabSelect(Object selectedTag) {
        if (selectedTag instanceof Integer && tabLayout != null) {
            if (checkCacheIndex((Integer) selectedTag)) {
                View tabView = cacheTabView.get((Integer) selectedTag);
                tabView.performClick();
                changeTabTextSelectedState((Integer) selectedTag);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tab);
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabReselected(tab);
        }
    }

    public int getSelectedTabPosition() {
        if (tabLayout != null) {
            return tabLayout.getSelectedTabPosition();
        }
        // -1 means there is no TabLayout to ask.
        return -1;
    }

    /**
     * A non-null colorState is stored for titles built later. A null colorState leaves the title
     * colors as they are.
     */
    public void setContentItemColorState(ColorStateList colorState) {
        if (colorState != null) {
            colorSelectResourece = colorState;
        }
        for (int i = 0; i < titlesContainer.getChildCount(); i++) {
            View view = titlesContainer.getChildAt(i);
            if (view instanceof TextView && colorState != null) {
                ((TextView) view).setTextColor(colorState);
            }
        }
    }

    /**
     * The cache is created on first use and cleared afterwards, the indicator height is applied
     * only when positive, and filling the cache is posted so it reads the tab views after they are
     * laid out.
     */
    public void adjustAndCacheTabView(TabLayout tabLayoutParam, int tabPaddingStart, int tabPaddingEnd) {
        if (cacheTabView == null) {
            cacheTabView = new ArrayList<>();
        } else {
            cacheTabView.clear();
        }
        if (indicatorHeight > 0) {
            tabLayoutParam.setSelectedTabIndicatorHeight(indicatorHeight);
        }
        tabLayoutParam.post(() -> cacheTabViews(tabLayoutParam));
    }
}
