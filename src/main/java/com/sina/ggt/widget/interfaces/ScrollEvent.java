package com.sina.ggt.widget.interfaces;

/**
 * Told by NewHorizontalScrollView whether its content is scrolled back to the start (up) or away
 * from it (down).
 */
public interface ScrollEvent {
    void upScrollView();

    void downScrollView();
}
