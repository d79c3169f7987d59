/*
 * Shows the result screen for an AI stock diagnosis. AiExaminePresenter loads the data and calls
 * back through AiExamineView. showDefaultStock plays the result animation: the circle starts
 * centered, slides back to its original left margin while two rings spin, and then the result
 * block fades in. saveInitialMargin has to run in onViewCreated before any result arrives, because
 * the animation reads the layout params and margin it stores. Scrolling switches the toolbar
 * between a transparent and a solid background, and taps open the stock search or the detail of
 * the diagnosed stock.
 */
package com.mt.trader.app.module.quote.select.examine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.support.core.utils.ScreenUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.util.NumberFormatter;
import com.mt.trader.app.util.StatusBarUtil;
import com.mt.trader.app.util.StockNavigator;
import com.mt.trader.app.module.quote.select.examine.presenter.AiExaminePresenter;
import com.mt.trader.app.module.quote.select.examine.view.AiExamineView;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.module.search.SearchMode;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.mt.trader.app.support.widget.ExamNumTextView;
import com.mt.trader.app.support.widget.ExamRaiseRateAnimTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.quote.select.AIExamineInfo;

@NBSInstrumented

public class AiExamineFragment extends NBBaseFragment<AiExaminePresenter> implements AiExamineView, View.OnClickListener {

    private TextView scoreText;
    private ExamRaiseRateAnimTextView raiseRateText;
    private TextView resultText;
    private TextView nameText;
    private TextView viewDetailButton;
    private RecyclerView stockList;
    private TextView startExamView;
    private TextView examButton;
    private ExamNumTextView examNumText;
    private TextView historyText;
    private NestedScrollView scrollView;
    private RelativeLayout titleBarLayout;
    private ImageView titleBackView;
    private View toolsView;
    /**
     * Pixel height of the header; scroll offsets are divided by it to decide how far the header
     * has been scrolled.
     */
    private float headerHeight;
    private View circleLayout;
    private ViewGroup.MarginLayoutParams circleLayoutParams;
    /**
     * The circle's left margin as laid out. Every result animation ends at it, and a cancelled
     * animation snaps back to it.
     */
    private int originalLeftMargin;
    private AnimatorSet resultAnimator;
    private RotateAnimation outerRotation;
    private RotateAnimation innerRotation;

    /**
     * Stays null until showDefaultStock runs, so a tap on view detail does nothing before then.
     */
    private AIExamineInfo.StarStock starStock;
    private View resultLayout;
    private ImageView outerCircleView;
    private ImageView innerCircleView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ai_examine;
    }

    private void startExamSearch() {
        // Opens search in AI diagnosis mode with its own search history key; the two strings
        // passed on are tracking labels.
        Intent intent = SearchActivity.newIntent(getContext(), SearchMode.AI_EXAMINE, SaveHistorySearchType.AI_DIAGNOSTIC_SEARCH_SAVE_KEY);
        StockNavigator.trackAndStart((NBBaseActivity)getActivity(),intent ,"大数据诊股主页","立即诊股");
    }

    private void saveInitialMargin() {
        // Called once from onViewCreated; the same params object is then changed and reapplied by
        // each animation frame.
        circleLayoutParams = (ViewGroup.MarginLayoutParams)circleLayout.getLayoutParams();
        originalLeftMargin = circleLayoutParams.leftMargin;
        //等待动画开始才显示
        resultLayout.setAlpha(0.0f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int bgColor = getResources().getColor(android.R.color.transparent);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.common_search_header_height);
        titleBarLayout = (RelativeLayout) view.findViewById(R.id.title_bar);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleBackView = (ImageView) view.findViewById(R.id.title_back);
        toolsView = view.findViewById(R.id.tools_view);
        //结果
        circleLayout = view.findViewById(R.id.layout_circle);
        resultLayout = view.findViewById(R.id.layout_result);
        outerCircleView = view.findViewById(R.id.iv_outter_circle);
        innerCircleView = view.findViewById(R.id.iv_inner_circle);
        scoreText = (TextView) view.findViewById(R.id.tv_score);
        raiseRateText = view.findViewById(R.id.tv_percent);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        TextView contentText = view.findViewById(R.id.tv_content);
        viewDetailButton = (TextView) view.findViewById(R.id.tv_view_detail);

        //诊股
        stockList = (RecyclerView) view.findViewById(R.id.rv_stock);
        // The list cannot take focus by touch, and focus is requested on it here.
        stockList.setFocusableInTouchMode(false);
        stockList.requestFocus();
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);
        startExamView = (TextView) view.findViewById(R.id.tv_start_exam);
        examButton = (TextView) view.findViewById(R.id.tv_exam);
        examNumText = (ExamNumTextView) view.findViewById(R.id.tv_exam_num);
        historyText = (TextView) view.findViewById(R.id.tv_history_examine);
        resultText = (TextView) view.findViewById(R.id.tv_exam_result);

        viewDetailButton.setOnClickListener(this);
        startExamView.setOnClickListener(this);
        examButton.setOnClickListener(this);

        //设置滚动监听 改变状态栏和背景图的透明度
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onContentScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));

        // saveInitialMargin runs before presenter.refresh, so the params and original margin
        // already exist when a result reaches showDefaultStock.
        applyStatusBar(bgColor, 0);
        saveInitialMargin();
        presenter.refresh();
        // When the status bar height reported for the activity falls between 36 and 99 inclusive,
        // the tools view is forced to 40 pixels high.
        if (getActivity() != null && StatusBarUtil.getStatusBarHeight(getActivity()) >= 36 && StatusBarUtil.getStatusBarHeight(getActivity()) <= 99) {
            toolsView.getLayoutParams().height = 40;
        }
        titleBackView.setOnClickListener(v -> onBackClicked(v));
    }

    private void applyStatusBar(int bgColor, int type) {
        StatusBarUtil.setStatusBarTransparent(getActivity());
    }

    private void onContentScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Turns the scroll position into a fraction of the header height; with a header of 150 and
        // scrollY 60 it gives 0.4.
        Float trans = scrollY / headerHeight;
        updateToolsBackground(trans);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        // The activity is finished first, and the click is recorded for analytics afterwards.
        getActivity().finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void applyMarginAnimation(ValueAnimator animation) {
        // The cast to int holds because the margin animator is built with ofInt.
        circleLayoutParams.leftMargin = (int)animation.getAnimatedValue();
        circleLayout.setLayoutParams(circleLayoutParams);
    }

    private void applyAlphaAnimation(ValueAnimator animator) {
        resultLayout.setAlpha((Float)animator.getAnimatedValue());
    }


    private void updateToolsBackground(Float trans) {
        // Past 30% of the header height, both the tools view and the title bar get the solid
        // color; at or below it, both lose their backgrounds. The status bar mode is the same in
        // both branches.
        if (trans > 0.3f) {
            applyStatusBarMode(false);
            toolsView.setBackgroundColor(getContext().getResources().getColor(R.color.optional_view_bg_color));
            titleBarLayout.setBackgroundColor(getContext().getResources().getColor(R.color.optional_view_bg_color));
        } else {
            toolsView.setBackground(null);
            applyStatusBarMode(false);
            titleBarLayout.setBackground(null);
        }
    }


    private void startResultAnimation(AIExamineInfo.StarStock starStock) {
        // Cancelling the previous set fires its cancel listener, which snaps the views to their
        // final state; the reset lines that follow then undo that.
        if (resultAnimator != null) {
            resultAnimator.cancel();
        }
        //重置现场
        resultLayout.setAlpha(0.0f);
        circleLayout.setVisibility(View.VISIBLE);
        // Centers the circle horizontally on the screen. getMeasuredWidth is 0 until the view has
        // been measured, in which case the circle's left edge sits at the middle of the screen.
        circleLayoutParams.leftMargin = ScreenUtils.getScreenWidth(getActivity()) / 2 - circleLayout.getMeasuredWidth() / 2;
        circleLayout.setLayoutParams(circleLayoutParams);

        // Both rotations are built once and reused on later results. They run in opposite
        // directions, repeat forever at 1600 ms per turn with no easing, and pivot on the view's
        // center.
        if (outerRotation == null) {
            outerRotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            outerRotation.setDuration(1600);
            outerRotation.setInterpolator(new LinearInterpolator());
            outerRotation.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (innerRotation == null) {
            innerRotation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            innerRotation.setRepeatCount(ValueAnimator.INFINITE);
            innerRotation.setInterpolator(new LinearInterpolator());
            innerRotation.setDuration(1600);
        }
        outerCircleView.startAnimation(outerRotation);
        innerCircleView.startAnimation(innerRotation);

        scoreText.setText(DecimalMath.toFixedString(starStock.getScore(), 0));
        resultText.setText(starStock.getDescription());
        // The profit is turned into a string by concatenation because formatPercent is given a
        // string here.
        raiseRateText.setRaiseRate(NumberFormatter.formatPercent("" + starStock.getProfit()));
        // The spinning rings stop when the raise-rate number animation ends, not when
        // resultAnimator ends.
        raiseRateText.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                outerRotation.cancel();
                innerRotation.cancel();
            }
        });
        resultAnimator = new AnimatorSet();
        // The slide from center back to the original margin takes 1600 ms; playSequentially then
        // runs the 1600 ms fade of the result block, so the whole sequence lasts 3200 ms.
        ValueAnimator marginAnimation = ValueAnimator.ofInt(circleLayoutParams.leftMargin, originalLeftMargin).setDuration(1600);
        marginAnimation.addUpdateListener(animation -> applyMarginAnimation(animation));
        ValueAnimator alphaAnimation = ValueAnimator.ofFloat(0, 1.0f).setDuration(1600);
        alphaAnimation.addUpdateListener(animation -> applyAlphaAnimation(animation));
        resultAnimator.playSequentially(marginAnimation, alphaAnimation);
        // On cancel, including the cancel at the start of a new result or in onDestroy, the circle
        // and the result jump straight to their final alpha and margin.
        resultAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                circleLayout.setAlpha(1.0f);
                resultLayout.setAlpha(1.0f);
                circleLayoutParams.leftMargin = originalLeftMargin;
                circleLayout.setLayoutParams(circleLayoutParams);
            }
        });
        //数字动画
        raiseRateText.animateRaiseRate();
        resultAnimator.start();
    }

    @Override
    public void showDefaultStock(AIExamineInfo.StarStock starStock) {
        nameText.setText(starStock.getStock());
        // The stock is kept so that a later tap on view detail can open it.
        this.starStock = starStock;
        startResultAnimation(starStock);
    }

    @Override
    public View getErrorView() {
        // Inflated with no parent, so the root's layout params from the XML are not applied here.
        return LayoutInflater.from(getContext()).inflate(R.layout.widget_error_view_new, null, false);
    }

    @Override
    public void showTodayAndTotal(String todayAmount, String total) {
        examNumText.setNumber(todayAmount);
        // The today count is always shown; the history line is updated only when total is not
        // empty, and otherwise keeps its previous text.
        if (TextUtils.isEmpty(total)) {
            return;
        }
        String formatTotal = getContext().getResources().getString(R.string.history_examine, total);
        historyText.setText(formatTotal);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Both start buttons fall through to the same search screen.
            case R.id.tv_start_exam:
            case R.id.tv_exam:
                //大数据诊股页面>选股界面点击【立即诊股】按钮
                startExamSearch();
                break;
            case R.id.tv_view_detail:
                if (starStock != null) {
                    presenter.openStockDetail(starStock);
                }
                break;
        }
        // The click is recorded after the switch has run, for every view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Gives the presenter the list it fills with stocks.
        return stockList;
    }

    @Override
    public AiExaminePresenter createPresenter() {
        return new AiExaminePresenter(getActivity(), this);
    }

    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.widget_empty_view_new, null, false);
    }


        /**
         * Stops the animation set, both rotations and the number animation, so nothing keeps
         * animating views after the fragment is destroyed.
         */
        @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultAnimator != null) {
            resultAnimator.cancel();
        }
        if (outerRotation != null) {
            outerRotation.cancel();
        }
        if (innerRotation != null) {
            innerRotation.cancel();
        }
        if (raiseRateText != null) {
            raiseRateText.cancelAnimation();
        }
    }


}
