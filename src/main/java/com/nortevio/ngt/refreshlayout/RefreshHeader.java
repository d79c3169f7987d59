/*
 * A pull-to-refresh header that is its own view: one centred grey TextView shows a different text
 * for each state the refresh layout reports: pulling, releasing, refreshing and finished. reset
 * puts the pulling text back for the next pull.
 */
package com.nortevio.ngt.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

/**
 * Pull-to-refresh header of a TwinklingRefreshLayout: tells the user to pull, to release, and
 * that the list is refreshing.
 */
public class RefreshHeader extends FrameLayout implements IHeaderView {

    private final TextView textView;

    public RefreshHeader(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(13);
        textView.setTextColor(0xFF999999);
        textView.setText("下拉刷新");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 60dp is converted to pixels for the screen density, so the header stays tall enough for
        // its text.
        setMinimumHeight(DensityUtil.dp2px(context, 60));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // A fraction of 1 is the switch point: 0.8 shows the pulling text, and 1.2 shows the text
        // asking the user to let go.
        textView.setText(fraction < 1f ? "下拉刷新" : "释放刷新");
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // At 1 or more, the let-go text stays until startAnim replaces it.
        if (fraction < 1f) {
            textView.setText("下拉刷新");
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        textView.setText("正在刷新");
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        textView.setText("刷新完成");
        // No finishing animation plays, so onAnimEnd is called at once, right after the finished
        // text is set.
        if (animEndListener != null) {
            animEndListener.onAnimEnd();
        }
    }

    @Override
    public void reset() {
        textView.setText("下拉刷新");
    }
}
