package com.mt.trader.app.module.headline.publisher

import com.mt.trader.app.InputBarStyle
import com.mt.trader.app.PankouIcon

/**
 * Theme of the publisher's live pages. The input bar and emotion keyboard take their drawables and
 * colours from themeColors; ThemeColorsHolder holds the theme in use.
 */
open class PublisherTheme {

    open fun getThemeColors(): PankouIcon = InputBarStyle

    object ThemeColorsHolder {
        private val theme = PublisherTheme()

        @JvmStatic
        fun getInstance(): PublisherTheme = theme
    }
}
