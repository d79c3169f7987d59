/*
 * An edit text that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the field when that icon is tapped. It registers itself as its own touch, focus and text
 * listener. The public listener setters are overridden to store outside listeners, which are then
 * called after its own handling instead of replacing it.
 */
package com.mt.trader.app.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mt.trader.app.R;
import com.sina.ggt.skin.SkinManager;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
    private View.OnFocusChangeListener userFocusChangeListener;
    private View.OnTouchListener userTouchListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 从 AttributeSet 获取 clear_icon
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GGtClearEditText);
        // Index 0 is the first attribute of the styleable; when it is unset the default clear
        // mipmap is used.
        int clearIconRes = ta.getResourceId(0, R.mipmap.ggt_ic_edit_clear);
        ta.recycle();

        Drawable clearIcon = SkinManager.getInstance().getMipmap(clearIconRes);
        clearIcon = DrawableCompat.wrap(clearIcon);
        this.clearIcon = clearIcon;
        // Both sides of the bounds use the intrinsic height, so the icon is drawn square.
        this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicHeight(), this.clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);
        // super is called here because this class's own setters only store a user listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setLongClickable(false);
    }

    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        final Drawable[] cds = getCompoundDrawables();
        setCompoundDrawables(cds[0], cds[1], visible ? clearIcon : null, cds[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean visible = false;
        if (hasFocus) {
            // Gaining focus shows the icon only for non-empty text, and losing focus always hides
            // it.
            visible = getText().length() > 0;
        }
        setClearIconVisible(visible);
        if (userFocusChangeListener != null) {
            userFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the field is unfocused never shows the icon.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int x = (int) event.getX();
        // A touch counts as an icon hit when x is right of width minus right padding minus icon
        // width; for example, width 500, padding 20 and icon 40 give any x above 440.
        if (clearIcon.isVisible() && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }
            // Every event in the icon area is consumed, so the user listener never sees it, but
            // only ACTION_UP clears; the emptied text then hides the icon through onTextChanged.
            return true;
        }

        if (userTouchListener != null) {
            return userTouchListener.onTouch(v, event);
        }

        return false;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        userFocusChangeListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        userTouchListener = l;
    }
}
