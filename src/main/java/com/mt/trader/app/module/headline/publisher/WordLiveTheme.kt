/*
 * Declares only abstract getters and holds no state. PublisherTheme.ThemeColorsHolder.getTheme
 * returns WordLiveLightTheme as the instance in use, and PublisherTheme reads its bottom-bar
 * colours through it.
 */
package com.mt.trader.app.module.headline.publisher

import com.mt.trader.app.InputBarStyle

/**
 * Colours, drawables and animation files of the word-live pages; WordLiveLightTheme gives the light set.
 */
abstract class WordLiveTheme {
    abstract fun getDashLineBackground(): Int
    /**
     * Returns the same InputBarStyle type that PublisherTheme.getThemeColors returns.
     */
    abstract fun getStyleConfig(): InputBarStyle
    abstract fun getTransparentColor(): Int
    abstract fun getWhiteTextColor(): Int
    abstract fun getTimeTextColor(): Int
    abstract fun getSubtitleTextColor(): Int
    abstract fun getHintTextColor(): Int
    abstract fun getBoldTextColor(): Int
    abstract fun getWhiteColor(): Int
    abstract fun getTextColor5(): Int
    abstract fun getPrimaryTextColor(): Int
    abstract fun getTextDark5Color(): Int
    abstract fun getMutedTextColor(): Int
    abstract fun getSubtitleColor(): Int
    abstract fun getVoiceAnimationFile(): String
    abstract fun getVoiceUnreadShape(): Int
    abstract fun getRadioButtonBackground(): Int
    abstract fun getRadioGroupBackground(): Int
    abstract fun getRadioTextColor(): Int
    abstract fun getLabelColor(): Int
    abstract fun getVideoAnimationFile(): String
    abstract fun getVideoPlayIcon(): Int
    abstract fun getNameTextColor(): Int
    /**
     * PublisherTheme.bottomNormalColor returns this value for the live message list's bottom bar
     * when the user is not typing.
     */
    abstract fun getLightBackgroundColor(): Int
    abstract fun getTitleBackground(): Int
    abstract fun getCloseIcon(): Int
    abstract fun getShareIcon(): Int
    /**
     * PublisherTheme.bottomInputColor returns this value while the user is typing.
     */
    abstract fun getTitleBarColor(): Int
    abstract fun getPlaceholderColor(): Int
    abstract fun getHeaderColor(): Int
    abstract fun getNormalCommentBackground(): Int
    abstract fun getTeacherCommentBackground(): Int
    abstract fun getTipCommentBackground(): Int
    abstract fun getVoiceCommentBackground(): Int
}
