/*
 * Abstracts where a floating view is attached and moved, plus an optional close target.
 * Implementations without a close target can rely on the default no-op methods.
 */
package com.sina.ggt.widget.floatview;

import android.content.Context;
import android.view.View;

public interface IWindowViewManager {
    /**
     * 增加window
     */
    void addView(View view, int x, int y);

    Context getContext();

    /**
     * 获取view的x坐標
     */
    int getLeft(FloatViewWrapper viewWrapper);

    /**
     * 获取view的y坐標
     */
    int getTop(FloatViewWrapper viewWrapper);

    /**
     * 隐藏关闭View
     */
    default boolean hideCloseView(float moveX, float moveY) {
        // Returning false means a drag never counts as released over a close target.
        return false;
    }

    /**
     * 移動到（x,y）处
     */
    void moveTo(int x, int y, FloatViewWrapper viewWrapper);

    /**
     * 悬浮窗向上平移，增加关闭窗
     */
    void moveUp(int termBarHeight, int navigationBarHeight);

    /**
     * 移除view
     */
    void removeView(View view);

    /**
     * 重置关闭View
     */
    default void resetCloseView() {

    }

    /**
     * 显示关闭View
     */
    default void showCloseView() {
    }
}
