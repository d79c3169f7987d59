/*
 * Supplies the light theme's drawable and colour resource ids for an input bar, each override
 * returning a fixed id held in a private field. The placeholder and default text colours both come
 * from the primary dark_1 text colour.
 */
package com.mt.trader.app

import com.velretro.resource.R

object LightInputBarStyle : InputBarStyle() {
	private val inputBackground = R.drawable.bg_live_room_input_light
	private val inputInnerBackground = R.drawable.bg_live_room_input_inner_light
	private val textDark1 = R.color.common_text_dark_1
	private val textDark3 = R.color.common_text_dark_3
	private val textDark4 = R.color.common_text_dark_4
	override fun getInputBackground(): Int = inputBackground
	override fun getInputInnerBackground(): Int = inputInnerBackground
	override fun getTextColorPrimary(): Int = textDark1
	/**
	 * Secondary text takes the dark_4 colour and tertiary text takes dark_3.
	 */
	override fun getTextColorSecondary(): Int = textDark4
	override fun getTextColorTertiary(): Int = textDark3
	private val placeholderColor = textDark1
	override fun getPlaceholderColor(): Int = placeholderColor

	private val transparentColor = android.R.color.transparent
	override fun getTransparentColor(): Int = transparentColor

	private val keyboardVisibleBackground = R.drawable.bg_live_room_keyboard_visible
	override fun getKeyboardVisibleBackground(): Int = keyboardVisibleBackground

	private val keyboardIcon = R.drawable.icon_keyboard_switch_keyboard
	override fun getKeyboardIcon(): Int = keyboardIcon

	private val emojiIcon = R.drawable.icon_keyboard_switch_emoji
	override fun getEmojiIcon(): Int = emojiIcon

	private val zhangColor = R.color.common_zhang
	override fun getZhangColor(): Int = zhangColor

	/**
	 * This reads placeholderColor, which must be declared above it, because object properties
	 * initialise in order and a later one would still read 0 here.
	 */
	private val defaultTextColor = placeholderColor
	override fun getDefaultTextColor(): Int = defaultTextColor
}
