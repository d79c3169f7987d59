package com.mt.trader.app.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay that shows a first-use guide over a screen.
 */
public class GuideView extends FrameLayout {

    /**
     * Told when the guide stored under firstUseKey has been dismissed.
     */
    public interface GuideListener {
        default void onGuideDismissed(String firstUseKey) {
        }
    }

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
