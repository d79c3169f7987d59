/*
 * Draws a skin-supplied drawable as a horizontal bar that starts at the left edge and covers a
 * fraction of the view's width. That fraction is weight, which defaults to full width and which
 * setWeight clamps to the range 0..1.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.mt.trader.app.R;
import com.sina.ggt.skin.SkinManager;

public class LineView extends View {

    private float weight = 1;

    private Drawable drawable;

    private Paint paint = new Paint();

    public LineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(SkinManager.getInstance().getColor(R.color.ggt_hot_key_line));
        drawable = SkinManager.getInstance().getDrawable(R.drawable.ggt_bg_hot_key_line);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        // With a width of 200 and a weight of 0.4, the bar spans 0 to 80 pixels across the full
        // height; the int cast truncates any fraction.
        drawable.setBounds(0,0, (int) (w * weight), h);
        drawable.draw(canvas);
    }


    public void setWeight(float weight) {
        // An unchanged weight returns early, so no redraw is scheduled. Values above 1 or below 0
        // are pinned to the range ends before the redraw.
        if (weight == this.weight) {
            return;
        }
        if (weight > 1) {
            this.weight = 1f;
        } else if (weight < 0) {
            this.weight = 0;
        } else {
            this.weight = weight;
        }
        invalidate();
    }
}
