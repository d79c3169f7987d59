package com.mt.trader.app.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch: a rounded track drawn in the checked or unchecked colour with a round thumb in
 * the background colour, at the right when checked and at the left when not. A click toggles it.
 * The skin attributes sb_checked_color, sb_uncheck_color and sb_background set its three colours.
 */
public class SwitchButton extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int checkedColor = 0xFFE03C3C;
    private int uncheckColor = 0xFFDDDDDD;
    private int backgroundColor = Color.WHITE;
    private boolean checked;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(v -> toggle());
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    public void setUncheckColor(int color) {
        uncheckColor = color;
        invalidate();
    }

    public void setBackGroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(checked ? checkedColor : uncheckColor);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(backgroundColor);
        float inset = h / 10f;
        float cx = checked ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
