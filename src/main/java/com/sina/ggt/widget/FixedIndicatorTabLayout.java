/*
 * Draws a row of equal-width text titles over a material TabLayout whose tabs are empty "ghost"
 * tabs, one per title, so the TabLayout supplies only the sliding indicator. Titles come from XML
 * attributes or showTitls, and initView rebuilds both the title row and the ghost tabs. Clicking a
 * title either moves an attached ViewPager, whose page changes then update the title selection, or
 * clicks the cached ghost tab view at the same index. TabLayout selection events pass through this
 * class to one external listener.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class FixedIndicatorTabLayout extends FrameLayout implements TabLayout.OnTabSelectedListener {
    private CharSequence[] titles;//内容数组
    private FrameLayout tabContainer;//tab容器
    private LinearLayout titlesContainer;//内容容器
    private TabLayout tabLayout;//底部指示器Tablayout容器
    private Drawable background;//背景图片
    private ColorStateList colorSelectResourece;//字体颜色选择器
    private boolean isBold;//字体是否加粗
    /**
     * Default in pixels, used when the XML attribute is absent. It is applied with
     * COMPLEX_UNIT_PX.
     */
    private int textSize = 30;//字体大小
    /**
     * Both indicator sizes stay -1 when unset, and only positive values take effect.
     */
    private int indicatorHeight;
    private int indicatorWidth;
    /**
     * The TabLayout's tab views, in title order. The list is filled by a posted runnable, so it is
     * empty until that runs, and title clicks before then do nothing.
     */
    private List<View> cacheTabView;
    /**
     * Non-null after setupWithViewPager, which switches title clicks from ghost-tab clicks to page
     * changes.
     */
    private ViewPager viewPager;
    private TabLayout.OnTabSelectedListener onTabSelectedListener;


    public FixedIndicatorTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public FixedIndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedIndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated before the attributes are read so that initView, at the end,
        // finds the containers it fills.
        createView(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedIndicatorTabLayout);
        titles = array.getTextArray(R.styleable.FixedIndicatorTabLayout_titles);
        background = array.getDrawable(R.styleable.FixedIndicatorTabLayout_background);
        colorSelectResourece = array.getColorStateList(R.styleable.FixedIndicatorTabLayout_selectTextColor);
        isBold = array.getBoolean(R.styleable.FixedIndicatorTabLayout_isBold, false);
        textSize = array.getDimensionPixelSize(R.styleable.FixedIndicatorTabLayout_textSize, textSize);
        indicatorHeight = array.getDimensionPixelSize(R.styleable.FixedIndicatorTabLayout_indicatorHeight, -1);
        indicatorWidth = array.getDimensionPixelSize(R.styleable.FixedIndicatorTabLayout_indicatorWidth, -1);
        array.recycle();
        initView();
    }

    /**
     * 加载布局
     */
    private void createView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fixed_indicator_layout, this, true);
        tabContainer = findViewById(R.id.tab_container);
        titlesContainer = findViewById(R.id.ll_titles_container);
        tabLayout = findViewById(R.id.tl);
    }

    private void initView() {
        initTitlesContainer();
        initTabLayout();
    }

    /**
     * 初始化标题容器
     */
    private void initTitlesContainer() {
        // With no titles, the method returns before removeAllViews, so any existing title views
        // stay.
        if (titles == null || titles.length == 0 || titlesContainer == null) {
            return;
        }
        if (background != null) {
            tabContainer.setBackground(background);
        }
        titlesContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView titleItem = new TextView(getContext());
            // Width 0 with weight 1 gives every title an equal share of the row. The -1 height is
            // MATCH_PARENT.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1);
            layoutParams.weight = 1;
            titleItem.setGravity(Gravity.CENTER);
            titleItem.setLayoutParams(layoutParams);
            if (colorSelectResourece != null) {
                titleItem.setTextColor(colorSelectResourece);
            }
            if (isBold) {
                titleItem.getPaint().setFakeBoldText(true);
            }
            // A transparent background lets the tab container's background, and the indicator
            // under the titles, show through.
            titleItem.setBackgroundColor(Color.parseColor("#00000000"));
            titleItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The tag holds the title's index, which the click handler reads back to pick the page
            // or ghost tab.
            titleItem.setTag(i);
            titleItem.setOnClickListener(v -> onTitleClick(titleItem, v));
            titleItem.setText(titles[i]);
            titlesContainer.addView(titleItem);
        }
        if (titlesContainer.getChildCount() != 0) {
            // The first title starts selected, matching the first ghost tab, which TabLayout
            // selects when tabs are added.
            titlesContainer.getChildAt(0).setSelected(true);
        }
    }

    @SensorsDataInstrumented
    private void onTitleClick(TextView titleItem, View v) {
        //区别ViewPage与非ViewPage使用Tab的时候点击事件
        if (viewPager != null) {
            // The tag is the Integer index set in initTitlesContainer. The pager's onPageSelected
            // callback then updates the title selection.
            viewPager.setCurrentItem((int) titleItem.getTag(), true);
        } else {
            setTabSelect(titleItem.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setTabSelect(Object tabTag) {
        if (tabTag instanceof Integer && tabLayout != null) {
            Integer index = (Integer) tabTag;
            if (checkCacheIndex(index)) {
                // Clicking the ghost tab's view makes TabLayout select that tab, which moves the
                // indicator and fires onTabSelected.
                cacheTabView.get(index).performClick();
                changeTabTextSelectedState(index);
            }
        }
    }

    private boolean checkCacheIndex(Integer index) {
        // Rejects every index until the posted cacheTabViews has run, and any index outside the
        // cached tabs.
        return cacheTabView != null && cacheTabView.size() != 0 && index >= 0 && index < cacheTabView.size();
    }

    /**
     * textCount is the index of the title to select. Every other title is deselected, and an index
     * with no child changes nothing.
     */
    private void changeTabTextSelectedState(int textCount) {
        if (titlesContainer != null && titlesContainer.getChildAt(textCount) != null) {
            titlesContainer.getChildAt(textCount).setSelected(true);
            for (int j = 0; j < titlesContainer.getChildCount(); j++) {
                if (j != textCount && titlesContainer.getChildAt(j) != null) {
                    titlesContainer.getChildAt(j).setSelected(false);
                }
            }
        }
    }

    private void initTabLayout() {
        //设置TabLayout的指示器长度不再占全站
        tabLayout.setTabIndicatorFullWidth(false);
        //绑定整整内容ghost的tab
        bindAndCacheGhostTab(titles);
        // With a positive indicatorWidth, the screen width left after one indicator per title is
        // split into two equal side gaps per title.
        if (indicatorWidth > 0 && tabLayout != null && titlesContainer.getChildCount() > 0) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            }
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            // For example, a 1080 px screen, a 60 px indicator and 3 titles give (1080 - 180) / 6
            // = 150 px on each side of each title.
            int rightPadding = (screenWidth - indicatorWidth * titlesContainer.getChildCount()) / (titlesContainer.getChildCount() * 2);

            adjustAndCacheTabView(tabLayout, rightPadding, rightPadding);
        } else if (tabLayout != null && titlesContainer.getChildCount() > 0) {
            adjustAndCacheTabView(tabLayout, 0, 0);
        }
    }

    /**
     * 绑定ghostTab
     */
    private void bindAndCacheGhostTab(CharSequence[] titles) {
        if (titles == null || titles.length == 0 || tabLayout == null) {
            return;
        }
        // Existing tabs are removed first, so rebuilding after showTitls does not stack extra
        // ghost tabs.
        tabLayout.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
        }
    }

    /**
     * Resets the cache, applies a positive indicatorHeight, and defers caching to a post so the
     * TabLayout has created its tab views first.
     */
    public void adjustAndCacheTabView(TabLayout tabLayout, int leftPadding, int rightPandding) {
        if (cacheTabView == null) {
            cacheTabView = new ArrayList<>();
        } else {
            cacheTabView.clear();
        }
        if (indicatorHeight > 0) {
            tabLayout.setSelectedTabIndicatorHeight(indicatorHeight);
        }
        tabLayout.post(() -> cacheTabViews(tabLayout));
    }

    private void cacheTabViews(TabLayout tabLayout) {
        //因为TabLayout本质上一个TabLaoyout下面拥有一个LinearLayout，每一个tab是直接以子view的形式存在与LinearLayout中
        LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            // Strip child i is stored at index i, which keeps the cache aligned with the title
            // tags.
            cacheTabView.add(i, child);
        }
    }

    /**
     * 检查新设置的标题数组是否相同
     */
    public boolean checkTitles(CharSequence[] titles) {
        // Returns true when either array is null, the lengths differ, or any new element is null
        // or unequal. For example, old {"A","B"} and new {"A","C"} gives true, while identical
        // contents give false.
        boolean needNotify = true;
        if (this.titles != null && titles != null && this.titles.length == titles.length) {
            needNotify = false;
            for (int i = 0; i < titles.length; i++) {
                if (titles[i] == null || !titles[i].equals(this.titles[i])) {
                    needNotify = true;
                }
            }
        }
        return needNotify;
    }

    /**
     * 自己设置标题
     */
    public void showTitls(CharSequence[] titles) {
        // The view is rebuilt only when the titles differ, so an unchanged array keeps the current
        // selection.
        if (checkTitles(titles)) {
            this.titles = titles;
            initView();
        }
    }

    public int getSelectedTabPosition() {
        // Returns -1 when there is no TabLayout.
        return tabLayout != null ? tabLayout.getSelectedTabPosition() : -1;
    }

    /**
     * 结合viewpager使用
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // The pager is stored before the null check, so passing null sends title clicks back to
        // the ghost-tab path.
        this.viewPager = viewPager;
        tabLayout.removeAllTabs();
        if (tabLayout == null || viewPager == null) {
            return;
        }
        // TabLayout builds its tabs from the pager's adapter and follows page changes. The
        // listener below keeps the title row in step.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Keeps title selection in step with the page, including pages reached by swiping
                // rather than by a title click.
                changeTabTextSelectedState(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A non-null list is kept for later rebuilds and applied to every current title. Null leaves
     * everything unchanged.
     */
    public void setContentItemColorState(ColorStateList colorStateList) {
        if (colorStateList != null) {
            colorSelectResourece = colorStateList;
        }
        for (int i = 0; i < titlesContainer.getChildCount(); i++) {
            View childAt = titlesContainer.getChildAt(i);
            if (childAt instanceof TextView && colorStateList != null) {
                ((TextView) childAt).setTextColor(colorStateList);
            }
        }
    }

    /**
     * This class registers itself rather than the given listener, so events pass through the
     * overrides below. A later call replaces the forwarded listener.
     */
    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(this);
            this.onTabSelectedListener = onTabSelectedListener;
        }
    }

    /**
     * Unregisters this class and drops the forwarded listener, so selection events stop reaching
     * both.
     */
    public void removeOnTabSelectedListener() {
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
            onTabSelectedListener = null;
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
}
