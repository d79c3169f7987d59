package com.mt.trader.app.module.headline.publisher

import com.mt.trader.app.LightInputBarStyle
import com.mt.trader.app.InputBarStyle

/**
 * Theme of the publisher's live pages. The input bar and emotion keyboard take their drawables and
 * colours from themeColors; ThemeColorsHolder holds the theme in use.
 */
open class PublisherTheme {

    open fun getThemeColors(): InputBarStyle = LightInputBarStyle

    /** Bottom bar of the live message list: the page colour, or the title-bar colour while typing. */
    open fun bottomNormalColor(): Int = ThemeColorsHolder.getTheme().getLightBackgroundColor()

    open fun bottomInputColor(): Int = ThemeColorsHolder.getTheme().getTitleBarColor()

    object ThemeColorsHolder {
        private val theme = PublisherTheme()

        @JvmStatic
        fun getInstance(): PublisherTheme = theme

        /** Colours, drawables and animations of the word-live pages: the light set. */
        @JvmStatic
        fun getTheme(): WordLiveTheme = WordLiveLightTheme
    }
}
