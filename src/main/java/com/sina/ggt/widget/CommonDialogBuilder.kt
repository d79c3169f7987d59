/*
 * Collects the settings for a CommonDialog: each chained setter stores one or a few values in the
 * public fields and returns this same builder, and create passes the builder itself to the
 * CommonDialog constructor. Setter order matters in one case. setViewBinder also overwrites
 * mlayoutId, so a later setLayoutId replaces the binder's layout and an earlier one is lost.
 * create also changes state, because it appends the stored binder to mDialogViewBinders each time
 * it runs.
 */
package com.sina.ggt.widget

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

/**
 * 公用的Builder构造器(右下角按钮图属性)
 * beforeImageRes:更换前的图片
 * afterImageRes: 更换后的图片
 * beforeText：更换前的文字
 * afterText:更换后的文字
 * beforeColorRes:更换前的颜色值
 * afterColorRes:更换后的颜色值
 */
class CommonDialogBuilder {

    var mRightText: CharSequence? = null
    var mRightActionListener: (() -> Unit?)? = null
    var mRightColor: Int = 0
    var mLeftText: CharSequence? = null
    var mLeftActionListener: (() -> Unit?)? = null
    var mLeftColor: Int = 0
    var mLineExtra = 0F
    var mShowClose: Boolean = true
    var mTitleGravity: Int = Gravity.CENTER
    var mShowAction: Boolean = true
    var mLeftDismissOnClick: Boolean = true
    var mRightDismissOnClick: Boolean = true
    var mTextSize: Float = 0F
    var mContentText: CharSequence? = null
    var mContentGravity: Int = Gravity.LEFT
    var mContentTextGravity: Int = Gravity.LEFT
    var mViewBinder: DialogViewBinder? = null
    /**
     * The list starts with one DefaultDialogViewBinder, and create appends any custom binder after
     * it, so the default binder is always first in the list.
     */
    var mDialogViewBinders: MutableList<DialogViewBinder> = mutableListOf(DefaultDialogViewBinder())
    var mlayoutId: Int = R.layout.common_dialog_layout
    var mHeight: Int = 0
    var mWidth: Int = 0
    var mTitle: CharSequence? = null
    var mBackgroundResId = 0
    var isCaleShow = false

    // dialog 四个边距
    var margins: IntArray? = null

    // dialog 标题包含颜色变化（需要开启右边的icon）
    var titleGravityChange: Boolean = false
    var isBefore = false

    // dialog变化的右边icon属性
    var beforeImageRes: Int = -1
    var afterImageRes: Int = -1
    var beforeText: String = ""
    var afterText: String = ""
    var beforeColorRes: Int = -1
    var afterColorRes: Int = -1
    var mIconActionListener: (((TextView, ImageView) -> Unit)?) = null

    /**
     * Calling create twice on one builder adds mViewBinder to the list twice. The dialog receives
     * this builder object, not a copy, so it shares these fields.
     */
    fun create(context: Context): CommonDialog {
        mViewBinder?.let { mDialogViewBinders.add(it) }
        return CommonDialog(context, this)
    }

    fun setBackground(res: Int): CommonDialogBuilder {
        mBackgroundResId = res
        return this
    }

    fun setContentGravity(gravity: Int): CommonDialogBuilder {
        mContentGravity = gravity
        return this
    }

    fun setContentText(content: CharSequence): CommonDialogBuilder {
        mContentText = content
        return this
    }

    fun setContentTextGravity(contentTextGravity: Int): CommonDialogBuilder {
        mContentTextGravity = contentTextGravity
        return this
    }


    /**
     * Sets all six before/after values and the icon listener in one call. There is no setter for
     * only some of them.
     */
    fun setIconChangeInfo(beforeImageRes: Int, afterImageRes: Int, beforeText: String, afterText: String, beforeColorRes: Int,
                          afterColorRes: Int, iconActionListener: (TextView, ImageView) -> Unit): CommonDialogBuilder {
        this.beforeImageRes = beforeImageRes
        this.afterImageRes = afterImageRes
        this.beforeText = beforeText
        this.afterText = afterText
        this.beforeColorRes = beforeColorRes
        this.afterColorRes = afterColorRes
        this.mIconActionListener = iconActionListener
        return this
    }

    fun setLayoutId(layoutId: Int): CommonDialogBuilder {
        mlayoutId = layoutId
        return this
    }

    /**
     * Passing no listener stores null, which clears any listener set earlier. dismissOnClick
     * defaults to true.
     */
    fun setLeftAction(leftText: CharSequence, actionOnClick: (() -> Unit?)? = null, dismissOnClick: Boolean = true): CommonDialogBuilder {
        mLeftText = leftText
        mLeftActionListener = actionOnClick
        mLeftDismissOnClick = dismissOnClick
        return this
    }

    /**
     * Replaces only the listener and the dismiss flag, and leaves mLeftText as it was. This lets
     * the text and the click handling be set separately.
     */
    fun setLeftActionClick(actionOnClick: (() -> Unit?)? = null, dismissOnClick: Boolean = true): CommonDialogBuilder {
        mLeftActionListener = actionOnClick
        mLeftDismissOnClick = dismissOnClick
        return this
    }

    fun setLeftColor(leftColor: Int): CommonDialogBuilder {
        mLeftColor = leftColor
        return this
    }

    fun setLineExtra(extra: Float): CommonDialogBuilder {
        mLineExtra = extra
        return this
    }

    fun setRightAction(rightText: CharSequence, actionOnClick: (() -> Unit?)? = null, dismissOnClick: Boolean = true): CommonDialogBuilder {
        mRightText = rightText
        mRightActionListener = actionOnClick
        mRightDismissOnClick = dismissOnClick
        return this
    }

    /**
     * Same as setLeftActionClick for the right button: mRightText is left unchanged.
     */
    fun setRightActionClick(actionOnClick: (() -> Unit?)? = null, dismissOnClick: Boolean = true): CommonDialogBuilder {
        mRightActionListener = actionOnClick
        mRightDismissOnClick = dismissOnClick
        return this
    }

    fun setRightColor(rightColor: Int): CommonDialogBuilder {
        mRightColor = rightColor
        return this
    }

    fun setShowAction(showAction: Boolean): CommonDialogBuilder {
        mShowAction = showAction
        return this
    }

    fun setShowClose(value: Boolean): CommonDialogBuilder {
        mShowClose = value
        return this
    }

    /**
     * Both values are stored together. Any size not set stays at the field default of 0.
     */
    fun setSize(width: Int, height: Int): CommonDialogBuilder {
        mWidth = width
        mHeight = height
        return this
    }

    fun setTextSize(textSize: Float): CommonDialogBuilder {
        mTextSize = textSize
        return this
    }

    fun setTitle(title: CharSequence): CommonDialogBuilder {
        mTitle = title
        return this
    }

    fun setTitleGravity(gravity: Int): CommonDialogBuilder {
        mTitleGravity = gravity
        return this
    }

    /**
     * Copies vb.getLayoutId() into mlayoutId through setLayoutId. The binder itself is only added
     * to mDialogViewBinders when create runs.
     */
    fun setViewBinder(vb: DialogViewBinder): CommonDialogBuilder {
        mViewBinder = vb
        setLayoutId(vb.getLayoutId())
        return this
    }

    fun setCaleShowChained(isCaleShow: Boolean): CommonDialogBuilder {
        this.isCaleShow = isCaleShow
        return this
    }

    /**
     * The array holds the sides in the order left, top, right, bottom, and any side left out stays
     * -1. For example, setMargins(top = 20) stores [-1, 20, -1, -1].
     */
    fun setMargins(left: Int = -1, top: Int = -1, right: Int = -1, bottom: Int = -1): CommonDialogBuilder {
        margins = intArrayOf(left, top, right, bottom)
        return this
    }

    /**
     * Sets only the flag. The field comment above says the title change also needs the right icon
     * to be enabled.
     */
    fun setTitleGravityChangeChained(change: Boolean): CommonDialogBuilder {
        this.titleGravityChange = change
        return this
    }
}
