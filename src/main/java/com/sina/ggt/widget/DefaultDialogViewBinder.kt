/*
 * Fills a CommonDialog's layout from the settings on its builder. bindView looks up each view by
 * id in the view holder, then shows or hides the title, action buttons, dividers, icon row and
 * close button, and applies text, colors, margins and gravity. Click handlers capture both the
 * dialog and the builder, so an action can dismiss the dialog and then run the builder's callback.
 * The steps run in a fixed order, and later steps can override earlier visibility choices for the
 * icon row and the right action.
 */
package com.sina.ggt.widget

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import me.codeboy.android.aligntextview.AlignTextView
import org.jetbrains.anko.setTextColorResource

class DefaultDialogViewBinder : DialogViewBinder {
    override fun bindView(dialog: CommonDialog, vh: BaseViewHolder) {
        // Every lookup is nullable, so most steps use ?. and do nothing when the layout lacks that
        // id.
        val tvTitle: TextView? = vh.getView(R.id.common_dialog_title)
        val tvContent: TextView? = vh.getView(R.id.common_dialog_content)
        val tvLeftAction: TextView? = vh.getView(R.id.common_dialog_left_action)
        val tvRightAction: TextView? = vh.getView(R.id.common_dialog_right_action)
        val iconActionImage: ImageView? = vh.getView(R.id.icon_image)
        val iconActionText: TextView? = vh.getView(R.id.icon_text)
        val divider1: View? = vh.getView(R.id.common_dialog_action_divider)
        val divider2: View? = vh.getView(R.id.common_dialog_action_between_divider)
        val ivClose: ImageView? = vh.getView(R.id.common_dialog_close)
        val titleContainer: View? = vh.getView(R.id.title_container)
        val contentContainer: View? = vh.getView(R.id.content_container)
        val iconContainer: View? = vh.getView(R.id.icon_container)
        val builder = dialog.builder

        // A background is applied only for a positive resource id; otherwise the layout's own
        // background stays.
        if (builder.mBackgroundResId > 0) {
            vh.itemView.setBackgroundResource(builder.mBackgroundResId)
        }

        // TextUtils.isEmpty counts both null and "" as empty; an empty title hides its whole
        // container.
        if (TextUtils.isEmpty(builder.mTitle)) {
            tvTitle?.visibility = View.GONE
            titleContainer?.visibility = View.GONE
        } else {
            tvTitle?.text = builder.mTitle
        }

        // The divider between the two buttons needs both texts, while the divider above the action
        // row hides only when both are empty; with left "Cancel" and right empty, divider2 hides
        // and divider1 stays.
        if (TextUtils.isEmpty(builder.mLeftText) || TextUtils.isEmpty(builder.mRightText)) {
            divider2?.visibility = View.GONE
        }
        if (TextUtils.isEmpty(builder.mLeftText) && TextUtils.isEmpty(builder.mRightText)) {
            divider1?.visibility = View.GONE
        }

        if (TextUtils.isEmpty(builder.mLeftText)) {
            tvLeftAction?.visibility = View.GONE
        } else {
            tvLeftAction?.text = builder.mLeftText
            // mLeftColor is a color value, not a resource id; 0 keeps the layout's color.
            if (builder.mLeftColor != 0) {
                tvLeftAction?.setTextColor(builder.mLeftColor)
            }
            tvLeftAction?.setOnClickListener {
                // The dialog is dismissed before the listener runs, when dismiss-on-click is set.
                if (builder.mLeftDismissOnClick) {
                    dialog.dismiss()
                }
                builder.mLeftActionListener?.invoke()
            }
        }

        if (TextUtils.isEmpty(builder.mRightText)) {
            tvRightAction?.visibility = View.GONE
        } else {
            if (builder.mRightColor != 0) {
                tvRightAction?.setTextColor(builder.mRightColor)
            }
            tvRightAction?.text = builder.mRightText
            tvRightAction?.setOnClickListener {
                if (builder.mRightDismissOnClick) {
                    dialog.dismiss()
                }
                builder.mRightActionListener?.invoke()
            }
        }

        if (builder.beforeImageRes != -1) {
            iconContainer?.visibility = View.VISIBLE
            iconActionImage?.setImageResource(builder.beforeImageRes)
        } else {
            iconContainer?.visibility = View.GONE
        }

        // beforeColorRes is a color resource id, unlike the raw color ints used for the actions.
        if (builder.beforeText.isNotEmpty()) {
            iconContainer?.visibility = View.VISIBLE
            iconActionText?.text = builder.beforeText
            iconActionText?.setTextColorResource(builder.beforeColorRes)
        } else {
            iconContainer?.visibility = View.GONE
        }

        // This check runs after the image and text checks, so isCaleShow sets the icon container's
        // final visibility.
        if (builder.isCaleShow) {
            iconContainer?.visibility = View.VISIBLE
            iconContainer?.setOnClickListener {
                // Both icon views must exist when this runs, because they are passed with !!.
                builder.mIconActionListener?.invoke(iconActionText!!, iconActionImage!!)
            }
        } else {
            iconContainer?.visibility = View.GONE
        }

        // Entries are left, top, right and bottom, and -1 keeps the existing margin; [16, -1, 16,
        // -1] sets only the side margins to 16. contentContainer must exist and use margin layout
        // params.
        builder.margins?.let {
            val rootLayoutParams = contentContainer?.layoutParams!! as ViewGroup.MarginLayoutParams
            if (it[0] != -1) {
                rootLayoutParams.leftMargin = it[0]
            }
            if (it[1] != -1) {
                rootLayoutParams.topMargin = it[1]
            }
            if (it[2] != -1) {
                rootLayoutParams.rightMargin = it[2]
            }
            if (it[3] != -1) {
                rootLayoutParams.bottomMargin = it[3]
            }
        }

        tvContent?.text = builder.mContentText
        if (builder.mTextSize > 0) {
            tvContent?.setTextSize(builder.mTextSize)
        }
        tvContent?.gravity = builder.mContentTextGravity
        if (tvContent is AlignTextView && builder.mContentTextGravity == Gravity.CENTER) {
            (tvContent as AlignTextView).setAlign(AlignTextView.Align.ALIGN_CENTER)
        }
        // A scrolling movement method lets long content scroll inside the TextView.
        tvContent?.movementMethod = ScrollingMovementMethod.getInstance()

        if(builder.mLineExtra>0){
            // Adds mLineExtra as extra line spacing and keeps the spacing multiplier at 1.
            tvContent?.setLineSpacing(builder.mLineExtra, 1F)
        }

        if (!builder.mShowClose) {
            ivClose?.visibility = View.GONE
        } else {
            ivClose?.setOnClickListener {
                dialog.dismiss()
            }
        }

        // Runs after the right-text check, so it overrides the visibility that check chose for the
        // right action.
        if (!builder.mShowAction) {
            tvRightAction?.visibility = View.GONE
        } else {
            tvRightAction?.visibility = View.VISIBLE
        }

        tvTitle?.gravity = builder.mTitleGravity
        if (builder.titleGravityChange) {
            // The line count is known only after layout, so the check runs in a global layout
            // listener. The listener is never removed, so gravity is re-decided on every layout
            // pass.
            val observer = tvTitle!!.viewTreeObserver
            // Multi-line titles are left-aligned, single-line titles centered
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (tvTitle.lineCount > 1) {
                        tvTitle?.gravity = Gravity.LEFT
                    } else {
                        tvTitle?.gravity = Gravity.CENTER
                    }
                }
            })
        }
    }
}
