package com.nortevio.ytxemotionkeyboard.callback;

/**
 * Listener of an emotion input (text field with an emoji panel): the input reports its text, the
 * opening and closing of the keyboard or panel, and a send; it asks checkLogin before it lets the
 * user type.
 */
public interface EmotionCallback {

    /**
     * The text in the input changed.
     */
    default void onInputChanged(String text) {
    }

    /**
     * The soft keyboard or the emoji panel came up (true), or both went down (false).
     */
    default void onKeyboardVisibilityChanged(boolean visible) {
    }

    /**
     * Send was pressed with this text.
     */
    void onSendComment(String text);

    /**
     * True when the user is logged in and may type; otherwise the listener starts its login and
     * answers false.
     */
    boolean checkLogin();
}
