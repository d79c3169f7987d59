/*
 * Builds a dialog of fixed width from one layout and lets callers reach its parts through an enum
 * instead of fields. The init block sets the window width to 295dp, tags each clickable view with
 * its enum value and routes all their clicks to one shared listener, which passes the tag on to
 * the caller's StandardDialogOnClickListener. Setters resolve views through getViewByType.
 * Changing the visibility of either button also rechecks the bottom container, which stays visible
 * while at least one button is visible.
 */
package com.sina.ggt.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

class StandardDialog(context: Context) : Dialog(context, R.style.StandardDialog) {

    /**
     * 枚举类型，对应dialog中的各个view
     */
    enum class StandardDialogInterfaceType {
        /**
         * Each constant maps to exactly one view in getViewByType; TYPE_ET_INPUT and
         * TYPE_BOTTOM_CONTAINER are never set as click tags, so they never reach the click
         * callback.
         */
        TYPE_IV_TITLE, TYPE_TV_TITLE, TYPE_TV_CONTENT, TYPE_ET_INPUT, TYPE_TV_SECONDARY, TYPE_TV_PRIMARY, TYPE_BOTTOM_CONTAINER,TYPE_FL_CUSTOM
    }

    /**
     * 按钮点击接口（外部实现）
     */
    interface StandardDialogOnClickListener {
        /**
         * Receives the enum tag of the view that was clicked.
         */
        fun onClick(type: StandardDialogInterfaceType)
    }

    /**
     * Null until setOnClickListener is called; clicks before then are dropped.
     */
    private var mDialogOnClickListener: StandardDialogOnClickListener? = null

    /**
     * Shared by every tagged view; a view whose tag is not an enum value is ignored.
     */
    private val mOnClickListener = View.OnClickListener {
        if (null != mDialogOnClickListener) {
            if (it.tag is StandardDialogInterfaceType) {
                mDialogOnClickListener!!.onClick(it.tag as StandardDialogInterfaceType)
            }
        }
    }

    private val mIvTitle: ImageView
    private val mTvTitle: TextView
    private val mTvContent: TextView
    private val mEtInput: EditText
    private val mBottomContainer: View
    private val mTvPrimary: TextView
    private val mTvSecondary: TextView
    private val mFlCustom: FrameLayout

    init {
        // Inflated with no parent, so the root's own size attributes are not applied; the window
        // size is set explicitly on the next lines.
        val view = LayoutInflater.from(context).inflate(R.layout.standard_dialog, null, false)
        setContentView(view)
        // Width is 295dp converted to pixels; height wraps the content.
        window?.setLayout(DisplayUtils.dip2px(context, 295f), ViewGroup.LayoutParams.WRAP_CONTENT)

        mIvTitle = view.findViewById(R.id.iv_title)
        mTvTitle = view.findViewById(R.id.tv_title)
        mTvContent = view.findViewById(R.id.tv_content)
        mEtInput = view.findViewById(R.id.et_input)
        mBottomContainer = view.findViewById(R.id.ll_bottom_container)
        mTvSecondary = view.findViewById(R.id.tv_secondary)
        mTvPrimary = view.findViewById(R.id.tv_primary)
        mFlCustom = view.findViewById(R.id.fl_custom_container)

        // 设置tag
        mIvTitle.tag = StandardDialogInterfaceType.TYPE_IV_TITLE
        // These tags are what mOnClickListener hands to the caller, so each clickable view needs
        // its own enum value.
        mTvTitle.tag = StandardDialogInterfaceType.TYPE_TV_TITLE
        mTvContent.tag = StandardDialogInterfaceType.TYPE_TV_CONTENT
        mTvSecondary.tag = StandardDialogInterfaceType.TYPE_TV_SECONDARY
        mTvPrimary.tag = StandardDialogInterfaceType.TYPE_TV_PRIMARY
        mFlCustom.tag = StandardDialogInterfaceType.TYPE_FL_CUSTOM

        // 设置click
        mIvTitle.setOnClickListener(mOnClickListener)
        mTvTitle.setOnClickListener(mOnClickListener)
        mTvContent.setOnClickListener(mOnClickListener)
        mTvSecondary.setOnClickListener(mOnClickListener)
        mTvPrimary.setOnClickListener(mOnClickListener)
        mFlCustom.setOnClickListener(mOnClickListener)
    }

    /**
     * Sets the bottom row to GONE when neither button is VISIBLE; INVISIBLE counts as hidden, so a
     * row holding only INVISIBLE buttons is also collapsed.
     */
    private fun checkBottomVisibility() {
        getViewByType(StandardDialogInterfaceType.TYPE_BOTTOM_CONTAINER).visibility =
            if (getViewByType(StandardDialogInterfaceType.TYPE_TV_PRIMARY).visibility == View.VISIBLE ||
                getViewByType(StandardDialogInterfaceType.TYPE_TV_SECONDARY).visibility == View.VISIBLE
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Returns the current input text; an empty field gives an empty string.
     */
    fun getInputString(): String = (getViewByType(StandardDialogInterfaceType.TYPE_ET_INPUT) as EditText).text.toString()

    /**
     * 枚举类型对应View映射
     */
    fun getViewByType(type: StandardDialogInterfaceType): View {
        // This when is exhaustive over the enum, so a new constant must get a branch here or the
        // code will not compile.
        return when (type) {
            StandardDialogInterfaceType.TYPE_IV_TITLE -> {
                mIvTitle
            }
            StandardDialogInterfaceType.TYPE_TV_TITLE -> {
                mTvTitle
            }
            StandardDialogInterfaceType.TYPE_TV_CONTENT -> {
                mTvContent
            }
            StandardDialogInterfaceType.TYPE_ET_INPUT -> {
                mEtInput
            }
            StandardDialogInterfaceType.TYPE_BOTTOM_CONTAINER -> {
                mBottomContainer
            }
            StandardDialogInterfaceType.TYPE_TV_PRIMARY -> {
                mTvPrimary
            }
            StandardDialogInterfaceType.TYPE_TV_SECONDARY -> {
                mTvSecondary
            }
            StandardDialogInterfaceType.TYPE_FL_CUSTOM -> {
                mFlCustom
            }
        }
    }

    /**
     * 设置自定义view
     *
     * @param layoutId layout ID
     */
    fun setCustomView(layoutId: Int) {
        // IDs of zero or below are ignored, and any earlier custom view stays in place.
        if (layoutId > 0) {
            val view = LayoutInflater.from(context).inflate(layoutId, null, false)
            // Clearing first means only the newest custom layout stays in the frame.
            mFlCustom.removeAllViews()
            mFlCustom.addView(view)
            setVisibility(StandardDialogInterfaceType.TYPE_FL_CUSTOM,View.VISIBLE)
        }
    }

    /**
     * 设置dialog摆放位置
     *
     * @param gravity
     */
    fun setGravity(gravity: Int) {
        window?.setGravity(gravity)
    }

    /**
     * 设置Title的图片
     *
     * @param resId 图片资源ID
     */
    fun setImageResource(resId: Int) {
        (getViewByType(StandardDialogInterfaceType.TYPE_IV_TITLE) as ImageView).imageResource = resId
    }

    /**
     * 设置input hint
     *
     * @param text hint文案
     */
    fun setInputHint(text: String) {
        (getViewByType(StandardDialogInterfaceType.TYPE_ET_INPUT) as EditText).hint = text
    }

    /**
     * dialog按钮点击监听
     *
     * @param listener 点击监听
     */
    fun setOnClickListener(listener: StandardDialogOnClickListener) {
        mDialogOnClickListener = listener
    }

    /**
     * 设置dialog中显示的文字
     *
     * @param type dialog中view的枚举类型
     * @param text 具体文案
     */
    fun setText(type: StandardDialogInterfaceType, text: String) {
        // Views that are not TextViews, such as the icon or the containers, are skipped; the
        // EditText is a TextView and is accepted.
        getViewByType(type).let {
            if (it is TextView) {
                it.text = text
                // Empty text hides the view with GONE, so an empty string both clears the view and
                // collapses it.
                if (text.isNotEmpty()) {
                    setVisibility(type, View.VISIBLE)
                } else {
                    setVisibility(type, View.GONE)
                }
                // The line count is only known after layout, so the check is posted; text that
                // wraps onto two or more lines is left-aligned, while single-line text keeps its
                // layout gravity.
                it.post {
                    if (it.lineCount > 1) {
                        it.gravity = Gravity.LEFT
                    }
                }
            }
        }
    }

    /**
     * 设置TextView颜色
     *
     * @param type  dialog中view的枚举类型
     * @param color 颜色值，ARGB
     */
    fun setTextColor(type: StandardDialogInterfaceType, color: Int) {
        // As in setText, types whose view is not a TextView are ignored.
        getViewByType(type).let {
            if (it is TextView) {
                it.textColor = color
            }
        }
    }

    /**
     * 设置dialog中view的可见性
     *
     * @param type       dialog中view的枚举类型
     * @param visibility View.GONE, View.VISIBLE, View.INVISIBLE
     */
    fun setVisibility(type: StandardDialogInterfaceType, visibility: Int) {
        getViewByType(type).visibility = visibility
        // Only the two buttons affect the bottom row, so other types skip the recheck.
        if (type == StandardDialogInterfaceType.TYPE_TV_PRIMARY || type == StandardDialogInterfaceType.TYPE_TV_SECONDARY) {
            checkBottomVisibility()
        }
    }

}
