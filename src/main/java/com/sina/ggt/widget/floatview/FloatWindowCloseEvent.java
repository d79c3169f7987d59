package com.sina.ggt.widget.floatview;

/**
 * Posted when the quote float window is closed.
 */
public class FloatWindowCloseEvent {
}
