/*
 * A text watcher and a focus listener both call updateClearIcon. That method sets or removes
 * clearIcon in the end compound-drawable slot and keeps the other three slots as they are.
 * onTouchEvent treats a lifted touch that lands on the icon's strip as a tap and empties the text.
 * Emptying the text fires the watcher, which then hides the icon.
 */
package com.velretro.trade.support.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.velretro.trade.R

/**
 * Edit text with a clear icon at its end: the icon shows while the field has focus and text, and a
 * tap on it empties the field.
 */
class ClearableEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * The bounds are set once here because setCompoundDrawables draws each drawable with the
     * bounds it already has.
     */
    private val clearIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_trade_clear)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        super.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        // A new view has no focus yet, so this first call leaves the icon hidden.
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        val drawables = compoundDrawables
        // Index 2 is the right-hand slot, where the clear icon goes.
        setCompoundDrawables(drawables[0], drawables[1], if (show) clearIcon else null, drawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawables[2]
        // The hit strip is the icon's width inside the right padding; with width 400, paddingRight
        // 20 and an icon 40 wide, any x from 340 counts.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingRight - icon.bounds.width()) {
            // The cast picks the CharSequence overload of setText.
            setText(null as CharSequence?)
            return true
        }
        return super.onTouchEvent(event)
    }
}
