package com.sina.ggt.widget;

/**
 * The horizontal offset shared by every NewHorizontalScrollView of a scrollable list, so that a
 * row laid out later opens at the offset the user scrolled the others to.
 */
public class ScrollViewManager {
    private static volatile ScrollViewManager instance;

    private int lastXPosition;

    private ScrollViewManager() {
    }

    public static ScrollViewManager getInstance() {
        if (instance == null) {
            synchronized (ScrollViewManager.class) {
                if (instance == null) {
                    instance = new ScrollViewManager();
                }
            }
        }
        return instance;
    }

    public int getLastXPosition() {
        return lastXPosition;
    }

    public void setLastXPosition(int lastXPosition) {
        this.lastXPosition = lastXPosition;
    }

    /**
     * Called when the list screen goes: the next list starts unscrolled.
     */
    public void onDestroy() {
        lastXPosition = 0;
    }
}
