/*
 * Dialog built on CommonBigAlertDialog that inflates either a caller-chosen layout or a default
 * one and looks up its views by id. Both constructors are private, so instances come only from the
 * two creatDialog factories. initViews must run before the styling setters, since they work on the
 * views it binds. The hide icon dismisses the dialog.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

public class TextDialog extends CommonBigAlertDialog {


    RelativeLayout container;
    View line;

    private TextDialog(Context context) {
        super(context);
    }

    private TextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static TextDialog creatDialog(Context context) {
        return new TextDialog(context);
    }

    public static TextDialog creatDialog(Context context, int themeResId) {
        return new TextDialog(context, themeResId);
    }

    @Override
    public void initViews() {
        super.initViews();
        // -1 means no custom layout was set. Any other layoutId replaces the default, and that
        // layout must contain the same ids or the lookups below return null.
        if (layoutId != -1) {
            dialog.setContentView(layoutId);
        } else {
            dialog.setContentView(R.layout.dialog_text);
        }
        container = dialog.findViewById(R.id.dialog_container);
        hideIv = dialog.findViewById(R.id.dialog_common_hide);
        titleTv = dialog.findViewById(R.id.dialog_common_title);
        titleIv = dialog.findViewById(R.id.dialog_common_image_title);
        messageTv = dialog.findViewById(R.id.dialog_common_message);
        leftBtn = dialog.findViewById(R.id.dialog_common_left);
        rightBtn = dialog.findViewById(R.id.dialog_common_right);
        listView = dialog.findViewById(R.id.dialog_common_list);
        contentView = dialog.findViewById(R.id.dialog_common_content);
        // line and container are assigned only here, so setLineVisible needs initViews to have run
        // first.
        line = dialog.findViewById(R.id.dialog_common_title_line);
        hideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Switches the right button between the bold and the normal default typeface; isTitleBold does
     * the same for the title.
     */
    public void isRightBtnTexteBold(boolean isBold) {
        if (isBold) {
            rightBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            rightBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void isTitleBold(boolean isBold) {
        if (isBold) {
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * visibility takes a View constant such as View.VISIBLE or View.GONE.
     */
    public void setLineVisible(int visibility) {
        line.setVisibility(visibility);
    }

    /**
     * With one argument, TextView.setTextSize reads size in scaled pixels; the same holds for
     * setTitleTextSize.
     */
    public void setMessageTextSize(float size) {
        messageTv.setTextSize(size);
    }

    public void setTitleTextSize(float size) {
        titleTv.setTextSize(size);
    }
}
