/*
 * Draws a circular countdown made of a filled disc, centred tip text, a full outer ring and a
 * progress ring whose arc grows shorter as time passes. startCountDown runs a Timer that adds
 * countTimeSpace to elapsedTime on each tick and sets the progress ring's sweep from the elapsed
 * fraction. Once countDownTime is reached, the tick empties the ring, cancels the timer and calls
 * the listener. The tick interval is read when the schedule starts, so it should be set before
 * startCountDown.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mt.trader.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownView extends FrameLayout {

    private CircleBackgroundView backgroundView;
    private RingView outerRing;
    private RingView progressRing;
    private TextView tipView;
    /**
     * A new Timer is created for each startCountDown call, because a cancelled Timer cannot be
     * scheduled again.
     */
    private Timer timer;

    //默认倒计时时间3秒钟
    private long countDownTime = 3000;
    //默认倒计时刷新的间隙  40ms一刷新
    private long countTimeSpace = 40;
    private long elapsedTime = 0;
    private int elapsedTicks;
    private CountDownListener countDownListener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        //添加背景色
        backgroundView = new CircleBackgroundView(context);
        FrameLayout.LayoutParams backgroundViewLlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backgroundView, backgroundViewLlp);
        //添加倒计时的文字
        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.splash_down_counter_text_size));
        tipView.setTextColor(getResources().getColor(R.color.splash_grey));
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER;
        addView(tipView, tipParams);
        //添加描边图层
        outerRing = new RingView(context);
        // setRingColor takes a color resource id, not a color value.
        outerRing.setRingColor(R.color.splash_down_counter_out_ring_color);
        outerRing.setSweepAngle(360);
        FrameLayout.LayoutParams outerRingLlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(outerRing, backgroundViewLlp);
        //添加进度动画图层
        progressRing = new RingView(context);
        progressRing.setSweepAngle(360);
        progressRing.setRingColor(R.color.splash_down_counter_progress_color);
        addView(progressRing, outerRingLlp);
    }

    public void startCountDown() {
        // Any running timer is cancelled first, so repeated calls restart from zero instead of
        // running two timers.
        stopCountDown();
        elapsedTime = 0;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread, hence postInvalidate rather than
                // invalidate.
                elapsedTicks++;
                elapsedTime += countTimeSpace;
                if (elapsedTime < countDownTime) {
                    float f = elapsedTime * 1.0f / countDownTime;
                    // With 3000 ms and 40 ms ticks, the first tick gives round((0.0133 - 1) * 360)
                    // = -355 and 1000 ms gives -240, so the sweep moves from near -360 toward 0.
                    int i = Math.round((f - 1) * 360);
                    if (progressRing != null) {
                        progressRing.setSweepAngle(i);
                        progressRing.postInvalidate();
                    }
                } else {
                    if (progressRing != null) {
                        progressRing.setSweepAngle(0);
                        progressRing.postInvalidate();
                    }
                    // The listener runs on the timer thread after the timer is cancelled, so any
                    // view work inside it has to be posted to the main thread.
                    stopCountDown();
                    if (countDownListener != null) {
                        countDownListener.onCountDownFinish();
                    }
                }
            }
        };
        // The first tick comes one interval after this call.
        timer.schedule(timerTask, countTimeSpace, countTimeSpace);
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setCountDownTime(long countTime) {
        this.countDownTime = countTime;
    }

    public void setCountTimeSpace(long timeSpace) {
        this.countTimeSpace = timeSpace;
    }

    /**
     * Only the progress ring is shown or hidden; visible takes a View visibility constant.
     */
    public void setCountVisible(int visible) {
        progressRing.setVisibility(visible);
    }

    public void setTip(String tip) {
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    public interface CountDownListener {
        void onCountDownFinish();
    }

    private static class RingView extends View {
        private Paint paint;
        private Rect drawingRect;
        private RectF rectF;
        private int sweepAngle;
        private int strokeWidth;

        public RingView(Context context) {
            super(context);
            setWillNotDraw(false);
            strokeWidth = getResources().getDimensionPixelOffset(R.dimen.splash_down_counter_ring_width);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // CountdownView replaces this starting color through setRingColor for both of its
            // rings.
            paint.setColor(getResources().getColor(R.color.splash_down_counter_bg));
            rectF = new RectF();
        }

        protected void setSweepAngle(int sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        protected void setRingColor(int color) {
            paint.setColor(getResources().getColor(color));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The bounds are read once, on the first draw, and reused after that.
            if (drawingRect == null) {
                drawingRect = new Rect();
                getDrawingRect(drawingRect);
            }
            if (paint != null) {
                // The arc rectangle is inset by the stroke width on every side so the stroke stays
                // inside the view.
                rectF.set(drawingRect.left + strokeWidth, drawingRect.top + strokeWidth,
                        drawingRect.right - strokeWidth, drawingRect.bottom - strokeWidth);
                canvas.drawArc(rectF, -90, sweepAngle, false, paint);
            }
        }
    }

    private static class CircleBackgroundView extends View {
        private Paint paint;

        public CircleBackgroundView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(context.getResources().getColor(R.color.splash_down_counter_bg));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (paint != null) {
                // The radius leaves one ring width of margin; for example, width 100 and ring
                // width 6 give radius 44.
                int radius = getWidth() / 2 - getResources().getDimensionPixelOffset(R.dimen.splash_down_counter_ring_width);
                canvas.drawCircle(getWidth()/2f, getHeight()/2f, radius, paint);
            }
        }
    }
}
