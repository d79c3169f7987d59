/*
 * Sets an EditText's typeface at construction from the AutoFontTextView attributes: a font_path
 * asset name wins, otherwise aftv_font values 1 to 6 pick one of five bundled fonts, and font
 * padding is turned off. Fonts are loaded from the app assets by createTypeface, which keeps each
 * Typeface in a map keyed by asset name and shared by all instances, so each asset is read once.
 */
package com.sina.ggt.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

open class AutoFontEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    init {
        // Both values are copied out before recycle, so the array is not used after it is
        // released.
        context.obtainStyledAttributes(attrs, R.styleable.AutoFontTextView).run {
            val customFontTypeFacePath = getString(R.styleable.AutoFontTextView_font_path)
            val autoFonTypeFace = getInt(R.styleable.AutoFontTextView_aftv_font, -1)
            recycle()
            when {
                customFontTypeFacePath.isNullOrEmpty() ->
                    when (autoFonTypeFace) {
                        1 ->
                            //medium
                            setTypeface(DefaultTypeFace.BarlowMedium)
                        2 ->
                            //normal
                            setTypeface(DefaultTypeFace.BarlowRegular)
                        3 ->
                            //bold
                            setTypeface(DefaultTypeFace.BarlowSemiBold)
                        4 ->
                            //medium
                            setTypeface(DefaultTypeFace.SourceHanSansCNMedium)
                        5 ->
                            //medium
                            setTypeface(DefaultTypeFace.SourceHanSansCNMedium)
                        6 ->
                            //normal
                            setTypeface(DefaultTypeFace.SourceHanSansCNRegular)
                    }
                else -> setTypeface(customFontTypeFacePath)
            }
        }
        includeFontPadding = false
    }

    fun setTypeface(assetName: String) {
        typeface = createTypeface(context, assetName)
    }

    fun setTypeface(defaultTypeFace: DefaultTypeFace) {
        // Resolves the enum to its asset file through defaultTypefaceMap before loading.
        typeface = createTypeface(context, defaultTypefaceMap[defaultTypeFace] ?: "")
    }

    companion object {
        /**
         * Filled on first use of each asset name and never cleared.
         */
        private val typefaceCache = mutableMapOf<String, Typeface>()

        val defaultTypefaceMap = mapOf(
            DefaultTypeFace.BarlowMedium to "Barlow-Medium.ttf",
            DefaultTypeFace.BarlowRegular to "Barlow-Regular.ttf",
            DefaultTypeFace.BarlowSemiBold to "Barlow-SemiBold.ttf",
            DefaultTypeFace.SourceHanSansCNMedium to "SourceHanSansCN-Medium.otf",
            DefaultTypeFace.SourceHanSansCNRegular to "SourceHanSansCN-Regular.otf"
        )

        /**
         * Returns the cached typeface for assetName, loading it from the assets on the first
         * request; if the load throws, nothing is stored in the cache.
         */
        fun createTypeface(context: Context, assetName: String): Typeface =
            typefaceCache.getOrPut(assetName) {
                Typeface.createFromAsset(context.assets, assetName)
            }
    }

    enum class DefaultTypeFace {
        BarlowMedium,
        BarlowRegular,
        BarlowSemiBold,
        SourceHanSansCNMedium,
        SourceHanSansCNRegular
    }
}
