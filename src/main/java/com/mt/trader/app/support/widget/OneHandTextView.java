/*
 * Text view painted over a rounded rectangle with a 2dp corner radius, filled with a left-to-right
 * gradient between two colour resources. The paint, gradient and rectangle are rebuilt from the
 * measured size after every measure, and onDraw depends on that having happened first.
 */
package com.mt.trader.app.support.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.DensityUtils;

import com.mt.trader.app.R;

public class OneHandTextView extends AppCompatTextView {
    private RectF rect;
    private Paint paint;
    private int cornerRadius;


    private void initGradientBackground() {
        cornerRadius = DensityUtils.dp2px(getContext(), 2);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // 创建渐变色
        int startColor = getResources().getColor(R.color.color_350B92);
        int endColor = getResources().getColor(R.color.color_6343DF);
        // For a measured width of 300, the colour runs from startColor at x 0 to endColor at x
        // 300; CLAMP holds the end colours outside that span.
        LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

        rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super so the text lands on top of the background.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas); // 在背景绘制完成后再调用super.onDraw
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initGradientBackground();
    }

    protected OneHandTextView() {
        super(null);
    }
}
