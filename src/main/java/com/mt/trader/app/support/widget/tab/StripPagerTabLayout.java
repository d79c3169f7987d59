/*
 * Horizontally scrolling tab strip bound to a ViewPager. setViewPager registers this view as the
 * pager's page-change listener and rebuilds the tabs through notifyDataSetChanged, which asks
 * TabItemFactory for one TabItem per adapter page and places either a TabView or the factory's own
 * view into the inner IndicatorLinearLayout. Pager scroll callbacks feed position and offset into
 * the strip, which recomputes and draws the underline indicator, while page selection scrolls the
 * strip and marks the chosen child selected. Tab widths are adjusted on measure and size change
 * from visibleTabCount, or from the total title width in centered mode. The outer class and the
 * inner strip share the indicator and scroll fields, so reset, updateIndicator and onDraw all read
 * and write them.
 */
package com.mt.trader.app.support.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class StripPagerTabLayout extends HorizontalScrollView implements PagerTabLayout {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private IndicatorLinearLayout tabStrip;
    private OnTabClickListener tabClickListener;
    /**
     * Index of the tab last chosen by click, page selection or setCurrentItem; syncPagerItem
     * compares it with the pager's current item.
     */
    private int selectedPosition;
    /**
     * Page index from the last onPageScrolled, read with positionOffset by updateIndicator.
     */
    private int scrollPosition;
    /**
     * Fraction from 0 to 1 of the way from scrollPosition toward the next page.
     */
    private float positionOffset;
    /**
     * Divisor for equal tab widths and for centering padding; the attribute default is 4.
     */
    private int visibleTabCount;
    private ColorStateList tabTextColors;
    private int defTextColor;
    private int selTextColor;
    private boolean boldTitle;
    private int tabTextSize;
    private int tabBackgroundRes;
    /**
     * Per-tab width in pixels set by adjustTabWidths; 0 means new tabs are added as wrap_content,
     * and the strip's onMeasure uses it times the child count as a minimum width.
     */
    private int tabWidth;
    private int tabMode;
    private boolean fixedWidth;
    private boolean centerTabs;
    private int stripMode;
    private int tabPadding;
    private boolean indicatorHidden;
    /**
     * 0 sizes the indicator to the text under it, 1 keeps indicatorWidth fixed, and other values
     * such as 2 use the full tab width minus indicatorPadding on each side.
     */
    private int indicatorMode;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorColor;
    private int indicatorPadding;
    private Drawable indicatorDrawable;

    /**
     * X of the indicator's left edge inside the strip, written by updateIndicator and read by
     * onDraw.
     */
    private int indicatorLeft;
    /**
     * Side padding last applied in centered mode; Integer.MIN_VALUE after notifyDataSetChanged
     * forces it to be applied again.
     */
    private int edgePadding;

    public StripPagerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StripPagerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Sizes tabs for the given width. Centered mode spreads the spare space evenly: width 1080,
     * total text 600 and 4 visible tabs give (1080 - 600) / 8 = 60 px on each side of every tab.
     * Otherwise each tab gets width / visibleTabCount, e.g. 1080 / 4 = 270 px.
     */
    private void adjustTabWidths(int width) {
        // Uncentered fixed-width tabs already split the strip through weights set in addTab, and
        // stripMode 1 turns off all adjustment.
        if(fixedWidth && !centerTabs || stripMode == 1){
            return;
        }
        if(centerTabs) {
            //center mode
            int padding = (width - tabStrip.getTotalTextLength()) / (visibleTabCount * 2);
            // Padding is reapplied only when the value changes or the tabs were rebuilt, so
            // repeated measure passes leave the children alone.
            if (edgePadding != padding) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View child = tabStrip.getChildAt(i);
                    child.setPadding(padding, 0, padding, 0);
                }
                edgePadding = padding;
            }
        } else {
            int w = width / visibleTabCount;
            if (tabWidth == w) {
                return;
            }
            // A zero quotient, as when the width is still 0 before the first layout, leaves the
            // current widths in place.
            if (w > 0) {
                tabWidth = w;
                //edit tab,reset width
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View child = tabStrip.getChildAt(i);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (child != null) {
                        params.width = tabWidth;
                        child.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * ColorStateList uses the first matching entry, so the selected state maps to selColor and the
     * empty set acts as the fallback giving defColor to every unselected state.
     */
    private static ColorStateList createTextColors(int defColor, int selColor) {
        return new ColorStateList(new int[][]{
                SELECTED_STATE_SET,
                EMPTY_STATE_SET,
                PRESSED_ENABLED_SELECTED_STATE_SET
        }, new int[]{
                selColor,
                defColor,
                selColor
        });
    }

    /**
     * Replaces the shared list; titles already built keep the list they were given, so only
     * TabViews created later show the new colors.
     */
    private void updateTextColors(){
        tabTextColors = createTextColors(defTextColor, selTextColor);
    }

    /**
     * Reads styled attributes by index into the fields. When an explicit color list is given,
     * defTextColor and selTextColor stay 0, so a later setter rebuilds the list with 0 for the
     * color not set. Indicator mode is then settled: a nonzero width forces mode 1, a zero width
     * keeps mode 2 and turns any other mode into 0, and a drawable forces mode 1 with its
     * intrinsic size.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.
                obtainStyledAttributes(attrs, R.styleable.StripPagerTabLayout);
        visibleTabCount = a.getInt(19, 4);
        tabTextColors = a.getColorStateList(15);
        if(tabTextColors == null){
            selTextColor = a.getColor(17,
                    getResources().getColor(R.color.default_title_selected_color));
            defTextColor = a.getColor(16,
                    getResources().getColor(R.color.default_title_unselected_color));
            updateTextColors();
        }
        tabTextSize = a.getDimensionPixelSize(18, 0);
        tabBackgroundRes = a.getResourceId(8, -1);
        tabMode = a.getInt(3, 0);
        fixedWidth = a.getBoolean(13, false);
        centerTabs = a.getBoolean(0, false);
        // read but not applied
        a.getDimensionPixelSize(7, 0);
        stripMode = a.getInt(12, 0);
        tabPadding = a.getDimensionPixelOffset(11, 0);
        boldTitle = a.getBoolean(14, false);

        Resources res = getResources();

        if(a.hasValue(2)){
            indicatorDrawable = a.getDrawable(2);
        }

        indicatorColor = a.getColor(1,
                res.getColor(R.color.default_strip_indicator_color));

        indicatorHidden = a.getBoolean(5,false);
        indicatorPadding = a.getDimensionPixelSize(6, 0);
        // When hidden, indicator mode, width and height stay 0; updateIndicator and onDraw return
        // early anyway.
        if(!indicatorHidden) {
            indicatorMode = a.getInt(10, 0);
            indicatorHeight = a.getDimensionPixelOffset(4,
                    res.getDimensionPixelOffset(R.dimen.default_strip_indicator_height));
            indicatorWidth = a.getDimensionPixelOffset(9, 0);
            if(indicatorWidth == 0) {
                if(indicatorMode != 2){
                    indicatorMode = 0;
                }
            } else {
                indicatorMode = 1;
            }
            if (indicatorDrawable != null) {
                indicatorMode = 1;
                indicatorHeight = indicatorDrawable.getIntrinsicHeight();
                indicatorWidth = indicatorDrawable.getIntrinsicWidth();
                indicatorDrawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
            }
        }
        a.recycle();
    }

    /**
     * Attributes are read before the strip is built because the strip's init copies indicatorColor
     * into its paint. Fill-viewport lets the strip stretch to this view's width when tabMode is 1
     * or tabs are fixed-width, and with fixedWidth the strip is added as match_parent so the
     * weights divide that width.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setHorizontalScrollBarEnabled(false);
        readAttributes(context, attrs, defStyleAttr);
        if(tabMode == 1 || fixedWidth){
            setFillViewport(true);
        }
        tabStrip = new IndicatorLinearLayout(context);
        tabStrip.setId(View.NO_ID);
        addView(tabStrip, fixedWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * notifyDataSetChanged resets selectedPosition to 0, so a pager already on another page moves
     * the strip back to that page here.
     */
    private void syncPagerItem(){
        if(viewPager != null && selectedPosition != viewPager.getCurrentItem()) {
            setCurrentItem(viewPager.getCurrentItem());
        }
    }

    /**
     * Returns null and adds nothing for a missing or empty item. Width is tabWidth once known,
     * else wrap_content; uncentered fixed-width tabs get width 0 with weight 1 so all share the
     * strip equally.
     */
    private View addTab(final TabItem tab){
        if(tab == null || !tab.hasContent()){
            return null;
        }
        View v = tab.view != null ? tab.view : new TabView(getContext(), tab);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth <= 0 ? LayoutParams.WRAP_CONTENT : tabWidth, LayoutParams.MATCH_PARENT);
        if(!centerTabs && fixedWidth){
            params.width = 0;
            params.weight = 1.0f;
        }
        tabStrip.addView(v, params);
        v.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The index is looked up at click time, so it follows the tab's current place in
                // the strip.
                final int pos = tabStrip.indexOfChild(v);
                if(tabClickListener != null){
                    tabClickListener.onTabClick(tab, pos);
                }
                // Jumps of three or more tabs switch without animation: 0 to 2 animates, 0 to 3
                // does not.
                boolean smooth = Math.abs(pos-selectedPosition) < 3;
                selectedPosition = pos;
                if (smooth) {
                    // When the page actually changes, the pager calls onPageSelected, which
                    // scrolls the strip and updates the selection.
                    viewPager.setCurrentItem(selectedPosition);
                } else {
                    viewPager.setCurrentItem(selectedPosition, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return v;
    }

    /**
     * Adds one tab per adapter page; tabPadding is split evenly, so 20 px gives 10 px on the left
     * and right. Items with no content add no view, so child indices can fall behind page indices.
     */
    private void populateTabs() {
        if(viewPager == null){
            return;
        }
        PagerAdapter pa = viewPager.getAdapter();
        if(pa != null) {
            int count = pa.getCount();
            View v;
            TabItem tab;
            for (int i = 0; i < count; i++) {
                tab = TabItemFactory.getTabItem(i, pa, tabStrip);
                v = addTab(tab);
                if (v != null && tabPadding > 0) {
                    v.setPadding(tabPadding / 2, 0, tabPadding / 2, 0);
                }
            }
        }
    }

    /**
     * Casts the child, so the child at position must be a TabView rather than a factory-supplied
     * view.
     */
    public TabView getTabView(int position){
        return (TabView) tabStrip.getChildAt(position);
    }

    /**
     * Rebuilds every tab and restores the start state: scroll at 0, tab 0 selected and indicator
     * state reset after the new children exist, then requests layout so widths and the indicator
     * are recomputed before syncPagerItem realigns with the pager.
     */
    public void notifyDataSetChanged(){
        this.tabStrip.removeAllViews();
        populateTabs();
        // The new tabs have no centering padding yet, so the next measure applies it.
        edgePadding = Integer.MIN_VALUE;
        scrollTo(0,0);
        selectedPosition = 0;
        tabStrip.reset();
        requestLayout();
        syncPagerItem();
    }

    /**
     * Widths are adjusted after the standard measure so getMeasuredWidth holds this pass's width;
     * rewritten child params request a further layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustTabWidths(getMeasuredWidth());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Forwards the callback, then moves the indicator; halfway from page 1 to page 2 arrives as
     * position 1 with offset 0.5.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        tabStrip.updateOffset(position, positionOffset);
    }

    /**
     * setCurrentItem already selects the tab, so the second selectTab returns early in
     * setSelectedView.
     */
    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        setCurrentItem(position);
        tabStrip.selectTab(position);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTabWidths(w);
    }

    /**
     * Scrolls so the tab before the chosen one sits at the left edge, keeping one neighbor
     * visible; position 3 scrolls to tab 2's left edge, while position 0 uses tab 0. A child must
     * exist at that index.
     */
    public void setCurrentItem(int position) {
        selectedPosition = position;
        View tab = position == 0 ? tabStrip.getChildAt(0) : tabStrip.getChildAt(position - 1);
        if(tab.getLeft() != getScrollX()) {
            smoothScrollTo(tab.getLeft(), 0);
        }
        if(tabStrip != null){
            tabStrip.selectTab(selectedPosition);
        }
    }


    public void setDefTextColor(int defTextColor) {
        this.defTextColor = defTextColor;
        updateTextColors();
    }

    /**
     * Only the paint changes, so a drawable indicator ignores this color; the new color appears on
     * the next draw.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        tabStrip.indicatorPaint.setColor(this.indicatorColor);
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setSelTextColor(int selTextColor) {
        this.selTextColor = selTextColor;
        updateTextColors();
    }

    /**
     * A null pager or a pager without an adapter is ignored; otherwise this view listens to the
     * pager and the tabs are built.
     */
    public void setViewPager(ViewPager pager) {
        if(pager == null || pager.getAdapter() == null){
            return;
        }
        this.viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Only stored; widths follow on the next measure or size change that reaches adjustTabWidths.
     */
    public void setVisibleTabCount(int visibleTabCount) {
        this.visibleTabCount = visibleTabCount;
    }

    /**
     * Horizontal container of the tab views that draws the indicator along its bottom edge, using
     * the outer class's indicator and scroll fields.
     */
    private class IndicatorLinearLayout extends LinearLayout {
        private Paint indicatorPaint;
        private View selectedView;

        /**
         * Text width plus 2 dp, or 0 for a non-TabView child or an empty title; 120 px of text at
         * density 3 gives 126.
         */
        private int measureTabWidth(View tabView) {
            if(tabView instanceof TabView){
                int len = ((TabView)tabView).getTextLength();
                int screenPoint = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
                return len == 0 ? 0 : len + screenPoint;
            } else {
                return 0;
            }
        }

        private void init() {
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            // A LinearLayout skips onDraw by default, so this is needed for the indicator to be
            // painted.
            setWillNotDraw(false);
            indicatorPaint = new Paint();
            indicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            indicatorPaint.setColor(indicatorColor);
        }

        /**
         * Clears scroll state and selects the first child; mode 0 drops the width so the next
         * updateIndicator measures it from text.
         */
        private void reset(){
            scrollPosition = 0;
            positionOffset = 0;
            indicatorLeft = indicatorWidth == 0 ? 0 : indicatorPadding;
            if(indicatorMode == 0){
                indicatorWidth = 0;
            }
            selectedView = null;
            if(getChildCount() > 0){
                setSelectedView(getChildAt(0));
            }
        }

        private void selectTab(int selectPosition){
            View tabView = getChildAt(selectPosition);
            setSelectedView(tabView);
        }

        private void setSelectedView(View currentTabView) {
            if(selectedView == currentTabView){
                return;
            }
            if(selectedView != null) {
                selectedView.setSelected(false);
            }
            currentTabView.setSelected(true);
            selectedView = currentTabView;
        }

        /**
         * Recomputes indicator width and left edge for scrollPosition and positionOffset. In mode
         * 0 with tab widths 106 and 206 at offset 0.5 the width is 106 + 100 * 0.5 = 156; a tab at
         * left 300, 250 wide, with a 350-wide next tab gives left 300 + 125 - 78 + 300 * 0.5 =
         * 497.
         */
        private void updateIndicator() {
            if(indicatorHidden){
                return;
            }
            int count = getChildCount();
            // Returns when no child exists at scrollPosition, such as a scroll report before the
            // tabs are added.
            if(count < scrollPosition + 1){
                return;
            }
            View currentTabView = getChildAt(scrollPosition);
            // Only a fixed width (mode 1) is kept; any other is worked out again for this tab.
            if (indicatorMode != 1) {
                indicatorWidth = 0;
            }
            if (indicatorMode == 0) {
                if (scrollPosition == getChildCount() - 1) {
                    indicatorWidth = measureTabWidth(currentTabView);
                } else {
                    View nextTabView = getChildAt(scrollPosition + 1);
                    // A non-TabView current tab leaves the width at 0, so the full-width fallback
                    // below applies.
                    if (currentTabView instanceof TabView) {
                        int leftWith = measureTabWidth(currentTabView);
                        int rightWith = measureTabWidth(nextTabView);
                        indicatorWidth = (int) (leftWith + (rightWith - leftWith) * positionOffset);
                    }
                }
            }
            int sidePadding = 0;
            if (indicatorWidth == 0) {
                sidePadding = indicatorPadding;
                indicatorWidth =  currentTabView.getRight() - currentTabView.getLeft() - 2 * sidePadding;
            }
            // At rest the indicator is centered on the tab; while scrolling it moves by the offset
            // times half the sum of both tab widths, the distance between their centers.
            if(positionOffset == 0){
                indicatorLeft = currentTabView.getLeft() + (currentTabView.getMeasuredWidth() / 2) - (indicatorWidth / 2);
            } else {
                View nextTab = getChildAt(scrollPosition + 1);
                indicatorLeft = (int) (currentTabView.getLeft()
                        + (currentTabView.getMeasuredWidth() / 2)
                        - (indicatorWidth / 2)
                        + ((currentTabView.getMeasuredWidth() + nextTab.getMeasuredWidth()) / 2 * positionOffset));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }

        /**
         * The parameter shadows the outer positionOffset, hence the qualified assignment.
         */
        private void updateOffset(int position, float positionOffset){
            scrollPosition = position;
            StripPagerTabLayout.this.positionOffset = positionOffset;
            updateIndicator();
        }

        /**
         * Sums the title widths of all children for the centering padding; every child must be a
         * TabView for getTabView's cast.
         */
        public int getTotalTextLength(){
            int width = 0;
            for(int i=0;i<getChildCount();i++){
                width += getTabView(i).getTextLength();
            }
            return width;
        }

        public IndicatorLinearLayout(Context context) {
            this(context, null);
        }

        public IndicatorLinearLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * init runs after super so the paint takes the outer indicatorColor.
         */
        public IndicatorLinearLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
            super(context, attrs, defStyle);
            Resources res = context.getResources();
            TypedArray a = context.
                    obtainStyledAttributes(attrs, R.styleable.StripPagerTabLayout);
            a.recycle();
            init();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if(indicatorHidden){
                return;
            }
            if(getChildCount() <= 0){
                return;
            }
            // The indicator spans the bottom indicatorHeight pixels; a drawable keeps the bounds
            // set in readAttributes and is only translated, while the paint case fills
            // indicatorWidth from indicatorLeft.
            int top = getHeight() - indicatorHeight;
            if(indicatorDrawable != null) {
                canvas.save();
                canvas.translate(indicatorLeft, top);
                indicatorDrawable.draw(canvas);
                canvas.restore();
            } else {
                Rect rect = new Rect();
                rect.set(indicatorLeft, top, indicatorLeft + indicatorWidth, getHeight());
                canvas.drawRect(rect, indicatorPaint);
            }
        }

        /**
         * Child positions are final only after layout, so the indicator is recomputed here from
         * their left and right edges.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (getChildCount() > 0) {
                updateIndicator();
            }
        }

        /**
         * If the last laid-out width is below tabWidth times the child count, e.g. 5 tabs at 270 =
         * 1350, the params are widened so the next pass gives the strip room to scroll.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int minWidth = tabWidth * getChildCount();
            if (getWidth() < minWidth) {
                getLayoutParams().width = minWidth;
            }
        }
    }

    /**
     * Called before the pager is moved, with the clicked tab's item and its strip index.
     */
    public interface OnTabClickListener {
        void onTabClick(TabItem tab, int pos);
    }

    /**
     * Vertical, centered stack of an optional icon above an optional title, with bottom padding
     * from a dimension resource and the tab background when one is set.
     */
    public class TabView extends LinearLayout {
        private LayoutInflater inflater;
        private TabItem tab;
        private TextView titleView;

        public TabView(Context context, TabItem tab) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int bottomInset = getResources().getDimensionPixelOffset(R.dimen.default_strip_tablayout_padding);
            setPadding(0, 0, 0, bottomInset);
            if (tabBackgroundRes != -1) {
                setBackgroundResource(tabBackgroundRes);
            }
            this.tab = tab;
            inflater = LayoutInflater.from(context);
            initViews();
        }

        /**
         * The icon is added only when iconRes is not -1 and the title only when non-empty; the
         * title takes the shared color list so its color follows this view's selected state.
         */
        private void initViews() {
            if(tab == null){
                return;
            }
            if (tab.iconRes != -1) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.strip_tab_item_img, this, false);
                imageView.setImageResource(tab.iconRes);
                addView(imageView);
            }
            if (!TextUtils.isEmpty(tab.title)) {
                titleView = (TextView) inflater.inflate(R.layout.strip_tab_item_title, this, false);
                titleView.setText(tab.title);
                titleView.setTextColor(tabTextColors);
                if(boldTitle){
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (tabTextSize != 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                }
                addView(titleView);
            }
            if(tab.selected){
                setSelected(true);
            }
        }

        /**
         * Pixel width of the title text as drawn by its paint, or 0 without a title.
         */
        private int getTextLength(){
            if(titleView == null){
                return 0;
            }
            return (int) titleView.getPaint().measureText("" + titleView.getText());
        }

        /**
         * Keeps TabItem.selected in step with the view's state.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            tab.setSelected(selected);
        }

        /**
         * The title view exists only when the item had a non-empty title.
         */
        public void setText(String title){
            titleView.setText(title);
        }
    }
}
