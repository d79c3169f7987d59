/*
 * Shows a text-size slider in a dialog, saves the chosen size and broadcasts it. show2 inflates
 * the layout, starts the slider at the cached size, registers this object for slider touches and
 * the OK button, and then opens the dialog at the bottom of the screen. Slider choices arrive
 * through onSizeSelected. It writes the cache and posts a TextSizeEvent only when the value has
 * changed. Dismissal frees the slider's bitmap, detaches the listener and clears the dialog
 * reference, so the next show builds a fresh dialog.
 */
package com.mt.trader.app.module.me.setting.textsize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.data.cache.CacheStore;

import com.mt.trader.app.R;
import com.mt.trader.app.support.widget.seeker.TextSizeSeekBar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class TextSizeSelector implements TextSizeListener, View.OnClickListener, DialogInterface.OnDismissListener {

    public interface DismissCallback {
        void onDismiss();
    }

    private TextSizeSeekBar seekBar;
    private PositionedDialog dialog;
    private Activity activity;
    private int textSize;
    private DismissCallback dismissCallback;
    private Boolean centered;

    @NonNull
    private View createView(Activity activity) {
        // Kept because onSizeSelected reads and writes the cache through this activity, so a view
        // must be created before any size is selected.
        this.activity = activity;
        View view;
        if (centered) {
            view = LayoutInflater.from(activity).inflate(R.layout.widget_text_seekbar_container, null, true);
        } else {
                view = LayoutInflater.from(activity).inflate(R.layout.widget_text_seekbar_container_center, null, true);
        }

        TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        // This local shadows the field and only sets the slider's starting position from the
        // cached setting.
        int textSize = CacheStore.getInt(activity, "webview_sp", "setting_text_size");
        seekBar = view.findViewById(R.id.sb_text_size_seekbar);
        seekBar.setCurSections(textSize);
        seekBar.setTouchListener(this);
        return view;
    }

    private void showDialog(Activity activity, View view, PositionedDialog.DialogPosition position) {
        // If a dialog is already showing, it is kept and the view just built is not used.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new PositionedDialog(activity, R.style.SettingTextSizeDialog, position);
            dialog.setContentView(view);
            dialog.setOnDismissListener(this);
            dialog.show();
        }
    }

    @Override
    public void onSizeSelected(int size) {
        this.textSize = size;
        // An empty cache counts as size 0. Example: with 2 cached, selecting 3 stores 3 and posts
        // one event. Selecting 2 again while 2 is cached does nothing.
        int currentSize = CacheStore.getIntWithDefault(activity, "webview_sp", "setting_text_size", 0);
        if (textSize != currentSize) {
            CacheStore.putInt(activity, "webview_sp", "setting_text_size", size);
            EventBus.getDefault().post(new TextSizeEvent(size));
        }
    }


    public void show2(Activity activity) {
        centered = true;
        showDialog(activity, createView(activity), PositionedDialog.DialogPosition.BOTTOM);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the OK view registers this listener, so any click here closes the dialog, and
        // onDismiss then does the cleanup.
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (seekBar != null) {
            seekBar.recycleThumbBitmap();
        }
        seekBar.setTouchListener(null);
        // Clearing the reference lets showDialog build a new dialog on the next call.
        this.dialog = null;
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    private static class PositionedDialog extends Dialog {

        private enum DialogPosition {
            CENTER,
            BOTTOM
        }

        private DialogPosition position;

        public PositionedDialog(Context context, int themeResId, DialogPosition position) {
            super(context, themeResId);
            this.position = position;
        }

        @Override
        public void show() {
            super.show();
            // Set after super.show. Only BOTTOM changes the window, pinning it to the screen
            // bottom at full width with content height. CENTER keeps the theme's placement.
            if (position == DialogPosition.BOTTOM) {
                android.view.WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.gravity = Gravity.BOTTOM;
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Zero decor padding lets the content reach both screen edges.
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(wl);
            }

        }
    }
}
