package com.nortevio.ytxemotionkeyboard.keyboardevent

/**
 * Told when the soft keyboard of the activity it was registered with shows or hides.
 */
interface KeyboardVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
