/*
 * Builds a title bar from a fixed inflated layout, with a left title area, a right row of icons
 * and a status bar spacer on top, filled either from XML attributes at construction or through the
 * public setters. Every clickable view gets a type tag and an index tag and shares one click
 * listener, which reads both tags and passes them to the registered callback. Clicks on views
 * without a type tag are ignored, and nothing is reported until setListener is called. Each setter
 * that fills a container first removes that container's old children.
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

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import org.jetbrains.anko.backgroundColor

class StandardPrimaryTitleBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val mRootView: View
    private val mLeftContainer: FrameLayout
    private val mRightContainer: LinearLayout
    private val mStatusView: View

    private val mOnClickListener: View.OnClickListener

    private var mListener: StandardPrimaryTitleBarOnClickListener? = null

    init {
        mRootView = LayoutInflater.from(context).inflate(R.layout.standard_title_bar_primary, this, true)
        mLeftContainer = findViewById<View>(R.id.fl_title_left_container) as FrameLayout
        mRightContainer = findViewById<View>(R.id.ll_title_right_container) as LinearLayout
        mStatusView = findViewById(R.id.view_status_bar)

        // One shared instance, so each view added later by a setter must be given both tags before
        // this listener can report it.
        mOnClickListener = View.OnClickListener {
            if (mListener != null) {
                val type = it.tag as? StandardPrimaryTitleBarType
                if (type != null) {
                    mListener!!.onClick(type, it.getTag(R.id.id_title_bar_index) as Int)
                }
            }
        }

        // The containers themselves use index -1, so a click on container space not covered by a
        // child reports its type with -1.
        mLeftContainer.tag = StandardPrimaryTitleBarType.TYPE_TITLE
        mLeftContainer.setTag(R.id.id_title_bar_index, -1)
        mRightContainer.tag = StandardPrimaryTitleBarType.TYPE_RIGHT_ICON
        mRightContainer.setTag(R.id.id_title_bar_index, -1)

        mLeftContainer.setOnClickListener(mOnClickListener)
        mRightContainer.setOnClickListener(mOnClickListener)

        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, R.styleable.StandardPrimaryTitleBar)
            val title = array.getString(R.styleable.StandardPrimaryTitleBar_spt_title)

            // getResourceId falls back to -1, so the > 0 checks detect whether the attribute is
            // present. A title layout wins over a plain title string.
            val titleLayout = array.getResourceId(R.styleable.StandardPrimaryTitleBar_spt_title_layout, -1)
            if (titleLayout > 0) {
                setTitleLayout(titleLayout)
            } else if (title != null) {
                setTitleString(title)
            }

            // An icon array wins over a single icon. The TypedArray is read into a list of ids by
            // setRightIcons before it is recycled.
            val rightIcon = array.getResourceId(R.styleable.StandardPrimaryTitleBar_spt_right_icon, -1)
            val resourceId = array.getResourceId(R.styleable.StandardPrimaryTitleBar_spt_right_icon_array, -1)
            if (resourceId > 0) {
                val typedArrayRight = resources.obtainTypedArray(resourceId)
                setRightIcons(typedArrayRight)
                typedArrayRight.recycle()
            } else if (rightIcon > 0) {
                setRightIcon(rightIcon)
            }

            val needStatusBar = array.getBoolean(R.styleable.StandardPrimaryTitleBar_spt_need_status_bar, false)
            setNeedStatusBar(needStatusBar)

            // opaque colors are negative ints, so check presence instead of sign
            if (array.hasValue(R.styleable.StandardPrimaryTitleBar_spt_status_bar_color)) {
                val statusBarColor = array.getColor(R.styleable.StandardPrimaryTitleBar_spt_status_bar_color, -1)
                setStatusBarColor(statusBarColor)
            }

            array.recycle()
        }
    }

    enum class StandardPrimaryTitleBarType {
        TYPE_TITLE, TYPE_RIGHT_ICON
    }

    interface StandardPrimaryTitleBarOnClickListener {
        fun onClick(type: StandardPrimaryTitleBarType, index: Int)
    }

    /**
     * Looks up the platform's status bar height dimension by name and returns it in pixels.
     */
    private fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Returns null when the index is not below the child count, or when the child cannot be cast
     * to ImageView, because the cast failure is swallowed.
     */
    fun getRightImageViewByIndex(index: Int): ImageView? {
        var imageView: ImageView? = null
        if (index < mRightContainer.childCount) {
            try {
                imageView = mRightContainer.getChildAt(index) as ImageView
            } catch (e: Exception) {
            }
        }
        return imageView
    }

    fun setListener(listener: StandardPrimaryTitleBarOnClickListener) {
        mListener = listener
    }

    fun setNeedStatusBar(needStatusBar: Boolean) {
        // Height 0 collapses the spacer but keeps it in the layout. requestLayout is needed
        // because the params are changed in place, which does not trigger a new layout pass.
        mStatusView.layoutParams.height = if (needStatusBar) getStatusBarHeight(context) else 0
        mStatusView.requestLayout()
    }

    /**
     * Replaces all right icons with one 24dp square icon at index 0, with no margin.
     */
    fun setRightIcon(@DrawableRes icon: Int) {
        mRightContainer.removeAllViews()

        val view = ImageView(context)
        view.setImageResource(icon)
        view.tag = StandardPrimaryTitleBarType.TYPE_RIGHT_ICON
        view.setTag(R.id.id_title_bar_index, 0)
        view.setOnClickListener(mOnClickListener)

        val layoutSize = DisplayUtils.dip2px(context, 24f)
        val layoutParams = LinearLayout.LayoutParams(layoutSize, layoutSize)
        mRightContainer.addView(view, layoutParams)
    }

    /**
     * Any entry without a resource id is added as -1 and still becomes an icon slot.
     */
    fun setRightIcons(typedArray: TypedArray) {
        val icons = mutableListOf<Int>()
        for (i in 0 until typedArray.length()) {
            icons.add(typedArray.getResourceId(i, -1))
        }
        setRightIcons(icons)
    }

    fun setStatusBarColor(color: Int) {
        mStatusView.backgroundColor = color
    }

    fun setTitleLayout(@LayoutRes layout: Int) {
        // Inflated with no parent, so the root's XML layout params are not applied before the view
        // is added to the left container.
        setTitleLayout(LayoutInflater.from(context).inflate(layout, null, false))
    }

    /**
     * Replaces the title with a 24dp text view tagged as index 0 of the title type.
     */
    fun setTitleString(string: String) {
        mLeftContainer.removeAllViews()

        val titleView = AutoFontTextView(context).apply {
            this.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium)
            text = string
            includeFontPadding = false
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            this.setMinTextSize(DisplayUtils.dip2px(context, 24f))
            setTextColor(resources.getColor(R.color.common_text_1))
            tag = StandardPrimaryTitleBarType.TYPE_TITLE
            setTag(R.id.id_title_bar_index, 0)
            setOnClickListener(mOnClickListener)
        }
        mLeftContainer.addView(titleView)
    }

    /**
     * For a ViewGroup, only its direct children are tagged, by their position. The group itself
     * gets no listener, so a click on its background falls through to the left container and
     * reports index -1.
     */
    fun setTitleLayout(view: View) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val v = view.getChildAt(i)
                v.tag = StandardPrimaryTitleBarType.TYPE_TITLE
                v.setTag(R.id.id_title_bar_index, i)
                v.setOnClickListener(mOnClickListener)
            }
        } else {
            view.tag = StandardPrimaryTitleBarType.TYPE_TITLE
            view.setTag(R.id.id_title_bar_index, 0)
            view.setOnClickListener(mOnClickListener)
        }

        mLeftContainer.removeAllViews()
        mLeftContainer.addView(view)
    }

    fun setRightIcons(@DrawableRes icons: List<Int>) {
        mRightContainer.removeAllViews()

        val layoutSize = DisplayUtils.dip2px(context, 24f)
        // With more than two icons the gap is 16dp. Otherwise it equals the 24dp icon size. For
        // example, three icons give gaps of 0, 16dp and 16dp, while two icons give 0 and 24dp.
        val margin = if (icons.size > 2) {
            DisplayUtils.dip2px(context, 16f)
        } else {
            layoutSize
        }
        var count = 0

        icons.forEach {
            val view = ImageView(context)
            view.setImageResource(it)
            view.tag = StandardPrimaryTitleBarType.TYPE_RIGHT_ICON
            // count is incremented after it is read, so indices run from 0 to n-1 and count equals
            // 1 only for the first icon, which gets no start margin.
            view.setTag(R.id.id_title_bar_index, count++)
            view.setOnClickListener(mOnClickListener)
            val layoutParams = LinearLayout.LayoutParams(layoutSize, layoutSize)
            if (count != 1) {
                layoutParams.marginStart = margin
            }
            mRightContainer.addView(view, layoutParams)

        }
    }
}
