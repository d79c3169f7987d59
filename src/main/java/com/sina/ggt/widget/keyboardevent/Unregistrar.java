package com.sina.ggt.widget.keyboardevent;

/**
 * Stops a keyboard visibility listener registered with KeyboardVisibilityEvent.
 */
public interface Unregistrar {
    void unregister();
}
