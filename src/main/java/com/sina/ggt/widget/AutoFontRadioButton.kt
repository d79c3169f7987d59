/*
 * A radio button that picks its typeface at construction from styled attributes: a font path given
 * in XML wins, otherwise a numeric code selects one of the bundled fonts. Both setTypeface
 * overloads route through createTypeface, which loads fonts from assets and stores them in a cache
 * shared by all instances.
 */
package com.sina.ggt.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

open class AutoFontRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.radioButtonStyle) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoFontTextView)
        val fontPath = typedArray.getString(R.styleable.AutoFontTextView_font_path)
        // A missing attribute reads as -1, and any value of 0 or below skips the code lookup
        // entirely.
        val defaultFont = typedArray.getInt(R.styleable.AutoFontTextView_aftv_font, -1)
        typedArray.recycle()
        if (!fontPath.isNullOrEmpty()) {
            setTypeface(fontPath)
        } else if (defaultFont > 0) {
            when (defaultFont) {
                1 -> setTypeface(DefaultTypeFace.BarlowMedium)
                2 -> setTypeface(DefaultTypeFace.BarlowRegular)
                3 -> setTypeface(DefaultTypeFace.BarlowSemiBold)
                // Codes 4 and 5 both give SourceHanSansCNMedium; codes above 6 leave the inherited
                // typeface unchanged.
                4, 5 -> setTypeface(DefaultTypeFace.SourceHanSansCNMedium)
                6 -> setTypeface(DefaultTypeFace.SourceHanSansCNRegular)
            }
        }
        // Runs after either branch, so the extra top and bottom font padding is removed even when
        // no custom font is set.
        this.includeFontPadding = false
    }

    fun setTypeface(path: String) {
        setTypeface(createTypeface(context, path))
    }

    fun setTypeface(type: DefaultTypeFace) {
        setTypeface(createTypeface(context, defaultTypefaceMap[type] ?: ""))
    }

    companion object {
        /**
         * Keyed by the asset path string and held in the companion, so it lives as long as the
         * class.
         */
        private val typefaceCache = mutableMapOf<String, Typeface>()

        /**
         * 默认字体与 assets 中字体文件的对应关系
         */
        val defaultTypefaceMap = mapOf(
                DefaultTypeFace.BarlowMedium to "Barlow-Medium.ttf",
                DefaultTypeFace.BarlowRegular to "Barlow-Regular.ttf",
                DefaultTypeFace.BarlowSemiBold to "Barlow-SemiBold.ttf",
                DefaultTypeFace.SourceHanSansCNMedium to "SourceHanSansCN-Medium.otf",
                DefaultTypeFace.SourceHanSansCNRegular to "SourceHanSansCN-Regular.otf"
        )

        /**
         * Checks the cache first and only loads from assets on a miss, so two buttons using
         * "Barlow-Medium.ttf" share one Typeface object.
         */
        fun createTypeface(context: Context, path: String): Typeface {
            var typeface = typefaceCache[path]
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.assets, path)
                typefaceCache[path] = typeface
            }
            return typeface!!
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
