/*
 * Supplies the light colour scheme for the word-live screens as fixed Android resource ids and
 * asset file names. Callers reach it through the getters overridden from WordLiveTheme. Several
 * private values alias earlier ones, so different getters can return the same id. Kotlin
 * initialises these object properties top to bottom, so an alias must stay below the value it
 * copies.
 */
package com.mt.trader.app.module.headline.publisher

import com.mt.trader.app.LightInputBarStyle
import com.mt.trader.app.InputBarStyle
import com.velretro.resource.R

/**
 * Light-variant values for WordLiveTheme. Every getter returns a fixed resource id, name or alias,
 * so calls never vary.
 */
object WordLiveLightTheme : WordLiveTheme() {

    private val DASH_LINE_BG =
        R.drawable.chat_dash_line_light

    override fun getDashLineBackground(): Int {
        return DASH_LINE_BG
    }

    private val STYLE_CONFIG: InputBarStyle =
        LightInputBarStyle

    override fun getStyleConfig(): InputBarStyle {
        return STYLE_CONFIG
    }


    /**
     * This and the two white colours come from the framework's android.R, not from the app's
     * resource class.
     */
    private val TRANSPARENT_COLOR =
        android.R.color.transparent

    override fun getTransparentColor(): Int {
        return TRANSPARENT_COLOR
    }

    private val WHITE_TEXT_COLOR =
        android.R.color.white


    override fun getWhiteTextColor(): Int {
        return WHITE_TEXT_COLOR
    }

    private val SUBTITLE_TEXT_COLOR =
        R.color.common_text_dark_5
    /**
     * This is an alias of the subtitle colour, so the time, subtitle-text, name and dark-5 getters
     * all return common_text_dark_5.
     */
    private val TIME_TEXT_COLOR = SUBTITLE_TEXT_COLOR

    override fun getTimeTextColor(): Int {
        return TIME_TEXT_COLOR
    }

    override fun getSubtitleTextColor(): Int {
        return SUBTITLE_TEXT_COLOR
    }

    /**
     * This shares common_text_dark_3 with SECONDARY_TEXT_COLOR, which is what getSubtitleColor
     * returns. So getSubtitleColor and getSubtitleTextColor give different ids.
     */
    private val HINT_TEXT_COLOR =
        R.color.common_text_dark_3

    override fun getHintTextColor(): Int {
        return HINT_TEXT_COLOR
    }

    /**
     * This has the same id as PRIMARY_TEXT_COLOR, so getBoldTextColor and getPrimaryTextColor
     * match.
     */
    private val BOLD_TEXT_COLOR =
        R.color.common_text_dark_1

    override fun getBoldTextColor(): Int {
        return BOLD_TEXT_COLOR
    }

    private val WHITE_COLOR =
        android.R.color.white

    override fun getWhiteColor(): Int {
        return WHITE_COLOR
    }

    private val TEXT_COLOR_5 =
        R.color.common_text_5

    override fun getTextColor5(): Int {
        return TEXT_COLOR_5
    }

    private val PRIMARY_TEXT_COLOR =
        R.color.common_text_dark_1

    override fun getPrimaryTextColor(): Int {
        return PRIMARY_TEXT_COLOR
    }

    private val SECONDARY_TEXT_COLOR =
        R.color.common_text_dark_3

    /**
     * This repeats common_text_dark_5 as its own literal and does not point to
     * SUBTITLE_TEXT_COLOR, so changing one of them does not change the other.
     */
    private val DARK_TEXT_COLOR =
        R.color.common_text_dark_5

    override fun getTextDark5Color(): Int {
        return DARK_TEXT_COLOR
    }

    private val MUTED_TEXT_COLOR =
        R.color.common_text_dark_4

    override fun getMutedTextColor(): Int {
        return MUTED_TEXT_COLOR
    }

    override fun getSubtitleColor(): Int {
        return SECONDARY_TEXT_COLOR
    }

    /**
     * This is a plain file name, not a resource id. Callers load it as an animation file.
     */
    private val VOICE_ANIMATION_FILE = "voice_play_light.json"

    override fun getVoiceAnimationFile(): String {
        return VOICE_ANIMATION_FILE
    }

    private val VOICE_UNREAD_SHAPE =
        R.drawable.shape_voice_unread_light

    override fun getVoiceUnreadShape(): Int {
        return VOICE_UNREAD_SHAPE
    }

    private val RADIO_BUTTON_BG =
        R.drawable.bg_word_live_radio_button_light

    override fun getRadioButtonBackground(): Int {
        return RADIO_BUTTON_BG
    }

    private val RADIO_GROUP_BG =
        R.drawable.bg_word_live_radio_group_light

    override fun getRadioGroupBackground(): Int {
        return RADIO_GROUP_BG
    }

    private val RADIO_TEXT_COLOR =
        R.drawable.color_word_live_radio_text

    override fun getRadioTextColor(): Int {
        return RADIO_TEXT_COLOR
    }

    private val LABEL_COLOR =
        R.color.common_label_14

    override fun getLabelColor(): Int {
        return LABEL_COLOR
    }

    private val VIDEO_ANIMATION_FILE = "video_play_light.json"

    override fun getVideoAnimationFile(): String {
        return VIDEO_ANIMATION_FILE
    }

    private val VIDEO_PLAY_ICON =
        R.drawable.ic_video_play_light

    override fun getVideoPlayIcon(): Int {
        return VIDEO_PLAY_ICON
    }

    /**
     * This property reads TIME_TEXT_COLOR while the object is being initialised. If it were moved
     * above that declaration, it would capture 0 instead of the colour id.
     */
    private val NAME_TEXT_COLOR =
        TIME_TEXT_COLOR

    override fun getNameTextColor(): Int {
        return NAME_TEXT_COLOR
    }

    private val BACKGROUND_COLOR =
        R.color.word_live_bg_light

    override fun getLightBackgroundColor(): Int {
        return BACKGROUND_COLOR
    }

    private val TITLE_BACKGROUND =
        R.drawable.bg_word_live_title_light

    override fun getTitleBackground(): Int {
        return TITLE_BACKGROUND
    }

    private val CLOSE_ICON =
        R.drawable.ic_close_word_live_light

    override fun getCloseIcon(): Int {
        return CLOSE_ICON
    }

    private val SHARE_ICON =
        R.drawable.ic_share_word_live_light

    override fun getShareIcon(): Int {
        return SHARE_ICON
    }

    private val TITLE_BG_COLOR =
        R.color.word_live_title_bg_light

    override fun getTitleBarColor(): Int {
        return TITLE_BG_COLOR
    }


    /**
     * This is an alias of the muted colour, so the placeholder and muted getters both return
     * common_text_dark_4.
     */
    private val PLACEHOLDER_COLOR =
        MUTED_TEXT_COLOR

    override fun getPlaceholderColor(): Int {
        return PLACEHOLDER_COLOR
    }

    /**
     * This aliases TITLE_BG_COLOR, so getHeaderColor and getTitleBarColor return the same id. It
     * must therefore stay declared below that value.
     */
    private val TITLE_BAR_COLOR =
        TITLE_BG_COLOR

    override fun getHeaderColor(): Int {
        return TITLE_BAR_COLOR
    }

    private val NORMAL_COMMENT_BG =
        R.drawable.bg_word_live_comment_normal_light

    override fun getNormalCommentBackground(): Int {
        return NORMAL_COMMENT_BG
    }

    private val TEACHER_COMMENT_BG =
        R.drawable.bg_word_live_comment_teacher_light

    override fun getTeacherCommentBackground(): Int {
        return TEACHER_COMMENT_BG
    }

    private val TIP_COMMENT_BG =
        R.drawable.bg_word_live_comment_tip_light

    override fun getTipCommentBackground(): Int {
        return TIP_COMMENT_BG
    }

    private val VOICE_COMMENT_BG =
        R.drawable.bg_word_live_comment_voice_light

    override fun getVoiceCommentBackground(): Int {
        return VOICE_COMMENT_BG
    }
}
