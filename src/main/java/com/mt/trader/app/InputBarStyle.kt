/*
 * Declares, as no-argument abstract getters, the Int resource ids that an input bar and emotion
 * keyboard draw with. Each subclass supplies every value, and the class keeps no state and gives
 * no defaults.
 */
package com.mt.trader.app

/**
 * Style of the input bar and emotion keyboard: drawable and colour resources.
 */
abstract class InputBarStyle {
    abstract fun getInputBackground(): Int
    abstract fun getInputInnerBackground(): Int
    abstract fun getTextColorPrimary(): Int
    abstract fun getTextColorSecondary(): Int
    abstract fun getTextColorTertiary(): Int
    abstract fun getPlaceholderColor(): Int
    abstract fun getTransparentColor(): Int
    abstract fun getKeyboardVisibleBackground(): Int
    abstract fun getKeyboardIcon(): Int
    abstract fun getEmojiIcon(): Int
    abstract fun getZhangColor(): Int
    abstract fun getDefaultTextColor(): Int
}
