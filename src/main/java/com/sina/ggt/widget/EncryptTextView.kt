/*
 * Shows text that can be swapped for a row of asterisks in a gray color and swapped back. The real
 * text and color are kept in fields and updated by the overridden setText and setTextColor even
 * while masked. encryptContent and recover redraw through private helpers that call the superclass
 * directly, so those fields are not overwritten. isEncrypted decides which of the two is shown.
 */
package com.sina.ggt.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

class EncryptTextView : AutoFontTextView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.EncryptTextView)
        starCount = styledAttributes.getInt(R.styleable.EncryptTextView_star_count, 5)
        styledAttributes.recycle()
        // With the default star_count of 5 the mask is "*****".
        encryptedText = "*".repeat(starCount)
        encryptedTextColor = context.resources.getColor(R.color.common_txt_light_gray)
        originTextcolor = this.textColors.defaultColor
        // Property initializers run after the superclass constructor and reset originText to null,
        // so the text already shown, such as from XML, is captured again here.
        originText = text
    }

    private var originText: CharSequence? = null
    private var isEncrypted = false
    private var starCount = 5
    private var bufferType = BufferType.NORMAL
    private var formatString = ""
    private var encryptedText: CharSequence? = null
    private var encryptedTextColor = 0
    var originTextcolor = 0

    private val formatEncryText: CharSequence?
        get() = if (TextUtils.isEmpty(formatString)) {
            encryptedText
        } else {
            // For example, format "Total %s" with five stars shows "Total *****".
            String.format(formatString, encryptedText)
        }

    // Bypasses the overridden setText so the stored original text is left untouched.
    private fun superSetText(text: CharSequence?, type: BufferType) {
        super.setText(text, type)
    }

    // Bypasses the overridden setTextColor so the stored original color is left untouched.
    private fun superSetTextColor(color: Int) {
        super.setTextColor(color)
    }


    fun encryptContent() {
        isEncrypted = true
        superSetTextColor(encryptedTextColor)
        superSetText(formatEncryText, bufferType)
    }

    fun getRealText(): CharSequence {
        return originText ?: ""
    }

    fun recover() {
        isEncrypted = false
        superSetTextColor(originTextcolor)
        superSetText(originText ?: "", bufferType)
    }

    /**
     * Does not redraw; the format applies from the next setText or encryptContent.
     */
    fun setFormat(format: String) {
        this.formatString = format
    }

    fun setOriginText(originText: CharSequence?) {
        this.originText = originText
        if (originText != null && !isEncrypted) {
            superSetTextColor(originTextcolor)
            superSetText(this.originText!!, bufferType)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        // Non-empty text is stored already formatted, so getRealText returns it with the format
        // applied; setOriginText, by contrast, stores text unformatted.
        originText = if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(formatString)) {
            String.format(formatString, text)
        } else {
            text
        }
        bufferType = type
        super.setText(if (isEncrypted) formatEncryText else this.originText, type)
    }

    override fun setTextColor(color: Int) {
        originTextcolor = color
        // A color set while masked is only stored and appears on recover.
        if (!isEncrypted) {
            superSetTextColor(originTextcolor)
        }
    }
}
