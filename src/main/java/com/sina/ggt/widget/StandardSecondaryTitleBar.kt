/*
 * A title bar view that inflates a fixed layout and sends clicks on its left icon, left text,
 * title, subtitle, right text, right text icon and right icons to one callback as a type and an
 * index. Each clickable view carries its type as its plain view tag and an index under
 * id_title_bar_index, and one shared listener reads both. XML attributes read in init set the
 * first content through the same public setters callers use later. Showing or hiding the subtitle
 * changes the title's text size and the inner container's height, so subtitle changes go through
 * the subtitle setters, removeSubtitle or setTypeVisibility.
 */
package com.sina.ggt.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColorResource

class StandardSecondaryTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * The index is read from the clicked view only for subtitle and right icon clicks; every other
     * type reports 0.
     */
    fun interface StandardSecondaryTitleBarOnClickListener {
        fun onClick(type: StandardSecondaryTitleBarType, index: Int)
    }

    /**
     * Values are stored as view tags to tell which part was clicked, and getViewByType maps each
     * one to exactly one view.
     */
    enum class StandardSecondaryTitleBarType {
        TYPE_LEFT_ICON,
        TYPE_LEFT_TEXT,
        TYPE_TITLE,
        TYPE_SUBTITLE,
        TYPE_RIGHT_ICON,
        TYPE_RIGHT_TEXT,
        TYPE_RIGHT_TEXT_ICON
    }

    /**
     * Attaching to this makes inflate return the bar itself, so the findViewById calls in init
     * search the inflated children.
     */
    private val mRootView: View = LayoutInflater.from(context).inflate(R.layout.standard_title_bar_secondary, this, true)
    private val mInnerContainer: RelativeLayout
    private val mIvTitleLeft: ImageView
    private val mTvTitleLeft: TextView
    private val mTvTitleRight: TextView
    private val mIvTitleRightLeft: ImageView
    private val mLlTitleRightIconContainer: LinearLayout
    private val mTvTitle: AutoFontTextView
    private val mFlSubtitleContainer: FrameLayout
    private val mStatusView: View
    private var mListener: StandardSecondaryTitleBarOnClickListener? = null

    /**
     * One instance is shared by every clickable part, including views created later by the
     * subtitle and right icon setters.
     */
    private val mOnClickListener = object : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            // With no listener set, the click is still passed to the tracking calls below.
            if (mListener != null) {
                val type = v.tag
                // Views without an enum tag are ignored.
                if (type is StandardSecondaryTitleBarType) {
                    mListener!!.onClick(v.tag as StandardSecondaryTitleBarType, when (type) {
                        // The containers carry index -1 from init, so a click on the subtitle or
                        // right icon container itself reports -1, while a child created by a
                        // setter reports its own position.
                        StandardSecondaryTitleBarType.TYPE_SUBTITLE, StandardSecondaryTitleBarType.TYPE_RIGHT_ICON -> {
                            v.getTag(R.id.id_title_bar_index) as Int
                        }
                        else -> {
                            0
                        }
                    })
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * Declared before init, so this false is in place first and init can replace it. Bars built in
     * code without attrs keep false, so setSubtitleLayout does not tag the children of their
     * custom subtitle layouts.
     */
    private var mSubTitleClickable: Boolean = false

    init {
        mInnerContainer = mRootView.findViewById(R.id.rl_inner_container)
        mIvTitleLeft = mRootView.findViewById(R.id.iv_title_left)
        mTvTitleLeft = mRootView.findViewById(R.id.tv_title_left)
        mTvTitleRight = mRootView.findViewById(R.id.tv_title_right)
        mIvTitleRightLeft = mRootView.findViewById(R.id.iv_right_text_left)
        mLlTitleRightIconContainer = mRootView.findViewById(R.id.ll_title_right_icon_container)
        mTvTitle = mRootView.findViewById(R.id.tv_title)
        mFlSubtitleContainer = mRootView.findViewById(R.id.fl_subtitle_container)
        mStatusView = mRootView.findViewById(R.id.view_status_bar)
        mIvTitleLeft.tag = StandardSecondaryTitleBarType.TYPE_LEFT_ICON
        mTvTitleLeft.tag = StandardSecondaryTitleBarType.TYPE_LEFT_TEXT
        mTvTitleRight.tag = StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT
        mTvTitle.tag = StandardSecondaryTitleBarType.TYPE_TITLE
        mLlTitleRightIconContainer.tag = StandardSecondaryTitleBarType.TYPE_RIGHT_ICON
        // -1 marks a click on the container itself rather than on one of its children.
        mLlTitleRightIconContainer.setTag(R.id.id_title_bar_index, -1)
        mFlSubtitleContainer.tag = StandardSecondaryTitleBarType.TYPE_SUBTITLE
        mIvTitleRightLeft.tag = StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT_ICON
        mFlSubtitleContainer.setTag(R.id.id_title_bar_index, -1)

        mFlSubtitleContainer.setOnClickListener(mOnClickListener)
        mLlTitleRightIconContainer.setOnClickListener(mOnClickListener)
        mIvTitleLeft.setOnClickListener(mOnClickListener)
        mTvTitleLeft.setOnClickListener(mOnClickListener)
        mTvTitleRight.setOnClickListener(mOnClickListener)
        mTvTitle.setOnClickListener(mOnClickListener)
        mIvTitleRightLeft.setOnClickListener(mOnClickListener)

        // Without attrs no XML setup runs, and every part keeps its state from the layout file.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.StandardSecondaryTitleBar)
            // When attrs are present, custom subtitle children are clickable unless XML turns this
            // off.
            mSubTitleClickable = ta.getBoolean(R.styleable.StandardSecondaryTitleBar_sst_subtitle_layout_clickable, true)
            val title = ta.getString(R.styleable.StandardSecondaryTitleBar_sst_title)
            title?.let { setTitle(it) }
            val subtitle = ta.getString(R.styleable.StandardSecondaryTitleBar_sst_subtitle_string)
            val subtitleLayout = ta.getResourceId(R.styleable.StandardSecondaryTitleBar_sst_subtitle_layout, -1)
            // A subtitle layout id takes precedence over a subtitle string; the -1 default means
            // none was given.
            if (subtitleLayout > 0) {
                setSubtitleLayout(subtitleLayout)
            } else if (subtitle != null) {
                setSubtitleString(subtitle)
            }
            // show mode: 1 = icon, 2 = text, 3 = icon and text
            val leftShow = ta.getInt(R.styleable.StandardSecondaryTitleBar_sst_left_show, 1)
            // Modes other than 1, 2 or 3 leave the left side untouched.
            val leftIcon = ta.getResourceId(R.styleable.StandardSecondaryTitleBar_sst_left_icon, -1)
            val leftText = ta.getString(R.styleable.StandardSecondaryTitleBar_sst_left_text)
            when (leftShow) {
                1 -> {
                    if (leftIcon > 0) {
                        setLeftIcon(leftIcon)
                    }
                }
                2 -> {
                    if (leftText != null)
                        setLeftText(leftText)
                }
                3 -> {
                    if (leftIcon > 0) {
                        setLeftIcon(leftIcon)
                    }
                    if (leftText != null) {
                        setLeftText(leftText)
                    }
                }
            }

            // Right side uses the same show codes as the left, defaulting to icon mode.
            val rightShow = ta.getInt(R.styleable.StandardSecondaryTitleBar_sst_right_show, 1)
            val rightIcon = ta.getResourceId(R.styleable.StandardSecondaryTitleBar_sst_right_icon, -1)
            val rightIconArray = ta.getResourceId(R.styleable.StandardSecondaryTitleBar_sst_right_icon_array, -1)
            val rightText = ta.getString(R.styleable.StandardSecondaryTitleBar_sst_right_text)
            val rightSubText = ta.getResourceId(R.styleable.StandardSecondaryTitleBar_sst_right_text_icon, -1)
            when (rightShow) {
                1 -> {
                    // An icon array takes precedence over a single icon, and the TypedArray is
                    // recycled once setRightIcons has copied its ids.
                    if (rightIconArray > 0) {
                        val rightIconsArray = resources.obtainTypedArray(rightIconArray)
                        this.setRightIcons(rightIconsArray)
                        rightIconsArray.recycle()
                    } else if (rightIcon > 0)
                        setRightIcon(rightIcon)
                }
                2 -> {
                    if (rightText != null) {
                        setRightText(rightText)
                    }
                    // The icon beside the right text is applied only in mode 2; mode 3 does not
                    // read it.
                    if (rightSubText > 0) {
                        mIvTitleRightLeft.visibility = View.VISIBLE
                        mIvTitleRightLeft.setImageResource(rightSubText)
                    }
                }
                3 -> {
                    if (rightIconArray > 0) {
                        val rightIconsArray = resources.obtainTypedArray(rightIconArray)
                        this.setRightIcons(rightIconsArray)
                        rightIconsArray.recycle()
                    } else if (rightIcon > 0)
                        setRightIcon(rightIcon)

                    if (rightText != null) {
                        setRightText(rightText)
                    }
                }
            }

            setNeedStatusBar(ta.getBoolean(R.styleable.StandardSecondaryTitleBar_sst_need_status_bar, false))
            // -1 is the not-set default here, so only a color with another value is applied.
            val statusBarColor = ta.getColor(R.styleable.StandardSecondaryTitleBar_sst_status_bar_color, -1)
            if (statusBarColor != -1) {
                setStatusBarColor(statusBarColor)
            }
            // Recycled only after every attribute above has been read.
            ta.recycle()
        }
    }

    /**
     * Reads the platform's status_bar_height dimension by name and returns it in pixels.
     */
    private fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Returns null when index is past the last child. A negative index or a child that is not an
     * ImageView makes the cast fail, and the catch turns that into null too.
     */
    fun getRightImageViewByIndex(index: Int): ImageView? {
        if (index < mLlTitleRightIconContainer.childCount) {
            try {
                return mLlTitleRightIconContainer.getChildAt(index) as ImageView
            } catch (e: Exception) {

            }
        }
        return null
    }

    /**
     * Right icon maps to the container rather than to a single icon, and subtitle maps to its
     * container.
     */
    fun getViewByType(type: StandardSecondaryTitleBarType): View {
        return when (type) {
            StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> mIvTitleLeft
            StandardSecondaryTitleBarType.TYPE_LEFT_TEXT -> mTvTitleLeft
            StandardSecondaryTitleBarType.TYPE_RIGHT_ICON -> mLlTitleRightIconContainer
            StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT -> mTvTitleRight
            StandardSecondaryTitleBarType.TYPE_SUBTITLE -> mFlSubtitleContainer
            StandardSecondaryTitleBarType.TYPE_TITLE -> mTvTitle
            StandardSecondaryTitleBarType.TYPE_RIGHT_TEXT_ICON -> mIvTitleRightLeft
        }
    }

    /**
     * Hiding through setTypeVisibility also restores the 18dp title and the 44dp container height.
     */
    fun removeSubtitle() {
        mFlSubtitleContainer.removeAllViews()
        setTypeVisibility(StandardSecondaryTitleBarType.TYPE_SUBTITLE, View.GONE)
    }

    fun setLeftIcon(iconRes: Int) {
        mIvTitleLeft.setImageResource(iconRes)
        mIvTitleLeft.visibility = View.VISIBLE
    }

    fun setLeftText(string: String) {
        mTvTitleLeft.text = string
        mTvTitleLeft.visibility = View.VISIBLE
    }

    fun setListener(listener: StandardSecondaryTitleBarOnClickListener) {
        this.mListener = listener
    }

    /**
     * False sets the spacer height to 0, so it stays in the layout but takes no space.
     */
    fun setNeedStatusBar(needStatusBar: Boolean) {
        val lp = mStatusView.layoutParams
        var statusBarHeight = 0
        if (needStatusBar) {
            statusBarHeight = getStatusBarHeight(context)
        }
        lp.height = statusBarHeight
        mStatusView.layoutParams = lp
    }

    /**
     * Replaces any icons already present with one 24dp square icon at index 0.
     */
    fun setRightIcon(icon: Int) {
        mLlTitleRightIconContainer.removeAllViews()
        val iv = ImageView(context)
        iv.setImageResource(icon)
        iv.tag = StandardSecondaryTitleBarType.TYPE_RIGHT_ICON
        iv.setTag(R.id.id_title_bar_index, 0)
        iv.setOnClickListener(mOnClickListener)
        val iconSize = DisplayUtils.dip2px(context, 24f)
        val lp = LinearLayout.LayoutParams(iconSize, iconSize)
        mLlTitleRightIconContainer.addView(iv, lp)
        mLlTitleRightIconContainer.visibility = View.VISIBLE
    }

    /**
     * Copies the resource ids into a list in array order. A missing entry becomes -1 and is still
     * passed on. The caller keeps ownership of the TypedArray and must recycle it.
     */
    fun setRightIcons(icons: TypedArray) {
        setRightIcons(ArrayList<Int>(icons.length()).apply {
            for (i in 0 until icons.length()) {
                add(icons.getResourceId(i, -1))
            }
        })
    }

    fun setRightText(content: String) {
        mTvTitleRight.text = content
        mTvTitleRight.visibility = View.VISIBLE
    }

    fun setRightTextColor(color: Int) {
        mTvTitleRight.setTextColor(color)
    }

    /**
     * Hidden as INVISIBLE, so the text keeps its space in the layout.
     */
    fun setRightTextVisiable(visiable: Boolean) {
        mTvTitleRight.visibility = if (visiable) View.VISIBLE else View.INVISIBLE
    }

    fun setStatusBarColor(color: Int) {
        // Anko's backgroundColor property sets the spacer's background to this color.
        mStatusView.backgroundColor = color
    }

    fun setSubtitleLayout(layout: Int) {
        // Inflated against this view without attaching, so the root gets layout params before it
        // is added to the subtitle container.
        val subtitleLayout = LayoutInflater.from(context).inflate(layout, this, false)
        setSubtitleLayout(subtitleLayout)
    }

    /**
     * Replaces the subtitle with a 10dp text tagged as index 0. It is made clickable whatever
     * mSubTitleClickable holds.
     */
    fun setSubtitleString(string: String) {
        mFlSubtitleContainer.removeAllViews()
        val tv = TextView(context)
        tv.text = string
        tv.includeFontPadding = false
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        tv.textColorResource = R.color.common_text_2
        tv.tag = StandardSecondaryTitleBarType.TYPE_SUBTITLE
        tv.setTag(R.id.id_title_bar_index, 0)
        tv.setOnClickListener(mOnClickListener)
        mFlSubtitleContainer.addView(tv)
        setTypeVisibility(StandardSecondaryTitleBarType.TYPE_SUBTITLE, View.VISIBLE)
    }

    fun setTitle(title: String) {
        mTvTitle.text = title
        mTvTitle.visibility = View.VISIBLE
    }

    /**
     * Any subtitle visibility other than GONE counts as shown. For example, INVISIBLE still gives
     * the 16dp title and the 48dp container, and GONE gives 18dp and 44dp. The height is changed
     * on the existing layout params object.
     */
    fun setTypeVisibility(type: StandardSecondaryTitleBarType, visibility: Int) {
        getViewByType(type).visibility = visibility

        if (type == StandardSecondaryTitleBarType.TYPE_SUBTITLE) {
            if (visibility == View.GONE) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                mTvTitle.setMinTextSize(DisplayUtils.dip2px(context, 18f))
                mInnerContainer.layoutParams.height = DisplayUtils.dip2px(context, 44f)
            } else {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                mTvTitle.setMinTextSize(DisplayUtils.dip2px(context, 16f))
                mInnerContainer.layoutParams.height = DisplayUtils.dip2px(context, 48f)
            }
        }
    }

    /**
     * When clickable, only direct children of a ViewGroup are tagged, each with its child
     * position. Clicking the second child reports index 1, and deeper views get no listener. When
     * not clickable, only the container's own listener remains, and it reports -1.
     */
    fun setSubtitleLayout(subtitleLayout: View) {
        mFlSubtitleContainer.removeAllViews()
        mFlSubtitleContainer.addView(subtitleLayout)
        if (mSubTitleClickable) {
            if (subtitleLayout is ViewGroup) {
                for (i in 0 until subtitleLayout.childCount) {
                    subtitleLayout.getChildAt(i).run {
                        tag = StandardSecondaryTitleBarType.TYPE_SUBTITLE
                        setTag(R.id.id_title_bar_index, i)
                        setOnClickListener(mOnClickListener)
                    }
                }
            } else {
                subtitleLayout.let {
                    it.tag = StandardSecondaryTitleBarType.TYPE_SUBTITLE
                    it.setTag(R.id.id_title_bar_index, 0)
                    it.setOnClickListener(mOnClickListener)
                }
            }
        }
        setTypeVisibility(StandardSecondaryTitleBarType.TYPE_SUBTITLE, View.VISIBLE)
    }

    /**
     * Icons are 24dp squares, and each icon after the first gets a start margin. With more than
     * two icons the gap is 16dp; with one or two it equals the 24dp icon size. For three icons the
     * margins are 0, 16dp and 16dp.
     */
    fun setRightIcons(icons: List<Int>) {
        var marginStart = 0
        mLlTitleRightIconContainer.removeAllViews()
        val iconSize = DisplayUtils.dip2px(context, 24f)
        if (icons.size > 2) {
            marginStart = DisplayUtils.dip2px(context, 16f)
        } else {
            marginStart = iconSize
        }

        var index = 0
        icons.forEach { iconRes ->
            val iv = ImageView(context)
            iv.setImageResource(iconRes)
            iv.tag = StandardSecondaryTitleBarType.TYPE_RIGHT_ICON
            // The list position becomes the index the shared listener reports for this icon.
            iv.setTag(R.id.id_title_bar_index, index)
            iv.setOnClickListener(mOnClickListener)
            val lp = LinearLayout.LayoutParams(iconSize, iconSize)
            if (index != 0) {
                lp.marginStart = marginStart
            }
            mLlTitleRightIconContainer.addView(iv, lp)
            index++
        }

        // Shown even when the list is empty, leaving a visible but empty container.
        mLlTitleRightIconContainer.visibility = View.VISIBLE
    }
}
