/*
 * Shows text that collapses to three lines, with a toggle icon beside it, when the text needs more
 * than three lines. showText resets state and shows the full text with no line limit. A pre-draw
 * listener then reads the real line count; above three it shows the icon and applies a three-line
 * limit or no limit according to the expanded flag. Tapping the icon flips that flag, re-sets the
 * text so the listener runs again, and reports the new state to the registered listener.
 */
package com.sina.ggt.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.DisplayUtils;
import com.sina.ggt.widget.R;

public class CustomExpandableTextView extends ConstraintLayout {

    private AutoFontTextView mContentTv = null;
    private ImageView mExpandableIv = null;

    private String mContent = null;
    private boolean mIsExpanded = false;
    /**
     * Sticky once set: after the three-line limit is applied the line count reads at most three,
     * so this flag keeps the icon showing on later passes until showText clears it.
     */
    private boolean mMoreThanThree = false;
    private OnExpandClickListener mOnExpandClickListener = null;
    /**
     * False right after showText until the first pre-draw that finds more than three lines; that
     * pass cancels its draw once so the new line limit is laid out first.
     */
    private boolean mHasShown = true;

    public interface OnExpandClickListener{
        void onClick(boolean isExpanded);
    }

    public CustomExpandableTextView(Context context) {
        super(context);
        initView(context);
    }

    public CustomExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContentTv = new AutoFontTextView(getContext());
        mContentTv.setId(R.id.expand_content_tv);
        mContentTv.setIncludeFontPadding(false);
        mContentTv.setLineSpacing(0f, 1.6f);
        mContentTv.setTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        mContentTv.setMinTextSize(DisplayUtils.dip2px(context, 13f));
        mContentTv.setSizeToFit(false);
        mContentTv.setEllipsize(TextUtils.TruncateAt.END);
        // Replaces the spacing set a few lines above with a fixed 5dp extra and multiplier 1.0.
        mContentTv.setLineSpacing(DisplayUtils.dip2px(getContext(), 5), 1.0f);
        mContentTv.setTextColor(getContext().getResources().getColor(R.color.common_text_3));

        mExpandableIv = new ImageView(getContext());
        mExpandableIv.setId(R.id.expand_iv);
        mExpandableIv.setImageResource(R.drawable.ic_text_expand);
        mExpandableIv.setPadding(DisplayUtils.dip2px(getContext(), 4), DisplayUtils.dip2px(getContext(), 8), DisplayUtils.dip2px(getContext(), 16), DisplayUtils.dip2px(getContext(), 8));

        // The constraint to the icon needs the icon's id, so the icon must be created and given
        // its id before these params are built.
        LayoutParams mContentTvParam = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        mContentTvParam.startToStart = getId();
        mContentTvParam.topToTop = getId();
        mContentTvParam.bottomToBottom = getId();
        mContentTvParam.endToStart = mExpandableIv.getId();

        Constraints.LayoutParams mExpandableIvLp = new Constraints.LayoutParams(DisplayUtils.dip2px(getContext(), 36), DisplayUtils.dip2px(getContext(), 32));
        mExpandableIvLp.endToEnd = getId();
        mExpandableIvLp.topToTop = getId();
        mExpandableIvLp.bottomToBottom = getId();
        mExpandableIvLp.startToEnd = mContentTv.getId();
        mExpandableIvLp.setMarginStart(DisplayUtils.dip2px(getContext(), 0));
        mExpandableIvLp.setMarginEnd(DisplayUtils.dip2px(getContext(), 0));

        addView(mContentTv, 0,mContentTvParam);
        addView(mExpandableIv, 1, mExpandableIvLp);
        // While the icon is hidden, 16dp of end padding stands in its place; the pre-draw listener
        // drops it to zero once the icon shows.
        setPadding(0, 0, DisplayUtils.dip2px(getContext(), 16), 0);

        mExpandableIv.setVisibility(GONE);
        mContentTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
               if (mContentTv.getLineCount() > 3 || mMoreThanThree){
                   mMoreThanThree = true;
                   mExpandableIv.setVisibility(VISIBLE);
                   mExpandableIv.setClickable(true);
                   setPadding(0, 0, DisplayUtils.dip2px(getContext(), 0), 0);
                   if (!mIsExpanded) {
                       mContentTv.setText(mContent);
                       mContentTv.setMaxLines(3);
                       mExpandableIv.setImageResource(R.drawable.ic_text_expand);
                   } else {
                       mContentTv.setText(mContent);
                       mContentTv.setMaxLines(Integer.MAX_VALUE);
                       mExpandableIv.setImageResource(R.drawable.ic_text_shrink);
                   }
                   if (!mHasShown){
                       mHasShown = true;
                       // Returning false cancels this frame so the view is first drawn after the
                       // new line limit takes effect.
                       return false;
                   }
               }
               return true;
            }
        });

        mExpandableIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; re-setting the text triggers another pre-draw, where
                // the listener applies the matching line limit and icon.
                mIsExpanded = !mIsExpanded;
                mContentTv.setText(mContent);
                if (mOnExpandClickListener != null){
                    mOnExpandClickListener.onClick(mIsExpanded);
                }
            }
        });
    }

    public void setOnExpandClickListener(OnExpandClickListener onExpandClickListener){
        this.mOnExpandClickListener = onExpandClickListener;
    }

    /**
     * The pre-draw listener reads its text from mContent, so text must be shown through this
     * method. No line limit is set here so the next pre-draw sees the full line count; isExpanded
     * picks the state used if the text needs more than three lines.
     */
    public void showText(String content, boolean isExpanded){
        mHasShown = false;
        mMoreThanThree = false;
        mIsExpanded = isExpanded;
        mContent = content;
        setPadding(0, 0, DisplayUtils.dip2px(getContext(), 16), 0);
        mExpandableIv.setVisibility(GONE);
        mExpandableIv.setClickable(false);
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        mContentTv.setText(mContent);
        invalidate();
    }
}
