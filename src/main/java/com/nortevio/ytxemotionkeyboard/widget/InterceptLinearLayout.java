/*
 * Swallows touch events before they reach its children unless a supplied condition lets them
 * through. onInterceptTouchEvent asks the KeyboardShowCondition given to setKeyboardShowCondition:
 * true keeps normal LinearLayout dispatch, false intercepts the event.
 */
package com.nortevio.ytxemotionkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout{

    private KeyboardShowCondition keyboardShowCondition;

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the condition throws, including when none has been set, the error is logged and
        // default interception applies, so children still get events.
        try {
            if (keyboardShowCondition.canShowKeyboard()) {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    public void setKeyboardShowCondition(KeyboardShowCondition keyboardShowCondition) {
        this.keyboardShowCondition = keyboardShowCondition;
    }

    public interface KeyboardShowCondition{
        boolean canShowKeyboard();
    }
}
