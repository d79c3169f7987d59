package com.mt.trader.app.support.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mt.trader.app.R;

/**
 * Small tip shown over a message list while new messages arrive below the visible part: it shows
 * the unread count, and a tap closes it and tells the listener (which scrolls to the newest).
 */
public class UnreadMessagePopup extends PopupWindow {

    /**
     * Told when the tip is tapped.
     */
    public interface OnPopupClickListener {
        void onPopupClick();
    }

    private final TextView countView;
    private OnPopupClickListener listener;

    public UnreadMessagePopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_unread_message, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
        setFocusable(false);
        countView = contentView.findViewById(R.id.tv_unread_count);
        contentView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPopupClick();
            }
        });
    }

    public void setListener(OnPopupClickListener listener) {
        this.listener = listener;
    }

    public void setUnreadCount(String count) {
        countView.setText(count);
    }
}
